/*
 * Displays one optometrist or organization from a JSON object and lets the user bind it to the
 * current child. A caller must pass the JSON through setOptometristInfo before the view is
 * created, because initView reads it once when the view is built. onResume re-reads it to hide the
 * bind button when it already matches the child's current merchant. Binding asks for confirmation,
 * then runs PutMerchant and, on code 200, GetMe. The GetMe result refreshes the stored user and
 * child before the screen leaves. The leave step either pops the back stack or finishes the
 * activity, depending on type.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.PutMerchant;

import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验光师绑定界面：包含绑定验光师、资格证展示、简介
 */
public class OptometristBondFragment extends Fragment implements
		OnClickListener, OnTouchListener {
	View myView;
	TextView tvName, tvQualification, tvBondOptometrist,
			tvOptometristIntroduction;
	ImageView ivAvatar;
	/**
	 * Starts as an empty object so the opt* reads in initView and onResume work even if no data
	 * was supplied.
	 */
	JSONObject OptometristJson = new JSONObject();
	OptometristListFragment optometristListFragment;
	FragmentManager fm;
	int type = 0;// 0: pop back stack after binding, otherwise finish the activity

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		myView = inflater.inflate(R.layout.fragment_optometrist_bond, null);
		myView.setOnTouchListener(this);
		initView();
		return myView;
	}

	@Override
	public void onResume() {
		super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics page is
        // paired.
        TCAgent.onPageStart(getActivity(), "验光师绑定页面");
		myView.setFocusable(true);
		myView.setFocusableInTouchMode(true);
		myView.requestFocus();
		if (ZenrivoKidsApplication.getApp().getChildInfo()
				.getCurrentMerchant() != null) {
			// optInt returns 0 for a missing id, so the nonzero check stops an absent id from
			// matching a zero merchant id. For example, id 12 with current merchant 12 hides the
			// button, while 12 against 7 shows it. INVISIBLE keeps the button's layout space.
			if (OptometristJson.optInt("id") == ZenrivoKidsApplication.getApp()
					.getChildInfo().getCurrentMerchant().getId()&&ZenrivoKidsApplication.getApp()
					.getChildInfo().getCurrentMerchant().getId()!=0) {
				tvBondOptometrist.setVisibility(View.INVISIBLE);
			}else{
				tvBondOptometrist.setVisibility(View.VISIBLE);

			}
		}else{
			tvBondOptometrist.setVisibility(View.VISIBLE);
		}

		// The description is set again on every resume, after initView set it once.
		tvOptometristIntroduction.setText(OptometristJson
				.optString("description"));
	}
	@Override public void onPause() {
		super.onPause();
		// Focus is dropped while paused; onResume requests it again.
		myView.setFocusable(false);
		myView.setFocusableInTouchMode(false);
		TCAgent.onPageEnd(getActivity(), "验光师绑定页面");

	}

	private void initView() {
		tvQualification = (TextView) myView.findViewById(R.id.tv_qualification);
		tvName = (TextView) myView.findViewById(R.id.tv_name);
		tvBondOptometrist = (TextView) myView
				.findViewById(R.id.tv_bond_optometrist);
		ivAvatar = (ImageView) myView.findViewById(R.id.iv_avatar);
		tvOptometristIntroduction = (TextView) myView
				.findViewById(R.id.tv_optometrist_introduction);

		myView.findViewById(R.id.iv_back).setOnClickListener(this);
		tvBondOptometrist.setOnClickListener(this);

		tvName.setText(OptometristJson.optString("name"));
		tvQualification.setText(OptometristJson.optString("cate_name"));
		tvOptometristIntroduction.setText(OptometristJson
				.optString("description"));

		ImageUtil.loadCutToCircle(getActivity(),
				OptometristJson.optString("avatar_url"), ivAvatar);
		// A base_type of "doctor" selects the optometrist label; any other value, or none, selects
		// the organization label.
		if(OptometristJson.optString("base_type").equals("doctor")){
			tvBondOptometrist.setText(R.string.bond_optometrist);
		}else{
			tvBondOptometrist.setText(R.string.bond_organization);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			// With entries on the back stack only this screen is popped. Otherwise it is the
			// activity's sole content and the activity is finished.
			if (getFragmentManager().getBackStackEntryCount() > 0) {
				getFragmentManager().popBackStack();
			} else {
				getActivity().finish();
			}

			break;
		case R.id.tv_bond_optometrist: {
			// The positive slot carries the cancel label and only dismisses. The bind action sits
			// in the negative slot under the confirm label.
			new AlertDialog.Builder(getActivity()).setTitle("")
					.setMessage(
							R.string.bond_suggest_to_user)
					.setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The progress dialog stays up across both network calls. It is
                            // dismissed after GetMe completes, or at once if PutMerchant fails.
                            ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.optometrist_bonding));
                            // Binds the current child's id to this optometrist's id. onPostExecute
                            // then runs with the server reply, and its code field decides success.
                            new PutMerchant(ZenrivoKidsApplication.getApp()
                                    .getChildInfo().getId(),
                                    OptometristJson.optInt("id")) {
                                @Override
                                protected void onPostExecute(JSONObject object) {
                                    super.onPostExecute(object);
                                    if (object.optInt("code") == 200) {
                                        // After a successful bind, the signed-in user is fetched
                                        // again so the locally stored user and child reflect the
                                        // new merchant.
                                        new GetMe(ZenrivoKidsApplication.getToken()) {
                                            @Override
                                            protected void onPostExecute(JSONObject object) {
                                                super.onPostExecute(object);
                                                if (object.optInt("code") == 200) {
                                                    try {
                                                        JSONObject obj = object.optJSONObject("user");
                                                        // The response keeps children beside user. They are
                                                        // copied into the user object before a User is built
                                                        // from it.
                                                        obj.put("children", object.optJSONArray("children"));
                                                        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(obj));
                                                        int childId = ZenrivoKidsApplication.getApp().getChildInfo().getId();
                                                        JSONArray array = object.optJSONArray("children");
                                                        // Scans the returned children for the one whose id
                                                        // matches the current child and replaces the stored
                                                        // child with it. The loop stops at the first match.
                                                        for (int i = 0; i < array.length(); i++) {
                                                            if (array.getJSONObject(i).optJSONObject("user").optInt("id") == childId) {
                                                                ZenrivoKidsApplication.getApp().setChild(User.fromJsonToUser(array.getJSONObject(i).optJSONObject("user")));
                                                                // Sets bondResult on the host activity's intent,
                                                                // unless the user has left the screen.
                                                                if (isAdded()) {
                                                                    getActivity().getIntent().putExtra("bondResult", true);
                                                                }
                                                                break;
                                                            }

                                                        }
                                                        // The success toast and event are sent even if no
                                                        // child in the response matched. If GetMe returns a
                                                        // code other than 200, only the progress dialog is
                                                        // dismissed.
                                                        ToastUtil.show(R.string.optometrist_bond_success);

                                                        // optometrist bound successfully
                                                        EventManager.getInstance().post(Config.Event.EVENT_GO_DOCTOR_CHANGE, null);
                                                        // isAdded guards both branches, since this callback
                                                        // can arrive after the fragment has left its
                                                        // activity. A nonzero type finishes the activity;
                                                        // zero pops back to the previous screen.
                                                        if(isAdded()&&type!=0) {
                                                            getActivity().finish();
                                                        }else if(isAdded()){
                                                            getFragmentManager().popBackStack();
                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }

                                                }
                                                ModuleDialog.getInstance().dismiss();
                                            }
                                        }.execute();

                                    } else {
                                        ToastUtil.show(R.string.optometrist_bond_failed);
                                        ModuleDialog.getInstance().dismiss();
                                    }
                                }
                            }.execute();
                        }
                    }).show();

			break;
		}

		}
	}

	/**
	 * Must be called before the view is created. The object is stored as given, so later changes
	 * to it show up in the id and description read on each resume.
	 */
	public void setOptometristInfo(JSONObject Optometrist,int type) {
		OptometristJson = Optometrist;
		this.type = type;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning true consumes every touch on the root, so touches do not fall through to views
		// beneath this fragment.
		return true;
	}

}
