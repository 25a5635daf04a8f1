/*
 * Wizard step that reads a height from a ScaleRulerView and then pushes KidsWeightFragment. The
 * ruler is set up to start at 120 within a range of 50 to 220. Each value change updates both the
 * label and mHeight, and Next stores mHeight as the int extra "height" on the host activity's
 * Intent. The gender extra from the earlier step chooses the placeholder avatar drawable.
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

public class KidsHeightFragment extends Fragment implements View.OnClickListener, View.OnTouchListener{

   View myView;
    TextView tv_next;
    FragmentTransaction ft;
    FragmentManager fm;
    KidsWeightFragment kidsWeightFragment;
    KidsLocationFragment kidsLocationFragment;

    //身高显示
    TextView tv_height;
    ScaleRulerView mHeightWheelView;
    /**
     * Starting value shown before the ruler is touched; Next stores it unchanged if the user never
     * scrolls.
     */
    private float mHeight = 120f;
    private float mMaxHeight = 220.0f;
    private float mMinHeight = 50.0f;

    ImageView iv_avatar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        myView = inflater.inflate(R.layout.fragment_kidsinfo_height,null);
        myView.setOnTouchListener(this);
        initView();
        return  myView;
    }

    private void initView(){
        iv_avatar = (ImageView) myView.findViewById(R.id.iv_avatar);
        tv_next = (TextView) myView.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        tv_height = (TextView) myView.findViewById(R.id.tv_user_height_value);
        // The label shows the height truncated to an integer, so 120.0 is shown as 120.
        tv_height.setText("" + (int) mHeight);
        fm = getFragmentManager();
        mHeightWheelView = (ScaleRulerView) myView.findViewById(R.id.scaleWheelView_height);
        // Arguments are passed in the order current, maximum, minimum.
        mHeightWheelView.initViewParam(mHeight, mMaxHeight, mMinHeight);
        mHeightWheelView.setValueChangeListener(new ScaleRulerView.OnValueChangeListener() {
            @Override
            public void onValueChange(float value) {
                tv_height.setText("" + (int) value);
                // Only the raw float is kept here; truncation happens when the value is displayed
                // and when it is saved.
                mHeight = value;
            }
        });
        if(getActivity().getIntent().getStringExtra("gender").equals("female")){
            iv_avatar.setBackground(getResources().getDrawable(R.drawable.ic_female));
        }else{
            iv_avatar.setBackground(getResources().getDrawable(R.drawable.ic_male));
        }
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.tv_next:
                    // The (int) cast truncates toward zero, so 123.8 is saved as 123, matching the
                    // label. This step makes no further check, so any ruler value moves on.
                    getActivity().getIntent().putExtra("height", (int)mHeight);
                    kidsWeightFragment = new KidsWeightFragment();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.fl_kidsinfo, kidsWeightFragment,"weight");
                    ft.addToBackStack("height");
                    ft.commit();
                break;
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }

}
