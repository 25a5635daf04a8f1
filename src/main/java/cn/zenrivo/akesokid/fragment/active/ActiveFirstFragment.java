/*
 * Shows the first page of the activation flow inside the host's fl_active container and offers two
 * exits. Next swaps in ActiveThirdFragment, the device-scanning page, and keeps this page on the
 * back stack. Skip leaves the flow for NewIndexActivity and closes the host activity. The root
 * view keeps touches for itself.
 */
package cn.zenrivo.akesokid.fragment.active;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;

import com.github.mikephil.charting.charts.RadarChart;

public class ActiveFirstFragment extends Fragment implements View.OnClickListener,View.OnTouchListener{

    RadarChart mChart;
    Typeface tf;
    View myView;
    ActiveThirdFragment activeThirdFragment;
    FragmentManager fm;
    FragmentTransaction ft;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_active_first,null);
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    private void initView() {
        // fm is kept because onClick needs it later to start the page transaction.
        fm = getFragmentManager();
        myView.findViewById(R.id.tv_skip).setOnClickListener(this);
        myView.findViewById(R.id.tv_next).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next://下一页
                activeThirdFragment = new ActiveThirdFragment();
                ft = fm.beginTransaction();
                ft.replace(R.id.fl_active,activeThirdFragment,"active_third");
                // Recording the swap lets the Back key bring this page back instead of leaving the
                // activity.
                ft.addToBackStack("active_first");
                ft.commit();
                break;
            case R.id.tv_skip://跳过
                NewIndexActivity.show(getActivity());
                getActivity().finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
