/*
 * Lets the user change an existing appointment's note and date and send the change to the server.
 * show() puts the appointment JSON in the intent and starts this screen for a result, and onCreate
 * parses it back. initView then fills the header, the note and the current date from its keys.
 * Confirming compares the note with the original and checks isDateChange. If either differs, a
 * dialog runs PutAppointmentChange with the note text and dateStr, and the screen returns
 * RESULT_OK only when the server answers status 200.
 */
package cn.zenrivo.akesokid.newVersion.newAppointment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.androidpicker.picker.AppointmentPicker;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.thread.v4.PutAppointmentChange;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeAppointmentActivity extends Activity implements View.OnClickListener {
    /**
     * Request code that show() passes to startActivityForResult, so the caller can match this
     * screen's result in onActivityResult.
     */
    public static final int Change=667;
    /**
     * Appointment being changed, parsed in onCreate; its "note" is the baseline the confirm step
     * compares against and its "id" names the appointment sent to the server.
     */
    JSONObject object;
    RelativeLayout rlUser;
    LinearLayout llChooseTime;
    TextView tvConfirmAppointment,tvUserName,tvSubName,tvHospitalName,tvSubHospitalName,tvItemLocation,tvItemPhone,tvTimeSelected;
    EditText etConfirmInfo;
    ImageView ivAvatar,ivHospital;
    String time;
    /**
     * Formats the picker's day labels and parses their first ten characters back into a Date.
     */
    DateFormat dateFormat=new SimpleDateFormat("yyyy-MM-dd");
    DateFormat df=new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * Reads the stored "appointment_date", which must look like "yyyy-MM-dd HH:mm".
     */
    DateFormat df1=new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Renders the shown date as month and day, to which the weekday text is appended.
     */
    DateFormat df2 =new SimpleDateFormat("MM月dd日");
    /**
     * Set only by the picker listener; together with the note comparison it decides whether
     * confirming sends a request or just closes.
     */
    boolean isDateChange=false;
    /**
     * The JSON travels as a string because an Intent extra cannot hold a JSONObject; the caller
     * must be an Activity so its onActivityResult receives the outcome under Change.
     */
    public static void show(Activity context, JSONObject object){
        Intent intent=new Intent(context,ChangeAppointmentActivity.class);
        intent.putExtra("jsonObject",object.toString());
        Log.e("ob2",object.toString());
        context.startActivityForResult(intent,Change);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_new);
        try {
            object=new JSONObject(getIntent().getStringExtra("jsonObject"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        initView();
    }


    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        etConfirmInfo=(EditText)findViewById(R.id.et_confirm_info);
        tvHospitalName=(TextView)findViewById(R.id.tv_hospital_name);
        tvSubHospitalName=(TextView)findViewById(R.id.tv_sub_hospital_name);
        tvItemLocation=(TextView)findViewById(R.id.tv_item_location);
        tvItemPhone=(TextView)findViewById(R.id.tv_item_phone);
        tvTimeSelected=(TextView)findViewById(R.id.tv_time_selected);
        tvUserName=(TextView)findViewById(R.id.tv_user_name);
        tvSubName=(TextView)findViewById(R.id.tv_sub_name);
        rlUser=(RelativeLayout)findViewById(R.id.rl_user);
        rlUser.setOnClickListener(this);
        tvUserName.setText(object.optString("child_name"));
        tvSubName.setText(object.optString("mobile"));
        tvConfirmAppointment=(TextView)findViewById(R.id.tv_confirm_appointment);
        tvConfirmAppointment.setClickable(true);
        tvConfirmAppointment.setOnClickListener(this);
        tvHospitalName.setText(object.optString("merchant_name"));
        tvSubHospitalName.setText(object.optString("brand_name"));
        tvItemLocation.setText(object.optString("merchant_address"));
        tvItemPhone.setText(object.optString("merchant_mobile"));
        ivAvatar=(ImageView)findViewById(R.id.iv_avatar);
        ivHospital=(ImageView)findViewById(R.id.iv_hospital);
        llChooseTime=(LinearLayout)findViewById(R.id.ll_choose_time);
        llChooseTime.setOnClickListener(this);
        ImageUtil.load(this,object.optString("child_avatar"),ivAvatar);
        ImageUtil.load(this,object.optString("merchant_avatar"),ivHospital);
        try {
            // If the stored date does not parse, the exception is logged and the time text keeps
            // its layout value; getDay() gives 0 for Sunday through 6 for Saturday, which
            // CalendarUtil turns into the weekday suffix.
            Date selectedDate=df1.parse(object.optString("appointment_date"));
            tvTimeSelected.setText(df2.format(selectedDate)+ CalendarUtil.getNumToDayOfWeek(selectedDate.getDay()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        etConfirmInfo.setText(object.optString("note"));
        // Keeps the text before the first space, so "yyyy-MM-dd HH:mm" becomes "yyyy-MM-dd"; a
        // value with no space is kept whole, and this is what confirm sends unless the picker
        // replaces it.
        dateStr=object.optString("appointment_date").split(" ")[0];
        // Added after setText fills the original note, so only later user edits turn the confirm
        // button blue.
        etConfirmInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tvConfirmAppointment.setBackgroundResource(R.drawable.sharp_main_bar_blue);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm_appointment:
                // Closes with no request when the note matches the original and no day was picked;
                // setResult is not called, so the caller sees RESULT_CANCELED.
                if(object.optString("note").equals(etConfirmInfo.getText().toString())&&!isDateChange){
                    finish();
                }else {
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.confirm_change_appoint)
                            .setMessage(R.string.sure_so)
                            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the date part is sent, so the time of day from the
                                    // original appointment_date is not part of the request.
                                    new PutAppointmentChange(ZenrivoKidsApplication.getApp().getChildInfo().getId(), 0, object.optInt("id"), "" + etConfirmInfo.getText().toString(), dateStr) {
                                        @Override
                                        protected void onPostExecute(JSONObject object) {
                                            super.onPostExecute(object);
                                            if (object.optInt("status") == 200) {
                                                Toast.makeText(ChangeAppointmentActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                                // RESULT_OK tells the caller the appointment
                                                // changed; on any other status the toast shows the
                                                // server's message and the screen stays open so the
                                                // user can retry.
                                                ChangeAppointmentActivity.this.setResult(RESULT_OK);
                                                ChangeAppointmentActivity.this.finish();
                                            } else {
                                                Toast.makeText(ChangeAppointmentActivity.this, object.optString("msg"), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }.execute();
                                }
                            })
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).show();
                }
                break;
            case R.id.ll_choose_time:
                AppointmentPicker timePicker=new AppointmentPicker(ChangeAppointmentActivity.this);
                // Each offered day is this instant plus whole days, so the current time of day
                // carries over into every entry.
                Long l= Calendar.getInstance().getTime().getTime();
                // rebuild the picker lists so repeated opens don't duplicate entries
                dateArray.clear();
                dateStrArray.clear();
                timeArray.clear();
                // Offers the next six days, i from 1 to 6. The offset 24*3600*1000*i is int
                // arithmetic and peaks at 518,400,000 for i = 6, inside int range. Days 1 and 2
                // get a suffix after the date, which the listener drops by reading only the first
                // ten characters.
                for(int i=1;i<7;i++){
                    dateArray.add(new Date(l+24*3600*1000*i));
                    switch (i){
                        case 0:
                            break;
                        case 1:
                            dateStrArray.add(dateFormat.format(new Date(l+24*3600*1000*i))+"(明天)");
                            break;
                        case 2:
                            dateStrArray.add(dateFormat.format(new Date(l+24*3600*1000*i))+"(后天)");
                            break;
                        default:
                            dateStrArray.add(dateFormat.format(new Date(l+24*3600*1000*i)));
                    }
                }
                timePicker.setLeftArray(dateStrArray);
                // Hour labels "9:00" through "17:00": nine entries, each i from 0 to 8 plus 9.
                for(int i=0;i<9;i++){
                    timeArray.add((i+9)+":00");
                }
                timePicker.setRightArray(timeArray);
                timePicker.setShowRight(false);
                timePicker.setOnTimePickListener(new AppointmentPicker.OnTimeDetailPickListener() {
                    @Override
                    public void onDateTimePicked(String date, String time, int dateIndex, int timeIndex) {
                        selectedDateIndex=dateIndex;
                        selectedTimeIndex=timeIndex;
                        try {
                           // The first ten characters are the yyyy-MM-dd part, so labels with a
                           // suffix still parse.
                           Date d= dateFormat.parse(date.substring(0,10));
                            tvTimeSelected.setText(df2.format(d)+ CalendarUtil.getNumToDayOfWeek(d.getDay()));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        dateStr= date.substring(0,10);
                        // Enables confirm and flags isDateChange, so confirming sends a request
                        // even if the note is unchanged.
                        tvConfirmAppointment.setClickable(true);
                        tvConfirmAppointment.setBackgroundResource(R.color.main_bar_blue);
                        isDateChange=true;
                    }
                });
                timePicker.show();
                break;
        }
    }

    /**
     * Positions of the last pick, written by the picker listener.
     */
    int selectedDateIndex=0,selectedTimeIndex=0;
    ArrayList<String> dateStrArray=new ArrayList<>(),timeArray=new ArrayList<>();
    ArrayList<Date> dateArray=new ArrayList<>();
    /**
     * Date sent with the change, in yyyy-MM-dd form; initView sets it from the stored appointment
     * and each pick replaces it.
     */
    String dateStr="";
}
