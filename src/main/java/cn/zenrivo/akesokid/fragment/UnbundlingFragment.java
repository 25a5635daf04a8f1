/*
 * Lets the user unbind the child from an optometrist: two reason radio buttons, kept mutually
 * exclusive in onClick, plus a free-text note. Pressing OK requires one reason to be checked, then
 * asks for confirmation; confirming runs PostUnbond with the child id, the label text of the
 * checked reason and the note. A response with status 200 pops this fragment, while any other
 * status shows the response's msg as a toast. Back and cancel pop without sending anything.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.thread.PostUnbond;

import com.tendcloud.tenddata.TCAgent;

import org.json.JSONObject;

public class UnbundlingFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener {

	View myView;
	FragmentManager fm;
	RadioButton rbtn_mistake, rbtn_dissatisfied;
	TextView tv_reason_mistake, tv_reason_dissatisfied;
	EditText editText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TCAgent.onPageStart(getActivity(),
				"验光师页面");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_optometrist_unbond, null);
		// Consuming all touches on the root keeps them from being passed on past this view.
		myView.setOnTouchListener(this);
		initView();
		return myView;
	}

	private void initView() {
		myView.findViewById(R.id.iv_back).setOnClickListener(this);
		myView.findViewById(R.id.tv_cancel_unbond).setOnClickListener(this);
		myView.findViewById(R.id.tv_ok_unbond).setOnClickListener(this);
		rbtn_mistake = (RadioButton) myView.findViewById(R.id.rbtn_mistake);
		rbtn_dissatisfied = (RadioButton) myView
				.findViewById(R.id.rbtn_dissatisfied);
		tv_reason_mistake = (TextView) myView
				.findViewById(R.id.tv_reason_mistake);
		tv_reason_dissatisfied = (TextView) myView
				.findViewById(R.id.tv_reason_dissatisfied);
		editText = (EditText) myView.findViewById(R.id.editText);

		rbtn_mistake.setOnClickListener(this);
		rbtn_dissatisfied.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		fm = getFragmentManager();
		fm.beginTransaction();
		switch (v.getId()) {
		case R.id.iv_back:
		case R.id.tv_cancel_unbond:
			getFragmentManager().popBackStack();
			break;
		case R.id.rbtn_dissatisfied:
			// The two buttons are unchecked by hand, so tapping one clears the other and at most
			// one stays checked.
			rbtn_mistake.setChecked(false);
			break;
		case R.id.rbtn_mistake:
			rbtn_dissatisfied.setChecked(false);
			break;
		case R.id.tv_ok_unbond:
			// With neither reason checked, only a toast is shown and no dialog or request is made.
			if (rbtn_dissatisfied.isChecked() || rbtn_mistake.isChecked()) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());	
				builder.setTitle(R.string.confirm_disbond);
				builder.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The reason sent is the dissatisfied label when that button is
								// checked, otherwise the mistake label; the note may be empty.
								new PostUnbond(ZenrivoKidsApplication.getApp()
										.getChildInfo().getId(),rbtn_dissatisfied.isChecked()?tv_reason_dissatisfied.getText().toString():tv_reason_mistake.getText().toString(),editText.getText().toString()){
									@Override
									protected void onPostExecute(JSONObject result) {
										super.onPostExecute(result);
										Log.e("js", result.toString());
										// optInt yields 0 when status is missing, so such a
										// response takes the toast branch.
										if(result.optInt("status") == 200){
											getFragmentManager().popBackStack();
										}else{
											Toast.makeText(getActivity(), result.optString("msg"),
													Toast.LENGTH_SHORT).show();
										}
									}
								}.execute();
								// The dialog closes as soon as the request starts, without waiting
								// for the result.
								dialog.dismiss();
							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			} else {
				Toast.makeText(getActivity(), "您必须选择解绑原因。",
						Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returns true so every touch on the root view is consumed.
		return true;
	}

}
