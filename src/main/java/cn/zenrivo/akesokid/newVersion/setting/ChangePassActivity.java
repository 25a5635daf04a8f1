/*
 * Changes the signed-in user's password. The confirm button runs three checks in order: the new
 * password is not empty, it has at least six characters, and it equals the confirmation. Only then
 * does it send PostResetPasswordWithToken with the user id and the three fields. On a success
 * response the new token is stored and the screen closes; otherwise a failure toast shows and the
 * screen stays open.
 */
package cn.zenrivo.akesokid.newVersion.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.constant.widget.LanguageUtil;
import cn.zenrivo.akesokid.thread.PostResetPasswordWithToken;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ChangePassActivity extends Activity implements View.OnClickListener {

    public static final int ChangePass = 100;

    EditText et_last_password;
    EditText et_new_password;
    EditText et_confirm_password;

    public static final void show(Activity act, int requestCode, String content) {
        Intent intent = new Intent(act, ChangePassActivity.class);
        intent.putExtra("oldString", content);
        act.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_change_pass);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        et_last_password = findViewById(R.id.et_last_password);
        et_new_password = findViewById(R.id.et_new_password);
        et_confirm_password = findViewById(R.id.et_confirm_password);
        tv_old_ps = findViewById(R.id.tv_old_ps);
        tv_new_ps = findViewById(R.id.tv_new_ps);
        tv_confirm_ps = findViewById(R.id.tv_confirm_ps);
        // When LanguageUtil.checkLanguage returns true, all three labels and all three fields are
        // shrunk to text size 12.
        if (LanguageUtil.checkLanguage()) {
            tv_old_ps.setTextSize(12);
            tv_new_ps.setTextSize(12);
            tv_confirm_ps.setTextSize(12);
            et_new_password.setTextSize(12);
            et_last_password.setTextSize(12);
            et_confirm_password.setTextSize(12);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_confirm:
                // The checks run in this order, so only the first failing one shows: "abc12" is
                // not empty but has length 5, so the short-password toast appears and no request
                // is sent.
                if (et_new_password.getText().toString().equals("")) {
                    ToastUtil.show(getString(R.string.null_password));
                } else if (et_new_password.getText().length() < 6) {
                    ToastUtil.show(getString(R.string.short_password));
                } else if (et_new_password.getText().toString().equals(et_confirm_password.getText().toString())) {
                    ModuleDialog.getInstance().show(this, "", getString(R.string.password_changing));
                    // Arguments in order: user id, confirmation text, old password text, new
                    // password text. The progress dialog shown just before is dismissed in
                    // onPostExecute for every outcome.
                    new PostResetPasswordWithToken(ZenrivoKidsApplication.getApp().getUserInfo().getId(), et_confirm_password.getText().toString(), et_last_password.getText().toString(), et_new_password.getText().toString()) {
                        @Override
                        protected void onPostExecute(JSONObject o) {
                            super.onPostExecute(o);
                            // Success needs both code and status equal to 200; a missing key reads
                            // as 0 and counts as failure.
                            if (o.optInt("code") == 200 && o.optInt("status") == 200) {
                                ToastUtil.show(getString(R.string.password_change_success));
                                // The returned token is stored with a "bearer " prefix under the
                                // "token" key, written asynchronously with apply.
                                ZenrivoKidsApplication.getSharedPreferences().edit().putString("token", "bearer " + o.optString("token")).apply();
                                finish();
                            } else {
                                ToastUtil.show(getString(R.string.password_change_failed));
                            }
                            ModuleDialog.getInstance().dismiss();
                        }
                    }.execute();
                } else {
                    ToastUtil.show(getString(R.string.different_password));
                }
                break;
        }
    }

    /**
     * Labels looked up in initView and used only for the text-size change.
     */
    TextView tv_old_ps, tv_new_ps, tv_confirm_ps;
}
