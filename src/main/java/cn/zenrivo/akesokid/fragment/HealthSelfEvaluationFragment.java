/*
 * Shows a health self-evaluation menu whose two rows open a HealthEvaluateFragment in the fl_main
 * container, one in current-test mode and one in report mode. Each opened screen is pushed onto
 * the back stack, so this menu returns when it is popped. The header back icon and the hardware
 * BACK key both pop the back stack. Page start and end analytics are reported in onResume and
 * onPause under one shared page name. The root view consumes all touches.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.zenrivo.akesokid.R;

import com.tendcloud.tenddata.TCAgent;

public class HealthSelfEvaluationFragment extends Fragment implements
		OnTouchListener, OnClickListener {
	View myView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

    @Override public void onPause() {
        super.onPause();
        // Ends the page that the onPageStart call in onResume began, under the same
        // page name.
        TCAgent.onPageEnd(getActivity(), getString(R.string.health_self));

    }

    @Override
	public void onResume() {
		super.onResume();
		// Focus is requested in touch mode so the root view receives key events and backlistener
		// sees BACK presses.
		myView.setFocusable(true);
		myView.setFocusableInTouchMode(true);
		myView.requestFocus();
		myView.setOnKeyListener(backlistener);
        TCAgent.onPageStart(getActivity(), getString(R.string.health_self));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater
				.inflate(R.layout.fragment_self_evaluation, null);
		myView.setOnTouchListener(this);
		initView();
		return myView;
	}

	/**
	 * Pops one back-stack entry per BACK press. It acts only on ACTION_DOWN but returns true for
	 * both the down and up events of BACK, so neither reaches the activity. Other keys return
	 * false and pass on.
	 */
	private OnKeyListener backlistener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					getFragmentManager().popBackStack();
					break;
				}
			}

			return keyCode == KeyEvent.KEYCODE_BACK;
		}
	};

	private void initView() {

		myView.findViewById(R.id.iv_back).setOnClickListener(this);

		ll_test_report = (LinearLayout) myView.findViewById(R.id.ll_test_report);
		ll_test_current = (LinearLayout) myView.findViewById(R.id.ll_test_current);

		ll_test_report.setOnClickListener(this);
		ll_test_current.setOnClickListener(this);

	}
	FragmentManager fm;
	HealthEvaluateFragment healthEvaluateFragment;
	LinearLayout ll_test_report,ll_test_current;
	@Override
	public void onClick(View v) {
		// Each click builds a fresh HealthEvaluateFragment. The two rows differ only in the type
		// set on it before it replaces the content of fl_main.
		fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		healthEvaluateFragment = new HealthEvaluateFragment();
		switch (v.getId()) {
			case R.id.iv_back:
				fm.popBackStack();
				break;
			case R.id.ll_test_current:
			{
				// EVALUATION_CURRENT: current test
				healthEvaluateFragment.setFragmentType(HealthEvaluateFragment.EVALUATION_CURRENT);
				ft.replace(R.id.fl_main, healthEvaluateFragment,
						"healthEvaluate");
				// The back-stack entry lets a later pop restore this menu in place of the
				// evaluation screen.
				ft.addToBackStack("healthSelfEvaluation");
				ft.commit();
			}
			break;
			case R.id.ll_test_report:
			{
				// EVALUATION_REPORT: test report
				healthEvaluateFragment.setFragmentType(HealthEvaluateFragment.EVALUATION_REPORT);
				ft.replace(R.id.fl_main, healthEvaluateFragment,
						"healthEvaluate");
				ft.addToBackStack("healthSelfEvaluation");
				ft.commit();
			}
			break;

		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch on the root, so touches do not fall through to views
		// beneath this fragment.
		return true;
	}

}
