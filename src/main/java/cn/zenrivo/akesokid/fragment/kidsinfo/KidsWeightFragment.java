/*
 * One step of the child-profile form, choosing weight on a ruler view that runs from 20 to 150.
 * Each value change updates the shown number and mWeight. Next writes the truncated weight to the
 * host intent as the "weight" int extra. It then replaces the container with KidsLocationFragment
 * and puts the transaction on the back stack. The avatar icon follows the gender extra.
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
import cn.zenrivo.akesokid.constant.ScaleRuler.ScaleRulerView;

public class KidsWeightFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {
    View myView;
    ImageView iv_avatar;
    TextView tv_next;
    TextView tv_weight;
    FragmentManager fm;
    FragmentTransaction ft;
    KidsLocationFragment kidsLocationFragment;
    ScaleRulerView mWeightWheelView;

    /**
     * Starts at the minimum; the fraction is dropped for display and storage, so 35.8 shows and is
     * sent as 35.
     */
    private float mWeight = 20;

    private float mMaxWeight = 150;
    private float mMinWeight = 20;

    @Override
    public View onCreateView(LayoutInflater inflater, @android.support.annotation.Nullable ViewGroup container, @android.support.annotation.Nullable Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_kidsinfo_weight, null);
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    private void initView() {

        iv_avatar = (ImageView)myView.findViewById(R.id.iv_avatar);
        tv_next = (TextView)myView.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_weight = (TextView)myView.findViewById(R.id.tv_user_weight_value);
        tv_weight.setText(""+(int)mWeight);
        fm = getFragmentManager();
        mWeightWheelView = (ScaleRulerView)myView.findViewById(R.id.scaleWheelView_weight);
        // Arguments are the current, maximum and minimum values, in that order.
        mWeightWheelView.initViewParam(mWeight,mMaxWeight,mMinWeight);

        mWeightWheelView.setValueChangeListener(new ScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                tv_weight.setText(""+(int)value);
                mWeight = value;
            }
        });


        // The gender extra must be present; any value other than "female" shows the male icon.
        if(getActivity().getIntent().getStringExtra("gender").equals("female")) {
            iv_avatar.setBackground(getResources().getDrawable(R.drawable.ic_female));
        } else {
            iv_avatar.setBackground(getResources().getDrawable(R.drawable.ic_male));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_next:
                // The (int) cast truncates rather than rounds.
                getActivity().getIntent().putExtra("weight",(int)mWeight);
                kidsLocationFragment = new KidsLocationFragment();
                ft = fm.beginTransaction();
                ft.replace(R.id.fl_kidsinfo,kidsLocationFragment,"location");
                ft.addToBackStack("weight");
                ft.commit();
                break;
        }
    }

    /**
     * Returning true consumes touches on the root view, so they are not passed on to views behind
     * this fragment.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {return true;}
}
