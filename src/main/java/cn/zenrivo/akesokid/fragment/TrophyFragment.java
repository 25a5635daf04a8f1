/*
 * Shows the current child's profile (name, gender, age, height, weight, avatar) and four medal
 * badges, all built from the child info the application holds. onCreate loads that user,
 * onCreateView inflates the layout and initView fills every view once; onResume makes the root
 * focusable and attaches the Back-key listener, and onPause removes focus again. Medal ownership
 * comes from consecutive-login days, and tapping a medal opens a MetalDialog with its large image.
 * Both the back icon and the Back key post EVENT_BACK_TO_INDEX and then pop the back stack.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.dialog.MetalDialog;
import cn.zenrivo.akesokid.event.EventManager;

import com.tendcloud.tenddata.TCAgent;


/**
 * 勋章页面
 * 
 */

public class TrophyFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener {

	View myView;
	TextView tv_name, tv_gender, tv_age, tv_height, tv_weight;
	ImageView iv_avatar, iv_three_days, iv_seven_days, iv_ten_days,
			iv_health_baby;
	LinearLayout ll_three_days, ll_seven_days, ll_ten_days, ll_health_baby;
	/**
	 * Placeholder only; onCreate replaces it with the application's child info before any view
	 * reads it.
	 */
	User user = new User();

	// 是否拥有连续登陆 3日勋章
	boolean isHaveThreeMetal = false;
	// 是否拥有连续登陆 7日勋章
	boolean isHaveSevenMetal = false;
	// 是否拥有连续登陆 10日勋章
	boolean isHaveTenMetal = false;
	// 是否拥有健康宝宝 勋章
	boolean isHaveHealthMetal = true;

	// 连续登陆天数
	int continuation = 0;
	int score = 0;

