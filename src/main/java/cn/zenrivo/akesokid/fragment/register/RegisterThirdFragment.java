/*
 * Final registration step. It collects a name, a password with its confirmation, and the
 * verification code for the account held in the "phone" extra. A 60-second CountDownTimer gates
 * the resend button. Next validates the fields, then runs PostRegister. On status 200 it builds a
 * token string from the reply and passes it to createChild, which posts a default child profile
 * and finishes the activity on success. Resend asks GetCodes for a new "regist" code and restarts
 * the timer.
 */
package cn.zenrivo.akesokid.fragment.register;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.thread.PostChildrenUser;
import cn.zenrivo.akesokid.thread.PostRegister;
import cn.zenrivo.akesokid.thread.v5.GetCodes;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterThirdFragment extends Fragment implements View.OnClickListener {

    View myView;
    EditText et_name, et_pass, et_confirm, et_identifying_code;
    FragmentManager fm;
    FragmentTransaction ft;
    String phoneStr = "";
    TextView tv_next, tv_phone;
    private TextView tv_resend;
    String verifyCode = "";
    String passwordStr = "";
    String passwordConfirmStr = "";
    String nameStr = "";
    /**
     * Runs 60000 ms with 1000 ms ticks. It is built in initView, so it exists before refreshSource
     * first starts it.
     */
    private TimeCount time;
    /**
     * Set to true when a resend reply carries a status other than 200.
     */
    private boolean isSendSMSCancel = false;
    int timeDelay = 60;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_register_third, null);
        initView();


        return myView;
    }

    private void initView() {
        // isEmail later runs on this value, so it must be non-null; Pattern.matcher throws on
        // null.
        phoneStr = getActivity().getIntent().getStringExtra("phone");
        time = new TimeCount(60 * 1000, 1000);
        tv_next = (TextView) myView.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_phone = (TextView) myView.findViewById(R.id.tv_phone);
        tv_phone.setText(phoneStr);
        et_name = (EditText) myView.findViewById(R.id.et_name);
        et_pass = (EditText) myView.findViewById(R.id.et_pass);
        et_confirm = (EditText) myView.findViewById(R.id.et_confirm);
        et_identifying_code = (EditText) myView.findViewById(R.id.et_identifying_code);
        et_identifying_code.setFocusable(true);
        et_identifying_code.setFocusableInTouchMode(true);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);

        fm = getFragmentManager();

        tv_resend = (TextView) myView.findViewById(R.id.tv_resend);
        tv_resend.setOnClickListener(this);
        // The countdown starts as soon as the view is built, so resend is disabled from the first
        // tick.
        refreshSource();
    }


    public static boolean isEmail(String email) {
        String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_next:

                passwordStr = et_pass.getText().toString();
                passwordConfirmStr = et_confirm.getText().toString();
                nameStr = et_name.getText().toString();

                // Checks run in order, and the first failure returns with a toast: empty name,
                // then empty password, then unequal password entries.
                if (nameStr.equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.without_name), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (et_pass.getText().toString().equals("")) {
                    Toast.makeText(getActivity(), getString(R.string.without_password_retry_login), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!passwordConfirmStr.equals(passwordStr)) {
                    Toast.makeText(getActivity(), getString(R.string.verification_code_different), Toast.LENGTH_SHORT).show();
                    return;
                }


                // The dialog stays open across both requests on the success path. Only failures,
                // or the end of createChild, dismiss it.
                ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.login_ing));

                // The kind is "email" when isEmail matches the account, and "phone" otherwise. The
                // account is passed twice, followed by the raw password and the raw code text.
                PostRegister register = new PostRegister(isEmail(phoneStr)?"email":"phone",phoneStr, phoneStr, et_pass.getText().toString(), et_identifying_code.getText().toString()) {
                    @Override
                    protected void onPostExecute(JSONObject s) {
                        super.onPostExecute(s);
                        Log.e("sss", "register status " + s.optInt("status"));
                        if (s.optInt("status")==200) {
                            JSONObject jsonObject=s.optJSONObject("data");
                            // A 200 reply must carry a "data" object. For example, token_type
                            // "Bearer" and token "abc" become "Bearer abc", which is passed on as
                            // the token for the child request.
                            createChild(jsonObject.optString("token_type") + " " + jsonObject.optString("token"));
                        } else {
                            ModuleDialog.getInstance().dismiss();
                            Toast.makeText(getActivity(),getString(R.string.register_failed),Toast.LENGTH_SHORT).show();
                        }
                    }
                };

                register.execute();
                break;
            case R.id.iv_back:
                fm.popBackStack();
                break;
            case R.id.tv_resend:

                // Disabled at once, so a second click cannot send another request before the
                // timer's ticks take over.
                tv_resend.setClickable(false);

               GetCodes getCodes= new GetCodes(isEmail(phoneStr)?"email":"phone", phoneStr, phoneStr,"regist") {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        Toast.makeText(getActivity(),jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.optInt("status")!=200) {
                            isSendSMSCancel = true;
                        }

                    }
                };
                getCodes.execute();
                // Calls start on the same timer, so the countdown runs from its full 60 seconds
                // again.
                refreshSource();
                break;
        }
    }

    private void refreshSource() {

        time.start();

    }

    /**
     * Builds the child profile from the entered name. The other fields are fixed defaults: gender
     * "male", a set birthday, zero height, weight and eye values, and an empty location. It is
     * sent as {"user": {...}} with the token from registration.
     */
    private void createChild(String token) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", et_name.getText().toString());
            jsonObject.put("gender", "male");
            jsonObject.put("birthday", "2010-01-01T00:00:00.000+08:00");
            jsonObject.put("height", 0);
            jsonObject.put("weight", 0);
            jsonObject.put("father_od", 0);
            jsonObject.put("father_os", 0);
            jsonObject.put("mother_od", 0);
            jsonObject.put("mother_os", 0);
            jsonObject.put("location", "");
            ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.creating_the_child_file));

            PostChildrenUser postChildren = new PostChildrenUser(new JSONObject().put("user", jsonObject), token) {
                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    Log.e("sss", jsonObject.toString());
                    // A missing "code" defaults to 300, which counts as failure. A reply with 201
                    // passes, and one with 300 or above fails.
                    if (jsonObject.optInt("code", 300) < 300) {
                        ModuleDialog.getInstance().dismiss();
                        // cancel stops further ticks. Calling onFinish directly then restores the
                        // resend button before the activity closes; its isAdded guard keeps it
                        // from throwing if the fragment is already detached.
                        time.cancel();
                        time.onFinish();
                        getActivity().finish();
                        System.gc();
                    } else {
                        ModuleDialog.getInstance().dismiss();
                        Toast.makeText(getActivity(), getString(R.string.data_add_failed), Toast.LENGTH_SHORT).show();
                    }
                }
            };
            postChildren.execute();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Both callbacks check isAdded, so a tick or finish that arrives after detachment skips
     * getString and getResources.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if (isAdded()) {
                tv_resend.setClickable(true);
                tv_resend.setText(getString(R.string.send_verification_code));
                tv_resend.setBackground(getResources().getDrawable(R.drawable.sharp_main_bar_blue));
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (isAdded()) {
                // Remaining time is shown in whole seconds. For example, 42300 ms left shows as
                // "42s".
                tv_resend.setText(millisUntilFinished / 1000 + "s");
                // Every tick reapplies the gray background and disables the button, even if it was
                // enabled in the meantime.
                tv_resend.setBackground(getResources().getDrawable(R.drawable.sharp_gray_deep));
                tv_resend.setClickable(false);
            }
        }
    }
}
