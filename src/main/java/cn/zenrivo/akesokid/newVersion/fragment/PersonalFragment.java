/*
 * Fills the profile page from the child cached in the application: name, avatar, sex, age, height,
 * device MAC and a profile-completeness line, plus two badges. setData fills these fields from
 * that cache and then calls refresh, which runs two background requests. One writes the naked_os
 * and naked_od values, and the other shows a notice when another account has shared a child.
 * setData runs from initView, again from every onResume, and from handleEvent, so opening the page
 * starts both requests twice. The appointment badge count is kept in shared preferences under
 * red_appoint_num, so it outlives this view.
 */
package cn.zenrivo.akesokid.newVersion.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.event.IEventHandler;
import cn.zenrivo.akesokid.newVersion.GetNewShareChildren;
import cn.zenrivo.akesokid.newVersion.activity.WatchActivity;
import cn.zenrivo.akesokid.newVersion.appointment.AppointActivity;
import cn.zenrivo.akesokid.newVersion.eyeRecord.EyeRecordActivity;
import cn.zenrivo.akesokid.newVersion.integral.IntegralActivity;
import cn.zenrivo.akesokid.newVersion.setting.ChangeChildActivity;
import cn.zenrivo.akesokid.newVersion.setting.ChildDetailActivity;
import cn.zenrivo.akesokid.newVersion.setting.SettingActivity;
import cn.zenrivo.akesokid.thread.v4.GetPersonDetail;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Profile page for the current child. It registers with EventManager as "personFragment" to
 * receive badge and refresh events, until onDestroy unregisters it.
 */
public class PersonalFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, IEventHandler {

