/*
 * Shows only the kids details layout, with no data, extras or listeners.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrivo.akesokid.R;

public class KidsDetailActivity extends Activity {

    /**
     * Starts this activity from the given activity with no extras.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, KidsDetailActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_kids_details);

    }
}
