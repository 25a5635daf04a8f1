/*
 * Collects a child's booking details for the institution passed in as "show_model", sends a
 * verification code to the entered phone, and submits the booking. onViewCreated wires the click
 * handlers, the input filters on the name, the sex radio group and the three ranges used by the
 * time picker. onClick routes back, submit, time picking and code sending. Submit checks the
 * fields in a fixed order and shows only the first failing message. On success it raises a counter
 * stored under "red_appoint_num", posts an event and adds a success fragment that carries the
 * entered details. TimeCount keeps the code button disabled for sixty seconds after each sent
 * code.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.androidpicker.picker.SelectDayPicker;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.newVersion.appointment.data.GetAppointmentCode;
import cn.zenrivo.akesokid.newVersion.appointment.data.PostAppointments;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class AppointmentInforFragment extends Fragment implements View.OnClickListener {
    private View myView;
    private EditText et_appoint_phone, et_appoint_test, et_appoint_name, et_appoint_age;
    private TextView tv_appoint_time,tv_test_send;
    private RadioGroup rg_appointment_sex;
    /**
     * Filled only from the arguments; it supplies the institution id for submission and the title
     * and address shown on screen and passed on.
     */
    private MechanisModel model;
    /**
     * Stays empty until a radio button is checked, and submit rejects an empty value. The checked
     * button sets "male" or "female".
     */
    private String sex="";
    /**
     * One countdown instance, reused for every code request.
     */
    private TimeCount time;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_appointment_infor, null);

        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.tv_appoint_time).setOnClickListener(this);
        myView.findViewById(R.id.tv_appoint_sure).setOnClickListener(this);
        et_appoint_phone = (EditText) myView.findViewById(R.id.et_appoint_phone);
        et_appoint_test = (EditText) myView.findViewById(R.id.et_appoint_test);
        et_appoint_name = (EditText) myView.findViewById(R.id.et_appoint_name);
        et_appoint_age = (EditText) myView.findViewById(R.id.et_appoint_age);
        tv_appoint_time = (TextView) myView.findViewById(R.id.tv_appoint_time);
        // Order matters: the space filter calls setFilters and replaces all filters, while the
        // punctuation filter appends to them. Swapping the calls would drop the punctuation
        // filter.
        setEditTextInhibitInputSpace(et_appoint_name);
        setEditTextInhibitInputSpeChat(et_appoint_name);
        // Counts down sixty seconds in total and ticks once per second.
        time=new TimeCount(60000,1000);
        tv_test_send=(TextView)myView.findViewById(R.id.tv_test_send);
        tv_test_send.setOnClickListener(this);
        rg_appointment_sex=(RadioGroup)myView.findViewById(R.id.rg_appointment_sex);
        rg_appointment_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rg_appointment_sex_boy:
                        sex="male";
                        break;
                    case R.id.rg_appointment_sex_girl:
                        sex="female";
                        break;
                }
            }
        });
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cl = Calendar.getInstance();
        Date date;
        // Current time in milliseconds; each selectable day is an offset from it.
        Long firstTime = cl.getTimeInMillis();
        // selectable days: from two to thirty-one days after today
        listFirst=new ArrayList<String>();
        for(long i=2;i<32;i++){
            // 86400000 is one day in milliseconds, and the loop variable is a long so the product
            // is done in long arithmetic. For i = 2 the date is now plus 172800000 ms, formatted
            // as yyyy-MM-dd.
            date=new Date(firstTime+(i*86400000));
            listFirst.add(sdf.format(date));
        }
        // Hours offered by the picker, 09 through 16.
        listSecond=new ArrayList<String>();
        listSecond.add("09");
        listSecond.add("10");
        listSecond.add("11");
        listSecond.add("12");
        listSecond.add("13");
        listSecond.add("14");
        listSecond.add("15");
        listSecond.add("16");
        // Minutes offered in ten-minute steps, 00 through 50.
        listThird=new ArrayList<String>();
        listThird.add("00");
        listThird.add("10");
        listThird.add("20");
        listThird.add("30");
        listThird.add("40");
        listThird.add("50");

        TextView tv_appoint_name=(TextView)myView.findViewById(R.id.tv_appoint_name);
        TextView tv_appoint_type=(TextView)myView.findViewById(R.id.tv_appoint_type);
        TextView tv_appoint_place=(TextView)myView.findViewById(R.id.tv_appoint_place);
        Bundle bundle=getArguments();
        if(bundle!=null){
            // Runs only when arguments exist; the Parcelable under "show_model" feeds the three
            // header texts.
            model=bundle.getParcelable("show_model");
            tv_appoint_name.setText(model.getTitle());
            // Joins the category name, a localized label and the appointment count, with fixed
            // spaces between them.
            tv_appoint_type.setText(model.getCate_name()+"    "+getString(R.string.appoint_number)+"  "+model.getAppointments_count());
            tv_appoint_place.setText(model.getAddress());
        }

    }

    /**
     * The three picker columns, filled in onViewCreated and passed to
     * SelectDayPicker.setRangeArray on each time tap.
     */
    private ArrayList<String> listFirst;
    private ArrayList<String> listSecond;
    private ArrayList<String> listThird;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Pops back when this screen was added to a back stack. Otherwise it is the
                // activity's first screen, so the whole activity is closed.
                if (getFragmentManager().getBackStackEntryCount() > 0) {
                    getFragmentManager().popBackStack();
                }else{
                    getActivity().finish();
                }
                break;
            case R.id.tv_appoint_sure:
                // Only the length is checked, so any 11 or more characters pass as a phone number.
                // The checks run phone, code, name, sex, age, time, and only the first failure is
                // shown.
                if(et_appoint_phone.getText().toString().length()<11){
                    Toast.makeText(getActivity(),R.string.please_correct_tel,Toast.LENGTH_SHORT).show();
                }else if(et_appoint_test.getText().toString().length()<1){
                    Toast.makeText(getActivity(),R.string.please_correct_code,Toast.LENGTH_SHORT).show();
                }else if (et_appoint_name.getText().toString().length()<1){
                    Toast.makeText(getActivity(),R.string.please_correct_child_name,Toast.LENGTH_SHORT).show();
                }else if(sex.length()<1){
                    Toast.makeText(getActivity(),R.string.please_correct_child_sex,Toast.LENGTH_SHORT).show();
                }else if(et_appoint_age.getText().toString().length()<1){
                    Toast.makeText(getActivity(),R.string.please_correct_child_age,Toast.LENGTH_SHORT).show();
                }else if (tv_appoint_time.getText().toString().length()<1){
                    Toast.makeText(getActivity(),R.string.please_correct_time,Toast.LENGTH_SHORT).show();
                }else{
                    // The progress dialog is shown before the request and dismissed in both reply
                    // branches.
                    ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.appoint_commit));
                    // Argument order: institution id, user id, phone, child name, sex, age, chosen
                    // time text, verification code.
                    new PostAppointments(model.getId()+"", ZenrivoKidsApplication.getApp().getUserInfo().getId()+"",et_appoint_phone.getText().toString(), et_appoint_name.getText().toString(),sex,et_appoint_age.getText().toString(),tv_appoint_time.getText().toString(),et_appoint_test.getText().toString()){
                        @Override
                        protected void onPostExecute(JSONObject jsonObject) {
                            super.onPostExecute(jsonObject);
                            if(jsonObject.optInt("status")==200){
                                // Reads the stored count with a default of 0 and writes it back
                                // one higher. For example, 2 becomes 3, and apply() saves it
                                // asynchronously.
                                int num=ZenrivoKidsApplication.getSharedPreferences().getInt("red_appoint_num",0);
                                num++;
                                ZenrivoKidsApplication.getSharedPreferences().edit()
                                        .putInt("red_appoint_num",num)
                                        .apply();
                                // The event carries no payload; listeners react to the changed
                                // stored count.
                                EventManager.getInstance().post(Config.Event.EVENT_RED_APPOINT_NUMBER_CHAGE,null);
                                ModuleDialog.getInstance().dismiss();
                                AppointSubmitSuccessFragment as=new AppointSubmitSuccessFragment();
                                Bundle bundle=new Bundle();
                                bundle.putString("selectName",et_appoint_name.getText().toString());
                                bundle.putString("selectTel",et_appoint_phone.getText().toString());
                                bundle.putString("selectTime",tv_appoint_time.getText().toString());
                                bundle.putString("selectHospital",model.getTitle());
                                bundle.putString("selectLocation",model.getAddress());
                                as.setArguments(bundle);
                                // The reply can arrive after the fragment has been detached, and
                                // getFragmentManager is not usable then, so the transaction runs
                                // only while the fragment is added.
                                if(isAdded()){
                                    // add keeps this form under the success screen, so going back
                                    // returns to it. commitAllowingStateLoss avoids an exception
                                    // when the activity has already saved its state.
                                    getFragmentManager()
                                            .beginTransaction()
                                            .add(R.id.fl_appoint,as,"appointSubmitSuccessFragment")
                                            .addToBackStack("appointmentInforFragment")
                                            .commitAllowingStateLoss();
                                }

                            }else{
                                ModuleDialog.getInstance().dismiss();
                                // On failure, the server's message text is shown as is.
                                Toast.makeText(getActivity(),jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }
                break;
            case R.id.tv_appoint_time:
                // A new picker is built on every tap from the same three lists.
                SelectDayPicker dayPicker = new SelectDayPicker(getActivity());
                dayPicker.setRangeArray(listFirst,listSecond,listThird);
                dayPicker.setOnSelectDayPickListener(new SelectDayPicker.OnSelectDayPickerListener(){
                    @Override
                    public void onDatePicked(String month, String day, String hour) {
                        // The three picked strings are joined as first value, two spaces, second
                        // value, a colon, then the third value. Submit only requires this text to
                        // be non-empty.
                        tv_appoint_time.setText(month + "  " + day + ":" + hour);
                    }
                });
                dayPicker.show();
                break;
            case R.id.tv_test_send:
                // Uses the same length-only phone rule as submit.
                if(et_appoint_phone.getText().toString().length()<11){
                    Toast.makeText(getActivity(),R.string.please_correct_tel,Toast.LENGTH_SHORT).show();
                }else{
                    // Disabled at once so that repeated taps cannot send several requests while
                    // one is in flight.
                    tv_test_send.setClickable(false);
                    new GetAppointmentCode(et_appoint_phone.getText().toString()){
                        @Override
                        protected void onPostExecute(JSONObject jsonObject) {
                            super.onPostExecute(jsonObject);
                            if(jsonObject.optInt("status")==200){
                                // On success the countdown keeps the button disabled. On failure
                                // it is re-enabled straight away so the user can retry.
                                time.start();
                            }else{
                                tv_test_send.setClickable(true);
                                Toast.makeText(getActivity(),jsonObject.optString("message"),Toast.LENGTH_SHORT).show();
                            }
                        }
                    }.execute();
                }
                break;
        }
    }
    /**
     * Replaces every filter on the field with one that drops input whose whole inserted text is a
     * single space. Typing a space is blocked, but pasting "a b" passes because that source is not
     * exactly " ".
     */
    public static void setEditTextInhibitInputSpace(EditText editText){
        InputFilter filter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                if (source.equals(" "))
                    return "";
                return null;
            }
        };
        editText.setFilters(new InputFilter[] { filter });
    }
    /**
     * Adds a filter that rejects any insertion containing a listed ASCII or full-width punctuation
     * character, keeping the filters already on the field.
     */
    public static void setEditTextInhibitInputSpeChat(EditText editText){
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The pattern is compiled again on every keystroke or paste.
                String regEx="[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
                Pattern p=Pattern.compile(regEx);
                Matcher m=p.matcher(source.toString());
                // A match anywhere drops the whole inserted chunk. For example, pasting "Tom!"
                // inserts nothing, not just "Tom". Returning null accepts the input unchanged.
                if(m.find()){return "";}
                return null;
            }
        };
        // keep filters already set on the field
        InputFilter[] oldFilters = editText.getFilters();
        InputFilter[] newFilters = Arrays.copyOf(oldFilters, oldFilters.length + 1);
        newFilters[oldFilters.length] = filter;
        editText.setFilters(newFilters);
    }
    /**
     * An inner class, so it can reach the fragment's button and isAdded.
     */
    class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            // The timer keeps running after the fragment is detached, so the views are touched
            // only while it is still added.
            if(isAdded()){
                tv_test_send.setText(R.string.get_code);
                tv_test_send.setClickable(true);
                tv_test_send.setBackgroundResource(R.drawable.shape_blue_one);
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            if(isAdded()){
                tv_test_send.setBackgroundResource(R.drawable.shape_gray_one);
                tv_test_send.setClickable(false);
                // Integer division gives whole seconds; 42500 ms left shows 42 followed by the
                // localized seconds suffix.
                tv_test_send.setText(millisUntilFinished / 1000 + getString(R.string.space_second));
            }
        }
    }
}
