/*
 * Shows the optometrist reservation screen for the current child: the number of appointments in
 * progress, the child's current merchant (brand, name, title and avatar), a new-message badge, and
 * links to the appointment, optometry and location screens. The count arrives as an Intent extra
 * through show and is written once in initView. initView first fills the merchant labels from the
 * application's cached child. onResume fills them again after GetMe reloads the user from the
 * server and updates the shared application state and the stored preferences. The floating button
 * opens a Meiqia chat only once write-storage permission is granted, and
 * onRequestPermissionsResult re-enters the same check.
 */
package cn.zenrivo.akesokid.activity.appointment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.constant.widget.LanguageUtil;
import cn.zenrivo.akesokid.dialog.ImageDialog;
import cn.zenrivo.akesokid.thread.GetMe;

import com.meiqia.meiqiasdk.controller.ControllerImpl;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预约服务（验光师）
 */

public class ReservationServiceActivity extends Activity implements View.OnClickListener {
    FloatingActionButton fab;
    TextView tv_new_message;
    /**
     * Number of appointments in progress, taken from the launching Intent; it stays 0 when the
     * extra is absent.
     */
    int appointment_num = 0;
    TextView tv_appointment_num;
    TextView tv_hospital;
    TextView tv_name;
    TextView tv_title;
    ImageView iv_avatar;
    /**
     * Tags the storage permission request so onRequestPermissionsResult can tell its result apart
     * from other requests.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;

    /**
     * Starts this screen with the count that initView writes into the summary label; onCreate
     * reads only this extra from the Intent.
     */
    public static void show(Activity activity, int appointment_num) {
        Intent intent = new Intent(activity, ReservationServiceActivity.class);
        intent.putExtra("appointment_num", appointment_num);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_optometry_service);
        // Read before initView, which uses the value to build the summary text.
        appointment_num = getIntent().getIntExtra("appointment_num", 0);
        initView();
    }

    @Override
    public void onResume() {
        // Runs on every return to the screen, so the user and merchant data are reloaded each
        // time; the guide dialog appears only while the isFirstReservationService flag is missing
        // or true.
        super.onResume();
        if (ZenrivoKidsApplication.getSharedPreferences().getBoolean("isFirstReservationService", true)) {
            ImageDialog dialog = new ImageDialog(this);
            dialog.setImageId(R.drawable.guide_assistant);
            dialog.show();
            // Clearing the flag right after showing the guide means later resumes skip it.
            ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("isFirstReservationService", false).apply();
        }
        new GetMe(ZenrivoKidsApplication.getToken()) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                try {
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // Copies the response's top-level children array into the user object
                        // before it is saved and parsed, so both the stored user JSON and the User
                        // built from it carry the children list.
                        jsonObject.optJSONObject("user").put("children", jsonObject.optJSONArray("children"));
                        // commit writes synchronously, so the stored user is saved before the
                        // in-memory User is replaced.
                        ZenrivoKidsApplication.getSharedPreferences().edit().putString("user", jsonObject.optJSONObject("user").toString()).commit();
                        User parent = User.fromJsonToUser(jsonObject.optJSONObject("user"));
                        ZenrivoKidsApplication.getApp().setUser(parent);
                        // The matching loop runs only when the parent has at least one child and a
                        // non-zero last_child_id is stored; otherwise the app keeps its current
                        // child object unchanged.
                        if (ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length() > 0) {
                            if (ZenrivoKidsApplication.getSharedPreferences().getInt("last_child_id",
                                    0) != 0) {
                                for (int i = 0; i < ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length(); i++) {
                                    JSONObject userObj = ZenrivoKidsApplication.getApp().getUserInfo().getChildren().getJSONObject(i).optJSONObject("user");
                                    User user = User.fromJsonToUser(userObj);
                                    // Replaces the current child with the freshly parsed copy that
                                    // has the same id, so the merchant fields read below come from
                                    // the new server data; if no id matches, the old child object
                                    // stays.
                                    if (user.getId() == ZenrivoKidsApplication.getApp().getChildInfo().getId())
                                        ZenrivoKidsApplication.getApp().setChild(user);
                                }
                            }
                        }
                        // An empty brand or name shows the not_have string instead of a blank
                        // label; the title label is chosen by the same empty-name check.
                        tv_hospital.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getBrand_name().equals("") ?
                                getString(R.string.not_have) : ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getBrand_name());
                        tv_name.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName().equals("") ?
                                getString(R.string.not_have) : ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName());
                        tv_title.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName().equals("") ?
                                getString(R.string.not_have) : ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getTitle());
                        // An empty avatar URL falls back to the bundled default image.
                        if (!ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getAvatar().equals("")) {
                            ImageUtil.loadCutToCircle(ReservationServiceActivity.this, ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getAvatar(), iv_avatar);
                        } else {
                            ImageUtil.loadCutToCircle(R.drawable.ic_default_avatar, iv_avatar);
                        }
                    } else {
                        // Any code other than 200 shows the server's msg text and leaves the
                        // labels as initView set them.
                        Toast.makeText(ReservationServiceActivity.this, jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Exceptions from missing user, child or merchant data are caught here, so a
                    // partial response only leaves the remaining labels unchanged.
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Binds the click targets to onClick and caches the label views that onResume also uses. It
     * also fills those labels from the application's cached child, so the screen has content
     * before GetMe returns.
     */
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_mine).setOnClickListener(this);
        findViewById(R.id.rl_optometrist).setOnClickListener(this);
        findViewById(R.id.ll_all).setOnClickListener(this);
        findViewById(R.id.ll_going).setOnClickListener(this);
        findViewById(R.id.ll_location).setOnClickListener(this);
        findViewById(R.id.tv_new_message).setOnClickListener(this);
        findViewById(R.id.ll_doctor_rank).setOnClickListener(this);
        //美洽
        fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        tv_appointment_num = (TextView) findViewById(R.id.tv_appointment_num);
        tv_hospital = (TextView) findViewById(R.id.tv_hospital);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_new_message = (TextView) findViewById(R.id.tv_new_message);
        iv_avatar = (ImageView) findViewById(R.id.iv_avatar);
        if (LanguageUtil.checkLanguage()) {
            // The English text uses the plural only for counts above 1: 3 gives "You have 3
            // reservations in progress", while 1 and 0 give the singular form.
            tv_appointment_num.setText("You have " + appointment_num + (appointment_num > 1 ? " reservations in progress" : " reservation in progress"));
        } else {
            // Other languages build the sentence from two string resources placed around the
            // count.
            tv_appointment_num.setText(getString(R.string.you_have) + appointment_num + getString(R.string.appoint_go));
        }
        // Badge visibility is decided once, here, from the cached child's has_new_msg flag;
        // onResume does not change it.
        if (ZenrivoKidsApplication.getApp().getChildInfo().isHas_new_msg()) {
            tv_new_message.setVisibility(View.VISIBLE);
        } else {
            tv_new_message.setVisibility(View.GONE);
        }
        // The same merchant fill as in onResume, guarded so that a missing current merchant does
        // not stop the screen from opening.
        try {
            tv_hospital.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getBrand_name().equals("") ?
                    getString(R.string.not_have) : ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getBrand_name());
            tv_name.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName().equals("") ?
                    getString(R.string.not_have) : ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName());
            tv_title.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName().equals("") ?
                    getString(R.string.not_have) : ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getTitle());
            ImageUtil.loadCutToCircle(ReservationServiceActivity.this, ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getAvatar(), iv_avatar);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Several rows open the same appointment list; the optometry screen opens in a plain,
        // new-message or doctor-rank mode depending on the row tapped.
        switch (view.getId()) {
            case R.id.fab:
                conversationWrapper();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_new_message:
                OptometryActivity.show(this, OptometryActivity.NEW_MESSAGE);
                break;
            case R.id.tv_mine:
                AppointmentActivity.show(this);
                break;
            case R.id.rl_optometrist:
                OptometryActivity.show(this);
                break;
            case R.id.ll_all:
                AppointmentActivity.show(this);
                break;
            case R.id.ll_going:
                AppointmentActivity.show(this);
                break;
            case R.id.ll_location:
                LocationActivity.show(this);
                break;
            case R.id.ll_doctor_rank:
                OptometryActivity.show(this, OptometryActivity.DOCTOR_RANK);
                break;
        }
    }

    /**
     * Chat needs write-storage permission. Without it, a request is made and the method returns;
     * the chat starts only when onRequestPermissionsResult calls back here after a grant.
     */
    private void conversationWrapper() {
        int hasWriteSDCardPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteSDCardPermission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
            return;
        }

        conversation();
    }

    /**
     * Registers a controller for incoming chat messages, then opens the Meiqia chat screen with
     * the child's profile attached for the agent.
     */
    private void conversation() {
        //注册MQ新消息的监听器
        MQConfig.registerController(new ControllerImpl(this));

        //用于在美洽工作台显示该用户的信息备注
        Map<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", ZenrivoKidsApplication.getApp().getChildInfo().getName());
        clientInfo.put("avatar", ZenrivoKidsApplication.getApp().getChildInfo().getAvatar());
        // Any gender value other than male is shown as female.
        clientInfo.put("gender", getString(ZenrivoKidsApplication.getApp().getChildInfo().getGender().equals("male") ? R.string.male : R.string.female));
        // The phone number and the customized id come from the parent account, while the name and
        // avatar are the child's.
        clientInfo.put("tel", ZenrivoKidsApplication.getApp().getUserInfo().getMobile());

        //开启咨询
        startActivity(new MQIntentBuilder(this)
                .setCustomizedId(ZenrivoKidsApplication.getApp().getUserInfo().getId() + "")
                .setClientInfo(clientInfo)
                .setScheduledGroup("YOUR_MEIQIA_GROUP_ID")
                .build());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Only results for the storage request are handled. A grant re-runs the check, which then
        // passes and opens the chat; a denial or an empty result shows a notice.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                conversationWrapper();
            } else {
                MQUtils.show(this, R.string.mq_sdcard_no_permission);
            }
        }
    }
}
