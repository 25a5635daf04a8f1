/*
 * Resets a forgotten password in two steps. The first button asks GetCodes for a "forget" code and
 * then starts a 60-second countdown on its label. The countdown is driven by the shared handler
 * and ends early when the request fails. The confirm button checks the fields in order, shows the
 * first problem found, and only then sends PostForgetPassword. The replies' "status" and "message"
 * decide what the user sees.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.thread.v5.GetCodes;
import cn.zenrivo.akesokid.thread.v5.PostForgetPassword;

import org.json.JSONObject;

/**
 * Resets a forgotten password: the phone number or e-mail gets a code ("forget"), then the code
 * and the new password twice are sent. Success closes the screen back to login.
 */
public class ForgetPassActivity extends Activity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_code;
    private EditText et_pass;
    private EditText et_confirm_password;
    /**
     * Its label shows either the prompt text or the seconds left, and it cannot be clicked while
     * the countdown runs.
     */
    private TextView btn_sent_certify;
    /**
     * Set when the code request fails; the next countdown tick ends the countdown.
     */
    private boolean isSendSMSCancel = false;
    /**
     * Seconds left before another code can be asked for.
     */
    private int timeDelay = 60;
    /**
     * Created on the main thread, so countdown ticks run on the same thread as the task's
     * onPostExecute and the flag needs no locking.
     */
    private final Handler handler = new Handler();

    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, ForgetPassActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pass);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.forget_password_title);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        et_pass = (EditText) findViewById(R.id.et_pass);
        et_confirm_password = (EditText) findViewById(R.id.et_confirm_password);
        btn_sent_certify = (TextView) findViewById(R.id.btn_sent_certify);
        btn_sent_certify.setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Drops pending ticks so that no tick touches the views after the screen is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Both buttons read the account at click time, so a value edited between sending the code
        // and confirming is what the server gets.
        String account = et_phone.getText().toString();
        // Text that LoginActivity.isEmail accepts goes as "email"; any other text goes as "phone".
        String source = LoginActivity.isEmail(account) ? "email" : "phone";
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_sent_certify:
                if (account.equals("")) {
                    Toast.makeText(this, R.string.without_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Blocks a second request until the countdown ends or is cancelled.
                btn_sent_certify.setClickable(false);
                new GetCodes(source, account, account, "forget") {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        // Any status other than 200 marks the request as failed, and the message
                        // is shown either way.
                        if (jsonObject.optInt("status") != 200) {
                            isSendSMSCancel = true;
                        }
                        Toast.makeText(ForgetPassActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                }.execute();
                // The countdown starts at once and does not wait for the reply, so a failure only
                // ends it at the next tick.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Pre-decrement: 60 shows "59s" on the first tick, and the 60th tick
                        // reaches 0 and resets the label. A failure resets the flag and the
                        // counter at the next tick instead.
                        if (isSendSMSCancel || --timeDelay == 0) {
                            isSendSMSCancel = false;
                            timeDelay = 60;
                            btn_sent_certify.setClickable(true);
                            btn_sent_certify.setText(R.string.send_verification_code);
                        } else {
                            btn_sent_certify.setText(timeDelay + "s");
                            handler.postDelayed(this, 1000);
                        }
                    }
                }, 1000);
                break;
            case R.id.btn_confirm:
                // Only the first failing check is reported, in this order: account, code, empty
                // password, length, match.
                if (account.equals("")) {
                    Toast.makeText(this, R.string.without_phone, Toast.LENGTH_SHORT).show();
                } else if (et_code.getText().toString().equals("")) {
                    Toast.makeText(this, R.string.without_verification_code, Toast.LENGTH_SHORT).show();
                } else if (et_pass.getText().toString().equals("")) {
                    Toast.makeText(this, R.string.null_password, Toast.LENGTH_SHORT).show();
                } else if (et_pass.getText().length() < 6) {
                    Toast.makeText(this, R.string.short_password, Toast.LENGTH_SHORT).show();
                } else if (!et_pass.getText().toString().equals(et_confirm_password.getText().toString())) {
                    Toast.makeText(this, R.string.different_password, Toast.LENGTH_SHORT).show();
                } else {
                    // The modal dialog blocks further taps until the reply arrives and dismisses
                    // it.
                    ModuleDialog.getInstance().show(this, "", "");
                    new PostForgetPassword(source, account, account, et_code.getText().toString(),
                            et_pass.getText().toString(), et_confirm_password.getText().toString()) {
                        @Override
                        protected void onPostExecute(JSONObject jsonObject) {
                            super.onPostExecute(jsonObject);
                            ModuleDialog.getInstance().dismiss();
                            Toast.makeText(ForgetPassActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            // Only status 200 closes the screen; on any other status the fields
                            // stay filled for another try.
                            if (jsonObject.optInt("status") == 200) {
                                finish();
                            }
                        }
                    }.execute();
                }
                break;
        }
    }
}
