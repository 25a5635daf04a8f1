package cn.zenrivo.akesokid.newVersion.activity;

import android.app.Activity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Nordic DFU service that UpBlueActivity starts to write the downloaded firmware to the device.
 */
public class DfuService extends DfuBaseService {

    /**
     * A tap on the progress notification opens the firmware update screen.
     */
    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return UpBlueActivity.class;
    }
}
