/*
 * Singleton horizontal progress dialog scaled 0 to 100. show opens a non-cancelable dialog,
 * setDialogProcess moves its bar, and the dialog closes on dismiss or after 120 seconds, whichever
 * comes first.
 */
package cn.zenrivo.akesokid.constant;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class ModuleProcessDialog {

    private ProgressDialog proDialog;

    private ModuleProcessDialog() {
    }

    public static ModuleProcessDialog getInstance() {
        return ModuleDialogHolder.INSTANCE;
    }

    public void show(Context context, String title, String msg) {
        dismiss();
        proDialog = new ProgressDialog(context);
        proDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        proDialog.setMessage(msg);
        proDialog.setMax(100);
        proDialog.setTitle(title);
        proDialog.setCancelable(false);
        proDialog.show();
        final ProgressDialog shown = proDialog;
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The identity check stops the timer of an earlier show from closing a dialog
                // opened later.
                if (proDialog == shown) {
                    dismiss();
                }
            }
        }, 120 * 1000);
    }

    public void setDialogProcess(int process) {
        if (proDialog != null) {
            // Updates that arrive after dismissal or timeout are ignored, because proDialog is
            // null by then.
            proDialog.setProgress(process);
        }
    }

    public void dismiss() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    private static class ModuleDialogHolder {
        static final ModuleProcessDialog INSTANCE = new ModuleProcessDialog();
    }

}
