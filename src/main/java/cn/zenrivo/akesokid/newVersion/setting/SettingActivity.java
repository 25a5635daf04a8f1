/*
 * Settings screen linking to password change, about, feedback, the system notification page,
 * language choice and logout. A password change starts with request code DetailActivity. A
 * RESULT_OK for that code refetches the user with GetMe, saves it and re-selects the current
 * child. Logout revokes the token on the server, clears the stored token and last child id, and
 * relaunches the app's launch activity. Language choice sends the new language code to the server
 * and then changes the app locale.
 */
package cn.zenrivo.akesokid.newVersion.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.newVersion.activity.AboutUsActivity;
import cn.zenrivo.akesokid.newVersion.feedback.FeedBackActivity;
import cn.zenrivo.akesokid.newVersion.helpper.LocaleUtil;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.PostRevoke;
import cn.zenrivo.akesokid.thread.v5.GetLanguagesSwitch;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingActivity extends Activity implements View.OnClickListener {
    /**
     * Request code used for ChangePassActivity; onActivityResult refreshes user data when this
     * code returns RESULT_OK.
     */
    static final int DetailActivity = 100;

    private TextView tv_version;
    private Switch sw_notification;
    /**
     * Index of the language picked in the dialog, 0, 1 or 2 in the order of the names listed in
     * onClick, compared against the stored "currentLanguage".
     */
    private int selectLauguage = 0;

    public static void show(Activity act) {
        act.startActivity(new Intent(act, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_new);
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.ll_password).setOnClickListener(this);
        findViewById(R.id.btn_logout).setOnClickListener(this);
        findViewById(R.id.ll_about_us).setOnClickListener(this);
        findViewById(R.id.ll_feedback).setOnClickListener(this);
        findViewById(R.id.ll_language).setOnClickListener(this);
        tv_version = (TextView) findViewById(R.id.tv_version);
        // Shows the application's version prefixed with "V".
        tv_version.setText("V" + ZenrivoKidsApplication.getApp().getVersion());
        sw_notification = (Switch) findViewById(R.id.sw_notification);
        sw_notification.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The switch only mirrors the system setting; reading it on every resume keeps it in step
        // after the user returns from the app details page that a switch click opens.
        boolean isOpened = NotificationManagerCompat.from(this).areNotificationsEnabled();
        sw_notification.setChecked(isOpened);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == DetailActivity) {
                ModuleDialog.getInstance().show(this, "提示", "正在更新个人数据……");
                new GetMe(ZenrivoKidsApplication.getToken()) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        try {
                            // Same refresh as on the child list screen: children are copied into
                            // the user object, the result is committed under "user", and the
                            // selected child is replaced by the entry with the same id. Here a
                            // non-200 code and any exception both dismiss the dialog and show a
                            // failure toast.
                            if (jsonObject.optInt("code") == 200) {
                                jsonObject.optJSONObject("user").put("children", jsonObject.optJSONArray("children"));
                                ZenrivoKidsApplication.getSharedPreferences().edit().putString("user", jsonObject.optJSONObject("user").toString()).commit();
                                ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(jsonObject.optJSONObject("user")));
                                JSONArray jsonArray = jsonObject.optJSONArray("children");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject js = jsonArray.getJSONObject(i);
                                    int childId = js.optJSONObject("user").optInt("id");
                                    if (childId == ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
                                        ZenrivoKidsApplication.getApp().setChild(User.fromJsonToUser(jsonArray.optJSONObject(i).optJSONObject("user")));
                                        break;
                                    }
                                }
                                ModuleDialog.getInstance().dismiss();
                                Toast.makeText(SettingActivity.this, "数据更新成功", Toast.LENGTH_SHORT).show();
                                // Calls onResume directly, which here only re-reads the
                                // notification state.
                                onResume();
                            } else {
                                ModuleDialog.getInstance().dismiss();
                                Toast.makeText(SettingActivity.this, "数据更新失败", Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ModuleDialog.getInstance().dismiss();
                            Toast.makeText(SettingActivity.this, "数据更新失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                }.execute();
            }
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.ll_password:
                ChangePassActivity.show(this, DetailActivity, "");
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_logout:
                ModuleDialog.getInstance().show(this, "", "注销中……");
                // Runs on the thread-pool executor rather than through execute, so the revoke does
                // not wait in the serial queue behind other tasks.
                new PostRevoke(ZenrivoKidsApplication.getToken()) {
                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        ModuleDialog.getInstance().dismiss();
                        // Runs for any response, so the local sign-out happens whatever the revoke
                        // returned: the token becomes an empty string and last_child_id becomes 0
                        // in the "test" preferences file.
                        getSharedPreferences("test", MODE_PRIVATE)
                                .edit()
                                .putString("token", "")
                                .putInt("last_child_id", 0)
                                .commit();
                        // Restarts at the package's launch activity with FLAG_ACTIVITY_CLEAR_TOP.
                        Intent intent = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                break;
            case R.id.ll_about_us:
                AboutUsActivity.show(this);
                break;
            case R.id.sw_notification:
                // Opens the system app details page for this package, where notification
                // permission is changed; the switch is reset from the real state in onResume.
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Uri uri = Uri.fromParts("package", getApplication().getPackageName(), null);
                intent.setData(uri);
                startActivity(intent);
                break;
            case R.id.ll_feedback:
                FeedBackActivity.show(this);
                break;
            case R.id.ll_language:
                //点击按钮改变应用语言。
                int currentLanguage = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
                selectLauguage = currentLanguage;
                final String[] strings = {"简体中文", "繁體中文", "English"};
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The positive button is labelled cancel and only closes the dialog; the negative
                // button, labelled confirm, applies the choice.
                builder.setTitle(R.string.language).setSingleChoiceItems(strings, currentLanguage, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectLauguage = which;
                    }
                }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        if (selectLauguage != currentLanguage) {
                            // Maps the index to the code sent to the server: 0 to zh-cn, 1 to
                            // zh-hk, anything else to en-us, so picking English at index 2 sends
                            // en-us.
                            String type = "zh-cn";
                            if (selectLauguage == 0) {
                                type = "zh-cn";
                            } else if (selectLauguage == 1) {
                                type = "zh-hk";
                            } else {
                                type = "en-us";
                            }
                            new GetLanguagesSwitch(ZenrivoKidsApplication.getApp().getUserInfo().getUserId(), type) {
                                @Override
                                protected void onPostExecute(JSONObject jsonObject) {
                                    super.onPostExecute(jsonObject);
                                    int status = jsonObject.optInt("status");
                                    // The locale changes once the server call returns, whatever
                                    // its status; LocaleUtil.changeAppLanguage gets the index, not
                                    // the code.
                                    LocaleUtil.changeAppLanguage(SettingActivity.this, selectLauguage);
                                    dialog.cancel();
                                }
                            }.execute();
                        } else {
                            dialog.cancel();
                        }
                    }
                }).create().show();
                break;
        }
    }
}
