/*
 * One step of the child-profile form, collecting a rating for each eye of each parent. Tapping one
 * of the four text views opens a picker of four stage labels. The picked index is stored in
 * intArray and the label is shown. Next checks that all four fields have been filled, writes the
 * indexes to the host intent as father_od, father_os, mother_od and mother_os int extras, and
 * swaps in KidsBirthFragment on the back stack.
 */
package cn.zenrivo.akesokid.fragment.kidsinfo;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.androidpicker.picker.CalculatePicker;

public class KidsParentsEyeSightFragment extends Fragment implements View.OnClickListener{
    private TextView rightFatherText;
    private TextView leftFatherText;
    private TextView rightMotherText;
    private TextView leftMotherText;
    FragmentManager fm;
    FragmentTransaction ft;
    View parentsEyeSightView;
    private  KidsBirthFragment kidsBirthFragment;
    /**
     * Slots are father right, father left, mother right, mother left; each holds a stage index and
     * starts at 0 until picked.
     */
    private int[] intArray = {0,0,0,0};

    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        parentsEyeSightView = inflater.inflate(R.layout.fragment_kidsinfo_parents_eyesight,null);
        parentsEyeSightView.setOnClickListener(this);
        initView();
        return parentsEyeSightView; 
    }

    private void initView() {
        parentsEyeSightView.findViewById(R.id.tv_parents_eyesight_next).setOnClickListener(this);
        fm  = getFragmentManager();
        rightFatherText = (TextView)parentsEyeSightView.findViewById(R.id.tv_father_right_addChild);
        leftFatherText = (TextView)parentsEyeSightView.findViewById(R.id.tv_father_Left_addChild);
        rightMotherText = (TextView)parentsEyeSightView.findViewById(R.id.tv_mother_right_addChild);
        leftMotherText = (TextView)parentsEyeSightView.findViewById(R.id.tv_mother_Left_addChild);
        rightFatherText.setOnClickListener(this);
        leftFatherText.setOnClickListener(this);
        rightMotherText.setOnClickListener(this);
        leftMotherText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_parents_eyesight_next:
                // A picked field reads as the od/os label plus "：" and the stage name, so its
                // length is over one; a field with one character or none counts as unfilled.
                if ( rightFatherText.getText().length() > 1 && leftFatherText.getText().length() > 1 && rightMotherText.getText().length() > 1 && leftMotherText.getText().length() > 1) {
                    getActivity().getIntent().putExtra("father_od",intArray[0]);
                    getActivity().getIntent().putExtra("father_os",intArray[1]);
                    getActivity().getIntent().putExtra("mother_od",intArray[2]);
                    getActivity().getIntent().putExtra("mother_os",intArray[3]);
                    kidsBirthFragment = new KidsBirthFragment();
                    ft = fm.beginTransaction();
                    ft.replace(R.id.fl_kidsinfo,kidsBirthFragment,"birth");
                    // Putting the transaction on the back stack lets back return to this step,
                    // where the text views are rebuilt from the layout.
                    ft.addToBackStack("parentsEye");
                    ft.commit();
                } else {
                    Toast.makeText(getActivity(),"请将信息填写完整", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_father_right_addChild:
                optionJsonString(0);
                break;
            case R.id.tv_father_Left_addChild:
                optionJsonString(1);
                break;
            case R.id.tv_mother_right_addChild:
                optionJsonString(2);
                break;
            case R.id.tv_mother_Left_addChild:
                optionJsonString(3);
                break;
        }
    }


    /**
     * position, 0 to 3, picks both the intArray slot and the text view to update, in the same
     * order as intArray.
     */
    protected void optionJsonString(final int position) {


        // The order here sets what the stored numbers mean: no, less, center, more.
        String[] stages = {getString(R.string.all_no),getString(R.string.all_less),getString(R.string.all_center),getString(R.string.all_more)};
        CalculatePicker calculatePicker = new CalculatePicker(getActivity(),stages);
        calculatePicker.setOnCalculatePickListener(new CalculatePicker.OnCalculatePickListener() {
            @Override
            public void onCalculatePickListener(String str, int index) {
                // The index the picker reports is stored unchanged, and picking again overwrites
                // it.
                intArray[position] = index;
                switch (position){
                    case 0:
                        rightFatherText.setText(getString(R.string.od)+"："+""+str);
                        break;
                    case 1:
                        leftFatherText.setText(getString(R.string.os)+"："+""+str);
                        break;
                    case 2:
                        rightMotherText.setText(getString(R.string.od)+"："+""+str);
                        break;
                    case 3:
                        leftMotherText.setText(getString(R.string.os)+"："+""+str);
                        break;
                }
            }
        });
        calculatePicker.show();
    }
}
