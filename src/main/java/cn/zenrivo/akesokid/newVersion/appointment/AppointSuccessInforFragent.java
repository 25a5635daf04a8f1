/*
 * Shows one confirmed appointment passed in as a parcelled model, and starts its cancellation. The
 * cancel control uses the time left until the appointment to choose which of two cancel screen
 * variants to open. It passes the appointment id and sets this screen as the target.
 */
package cn.zenrivo.akesokid.newVersion.appointment;

import android.app.Fragment;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrivo.akesokid.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 预约成功的信息页面
 */

public class AppointSuccessInforFragent extends Fragment implements View.OnClickListener{
    private View myView;
    /**
     * Set only when arguments are present; the cancel handler reads its date and id.
     */
    private MyAppointmentModel model;
    private TextView tv_success_test ;
    private TextView tv_success_child_name ;
    private TextView tv_success_phone ;
    private TextView tv_success_date ;
    private TextView tv_success_organization_name ;
    private TextView tv_success_address ;
    SimpleDateFormat formatNormal = new SimpleDateFormat("yyyy-MM-dd HH:mm" );
    /**
     * Display form with year, month and day markers and a single space before the time.
     */
    SimpleDateFormat formatShow = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_appointment_infor_success,null);
        return myView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.tv_cancel_order).setOnClickListener(this);
        tv_success_test = (TextView) myView.findViewById(R.id.tv_success_test);
        tv_success_child_name = (TextView) myView.findViewById(R.id.tv_success_child_name);
        tv_success_phone = (TextView) myView.findViewById(R.id.tv_success_phone);
        tv_success_date = (TextView) myView.findViewById(R.id.tv_success_date);
        tv_success_organization_name = (TextView) myView.findViewById(R.id.tv_success_organization_name);
        tv_success_address = (TextView) myView.findViewById(R.id.tv_success_address);
        // All fields come from the "show_model" parcelable placed by the list screen. The date is
        // rewritten for display and left blank if it does not match the input pattern.
        if(getArguments()!=null){
            model = (MyAppointmentModel) getArguments().getParcelable("show_model");
            tv_success_test.setText(model.getCode());
            tv_success_child_name.setText(model.getChild_name());
            tv_success_phone.setText(model.getPhone());
            tv_success_organization_name.setText(model.getOrganization_title());
            tv_success_address.setText(model.getOrganization_address());
            String str = "";
            try {
                Date date = formatNormal.parse(model.getDate());
                str = formatShow.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            tv_success_date.setText(str);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                getFragmentManager().popBackStack();
                break;
            case R.id.tv_cancel_order:
                // Ends up as the milliseconds from now until the appointment, with the date parsed
                // in the device's default time zone.
                long timeStap = 0;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm" );
                try {
                    Date dateStap = format.parse(model.getDate());
                    timeStap = dateStap.getTime();
                    long nowTime = System.currentTimeMillis();
                    Log.e("test",timeStap+"");
                    Log.e("test",nowTime+"");
                    // Example: an appointment 30 hours ahead gives 108,000,000 ms, which is at
                    // least DAY_IN_MILLIS of 86,400,000, so show type 5 is used. One 2 hours ahead
                    // gives 7,200,000 and show type 4, and a past one is negative and also gets 4.
                    timeStap = timeStap-nowTime;
                } catch (ParseException e) {
                    e.printStackTrace();
                    // An unparsable date counts as exactly one day away, which falls into the show
                    // type 5 branch.
                    timeStap = DateUtils.DAY_IN_MILLIS;
                }
                // The one-day boundary is inclusive: exactly 24 hours ahead still selects show
                // type 5.
                if(timeStap>=DateUtils.DAY_IN_MILLIS){
                    Bundle bundle = new Bundle();
                    bundle.putInt("showType",5);
                    bundle.putString("pid",model.getMid());
                    CancelAppointFragment cancelAppointFragment = new CancelAppointFragment();
                    cancelAppointFragment.setArguments(bundle);
                    // Request code 10 is the same code the list screen gives its cancel screen.
                    cancelAppointFragment.setTargetFragment(AppointSuccessInforFragent.this,10);
                    getFragmentManager().beginTransaction().add(R.id.fl_appoint,cancelAppointFragment,"cancelAppointFragment").addToBackStack("appointSuccessInforFragent").commit();
                }else {
                    Bundle bundle = new Bundle();
                    bundle.putInt("showType",4);
                    bundle.putString("pid",model.getMid());
                    CancelAppointFragment cancelAppointFragment = new CancelAppointFragment();
                    cancelAppointFragment.setArguments(bundle);
                    cancelAppointFragment.setTargetFragment(AppointSuccessInforFragent.this,10);
                    getFragmentManager().beginTransaction().add(R.id.fl_appoint,cancelAppointFragment,"cancelAppointFragment").addToBackStack("appointSuccessInforFragent").commit();
                }
                break;
        }
    }
}
