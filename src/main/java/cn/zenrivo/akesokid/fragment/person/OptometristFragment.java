/*
 * Shows the optometrist bound to the current child and lets the user contact or unbind them.
 * onResume fills the name, title, description and a circular avatar from the current merchant held
 * by ZenrivoKidsApplication, so the page shows that shared state each time it returns. Contact
 * asks GetChannels for the child's chat channels and opens the first one. Unbinding asks for
 * confirmation, calls GetUnbindDoctor, then reloads the account with GetMe and posts
 * EVENT_GO_DOCTOR_CHANGE. What the back arrow does depends on tag, which callers set through
 * setTag.
 */
package cn.zenrivo.akesokid.fragment.person;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.activity.ChatDetailActivity;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.fragment.OptometristListFragment;
import cn.zenrivo.akesokid.fragment.UnbundlingFragment;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.v5.GetChannels;
import cn.zenrivo.akesokid.thread.v5.GetUnbindDoctor;

import com.tendcloud.tenddata.TCAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验光师
 */
public class OptometristFragment extends Fragment implements View.OnClickListener
        , View.OnTouchListener {

    /**
     * Root view. onResume and onPause both use it, so it must exist before the fragment resumes.
     */
    View myView;
    /**
     * Set from getFragmentManager on each click.
     */
    FragmentManager fm;
    OptometristMessageFragment optometristMessageFragment;
    OptometristListFragment optometristListFragment;
    /**
     * 预约来至个人中心
     */
    public static final String FromPersonalCenter = "fromPersonalCenter";

    /**
     * Of these four values, only FromAppointment is compared in this class; with it, the back
     * arrow finishes the activity.
     */
    public static final String FromAppointment = "fromAppointment";

    public static final String FromPersonalCenterWithOut = "fromPersonalCenterWithOut";
    public static final String FromAppointmentWithOut = "fromAppointmentWithOut";
    /**
     * 默认是来至个人中心
     */
    String tag = "";

    TextView tvName, tvQualification, tvOptometristIntroduction;
    ImageView ivOptometristAvatar;

    UnbundlingFragment unbundlingFragment;
    /**
     * 解绑成功
     */
    private LinearLayout ll_cancel_success;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.activity_demo_optometrist, null);
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        TCAgent.onPageStart(getActivity(), "验光师页面");
        // The root takes focus while the page is resumed; onPause turns its focusability off
        // again.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();

        // Read on every resume instead of once in initView, so a change of merchant made elsewhere
        // shows on return.
        tvName.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName());
        tvQualification.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getTitle());
        tvOptometristIntroduction.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getDescription());
        ImageUtil.loadCutToCircle(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getAvatar(), ivOptometristAvatar);
    }

    @Override
    public void onPause() {
        super.onPause();
        myView.setFocusable(false);
        myView.setFocusableInTouchMode(false);
        TCAgent.onPageEnd(getActivity(), "验光师页面");
    }

    /**
     * Must run before onResume, which writes into the views found here.
     */
    private void initView() {
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.tv_change).setOnClickListener(this);
        myView.findViewById(R.id.ll_contact).setOnClickListener(this);
        myView.findViewById(R.id.tv_back_header).setOnClickListener(this);
        ll_cancel_success = (LinearLayout) myView.findViewById(R.id.ll_cancel_success);
        tvName = (TextView) myView.findViewById(R.id.tv_name);
        tvQualification = (TextView) myView.findViewById(R.id.tv_qualification);
        tvOptometristIntroduction = (TextView) myView.findViewById(R.id.tv_optometrist_introduction);
        ivOptometristAvatar = (ImageView) myView.findViewById(R.id.iv_optometrist_avatar);
    }

    @Override
    public void onClick(View v) {
        fm = getFragmentManager();
        fm.beginTransaction();
        switch (v.getId()) {
            case R.id.iv_back:
                // FromAppointment closes the whole activity. Any other tag returns to the previous
                // fragment.
                if (tag.equals(FromAppointment)) {
                    getActivity().finish();
                } else {
                    getFragmentManager().popBackStack();
                }
                break;

            // Always closes the activity, whatever the tag.
            case R.id.tv_back_header:
                getActivity().finish();
                break;

            case R.id.ll_contact:
                // The current child's id is sent as a string.
                new GetChannels(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "") {

                    @Override
                    protected void onPostExecute(JSONObject json) {
                        super.onPostExecute(json);
                        Log.e("sss", json.toString());
                        if (json.optInt("status") == 200) {
                            JSONArray jsonArray = json.optJSONObject("data").optJSONArray("items");
                            // Only the first channel is opened, and an empty list does nothing.
                            // Example: items with ids 7 and 9 open the chat for 7.
                            if (jsonArray.length() > 0) {
                                try {
                                    // get throws JSONException rather than returning null; the
                                    // exception is caught and printed.
                                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                                    ChatDetailActivity.show(getActivity(), jsonObject.optInt("id"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }.execute();

                break;
            case R.id.tv_change:
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                alertDialog.setTitle(R.string.notice_suggest);
                alertDialog.setMessage(R.string.unbind_doctor);
                // Unbinding runs only after the user confirms. Success shows the ll_cancel_success
                // layout and refreshes the account; any other status shows the server's "message".
                alertDialog.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Unbinds for the current child's id, sent as a string.
                        new GetUnbindDoctor(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "") {
                            @Override
                            protected void onPostExecute(JSONObject json) {
                                super.onPostExecute(json);

                                if (json.optInt("status") == 200) {
                                    ll_cancel_success.setVisibility(View.VISIBLE);
                                    // As after a bind: the account is fetched again so the kept
                                    // user and child lose the doctor, then EVENT_GO_DOCTOR_CHANGE
                                    // tells the tabs.
                                    new GetMe(ZenrivoKidsApplication.getToken()) {
                                        @Override
                                        protected void onPostExecute(JSONObject object) {
                                            super.onPostExecute(object);
                                            if (object.optInt("code") == 200) {
                                                try {
                                                    JSONObject obj = object.optJSONObject("user");
                                                    // The children array is placed inside the user
                                                    // object before parsing, so the stored User carries
                                                    // its children.
                                                    obj.put("children", object.optJSONArray("children"));
                                                    ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(obj));
                                                    // The returned child whose user id equals the
                                                    // current child's id becomes the new child. Example:
                                                    // with childId 12, the entry whose user.id is 12 is
                                                    // stored; if none matches, the child kept before
                                                    // stays.
                                                    int childId = ZenrivoKidsApplication.getApp().getChildInfo().getId();
                                                    JSONArray array = object.optJSONArray("children");
                                                    for (int i = 0; i < array.length(); i++) {
                                                        if (array.getJSONObject(i).optJSONObject("user").optInt("id") == childId) {
                                                            ZenrivoKidsApplication.getApp().setChild(User.fromJsonToUser(array.getJSONObject(i).optJSONObject("user")));
                                                        }
                                                    }
                                                    // Posted only after the user and child are stored,
                                                    // and skipped if any JSON step throws.
                                                    EventManager.getInstance().post(Config.Event.EVENT_GO_DOCTOR_CHANGE, null);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }.execute();
                                } else {
                                    Toast.makeText(getActivity(), json.optString("message"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();
                    }
                });

                // Cancel only closes the dialog; no request is sent.
                alertDialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.create().show();
                break;
        }

    }

    /**
     * 设置是否来至个人中心
     *
     * @param fromPlace
     */
    public void setTag(String fromPlace) {
        // Stored for the back arrow's check in onClick, so it must be set before the user taps the
        // arrow.
        this.tag = fromPlace;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes touches on the root, so they stop here.
        return true;
    }
}
