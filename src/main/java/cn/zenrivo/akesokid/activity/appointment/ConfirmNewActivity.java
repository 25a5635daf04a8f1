/*
 * Books an appointment for the current child at a hospital that is passed in as a JSON string.
 * Opening the time row fills a picker with the next six days and hourly slots from 9:00 to 17:00.
 * Picking a slot stores both indices and enables the confirm button. Confirming in a dialog
 * rebuilds the chosen day and hour as a timestamp and sends it with the child id, hospital id and
 * note. A response code below 300 shows a toast, sets RESULT_OK and closes the screen.
 */
package cn.zenrivo.akesokid.activity.appointment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.constant.androidpicker.picker.AppointmentPicker;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.thread.PostCreatChildAppointment;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmNewActivity extends Activity implements View.OnClickListener {
    LinearLayout llChooseTime;
    JSONObject object;
    ImageView ivAvatar, ivHospital;
    EditText etConfirmInfo;
    TextView tvHospitalName, tvSubHospitalName, tvItemLocation, tvItemPhone, tvTimeSelected, tvUserName, tvSubName, tvConfirmAppointment;

    /**
     * Starts for a result with request code confirmNewActivity (667), so the caller can tell when
     * a booking succeeded.
     */
    public static void show(Activity activity, JSONObject jsonObject) {
        Intent intent = new Intent(activity, ConfirmNewActivity.class);
        intent.putExtra("jsonObject", jsonObject.toString());
        activity.startActivityForResult(intent, confirmNewActivity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_new);
        try {
            // Parses the string written by show back into the hospital object that initView reads.
            object = new JSONObject(getIntent().getStringExtra("jsonObject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initView();
    }

    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        etConfirmInfo = findViewById(R.id.et_confirm_info);
        tvHospitalName = findViewById(R.id.tv_hospital_name);
        tvSubHospitalName = findViewById(R.id.tv_sub_hospital_name);
        tvItemLocation = findViewById(R.id.tv_item_location);
        tvItemPhone = findViewById(R.id.tv_item_phone);
        tvTimeSelected = findViewById(R.id.tv_time_selected);
        //设置用户信息
        tvUserName = findViewById(R.id.tv_user_name);
        tvSubName = findViewById(R.id.tv_sub_name);
        tvUserName.setText(ZenrivoKidsApplication.getApp().getChildInfo().getName());
        tvSubName.setText(ZenrivoKidsApplication.getApp().getChildInfo().getMobile());

        tvConfirmAppointment = findViewById(R.id.tv_confirm_appointment);
        // The button has no click listener yet. One is attached only in the picker callback, so
        // the confirm dialog cannot open before a slot has been chosen.
        tvConfirmAppointment.setClickable(false);
        tvHospitalName.setText(object.optString("name"));
        tvSubHospitalName.setText(object.optString("brand_name"));
        // Joins district and street with no separator.
        tvItemLocation.setText(object.optString("district") + object.optString("street"));
        tvItemPhone.setText(object.optString("phone"));
        ivAvatar = findViewById(R.id.iv_avatar);
        ivHospital = findViewById(R.id.iv_hospital);
        // When the avatar is the default file name, nothing is loaded and the image from the
        // layout stays.
        if (!ZenrivoKidsApplication.getApp().getChildInfo().getAvatar().equals("default-avatar.png")) {
            ImageUtil.loadCutToCircle(this, ZenrivoKidsApplication.getApp().getChildInfo().getAvatar(), ivAvatar);
        }
        llChooseTime = findViewById(R.id.ll_choose_time);
        llChooseTime.setOnClickListener(this);
        ImageUtil.load(this, object.optJSONObject("avatar").optString("url"), ivHospital);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.ll_choose_time:
                AppointmentPicker appointmentPicker = new AppointmentPicker(this);
                Date currentDate = Calendar.getInstance().getTime();
                Long currentDateLong = currentDate.getTime();
                // rebuild the picker lists so repeated opens do not duplicate entries
                dateArray.clear();
                dateStrArray.clear();
                timeArray.clear();
                // Runs i from 1 to 6, giving six days starting tomorrow. Each date is now plus i
                // days in milliseconds, so it keeps the current time of day. Example: i = 2 adds
                // 172,800,000 ms. The largest offset, 6 × 86,400,000 = 518,400,000, fits in an
                // int.
                for (int i = 1; i < 7; i++) {
                    dateArray.add(new Date(currentDateLong + i * 24 * 60 * 60 * 1000));
                    // The first two days get a fixed text suffix, and the later days show only the
                    // date.
                    switch (i) {
                        case 0:

                            break;
                        case 1:
                            dateStrArray.add(dateFormat.format(new Date(currentDateLong + i * 24 * 60 * 60 * 1000)) + "(明天)");
                            break;
                        case 2:
                            dateStrArray.add(dateFormat.format(new Date(currentDateLong + i * 24 * 60 * 60 * 1000)) + "(后天)");
                            break;
                        default:

                            dateStrArray.add(dateFormat.format(new Date(currentDateLong + i * 24 * 60 * 60 * 1000)));

                            break;
                    }

                }
                appointmentPicker.setLeftArray(dateStrArray);
                // Adds nine labels, "9:00" through "17:00". The hours are not zero-padded, and the
                // label at index k stands for hour 9 + k.
                for (int i = 0; i < 9; i++) {
                    timeArray.add(i + 9 + ":00");
                }
                appointmentPicker.setRightArray(timeArray);
                appointmentPicker.setOnTimePickListener(new AppointmentPicker.OnTimeDetailPickListener() {
                    @Override
                    public void onDateTimePicked(String date, String time, int position0, int position1) {
                        // Saves the picker positions. The dialog later uses them to get the day
                        // from dateArray and to work out the hour.
                        selectedDateIndex = position0;
                        selectedTimeIndex = position1;
                        tvTimeSelected.setText(date + " " + time);
                        tvConfirmAppointment.setClickable(true);
                        tvConfirmAppointment.setOnClickListener(ConfirmNewActivity.this);
                        tvConfirmAppointment.setBackgroundResource(R.drawable.sharp_main_bar_blue);
                    }
                });
                appointmentPicker.show();
                break;
            case R.id.tv_confirm_appointment:
                AlertDialog ad = new AlertDialog.Builder(ConfirmNewActivity.this).setTitle(R.string.confirm_appoint)
                        .setMessage(R.string.sure_so)

                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    TimeZone.getDefault();
                                    Date targetDate = dateArray.get(selectedDateIndex);

                                    Date time = new Date(targetDate.getTime() + (9 + selectedTimeIndex) * 3600 * 1000);
                                    // Formats the day with df, keeps the text before "T", and
                                    // parses it with dateFormat to get local midnight of that day.
                                    // It then adds (9 + index) hours. Example: time index 3 gives
                                    // midnight + 12 × 3,600,000 ms, which is 12:00 that day.
                                    Date time2 = new Date(dateFormat.parse(df.format(targetDate).split("T")[0]).getTime() + (9 + selectedTimeIndex) * 3600 * 1000);

                                    //创建预约
                                    new PostCreatChildAppointment(ZenrivoKidsApplication.getApp().getChildInfo().getId(), object.optInt("id"), df.format(time2), etConfirmInfo.getText().toString()) {
                                        @Override
                                        protected void onPostExecute(JSONObject jsonObject) {
                                            super.onPostExecute(jsonObject);
                                            // Any code below 300 counts as success. Otherwise the
                                            // screen stays open with no message.
                                            if (jsonObject.optInt("code") < 300) {
                                                ToastUtil.show("预约成功");
                                                setResult(RESULT_OK);
                                                finish();
                                            }
                                        }
                                    }.execute();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();

                break;
        }

    }

    /**
     * Formats the picker day labels and also parses the day text in the confirm step. It uses the
     * device's default time zone.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * The "Z" in the pattern writes the offset in the form +hhmm.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * Stays 0 until the picker callback sets it. The confirm listener is attached only in that
     * same callback, so the dialog always reads a value that was picked.
     */
    int selectedDateIndex = 0;
    int selectedTimeIndex = 0;
    ArrayList<String> dateStrArray = new ArrayList<>();
    ArrayList<Date> dateArray = new ArrayList<>();
    ArrayList<String> timeArray = new ArrayList<>();

    String time;
    public static final int confirmNewActivity = 667;
}
