/*
 * Shows a booking confirmation screen for a place described by a JSON object from the launching
 * intent, along with the current child's name, mobile and avatar. show() puts the object's string
 * form into the intent and starts the activity for a result. onCreate parses it back, and onResume
 * fills the views from it. Tapping the time row loads six upcoming days and nine hourly labels
 * into a picker; a pick stores the indices and date string and enables the confirm button.
 * Confirming through a dialog posts the appointment, and a status below 300 returns RESULT_OK and
 * closes the screen.
 */
package cn.zenrivo.akesokid.newVersion.newAppointment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.constant.androidpicker.picker.AppointmentPicker;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.thread.v4.PostCreateAppointment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmV2Activity extends Activity implements View.OnClickListener {


    EditText etConfirmInfo;
    TextView tvHospitalName, tvSubHospitalName, tvItemLocation, tvItemPhone, tvTimeSelected, tvUserName, tvSubName;
    RelativeLayout rlUser;
    TextView tvConfirmAppointment;

    ImageView ivAvatar, ivHospital;

    JSONObject object;
    String time;
    /**
     * Request code passed to startActivityForResult, so the caller can match the RESULT_OK this
     * screen sets after a successful booking.
     */
    public static final int confirmNewActivity = 667;

    public static void show(Activity activity, JSONObject object) {
        Intent intent = new Intent(activity, ConfirmV2Activity.class);
        // The key "jsonObject" must match the one onCreate reads back.
        intent.putExtra("jsonObject", object.toString());
        activity.startActivityForResult(intent, confirmNewActivity);
    }

    /**
     * dateFormat gives the zero-padded year-month-day form that both the picker labels and the
     * parsed picker result use; df2 renders month and day with Chinese unit characters for
     * display.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    DateFormat df2 = new SimpleDateFormat("MM月dd日");

    LinearLayout llChooseTime;
    /**
     * selectedDateIndex indexes dateArray, where 0 is tomorrow; selectedTimeIndex indexes
     * timeArray, where 0 is "9:00".
     */
    int selectedDateIndex = 0;
    int selectedTimeIndex = 0;
    ArrayList<String> dateStrArray = new ArrayList<>();
    ArrayList<Date> dateArray = new ArrayList<>();
    ArrayList<String> timeArray = new ArrayList<>();
    /**
     * Stays empty until a date is picked; initView checks it to decide whether the confirm button
     * is clickable, and it is the date sent with the appointment.
     */
    String dateStr = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_new);
        try {
            object = new JSONObject(getIntent().getStringExtra("jsonObject"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because binding happens on every resume, the child's name, mobile and avatar are reread
        // from the application each time the screen returns to the foreground, including after
        // ChildSelectActivity.
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        etConfirmInfo = (EditText) findViewById(R.id.et_confirm_info);
        tvHospitalName = (TextView) findViewById(R.id.tv_hospital_name);
        tvSubHospitalName = (TextView) findViewById(R.id.tv_sub_hospital_name);
        tvItemLocation = (TextView) findViewById(R.id.tv_item_location);
        tvItemPhone = (TextView) findViewById(R.id.tv_item_phone);
        tvTimeSelected = (TextView) findViewById(R.id.tv_time_selected);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvSubName = (TextView) findViewById(R.id.tv_sub_name);
        rlUser = (RelativeLayout) findViewById(R.id.rl_user);
        rlUser.setOnClickListener(this);
        tvUserName.setText(ZenrivoKidsApplication.getApp().getChildInfo().getName());
        tvSubName.setText(ZenrivoKidsApplication.getApp().getChildInfo().getMobile());
        tvConfirmAppointment = (TextView) findViewById(R.id.tv_confirm_appointment);
        // The confirm button's click listener is attached only in the picker callback, so before a
        // pick the button does nothing.
        tvConfirmAppointment.setClickable(!dateStr.isEmpty());
        tvHospitalName.setText(object.optString("name"));
        tvSubHospitalName.setText(object.optString("brand_name"));
        // District and street are joined with no separator.
        tvItemLocation.setText(object.optString("district") + object.optString("street"));
        // This shows the logged-in user's mobile, not a number from the place's JSON.
        tvItemPhone.setText(ZenrivoKidsApplication.getApp().getUserInfo().getMobile());

        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        ivHospital = (ImageView) findViewById(R.id.iv_hospital);
        // When the avatar is the default file name, nothing is loaded and the layout's own image
        // stays.
        if (!ZenrivoKidsApplication.getApp().getChildInfo().getAvatar().equals("default-avatar.png")) {
            ImageUtil.loadCutToCircle(ConfirmV2Activity.this, ZenrivoKidsApplication.getApp().getChildInfo().getAvatar(), ivAvatar);
        }

        llChooseTime = (LinearLayout) findViewById(R.id.ll_choose_time);
        llChooseTime.setOnClickListener(this);


        try {
            // optJSONObject returns null when "avatar" is missing or is not an object; the
            // resulting NullPointerException is caught below, so the place image is just left
            // unloaded.
            ImageUtil.load(this, object.optJSONObject("avatar").optString("url"), ivHospital);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_user:
                ChildSelectActivity.show(this);
                break;
            case R.id.ll_choose_time:
                // Clearing all three lists keeps a reopened picker from appending a second set of
                // entries, which would shift the indices the confirm step relies on.
                dateArray.clear();
                dateStrArray.clear();
                timeArray.clear();
                AppointmentPicker picker = new AppointmentPicker(ConfirmV2Activity.this);
                Long now = Calendar.getInstance().getTime().getTime();
                // i runs from 1 to 6, giving six days that start tomorrow; each is now plus i ×
                // 86,400,000 ms, so it keeps the current time of day. The largest product,
                // 518,400,000, still fits in an int.
                for (int i = 1; i < 7; i++) {
                    dateArray.add(new Date(now + i * 3600 * 24 * 1000));
                    if (i == 0) {
                        // today is not offered
                    } else if (i == 1) {
                        // Index 0 (i = 1) is tagged "(明天)" and index 1 (i = 2) "(后天)"; later days
                        // get only the formatted date.
                        dateStrArray.add(dateFormat.format(new Date(now + i * 3600 * 24 * 1000)) + "(明天)");
                    } else if (i == 2) {
                        dateStrArray.add(dateFormat.format(new Date(now + i * 3600 * 24 * 1000)) + "(后天)");
                    } else {
                        dateStrArray.add(dateFormat.format(new Date(now + i * 3600 * 24 * 1000)));
                    }
                }
                picker.setLeftArray(dateStrArray);

                // Builds nine labels, "9:00" through "17:00", so a time index t means hour 9 + t.
                for (int i = 0; i < 9; i++) {
                    timeArray.add((9 + i) + ":00");
                }
                picker.setRightArray(timeArray);
                picker.setShowRight(false);
                picker.setOnTimePickListener(new AppointmentPicker.OnTimeDetailPickListener() {
                    @Override
                    public void onDateTimePicked(String date, String num, int dateIndex, int timeIndex) {
                        selectedDateIndex = dateIndex;
                        selectedTimeIndex = timeIndex;

                        try {
                            // The first 10 characters are the yyyy-MM-dd part, which drops any
                            // "(明天)" or "(后天)" suffix. getDay() gives 0 for Sunday through 6 for
                            // Saturday, which is passed to CalendarUtil for the weekday text.
                            Date dateTime = dateFormat.parse(date.substring(0, 10));
                            tvTimeSelected.setText(df2.format(dateTime) + CalendarUtil.getNumToDayOfWeek(dateTime.getDay()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // The same 10-character date is kept as dateStr, the value sent to the
                        // server.
                        dateStr = date.substring(0, 10);
                        tvConfirmAppointment.setClickable(true);
                        tvConfirmAppointment.setOnClickListener(ConfirmV2Activity.this);
                        tvConfirmAppointment.setBackgroundResource(R.color.main_bar_blue);
                    }
                });
                picker.show();
                break;
            case R.id.tv_confirm_appointment:
                new AlertDialog.Builder(this).setTitle(R.string.confirm_appoint).setMessage(R.string.sure_so).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            TimeZone timeZone = TimeZone.getDefault();
                            Date date = dateArray.get(selectedDateIndex);
                            Date newDate = new Date(date.getTime() + ((9 + selectedTimeIndex) * 3600 * 1000));
                            // This parse is what can throw the ParseException caught below.
                            Date dateSelect = new Date(dateFormat.parse(df.format(date).split("T")[0]).getTime() + ((9 + selectedTimeIndex) * 3600 * 1000));
                            // Sends the current child's id, the place's "id" (0 if absent, via
                            // optInt), the note text and dateStr.
                            PostCreateAppointment appointment = new PostCreateAppointment(ZenrivoKidsApplication.getApp().getChildInfo()
                                    .getId(), object.optInt("id"), "" + etConfirmInfo.getText().toString(), dateStr) {
                                @Override
                                protected void onPostExecute(JSONObject object) {
                                    super.onPostExecute(object);
                                    // Any status below 300 counts as success. Otherwise nothing is
                                    // shown and the screen stays open.
                                    if (object.optInt("status") < 300) {
                                        ToastUtil.show("预约成功");
                                        setResult(Activity.RESULT_OK);
                                        finish();
                                    }
                                }
                            };

                            appointment.execute();

                        } catch (java.text.ParseException e) {
                            e.printStackTrace();
                        }

                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
        }
    }


}
