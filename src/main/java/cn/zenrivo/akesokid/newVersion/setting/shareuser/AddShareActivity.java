/*
 * Adds a shared user for a child in two steps. First it asks the server to text a code to a phone
 * number that passes isMobileNO. Then it submits phone, name, code and child id through
 * PostShareChildUsers. After a successful send, the handler drives a resend countdown on the send
 * label through run. A successful submit reloads the current user in setRefreshData, as the edit
 * screen does, and closes the screen. Tapping outside a focused text field hides the soft
 * keyboard.
 */
package cn.zenrivo.akesokid.newVersion.setting.shareuser;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.thread.GetMe;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddShareActivity extends Activity implements View.OnClickListener {

    private EditText telEditText;
    private EditText nameEditText;
    private EditText codeEditText;
    private Button sureBtn;
    private TextView sendTest;
    private int child_id;
    Handler handler = new Handler();
    /**
     * Seconds left in the resend countdown; it goes back to 100 when it reaches zero, so each new
     * countdown starts full.
     */
    int overTime = 100;
    /**
     * Each tick shows the remaining seconds, decrements, and reschedules itself one second later.
     * At zero it restores the label and color and makes it clickable again. Starting from 100, the
     * labels read 100 down to 1, and the label resets about 100 seconds after the first tick.
     */
    Runnable run = new Runnable() {
        public void run() {
            try {
                if (overTime == 0) {
                    sendTest.setText(R.string.get_code);
                    overTime = 100;
                    sendTest.setTextColor(getResources().getColor(R.color.blue_week_report_text));
                    sendTest.setClickable(true);
                } else {
                    sendTest.setText(overTime + getString(R.string.second_can_resend));
                    overTime -= 1;
                    handler.postDelayed(this, 1000);
                    sendTest.setTextColor(getResources().getColor(R.color.text_gray));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending countdown tick, so run does not update views after the activity is
        // gone.
        handler.removeCallbacks(run);
        super.onDestroy();
    }

    private void initView() {
        if (getIntent() != null) {
            // The child id from the intent is used when present; otherwise it falls back to the
            // application's current child.
            child_id = getIntent().getIntExtra("child_id", ZenrivoKidsApplication.getApp().getChildInfo().getId());
        } else {
            child_id = ZenrivoKidsApplication.getApp().getChildInfo().getId();
        }
        findViewById(R.id.iv_add_share).setOnClickListener(this);
        sendTest = (TextView) findViewById(R.id.tv_add_send_verb);
        sendTest.setOnClickListener(this);
        sureBtn = (Button) findViewById(R.id.btn_sure_share);
        sureBtn.setOnClickListener(this);
        telEditText = (EditText) findViewById(R.id.et_add_tel);
        codeEditText = (EditText) findViewById(R.id.et_add_verb);
        nameEditText = (EditText) findViewById(R.id.et_add_name);
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNO(String mobiles) {
        if (TextUtils.isEmpty(mobiles)) return false;
        else
            return mobiles.matches("[1][34578]\\d{9}");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_share:
                finish();
                break;
            case R.id.btn_sure_share:
                // Only emptiness is checked here; the phone format is checked only when a code is
                // requested.
                if (telEditText.getText().toString().length() > 0 && nameEditText.getText().toString().length() > 0 && codeEditText.getText().toString().length() > 0) {
                    // The dialog is closed in the failure branch below or by setRefreshData.
                    ModuleDialog.getInstance().show(AddShareActivity.this,"","");
                    new PostShareChildUsers(telEditText.getText().toString(), nameEditText.getText().toString(), codeEditText.getText().toString(), child_id) {
                        @Override
                        protected void onPostExecute(JSONObject json) {
                            super.onPostExecute(json);
                            if (json.optInt("status") == 200) {
                                setRefreshData();
                            } else {
                                Toast.makeText(AddShareActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                                ModuleDialog.getInstance().dismiss();
                            }
                        }
                    }.execute();
                } else {
                    Toast.makeText(this, "请将信息填写完整", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_add_send_verb:
                if (isMobileNO(telEditText.getText().toString())) {
                    // The label is disabled before the request to block repeat taps. It becomes
                    // clickable again on failure, or when the countdown reaches zero.
                    sendTest.setClickable(false);
                    new GetShareSendSms(telEditText.getText().toString()) {
                        @Override
                        protected void onPostExecute(JSONObject json) {
                            super.onPostExecute(json);
                            if (json.optInt("status") == 200) {
                                // The first countdown tick runs after 100 ms and the rest follow
                                // at one-second intervals.
                                handler.postDelayed(run, 100);
                            } else {
                                Toast.makeText(AddShareActivity.this, json.optString("msg"), Toast.LENGTH_SHORT).show();
                                sendTest.setClickable(true);
                            }
                        }
                    }.execute();
                } else {
                    Toast.makeText(this, R.string.tel_phone_ture, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Reloads the signed-in user through GetMe after a share is added. It saves the user JSON with
     * its children into shared preferences and the application object, updates the cached current
     * child, and finishes the activity. A non-200 code dismisses the dialog and shows a
     * string-resource toast.
     */
    public void setRefreshData() {
        new GetMe(ZenrivoKidsApplication.getToken()) {
            @Override

            protected void onPostExecute(JSONObject json) {
                super.onPostExecute(json);
                try {
                    if (json.optInt("code") == 200) {
                        // The children array is nested into the user object before it is stored,
                        // so later reads of the saved "user" include the children.
                        json.optJSONObject("user").put("children", json.optJSONArray("children"));
                        SharedPreferences sp = ZenrivoKidsApplication.getSharedPreferences();
                        Editor ed;// 获取编辑器
                        ed = sp.edit();
                        ed.putString("user", json.optJSONObject("user").toString());
                        ed.commit();// 提交修改
                        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(json.optJSONObject("user")));
                        JSONArray array = json.optJSONArray("children");
                        // Replaces the cached child with the entry whose nested user id matches
                        // the current child's id. If none matches, the cached child is left as it
                        // was.
                        for (int i = 0; i < array.length(); i++) {
                            if (array.getJSONObject(i).optJSONObject("user").optInt("id") == ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
                                ZenrivoKidsApplication.getApp().setChild(User.fromJsonToUser(array.optJSONObject(i).optJSONObject("user")));
                                break;
                            }
                        }
                        ModuleDialog.getInstance().dismiss();
                        finish();
                    } else {
                        ModuleDialog.getInstance().dismiss();
                        Toast.makeText(AddShareActivity.this, R.string.add_success_error, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(event);
        }
        if (getWindow().superDispatchTouchEvent(event)) {
            return true;
        }
        return onTouchEvent(event);
    }

    /**
     * Returns true only when a focused EditText exists and the touch lies strictly outside its
     * window bounds. For a field at (40, 200) with size 300×50, a tap at y = 260 returns true,
     * while x = 100 and y = 220 returns false. Points exactly on an edge count as outside.
     */
    public boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
}
