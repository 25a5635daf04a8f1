/*
 * Shows one appointment that arrives as JSON text and offers the actions its state allows. show()
 * puts the object's text into the "object" extra. onCreate binds the views, and setView() parses
 * that extra back, keeps both the raw JSONObject and its NewAppointment model in fields, and sets
 * the icon, titles and buttons by state. onClick reads the state again to choose between editing,
 * rebooking, cancelling through CancelAppDialog, or leaving. The screen closes after a successful
 * cancel, after rebooking, on back, and when the change screen reports RESULT_OK.
 */
package cn.zenrivo.akesokid.newVersion.newAppointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.Model.NewAppointment;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.LocationActivity;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.dialog.CancelAppDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AppointmentDetailActivity extends Activity implements View.OnClickListener {
    ImageView iv_state;
    TextView tv_state;
    TextView tv_person_info;
    TextView tv_hospital_name;
    TextView tv_time;
    TextView tv_note;
    Button btn_right,btn_left;
    TextView tv_subtitle;
    /**
     * Output format for the shown date: month and day with their literal characters, followed by
     * the weekday text.
     */
    DateFormat df2 = new SimpleDateFormat("MM月dd日");
    /**
     * Input format of appointment_date; a value in any other shape throws ParseException and
     * leaves tv_time unset.
     */
    DateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    /**
     * Raw appointment JSON, kept because the change screen and the cancel dialog take it rather
     * than the model, and because cancelled_reason is read from it directly.
     */
    JSONObject object;
    NewAppointment appointment;

    /**
     * The appointment travels as its JSON text under the "object" key, which setView() parses
     * back.
     */
    public static void show(Activity activity, JSONObject object) {
        Intent intent = new Intent(activity, AppointmentDetailActivity.class);
        intent.putExtra("object", object.toString());
        activity.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_detail);
        initView();
    }

    /**
     * Binds every view before setView() runs, because setView() writes into them right away.
     */
    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        iv_state = (ImageView) findViewById(R.id.iv_state);
        tv_state = (TextView) findViewById(R.id.tv_state);
        tv_person_info = (TextView) findViewById(R.id.tv_person_info);
        tv_hospital_name = (TextView) findViewById(R.id.tv_hospital_name);
        tv_time = (TextView) findViewById(R.id.tv_time);
        tv_note = (TextView) findViewById(R.id.tv_note);
        btn_left=(Button)findViewById(R.id.btn_left);
        btn_right=(Button)findViewById(R.id.btn_right);
        tv_subtitle=(TextView)findViewById(R.id.tv_subtitle);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        setView();
    }

    /**
     * State-dependent content is set here once per creation; if the extra cannot be parsed, the
     * JSONException is only logged and no field or view is filled.
     */
    private void setView() {
        try {
            object = new JSONObject(getIntent().getStringExtra("object"));
            Log.e("ob1",object+"");
            appointment = NewAppointment.fromJsonToModel(object);
            tv_hospital_name.setText(appointment.getMerchant_name());
            tv_note.setText(appointment.getNote());
            tv_person_info.setText(appointment.getChild_name());
            try {
                // date.getDay() gives the weekday as 0 for Sunday through 6 for Saturday, the
                // number handed to CalendarUtil.getNumToDayOfWeek.
                Date date = df1.parse(appointment.getAppointment_date());
                tv_time.setText(df2.format(date) + CalendarUtil.getNumToDayOfWeek(date.getDay()));
            } catch (ParseException e1) {
                e1.printStackTrace();
            }
            String state = appointment.getState();
            // pending: both buttons are shown in gray, left to edit and right to cancel, which
            // onClick maps to the change screen and the cancel dialog.
            if (state.equals("pending")) {
                iv_state.setImageResource(R.drawable.ic_state_normal);
                tv_state.setText("请等待视光机构确认");
                tv_subtitle.setText("我们将在视光结构确认后通知您");
                btn_left.setText(R.string.edit_appointment);
                btn_right.setText(R.string.cancel_appointment);
                btn_left.setVisibility(View.VISIBLE);
                btn_right.setVisibility(View.VISIBLE);
                btn_left.setBackground(getResources().getDrawable(R.drawable.sharp_gray_deep_stroke_with_background));
                btn_right.setBackground(getResources().getDrawable(R.drawable.sharp_gray_deep_stroke_with_background));
                btn_left.setTextColor(getResources().getColor(R.color.text_gray_deep));
                btn_right.setTextColor(getResources().getColor(R.color.text_gray_deep));
            } else if (state.equals("confirmed")) {
                iv_state.setImageResource(R.drawable.ic_state_normal);
                tv_state.setText("视光机构已确认预约");
                tv_subtitle.setText("请在约定时间前往");
                btn_left.setVisibility(View.GONE);
                btn_right.setVisibility(View.VISIBLE);
                btn_right.setText(R.string.cancel_appointment);
                btn_right.setBackground(getResources().getDrawable(R.drawable.sharp_gray_deep_stroke_with_background));
                btn_right.setTextColor(getResources().getColor(R.color.text_gray_deep));
            } else if (state.equals("closed")) {
                iv_state.setImageResource(R.drawable.ic_state_finish);
                tv_state.setText("已关闭");
                btn_right.setVisibility(View.GONE);
                btn_left.setVisibility(View.VISIBLE);
                btn_left.setText("再次预约");
                btn_left.setBackground(getResources().getDrawable(R.drawable.sharp_blue_stroke_appointment_center));
                btn_left.setTextColor(getResources().getColor(R.color.main_bar_blue));
            } else if (state.equals("reached")||state.equals("done")) {
                iv_state.setImageResource(R.drawable.ic_state_finish);
                tv_state.setText(R.string.have_finish);
                tv_subtitle.setText("感谢您的信任与支持");
                btn_right.setVisibility(View.GONE);
                btn_left.setVisibility(View.VISIBLE);
                btn_left.setText("再次预约");
                btn_left.setBackground(getResources().getDrawable(R.drawable.sharp_blue_stroke_appointment_center));
                btn_left.setTextColor(getResources().getColor(R.color.main_bar_blue));
            } else {
                iv_state.setImageResource(R.drawable.ic_state_cancel);
                tv_state.setText(R.string.finish_before);
                tv_subtitle.setText(getString(R.string.cancel_result_colon)+object.optString("cancelled_reason"));
                btn_right.setVisibility(View.GONE);
                btn_left.setVisibility(View.VISIBLE);
                btn_left.setText("再次预约");
                btn_left.setBackground(getResources().getDrawable(R.drawable.sharp_blue_stroke_appointment_center));
                btn_left.setTextColor(getResources().getColor(R.color.main_bar_blue));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
    public void onClick(View v) {
        // The state is read again here so each button's action matches the labels setView() chose:
        // left edits while pending and rebooks otherwise.
        String state = appointment.getState();
        switch (v.getId()) {
            case R.id.btn_left: {
                if(state.equals("pending")){
                    ChangeAppointmentActivity.show(this, object);
                }else{
                    // Rebooking starts over from location selection and closes this screen, so
                    // back does not return to the old appointment.
                    LocationActivity.show(this);
                    finish();
                }

            }
            break;
            case R.id.btn_right: {
                // Mirrors setView(): the right button is only visible in these two states.
                if (state.equals("confirmed")||state.equals("pending")) {
                    CancelAppDialog dialog = new CancelAppDialog(this);
                    // The dialog works by the appointment's server id; optInt returns 0 when "id"
                    // is missing.
                    dialog.setOrderId(object.optInt("id"));
                    dialog.setOnCancelSuccessListener(new CancelAppDialog.OnCancelSuccessListener() {
                        @Override
                        public void onSuccess() {
                            // After a successful cancel the shown details are out of date, so the
                            // screen closes.
                            finish();
                        }
                    });
                    dialog.show();
                }
            }
            break;
            case R.id.iv_back: {
                finish();
            }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request ChangeAppointmentActivity.Change closes this screen; every
        // other result is ignored.
        if (resultCode == RESULT_OK && requestCode == ChangeAppointmentActivity.Change) {
            finish();
        }
    }
}
