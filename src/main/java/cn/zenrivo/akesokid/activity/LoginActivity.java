/*
 * Signs a user in three ways: account plus password, account plus one-time code, or a WEIXIN/QQ
 * identity obtained through the share SDK. Each path stores a token in the private "test"
 * preferences and then calls getMeInfo. getMeInfo reads that token back, caches the user with its
 * children, and opens the index screen for a remembered or first child, or the kid-info screen
 * when there are no children. isLeftChoose starts true and is changed only by the two tab
 * animations; it decides whether et_pass is sent as a password or as a code. A ModuleDialog
 * progress dialog is shown when a login starts and is dismissed on the failure branches or when
 * navigation happens.
 */
package cn.zenrivo.akesokid.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TextInputLayout;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.MainActivity;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.newVersion.helpper.LocaleUtil;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.v4.PostLoginNew;
import cn.zenrivo.akesokid.thread.v5.GetCodes;
import cn.zenrivo.akesokid.thread.v5.PostSessionsAuthorize;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {
    private EditText et_pass;
    private EditText et_phone;
    private TextView tv_register;
    private TextView tv_login;
    private TextView tv_forget;
    private String mDeviceName;
    private SharedPreferences sharedPreferences;
    private String mDeviceAddress;
    private TextView tv_language_select;
    private TextView tv_account_login;//帐号登录
    private TextView tv_certify_login;//验证码登录
    private View view_underline;
    private View view_underline2;
    private Button btn_sent_certify;
    private TextInputLayout til_phone;
    /**
     * Set when the code request returns a non-200 status. The countdown runnable checks it on its
     * next tick, restores the button and clears the flag.
     */
    private boolean isSendSMSCancel = false;

    public static void show(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Clears the stored device name and address whenever this screen is created, so values
        // saved earlier in the same preferences file do not carry over into this login screen.
        sharedPreferences = this.getSharedPreferences("test", Activity.MODE_PRIVATE);
        sharedPreferences.edit().putString("device_name", "").putString("address", "").apply();
        setContentView(R.layout.activity_login);
        findView();
    }

    private void findView() {
        et_pass = (EditText) findViewById(R.id.et_pass);
        et_phone = (EditText) findViewById(R.id.et_phone);
        tv_register = (TextView) findViewById(R.id.tv_register);
        tv_register.setOnClickListener(this);
        tv_login = (TextView) findViewById(R.id.tv_login);
        tv_login.setOnClickListener(this);
        tv_forget = (TextView) findViewById(R.id.tv_forget);
        tv_forget.setOnClickListener(this);

        findViewById(R.id.tv_user_agreement).setOnClickListener(this);
        findViewById(R.id.tv_privacy_policy).setOnClickListener(this);

        tv_language_select = (TextView) findViewById(R.id.tv_language_select);
        tv_language_select.setOnClickListener(this);
        // currentLanguage 0, 1 or 2 picks the label; any other value leaves the layout's own text
        // in place.
        int mLanguage = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
        switch (mLanguage) {
            case 0:
                tv_language_select.setText("简体中文");
                break;
            case 1:
                tv_language_select.setText("繁體中文");
                break;
            case 2:
                tv_language_select.setText("English");
                break;
        }

        view_underline = findViewById(R.id.view_underline);
        view_underline2 = findViewById(R.id.view_underline2);
        tv_certify_login = (TextView) findViewById(R.id.tv_certify_login);//验证码登录
        tv_account_login = (TextView) findViewById(R.id.tv_account_login);//帐号登录
        btn_sent_certify = (Button) findViewById(R.id.btn_sent_certify);
        til_phone = (TextInputLayout) findViewById(R.id.til_phone);
        tv_certify_login.setOnClickListener(this);
        tv_account_login.setOnClickListener(this);
        btn_sent_certify.setOnClickListener(this);

        findViewById(R.id.iv_weixin_landing).setOnClickListener(this);
        findViewById(R.id.iv_qq_landing).setOnClickListener(this);
    }

    //正则
    public static boolean isEmail(String string) {
        String regEx1 = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx1);
        m = p.matcher(string);
        return m.matches();
    }

    /**
     * true while the password tab is active and false on the code tab. It decides which argument
     * slot of PostLoginNew receives et_pass and which tab animation may run.
     */
    boolean isLeftChoose = true;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login:
                // The phone field is checked first, so when both fields are empty only its toast
                // appears.
                if (et_phone.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, R.string.user_is_null, Toast.LENGTH_SHORT).show();
                } else if (et_pass.getText().toString().equals("")) {
                    Toast.makeText(LoginActivity.this, getString(R.string.without_password_retry_login), Toast.LENGTH_SHORT).show();
                } else {
                    ModuleDialog.getInstance().show(this, "", "正在尝试登陆中...");
                    // On the password tab, et_pass goes in the fourth argument and the fifth is
                    // empty; the other branch swaps them. The account text is passed twice, with
                    // isEmail choosing "email" or "phone" as its type.
                    if (isLeftChoose) {
                        // Maps the language index to a locale code: 0 gives "zh-cn", 1 gives
                        // "zh-hk", and any other value gives "en-us".
                        int lan = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
                        new PostLoginNew(isEmail(et_phone.getText().toString()) ? "email" : "phone",
                                et_phone.getText().toString(),
                                et_phone.getText().toString(),
                                et_pass.getText().toString(),
                                "",
                                lan == 0 ? "zh-cn" : lan == 1 ? "zh-hk" : "en-us") {
                            @Override
                            protected void onPostExecute(JSONObject jsonObject) {
                                super.onPostExecute(jsonObject);
                                Toast.makeText(LoginActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                // Both code and status must be 200. On success the token is saved
                                // as token_type, a space, then token (type "T" and token "x" give
                                // "T x"), and getMeInfo reads it back. On failure only the dialog
                                // closes, because the server message was already toasted.
                                if (jsonObject.optInt("code") == 200 && jsonObject.optInt("status") == 200) {
                                    sharedPreferences = LoginActivity.this.getSharedPreferences("test", Activity.MODE_PRIVATE);
                                    sharedPreferences.edit().putString("token", jsonObject.optJSONObject("data").optString("token_type") + " " + jsonObject.optJSONObject("data").optString("token")).apply();
                                    sharedPreferences.edit().putString("rongyun_id", jsonObject.optJSONObject("data").optString("rongyun_id")).commit();
                                    sharedPreferences.edit().putString("rongyun_token", jsonObject.optJSONObject("data").optString("rongyun_token")).commit();
                                    getMeInfo();
                                } else {
                                    ModuleDialog.getInstance().dismiss();
                                }
                            }
                        }.execute();
                    } else {
                        // On the code tab, sends the same request with et_pass moved to the fifth
                        // argument; success handling matches the branch above.
                        int lan = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
                        new PostLoginNew(isEmail(et_phone.getText().toString()) ? "email" : "phone",
                                et_phone.getText().toString(),
                                et_phone.getText().toString(),
                                "",
                                et_pass.getText().toString(),
                                lan == 0 ? "zh-cn" : lan == 1 ? "zh-hk" : "en-us") {
                            @Override
                            protected void onPostExecute(JSONObject jsonObject) {
                                super.onPostExecute(jsonObject);
                                Toast.makeText(LoginActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                                if (jsonObject.optInt("code") == 200 && jsonObject.optInt("status") == 200) {
                                    sharedPreferences = LoginActivity.this.getSharedPreferences("test", Activity.MODE_PRIVATE);
                                    sharedPreferences.edit().putString("token", jsonObject.optJSONObject("data").optString("token_type") + " " + jsonObject.optJSONObject("data").optString("token")).apply();
                                    sharedPreferences.edit().putString("rongyun_id", jsonObject.optJSONObject("data").optString("rongyun_id")).commit();
                                    sharedPreferences.edit().putString("rongyun_token", jsonObject.optJSONObject("data").optString("rongyun_token")).commit();
                                    getMeInfo();
                                } else {
                                    ModuleDialog.getInstance().dismiss();
                                }
                            }
                        }.execute();
                    }
                }
                break;
            case R.id.tv_register:
                RegisterActivity.show(LoginActivity.this);
                break;
            case R.id.tv_forget:
                ForgetPassActivity.show(LoginActivity.this);
                break;
            case R.id.tv_language_select:
                // Opens the dialog with the saved language preselected. Picking an entry updates
                // the label, passes the index to LocaleUtil.changeAppLanguage and closes the
                // dialog. The positive button carries the cancel text and only dismisses.
                int currentSelectLanguage = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
                final String[] typeArray = new String[]{"简体中文", "繁體中文", "English"};
                AlertDialog dialog2 = new AlertDialog.Builder(this)
                        .setTitle(R.string.language)
                        .setSingleChoiceItems(typeArray, currentSelectLanguage, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        tv_language_select.setText(typeArray[0]);
                                        LocaleUtil.changeAppLanguage(LoginActivity.this, 0);
                                        break;
                                    case 1:
                                        tv_language_select.setText(typeArray[1]);
                                        LocaleUtil.changeAppLanguage(LoginActivity.this, 1);
                                        break;
                                    case 2:
                                        tv_language_select.setText(typeArray[2]);
                                        LocaleUtil.changeAppLanguage(LoginActivity.this, 2);
                                        break;
                                }
                                dialog.cancel();
                            }
                        })
                        .setPositiveButton(R.string.cancel, null)
                        .create();
                dialog2.show();
                break;
            case R.id.iv_weixin_landing:
                // Both platform buttons share umAuthListener, which sends the returned uid to the
                // server.
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
                break;
            case R.id.iv_qq_landing:
                UMShareAPI.get(this).getPlatformInfo(LoginActivity.this, SHARE_MEDIA.QQ, umAuthListener);
                break;
            case R.id.tv_account_login://帐号登录
                // Switches to the password tab and hides the send-code button. The underline
                // animates only when coming from the code tab, so repeated taps do not slide it
                // again.
                view_underline.setVisibility(View.GONE);
                view_underline2.setVisibility(View.VISIBLE);
                tv_account_login.setTextColor(getResources().getColor(R.color.text_black));
                tv_certify_login.setTextColor(getResources().getColor(R.color.text_gray_deep));
                til_phone.setHint(getString(R.string.enter_login_password));
                if (!isLeftChoose) {
                    clickLeftAnimator();
                }
                btn_sent_certify.setVisibility(View.GONE);
                break;
            case R.id.tv_certify_login://验证码登录
                // Switches to the code tab and shows the send-code button. The animation runs only
                // when coming from the password tab.
                view_underline2.setVisibility(View.GONE);
                view_underline.setVisibility(View.VISIBLE);
                btn_sent_certify.setVisibility(View.VISIBLE);
                tv_account_login.setTextColor(getResources().getColor(R.color.text_gray_deep));
                tv_certify_login.setTextColor(getResources().getColor(R.color.text_black));
                til_phone.setHint(getString(R.string.print_code));
                if (isLeftChoose) {
                    clickRightAnimator();
                }
                break;
            case R.id.btn_sent_certify:
                // The button stays unclickable until the countdown finishes or the request is
                // marked as failed.
                btn_sent_certify.setClickable(false);

                // Requests a code with purpose "login", typing the target as email or phone
                // through isEmail, as the login call does.
                new GetCodes(isEmail(et_phone.getText().toString()) ? "email" : "phone",
                        et_phone.getText().toString(),
                        et_phone.getText().toString(),
                        "login") {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        Toast.makeText(LoginActivity.this, jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                        if (jsonObject.optInt("status") != 200) {
                            isSendSMSCancel = true;
                        }
                    }
                }.execute();
                // Starts the countdown immediately without waiting for the response; the first
                // tick comes one second later. Tick k shows (61 − k)s and then decrements, so
                // "60s" through "2s" are visible. At the 60th tick the count reaches 0 and the
                // button is restored in the same run, so "1s" is never seen.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request is noticed on the next tick. The counter returns to 60,
                        // the button is restored, and the runnable is not posted again, which ends
                        // the countdown.
                        if (isSendSMSCancel) {
                            isSendSMSCancel = false;
                            timeDelay = 60;
                            btn_sent_certify.setClickable(true);
                            btn_sent_certify.setText(getString(R.string.send_verification_code));
                            btn_sent_certify.setBackground(getResources().getDrawable(R.drawable.sharp_main_bar_blue));
                        } else {
                            // timeDelay is shared across presses and is reset to 60 when the
                            // countdown ends or is cancelled, so each press starts from 60.
                            btn_sent_certify.setText(timeDelay + "s");
                            btn_sent_certify.setBackground(getResources().getDrawable(R.drawable.sharp_gray_deep));
                            timeDelay--;
                            if (timeDelay == 0) {
                                timeDelay = 60;
                                btn_sent_certify.setClickable(true);
                                btn_sent_certify.setText(getString(R.string.send_verification_code));
                                btn_sent_certify.setBackground(getResources().getDrawable(R.drawable.sharp_main_bar_blue));
                            } else {
                                handler.postDelayed(this, 1000);
                            }
                        }
                    }
                }, 1000);

                break;
            case R.id.tv_user_agreement:
                // Language 0 opens the zh version of the page; every other index, English
                // included, opens the hk version.
                int lan = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
                WebViewActivity.show(LoginActivity.this, getString(R.string.user_agreement),
                        lan == 0 ? "https://vendor.example/m/protocols?lang=zh" : "https://vendor.example/m/protocols?lang=hk");
                break;
            case R.id.tv_privacy_policy:
                // Chooses the privacy page the same way as the agreement page: 0 gives the zh
                // version, any other index the hk version.
                int lanng = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
                WebViewActivity.show(LoginActivity.this, getString(R.string.privacy_policy),
                        lanng == 0 ? "https://vendor.example/m/privacy?lang=zh" : "https://vendor.example/m/privacy?lang=hk");
                break;
        }
    }

    /**
     * Seconds left in the code countdown. Only the countdown runnable reads and changes it, on the
     * main thread where the handler was created.
     */
    int timeDelay = 60;
    private final Handler handler = new Handler();

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so none runs against the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //获取用户信息，并跳转界面
    private void getMeInfo() {
        // Sends the token saved by whichever login path ran, or an empty string if none was
        // stored.
        new GetMe(sharedPreferences.getString("token", "")) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                Log.e("token_use", jsonObject.toString());
                try {
                    if (jsonObject.optInt("code") == 200 && jsonObject.optInt("status") == 200) {
                        Log.e("lastChildId", sharedPreferences.getInt("last_child_id", 0) + "");
                        // Puts the children array into the user object itself. The JSON cached
                        // under "user" therefore includes the children, and the same object is
                        // passed to User.fromJsonToUser.
                        JSONObject jsonObject1 = jsonObject.optJSONObject("user");
                        jsonObject1.put("children", jsonObject.optJSONArray("children"));
                        sharedPreferences.edit().putString("user", jsonObject1.toString()).commit();
                        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(jsonObject.optJSONObject("user")));
                        // With children, the choice of screen waits 2000 ms on a new main-thread
                        // Handler. With none, the kid-info screen opens and this screen stays
                        // open.
                        if (ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length() > 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Searches for a saved last_child_id other than 0. The
                                        // first child is set as the default at i == 0, so when
                                        // nothing matches, the last iteration saves and opens that
                                        // first child. For example, ids [5, 8] with saved 9: i = 0
                                        // sets 5, and i = 1 is the last index, so it saves 5.
                                        if (sharedPreferences.getInt("last_child_id", 0) != 0) {
                                            for (int i = 0; i < ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length(); i++) {
                                                User mUser = User.fromJsonToUser(ZenrivoKidsApplication.getApp().getUserInfo().getChildren().getJSONObject(i).optJSONObject("user"));
                                                if (i == 0) {
                                                    ZenrivoKidsApplication.getApp().setChild(mUser);
                                                }
                                                if (sharedPreferences.getInt("last_child_id", 0) == mUser.getId()) {
                                                    ZenrivoKidsApplication.getApp().setChild(mUser);
                                                    //通过本地保存的用户id把小孩信息在app level中保存，便于使用
                                                    NewIndexActivity.show(LoginActivity.this);
                                                    LoginActivity.this.finish();
                                                    ModuleDialog.getInstance().dismiss();
                                                    return;
                                                } else if (i == ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length() - 1) {
                                                    sharedPreferences.edit().putInt("last_child_id", ZenrivoKidsApplication.getApp().getChildInfo().getId()).apply();
                                                    NewIndexActivity.show(LoginActivity.this);
                                                    LoginActivity.this.finish();
                                                    ModuleDialog.getInstance().dismiss();
                                                    return;
                                                }
                                            }
                                            MainActivity.show(LoginActivity.this);
                                        } else {
                                            // With no saved id, the first child becomes current
                                            // and its id is saved for the next login.
                                            User mUser = User.fromJsonToUser(ZenrivoKidsApplication.getApp().getUserInfo().getChildren().getJSONObject(0).optJSONObject("user"));
                                            sharedPreferences.edit().putInt("last_child_id", mUser.getId()).apply();
                                            ZenrivoKidsApplication.getApp().setChild(mUser);
                                            NewIndexActivity.show(LoginActivity.this);
                                            LoginActivity.this.finish();
                                            ModuleDialog.getInstance().dismiss();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Runs after the no-saved-id branch, after the loop falls
                                    // through, and after an exception; only the returns inside the
                                    // loop skip it.
                                    ModuleDialog.getInstance().dismiss();
                                    LoginActivity.this.finish();
                                }
                            }, 2000);
                        } else {
                            KidsInfoActivity.show(LoginActivity.this);
                            ModuleDialog.getInstance().dismiss();
                        }
                    } else {
                        ModuleDialog.getInstance().dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    //左边点击动画
    private void clickLeftAnimator() {
        isLeftChoose = true;
        float preTX = tv_account_login.getTranslationX();
        // Computes the midpoint offset between the two tabs in int arithmetic before widening.
        // With the account tab at left 0, right 200 and the code tab at left 300, right 500, it is
        // (0 − 300 + 200 − 500) / 2 = −200. The slide starts from tv_account_login's translationX,
        // not from the underline's own.
        float distance = (tv_account_login.getLeft() - tv_certify_login.getLeft() + tv_account_login.getRight() - tv_certify_login.getRight()) / 2;//手机验证码登录与账号登录的中点坐标 - 控件位置

        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view_underline2, "translationX", preTX, distance);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view_underline2, "scaleX", 1f, 0.8f);
        AnimatorSet mAnimatorSet1 = new AnimatorSet();
        // play(oa2).with(oa1) runs the shrink to 0.8 and the slide together over the 300 ms set
        // next.
        mAnimatorSet1.play(oa2).with(oa1);
        mAnimatorSet1.setDuration(300);
        mAnimatorSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Swaps the underlines as soon as the slide begins; the end callback repeats the
                // same swap.
                view_underline2.setVisibility(View.VISIBLE);
                view_underline.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view_underline2.setVisibility(View.VISIBLE);
                view_underline.setVisibility(View.GONE);
                animation.setupEndValues();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.e("onAnimationCancelLeft", "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimatorSet1.start();
    }

    //右边点击动画
    private void clickRightAnimator() {
        isLeftChoose = false;
        float preTX = tv_certify_login.getTranslationX();
        // Mirrors clickLeftAnimator for the code tab, measured from the code tab. With the same
        // positions as the left example, (300 − 0 + 500 − 200) / 2 = 300, and view_underline
        // widens from 1 to 1.25 while sliding.
        float distance = (tv_certify_login.getLeft() - tv_account_login.getLeft() + tv_certify_login.getRight() - tv_account_login.getRight()) / 2;//手机验证码登录与账号登录的中点坐标 - 控件位置
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view_underline, "translationX", preTX, distance);
        ObjectAnimator oa2 = ObjectAnimator.ofFloat(view_underline, "scaleX", 1f, 1.25f);
        Log.e("scale", (float) ((tv_certify_login.getLeft() - tv_certify_login.getRight()) / (tv_account_login.getLeft() - tv_account_login.getRight())) + "");
        AnimatorSet mAnimatorSet1 = new AnimatorSet();
        mAnimatorSet1.play(oa2).with(oa1);
        mAnimatorSet1.setDuration(300);
        mAnimatorSet1.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                view_underline2.setVisibility(View.GONE);
                view_underline.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view_underline.setVisibility(View.VISIBLE);
                view_underline2.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                Log.e("onAnimationCancelRight", "onAnimationCancel");
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mAnimatorSet1.start();
    }

    /**
     * Receives the platform login result. onStart and onCancel do nothing, and onError only toasts
     * the error message.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(final SHARE_MEDIA platform, int action, final Map<String, String> data) {
            ModuleDialog.getInstance().show(LoginActivity.this, "", "");
            int lan = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
            new PostSessionsAuthorize(data.get("uid"), lan == 0 ? "zh-cn" : lan == 1 ? "zh-hk" : "en-us") {
                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    // Checks only status, not code. Unlike the password login, this saves just the
                    // token and rongyun_token; rongyun_id is not written here.
                    if (jsonObject.optInt("status") == 200) {
                        sharedPreferences = LoginActivity.this.getSharedPreferences("test", Activity.MODE_PRIVATE);
                        sharedPreferences.edit().putString("token", jsonObject.optJSONObject("data").optString("token_type") + " " + jsonObject.optJSONObject("data").optString("token")).apply();
                        sharedPreferences.edit().putString("rongyun_token", jsonObject.optJSONObject("data").optString("rongyun_token")).commit();
                        //登陆成功
                        getMeInfo();
                    } else if (jsonObject.optInt("status") == 400) {
                        //跳转绑定手机号界面
                        ModuleDialog.getInstance().dismiss();
                        // Passes the platform's uid, name and iconurl as unionid, nickname and
                        // headimgurl. Request code 10 is handled in onActivityResult.
                        Intent intent = new Intent(LoginActivity.this, BindPhoneActivity.class);
                        intent.putExtra("unionid", data.get("uid"));
                        intent.putExtra("nickname", data.get("name"));
                        intent.putExtra("headimgurl", data.get("iconurl"));
                        startActivityForResult(intent, 10);
                    } else {
                        ModuleDialog.getInstance().dismiss();
                    }
                }
            }.execute();
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(LoginActivity.this, "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 10 with RESULT_OK continues, by reloading the profile with the token
        // currently stored under "token"; every other result is ignored.
        switch (requestCode) {
            case 10:
                switch (resultCode) {
                    case RESULT_OK:
                        getMeInfo();
                        break;
                }
                break;
        }
    }
}
