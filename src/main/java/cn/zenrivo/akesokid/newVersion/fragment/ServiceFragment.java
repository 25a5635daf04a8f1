package cn.zenrivo.akesokid.newVersion.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.CurrentMerchant;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.ChatDetailActivity;
import cn.zenrivo.akesokid.activity.appointment.OptometryActivity;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.event.IEventHandler;
import cn.zenrivo.akesokid.newVersion.calllist.CallListActivity;
import cn.zenrivo.akesokid.thread.v5.GetChannels;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Service tab that shows the current merchant and its latest chat channel. The root view consumes
 * all touches.
 */
public class ServiceFragment extends Fragment implements View.OnTouchListener ,View.OnClickListener , IEventHandler {

    View myView;
    private ImageView iv_avatar;
    private Badge qbadgeView;
    JSONArray array = new JSONArray();
    FragmentManager fm;
    private int page = 1;
    private LinearLayout ll_no_doctor;
    private TextView tv_doc_name;
    private TextView tv_doc_type;
    private TextView tv_talk;
    private TextView tv_doc_time;
    private JSONObject myObject,firstObject,secondObject;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_new_service, null);
        myView.setOnTouchListener(this);
        EventManager.getInstance().register("ServiceFragment", this);
        initView();
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on every resume so a changed merchant or channel shows up.
        setValue();
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
    }

    private void initView() {
        myView.findViewById(R.id.iv_call).setOnClickListener(this);
        myView.findViewById(R.id.ll_talk_to_doctor).setOnClickListener(this);
        myView.findViewById(R.id.tv_go_more).setOnClickListener(this);
        iv_avatar = myView.findViewById(R.id.iv_avatar);
        // Badge sits at the avatar's top-end corner. The text size 7 is given in dp.
        qbadgeView = new QBadgeView(getActivity()).bindTarget(iv_avatar).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeTextSize(7, true);
        ImageView ivOptUnbond = myView.findViewById(R.id.iv_opt_unbond);
        ImageView ivOptUnbondServer = myView.findViewById(R.id.iv_opt_unbond_server);
        // A language index of 0 or 1 selects its own images, and any other value falls back to the
        // _en images.
        int ln = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage",0);
        ivOptUnbond.setImageResource(ln == 0 ? R.drawable.opt_unbond : ln == 1? R.drawable.opt_unbond_hk: R.drawable.opt_unbond_en);
        ivOptUnbondServer.setImageResource(ln == 0 ? R.drawable.opt_unbond_server :ln == 1?  R.drawable.opt_unbond_server_hk:R.drawable.opt_unbond_server_en);
        tv_doc_name =  myView.findViewById(R.id.tv_doc_name);
        tv_doc_type =  myView.findViewById(R.id.tv_doc_type);
        tv_doc_time =  myView.findViewById(R.id.tv_doc_time);
        tv_talk =  myView.findViewById(R.id.tv_talk);
        ll_no_doctor = myView.findViewById(R.id.ll_no_doctor);
    }

    private void setValue() {
        CurrentMerchant currentMerchant = ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant();
        ImageUtil.loadCutToCircle(currentMerchant.getAvatar(), iv_avatar);
        tv_doc_name.setText(currentMerchant.getName());
        // Cleared first so values from an earlier channel do not linger until getChannel returns
        // or when no channel is found.
        tv_doc_type.setText("");
        tv_talk.setText("");
        tv_doc_time.setText("");

        // A missing merchant or an id of 0 counts as no doctor: the placeholder is shown and no
        // channel is fetched.
        if (ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant() != null && ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getId() != 0){
            ll_no_doctor.setVisibility(View.GONE);
            getChannel();
        }else {
            ll_no_doctor.setVisibility(View.VISIBLE);
        }
    }

    private void getChannel() {
        new GetChannels(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "") {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if (jsonObject.optInt("status") == 200) {
                    JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("items");
                    if (jsonArray.length() > 0){
                        try {
                            // Only the first channel is used.
                            myObject = (JSONObject) jsonArray.get(0);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            // last_date must match "yyyy-MM-dd HH:mm:ss". If parsing fails,
                            // nothing below runs, and the badge and texts keep their cleared
                            // values.
                            Date d = sdf.parse(myObject.optString("last_date",""));
                            long l = d.getTime();
                            // Keeps only the date part for display and drops the time.
                            String str = new SimpleDateFormat("yyyy-MM-dd").format(new Date(l));
                            qbadgeView.setBadgeNumber(myObject.optInt("merchant_count",0));
                            tv_doc_type.setText(myObject.optString("cate_name"," "));
                            tv_doc_time.setText(str);
                            tv_talk.setText(myObject.optString("content"," "));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }



                    }
                }
            }
        }.execute();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true consumes every touch, so touches do not reach views beneath this
        // fragment.
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_call:
                CallListActivity.show(getActivity());
                break;
            case  R.id.ll_talk_to_doctor:
                // The unread badge is cleared when the chat is opened.
                qbadgeView.setBadgeNumber(0);
                // Uses the id of the channel stored by getChannel.
                ChatDetailActivity.show(getActivity(),myObject.optInt("id"));
                break;
            case R.id.tv_go_more:
                OptometryActivity.show(getActivity());
                break;
            default:
                break;

        }

    }

    @Override
    public boolean handleEvent(int what, Bundle param) {
        switch (what){
            // EVENT_GO_DOCTOR_CHANGE and EVENT_CHILD_INFORMATION both reload the merchant and
            // channel. False is always returned.
            case Config.Event.EVENT_GO_DOCTOR_CHANGE:
                setValue();
                break;
            case Config.Event.EVENT_CHILD_INFORMATION:
                setValue();
                break;
            default:
                break;
        }
        return false;
    }
}
