/*
 * Both buttons close the dialog first. tv_glass_cancel does nothing more, and tv_glass_sycn then
 * calls the listener only if one was set. The listener can be replaced at any time through
 * setSycnListener.
 */
package cn.zenrivo.akesokid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import cn.zenrivo.akesokid.R;

/**
 * Tells that the glasses are not connected and offers to reconnect and sync, which calls
 * SycnListener.sycn.
 */
public class GlassDialog extends Dialog implements View.OnClickListener {
    private SycnListener sycnListener;

    public GlassDialog(Context context) {
        super(context, R.style.AkesoDialog);
        setContentView(R.layout.dialog_glass);
        findViewById(R.id.tv_glass_cancel).setOnClickListener(this);
        findViewById(R.id.tv_glass_sycn).setOnClickListener(this);
    }

    public void setSycnListener(SycnListener sycnListener) {
        this.sycnListener = sycnListener;
    }

    @Override
    public void onClick(View v) {
        // Dismiss runs for every tap, before the listener check.
        dismiss();
        if (v.getId() == R.id.tv_glass_sycn && sycnListener != null) {
            sycnListener.sycn();
        }
    }

    public interface SycnListener {
        void sycn();
    }
}