    View myView;
    ImageView iv_avatar;
    TextView tv_name, tv_child_name, tv_info, tv_mac, tv_naked_od, tv_naked_os;
    LinearLayout ll_child_manager, ll_file, ll_setting, ll_my_love, ll_my_appoint, ll_watch, ll_feedback;
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Formats eye values to exactly one decimal place: 5 becomes "5.0" and 4.9 stays "4.9".
     */
    DecimalFormat df = new DecimalFormat("0.0");
    private TextView tv_percent_information, tv_money_information, tv_order_information;
    /**
     * Numbered badge on the appointment icon. It is filled from the red_appoint_num preference and
     * set to zero when appointments are opened.
     */
    private Badge qbadgeView_appoint_person;
    /**
     * Marker badge on the completeness text, shown with number 1 only while integrity is below
     * 100.
     */
    private Badge qbadgeView_appoint_percent;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_new_person_center, null);
        // Consumes all touches on the root view so they are not handled by views below this page.
        myView.setOnTouchListener(this);
        EventManager.getInstance().register("personFragment", this);
        initView();
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Takes focus on every resume, then reloads the cached child and starts both requests
        // again, so the page reflects the current cached child each time it comes back.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        setData();
    }

    @Override
    public void onDestroy() {
        EventManager.getInstance().unregister("personFragment");
        super.onDestroy();
    }

    private void initView() {
        myView.findViewById(R.id.ll_record).setOnClickListener(this);
        iv_avatar = (ImageView) myView.findViewById(R.id.iv_avatar);
        tv_name = (TextView) myView.findViewById(R.id.tv_name);
        tv_child_name = (TextView) myView.findViewById(R.id.tv_child_name);
        tv_info = (TextView) myView.findViewById(R.id.tv_info);
        tv_mac = (TextView) myView.findViewById(R.id.tv_mac);
        tv_naked_os = (TextView) myView.findViewById(R.id.tv_naked_os);
        tv_naked_od = (TextView) myView.findViewById(R.id.tv_naked_od);
        swipeRefreshLayout = (SwipeRefreshLayout) myView.findViewById(R.id.swipeRefreshLayout);

        // 完整度
        tv_percent_information = (TextView) myView.findViewById(R.id.tv_percent_information);
        myView.findViewById(R.id.ll_child_information).setOnClickListener(this);
        // A text size of 0 and a one-space text make this a plain marker instead of a count.
        // setData later sets number 1 or 0 to show or hide it.
        qbadgeView_appoint_percent = new QBadgeView(getActivity()).bindTarget(tv_percent_information)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setBadgeTextSize(0F, true)
                .setBadgePadding(6F, true)
                .setBadgeText(" ");

        ll_child_manager = (LinearLayout) myView.findViewById(R.id.ll_child_manager);
        ll_file = (LinearLayout) myView.findViewById(R.id.ll_file);
        ll_setting = (LinearLayout) myView.findViewById(R.id.ll_setting);
        ll_my_love = (LinearLayout) myView.findViewById(R.id.ll_my_love);
        ll_my_appoint = (LinearLayout) myView.findViewById(R.id.ll_my_appoint);
        ll_watch = (LinearLayout) myView.findViewById(R.id.ll_watch);
        // 预约
        ImageView iv_appoint_person = (ImageView) myView.findViewById(R.id.iv_appoint_person);
        qbadgeView_appoint_person = new QBadgeView(getActivity()).bindTarget(iv_appoint_person)
                .setBadgeGravity(Gravity.END | Gravity.TOP)
                .setBadgeTextSize(10, true);

        // Restores the stored appointment count. With the default of 0 the badge stays hidden.
        int redNumber = ZenrivoKidsApplication.getSharedPreferences().getInt("red_appoint_num",0);
        qbadgeView_appoint_person.setBadgeNumber(redNumber);

        ll_child_manager.setOnClickListener(this);
        ll_file.setOnClickListener(this);
        ll_setting.setOnClickListener(this);
        ll_my_love.setOnClickListener(this);
        ll_my_appoint.setOnClickListener(this);
        ll_watch.setOnClickListener(this);

        myView.findViewById(R.id.ll_money_setting).setOnClickListener(this);
        myView.findViewById(R.id.ll_order_setting).setOnClickListener(this);

        tv_money_information = (TextView) myView.findViewById(R.id.tv_money_information);
        tv_order_information = (TextView) myView.findViewById(R.id.tv_order_information);

        // Fixed text, and the spans below use fixed indexes into it, so changing the text means
        // changing those indexes too.
        SpannableString moneySpannableString = new SpannableString("已领取0/177");

        moneySpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9b9b9b")),
                0, moneySpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Indexes 3 to 4 cover only the single digit after the three-character prefix. This orange
        // span is added after the grey one, so it shows over the grey on that digit.
        moneySpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#e6930a")),
                3, 4, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // A size of 11 with dip set to true means 11 density-independent pixels, applied over the
        // whole string.
        moneySpannableString.setSpan(new AbsoluteSizeSpan(11, true),
                0, moneySpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_money_information.setText(moneySpannableString);

        SpannableString orderSpannableString = new SpannableString("用眼排名0");

        orderSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#9b9b9b")),
                0, orderSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // Indexes 4 to the end cover the trailing "0" after the four-character prefix, shown in
        // red over the grey base.
        orderSpannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff4158")),
                4, orderSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        orderSpannableString.setSpan(new AbsoluteSizeSpan(11, true),
                0, orderSpannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        tv_order_information.setText(orderSpannableString);

        swipeRefreshLayout.setColorSchemeResources(R.color.main_bar_blue);
        // A pull-down reruns only the two requests, not the cached fields. The spinner is stopped
        // in the GetPersonDetail callback.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refresh();
            }
        });
        // First fill of the page, and onResume fills it again right after.
        setData();
    }

    private void setData() {

        User user = ZenrivoKidsApplication.getApp().getChildInfo();

        // For an integrity of 80 the text ends in "80%＞" and the badge below is shown. At 100 or
        // above the badge is hidden.
        tv_percent_information.setText(getString(R.string.personal_infor) + user.getIntegrity() + "%＞");
        if (user.getIntegrity() < 100) {
            qbadgeView_appoint_percent.setBadgeNumber(1);
        } else {
            qbadgeView_appoint_percent.setBadgeNumber(0);
        }

        ImageUtil.loadCutToCircle(ZenrivoKidsApplication.getApp().getChildInfo().getAvatar(), iv_avatar);
        tv_name.setText(user.getName());
        tv_child_name.setText(user.getName());
        // Age counts whole years from the first "-" field of the birthday, one less while this
        // year's birthday is still to come. For example, "2012-05-01" gives 8 on 2020-05-01 and 7
        // the day before. The birthday must start with a numeric year or parsing throws.
        int year = CalendarUtil.age(user.getBirthday());
        // Only the exact string "male" picks the male label. Any other value, including a
        // different letter case, shows the female label.
        String sex = getString(user.getGender().equals("male") ? R.string.male : R.string.female);
        // With age 7 and height 120 this gives the sex label, a space, "7" with the age label,
        // then " 120cm " with a trailing space.
        String info = sex + " " + year + getString(R.string.age) + " " + user.getHeight() + "cm ";
        tv_info.setText(info);

        // With a device, the label and the latest MAC are joined by a full-width colon. Without
        // one, a fixed no-device text is shown.
        if (user.getHas_device()) {
            tv_mac.setText(getActivity().getString(R.string.device_num) + "：" + user.getLatest_device_mac());
        } else {
            tv_mac.setText(getActivity().getString(R.string.without_device));
        }


        // Every setData call ends in a network refresh, so each caller of setData also starts both
        // requests.
        refresh();
    }

    private void refresh() {
        new GetPersonDetail() {
            @Override
            protected void onPostExecute(JSONObject ob) {
                super.onPostExecute(ob);
                // The request can finish after the fragment is detached. Without an activity the
                // views and getString cannot be used, so the result is dropped and the spinner is
                // left as it is.
                if (getActivity() == null) {
                    return;
                }
                // Stops the pull-down spinner whether or not the request succeeded.
                swipeRefreshLayout.setRefreshing(false);
                if (ob.optInt("status") == 200) {
                    // ob is reused for the data object. naked_os and naked_od are read as doubles
                    // and shown to one decimal place.
                    ob = ob.optJSONObject("data");
                    tv_naked_os.setText(df.format(ob.optDouble("naked_os")));
                    tv_naked_od.setText(df.format(ob.optDouble("naked_od")));
                } else {
                    // A failed request shows the server's msg text as a short toast.
                    Toast.makeText(getActivity(), ob.optString("msg"), Toast.LENGTH_SHORT).show();
                }
            }
        }.execute();

        new GetNewShareChildren() {
            @Override
            protected void onPostExecute(JSONObject ob) {
                super.onPostExecute(ob);
                if (getActivity() == null) {
                    return;
                }
                if (ob.optInt("status") == 200) {
                    JSONArray array = ob.optJSONObject("data").optJSONArray("new_shared_users");
                    // Only the first entry of new_shared_users produces a dialog, so further
                    // entries in the same reply are not shown. An empty array shows nothing.
                    if (array.length() > 0) {
                        JSONObject obj = array.optJSONObject(0);
                        // The message names the sharing account by its user_phone field and the
                        // child by child_name, and the confirm button only dismisses it.
                        new AlertDialog.Builder(getActivity())
                                .setTitle("共享信息通知")
                                .setMessage("您好，账号"+ obj.optString("user_phone") + "将\n孩子“" +
                                        obj.optString("child_name") +
                                        "”的信息共享与您\n您可以在个人设置中查看，并可同步此孩子数据")
                                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                })
                                .show();
                    }
                }
            }
        }.execute();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_child_manager:
                ChangeChildActivity.show(getActivity());
                break;
            case R.id.ll_file:
                // Files and favourites are not opened here. Instead an event is posted for
                // whatever handler is registered for it.
                EventManager.getInstance().post(Config.Event.EVENT_ADD_FILE, null);

                break;
            case R.id.ll_setting:
                SettingActivity.show(getActivity());
                break;
            case R.id.ll_my_love:
                EventManager.getInstance().post(Config.Event.EVENT_MY_LOVE, null);

                break;
            case R.id.ll_watch:
                WatchActivity.show(getActivity());
                break;
            case R.id.ll_record:
                EyeRecordActivity.show(getActivity());
                break;
            case R.id.ll_my_appoint:
                // The stored count is zeroed before posting EVENT_RED_APPOINT_NUMBER_CHAGE, so
                // handleEvent reads 0 back for the badge.
                ZenrivoKidsApplication.getSharedPreferences().edit().putInt("red_appoint_num",0).apply();
                EventManager.getInstance().post(Config.Event.EVENT_RED_APPOINT_NUMBER_CHAGE, null);
                qbadgeView_appoint_person.setBadgeNumber(0);
                // Appointments are opened only after the stored count and the badge are cleared,
                // so coming back to this page shows no old number.
                getActivity().startActivity(new Intent(getActivity(), AppointActivity.class));
                break;
            case R.id.ll_child_information:
                ChildDetailActivity.show(getActivity(), 310, ZenrivoKidsApplication.getApp().getChildInfo().getId());
                break;

            case R.id.ll_money_setting:
                IntegralActivity.show(getActivity());
                break;

            default:
                break;

        }
    }


    /**
     * EVENT_RED_APPOINT_NUMBER_CHAGE reloads the badge count from preferences and
     * EVENT_CHILD_INFORMATION only refreshes. Both continue to setData, while any other id
     * returns without refreshing. The result is always false.
     */
    @Override
    public boolean handleEvent(int eventId, Bundle extras) {
        switch (eventId) {
            case Config.Event.EVENT_RED_APPOINT_NUMBER_CHAGE:

                // Reads the count currently stored under red_appoint_num. A value of 0 hides the
                // badge.
                int appointInitNum =  ZenrivoKidsApplication.getSharedPreferences().getInt("red_appoint_num", 0);
                qbadgeView_appoint_person.setBadgeNumber(appointInitNum);
                break;

            case Config.Event.EVENT_CHILD_INFORMATION:

                break;

            default:
                return false;
        }
        setData();
        return false;
    }
}
