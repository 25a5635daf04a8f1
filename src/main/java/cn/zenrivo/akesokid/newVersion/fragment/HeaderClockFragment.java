/*
 * Drives the home screen's health gauge, device status panel and promotional banner. Views are
 * bound in onCreateView and then the user profile is fetched. Each onResume re-reads the stored
 * connection flag and refreshes both the device panel and today's health overview. The fragment
 * registers with EventManager, and handleEvent reruns the same refresh methods on connection,
 * battery, child and doctor events. Clicks and a long pull on the scroll view post events or open
 * other activities, with connectType and canMoveDevice as the state shared between these entry
 * points.
 */
package cn.zenrivo.akesokid.newVersion.fragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.WebViewActivity;
import cn.zenrivo.akesokid.activity.appointment.OptometryActivity;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.event.IEventHandler;
import cn.zenrivo.akesokid.newVersion.activity.ErrorUseActivity;
import cn.zenrivo.akesokid.newVersion.appointment.AppointFilesActivity;
import cn.zenrivo.akesokid.newVersion.healthServer.calculate.HealthCalculateInforActivity;
import cn.zenrivo.akesokid.newVersion.healthServer.selfEvaluation.SelfEvaluationActivity;
import cn.zenrivo.akesokid.newVersion.net.GetHealthyOverview;
import cn.zenrivo.akesokid.newVersion.plan.PlanActivity;
import cn.zenrivo.akesokid.newVersion.view.BounceScrollView;
import cn.zenrivo.akesokid.thread.GetMe;

import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页钟表布局
 */
public class HeaderClockFragment extends Fragment implements View.OnTouchListener, View.OnClickListener, IEventHandler {
    /**
     * Latch for the pull-to-sync gesture. It starts open, closes when a pull posts
     * EVENT_CLICK_STATE, and reopens only on EVENT_BACK_TO_INDEX.
     */
    private boolean canMoveDevice = true;
    private int pages = 0;
    /**
     * Parses the child's last upload time. The stored string must match this pattern, otherwise
     * parse throws and initDeviceType leaves the previous text in place.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private View myView;
    private TextView valueTextView;
    private ImageView clockImageView;
    private TextView tv_clock_type, tv_clock_type_name, tv_homepage_name, tv_go_day_six, tv_sync_value, tv_last_update_time, tv_blue_tooth_type;
    /**
     * Whether the device is connected. It is seeded from the "connectType" preference in onResume,
     * overwritten by the BLE connected and disconnected events, and read by initDeviceType.
     */
    private boolean connectType = false;
    private BounceScrollView scrollView;
    private ImageView iv_battery_clock, iv_blue_tooth_type;
    private Banner banner;
    private GlideImageLoader glideImageLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering under this key is what routes posted events into handleEvent. It happens in
        // onCreate, before onCreateView binds any view.
        EventManager.getInstance().register("HeaderClockFragment", this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters on the XML root are not resolved
        // against a container here.
        myView = inflater.inflate(R.layout.fragment_homepage, null);
        myView.setOnTouchListener(this);
        // initView must run before initSource, because the profile result handler writes into
        // tv_homepage_name, which initView binds.
        initView();
        initSource();
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        // The flag is re-read on every resume so the panel reflects connection changes made while
        // the fragment was hidden. initDeviceType depends on it being set first.
        connectType = ZenrivoKidsApplication.getSharedPreferences().getBoolean("connectType", false);
        initDeviceType();
        getValue();
    }

    /**
     * 初始化网络数据
     */
    private void initSource() {
        // The result handler caches the profile: it attaches the children to the user JSON, saves
        // that JSON under "user", and parses it into the app's User.
        new GetMe(ZenrivoKidsApplication.getToken()) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);

