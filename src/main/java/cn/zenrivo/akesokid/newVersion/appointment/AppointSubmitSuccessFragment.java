/*
 * Shows the details of a just-submitted appointment taken from the fragment arguments, with two
 * ways out: close the activity or open the list of the user's appointments. The time arrives as
 * text in one pattern and is parsed and rewritten into a display pattern.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 预约提交成功界面
 */

public class AppointSubmitSuccessFragment extends Fragment implements View.OnClickListener{
    private TextView tv_submit_name;
    private TextView tv_submit_tel;
    private TextView tv_submit_time;
    private TextView tv_submit_hospital;
    private TextView tv_submit_location;
    /**
     * The incoming "selectTime" string must follow this pattern; parsing uses the device's default
     * time zone and locale.
     */
    SimpleDateFormat formatNormal = new SimpleDateFormat("yyyy-MM-dd HH:mm" );
    /**
     * Display pattern with year, month and day markers and three spaces before the hour and
     * minute.
     */
    SimpleDateFormat formatShow = new SimpleDateFormat("yyyy年MM月dd日   HH:mm");
    private View myView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_appointment_submit_success,null);
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myView.findViewById(R.id.tv_appoint_sure).setOnClickListener(this);
        myView.findViewById(R.id.tv_appoint_look).setOnClickListener(this);
        tv_submit_name = (TextView) myView.findViewById(R.id.tv_submit_name);
        tv_submit_tel = (TextView) myView.findViewById(R.id.tv_submit_tel);
        tv_submit_time = (TextView) myView.findViewById(R.id.tv_submit_time);
        tv_submit_hospital = (TextView) myView.findViewById(R.id.tv_submit_hospital);
        tv_submit_location = (TextView) myView.findViewById(R.id.tv_submit_location);
        Bundle bundle = getArguments();
        // With no arguments, every text view keeps whatever the layout gives it.
        if(bundle!=null){
            tv_submit_name.setText(bundle.getString("selectName",""));
            tv_submit_tel.setText(bundle.getString("selectTel",""));
            // Stays empty when the time is missing or does not match the input pattern, so the
            // time row is then blank.
            String str = "";
            try {
                Date date = formatNormal.parse(bundle.getString("selectTime",""));
                str = formatShow.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_submit_time.setText(str);
            tv_submit_hospital.setText(bundle.getString("selectHospital",""));
            tv_submit_location.setText(bundle.getString("selectLocation",""));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_appoint_sure:
                // Confirming closes the whole activity rather than stepping back through the
                // booking screens.
                getActivity().finish();
                break;
            case R.id.tv_appoint_look:
                // Either branch adds a new list screen over this one under the back-stack name
                // "appointListFragment", so back returns here.
                if(getFragmentManager().getBackStackEntryCount()>1){
                    AppointMyListFragment appointMyListFragment = new AppointMyListFragment();
                    getFragmentManager().beginTransaction().add(R.id.fl_appoint,appointMyListFragment,"appointMyListFragment").addToBackStack("appointListFragment").commit();
                }else {
                    AppointMyListFragment appointMyListFragment = new AppointMyListFragment();
                    getFragmentManager().beginTransaction().add(R.id.fl_appoint,appointMyListFragment,"appointMyListFragment").addToBackStack("appointListFragment").commit();
                }
                break;
        }
    }
}
