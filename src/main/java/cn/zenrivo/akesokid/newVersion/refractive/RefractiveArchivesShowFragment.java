/*
 * Shows one child's eye examination record: a profile header built from the application's current
 * child, six explanatory images picked by the saved language, and measurement values fetched for
 * the record id passed to setTargetValue. setTargetValue has to be called before the view is
 * created, because onCreateView builds every view in initView and only then starts the fetch. The
 * fetch callback writes the returned values into the TextViews that initView looked up. Pressing a
 * labelled row shows a floating hint beside it until the finger lifts or the gesture is cancelled,
 * and the back button pops the fragment back stack.
 */
package cn.zenrivo.akesokid.newVersion.refractive;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.thread.v5.GetEyeExaminations;


import org.json.JSONObject;

/**
 * The fragment is its own click and touch listener, so each row's touch and the back button's
 * click are told apart inside onTouch and onClick by the view id.
 */
public class RefractiveArchivesShowFragment extends Fragment implements View.OnClickListener, View.OnTouchListener {
    private View myView;
    private User user;
    /**
     * Two floating hint bubbles, each inflated once and reused for every row. They sit hidden
     * inside rl_show_eye, and a row's touch only moves one and makes it visible.
     */
    private View leftTapView;
    private View rightTapView;
    private RelativeLayout rl_show_eye;
    TextView tv_name;//姓名
    TextView tv_height;//身高
    TextView tv_weight;//体重
    TextView tv_age;//年龄
    TextView tv_gender;//性别
    ImageView iv_avatar;

    private TextView far_eye_right;//裸眼远力（右眼）
    private TextView far_eye_left;//裸眼远力（左眼）
    private TextView far_glass_right;//戴镜远力（右眼）
    private TextView far_glass_left;//戴镜远力（左眼）
    private TextView computer_ball_eye_right;//电脑验光（球镜右眼）
    private TextView computer_ball_eye_left;//电脑验光（球镜左眼）
    private TextView computer_column_eye_right;//电脑验光（柱镜右眼）
    private TextView computer_column_eye_left;//电脑验光（柱镜左眼）
    private TextView computer_axle_eye_right;//电脑验光（轴位右眼）
    private TextView computer_axle_eye_left;//电脑验光（轴位左眼）
    private TextView tension_eye_right;//眼压（右眼）
    private TextView tension_eye_left;//眼压（左眼）
    private TextView eye_axis_right;//眼轴（右眼）
    private TextView eye_axis_left;//眼轴（左眼）
    private TextView average_eye_right;//平均K值（右眼）
    private TextView average_eye_left;//平均K值（左眼）
    private TextView pupil_ball_eye_right;//睫麻球镜（右眼）
    private TextView pupil_ball_eye_left;//睫麻球镜（左眼）
    private TextView pupil_column_eye_right;//睫麻柱镜（右眼）
    private TextView pupil_column_eye_left;//睫麻柱镜（左眼）
    private TextView pupil_axle_eye_right;//睫麻轴位（右眼）
    private TextView pupil_axle_eye_left;//睫麻轴位（左眼）
    private TextView tv_show_text_left;//提示文字
    private TextView tv_show_text_right;//提示文字

