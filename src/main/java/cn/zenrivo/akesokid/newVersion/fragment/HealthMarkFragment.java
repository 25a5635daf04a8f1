/*
 * Shows a child's daily eye-health score page. When the view is created it fetches the rank and
 * the index data for the day in nowCalendar, then fills the score text, background image and six
 * factor cards. Separately, onCreate loads a year report and caches it in objDate for the calendar
 * dialog. Picking a day in that dialog replaces nowCalendar and reruns initSource, and each chosen
 * date is also stored in shared preferences under the child's id. The share button stacks a
 * rendered header, a capture of the scroll view and the footer built in initView into one bitmap
 * for the Umeng share panel. Two buttons open a Meiqia chat after a storage-permission check, with
 * a preset message picked by sentTextType.
 */
package cn.zenrivo.akesokid.newVersion.fragment;

import android.Manifest;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.IndexHealthData;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.image.ImageUtil;
import cn.zenrivo.akesokid.dialog.WeekDateDialog;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.event.IEventHandler;
import cn.zenrivo.akesokid.newVersion.appointment.AppointFilesActivity;
import cn.zenrivo.akesokid.newVersion.healthServer.calculate.HealthCalculateInforActivity;
import cn.zenrivo.akesokid.newVersion.newDailyReport.NewDailyReportActivity;
import cn.zenrivo.akesokid.newVersion.ranking.GetChildRank;
import cn.zenrivo.akesokid.newVersion.ranking.RankActivity;
import cn.zenrivo.akesokid.newVersion.view.BounceScrollView;
import cn.zenrivo.akesokid.thread.GetIndexData;
import cn.zenrivo.akesokid.thread.GetYearReport;
import cn.zenrivo.akesokid.view.EyeMarkMorePercent;
import cn.zenrivo.akesokid.view.RoundImageView;

