/*
 * Hosts the call list. show starts this activity from another one, and onCreate places the list
 * fragment in the fl_call_list container.
 */
package cn.zenrivo.akesokid.newVersion.calllist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrivo.akesokid.R;

public class CallListActivity extends Activity {

    public static void show(Activity activity){
        Intent intent = new Intent(activity, CallListActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_list);
        // On recreation the fragment manager restores the existing fragment, so adding one only on
        // a fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            CallListFragment mFragment = new CallListFragment();
            getFragmentManager().beginTransaction().add(R.id.fl_call_list,mFragment,"callListFragment").commit();
        }
    }
}
