/*
 * Switches one container between a doctor-list fragment and a question fragment through a radio
 * group, and a search button opens SearchActivity. Both fragments are created once in onCreate,
 * and the doctor fragment is added first as the current one. select then hides the current
 * fragment and either shows the chosen one or adds it the first time, so each fragment keeps its
 * state while hidden.
 */
package cn.zenrivo.akesokid.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.databinding.ActivityAskDoctorBinding;
import cn.zenrivo.akesokid.fragment.QuestionFragment;
import cn.zenrivo.akesokid.fragment.SelectDoctorFragment;

/**
 * 通过用户点击展示“医生团队”，“问专家”两个界面;
 * 可通过搜索，来达到不同的效果；
 */

public class AskDoctorActivity extends Activity {

    private ActivityAskDoctorBinding binding;
    private SelectDoctorFragment doctorFragment;
    private QuestionFragment questionFragment;
    /**
     * This tracks which fragment is visible; select hides it before showing the new one and then
     * replaces it.
     */
    private Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_ask_doctor);
        binding.ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        binding.tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AskDoctorActivity.this, SearchActivity.class);
                // The int extra "source" tells SearchActivity where it was opened from.
                intent.putExtra("source", 2);//来自医生界面！
                startActivity(intent);
            }
        });

        binding.rbGroup.setOnCheckedChangeListener(checkChangeListener);
        questionFragment = new QuestionFragment();
        doctorFragment = new SelectDoctorFragment();
        getFragmentManager().beginTransaction().add(R.id.fl_container, doctorFragment).commit();
        // This must match the fragment just added, or the first switch would hide the wrong one.
        currentFragment = doctorFragment;

    }

    private void select(Fragment fg) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // When nothing is current there is nothing to hide, so the chosen fragment is just shown
        // or added.
        if (currentFragment != null) {
            // isAdded separates a fragment already in the container from a new one: the first tap
            // on the question tab adds it, and later taps only show it.
            if (fg.isAdded()) {
                ft.hide(currentFragment).show(fg).commit();
            } else {
                ft.hide(currentFragment).add(R.id.fl_container, fg).commit();
            }
        } else {
            if (fg.isAdded()) {
                ft.show(fg).commit();
            } else {
                ft.add(R.id.fl_container, fg).commit();
            }
        }
        // Updated on every call, so the next switch hides this fragment.
        currentFragment = fg;
    }

    private RadioGroup.OnCheckedChangeListener checkChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            switch (checkedId) {
                case R.id.rbtn_doctor:
                    select(doctorFragment);
                    break;
                case R.id.rbtn_question:
                    select(questionFragment);
                    break;
            }
        }
    };
}