	private View.OnKeyListener backlistener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			// Only the key-down of Back is handled. It posts the same event as the back icon
			// before popping. The handled key-down is consumed; other key events are left unconsumed.
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& keyCode == KeyEvent.KEYCODE_BACK) {
				EventManager.getInstance()
						.post(Config.Event.EVENT_BACK_TO_INDEX, null);
				getFragmentManager().popBackStack();
				return true;
			}
			return false;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		user = ZenrivoKidsApplication.getApp().getChildInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_medal, null);
		// The root swallows every touch (onTouch returns true), so touches are not passed on past
		// this fragment's view.
		myView.setOnTouchListener(this);
		initView();
		return myView;
	}

	@Override
	public void onResume() {
		super.onResume();
		TCAgent.onPageStart(getActivity(),
				"勋章页面");
		// The root must be focusable and focused for backlistener to receive key events; onPause
		// undoes the focusability and this runs again on every resume.
		myView.setFocusable(true);
		myView.setFocusableInTouchMode(true);
		myView.requestFocus();
		myView.setOnKeyListener(backlistener);
		// The gender icon set in initView stays in place when the avatar is the default file name;
		// any other name is loaded and cropped to a circle over it.
		if (!user.getAvatar().equals("default-avatar.png")) {
			ImageUtil.loadCutToCircle(getActivity(), user.getAvatar(),
					iv_avatar);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dropping focusability while paused stops the Back-key listener from receiving keys until
		// onResume restores focus.
		myView.setFocusable(false);
		myView.setFocusableInTouchMode(false);
		TCAgent.onPageEnd(getActivity(),
				"勋章页面");
	}

	private void initView() {
		myView.findViewById(R.id.iv_back).setOnClickListener(this);

		tv_age = (TextView) myView.findViewById(R.id.tv_age);
		tv_gender = (TextView) myView.findViewById(R.id.tv_gender);
		tv_height = (TextView) myView.findViewById(R.id.tv_height);
		tv_name = (TextView) myView.findViewById(R.id.tv_name);
		tv_weight = (TextView) myView.findViewById(R.id.tv_weight);
		iv_avatar = (ImageView) myView.findViewById(R.id.iv_avatar);

		iv_three_days = (ImageView) myView.findViewById(R.id.iv_three_days);
		iv_seven_days = (ImageView) myView.findViewById(R.id.iv_seven_days);
		iv_ten_days = (ImageView) myView.findViewById(R.id.iv_ten_days);
		iv_health_baby = (ImageView) myView.findViewById(R.id.iv_health_baby);

		ll_three_days = (LinearLayout) myView.findViewById(R.id.ll_three_days);
		ll_seven_days = (LinearLayout) myView.findViewById(R.id.ll_seven_days);
		ll_ten_days = (LinearLayout) myView.findViewById(R.id.ll_ten_days);
		ll_health_baby = (LinearLayout) myView
				.findViewById(R.id.ll_health_baby);

		ll_three_days.setOnClickListener(this);
		ll_seven_days.setOnClickListener(this);
		ll_ten_days.setOnClickListener(this);
		ll_health_baby.setOnClickListener(this);

		tv_name.setText(getString(R.string.name_colon) + user.getName());
		tv_height.setText(getString(R.string.height_colon) + user.getHeight()
				+ "cm");
		tv_weight.setText(getString(R.string.weight_colon) + user.getWeight()
				+ "kg");
		// This icon is always replaced by the gender branch below.
		iv_avatar.setImageResource(R.drawable.ic_male);

		// Age is whole years: a birthday "Y-M-D" read in year Y+6 gives 6 from that month and day,
		// 5 before. A non-numeric first part throws NumberFormatException here.
		int age = CalendarUtil.age(user.getBirthday());

		tv_age.setText(getString(R.string.age_colon) + age
				+ getString(R.string.age));
		// Any gender value other than "male" gets the female text and icon.
		if (user.getGender().equals("male")) {
			tv_gender.setText(getString(R.string.ismale));
			iv_avatar.setImageResource(R.drawable.ic_male);
		} else {
			tv_gender.setText(getString(R.string.isfemale));
			iv_avatar.setImageResource(R.drawable.ic_female);
		}

		// 获取连续登陆天数
		continuation = user.getContinuation();
		// Tiers are cumulative: 2 days gives no medal, 5 gives only the 3-day one, 8 gives 3 and
		// 7, and 12 or more gives all three.
		if (continuation >= 3) {
			if (continuation < 7) {
				isHaveThreeMetal = true;
			} else if(continuation < 10) {
				isHaveThreeMetal = true;
				isHaveSevenMetal = true;
			} else {
				isHaveThreeMetal = true;
				isHaveSevenMetal = true;
				isHaveTenMetal = true;
			}
		}

		// Each badge shows the earned drawable when its flag is set, otherwise the greyed "not"
		// drawable.
		iv_three_days.setImageResource(isHaveThreeMetal ? R.drawable.ic_metal_keep_login_3_small
				: R.drawable.ic_metal_not_keep_3_small);
		iv_seven_days.setImageResource(isHaveSevenMetal ? R.drawable.ic_metal_keep_login_7_small
				: R.drawable.ic_metal_not_keep_7_small);
		iv_ten_days.setImageResource(isHaveTenMetal ? R.drawable.ic_metal_keep_login_10_small
				: R.drawable.ic_metal_not_keep_10_small);
		// isHaveHealthMetal starts true and nothing in this class changes it, so this badge always
		// shows the earned image.
		iv_health_baby
				.setImageResource(isHaveHealthMetal ? R.drawable.ic_metal_health_baby_small
						: R.drawable.ic_metal_not_health_baby_small);
	}

	@Override
	public void onClick(View v) {
		// Medal rows open their dialog whether or not the medal is owned; only the small badge
		// images reflect ownership.
		switch (v.getId()) {
		case R.id.iv_back:
			EventManager.getInstance().post(Config.Event.EVENT_BACK_TO_INDEX, null);
			getFragmentManager().popBackStack();
			break;
		case R.id.ll_three_days:
			// The holder count passed to the dialog is a fresh random value from 0 to 9999 on each
			// tap.
			showMetalDialog((int) (Math.random()*10000), getString(R.string.medal_three), getString(R.string.medal_three_info),R.drawable.ic_metal_keep_login_3_large);
			break;
		case R.id.ll_seven_days:
			showMetalDialog((int) (Math.random()*10000), getString(R.string.medal_seven), getString(R.string.medal_seven_info),R.drawable.ic_metal_keep_login_7_large);
			break;
		case R.id.ll_ten_days:
			showMetalDialog((int) (Math.random()*10000), getString(R.string.medal_ten), getString(R.string.medal_ten_info),R.drawable.ic_metal_keep_login_10_large);
			break;
		case R.id.ll_health_baby:
			showMetalDialog((int) (Math.random()*10000), getString(R.string.medal_health_baby), getString(R.string.medal_health_baby_info),R.drawable.ic_metal_health_baby_large);
			break;
		default:
			break;
		}
	}

	/**
	 * The count is formatted into the "已有N人获得" line; the title, subtitle and large image go to the
	 * dialog unchanged before show().
	 */
	private  void showMetalDialog(int havePersonCount,String title,String subTitle,int metalResourceId){
		new MetalDialog(this.getActivity())
		.setHavePerson("已有"+havePersonCount+"人获得").setSubTitle(subTitle)
		.setMetalResourceId(metalResourceId)
		.setTitle(title)
		.show();
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true consumes every touch that reaches the root view.
		return true;
	}
}