import com.meiqia.meiqiasdk.controller.ControllerImpl;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class HealthMarkFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, IEventHandler {
    private View myView;
    private EyeMarkMorePercent emmp_outdoor;
    private EyeMarkMorePercent emmp_light;
    private EyeMarkMorePercent emmp_step;
    private EyeMarkMorePercent emmp_pose;
    private EyeMarkMorePercent emmp_fuhe;
    private EyeMarkMorePercent emmp_useeye;
    /**
     * Selected day for the page: it sets the date sent by initSource, the month the calendar
     * dialog opens on, and the extra passed to the ranking screen.
     */
    private Calendar nowCalendar;
    private TextView tv_mark_value;
    /**
     * Day-only format for year-report requests; initView declares a local format with the same
     * name that adds the time of day.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private TextView tv_mark_eye_time;
    private TextView tv_percent_child;
    private TextView tv_percent_number;
    private ImageView iv_mark_background;
    private TextView tv_center_day;
    private TextView tv_center_doctor;
    private TextView tv_last_time;
    private ImageView iv_tx_mark;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    /**
     * Chooses the preset chat message in conversation: 1 gives what_watch, any other value gives
     * what_eye. It is set just before conversationWrapper runs, so it still holds the right value
     * if a permission request comes first.
     */
    private int sentTextType = 1;
    /**
     * Footer layout inflated once in initView with the child's name, city and avatar, then
     * measured and rendered again on each share.
     */
    private View shareFooderView;
    private BounceScrollView bounceScrollView;
    /**
     * Year report data from the last successful GetYearReport response, kept so the calendar
     * dialog can show it as soon as it opens.
     */
    private JSONObject objDate;
    private ImageView iv_mark_go_1,iv_mark_go_2,iv_mark_go_3,iv_mark_go_4;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runtime permission requests exist only from API 23. This request goes through the
        // activity with request code 123, so its result reaches the activity, not this fragment's
        // onRequestPermissionsResult, which only handles code 1.
        if (Build.VERSION.SDK_INT>=23){
            String[] mPermissionList = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.CALL_PHONE,Manifest.permission.READ_LOGS,Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.SET_DEBUG_APP,Manifest.permission.SYSTEM_ALERT_WINDOW,Manifest.permission.GET_ACCOUNTS,Manifest.permission.WRITE_APN_SETTINGS};
            ActivityCompat.requestPermissions(getActivity(), mPermissionList, 123);
        }
        // Registered under a fixed name, so this fragment receives events through handleEvent,
        // which ignores them and returns false.
        EventManager.getInstance().register("HealthMarkFragment",this);
        nowCalendar = Calendar.getInstance();
        // Stores the selected day as epoch millis, keyed by the child's id turned into a string;
        // the week and day handlers in onClick overwrite the same key.
        ZenrivoKidsApplication.getSharedPreferences().edit().putLong(""+ZenrivoKidsApplication.getApp().getChildInfo().getId(), nowCalendar.getTimeInMillis()).apply();
        // Modal progress dialog; both year-report callbacks below dismiss it whether the request
        // succeeds or fails.
        ModuleDialog.getInstance().show(getActivity(),"","");
        // Reads the key just written; 0 is the default when the key is absent, and that case
        // requests the report without a date.
        if(ZenrivoKidsApplication.getSharedPreferences().getLong(""+ZenrivoKidsApplication.getApp().getChildInfo().getId(),0)==0){
            new GetYearReport() {
                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    if (jsonObject.optInt("status") == 200) {
                        objDate = jsonObject.optJSONObject("data");
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    ModuleDialog.getInstance().dismiss();
                }
            }.execute();
        }else{
            // Sends the stored millis, formatted as yyyy-MM-dd, as the report date.
            new GetYearReport(simpleDateFormat.format(new Date(ZenrivoKidsApplication.getSharedPreferences().getLong(""+ZenrivoKidsApplication.getApp().getChildInfo().getId(),0)))) {
                @Override
                protected void onPostExecute(JSONObject jsonObject) {
                    super.onPostExecute(jsonObject);
                    if (jsonObject.optInt("status") == 200) {
                        objDate = jsonObject.optJSONObject("data");
                    } else {
                        Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                    }
                    ModuleDialog.getInstance().dismiss();
                }
            }.execute();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent, so the layout does not depend on the container passed in.
        myView = inflater.inflate(R.layout.activity_health_mark,null);
        myView.setOnTouchListener(this);
        // initView must run before initSource, because the network callbacks write into the views
        // that initView looks up.
        initView();
        initSource();
        return myView;
    }

    private void initView() {
        myView.findViewById(R.id.iv_mark_back).setOnClickListener(this);
        myView.findViewById(R.id.iv_mark_calendar).setOnClickListener(this);
        myView.findViewById(R.id.iv_mark_share).setOnClickListener(this);
        myView.findViewById(R.id.iv_mark_go_1).setOnClickListener(this);
        myView.findViewById(R.id.iv_mark_go_2).setOnClickListener(this);
        myView.findViewById(R.id.iv_mark_go_3).setOnClickListener(this);
        myView.findViewById(R.id.iv_mark_go_4).setOnClickListener(this);
        myView.findViewById(R.id.ll_go_ranking).setOnClickListener(this);



        iv_mark_go_1 =(ImageView) myView.findViewById(R.id.iv_mark_go_1);
        iv_mark_go_2 =(ImageView) myView.findViewById(R.id.iv_mark_go_2);
        iv_mark_go_3 =(ImageView) myView.findViewById(R.id.iv_mark_go_3);
        iv_mark_go_4 =(ImageView) myView.findViewById(R.id.iv_mark_go_4);

        // Language preference defaults to 0 when unset. 0 selects the mark_go set, 1 the _hk set,
        // and any other value the _en set of button images.
        int curreentLanguage = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
        if( curreentLanguage == 0){
            iv_mark_go_1.setImageResource(R.drawable.mark_go_1);
            iv_mark_go_2.setImageResource(R.drawable.mark_go_2);
            iv_mark_go_3.setImageResource(R.drawable.mark_go_3);
            iv_mark_go_4.setImageResource(R.drawable.mark_go_4);
        }else if(curreentLanguage == 1){
            iv_mark_go_1.setImageResource(R.drawable.mark_go_hk_1);
            iv_mark_go_2.setImageResource(R.drawable.mark_go_hk_2);
            iv_mark_go_3.setImageResource(R.drawable.mark_go_hk_3);
            iv_mark_go_4.setImageResource(R.drawable.mark_go_hk_4);
        }else{
            iv_mark_go_1.setImageResource(R.drawable.mark_go_en_1);
            iv_mark_go_2.setImageResource(R.drawable.mark_go_en_2);
            iv_mark_go_3.setImageResource(R.drawable.mark_go_en_3);
            iv_mark_go_4.setImageResource(R.drawable.mark_go_en_4);
        }


        emmp_outdoor = (EyeMarkMorePercent) myView.findViewById(R.id.emmp_outdoor);
        emmp_light = (EyeMarkMorePercent) myView.findViewById(R.id.emmp_light);
        emmp_step = (EyeMarkMorePercent) myView.findViewById(R.id.emmp_step);
        emmp_pose = (EyeMarkMorePercent) myView.findViewById(R.id.emmp_pose);
        emmp_fuhe = (EyeMarkMorePercent) myView.findViewById(R.id.emmp_fuhe);
        emmp_useeye = (EyeMarkMorePercent) myView.findViewById(R.id.emmp_useeye);
        // The six cards open NewDailyReportActivity with indexes 0 to 5, in the order outdoor,
        // light, step, pose, fuhe, useeye (see onClick).
        emmp_outdoor.setOnClickListener(this);
        emmp_light.setOnClickListener(this);
        emmp_step.setOnClickListener(this);
        emmp_pose.setOnClickListener(this);
        emmp_fuhe.setOnClickListener(this);
        emmp_useeye.setOnClickListener(this);

        myView.findViewById(R.id.tv_week_show).setOnClickListener(this);

        bounceScrollView = (BounceScrollView) myView.findViewById(R.id.bounceScrollView);


        tv_last_time = (TextView) myView.findViewById(R.id.tv_last_time);

        tv_mark_value = (TextView) myView.findViewById(R.id.tv_mark_value);
        tv_mark_eye_time = (TextView) myView.findViewById(R.id.tv_mark_eye_time);
        tv_percent_child = (TextView) myView.findViewById(R.id.tv_percent_child);
        tv_percent_number = (TextView) myView.findViewById(R.id.tv_percent_number);
        iv_mark_background = (ImageView) myView.findViewById(R.id.iv_mark_background);

        tv_center_day = (TextView) myView.findViewById(R.id.tv_center_day);
        tv_center_doctor = (TextView) myView.findViewById(R.id.tv_center_doctor);
        iv_tx_mark = (ImageView)myView.findViewById(R.id.iv_tx_mark);
        iv_tx_mark.setOnClickListener(this);
        // Shows the time since the child's last upload. The stored value must match yyyy-MM-dd
        // HH:mm:ss; if it does not, the ParseException is logged and the label keeps its layout
        // text.
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String last_upload_at = ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at();
            Date updataDate = simpleDateFormat.parse(last_upload_at);
            tv_last_time.setText(getString(R.string.last_updata_time)
                    +CalendarUtil.getInterval(updataDate, Calendar.getInstance().getTime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        shareFooderView = View.inflate(getActivity(), R.layout.share_fooder_show, null);
        TextView tv_child_share = (TextView) shareFooderView.findViewById(R.id.tv_child_share);
        // If from_city is empty, the city part is left out; otherwise the come_from string is put
        // in front of it.
        String province = ZenrivoKidsApplication.getApp().getChildInfo().getFrom_city().length()<1 ? "":(getString(R.string.come_from)+ ZenrivoKidsApplication.getApp().getChildInfo().getFrom_city());
        tv_child_share.setText(getString(R.string.i_am)
                + ZenrivoKidsApplication.getApp().getChildInfo().getName()+"  "+province);
        RoundImageView riv_child_share = (RoundImageView) shareFooderView.findViewById(R.id.riv_child);
        ImageUtil.loadCutToCircle(ZenrivoKidsApplication.getApp().getChildInfo().getAvatar(), riv_child_share);



    }

    private void initSource(){
        // Builds year-month-day with no zero padding, so a one-digit month or day is sent as one
        // digit. One is added to Calendar.MONTH because it counts from 0.
        String dateTime = nowCalendar.get(Calendar.YEAR) + "-" + (nowCalendar.get(Calendar.MONTH) + 1) + "-" + nowCalendar.get(Calendar.DAY_OF_MONTH);
        // The rank and index requests run side by side and update different views, so either may
        // finish first.
        new GetChildRank(ZenrivoKidsApplication.getApp().getChildInfo().getId(), dateTime, "health_index") {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if (jsonObject.optInt("status") == 200) {
                    int index = jsonObject.optJSONObject("data").optInt("index");
                    boolean valid = jsonObject.optJSONObject("data").optBoolean("valid", false);
                    // Shows the rank index only when the server marks it valid; otherwise shows 0.
                    tv_percent_number.setText(valid ? index + "" : "0");
                }
            }
        }.execute();

        new GetIndexData(ZenrivoKidsApplication.getToken(), ZenrivoKidsApplication.getApp().getChildInfo().getId(), dateTime) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                try {
                    // Both code and status must be 200. Any other reply leaves every view with the
                    // values from the previous load, or from the layout.
                    if (jsonObject.optInt("code") == 200 && jsonObject.optInt("status") == 200) {
                        Log.e("obj", jsonObject.toString());
                        boolean has_report = jsonObject.optJSONObject("data").optBoolean("has_report");
                        if (has_report) {
                            IndexHealthData indexHealthData = IndexHealthData.fromJsonObjectToIndexHealthData(jsonObject.optJSONObject("data"));
                            tv_mark_value.setText(indexHealthData.getHealth_index() + "");
                            // The score picks the advice text in bands of 25: below 25 bad, below
                            // 50 normal, below 75 little good, else good. For example, a score of
                            // 60 gets the use_eye_little_good texts.
                            if (indexHealthData.getHealth_index() < 25) {
                                tv_center_day.setText(R.string.use_eye_little_bad);
                                tv_center_doctor.setText(R.string.use_eye_little_bad_infor);
                            } else if (indexHealthData.getHealth_index() < 50) {
                                tv_center_day.setText(R.string.use_eye_little_normal);
                                tv_center_doctor.setText(R.string.use_eye_little_normal_infor);
                            } else if (indexHealthData.getHealth_index() < 75) {
                                tv_center_day.setText(R.string.use_eye_little_good);
                                tv_center_doctor.setText(R.string.use_eye_little_good_infor);
                            } else {
                                tv_center_day.setText(R.string.use_eye_good);
                                tv_center_doctor.setText(R.string.use_eye_good_infor);
                            }
                            tv_mark_eye_time.setText(getString(R.string.today_glass) + indexHealthData.getWear_time() + getString(R.string.minute));
                            tv_percent_child.setText(getString(R.string.more) + indexHealthData.getUser_ranking() + "%的同龄儿童");

                            // The background uses the same cut points counted from the top, so a
                            // score of 60 gets score_type_normal (at least 50 but below 75), while
                            // its advice text is the little-good one.
                            if (indexHealthData.getHealth_index() >= 75)
                                iv_mark_background.setImageResource(R.drawable.score_type_good);
                            else if (indexHealthData.getHealth_index() >= 50)
                                iv_mark_background.setImageResource(R.drawable.score_type_normal);
                            else if (indexHealthData.getHealth_index() >= 25)
                                iv_mark_background.setImageResource(R.drawable.score_type_center);
                            else
                                iv_mark_background.setImageResource(R.drawable.score_type_bad);

                            emmp_outdoor.setValueText(indexHealthData.getOut_time_value() + "");
                            // The server's percent is divided by 100 to get a fraction for the
                            // card's bar, so a percent of 60 moves it to 0.6.
                            emmp_outdoor.setMovePercent((float) indexHealthData.getOut_time_percent() / 100);
                            // Below 100 percent the card shows the minutes still needed out of
                            // 120; for example, 72 outdoor minutes shows 48.
                            emmp_outdoor.setText((indexHealthData.getOut_time_percent() >= 100) ? getString(R.string.keep_continue) :
                                    getString(R.string.need_lot) + (120 - indexHealthData.getOut_time()) + getString(R.string.minute));

                            emmp_light.setValueText(indexHealthData.getLux_day_percent() + "");

                            emmp_light.setMovePercent((float) indexHealthData.getLux_day_percent() / 100);
                            // The light card shows what is left of 100 percent, so 70 shows 30%.
                            emmp_light.setText((indexHealthData.getLux_day_percent() >= 100) ? getString(R.string.keep_continue) :
                                    getString(R.string.need_lot) + (100 - indexHealthData.getLux_day_percent()) + "%");

                            emmp_step.setValueText(indexHealthData.getStep_count_value() + "");
                            emmp_step.setMovePercent((float) indexHealthData.getStep_count_percent() / 100);
                            // The step card counts down from 12000, so 9000 steps shows 3000 more
                            // steps.
                            emmp_step.setText((indexHealthData.getStep_count_percent() >= 100) ? getString(R.string.keep_continue) :
                                    getString(R.string.need_lot) + (12000 - indexHealthData.getStep_count()) + getString(R.string.step));

                            emmp_pose.setValueText(indexHealthData.getBad_posture_value() + "");
                            emmp_pose.setMovePercent((float) indexHealthData.getBad_posture_percent() / 100);
                            // The three risk cards (pose, fuhe, useeye) always show the percent
                            // with the danger_add_percent text, with no continue-style message at
                            // 100.
                            emmp_pose.setText(getString(R.string.danger_add_percent) + indexHealthData.getBad_posture_percent() + "%");

                            emmp_fuhe.setValueText(indexHealthData.getNearwork_burden_value() + "");
                            emmp_fuhe.setMovePercent((float) indexHealthData.getNearwork_burden_percent() / 100);
                            emmp_fuhe.setText(getString(R.string.danger_add_percent) + indexHealthData.getNearwork_burden_percent() + "%");

                            emmp_useeye.setValueText(indexHealthData.getNearwork_value() + "");
                            emmp_useeye.setMovePercent((float) indexHealthData.getNearwork_percent() / 100);
                            emmp_useeye.setText(getString(R.string.danger_add_percent) + indexHealthData.getNearwork_percent() + "%");
                        } else {
                            // The parsed object is thrown away; every view is reset to the
                            // no-report placeholders below, including each card's full target.
                            IndexHealthData.fromJsonObjectToIndexHealthData(jsonObject.optJSONObject("data"));
                            tv_mark_value.setText(R.string.none);
                            tv_center_day.setText(R.string.today_not_health_mark);
                            tv_center_doctor.setText(R.string.expert_suggest_today);
                            tv_mark_eye_time.setText(R.string.today_glass_zero);
                            tv_percent_child.setText(R.string.more_than_zero);
                            iv_mark_background.setImageResource(R.drawable.score_type_unvalue);
                            emmp_outdoor.setValueText("0");
                            emmp_outdoor.setMovePercent(0);
                            emmp_outdoor.setText(getString(R.string.need_lot) + 120 + getString(R.string.minute));

                            emmp_light.setValueText("0");
                            emmp_light.setMovePercent(0);
                            emmp_light.setText(getString(R.string.need_lot) + 100 + "%");

                            emmp_step.setValueText("0");
                            emmp_step.setMovePercent(0);
                            emmp_step.setText(getString(R.string.need_lot) + 12000 + getString(R.string.step));

                            emmp_pose.setValueText("0");
                            emmp_pose.setMovePercent(0);
                            emmp_pose.setText(getString(R.string.danger_add_zero));

                            emmp_fuhe.setValueText("0");
                            emmp_fuhe.setMovePercent(0);
                            emmp_fuhe.setText(getString(R.string.danger_add_zero));

                            emmp_useeye.setValueText("0");
                            emmp_useeye.setMovePercent(0);
                            emmp_useeye.setText(getString(R.string.danger_add_zero));

                        }
                    }
                } catch (Exception e) {
                    // An exception while filling views is only logged, so the views updated before
                    // it keep their new values.
                    e.printStackTrace();
                }
            }
        }.execute();
    }


    @Override
    public boolean handleEvent(int i, Bundle bundle) {
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_tx_mark:
                // Clears the tx_mark preference and hides the image.
                ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("tx_mark", false).apply();
                iv_tx_mark.setVisibility(View.GONE);
                break;
            case R.id.iv_mark_back:
                // Tells listeners to go back to the index before popping this fragment off the
                // back stack.
                EventManager.getInstance().post(Config.Event.EVENT_BACK_TO_INDEX, null);
                getFragmentManager().popBackStack();
                break;
            case R.id.emmp_outdoor:
                NewDailyReportActivity.show(getActivity(), 0);
                break;
            case R.id.emmp_light:
                NewDailyReportActivity.show(getActivity(), 1);
                break;
            case R.id.emmp_step:
                NewDailyReportActivity.show(getActivity(), 2);
                break;
            case R.id.emmp_pose:
                NewDailyReportActivity.show(getActivity(), 3);
                break;
            case R.id.emmp_fuhe:
                NewDailyReportActivity.show(getActivity(), 4);
                break;
            case R.id.emmp_useeye:
                NewDailyReportActivity.show(getActivity(), 5);
                break;
            case R.id.iv_mark_calendar:
                final WeekDateDialog weekDateDialog = new WeekDateDialog(getActivity());
                // The dialog takes a 1-based month, while Calendar.MONTH counts from 0.
                weekDateDialog.setYearAndMonth(nowCalendar.get(Calendar.YEAR), nowCalendar.get(Calendar.MONTH) + 1);
                weekDateDialog.setWeekReportInterface(new WeekDateDialog.WeekReportInterface() {
                    @Override
                    public void onGetNewDailyReportInfo(int year, int month) {
                        Calendar calendar = Calendar.getInstance();
                        // Turns the dialog's 1-based month back into Calendar's 0-based one and
                        // moves to the 1st of that month, so the request asks for a report dated
                        // at the start of the month.
                        calendar.set(year, month - 1, 1);
                        new GetYearReport(simpleDateFormat.format(calendar.getTimeInMillis())) {
                            @Override
                            protected void onPostExecute(JSONObject jsonObject) {
                                super.onPostExecute(jsonObject);
                                if (jsonObject.optInt("status") == 200) {
                                    objDate = jsonObject.optJSONObject("data");
                                    // The fresh data replaces the cache and is passed to the open
                                    // dialog. This request shows no progress dialog, unlike the
                                    // ones in onCreate.
                                    weekDateDialog.setYearDailyData(objDate);
                                } else {
                                    Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();
                    }

                    @Override
                    public void WeekReportClickInfo(int years, int months, int weeks, Calendar weeksCalendar) {
                        // Stores the chosen week's start under the child's id key, then posts
                        // EVENT_WEEK_REPORT so the week view can read it.
                        ZenrivoKidsApplication.getSharedPreferences().edit().putLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), weeksCalendar.getTimeInMillis()).apply();
                        EventManager.getInstance().post(Config.Event.EVENT_WEEK_REPORT, null);

                    }

                    @Override
                    public void DayClickInfo(int years, int months, int weeks,int chooseDay,Calendar dayCalendar) {
                        // Replaces the selected day, saves it under the same key, and reloads rank
                        // and index data for that day.
                        nowCalendar = dayCalendar;
                        ZenrivoKidsApplication.getSharedPreferences().edit().putLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), dayCalendar.getTimeInMillis()).apply();
                        initSource();
                    }
                });
                // Gives the dialog cached data right away when the year report from onCreate has
                // already arrived.
                if (objDate != null) {
                    weekDateDialog.setYearDailyData(objDate);
                }
                weekDateDialog.show();
                break;
            case R.id.iv_mark_share:
                // Renders the header, scroll content and footer separately, then stacks them into
                // one image scaled to the body's width.
                Bitmap header = coverHeaderShare();
                Bitmap body = scrollViewScreenShot(bounceScrollView);
                Bitmap footer = coverFooderShare();

                Bitmap chart = addBitmap(header, body, footer);
                UMImage image = new UMImage(getActivity(), chart);
                // Asks the share library to compress this image for quality.
                image.compressStyle = UMImage.CompressStyle.QUALITY;
                new ShareAction(getActivity())
                        .withText("")
                        .withMedia(image)
                        .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener)
                        .open();
                break;
            case R.id.iv_mark_go_1:
                startActivity(new Intent(getActivity(),AppointFilesActivity.class));
                break;
            case R.id.iv_mark_go_2:
                // Sets the preset message type before the permission check, because the check may
                // finish later through onRequestPermissionsResult.
                sentTextType = 1;
                conversationWrapper();
                break;
            case R.id.iv_mark_go_3:
                sentTextType = 2;
                conversationWrapper();
                break;
            case R.id.tv_week_show:
                // Stores the current selected day as the week anchor, then opens the week report
                // through the event bus.
                ZenrivoKidsApplication.getSharedPreferences().edit().putLong("" + ZenrivoKidsApplication.getApp().getChildInfo().getId(), nowCalendar.getTimeInMillis()).apply();
                EventManager.getInstance().post(Config.Event.EVENT_WEEK_REPORT, null);
                break;
            case R.id.iv_mark_go_4:
                HealthCalculateInforActivity.show(getActivity());
                break;
            case R.id.ll_go_ranking:
                Intent intent = new Intent(getActivity(),RankActivity.class);
                // Passes the selected day as epoch millis under the nowCalendar extra.
                intent.putExtra("nowCalendar",nowCalendar.getTimeInMillis());
                startActivity(intent);
                break;
        }
    }
    /**
     * Renders the share header layout off-screen. It is measured with UNSPECIFIED specs to get its
     * natural size, then laid out to that size before the drawing cache is read; without the
     * layout step the view would have zero size and no cache bitmap.
     */
    public Bitmap coverHeaderShare() {
        View headerView = View.inflate(getActivity(), R.layout.share_header_show, null);
        headerView.destroyDrawingCache();
        headerView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        headerView.layout(0, 0, headerView.getMeasuredWidth() ,
                headerView.getMeasuredHeight());
        headerView.setDrawingCacheEnabled(true);
        return headerView.getDrawingCache(true);
    }

    /**
     * 截取scrollview的屏幕
     **/
    public static Bitmap scrollViewScreenShot(ScrollView scrollView) {
        // Sums the heights of the scroll view's children to get the full content height, not just
        // the visible part. The background color set here stays on the live child views after the
        // capture. With no children or before layout, a width or height is 0 and
        // Bitmap.createBitmap throws IllegalArgumentException.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            scrollView.getChildAt(i).setBackgroundColor(Color.parseColor("#e6f6ff"));
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Renders the footer built in initView the same way as the header. Its old cache is destroyed
     * first, so each share draws the footer again.
     */
    public Bitmap coverFooderShare() {
        shareFooderView.destroyDrawingCache();
        shareFooderView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        shareFooderView.layout(0, 0, shareFooderView.getMeasuredWidth(),
                shareFooderView.getMeasuredHeight());
        shareFooderView.setDrawingCacheEnabled(true);
        return shareFooderView.getDrawingCache(true);
    }

    /**
     * Scales header and footer so their widths match the body, then stacks them top to bottom. For
     * example, a 720-wide header 200 tall next to a 1080-wide body has scale 1.5 and becomes 1080
     * by 300. The output width comes from the scaled header, which can differ from the body's
     * width by rounding.
     */
    private Bitmap addBitmap(Bitmap header, Bitmap body, Bitmap footer) {
        float headerScale = (float) body.getWidth() / header.getWidth();
        float footerScale = (float) body.getWidth() / footer.getWidth();
        Bitmap header1 = setImgSize(header, headerScale);
        Bitmap footer1 = setImgSize(footer, footerScale);
        Bitmap chart = Bitmap.createBitmap(header1.getWidth(),
                header1.getHeight() + body.getHeight() + footer1.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(chart);
        canvas.drawBitmap(header1, 0f, 0, null);
        canvas.drawBitmap(body, 0f, header1.getHeight(), null);
        canvas.drawBitmap(footer1, 0f, header1.getHeight() + body.getHeight(), null);
        return chart;
    }

    /**
     * Scales the whole bitmap by the same factor on both axes into a new bitmap, with filtering on
     * to smooth the result.
     */
    public Bitmap setImgSize(Bitmap imgPath, float proportion) {
        int width = imgPath.getWidth();
        int height = imgPath.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(proportion, proportion);
        Bitmap bitmap = Bitmap.createBitmap(imgPath, 0, 0, width,
                height, matrix, true);
        return bitmap;
    }

    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };


    /**
     * Moves a date forward to the Sunday that ends its Monday-start week. DAY_OF_WEEK runs from
     * Sunday 1 to Saturday 7, so subtracting 1 gives Monday 1 to Saturday 6, and Sunday's 0 is
     * mapped to 7. Adding 7 minus that value moves, for example, a Wednesday (3) forward 4 days
     * and leaves a Sunday (7) unchanged. The caller's Calendar is not changed, because a copy is
     * made.
     */
    private static Calendar convertWeekByDate(Calendar currentDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(currentDate.getTime());
        int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        if (week == 0) {
            week = 7;
        }
        calendar.add(Calendar.DATE, -week + 7);
        return calendar;
    }
    private void conversationWrapper() {
        // Opens the chat only once write-storage access is granted. Otherwise it asks through the
        // fragment with code 1, and onRequestPermissionsResult calls this method again on a grant.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            conversation();
        }
    }
    private void conversation() {
        // Registers a controller with the chat SDK's config before the chat intent is built.
        MQConfig.registerController(new ControllerImpl(getActivity()));
        Map<String,String> clientInfo = new HashMap<>();
        clientInfo.put("name", ZenrivoKidsApplication.getApp().getChildInfo().getName());
        clientInfo.put("avatar", ZenrivoKidsApplication.getApp().getChildInfo().getAvatar());
        // Any gender value other than "male" is shown with the female string.
        clientInfo.put("gender", getString(ZenrivoKidsApplication.getApp().getChildInfo().getGender().equals("male")?R.string.male:R.string.female));
        clientInfo.put("tel", ZenrivoKidsApplication.getApp().getUserInfo().getMobile());


        // Ties the chat to the parent's user id, attaches the child's profile fields, and preloads
        // a message chosen by sentTextType.
        Intent intent = new MQIntentBuilder(getActivity()).setCustomizedId(ZenrivoKidsApplication.getApp().getUserInfo().getId()+"" )
                .setClientInfo(clientInfo).setScheduledGroup("YOUR_MEIQIA_GROUP_ID")
                .setPreSendTextMessage(getString(sentTextType ==1?R.string.what_watch:R.string.what_eye))
                .build();
        startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Handles only the storage request made in conversationWrapper. If the result array is
        // empty (the request was interrupted) or access was denied, a storage-permission message
        // is shown instead.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                conversationWrapper();
            } else {
                MQUtils.show(getActivity(), R.string.mq_sdcard_no_permission);
            }
        }
    }
}
