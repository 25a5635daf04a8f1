/*
 * Collects the old, new and confirmation passwords and checks them locally. It then posts a reset
 * with the user id from the application object. Checks run in the order empty, length, match, and
 * each failure shows a toast and returns before any request. On success the returned token is
 * stored with a "bearer " prefix and the screen pops itself off the back stack. The progress
 * dialog opens before the task and closes in onPostExecute on both outcomes.
 */
package cn.zenrivo.akesokid.fragment.person;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.constant.widget.LanguageUtil;
import cn.zenrivo.akesokid.thread.PostResetPasswordWithToken;

import org.json.JSONObject;

public class ChangePassFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    View myView;
    TextView tv_old_ps, tv_new_ps, tv_confirm_ps;
    EditText et_last_password, et_new_password, et_confirm_password;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent, the root element's layout_* attributes are ignored.
        myView = inflater.inflate(R.layout.fragment_change_pass, null);
        // The touch listener consumes every touch on the root view.
        myView.setOnTouchListener(this);
        initView();

        return myView;
    }

    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.tv_confirm).setOnClickListener(this);

        et_last_password = (EditText) myView.findViewById(R.id.et_last_password);
        et_new_password = (EditText) myView.findViewById(R.id.et_new_password);
        et_confirm_password = (EditText) myView.findViewById(R.id.et_confirm_password);

        tv_old_ps = (TextView) myView.findViewById(R.id.tv_old_ps);
        tv_new_ps = (TextView) myView.findViewById(R.id.tv_new_ps);
        tv_confirm_ps = (TextView) myView.findViewById(R.id.tv_confirm_ps);

        // When checkLanguage returns true, labels and fields shrink to 12 sp so longer text fits.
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
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_confirm:
                //更改密码操作
                if (et_new_password.getText().toString().equals("")) {
                    ToastUtil.show(getString(R.string.null_password));
                    return;
                }
                // Length counts characters: "abc12" (5) is rejected and "abc123" (6) passes.
                if (et_new_password.getText().length() < 6) {
                    ToastUtil.show(getString(R.string.short_password));
                    return;
                }
                // String equality is case-sensitive and counts spaces, so "abc123" and "abc123 "
                // do not match.
                if (et_new_password.getText().toString().equals(et_confirm_password.getText().toString())) {
                    ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.password_changing));
                    // Arguments are the user id, confirmation, old password and new password.
                    // Confirmation and new are equal by this point.
                    new PostResetPasswordWithToken(ZenrivoKidsApplication.getApp().getUserInfo().getId(), et_confirm_password.getText().toString(), et_last_password.getText().toString(), et_new_password.getText().toString()) {
                        @Override
                        protected void onPostExecute(JSONObject result) {
                            super.onPostExecute(result);
                            // optInt returns 0 for a missing field, so both code and status must
                            // be present and equal 200 to count as success.
                            if (result.optInt("code") == 200 && result.optInt("status") == 200) {
                                ToastUtil.show(getString(R.string.password_change_success));
                                // A returned token "abc" is saved as "bearer abc". apply() writes
                                // to disk asynchronously.
                                ZenrivoKidsApplication.getSharedPreferences().edit().putString("token", "bearer " + result.optString("token")).apply();
                                getFragmentManager().popBackStack();
                            } else {
                                ToastUtil.show(getString(R.string.password_change_failed));
                            }
                            // Dismissal comes after either branch, so the dialog never outlives
                            // the request.
                            ModuleDialog.getInstance().dismiss();
                        }
                    }.execute();
                } else {
                    ToastUtil.show(getString(R.string.different_password));
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true keeps every touch on the root view from propagating further.
        return true;
    }
}
