package cn.zenrivo.akesokid.newVersion.appointment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.event.IEventHandler;
import cn.zenrivo.akesokid.newVersion.BaseActivity;

/**
 * Booking an examination: starts at AppointSelectProjectFragment in R.id.fl_appoint, then the
 * organization list, the booking form, the submit result and my appointments, each added over the
 * last.
 */
public class AppointFilesActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_file);
        showPage(R.id.fl_appoint, new AppointSelectProjectFragment(), "appointSelectProjectFragment");
    }

    /**
     * Picking and cropping photos are started with this activity, so their results are handed to
     * the page on top.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            getFragmentManager().findFragmentById(R.id.fl_appoint).onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * AppointListFragment asks for the location permissions with request code 1 and starts
     * locating on EVENT_LOCATION_OPPOINTMENT_TRUE (granted); EVENT_LOCATION_OPPOINTMENT_FALSE
     * tells it they were refused.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            IEventHandler appointListFragment = (IEventHandler) getFragmentManager().findFragmentByTag("appointListFragment");
            appointListFragment.handleEvent(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED ? Config.Event.EVENT_LOCATION_OPPOINTMENT_TRUE : Config.Event.EVENT_LOCATION_OPPOINTMENT_FALSE, null);
        }
    }
}
