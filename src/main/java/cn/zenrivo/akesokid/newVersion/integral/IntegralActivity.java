/*
 * Hosts IntegralFragment in the fl_appoint container of its layout; the two show overloads start
 * it from an activity or from any context.
 */
package cn.zenrivo.akesokid.newVersion.integral;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrivo.akesokid.R;

public class IntegralActivity extends Activity {


    public static void show(Activity self) {
        Intent intent = new Intent(self, IntegralActivity.class);
        self.startActivity(intent);
    }

    public static void show(Context context) {
        Intent intent = new Intent(context, IntegralActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_file);

        // After recreation the FragmentManager restores the fragment itself, so adding it again
        // would stack a second copy in fl_appoint.
        if (savedInstanceState == null) {
            IntegralFragment integralFragment = new IntegralFragment();
            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fl_appoint, integralFragment, "integralFragment").commit();
        }
    }
}
