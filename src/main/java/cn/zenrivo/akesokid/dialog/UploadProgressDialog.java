package cn.zenrivo.akesokid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

/**
 * Progress (0–100) of reading records from the device. It can't be closed by back or an outside
 * tap; the owner closes it when the sync ends. With an OnBreakListener set it also offers to stop
 * the transfer (closing the dialog) or to restart it.
 */
public class UploadProgressDialog extends Dialog implements View.OnClickListener {
    private ProgressBar pb_upload;
    private TextView tv_upload_progress;
    private OnBreakListener onBreakListener;

    public UploadProgressDialog(Context context) {
        this(context, 0);
    }

    /**
     * Starts at the given progress.
     */
    public UploadProgressDialog(Context context, int progress) {
        super(context, R.style.AkesoDialog);
        setContentView(R.layout.dialog_upload_progress);
        setCancelable(false);
        pb_upload = (ProgressBar) findViewById(R.id.pb_upload);
        tv_upload_progress = (TextView) findViewById(R.id.tv_upload_progress);
        findViewById(R.id.tv_upload_break).setOnClickListener(this);
        findViewById(R.id.tv_upload_retry).setOnClickListener(this);
        setProgress(progress);
    }

    public void setProgress(int progress) {
        pb_upload.setProgress(progress);
        tv_upload_progress.setText(progress + "%");
    }

    public void setOnBreakListener(OnBreakListener onBreakListener) {
        this.onBreakListener = onBreakListener;
        findViewById(R.id.ll_upload_buttons).setVisibility(onBreakListener == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (onBreakListener == null) {
            return;
        }
        if (v.getId() == R.id.tv_upload_break) {
            dismiss();
            onBreakListener.onBreak();
        } else {
            onBreakListener.onTryReconnect();
        }
    }

    public interface OnBreakListener {
        void onBreak();

        void onTryReconnect();
    }
}
