/*
 * Singleton that shows at most one non-cancelable spinner dialog at a time. The dialog closes
 * after dismissTime milliseconds, 8000 by default, unless something closed it earlier.
 */
package cn.zenrivo.akesokid.constant;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

public class ModuleDialog {
    private int dismissTime = 8000;

    private ProgressDialog proDialog;

    private ModuleDialog() {
    }

    public static ModuleDialog getInstance() {
        return ModuleDialogHolder.INSTANCE;
    }

    public void show(Context context, String title, String msg) {
        dismiss();
        proDialog = new ProgressDialog(context);
        proDialog.setMessage(msg);
        proDialog.setTitle(title);
        proDialog.setCancelable(false);
        proDialog.show();
        final ProgressDialog shown = proDialog;
        // new Handler() binds to the calling thread's Looper, so show must be called on a Looper
        // thread such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Closes only the dialog this call opened; a newer show replaces proDialog, so an
                // older timer then does nothing.
                if (proDialog == shown) {
                    dismiss();
                }
            }
        }, dismissTime);
    }

    public ModuleDialog setDismissTime(int dismissTime) {
        this.dismissTime = dismissTime;
        return this;
    }

    public void dismiss() {
        if (proDialog != null) {
            proDialog.dismiss();
            proDialog = null;
        }
    }

    private static class ModuleDialogHolder {
        static final ModuleDialog INSTANCE = new ModuleDialog();
    }

}
