/*
 * Hosts the plan list. show starts this activity for a result with request code 10, and onCreate
 * puts a PlanListFragment into the fl_plan container.
 */
package cn.zenrivo.akesokid.newVersion.plan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrivo.akesokid.R;

public class PlanActivity extends Activity {

    public static void show(Activity activity) {
        Intent intent = new Intent(activity, PlanActivity.class);
        activity.startActivityForResult(intent, 10);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plan);

        // Only on a fresh start. After recreation the fragment manager restores the existing
        // fragment, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            PlanListFragment planListFragment = new PlanListFragment();
            getFragmentManager().beginTransaction().add(R.id.fl_plan,planListFragment,"planListFragment").commit();
        }
    }
}
