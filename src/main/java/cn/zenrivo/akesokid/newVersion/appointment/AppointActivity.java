package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zenrivo.akesokid.R;

/**
 * My appointments: AppointMyListFragment in R.id.fl_appoint. Its detail, cancel, edit, report and
 * evaluation pages are added over it in the same container.
 */
public class AppointActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_file);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.fl_appoint, new AppointMyListFragment(), "appointMyListFragment").commit();
        }
    }

    /**
     * Picking and cropping photos are started with this activity, so their results are handed to
     * the page on top (the evaluation or the report upload).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getFragmentManager().findFragmentById(R.id.fl_appoint).onActivityResult(requestCode, resultCode, data);
        }
    }
}
