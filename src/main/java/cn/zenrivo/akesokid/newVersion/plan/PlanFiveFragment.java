/*
 * Shows one plan step screen whose card button records a daily check-in. The arguments pick the
 * mode: when isFinish is true, the card is disabled and greyed, the comparison block is shown, the
 * module dialog opens and getSource runs. Otherwise the card stays clickable and the block is
 * hidden. A card tap is accepted only when the stored check-in day is before today, and the back
 * arrow returns to the plan list.
 */
package cn.zenrivo.akesokid.newVersion.plan;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.ModuleDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PlanFiveFragment extends Fragment implements View.OnClickListener {

    private View myView;
    private LinearLayout ll_plan_vs;
    private TextView tv_step_now,tv_step_before,tv_cards;
    /**
     * Server id of the plan, taken from the planId argument; stays 0 when no arguments are given.
     */
    private int planId=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView=inflater.inflate(R.layout.fragment_plan_five,null);
        initView();
        return myView;
    }
    private void initView(){
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        ll_plan_vs=(LinearLayout)myView.findViewById(R.id.ll_plan_vs);
        tv_step_now=(TextView)myView.findViewById(R.id.tv_step_now);
        tv_step_before=(TextView)myView.findViewById(R.id.tv_step_before);
        tv_cards=(TextView)myView.findViewById(R.id.tv_cards);
        tv_cards.setOnClickListener(this);
        boolean isFinish=false;
        if(getArguments()!=null){
            isFinish=getArguments().getBoolean("isFinish",false);
            planId=getArguments().getInt("planId",0);
        }
        if(isFinish){
            // setOnClickListener above turns clickability on, so it must be switched off after
            // that call for a finished plan to ignore taps.
            tv_cards.setClickable(false);
            tv_cards.setText(R.string.have_finish);
            tv_cards.setBackgroundColor(getResources().getColor(R.color.gray_line));
            ll_plan_vs.setVisibility(View.VISIBLE);
            ModuleDialog.getInstance().show(getActivity(),"","");
            getSource();
        }else{
            tv_cards.setClickable(true);
            ll_plan_vs.setVisibility(View.GONE);
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cards:
                //判断如果当天做过任务 则不让再打任务
                SharedPreferences sharedPreferences= ZenrivoKidsApplication.getSharedPreferences();
                // With no stored check-in day, this fallback date lies in the past, so the
                // check below passes and the check-in is allowed.
                String lastDayToday=sharedPreferences.getString("health_sign_at", "1970-01-01");
                SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
                Date  date=new Date(System.currentTimeMillis());
                String today=sdf.format(date);
                long currentTime=date.getTime()/1000;
                // Falls back to the current time, so an unparseable stored day makes the first
                // test below fail and the toast is shown.
                long lastTime=currentTime;
                try {
                    lastTime=sdf.parse(lastDayToday).getTime()/1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // The stored day parses to its local midnight, so a same-day entry still passes
                // the time test and the string comparison is what rejects it. A stored day later
                // than today fails the time test.
                if ((date.getTime()/1000)>lastTime&&!today.equals(lastDayToday)){
                    //可以做任务
                    markPlan();
                }else{
                    Toast.makeText(getActivity(), "亲爱的用户，一天只能做一个任务哟", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.iv_back:
                // PlanListFragment pushes each detail screen under the back stack name
                // planListFragment. Popping that name inclusively removes that entry and
                // everything above it, leaving the list on top.
                getFragmentManager().popBackStack("planListFragment", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                break;
        }
    }

    private void markPlan(){}

    private void getSource() {}

}
