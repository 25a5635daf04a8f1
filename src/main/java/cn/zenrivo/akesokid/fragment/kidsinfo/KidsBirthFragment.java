/*
 * Wizard step that picks a birth date and then swaps in KidsHeightFragment. The date is chosen in
 * a DatePicker bounded from 1916 to the current year. It is kept as a date-time string with a
 * fixed +0800 offset, and tapping Next without a date does nothing. Like the other steps, it reads
 * "gender" from the host activity's Intent and writes its own value, "birthday", back there.
 */
package cn.zenrivo.akesokid.fragment.kidsinfo;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.androidpicker.picker.DatePicker;

import java.util.Calendar;

public class KidsBirthFragment extends Fragment implements View.OnClickListener, View.OnTouchListener{
    View myView;
    TextView tv_next;
    TextView tv_birth,tv_age;
    FragmentTransaction ft;
    FragmentManager fm;
    KidsHeightFragment kidsHeightFragment;

    Calendar calendar;

    ImageView iv_avatar;

    /**
     * Empty until a date is picked; both the Next check and the picker's preselection test it.
     */
    String birthday = "";
    String birth = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        myView = inflater.inflate(R.layout.fragment_kidsinfo_birth,null);
        myView.setOnTouchListener(this);
        initView();
        return  myView;
    }

    private void initView(){
        calendar = Calendar.getInstance();
        tv_next = (TextView) myView.findViewById(R.id.tv_next);
        iv_avatar = (ImageView) myView.findViewById(R.id.iv_avatar);
        tv_next.setOnClickListener(this);
        tv_birth = (TextView) myView.findViewById(R.id.tv_birth);
        myView.findViewById(R.id.rl_birth).setOnClickListener(this);
        fm = getFragmentManager();
        if(getActivity().getIntent().getStringExtra("gender").equals("female")){
            iv_avatar.setBackground(getResources().getDrawable(R.drawable.ic_female));
        }else{
            iv_avatar.setBackground(getResources().getDrawable(R.drawable.ic_male));
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.rl_birth:
                onYearMonthDayPicker();
                break;
            case R.id.tv_next:
                // No message is shown when no date has been picked; the step simply stays on this
                // screen.
                if(!birthday.equals("")){
                    getActivity().getIntent().putExtra("birthday", birthday);
                    kidsHeightFragment = new KidsHeightFragment();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.fl_kidsinfo, kidsHeightFragment,"height");
                    ft.addToBackStack("birth");
                    ft.commit();
                }
                break;
        }
    }

    public void onYearMonthDayPicker() {
        DatePicker picker = new DatePicker(getActivity());
        // The Calendar is created once in initView, so the upper year bound is the year when the
        // view was created.
        picker.setRange(1916, calendar.get(Calendar.YEAR));
        if(birthday!=null&&!birthday.equals("")&&!birthday.equals("null")){
            // Reopening the picker after a pick restores that date. For example,
            // "2015-3-7T00:00:00.000+0800" splits on T to "2015-3-7", then on dashes into 2015, 3
            // and 7.
            String date = birthday.split("T")[0].toString();
            picker.setSelectedItem(Integer.valueOf(date.split("-")[0].toString()), Integer.valueOf(date.split("-")[1].toString()), Integer.valueOf(date.split("-")[2].toString()));
        }else{
            // Calendar.MONTH is zero-based, so one is added to give the 1 to 12 month the picker
            // takes.
            picker.setSelectedItem(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1, calendar.get(Calendar.DAY_OF_MONTH));
        }
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                tv_birth.setText(year + "-" + month + "-" + day);
                // The label shows only the date, while the stored value appends midnight with a
                // +0800 offset.
                birthday = year+"-"+month+"-"+day+"T00:00:00.000+0800";
            }
        });
        picker.show();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }



}
