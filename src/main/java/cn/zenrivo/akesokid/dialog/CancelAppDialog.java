/*
 * Holds the appointment id from setOrderId and the listener from setOnCancelSuccessListener;
 * onClick reads both at tap time, so they must be set before the confirm tap. tv_cancel_back only
 * closes the dialog. The confirm tap builds an anonymous DeleteAppointment subclass whose
 * onPostExecute override handles the reply: it re-enables the button, then either closes and
 * notifies or toasts the message.
 */
package cn.zenrivo.akesokid.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.thread.v4.DeleteAppointment;

import org.json.JSONObject;

/**
 * Asks to cancel one of the current child's appointments, with an optional reason, and cancels it
 * through DeleteAppointment. On status 200 it closes and calls OnCancelSuccessListener; otherwise
 * it stays open and shows the server's msg.
 */
public class CancelAppDialog extends Dialog implements View.OnClickListener {
    /**
     * Stays 0 until setOrderId is called; the request sends whatever value is held at tap time.
     */
    private int orderId = 0;
    private OnCancelSuccessListener onCancelSuccessListener;
    private EditText et_cancel_reason;
    private View tv_cancel_sure;

    public CancelAppDialog(Context context) {
        super(context, R.style.AkesoDialog);
        setContentView(R.layout.dialog_cancel_appointment);
        et_cancel_reason = (EditText) findViewById(R.id.et_cancel_reason);
        tv_cancel_sure = findViewById(R.id.tv_cancel_sure);
        tv_cancel_sure.setOnClickListener(this);
        findViewById(R.id.tv_cancel_back).setOnClickListener(this);
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOnCancelSuccessListener(OnCancelSuccessListener onCancelSuccessListener) {
        this.onCancelSuccessListener = onCancelSuccessListener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel_back:
                dismiss();
                break;
            case R.id.tv_cancel_sure:
                // Disabled while the request runs, so one tap sends one cancel.
                tv_cancel_sure.setEnabled(false);
                // The reason is trimmed, so a reason of only spaces is sent as an empty string.
                new DeleteAppointment(orderId, et_cancel_reason.getText().toString().trim()) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        // Re-enabled on every reply, success or not, so a failed cancel can be
                        // tried again from the same dialog.
                        tv_cancel_sure.setEnabled(true);
                        // optInt gives 0 when status is missing, so such a reply takes the failure
                        // branch.
                        if (jsonObject.optInt("status") == 200) {
                            // Dismissed before the listener runs, so the listener sees the dialog
                            // already closed.
                            dismiss();
                            if (onCancelSuccessListener != null) {
                                onCancelSuccessListener.onSuccess();
                            }
                        } else {
                            Toast.makeText(getContext(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
                break;
        }
    }

    public interface OnCancelSuccessListener {
        void onSuccess();
    }
}