                try {
                    if (jsonObject.optInt("code") == 200) {
                        // Copies the top-level children array into the user object, so both the
                        // saved JSON and the parsed User carry the children.
                        jsonObject.optJSONObject("user").put("children", jsonObject.optJSONArray("children"));
                        ZenrivoKidsApplication.getSharedPreferences().edit().putString("user", jsonObject.optJSONObject("user").toString()).commit();
                        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(jsonObject.optJSONObject("user")));

                        if (ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length() > 0) {
                            // A stored id of 0 skips the loop. For any other id, each child's
                            // "user" object is parsed, and the one whose id equals the current
                            // child's id replaces it, giving the current child fresh data.
                            int id = ZenrivoKidsApplication.getSharedPreferences().getInt("last_child_id", 0);
                            if (id != 0) {
                                for (int i = 0; i < ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length(); i++) {
                                    User child = User.fromJsonToUser(ZenrivoKidsApplication.getApp().getUserInfo().getChildren().getJSONObject(i).optJSONObject("user"));
                                    if (child.getId() == ZenrivoKidsApplication.getApp().getChildInfo().getId()) {
                                        ZenrivoKidsApplication.getApp().setChild(child);
                                    }
                                }
                            }
                        }
                    }
                    // Runs whether or not the code was 200. It shows the current child's merchant
                    // name, or the not-bound text when there is no merchant or its id is 0. Any
                    // exception in this block is only printed.
                    if (ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant() != null && ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getId() != 0) {
                        tv_homepage_name.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName());
                    } else {
                        tv_homepage_name.setText(R.string.not_bind_doctor);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.execute();
    }

    /**
     * 初始化钟表控制
     */
    private void initDeviceType() {
        // There are three states: no device bound, bound but disconnected, and bound and
        // connected. Only the connected state shows the battery icon.
        if (!ZenrivoKidsApplication.getApp().getChildInfo().getHas_device()) {//未绑定设备
            iv_battery_clock.setVisibility(View.INVISIBLE);
            iv_blue_tooth_type.setImageResource(R.drawable.bluetooth_no);
            tv_blue_tooth_type.setText(R.string.unbind_device);
            tv_sync_value.setText(R.string.bind_touch);
            tv_blue_tooth_type.setTextColor(getResources().getColor(R.color.new_message));
        } else {
            tv_sync_value.setText(R.string.sync_touch);
            if (connectType) {
                iv_battery_clock.setVisibility(View.VISIBLE);
                iv_blue_tooth_type.setImageResource(R.drawable.bluetooth_yes);
                tv_blue_tooth_type.setText(R.string.connect_success);
                tv_blue_tooth_type.setTextColor(getResources().getColor(R.color.green_alpha));
                // The battery value is cached as a string, and an empty string skips the icon
                // update. Thresholds are strict, so 80 gives full, 60 more, 30 half, and exactly
                // 25 low.
                String battery = ZenrivoKidsApplication.getSharedPreferences().getString("battery", "");
                if (battery.length() >= 1) {
                    int value = Integer.valueOf(battery);
                    iv_battery_clock.setImageResource(value > 75 ? R.drawable.ic_battery_full : (value > 50 ? R.drawable.ic_battery_more : (value > 25 ? R.drawable.ic_battery_half : R.drawable.ic_battery_low)));
                }
            } else {
                iv_battery_clock.setVisibility(View.INVISIBLE);
                iv_blue_tooth_type.setImageResource(R.drawable.bluetooth_no);
                tv_blue_tooth_type.setText(R.string.no_connect);
                tv_blue_tooth_type.setTextColor(getResources().getColor(R.color.new_message));
            }
        }
        try {
            // The literal text "null" and an empty string are treated like a missing value, and
            // both show the no-sync message.
            if (ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at() != null && !ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at().equals("null") && !ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at().equals("")) {
                Date lastTime = dateFormat.parse(ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at());
                Date now = Calendar.getInstance().getTime();
                // Shows the gap between the last upload and now, as formatted by
                // CalendarUtil.getInterval.
                tv_last_update_time.setText(CalendarUtil.getInterval(lastTime, now));
            } else {
                tv_last_update_time.setText(getString(R.string.no_data_synchronization));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取钟表数值
     */
    private void getValue() {
        // Calendar.MONTH is zero-based, hence the +1. The date string has no zero padding, so a
        // one-digit month or day is sent as a single digit.
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new GetHealthyOverview(year + "-" + month + "-" + day) {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                Log.e("sss", jsonObject.toString());
                // This response is checked on "status", while the profile call uses "code". Any
                // other status shows the server's msg as a toast and leaves the gauge unchanged.
                if (jsonObject.optInt("status") == 200) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    int value = data.optInt("health_index");
                    // Maps health_index 0..100 onto a 150-degree sweep. The needle runs from 15 to
                    // 165 degrees and the label from -75 to 75, always 90 degrees apart. For an
                    // index of 60, 0.6 * 150 = 90, so the needle is at 105 and the label at 15.
                    clockImageView.setRotation((value / 100.0f) * 150 + 15);
                    valueTextView.setRotation((value / 100.0f) * 150 - 75);
                    // Without a report, the rotations above are still applied from health_index,
                    // but the texts below show placeholders.
                    if (data.optBoolean("has_report")) {
                        tv_go_day_six.setText(data.optInt("unreach_count") + getString(R.string.not_have_much));
                        tv_clock_type_name.setText(value + getString(R.string.points));
                        // Both ladders share the boundaries 25, 50 and 75, so the band text and
                        // the one-character grade agree. 75 gives blue and 优, 50 yellow and 良, 25
                        // orange and 中, and 24 the highest-danger text and 差.
                        if (value >= 75) {
                            tv_clock_type.setText(R.string.blue_type);
                        } else if (value >= 50) {
                            tv_clock_type.setText(R.string.yellow_type);
                        } else if (value >= 25) {
                            tv_clock_type.setText(R.string.orange_type);
                        } else {
                            tv_clock_type.setText(R.string.very_high_danger);
                        }
                        if (value < 25) {
                            valueTextView.setText("差");
                        } else if (value < 50) {
                            valueTextView.setText("中");
                        } else if (value < 75) {
                            valueTextView.setText("良");
                        } else {
                            valueTextView.setText("优");
                        }
                    } else {
                        tv_clock_type_name.setText(R.string.not_value);
                        tv_clock_type.setText(R.string.eye_health_number);
                        tv_go_day_six.setText(R.string.no_source);
                    }

                } else {
                    Toast.makeText(getActivity(), jsonObject.optString("msg"), Toast.LENGTH_SHORT).show();
                }

            }
        }.execute();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        valueTextView = (TextView) myView.findViewById(R.id.tv_clock_num);
        clockImageView = (ImageView) myView.findViewById(R.id.im_clock_show);
        // This starting rotation equals the needle angle for an index of 0, so the gauge reads
        // empty until getValue returns.
        clockImageView.setRotation(15);


        myView.findViewById(R.id.iv_home_1).setOnClickListener(this);

        ImageView secondImage = (ImageView) myView.findViewById(R.id.iv_clock_second);
        ImageView twoImage = (ImageView) myView.findViewById(R.id.iv_main_two);
        ImageView threeImage = (ImageView) myView.findViewById(R.id.iv_main_three);
        ImageView fourImage = (ImageView) myView.findViewById(R.id.iv_main_four);
        ImageView fiveImage = (ImageView) myView.findViewById(R.id.iv_main_five);
        // Language code 0 selects the _cn drawables, 1 the _hk ones, and any other value the _en
        // ones. Code 2 also hides the banner further down.
        int language = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
        secondImage.setImageDrawable(getActivity().getResources().getDrawable(language == 0 ? R.drawable.main_one_cn : (language == 1 ? R.drawable.main_one_hk : R.drawable.main_one_en)));
        twoImage.setImageDrawable(getActivity().getResources().getDrawable(language == 0 ? R.drawable.main_two_cn : (language == 1 ? R.drawable.main_two_hk : R.drawable.main_two_en)));
        threeImage.setImageDrawable(getActivity().getResources().getDrawable(language == 0 ? R.drawable.main_three_cn : (language == 1 ? R.drawable.main_three_hk : R.drawable.main_three_en)));
        fourImage.setImageDrawable(getActivity().getResources().getDrawable(language == 0 ? R.drawable.main_four_cn : (language == 1 ? R.drawable.main_four_hk : R.drawable.main_four_en)));
        fiveImage.setImageDrawable(getActivity().getResources().getDrawable(language == 0 ? R.drawable.main_five_cn : (language == 1 ? R.drawable.main_five_hk : R.drawable.main_five_en)));
        secondImage.setOnClickListener(this);
        twoImage.setOnClickListener(this);
        threeImage.setOnClickListener(this);
        fourImage.setOnClickListener(this);
        fiveImage.setOnClickListener(this);

        myView.findViewById(R.id.iv_plan).setOnClickListener(this);

        tv_clock_type = (TextView) myView.findViewById(R.id.tv_clock_type);
        tv_clock_type_name = (TextView) myView.findViewById(R.id.tv_clock_type_name);
        tv_homepage_name = (TextView) myView.findViewById(R.id.tv_homepage_name);
        tv_go_day_six = (TextView) myView.findViewById(R.id.tv_go_day_six);
        tv_sync_value = (TextView) myView.findViewById(R.id.tv_sync_value);
        tv_sync_value.setOnClickListener(this);
        tv_last_update_time = (TextView) myView.findViewById(R.id.tv_last_update_time);
        iv_battery_clock = (ImageView) myView.findViewById(R.id.iv_battery_clock);
        tv_blue_tooth_type = (TextView) myView.findViewById(R.id.tv_blue_tooth_type);
        iv_blue_tooth_type = (ImageView) myView.findViewById(R.id.iv_blue_tooth_type);
        // Images and titles are matched by index, and positions 0 and 1 carry empty titles.
        // bannerListener chooses what to open by these same positions.
        List<Integer> mImages = new ArrayList<>();
        mImages.add(R.drawable.clock_scroll_third);
        mImages.add(R.drawable.use_banner);
        mImages.add(R.drawable.clock_scroll_first);
        mImages.add(R.drawable.clock_scroll_second);
        List<String> titles = new ArrayList<>();
        titles.add("");
        titles.add("");
        titles.add(getString(R.string.now_up));
        titles.add(getString(R.string.refraction_file_know));
        glideImageLoader = new GlideImageLoader();
        banner = (Banner) myView.findViewById(R.id.banner);
        banner.setBannerStyle(1);
        banner.setImageLoader(glideImageLoader);
        banner.setBannerAnimation(Transformer.ZoomOutSlide);
        banner.setBannerTitles(titles);
        // With auto-play on, the banner moves to the next slide every 3000 ms.
        banner.setDelayTime(3000);
        banner.isAutoPlay(true);
        banner.setIndicatorGravity(6);
        // The images are drawable resource ids. GlideImageLoader turns each one back into an int
        // when it draws it.
        banner.setImages(mImages).setOnBannerListener(bannerListener).start();
        // Visibility is set after start(), so with language 2 the banner is configured and running
        // but not shown.
        banner.setVisibility(language == 2 ? View.GONE : View.VISIBLE);
        scrollView = (BounceScrollView) myView.findViewById(R.id.sv_home);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getMoveY comes from BounceScrollView, and the check below treats its negative
                // values as pull distance. Returning false lets the scroll view still handle the
                // touch itself.
                int number = scrollView.getMoveY();
                Log.e("Number", number + "");
                // Posts EVENT_CLICK_STATE only when the pull distance is below -400 and the latch
                // is open. The latch closes here and is reopened only by EVENT_BACK_TO_INDEX in
                // handleEvent, so one long pull syncs once.
                if (number < -50 && number < -400 && canMoveDevice) {
                    canMoveDevice = false;
                    EventManager.getInstance().post(Config.Event.EVENT_CLICK_STATE, null);
                }
                return false;
            }
        });
    }

    /**
     * Positions follow the order of mImages. Position 1 opens ErrorUseActivity, while 0, 2 and the
     * else branch (position 3) each open a titled WebViewActivity page.
     */
    private OnBannerListener bannerListener = new OnBannerListener() {
        @Override
        public void OnBannerClick(int position) {
            if (position == 0) {
                WebViewActivity.show(getActivity(), getString(R.string.send_zenrivo_book), "https://www.vendor.example/popular_science_centers_moble/305?channel=app");


            } else if (position == 1) {
                ErrorUseActivity.show(getActivity());
            } else if (position == 2) {
                WebViewActivity.show(getActivity(), getString(R.string.now_up), "https://www.vendor.example/popular_science_centers_moble/300?channel=app");

            } else {
                WebViewActivity.show(getActivity(), getString(R.string.refraction_file_know), "https://www.vendor.example/popular_science_centers_moble/297?channel=app");

            }
        }
    };

    /**
     * Draws each banner entry by parsing its string form back into a drawable resource id. Entries
     * must therefore be Integer ids, since a non-numeric path makes parseInt throw
     * NumberFormatException.
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Picasso.with(context).load(Integer.parseInt(path.toString())).into(imageView);
        }
    }


    /**
     * Fills a DisplayMetrics from the default display obtained through the window service and
     * returns its width in pixels.
     */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

    /**
     * Returns false so the root view never consumes a touch, leaving it to normal handling.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onClick(View v) {
        // Runs on every click, including ids the switch does not handle, so any tap refreshes the
        // gauge before its own action.
        getValue();
        Intent intent;
        switch (v.getId()) {
            case R.id.iv_home_1:
                EventManager.getInstance().post(Config.Event.EYE_HEALTH_MARK, null);
                break;
            case R.id.iv_main_four:
                SelfEvaluationActivity.show(getActivity());
                break;
            // Posts the same event as the pull gesture but does not use the latch, so repeated
            // taps post repeatedly.
            case R.id.tv_sync_value://同步数据按钮
                EventManager.getInstance().post(Config.Event.EVENT_CLICK_STATE, null);
                break;
            case R.id.iv_main_three:
                EventManager.getInstance().post(Config.Event.EVENT_ADD_FILE, null);
                break;
            case R.id.iv_plan:
                PlanActivity.show(getActivity());
                break;
            case R.id.iv_main_two:
                // This is the only branch that builds its own Intent; the others call each
                // activity's static show helper.
                intent = new Intent(getActivity(), AppointFilesActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_clock_second:
                OptometryActivity.show(getActivity());
                break;
            case R.id.iv_main_five:
                HealthCalculateInforActivity.show(getActivity());
                break;
        }
    }

    @Override
    public boolean handleEvent(int eventId, Bundle data) {
        Log.e("wj", "event => " + eventId);
        // Every path returns false after handling, and unknown event ids are ignored.
        switch (eventId) {
            case Config.Event.EVENT_BLE_CONNECTED://连接成功
                connectType = true;
                initDeviceType();
                break;
            case Config.Event.EVENT_BLE_DISCONNECTED://连接断开
                connectType = false;
                initDeviceType();
                break;
            case Config.Event.EVENT_MAIN_PUT_BATTERY://返回电量
                // Reads the battery value cached in preferences rather than the event bundle, and
                // the string must parse as an integer. The thresholds match initDeviceType.
                int battery = Integer.valueOf(ZenrivoKidsApplication.getSharedPreferences().getString("battery", ""));
                iv_battery_clock.setImageResource(battery > 75 ? R.drawable.ic_battery_full : (battery > 50 ? R.drawable.ic_battery_more : (battery > 25 ? R.drawable.ic_battery_half : R.drawable.ic_battery_low)));
                break;
            case Config.Event.EVENT_CHILD_INFORMATION:
                getValue();
                // falls through to refresh the merchant name
            case Config.Event.EVENT_GO_DOCTOR_CHANGE:
                if (ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant() != null && ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getId() != 0) {
                    tv_homepage_name.setText(ZenrivoKidsApplication.getApp().getChildInfo().getCurrentMerchant().getName());
                } else {
                    tv_homepage_name.setText(getString(R.string.not_bind_doctor));
                }
                break;
            // Refreshes the gauge and the device panel, then reopens the pull latch so the next
            // long pull can post EVENT_CLICK_STATE again.
            case Config.Event.EVENT_BACK_TO_INDEX:
                getValue();
                initDeviceType();
                canMoveDevice = true;
                break;
        }
        return false;
    }

}
