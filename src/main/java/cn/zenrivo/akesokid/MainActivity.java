package cn.zenrivo.akesokid;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrivo.akesokid.fragment.MainFragment;

/**
 * Earlier home screen: MainFragment in R.id.fl_main, where MainFragment also opens its report,
 * device and article pages.
 */
public class MainActivity extends Activity {

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, MainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_main, new MainFragment(), "main").commit();
        }
    }
}