    /**
     * Record id sent to GetEyeExaminations. It stays 0 until setTargetValue runs, and 0 means no
     * fetch, so the measurement fields keep their layout defaults.
     */
    private int selectTag;//请求的ID值
    private TextView tv_check_select_orgnazation;//选择机构
    private TextView tv_check_select_date;//选择日期


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because initView looks up every child view through it.
        myView = inflater.inflate(R.layout.fragment_file_show, null);
        // This child supplies the profile header. The avatar URL is read again from the
        // application later in initView rather than from this field.
        user = ZenrivoKidsApplication.getApp().getChildInfo();
        initView();
        // The fetch runs only after initView, because the callback writes into the fields that
        // initView fills in.
        if (selectTag != 0) {
            setDataToView();
        }
        return myView;
    }

    private void initView() {
        // Both hint bubbles are added to rl_show_eye as GONE, so none shows until a row is
        // pressed. setLeftShow and setRightShow later replace their layout params to place them.
        leftTapView = View.inflate(getActivity(), R.layout.left_tap_view, null);
        rightTapView = View.inflate(getActivity(), R.layout.right_tap_view, null);
        tv_show_text_left = (TextView) leftTapView.findViewById(R.id.tv_show_text_left);
        tv_show_text_right = (TextView) rightTapView.findViewById(R.id.tv_show_text_right);
        rl_show_eye = (RelativeLayout) myView.findViewById(R.id.rl_show_eye);
        leftTapView.setVisibility(View.GONE);
        rl_show_eye.addView(leftTapView);
        rightTapView.setVisibility(View.GONE);
        rl_show_eye.addView(rightTapView);

        far_eye_right = (TextView) myView.findViewById(R.id.far_eye_right);
        far_eye_left = (TextView) myView.findViewById(R.id.far_eye_left);
        far_glass_right = (TextView) myView.findViewById(R.id.far_glass_right);
        far_glass_left = (TextView) myView.findViewById(R.id.far_glass_left);
        computer_ball_eye_right = (TextView) myView.findViewById(R.id.computer_ball_eye_right);
        computer_ball_eye_left = (TextView) myView.findViewById(R.id.computer_ball_eye_left);
        computer_column_eye_right = (TextView) myView.findViewById(R.id.computer_column_eye_right);
        computer_column_eye_left = (TextView) myView.findViewById(R.id.computer_column_eye_left);
        computer_axle_eye_right = (TextView) myView.findViewById(R.id.computer_axle_eye_right);
        computer_axle_eye_left = (TextView) myView.findViewById(R.id.computer_axle_eye_left);
        tension_eye_right = (TextView) myView.findViewById(R.id.tension_eye_right);
        tension_eye_left = (TextView) myView.findViewById(R.id.tension_eye_left);
        eye_axis_right = (TextView) myView.findViewById(R.id.eye_axis_right);
        eye_axis_left = (TextView) myView.findViewById(R.id.eye_axis_left);
        average_eye_right = (TextView) myView.findViewById(R.id.average_eye_right);
        average_eye_left = (TextView) myView.findViewById(R.id.average_eye_left);
        pupil_ball_eye_right = (TextView) myView.findViewById(R.id.pupil_ball_eye_right);
        pupil_ball_eye_left = (TextView) myView.findViewById(R.id.pupil_ball_eye_left);
        pupil_column_eye_right = (TextView) myView.findViewById(R.id.pupil_column_eye_right);
        pupil_column_eye_left = (TextView) myView.findViewById(R.id.pupil_column_eye_left);
        pupil_axle_eye_right = (TextView) myView.findViewById(R.id.pupil_axle_eye_right);
        pupil_axle_eye_left = (TextView) myView.findViewById(R.id.pupil_axle_eye_left);

        // These rows take touch listeners, not click listeners, so the hint can show on press and
        // hide on release. onTouch picks the bubble and its text by the row's id.
        myView.findViewById(R.id.ll_far_eye).setOnTouchListener(this);
        myView.findViewById(R.id.ll_far_glass).setOnTouchListener(this);
        myView.findViewById(R.id.ll_computer_eye).setOnTouchListener(this);
        myView.findViewById(R.id.ll_computer_ball_eye).setOnTouchListener(this);
        myView.findViewById(R.id.ll_computer_column_eye).setOnTouchListener(this);
        myView.findViewById(R.id.ll_computer_axle_eye).setOnTouchListener(this);
        myView.findViewById(R.id.ll_tension_eye).setOnTouchListener(this);
        myView.findViewById(R.id.ll_eye_axis).setOnTouchListener(this);
        myView.findViewById(R.id.ll_average_eye).setOnTouchListener(this);
        myView.findViewById(R.id.ll_pupil_eye).setOnTouchListener(this);
        myView.findViewById(R.id.ll_pupil_ball_eye).setOnTouchListener(this);
        myView.findViewById(R.id.ll_pupil_column_eye).setOnTouchListener(this);
        myView.findViewById(R.id.ll_pupil_axle_eye).setOnTouchListener(this);

        myView.findViewById(R.id.iv_back).setOnClickListener(this);

        tv_check_select_orgnazation = (TextView) myView.findViewById(R.id.tv_check_select_orgnazation);
        tv_check_select_date = (TextView) myView.findViewById(R.id.tv_check_select_date);


        tv_age = (TextView) myView.findViewById(R.id.tv_age);
        tv_gender = (TextView) myView.findViewById(R.id.tv_gender);
        tv_height = (TextView) myView.findViewById(R.id.tv_height);
        tv_name = (TextView) myView.findViewById(R.id.tv_name);
        tv_weight = (TextView) myView.findViewById(R.id.tv_weight);
        iv_avatar = (ImageView) myView.findViewById(R.id.iv_avatar);
        // Height and weight are printed with fixed "cm" and "kg" units after the localized label.
        tv_name.setText(getString(R.string.name) + ": " + user.getName());
        tv_height.setText(getString(R.string.height) + ": " + user.getHeight() + "cm");
        tv_weight.setText(getString(R.string.weight) + ": " + user.getWeight() + "kg");
        iv_avatar.setImageResource(R.drawable.ic_male);
        // The age counts whole years, one less while this year's birthday is still to come. For
        // example, a birthday of "2012-09-30" gives 7 until 2020-09-29 and 8 from that date.
        int age = CalendarUtil.age(user.getBirthday());
        tv_age.setText(getString(R.string.ages) + ": " + age + getString(R.string.age));
        // Only the exact string "male" picks the male label and icon. Any other value, "Male"
        // included, falls through to female.
        if (user.getGender().equals("male")) {
            tv_gender.setText(getString(R.string.gender) + ": " + getString(R.string.male));
            iv_avatar.setImageResource(R.drawable.ic_male);
        } else {
            tv_gender.setText(getString(R.string.gender) + ": " + getString(R.string.female));
            iv_avatar.setImageResource(R.drawable.ic_female);
        }
        // This call gets the avatar URL and the target view and loads the picture in a circular
        // crop. The gender icon set just above shows in the view until then.
        ImageUtil.loadCutToCircle(getActivity(), ZenrivoKidsApplication.getApp().getChildInfo().getAvatar(), iv_avatar);


        ImageView oneImage = (ImageView) myView.findViewById(R.id.iv_file_show_one);
        ImageView twoImage = (ImageView) myView.findViewById(R.id.iv_file_show_two);
        ImageView threeImage = (ImageView) myView.findViewById(R.id.iv_file_show_three);
        ImageView fourImage = (ImageView) myView.findViewById(R.id.iv_file_show_four);
        ImageView fiveImage = (ImageView) myView.findViewById(R.id.iv_file_show_five);
        ImageView sixImage = (ImageView) myView.findViewById(R.id.iv_file_show_six);
        SharedPreferences sharedPreferences = ZenrivoKidsApplication.getSharedPreferences();
        // The saved language index defaults to 0 when the key is missing.
        int index = sharedPreferences.getInt("currentLanguage", 0);
        //判断当前的语言，适配视图
        oneImage.setImageDrawable(getResources().getDrawable(index == 0 ? R.drawable.file_show_one : index == 1 ? R.drawable.file_show_one_hk : R.drawable.file_show_one_en));
        twoImage.setImageDrawable(getResources().getDrawable(index == 0 ? R.drawable.file_show_two : index == 1 ? R.drawable.file_show_two_hk : R.drawable.file_show_two_en));
        threeImage.setImageDrawable(getResources().getDrawable(index == 0 ? R.drawable.file_show_three : index == 1 ? R.drawable.file_show_three_hk : R.drawable.file_show_three_en));
        fourImage.setImageDrawable(getResources().getDrawable(index == 0 ? R.drawable.file_show_four : index == 1 ? R.drawable.file_show_four_hk : R.drawable.file_show_four_en));
        fiveImage.setImageDrawable(getResources().getDrawable(index == 0 ? R.drawable.file_show_five : index == 1 ? R.drawable.file_show_five_hk : R.drawable.file_show_five_en));
        sixImage.setImageDrawable(getResources().getDrawable(index == 0 ? R.drawable.file_show_six : index == 1 ? R.drawable.file_show_six_hk : R.drawable.file_show_six_en));
    }


    private void setDataToView() {
        // The record id is handed to the request's constructor, and the response comes back in
        // onPostExecute overridden here. Nothing else on the screen waits for it.
        new GetEyeExaminations(selectTag) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                // Only a status of 200 fills the fields, and only while the fragment is still
                // added. Any other status leaves the whole screen as it was.
                if (jsonObject.optInt("status") == 200 && isAdded()) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    // A missing "doctor_name" or "create_file_time" leaves just the label, because
                    // optString returns the "" default given here.
                    tv_check_select_orgnazation.setText(getString(R.string.look_orgnazation) + data.optString("doctor_name", ""));
                    tv_check_select_date.setText(getString(R.string.up_time) + data.optString("create_file_time", ""));

                    JSONObject data_far_eye = data.optJSONObject("visual_acuity_test");
                    // optJSONObject gives null when a section is missing or isn't an object.
                    // Putting an empty object in its place lets every optString below fall back to
                    // "", so the field goes blank instead of the code failing on null.
                    if (data_far_eye == null) data_far_eye = new JSONObject();
                    far_eye_right.setText(data_far_eye.optString("naked_eye_distant_visual_acuity_od", ""));
                    far_eye_left.setText(data_far_eye.optString("naked_eye_distant_visual_acuity_os", ""));
                    far_glass_right.setText(data_far_eye.optString("wear_glass_distant_visual_acuity_od", ""));
                    far_glass_left.setText(data_far_eye.optString("wear_glass_distant_visual_acuity_os", ""));

                    JSONObject data_computer_eye = data.optJSONObject("computer_optometry");
                    if (data_computer_eye == null) data_computer_eye = new JSONObject();
                    // In every section the "_od" key goes into the right-eye field and the "_os"
                    // key into the left-eye field.
                    computer_ball_eye_right.setText(data_computer_eye.optString("sphere_od", ""));
                    computer_ball_eye_left.setText(data_computer_eye.optString("sphere_os", ""));
                    computer_column_eye_right.setText(data_computer_eye.optString("cylinder_od", ""));
                    computer_column_eye_left.setText(data_computer_eye.optString("cylinder_os", ""));
                    computer_axle_eye_right.setText(data_computer_eye.optString("axis_od", ""));
                    computer_axle_eye_left.setText(data_computer_eye.optString("axis_os", ""));

                    // This section has the same keys as "computer_optometry" (sphere, cylinder,
                    // axis) but fills the second block of fields.
                    JSONObject data_pupil_eye = data.optJSONObject("mydriasis_optometry");
                    if (data_pupil_eye == null) data_pupil_eye = new JSONObject();
                    pupil_ball_eye_right.setText(data_pupil_eye.optString("sphere_od", ""));
                    pupil_ball_eye_left.setText(data_pupil_eye.optString("sphere_os", ""));
                    pupil_column_eye_right.setText(data_pupil_eye.optString("cylinder_od", ""));
                    pupil_column_eye_left.setText(data_pupil_eye.optString("cylinder_os", ""));
                    pupil_axle_eye_right.setText(data_pupil_eye.optString("axis_od", ""));
                    pupil_axle_eye_left.setText(data_pupil_eye.optString("axis_os", ""));

                    JSONObject data_object_eye = data.optJSONObject("objective_ocular_examination");
                    if (data_object_eye == null) data_object_eye = new JSONObject();
                    tension_eye_right.setText(data_object_eye.optString("intraocular_pressure_non_contact_od", ""));
                    tension_eye_left.setText(data_object_eye.optString("intraocular_pressure_non_contact_os", ""));
                    eye_axis_right.setText(data_object_eye.optString("ocular_biology_axial_length_od", ""));
                    eye_axis_left.setText(data_object_eye.optString("ocular_biology_axial_length_os", ""));
                    average_eye_right.setText(data_object_eye.optString("corneal_mean_curvature_od", ""));
                    average_eye_left.setText(data_object_eye.optString("corneal_mean_curvature_os", ""));
                }
            }
        }.execute();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Popping the back stack returns to the previous screen, if this fragment was
                // added to the back stack.
                getFragmentManager().popBackStack();
                break;
        }
    }

    /**
     * Must run before onCreateView to have any effect. Calling it after the view exists changes
     * the id but starts no new fetch.
     */
    public void setTargetValue(int target_value) {
        selectTag = target_value;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // On press, the row's id chooses both the hint text and the side it shows on. The
            // first six rows use the left bubble, the other seven the right one. The ball, column
            // and axle rows of both groups share the strings "four", "five" and "six".
            case MotionEvent.ACTION_DOWN:
                switch (v.getId()) {
                    case R.id.ll_far_eye:
                        tv_show_text_left.setText(R.string.health_report_one);
                        setLeftShow(v);
                        break;
                    case R.id.ll_far_glass:
                        tv_show_text_left.setText(R.string.health_report_two);
                        setLeftShow(v);
                        break;
                    case R.id.ll_computer_eye:
                        tv_show_text_left.setText(R.string.health_report_three);
                        setLeftShow(v);
                        break;
                    case R.id.ll_computer_ball_eye:
                        tv_show_text_left.setText(R.string.health_report_four);
                        setLeftShow(v);
                        break;
                    case R.id.ll_computer_column_eye:
                        tv_show_text_left.setText(R.string.health_report_five);
                        setLeftShow(v);
                        break;
                    case R.id.ll_computer_axle_eye:
                        tv_show_text_left.setText(R.string.health_report_six);
                        setLeftShow(v);
                        break;
                    case R.id.ll_pupil_eye:
                        tv_show_text_right.setText(R.string.health_report_ten);
                        setRightShow(v);
                        break;
                    case R.id.ll_pupil_ball_eye:
                        tv_show_text_right.setText(R.string.health_report_four);
                        setRightShow(v);
                        break;
                    case R.id.ll_pupil_column_eye:
                        tv_show_text_right.setText(R.string.health_report_five);
                        setRightShow(v);
                        break;
                    case R.id.ll_pupil_axle_eye:
                        tv_show_text_right.setText(R.string.health_report_six);
                        setRightShow(v);
                        break;
                    case R.id.ll_tension_eye:
                        tv_show_text_right.setText(R.string.health_report_seven);
                        setRightShow(v);
                        break;
                    case R.id.ll_eye_axis:
                        tv_show_text_right.setText(R.string.health_report_eight);
                        setRightShow(v);
                        break;
                    case R.id.ll_average_eye:
                        tv_show_text_right.setText(R.string.health_report_nine);
                        setRightShow(v);
                        break;


                }
                break;
            // Release and cancel both hide the two bubbles without checking which one showed, so a
            // hint never outlives the gesture.
            case MotionEvent.ACTION_UP:
                leftTapView.setVisibility(View.GONE);
                rightTapView.setVisibility(View.GONE);
                break;

            case MotionEvent.ACTION_CANCEL:
                leftTapView.setVisibility(View.GONE);
                rightTapView.setVisibility(View.GONE);
                break;
        }
        // Returning true for every event, ACTION_DOWN included, keeps the gesture with this
        // listener. Without it the row would not get the later ACTION_UP or ACTION_CANCEL, and the
        // bubble would stay visible.
        return true;
    }

    private void setRightShow(View v) {
        // Fresh params on each press drop the rules left from the row touched before, so the
        // bubble goes to the new row's place rather than stacking old anchors.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, v.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_END, v.getId());
        // The right bubble lines up with the row's top and end, then moves 95 dp in from that end.
        // The left bubble below mirrors this from the start edge.
        layoutParams.setMarginEnd(dpToPx(95));
        rightTapView.setLayoutParams(layoutParams);
        rightTapView.setVisibility(View.VISIBLE);
    }


    private void setLeftShow(View v) {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_TOP, v.getId());
        layoutParams.addRule(RelativeLayout.ALIGN_START, v.getId());
        layoutParams.setMarginStart(dpToPx(95));
        leftTapView.setLayoutParams(layoutParams);
        leftTapView.setVisibility(View.VISIBLE);
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getActivity().getResources().getDisplayMetrics();
        // Scales by screen density and rounds to the nearest pixel. For example, 95 dp at density
        // 3.0 gives 285 px, and at density 1.5, 142.5 rounds up to 143.
        return Math.round(dp * displayMetrics.density);
    }
}
