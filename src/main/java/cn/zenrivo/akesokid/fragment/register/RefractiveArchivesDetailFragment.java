/*
 * Shows one eye-examination record for the child held by the application: a profile header built
 * from the stored user, and exam values fetched from the server. onCreateView inflates the layout
 * and binds every view in initView. It then starts a GetEyeExaminations request keyed by
 * selectTag, whose onPostExecute callback fills the grid of text fields one section at a time from
 * the response's data object. setTargetValue must be called before the view is created, or the
 * request uses the default key. The back arrow and the hardware back key both pop the fragment
 * back stack, and the root view swallows all touches.
 */
package cn.zenrivo.akesokid.fragment.register;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.thread.v5.GetEyeExaminations;


import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fragment is its own listener: onTouch is attached to the root view in onCreateView, and
 * onClick to the back arrow in initView.
 */
public class RefractiveArchivesDetailFragment extends Fragment implements View.OnTouchListener,
		View.OnClickListener {
	/**
	 * Root view inflated in onCreateView. initView, onResume and the key listener all work on it,
	 * so it must be set before any of them run.
	 */
	View myView;
	/**
	 * Child profile taken from the application in onCreateView. initView reads its name, height,
	 * weight, birthday and gender from it.
	 */
	User user;
	/**
	 * Key handed to GetEyeExaminations. It is read once, when the request is built in
	 * onCreateView, so a later setTargetValue call does not refetch, and without any call it stays
	 * 0.
	 */
	private int selectTag;
	ImageView iv_avatar;
	TextView tv_name, tv_height, tv_gender, tv_age, tv_weight;
	JSONArray arrayDetail = new JSONArray();
	/**
	 * In rows one to seven, each row is one eye and the columns are measures. From row eight on,
	 * each row is one measure, with the right eye (_od) in the first column and the left eye (_os)
	 * in the second, as setDataToView assigns them.
	 */
	private TextView tv_check_select_orgnazation, tv_check_select_date, tv_first_first, tv_first_second,
			tv_first_third, tv_second_first, tv_second_second, tv_second_third;

	private TextView tv_third_first;
	private TextView tv_four_first;
	private TextView tv_third_second;
	private TextView tv_third_third;
	private TextView tv_four_second;
	private TextView tv_four_third;
	private TextView tv_five_first;
	private TextView tv_five_second;
	private TextView tv_five_third;
	private TextView tv_six_first;
	private TextView tv_six_second;
	private TextView tv_six_third;
	private TextView tv_seven_first;
	private TextView tv_seven_second;
	private TextView tv_seven_third;
	private TextView tv_eight_first;
	private TextView tv_eight_second;
	private TextView tv_nine_first;
	private TextView tv_nine_second;
	private TextView tv_ten_first;
	private TextView tv_ten_second;
	private TextView tv_eleven_first;
	private TextView tv_eleven_second;
	private TextView tv_twenlve_first;
	private TextView tv_twenlve_second;
	private TextView tv_thirteen_first;
	private TextView tv_thirteen_second;
	private TextView tv_fourteen_first;
	private TextView tv_fourteen_second;
	private TextView tv_fifteen_first;
	private TextView tv_fifteen_second;
	private TextView tv_sixteen_first;
	private TextView tv_sixteen_second;
	private TextView tv_seventeen_first;
	private TextView tv_seventeen_second;
	private TextView tv_eighteen_first;
	private TextView tv_eighteen_second;
	private TextView tv_nineteen_first;
	private TextView tv_nineteen_second;
	private TextView tv_twenty_first;
	private TextView tv_twenty_one_first;
	private TextView tv_twenty_one_second;
	private TextView tv_twenty_two_first;
	private TextView tv_twenty_two_second;
	private TextView tv_twenty_three_first;
	private TextView tv_twenty_three_second;
	private TextView tv_twenty_four_first;
	private TextView tv_twenty_four_second;
	private TextView tv_twenty_five_first;
	private TextView tv_twenty_five_second;
	private TextView tv_twenty_six_first;
	private TextView tv_twenty_six_second;
	private TextView tv_twenty_seven_first;
	private TextView tv_twenty_seven_second;
	private TextView tv_twenty_eight_first;
	private TextView tv_twenty_eight_second;
	private TextView tv_twenty_nine_first;
	private TextView tv_twenty_nine_second;
	private TextView tv_thirty_first;
	private TextView tv_thirty_second;
	private TextView tv_thirty_one_first;
	private TextView tv_thirty_one_second;
	private TextView tv_thirty_two_first;
	private TextView tv_thirty_two_second;
	private TextView tv_thirty_three_first;
	private TextView tv_thirty_three_second;
	private TextView tv_thirty_four_first;
	/**
	 * Checked from the prescription's wear_distance and wear_near flags. Missing flags leave both
	 * unchecked.
	 */
	private RadioButton rb_thirty_five_first;
	private RadioButton rb_thirty_five_second;
	private TextView tv_thirty_six_first;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_file_detail, null);
		// Because onTouch always returns true, touches on empty parts of this screen are consumed
		// here and never reach whatever lies beneath the fragment.
		myView.setOnTouchListener(this);
		user = ZenrivoKidsApplication.getApp().getChildInfo();
		// The order matters. user must be loaded before initView reads it, and initView must bind
		// every field before the request callback in setDataToView writes to them.
		initView();
		setDataToView();
		return myView;

	}

	@Override
	public void onResume()
	{
		// Focus is requested again on each resume so the root view receives key events and
		// backlistener can see the back key. Making it focusable in touch mode lets it hold focus
		// on touch devices too.
		super.onResume();
		myView.setFocusable(true);
		myView.setFocusableInTouchMode(true);
		myView.requestFocus();
		myView.setOnKeyListener(backlistener);
	}

	/**
	 * 设置界面数据
	 */
	private void setDataToView() {
		// Nothing in the exam grid changes until the overridden onPostExecute runs. Any status
		// other than 200 leaves every field with its layout text.
		GetEyeExaminations getAchives = new GetEyeExaminations(selectTag) {
			@Override
			protected void onPostExecute(JSONObject result) {
				super.onPostExecute(result);
				if (result.optInt("status") == 200) {
					JSONObject data = result.optJSONObject("data");
					// Missing keys fall back to an empty string, so the label still shows. For
					// example, with no doctor_name the line reads just "检查机构：".
					tv_check_select_orgnazation.setText("检查机构：" + data.optString("doctor_name", ""));
					tv_check_select_date.setText("上传时间：" + data.optString("create_file_time", ""));

					// Every section is read through optSection, so a missing section blanks its
					// fields instead of failing on a null object.
					JSONObject vada = optSection(data, "visual_acuity_test");
					// In this block, rows one, two and three hold the right eye, left eye and both
					// eyes. The columns are naked distant, naked near, and distant with glasses.
					tv_first_first.setText(vada.optString("naked_eye_distant_visual_acuity_od", ""));
					tv_first_second.setText(vada.optString("naked_eye_near_visual_acuity_od", ""));
					tv_first_third.setText(vada.optString("wear_glass_distant_visual_acuity_od", ""));
					tv_second_first.setText(vada.optString("naked_eye_distant_visual_acuity_os", ""));
					tv_second_second.setText(vada.optString("naked_eye_near_visual_acuity_os", ""));
					tv_second_third.setText(vada.optString("wear_glass_distant_visual_acuity_os", ""));
					tv_third_first.setText(vada.optString("naked_eye_distant_visual_acuity_ou", ""));
					tv_third_second.setText(vada.optString("naked_eye_near_visual_acuity_ou", ""));
					tv_third_third.setText(vada.optString("wear_glass_distant_visual_acuity_ou", ""));

					// Current spectacles and computer optometry keep the one-eye-per-row layout:
					// right eye in rows four and six, left eye in rows five and seven, with
					// columns sphere, cylinder and axis.
					JSONObject cs = optSection(data, "current_spectacles");
					tv_four_first.setText(cs.optString("sphere_od", ""));
					tv_four_second.setText(cs.optString("cylinder_od", ""));
					tv_four_third.setText(cs.optString("axis_od", ""));
					tv_five_first.setText(cs.optString("sphere_os", ""));
					tv_five_second.setText(cs.optString("cylinder_os", ""));
					tv_five_third.setText(cs.optString("axis_os", ""));

					JSONObject co = optSection(data, "computer_optometry");
					tv_six_first.setText(co.optString("sphere_od", ""));
					tv_six_second.setText(co.optString("cylinder_od", ""));
					tv_six_third.setText(co.optString("axis_od", ""));
					tv_seven_first.setText(co.optString("sphere_os", ""));
					tv_seven_second.setText(co.optString("cylinder_os", ""));
					tv_seven_third.setText(co.optString("axis_os", ""));

					JSONObject sr = optSection(data, "subjective_refraction");
					// From here the layout turns: each row is a measure (sphere, cylinder, axis,
					// prism, base, corrected acuity), with the right eye first and the left eye
					// second.
					tv_eight_first.setText(sr.optString("sphere_od", ""));
					tv_eight_second.setText(sr.optString("sphere_os", ""));
					tv_nine_first.setText(sr.optString("cylinder_od", ""));
					tv_nine_second.setText(sr.optString("cylinder_os", ""));
					tv_ten_first.setText(sr.optString("axis_od", ""));
					tv_ten_second.setText(sr.optString("axis_os", ""));
					tv_eleven_first.setText(sr.optString("prism_od", ""));
					tv_eleven_second.setText(sr.optString("prism_os", ""));
					tv_twenlve_first.setText(sr.optString("base_od", ""));
					tv_twenlve_second.setText(sr.optString("base_os", ""));
					tv_thirteen_first.setText(sr.optString("corrected_visual_acuity_od", ""));
					tv_thirteen_second.setText(sr.optString("corrected_visual_acuity_os", ""));

					JSONObject mo = optSection(data, "mydriasis_optometry");
					tv_fourteen_first.setText(mo.optString("sphere_od", ""));
					tv_fourteen_second.setText(mo.optString("sphere_os", ""));
					tv_fifteen_first.setText(mo.optString("cylinder_od", ""));
					tv_fifteen_second.setText(mo.optString("cylinder_os", ""));
					tv_sixteen_first.setText(mo.optString("axis_od", ""));
					tv_sixteen_second.setText(mo.optString("axis_os", ""));
					tv_seventeen_first.setText(mo.optString("prism_od", ""));
					tv_seventeen_second.setText(mo.optString("prism_os", ""));
					tv_eighteen_first.setText(mo.optString("base_od", ""));
					tv_eighteen_second.setText(mo.optString("base_os", ""));
					tv_nineteen_first.setText(mo.optString("corrected_visual_acuity_od", ""));
					tv_nineteen_second.setText(mo.optString("corrected_visual_acuity_os", ""));
					// The drug code is translated to a display label. For example, "atropine"
					// shows "阿托品" and "addition" shows "其他". Any other code, and a missing key,
					// blank the field.
					if (mo.optString("mydriatic_drugs", "").equals("tropicamide"))
					{
						tv_twenty_first.setText("托吡卡胺");
					} else if (mo.optString("mydriatic_drugs", "").equals("cyclopentadone"))
					{
						tv_twenty_first.setText("环戊通");
					} else if (mo.optString("mydriatic_drugs", "").equals("atropine"))
					{
						tv_twenty_first.setText("阿托品");
					} else if (mo.optString("mydriatic_drugs", "").equals("addition"))
					{
						tv_twenty_first.setText("其他");
					} else
					{
						tv_twenty_first.setText("");
					}
					// The callback examination follows the same measure-per-row layout and adds a
					// per-eye pupillary distance in row twenty-seven.
					JSONObject ce = optSection(data, "callback_examination");
					tv_twenty_one_first.setText(ce.optString("sphere_od", ""));
					tv_twenty_one_second.setText(ce.optString("sphere_os", ""));
					tv_twenty_two_first.setText(ce.optString("cylinder_od", ""));
					tv_twenty_two_second.setText(ce.optString("cylinder_os", ""));
					tv_twenty_three_first.setText(ce.optString("axis_od", ""));
					tv_twenty_three_second.setText(ce.optString("axis_os", ""));
					tv_twenty_four_first.setText(ce.optString("prism_od", ""));
					tv_twenty_four_second.setText(ce.optString("prism_os", ""));
					tv_twenty_five_first.setText(ce.optString("base_od", ""));
					tv_twenty_five_second.setText(ce.optString("base_os", ""));
					tv_twenty_six_first.setText(ce.optString("corrected_visual_acuity_od", ""));
					tv_twenty_six_second.setText(ce.optString("corrected_visual_acuity_os", ""));
					tv_twenty_seven_first.setText(ce.optString("pupillary_distance_od", ""));
					tv_twenty_seven_second.setText(ce.optString("pupillary_distance_os", ""));

					JSONObject gp = optSection(data, "glass_prescription");
					tv_twenty_eight_first.setText(gp.optString("sphere_od", ""));
					tv_twenty_eight_second.setText(gp.optString("sphere_os", ""));
					tv_twenty_nine_first.setText(gp.optString("cylinder_od", ""));
					tv_twenty_nine_second.setText(gp.optString("cylinder_os", ""));
					tv_thirty_first.setText(gp.optString("axis_od", ""));
					tv_thirty_second.setText(gp.optString("axis_os", ""));
					tv_thirty_one_first.setText(gp.optString("prism_od", ""));
					tv_thirty_one_second.setText(gp.optString("prism_os", ""));
					tv_thirty_two_first.setText(gp.optString("base_od", ""));
					tv_thirty_two_second.setText(gp.optString("base_os", ""));
					tv_thirty_three_first.setText(gp.optString("corrected_visual_acuity_od", ""));
					tv_thirty_three_second.setText(gp.optString("corrected_visual_acuity_os", ""));
					// The prescription gives one both-eye pupillary distance, so row thirty-four
					// has only a single cell.
					tv_thirty_four_first.setText(gp.optString("pupillary_distance_ou", ""));
					// optBoolean accepts a JSON boolean or the string "true" in any case. Anything
					// else leaves the button unchecked.
					rb_thirty_five_first.setChecked(gp.optBoolean("wear_distance",false));
					rb_thirty_five_second.setChecked(gp.optBoolean("wear_near",false));
					tv_thirty_six_first.setText(gp.optString("nearly_attached_add", ""));


				}
			}
		};
		// setDataToView is called only from onCreateView, so the record is fetched again each time
		// the view is recreated.
		getAchives.execute();
	}

	/**
	 * Returns the named sub-object, or a fresh empty JSONObject when the key is missing or not an
	 * object. Every optString on that empty object then yields its "" default.
	 */
	private static JSONObject optSection(JSONObject data, String name) {
		JSONObject section = data.optJSONObject(name);
		return section != null ? section : new JSONObject();
	}

	/**
	 * 获取对象
	 */
	private void initView() {
		// The back arrow is the only view given the click listener, and it is the only case
		// onClick handles.
		myView.findViewById(R.id.iv_back).setOnClickListener(this);
		tv_check_select_orgnazation = (TextView) myView.findViewById(R.id.tv_check_select_orgnazation);
		tv_check_select_date = (TextView) myView.findViewById(R.id.tv_check_select_date);
		tv_first_first = (TextView) myView.findViewById(R.id.tv_first_first);
		tv_first_second = (TextView) myView.findViewById(R.id.tv_first_second);
		tv_first_third = (TextView) myView.findViewById(R.id.tv_first_third);
		tv_second_first = (TextView) myView.findViewById(R.id.tv_second_first);
		tv_second_second = (TextView) myView.findViewById(R.id.tv_second_second);
		tv_second_third = (TextView) myView.findViewById(R.id.tv_second_third);

		tv_third_first = (TextView) myView.findViewById(R.id.tv_third_first);
		tv_third_second= (TextView) myView.findViewById(R.id.tv_third_second);
		tv_third_third= (TextView) myView.findViewById(R.id.tv_third_third);
		tv_four_first= (TextView) myView.findViewById(R.id.tv_four_first);
		tv_four_second= (TextView) myView.findViewById(R.id.tv_four_second);
		tv_four_third= (TextView) myView.findViewById(R.id.tv_four_third);
		tv_five_first= (TextView) myView.findViewById(R.id.tv_five_first);
		tv_five_second= (TextView) myView.findViewById(R.id.tv_five_second);
		tv_five_third= (TextView) myView.findViewById(R.id.tv_five_third);
		tv_six_first= (TextView) myView.findViewById(R.id.tv_six_first);
		tv_six_second= (TextView) myView.findViewById(R.id.tv_six_second);
		tv_six_third= (TextView) myView.findViewById(R.id.tv_six_third);
		tv_seven_first= (TextView) myView.findViewById(R.id.tv_seven_first);
		tv_seven_second= (TextView) myView.findViewById(R.id.tv_seven_second);
		tv_seven_third= (TextView) myView.findViewById(R.id.tv_seven_third);
		tv_eight_first= (TextView) myView.findViewById(R.id.tv_eight_first);
		tv_eight_second= (TextView) myView.findViewById(R.id.tv_eight_second);
		tv_nine_first= (TextView) myView.findViewById(R.id.tv_nine_first);
		tv_nine_second= (TextView) myView.findViewById(R.id.tv_nine_second);
		tv_ten_first= (TextView) myView.findViewById(R.id.tv_ten_first);
		tv_ten_second= (TextView) myView.findViewById(R.id.tv_ten_second);
		tv_eleven_first= (TextView) myView.findViewById(R.id.tv_eleven_first);
		tv_eleven_second= (TextView) myView.findViewById(R.id.tv_eleven_second);
		tv_twenlve_first= (TextView) myView.findViewById(R.id.tv_twenlve_first);
		tv_twenlve_second= (TextView) myView.findViewById(R.id.tv_twenlve_second);
		tv_thirteen_first= (TextView) myView.findViewById(R.id.tv_thirteen_first);
		tv_thirteen_second= (TextView) myView.findViewById(R.id.tv_thirteen_second);
		tv_fourteen_first= (TextView) myView.findViewById(R.id.tv_fourteen_first);
		tv_fourteen_second= (TextView) myView.findViewById(R.id.tv_fourteen_second);
		tv_fifteen_first= (TextView) myView.findViewById(R.id.tv_fifteen_first);
		tv_fifteen_second= (TextView) myView.findViewById(R.id.tv_fifteen_second);
		tv_sixteen_first= (TextView) myView.findViewById(R.id.tv_sixteen_first);
		tv_sixteen_second= (TextView) myView.findViewById(R.id.tv_sixteen_second);
		tv_seventeen_first= (TextView) myView.findViewById(R.id.tv_seventeen_first);
		tv_seventeen_second= (TextView) myView.findViewById(R.id.tv_seventeen_second);
		tv_eighteen_first= (TextView) myView.findViewById(R.id.tv_eighteen_first);
		tv_eighteen_second= (TextView) myView.findViewById(R.id.tv_eighteen_second);
		tv_nineteen_first= (TextView) myView.findViewById(R.id.tv_nineteen_first);
		tv_nineteen_second= (TextView) myView.findViewById(R.id.tv_nineteen_second);
		tv_twenty_first= (TextView) myView.findViewById(R.id.tv_twenty_first);
		tv_twenty_one_first= (TextView) myView.findViewById(R.id.tv_twenty_one_first);
		tv_twenty_one_second= (TextView) myView.findViewById(R.id.tv_twenty_one_second);
		tv_twenty_two_first= (TextView) myView.findViewById(R.id.tv_twenty_two_first);
		tv_twenty_two_second= (TextView) myView.findViewById(R.id.tv_twenty_two_second);
		tv_twenty_three_first= (TextView) myView.findViewById(R.id.tv_twenty_three_first);
		tv_twenty_three_second= (TextView) myView.findViewById(R.id.tv_twenty_three_second);
		tv_twenty_four_first= (TextView) myView.findViewById(R.id.tv_twenty_four_first);
		tv_twenty_four_second= (TextView) myView.findViewById(R.id.tv_twenty_four_second);
		tv_twenty_five_first= (TextView) myView.findViewById(R.id.tv_twenty_five_first);
		tv_twenty_five_second= (TextView) myView.findViewById(R.id.tv_twenty_five_second);
		tv_twenty_six_first= (TextView) myView.findViewById(R.id.tv_twenty_six_first);
		tv_twenty_six_second= (TextView) myView.findViewById(R.id.tv_twenty_six_second);
		tv_twenty_seven_first= (TextView) myView.findViewById(R.id.tv_twenty_seven_first);
		tv_twenty_seven_second= (TextView) myView.findViewById(R.id.tv_twenty_seven_second);
		tv_twenty_eight_first= (TextView) myView.findViewById(R.id.tv_twenty_eight_first);
		tv_twenty_eight_second= (TextView) myView.findViewById(R.id.tv_twenty_eight_second);
		tv_twenty_nine_first= (TextView) myView.findViewById(R.id.tv_twenty_nine_first);
		tv_twenty_nine_second= (TextView) myView.findViewById(R.id.tv_twenty_nine_second);
		tv_thirty_first= (TextView) myView.findViewById(R.id.tv_thirty_first);
		tv_thirty_second= (TextView) myView.findViewById(R.id.tv_thirty_second);
		tv_thirty_one_first= (TextView) myView.findViewById(R.id.tv_thirty_one_first);
		tv_thirty_one_second= (TextView) myView.findViewById(R.id.tv_thirty_one_second);
		tv_thirty_two_first= (TextView) myView.findViewById(R.id.tv_thirty_two_first);
		tv_thirty_two_second= (TextView) myView.findViewById(R.id.tv_thirty_two_second);
		tv_thirty_three_first= (TextView) myView.findViewById(R.id.tv_thirty_three_first);
		tv_thirty_three_second= (TextView) myView.findViewById(R.id.tv_thirty_three_second);
		tv_thirty_four_first= (TextView) myView.findViewById(R.id.tv_thirty_four_first);
		rb_thirty_five_first= (RadioButton) myView.findViewById(R.id.rb_thirty_five_first);
		rb_thirty_five_second= (RadioButton) myView.findViewById(R.id.rb_thirty_five_second);
		tv_thirty_six_first= (TextView) myView.findViewById(R.id.tv_thirty_six_first);

		tv_age = (TextView) myView.findViewById(R.id.tv_age);
		tv_gender = (TextView) myView.findViewById(R.id.tv_gender);
		tv_height = (TextView) myView.findViewById(R.id.tv_height);
		tv_name = (TextView) myView.findViewById(R.id.tv_name);
		tv_weight = (TextView) myView.findViewById(R.id.tv_weight);
		iv_avatar = (ImageView) myView.findViewById(R.id.iv_avatar);
		// The profile values are joined with their units as they come from User. For example, a
		// height of 120 shows as the height label, then ": 120cm".
		tv_name.setText(getString(R.string.name) + ": " + user.getName());
		tv_height.setText(getString(R.string.height) + ": " + user.getHeight() + "cm");
		tv_weight.setText(getString(R.string.weight) + ": " + user.getWeight() + "kg");
		// Male is the starting image. The gender check below replaces it, and the avatar loaded at
		// the end is passed to the same view after that.
		iv_avatar.setImageResource(R.drawable.ic_male);
		// Age is in whole years, one less while this year's birthday is still to come. A birthday
		// without a numeric leading year makes it throw.
		int age = CalendarUtil.age(user.getBirthday());
		tv_age.setText(getString(R.string.ages) + ": " + age + getString(R.string.age));
		// Only the exact string "male" selects the male label and icon. Every other value,
		// including different capitalisation, shows as female.
		if (user.getGender().equals("male")) {
			tv_gender.setText(getString(R.string.gender) + ": " + getString(R.string.male));
			iv_avatar.setImageResource(R.drawable.ic_male);
		} else {
			tv_gender.setText(getString(R.string.gender) + ": " + getString(R.string.female));
			iv_avatar.setImageResource(R.drawable.ic_female);
		}
		// Reads the child again through the application getter, the same source as the user field,
		// and passes that child's avatar to ImageUtil.loadCutToCircle for the header image.
		ImageUtil.loadCutToCircle(getActivity(), ZenrivoKidsApplication.getApp().getChildInfo().getAvatar(), iv_avatar);
	}

	/**
	 * OnClick监听
	 */
	public void onClick(View v) {
		// Only iv_back is registered in initView, so the default branch is reached by no current
		// view.
		switch (v.getId()) {
			case R.id.iv_back:
				getFragmentManager().popBackStack();
				break;
			default:
				break;
		}
	}

	/**
	 * 设置查询用的Tag
	 */
	public void setTargetValue(int selectTag)
	{
		// Must be called before the fragment's view is created, because selectTag is read only
		// when onCreateView builds the request.
		this.selectTag = selectTag;
	}

	/**
	 * 设置onTouch监听
	 */
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true marks every touch on the root view as consumed, including ones that no
		// child view handles.
		return true;
	}
	/**
	 * OnKey监听
	 */
	private View.OnKeyListener backlistener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// The pop runs only on ACTION_DOWN, so one press of back, which also sends ACTION_UP,
			// pops the stack exactly once.
			if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {

				getFragmentManager().popBackStack();

			}
			// Back events are marked handled, so they do not continue to any later handlers.
			return keyCode == KeyEvent.KEYCODE_BACK;
		}

	};
}
