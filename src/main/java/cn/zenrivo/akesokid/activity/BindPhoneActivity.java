/*
 * Lets the user enter a phone number or email address, request a verification code for it, and
 * then bind it through a network task together with the unionid, nickname and headimgurl passed in
 * the launching intent. Sending a code starts a one-second countdown on the send button, driven by
 * the shared handler; a failed send response ends it early through isSendSMSCancel. A successful
 * bind saves the returned tokens to the "test" preferences and finishes with RESULT_OK. Any other
 * response status only shows the server's message.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.thread.v5.GetCodes;
import cn.zenrivo.akesokid.thread.v5.PostSessionsBindWechat;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class BindPhoneActivity extends Activity implements View.OnClickListener {
    private EditText et_phone;
    private EditText et_code;
    private TextView btn_sent_certify;
    private TextView btn_sure_bind;
    private SharedPreferences sharedPreferences;
    /**
     * Set by the send-code callback when the response status is not 200. The next countdown tick
     * reads it, resets the button and clears the flag.
     */
    private boolean isSendSMSCancel = false;
    /**
     * Seconds left on the resend countdown; put back to 60 when a countdown ends or is cancelled.
     */
    int timeDelay = 60;   //验证码发送倒计时的变量
    /**
     * Created along with the activity on the main thread, so each countdown tick runs there and
     * may update the button directly.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Dropping every pending callback stops a countdown that is still running. Without this,
        // ticks would keep touching the views after the activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        et_phone = (EditText) findViewById(R.id.et_phone);
        et_code = (EditText) findViewById(R.id.et_code);
        btn_sent_certify = (TextView) findViewById(R.id.btn_sent_certify);
        btn_sent_certify.setOnClickListener(this);
        btn_sure_bind = (TextView) findViewById(R.id.btn_sure_bind);
        btn_sure_bind.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            // The button is made unclickable before the request. Only the countdown turns it back
            // on, either when it reaches zero or when a failed send cancels it, so a second tap
            // cannot start an overlapping countdown.
            case R.id.btn_sent_certify:
                // An empty field stops here with a toast before anything is sent, and the button
                // stays clickable.
                if (et_phone.getText().toString().equals("")) {
                    Toast.makeText(this, R.string.without_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                //发送验证码，点击不可用，并更改按钮的状态
                btn_sent_certify.setClickable(false);

                //在此发送验证码
                GetCodes codes = new GetCodes(isEmail(et_phone.getText().toString()) ? "email" : "phone", et_phone.getText().toString()
                        , et_phone.getText().toString(), "wechat") {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);

                        // Any non-200 status flags the countdown to stop at its next tick. This
                        // includes a missing status, which optInt reads as 0.
                        if (jsonObject.optInt("status") != 200) {
                            isSendSMSCancel = true;
                        }
                        // The server's message is shown for success and failure alike.
                        Toast.makeText(BindPhoneActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                };
                codes.execute();


                // The first tick comes one second after the tap and shows "60s". Each tick
                // decrements timeDelay and reposts itself, so the button reads 60s down to 1s.
                // When the decrement reaches 0, the counter goes back to 60 and the button is
                // restored instead of reposting.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //判断这个标志位，如果为true则提前结束
                        if (isSendSMSCancel) {
                            // Cancelling resets both the flag and the counter, so the next tap
                            // starts a fresh 60-second countdown.
                            isSendSMSCancel = false;
                            timeDelay = 60;
                            btn_sent_certify.setClickable(true);
                            btn_sent_certify.setText(getString(R.string.send_verification_code));
                            btn_sent_certify.setBackground(getResources().getDrawable(R.drawable.shape_blue_eighteen));
                            return;
                        }
                        btn_sent_certify.setText(timeDelay + "s");
                        btn_sent_certify.setBackground(getResources().getDrawable(R.drawable.shape_gray_eighteen));
                        timeDelay--;
                        if (timeDelay == 0) {
                            timeDelay = 60;
                            btn_sent_certify.setClickable(true);

                            btn_sent_certify.setText(getString(R.string.send_verification_code));
                            btn_sent_certify.setBackground(getResources().getDrawable(R.drawable.shape_blue_eighteen));
                        } else {
                            handler.postDelayed(this, 1000);
                        }
                    }
                }, 1000);

                break;
            case R.id.btn_sure_bind:
                // Both fields must be non-empty; the code itself is not checked here, only sent.
                if (et_phone.getText().toString().equals("")) {
                    Toast.makeText(this, R.string.without_phone, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_code.getText().toString().equals("")) {
                    Toast.makeText(this, R.string.without_verification_code, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Maps the stored currentLanguage index to a locale tag: 0 gives "zh-cn", 1 gives
                // "zh-hk", and any other value gives "en-us". 0 is also the default when nothing
                // is stored.
                int langId = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
                String lang;
                switch (langId) {
                    case 0:
                        lang = "zh-cn";
                        break;
                    case 1:
                        lang = "zh-hk";
                        break;
                    default:
                        lang = "en-us";
                        break;
                }
                // The WeChat identity fields come from the extras of the intent that started this
                // activity, and the fourth argument is always an empty string.
                PostSessionsBindWechat bindWechat = new PostSessionsBindWechat(et_phone.getText().toString(), et_code.getText().toString(), getIntent().getStringExtra("unionid"), "", getIntent().getStringExtra("nickname"), getIntent().getStringExtra("headimgurl"), lang) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        if (jsonObject.optInt("status") == 200) {
                            sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
                            // The stored token is token_type and token joined by a space, so type
                            // "T" and token "abc" give "T abc". This edit is applied
                            // asynchronously, while the rongyun_token edit below is committed
                            // synchronously.
                            sharedPreferences.edit().putString("token", jsonObject.optJSONObject("data").optString("token_type") + " "
                                    + jsonObject.optJSONObject("data").optString("token")).apply();
                            sharedPreferences.edit().putString("rongyun_token", jsonObject.optJSONObject("data").optString("rongyun_token")).commit();
                            // The caller receives RESULT_OK with an empty extras bundle, so the
                            // result only signals that binding succeeded.
                            Intent data = new Intent();
                            Bundle bundle = new Bundle();
                            data.putExtras(bundle);
                            setResult(RESULT_OK, data);
                            finish();
                        } else {
                            Toast.makeText(BindPhoneActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                };
                bindWechat.execute();
                break;
        }
    }

    /**
     * Matches the whole string: a local part of letters, digits, underscore, hyphen or dot, then
     * "@". After that comes either a bracketed three-part numeric prefix or one or more
     * dot-terminated labels, ending in 2 to 4 letters or 1 to 3 digits with an optional closing
     * bracket. The pattern is compiled on every call.
     */
    public static boolean isEmail(String strEmail) {
        String strPattern = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(strEmail);
        return m.matches();
    }
}
