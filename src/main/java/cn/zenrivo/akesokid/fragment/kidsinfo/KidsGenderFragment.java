/*
 * First step of the kids-info wizard. The user taps one of two gender tiles, and Next stores the
 * choice as the "gender" extra on the host activity's Intent, then replaces the container with
 * KidsAvatarFragment. The later steps read that extra when they build their views, so it has to be
 * set here before they are shown.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;

public class KidsGenderFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {

    View myView;
    TextView tv_next;
    FragmentTransaction ft;
    FragmentManager fm;
    KidsAvatarFragment kidsAvatarFragment;

    LinearLayout ll_female,ll_male;

    String gender = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        myView = inflater.inflate(R.layout.fragment_kidsinfo_gender,null);
        myView.setOnTouchListener(this);
        initView();
        return  myView;
    }

    private void initView(){
        tv_next = (TextView) myView.findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);

        ll_female = (LinearLayout) myView.findViewById(R.id.ll_female);
        ll_male = (LinearLayout) myView.findViewById(R.id.ll_male);

        // Both tiles start dimmed at half opacity; a tap brings the chosen one to full opacity.
        ll_female.setAlpha(0.5f);
        ll_male.setAlpha(0.5f);
        ll_female.setOnClickListener(this);
        ll_male.setOnClickListener(this);
        fm = getFragmentManager();
    }

    /**
     * Dims both tiles so that, after each tap, exactly one of them is highlighted.
     */
    private void reset(){
        ll_female.setAlpha(0.5f);
        ll_male.setAlpha(0.5f);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.ll_female:
                reset();
                ll_female.setAlpha(1.0f);
                gender = "female";
                break;
            case R.id.ll_male:
                reset();
                ll_male.setAlpha(1.0f);
                gender = "male";
                break;
            case R.id.tv_next:
                // gender keeps its initial empty value until a tile is tapped; in that case a
                // toast asks for a gender instead of moving on.
                if(gender ==""){
                    Toast.makeText(getActivity(),"请选择孩子的性别",0).show();
                }else{
                    getActivity().getIntent().putExtra("gender", gender);
                    kidsAvatarFragment = new KidsAvatarFragment();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.fl_kidsinfo, kidsAvatarFragment,"avatar");
                    // The back-stack entry lets Back return to this selection with the previous
                    // step's view rebuilt.
                    ft.addToBackStack("gender");
                    ft.commit();
                }
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }

}
