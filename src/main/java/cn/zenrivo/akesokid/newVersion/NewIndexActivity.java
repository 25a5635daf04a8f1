/*
 * Runs the app's main screen: a four-page pager switched by the bottom tabs, extra pages added
 * over fl_main when EventManager events ask for them, and a Bluetooth LE link to the child's
 * device. onResume scans for the MAC on the child record and connects. mBleConnectResponse then
 * finds the characteristics and queues the first writes a few hundred milliseconds apart.
 * mBleNotifyResponse parses every notification. Devices not typed "v1" use framed commands, and
 * their history is gathered in data_array and glass_array and posted to the server. "v1" history
 * is scored with Algorithm and saved locally, so every sync start must allocate both buffers
 * before frames arrive.
 */
package cn.zenrivo.akesokid.newVersion;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.DeviceData;
import cn.zenrivo.akesokid.Model.Item;
import cn.zenrivo.akesokid.Model.Msg;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.ChatDetailActivity;
import cn.zenrivo.akesokid.activity.WebViewCommentActivity;
import cn.zenrivo.akesokid.ble.SampleGattAttributes;
import cn.zenrivo.akesokid.constant.Algorithm;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.DataBase;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.PermissionUtil;
import cn.zenrivo.akesokid.constant.StructOutput;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.dialog.UpdateInfoDialog;
import cn.zenrivo.akesokid.dialog.UploadProgressDialog;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.event.IEventHandler;
import cn.zenrivo.akesokid.fragment.AddFileFragment;
import cn.zenrivo.akesokid.fragment.GlassFragment;
import cn.zenrivo.akesokid.fragment.MainFragment;
import cn.zenrivo.akesokid.fragment.RefractiveArchivesFragment;
import cn.zenrivo.akesokid.fragment.TrophyFragment;
import cn.zenrivo.akesokid.fragment.WeekReportFragment;
import cn.zenrivo.akesokid.fragment.person.LoveArticleFragment;
import cn.zenrivo.akesokid.newVersion.activity.UpBlueActivity;
import cn.zenrivo.akesokid.newVersion.fragment.ExploreV2Fragment;
import cn.zenrivo.akesokid.newVersion.fragment.HeaderClockFragment;
import cn.zenrivo.akesokid.newVersion.fragment.HealthMarkFragment;
import cn.zenrivo.akesokid.newVersion.fragment.MonthReportFragment;
import cn.zenrivo.akesokid.newVersion.fragment.PersonalFragment;
import cn.zenrivo.akesokid.newVersion.fragment.SearchArticleFragment;
import cn.zenrivo.akesokid.newVersion.fragment.ServiceFragment;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.GetVersion;
import cn.zenrivo.akesokid.thread.PostNewUpload;
import cn.zenrivo.akesokid.thread.v5.GetFirmware;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import com.activeandroid.ActiveAndroid;
import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.meiqia.meiqiasdk.controller.ControllerImpl;
import com.meiqia.meiqiasdk.util.MQConfig;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.meiqia.meiqiasdk.util.MQUtils;
import com.soundcloud.android.crop.Crop;
import com.umeng.socialize.UMShareAPI;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

/**
 * Registered with EventManager under the key "NewIndexActivity" from onCreate until onDestroy.
 * handleEvent is how the fragments reach this screen. onClick serves the four bottom tabs, the
 * header tip image and the floating chat button.
 */
public class NewIndexActivity extends BaseActivity implements IEventHandler, View.OnClickListener {
    /**
     * Request code for the whole strings array. onRequestPermissionsResult reruns onResume when
     * the first entry is granted, so a scan can start without reopening the screen.
     */
    private static final int PERMISSION_BLE_CONNECT = 6667;
    /**
     * Request code used by conversationWrapper for storage access. A grant goes straight on to the
     * chat screen through conversationWrapper.
     */
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 1;
    private static final String TAG = NewIndexActivity.class.getSimpleName();
    LinearLayout ll_health, ll_service, ll_explore, ll_person;
    FrameLayout fl_main;
    LinearLayout ll_bottom;
    Item item_top;
    ImageView iv_tx_header, iv_health, iv_service, iv_explore, iv_person;
    /**
     * Step of the header tip image, held in a static field, so it keeps its value across new
     * instances of this activity in the same process. Tap one moves it to 2, tap two to 3, and any
     * later tap hides the view.
     */
    public static int tx_show = 1;
    TextView tv_health, tv_service, tv_explore, tv_person;
    NoScrollViewPager nsvp_index;
    List<Fragment> fragmentList = new ArrayList<>();
    FragmentManager fm;
    MainFragment mainFragment;
    private final String LIST_NAME = "NAME";
    private final String LIST_UUID = "UUID";
    public static final int REQUEST_DFU = 0x221;
    public static final int UNBOND_FOR_RESULT = 1234;
    /**
     * Unread badge drawn on the personal tab icon. It shows red_appoint_num from app preferences
     * at creation and again on every EVENT_RED_APPOINT_NUMBER_CHAGE.
     */
    private Badge qbadgeView;
    /**
     * Read from the child record in onCreate and onResume, and written as userID into every record
     * built from device history.
     */
    private int userId;
    /**
     * Set to true by onResume. Each delayed write queued after a connection, and the timed frame
     * in cleanDevice, runs only while it is true.
     */
    private boolean isResume = false;
    private boolean isDiscoverService = false;

    private String avatarUrl, nickname;
    // 是否为连接类型
    private boolean connectType = false;
    /**
     * True for a sync the user started, through EVENT_V2_SYNCHRONIZATION or sureGetValue. While it
     * is set, the device-time reply starts the frame transfer, and an empty result still runs
     * cleanDevice. An upload or a cleanDevice call clears it.
     */
    private boolean showUpAlert = false;
    /**
     * Device clock in seconds, taken from the last device-time reply when showUpAlert was set. It
     * decides whether record stamps are moved onto the phone clock, and it is sent to the server
     * as original_time.
     */
    private long deviceTimeValue = 0;
    /**
     * Set only by EVENT_DEVICE_VERSION. It lets the firmware check show the already-latest toast
     * once, after an explicit request.
     */
    private boolean hasNewDeviceType = false;
    /**
     * Stamp of the previous non-v1 history frame. A rebased frame that is older than this one sets
     * isLast for the trimming step.
     */
    private long lastDeviceTime = 0;
    private String mDeviceName = "";
    /**
     * MAC address used for every connect, read and write. onResume takes it from the child record,
     * and disBond empties it before disconnecting.
     */
    private String mDeviceAddress = "";
    ImageView fab;
    UploadProgressDialog uploadProgressDialog;
    /**
     * Last page added on top of fl_main. EVENT_BACK_TO_INDEX hides this one, so only the newest
     * overlay is addressed.
     */
    Fragment mfragment;
    /**
     * Requested together, under PERMISSION_BLE_CONNECT, whenever checkPermission finds one of its
     * checked permissions missing.
     */
    String[] strings = {Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_PRIVILEGED, Manifest.permission
            .BLUETOOTH_ADMIN, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
            .WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    int guideNum = 1, step_on = 0;
    /**
     * Records of the current sync. The end of a sync sets it to null. A frame that then arrives is
     * not stored; it causes getHistory(false) and closes the progress dialog. Each sync start must
     * therefore create a new array first.
     */
    JSONArray data_array = new JSONArray();
    /**
     * Raw non-v1 frames of the current sync as hex strings from byte2HexStr, sent to the server as
     * original_records. Unlike data_array, a null value is replaced by a new array when the next
     * frame arrives.
     */
    JSONArray glass_array = new JSONArray();
    /**
     * Number of non-v1 record frames in the current sync. It feeds the progress value, and while
     * it is 10 or less a zero eye distance is still stored as a record.
     */
    int showNum = 0;
    /**
     * Pads month, day, hour and minute to two digits in v1 recordAt strings, so 7 becomes "07" and
     * 12 stays "12".
     */
    DecimalFormat decimalFormat = new DecimalFormat("00");
    /**
     * Parses the v1 recordAt strings back into epoch milliseconds for each record's time field.
     * The numeric zone part such as +0800 matches the Z letter.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * Pattern of the child's last_upload_at, used by initService. Z takes a numeric offset such as
     * +0800 after the seconds.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z");
    String lastUploadTime = "1970-01-01 00:00:00";
    /**
     * Epoch milliseconds of the child's last upload, set by initService. A v1 record whose device
     * time is at or before it is skipped.
     */
    long lastTimePosition = 0;
    long lastTimePositionSuccess = 0;
    boolean isSynchronization = false;
    /**
     * Cleared when a skipped v1 record is more than one year before the current year. It is passed
     * to the result dialogs and to uploadDeviceHistory, and reset to true after a v1 batch ends.
     */
    boolean isNormal = true;
    /**
     * The activity's own "test" file, separate from the app-wide preferences. It holds device_name
     * and the user JSON, and the connect listener and disBond write connectType here, while
     * onCreate writes connectType to the app-wide store.
     */
    SharedPreferences sharedPreferences;
    Handler mHandler = new Handler();

    /**
     * Opens the screen on its first page, the health clock.
     */
    public static void show(Activity activity) {
        activity.startActivity(new Intent(activity, NewIndexActivity.class));
    }

    /**
     * Adds the PAY extra. onCreate answers it by colouring the service tab and selecting page 2.
     */
    public static void showPay(Activity activity) {
        Intent intent = new Intent(activity, NewIndexActivity.class);
        intent.putExtra("PAY", "PAY");
        activity.startActivity(intent);
    }

    /**
     * Most of the Bluetooth and reminder setup runs before super.onCreate. The views, pager,
     * dialogs and version check follow setContentView. Views are used only after setContentView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
        // Each launch starts as not connected and with an empty battery text in app preferences. A
        // later connection or battery reply fills them in again.
        ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("connectType", connectType).apply();
        ZenrivoKidsApplication.getSharedPreferences().edit().putString("battery", "").commit();
        // Registered here and removed in onDestroy. openBluetooth asks the adapter to turn on, and
        // the state listener reruns onResume once it is on.
        ClientManager.getClient().registerBluetoothStateListener(mBluetoothStateListener);
        ClientManager.getClient().registerBluetoothBondListener(mBluetoothBondListener);
        ClientManager.getClient().openBluetooth();

        // Clears shown push notifications, then schedules two local reminders, one weekly and one
        // monthly, both at 9:30.
        JPushInterface.clearAllNotifications(this);
        Calendar cal0 = Calendar.getInstance();
        cal0.set(Calendar.HOUR_OF_DAY, 19);
        cal0.set(Calendar.MINUTE, 30);
        cal0.set(Calendar.SECOND, 0);
        long calendarTime0 = cal0.getTimeInMillis();
        Calendar cal = Calendar.getInstance();//使用日历类
        cal.set(Calendar.HOUR_OF_DAY, 9);
        cal.set(Calendar.MINUTE, 30);
        cal.set(Calendar.SECOND, 0);
        int i = cal.get(Calendar.DAY_OF_WEEK) - 1;    //获取本周几
        // Weekly reminder with notification id 20. The date arithmetic below picks the next
        // Monday.
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setContent("您有新的周报出炉，请查收");
        ln.setTitle("");
        ln.setNotificationId(20);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so i is 0 on Sunday. Sunday adds
        // one day. Other days add 8 − i, so a Wednesday (i = 3) adds 5 days. Both land on the next
        // Monday at 9:30, and a Monday moves a full week ahead. Seven days in milliseconds still
        // fits in an int.
        ln.setBroadcastTime(i == 0 ? cal.getTimeInMillis() + 24 * 60 * 60 * 1000 : cal.getTimeInMillis() + (8 - i) * 24 * 60 * 60 * 1000);
        JPushInterface.addLocalNotification(getApplicationContext(), ln);

        // Taken from cal, which is today; only its time of day was changed.
        int currentDate = cal.get(Calendar.DATE);
        Calendar aCalendar1 = Calendar.getInstance();
        aCalendar1.set(Calendar.DATE, 1);
        // Setting day 1 and then rolling the date back by one wraps inside the same month, because
        // roll does not carry into the month field. The result is the month's last day, so maxDate
        // is 30 in a 30-day month.
        aCalendar1.roll(Calendar.DATE, -1);
        int maxDate = aCalendar1.get(Calendar.DATE);
        Log.e("monthday", currentDate + "    " + maxDate);
        JPushLocalNotification ln1 = new JPushLocalNotification();
        ln1.setBuilderId(0);
        ln1.setContent("您有新的月报出炉，请查收");
        ln1.setTitle("");
        ln1.setNotificationId(30);
        // maxDate − currentDate + 1 days after today's 9:30 is the first day of next month at
        // 9:30. On day 10 of a 30-day month that is 21 days. The 24L keeps the product in long,
        // because 31 days in milliseconds is above Integer.MAX_VALUE.
        ln1.setBroadcastTime(cal.getTimeInMillis() + (maxDate - currentDate + 1) * 24L * 60 * 60 * 1000);
        JPushInterface.addLocalNotification(getApplicationContext(), ln1);

        // A push tap leaves action, and for articles also actionData or jg_channel_id, in app
        // preferences. It is handled here once at creation. A chat id of 0 opens nothing, and the
        // action is cleared either way.
        if (ZenrivoKidsApplication.getSharedPreferences().getString("action", "").equals("akesochat")) {
            int id = ZenrivoKidsApplication.getSharedPreferences().getInt("jg_channel_id", 0);
            if (id != 0) {
                ChatDetailActivity.show(NewIndexActivity.this, id);
            }
            ZenrivoKidsApplication.getSharedPreferences().edit().putString("action", "").apply();
            ZenrivoKidsApplication.getSharedPreferences().edit().putInt("jg_channel_id", 0).apply();
        } else if (ZenrivoKidsApplication.getSharedPreferences().getString("action", "").equals("article")) {
            try {
                JSONObject message = new JSONObject(ZenrivoKidsApplication.getSharedPreferences().getString("actionData", ""));
                WebViewCommentActivity.show(NewIndexActivity.this, message.optString("title"), message.optString("url") + "?channel=app", message);
                ZenrivoKidsApplication.getSharedPreferences().edit().putString("action", "").apply();
                ZenrivoKidsApplication.getSharedPreferences().edit().putString("actionData", "").apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        fm = getFragmentManager();
        // Paired with unregister under the same key in onDestroy.
        EventManager.getInstance().register("NewIndexActivity", this);
        lastTimePositionSuccess = ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo()
                .getId() + "LastUpdateTime", 0);
        userId = ZenrivoKidsApplication.getApp().getChildInfo().getUserId();
        //初始化数据库
        DataBase.getInstance();
        // Only the request is made here. The answer arrives in onRequestPermissionsResult, which
        // reruns onResume when it is granted.
        if (!checkPermission()) {
            PermissionUtil.request(this, strings, PERMISSION_BLE_CONNECT);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_index);
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        fl_main = (FrameLayout) findViewById(R.id.fl_main);
        ll_person = (LinearLayout) findViewById(R.id.ll_person);
        ll_service = (LinearLayout) findViewById(R.id.ll_service);
        ll_explore = (LinearLayout) findViewById(R.id.ll_explore);
        ll_health = (LinearLayout) findViewById(R.id.ll_health);
        ll_person.setOnClickListener(this);
        ll_service.setOnClickListener(this);
        ll_explore.setOnClickListener(this);
        ll_health.setOnClickListener(this);

        iv_explore = (ImageView) findViewById(R.id.iv_explore);
        iv_health = (ImageView) findViewById(R.id.iv_health);
        iv_person = (ImageView) findViewById(R.id.iv_person);
        iv_service = (ImageView) findViewById(R.id.iv_service);

        tv_explore = (TextView) findViewById(R.id.tv_explore);
        tv_health = (TextView) findViewById(R.id.tv_health);
        tv_person = (TextView) findViewById(R.id.tv_person);
        tv_service = (TextView) findViewById(R.id.tv_service);

        iv_tx_header = (ImageView) findViewById(R.id.iv_tx_header);
        iv_tx_header.setOnClickListener(this);

        // The badge uses a text size of 7 and sits at the top end of the personal tab icon.
        // EVENT_RED_APPOINT_NUMBER_CHAGE refreshes the number.
        qbadgeView = new QBadgeView(this).bindTarget(iv_person).setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeTextSize(7, true);
        int red_num = ZenrivoKidsApplication.getSharedPreferences().getInt("red_appoint_num", 0);
        qbadgeView.setBadgeNumber(red_num);
        // The first tap on the tip image writes tx_header as false, so later launches hide the tip
        // from the start.
        boolean is_tx = ZenrivoKidsApplication.getSharedPreferences().getBoolean("tx_header", true);
        if (!is_tx) {
            iv_tx_header.setVisibility(View.GONE);
        }
        nsvp_index = (NoScrollViewPager) findViewById(R.id.nsvp_index);
        HeaderClockFragment headerClockFragment = new HeaderClockFragment();
        ExploreV2Fragment exploreV2Fragment = new ExploreV2Fragment();
        ServiceFragment serviceFragment = new ServiceFragment();
        PersonalFragment personalFragment = new PersonalFragment();
        // The order here is the page index used by onClick and by the PAY extra: 0 health clock, 1
        // explore, 2 service, 3 personal.
        fragmentList.add(headerClockFragment);
        fragmentList.add(exploreV2Fragment);
        fragmentList.add(serviceFragment);
        fragmentList.add(personalFragment);
        indexPagerAdapter = new IndexPagerAdapter(fm, fragmentList);
        nsvp_index.setAdapter(indexPagerAdapter);
        nsvp_index.setNoScroll(true);
        // initService runs only when firstLogin is false. On a first login lastTimePosition stays
        // 0, so no v1 record is skipped by that test, and onResume still fills in the address and
        // user fields.
        if (ZenrivoKidsApplication.getSharedPreferences().getBoolean("firstLogin", true)) {
        } else {
            initService();
        }
        lastUploadTime = ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at();
        // Sync events later replace this dialog with a new UploadProgressDialog(this, 0). The
        // break listener below belongs only to this first instance.
        uploadProgressDialog = new UploadProgressDialog(this);
        uploadProgressDialog.setOnBreakListener(new UploadProgressDialog.OnBreakListener() {
            // Sends getHistory(false), a one-byte write of 0 to a fixed characteristic, for any
            // device type.
            @Override
            public void onBreak() {
                getHistory(false);
            }

            // Sends getHistory(false) at once and getHistory(true) 600 ms later. For a non-v1
            // device the second call is the device-time request, which restarts the transfer only
            // if showUpAlert is set.
            @Override
            public void onTryReconnect() {
                getHistory(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHistory(true);
                    }
                }, 600);
            }
        });
        fab = (ImageView) findViewById(R.id.fab);
        fab.setOnClickListener(this);
        // currentLanguage 2 selects the fab_en image. Every other value, including the default 0,
        // uses group_kefu.
        int postion = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
        if (postion == 2) {
            fab.setImageResource(R.drawable.fab_en);
        } else {
            fab.setImageResource(R.drawable.group_kefu);
        }
        // The PAY extra selects the service page directly, bypassing onClick but setting the same
        // colours.
        if (getIntent().getStringExtra("PAY") != null && "PAY".equals(getIntent().getStringExtra("PAY"))) {
            resetView();
            iv_service.setImageResource(R.drawable.ic_index_service);
            tv_service.setTextColor(getResources().getColor(R.color.blue_week_report_text));
            nsvp_index.setCurrentItem(2);
        }
        // Runs on every creation. The answer comes back asynchronously in GetVersion's
        // onPostExecute.
        getNewVersion();
    }

    /**
     * Asks the server for the latest Android version code and compares it with 74. A missing
     * versioncode defaults to 74, so it shows nothing. A missing data or android object throws
     * inside the try and is only logged.
     */
    private void getNewVersion() {
        new GetVersion() {
            @Override
            protected void onPostExecute(JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                if (jsonObject != null) {
                    try {
                        // Only a status of 200 is looked at. A null result skips everything.
                        if (jsonObject.optInt("status") == 200) {
                            int versionCode = jsonObject.optJSONObject("data").optJSONObject("android").optInt("versioncode", 74);
                            Log.e("Beacon", versionCode + "");
                            // Only a server code above 74 opens the dialog. It cannot be cancelled
                            // by back or an outside tap, so one of its two buttons must close it.
                            if (74 < versionCode) {
                                new AlertDialog.Builder(NewIndexActivity.this).setOnDismissListener(new DialogInterface
                                        .OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {

                                    }
                                }).setTitle(getString(R.string.new_version)).setMessage(getString(R.string.new_version_info))
                                        .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                Intent intent = new Intent();
                                                // An ACTION_VIEW intent with the store page address
                                                // lets the system choose the app that opens it.
                                                intent.setAction("android.intent.action.VIEW");
                                                Uri content_url = Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=cn.zenrivo" +
                                                        ".akesokid");
                                                intent.setData(content_url);
                                                startActivity(intent);
                                                dialog.dismiss();
                                            }
                                        }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).setCancelable(false).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.execute();
    }

    /**
     * Besides the normal lifecycle, this also runs on Bluetooth turning on, on a permission grant,
     * and on EVENT_RECONNECT and EVENT_SYNCHRONIZATION. Each run rereads the child record, warns
     * about Bluetooth and location, and may start a scan.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen as present in app preferences. onDestroy writes false under the same
        // key.
        ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("NewIndexActivity", true).apply();
        lastTimePositionSuccess = ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo()
                .getId() + "LastUpdateTime", 0);
        userId = ZenrivoKidsApplication.getApp().getChildInfo().getUserId();
        sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
        mDeviceName = sharedPreferences.getString("device_name", "");
        // The MAC used for connecting comes from the child record here, and it overwrites what
        // initService read from the "address" preference.
        mDeviceAddress = ZenrivoKidsApplication.getApp().getChildInfo().getLatest_device_mac();
        Log.e("Beacon", "连接" + mDeviceAddress);
        boolean flag = ClientManager.getClient().isBluetoothOpened();
        // From API 23 on, a Bluetooth LE scan also needs location turned on. The toast names
        // whichever of the two is off. Older versions check Bluetooth only.
        if (Build.VERSION.SDK_INT >= 23) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) && flag) {
                Toast.makeText(this, R.string.open_gps, Toast.LENGTH_SHORT).show();
            } else if (!flag && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Toast.makeText(this, R.string.open_blue, Toast.LENGTH_SHORT).show();
            } else if (!flag && !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                Toast.makeText(this, R.string.open_blue_and_gps, Toast.LENGTH_SHORT).show();
            }
        } else {
            if (!flag) {
                Toast.makeText(this, R.string.open_blue, Toast.LENGTH_SHORT).show();
            }
        }
        // A scan starts only if the child has a device, a non-empty MAC is known and no link is
        // up.
        if (ZenrivoKidsApplication.getApp().getChildInfo().getHas_device() && mDeviceAddress != null && !mDeviceAddress.equals("") && !connectType) {
            // One LE search request with a duration of 100000 and 3 repeats. The callback stops it
            // early when the MAC matches or once connectType turns true.
            SearchRequest request = new SearchRequest.Builder().searchBluetoothLeDevice(100000, 3).build();
            ClientManager.getClient().search(request, new SearchResponse() {
                @Override
                public void onSearchStarted() {

                }

                @Override
                public void onDeviceFounded(SearchResult device) {
                    Beacon beacon = new Beacon(device.scanRecord);
                    // Exact string comparison, so the stored MAC must match the scanned address
                    // character for character, including case.
                    if (device.getAddress().equals(mDeviceAddress)) {
                        BluetoothLog.v(String.format("beacon for %s\n%s", device.getAddress(), beacon.toString()));
                        // The status listener is registered for this MAC before connecting, and
                        // the search stops once the connect call is made.
                        ClientManager.getClient().registerConnectStatusListener(mDeviceAddress, mBleConnectStatusListener);
                        connectDevice(device);
                        ClientManager.getClient().stopSearch();
                    }
                    if (connectType) {
                        ClientManager.getClient().stopSearch();
                    }
                }

                @Override
                public void onSearchStopped() {

                }

                @Override
                public void onSearchCanceled() {

                }
            });
        }

        try {
            // Reads the user JSON from the "test" file. An empty or unparsable string throws, and
            // avatarUrl and nickname keep their old values.
            avatarUrl = new JSONObject(sharedPreferences.getString("user", "")).optString("avatar");
            nickname = new JSONObject(sharedPreferences.getString("user", "")).getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.gc();
        isResume = true;
    }

    private final BluetoothStateListener mBluetoothStateListener = new BluetoothStateListener() {
        @Override
        public void onBluetoothStateChanged(boolean openOrClosed) {
            if (openOrClosed) {
                Log.e("Beacon", "开了");
                // Turning Bluetooth on reruns onResume to scan and connect again. The same happens
                // on a permission grant and on EVENT_RECONNECT and EVENT_SYNCHRONIZATION.
                onResume();
            } else {
                Log.e("Beacon", "断了");
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    private final BluetoothBondListener mBluetoothBondListener = new BluetoothBondListener() {
        @Override
        public void onBondStateChanged(String mac, int bondState) {
        }
    };


    /**
     * Writes the presence flag back to false and removes both Bluetooth listeners. The
     * EventManager unregister is wrapped so that a failure there still reaches super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("NewIndexActivity", false).apply();
        ClientManager.getClient().unregisterBluetoothStateListener(mBluetoothStateListener);
        ClientManager.getClient().unregisterBluetoothBondListener(mBluetoothBondListener);
        try {
            EventManager.getInstance().unregister("NewIndexActivity");
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Reads the stored user and the last upload time. Any failure, such as an empty user string or
     * a missing key, stops at that point and leaves the remaining fields as they were.
     */
    private void initService() {
        sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
        try {
            mDeviceName = sharedPreferences.getString("device_name", "");
            mDeviceAddress = sharedPreferences.getString("address", "");
            JSONObject jsonObject = new JSONObject(sharedPreferences.getString("user", ""));
            avatarUrl = jsonObject.getString("avatar");
            nickname = jsonObject.getString("name");
            mobile = jsonObject.getString("mobile");
            lastUploadAt = ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at();
            // A last_upload_at of "null" does not match dateFormat, so parse throws and
            // lastTimePosition stays 0.
            lastTimePosition = dateFormat.parse(lastUploadAt).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts a user sync like EVENT_V2_SYNCHRONIZATION. It sets showUpAlert, makes a new dialog
     * and fresh buffers, and sends the device-time request after 1 s instead of 2 s.
     */
    private void sureGetValue() {
        showUpAlert = true;
        uploadProgressDialog = new UploadProgressDialog(NewIndexActivity.this, 0);
        data_array = new JSONArray();
        glass_array = new JSONArray();
        showNum = 0;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getHistory(true);
            }
        }, 1000);
    }

    /**
     * Connects with up to 10 retries and a 20 s timeout, then service discovery with up to 3
     * retries of 10 s. The result arrives in mBleConnectResponse.
     */
    private void connectDevice(SearchResult device) {
        BleConnectOptions options = new BleConnectOptions.Builder().setConnectRetry(10).setConnectTimeout(20000).setServiceDiscoverRetry
                (3).setServiceDiscoverTimeout(10000).build();
        ClientManager.getClient().connect(device.getAddress(), options, mBleConnectResponse);
    }

    /**
     * Registered per MAC in onResume. It keeps connectType, the preferences and the
     * EVENT_BLE_CONNECTED / EVENT_BLE_DISCONNECTED events in line with the link.
     */
    private final BleConnectStatusListener mBleConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            // 16: 已连接, 32: 已断开
            if (status == 16) {
                Log.e("Beacon", "连接成功");
                Toast.makeText(NewIndexActivity.this, "已连接设备", Toast.LENGTH_SHORT).show();
                // The connected state is mirrored into preferences and posted as
                // EVENT_BLE_CONNECTED, and any module dialog is closed.
                connectType = true;
                sharedPreferences.edit().putBoolean("connectType", connectType).apply();
                // The link state is also written into this activity's own Intent as the boolean
                // extra "state".
                getIntent().putExtra("state", true);
                EventManager.getInstance().post(Config.Event.EVENT_BLE_CONNECTED, null);
                ModuleDialog.getInstance().dismiss();
            } else if (status == 32) {
                Log.e("Beacon", "连接失败或则断开");
                if (ZenrivoKidsApplication.getApp().getChildInfo().getHas_device() && mDeviceAddress != null && !mDeviceAddress.equals("")) {
                    // state false is written only when the child is expected to have a device with
                    // a known MAC.
                    getIntent().putExtra("state", false);
                }
                connectType = false;
                sharedPreferences.edit().putBoolean("connectType", connectType).apply();
                EventManager.getInstance().post(Config.Event.EVENT_BLE_DISCONNECTED, null);
                if (uploadProgressDialog != null && uploadProgressDialog.isShowing()) {
                    uploadProgressDialog.dismiss();
                    Toast.makeText(NewIndexActivity.this, "同步失败，请重新尝试", Toast.LENGTH_SHORT).show();
                    data_array = null;
                    glass_array = null;
                    showNum = 0;
                    data_array = new JSONArray();
                    glass_array = new JSONArray();
                }
                // Two seconds later one reconnect is tried with default options. It runs only if a
                // MAC is still set and the library still reports status 32. disBond empties the
                // MAC before disconnecting, so an unbind is not undone here.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mDeviceAddress != null && !mDeviceAddress.equals("")) {
                            if (ClientManager.getClient().getConnectStatus(mDeviceAddress) == 32) {
                                ClientManager.getClient().connect(mDeviceAddress, mBleConnectResponse);
                            }
                        }
                    }
                }, 2000);
            }
        }
    };

    BluetoothGattCharacteristic writeCharacteristics;
    /**
     * Set only when the connected profile has a service or characteristic whose UUID string equals
     * the matching SampleGattAttributes constant. The framed commands write through this pair.
     */
    private UUID mService;
    private UUID mWriteCharacter;

    /**
     * Handles the outcome of every connect call, both from connectDevice and from the delayed
     * reconnect. Only code 0 does anything.
     */
    private final BleConnectResponse mBleConnectResponse = new BleConnectResponse() {
        @Override
        public void onResponse(int code, BleGattProfile data) {
            BluetoothLog.v(String.format("profile:\n%s", data));
            if (code == 0) {
                Log.e("Beacon", "连接好啦");
                for (BleGattService service : data.getServices()) {
                    if (service.getUUID().toString().equals(SampleGattAttributes.SERVER_VALEUE_SERVER)) {
                        mService = service.getUUID();
                        Log.e("Beacon", "找到主服务");
                        for (BleGattCharacter character : service.getCharacters()) {
                            // The two writes below are queued only when the write characteristic
                            // is found. Together with writeNeedServer, the timeline after connect
                            // is: 300 ms device type, 500 ms clock (v1 only), 600 ms version
                            // request, and for v1 also 1000, 1500 and 2000 ms for step, line state
                            // and device state.
                            if (character.getUuid().toString().equals(SampleGattAttributes.WRITE_VALEUE_SERVER)) {
                                mWriteCharacter = character.getUuid();
                                Log.e("Beacon", "找到写服务");
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        writeDeviceType();

                                    }
                                }, 300);
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        upBlueType();

                                    }
                                }, 600);
                            }
                            if (character.getUuid().toString().equals(SampleGattAttributes.NOYTIFY_VALEUE_SERVER)) {
                                mNotifyCharacter = character.getUuid();
                                Log.e("Beacon", "找到通知服务");
                            }
                        }
                    }
                }
                // The subscription comes after the loop because it needs mNotifyCharacter from it.
                // Replies to all the writes above arrive through mBleNotifyResponse.
                getNotifyServer();
                writeNeedServer();
            }
        }
    };


    /**
     * Non-v1 devices use the service and notify characteristic found on connect. v1 devices
     * subscribe to a fixed pair, whose notifications are the history records parsed in the ffe1
     * branch.
     */
    private void getNotifyServer() {
        if (!ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v1")) {
            ClientManager.getClient().notify(mDeviceAddress, mService, mNotifyCharacter, mBleNotifyResponse);
        } else {
            ClientManager.getClient().notify(mDeviceAddress, UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb"), mBleNotifyResponse);
        }
    }

    /**
     * Queues the post-connect writes on the main thread. Each one checks isResume when it fires,
     * not when it is queued.
     */
    private void writeNeedServer() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResume) {
                    writeTimeDate();
                }
            }
        }, 500);
        // Step, line state and device state are sent only to v1 devices. The clock write at 500 ms
        // checks the device type itself.
        if (ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v1")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResume) {
                        writeStep((byte) 0x00);
                    }
                }
            }, 1000);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResume) {
                        // Uses the outdoor-light flag stored under child id + 345, the same key
                        // that writeDeviceType reads.
                        if (ZenrivoKidsApplication.getSharedPreferences().getBoolean("" + (ZenrivoKidsApplication.getApp().getChildInfo()
                                .getId() + 345), false)) {
                            writeLineState((byte) 0x04);
                        } else {
                            writeLineState((byte) 0x00);
                        }
                    }
                }
            }, 1500);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isResume) {
                        readDeviceState();
                    }
                }
            }, 2000);
        }
    }

    /**
     * Sends six bytes of local time, for v1 only: year − 2000, then Calendar.MONTH (0 for
     * January), day of month − 1, hour, minute and second. The first of January at 08:15:30
     * therefore sends year − 2000, 0, 0, 8, 15, 30.
     */
    private void writeTimeDate() {
        if (ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v1")) {
            Calendar calendar = Calendar.getInstance();
            byte[] bytes = new byte[6];
            bytes[0] = (byte) (calendar.get(Calendar.YEAR) - 2000);
            bytes[1] = (byte) (calendar.get(Calendar.MONTH));
            bytes[2] = (byte) (calendar.get(Calendar.DAY_OF_MONTH) - 1);
            bytes[3] = (byte) (calendar.get(Calendar.HOUR_OF_DAY));
            bytes[4] = (byte) (calendar.get(Calendar.MINUTE));
            bytes[5] = (byte) (calendar.get(Calendar.SECOND));
            ClientManager.getClient().write(mDeviceAddress, UUID.fromString("0000ffa0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000ffa1-0000-1000-8000-00805f9b34fb"), bytes, mBleWriteResponse);
        }
    }

    private void writeStep(byte value) {
        byte[] bytes = new byte[1];
        bytes[0] = 0x00;
        ClientManager.getClient().write(mDeviceAddress, UUID.fromString("0000ffc0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000ffc3-0000-1000-8000-00805f9b34fb"), bytes, mBleWriteResponse);
    }

    /**
     * Writes a single byte to a fixed characteristic. The callers pass 0x04 when the outdoor flag
     * is on and 0x00 when it is off.
     */
    private void writeLineState(byte value) {
        byte[] bytes = new byte[1];
        bytes[0] = value;
        ClientManager.getClient().write(mDeviceAddress, UUID.fromString("00001802-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("00002a06-0000-1000-8000-00805f9b34fb"), bytes, mBleWriteResponse);
    }

    /**
     * For v1 this reads a fixed characteristic, and the answer reaches only mBleReadResponse,
     * which logs it. Other devices get the framed request of type 0x0a. Its reply arrives as a
     * notification with byte 2 0x05 and byte 3 0x0a and is stored as the battery level.
     */
    private void readDeviceState() {
        if (ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v1")) {
            ClientManager.getClient().read(mDeviceAddress, UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb"), mBleReadResponse);
        } else {
            byte[] bytes = new byte[6];
            bytes[0] = (byte) 0x84;
            bytes[1] = (byte) 0x64;
            bytes[2] = 0x02;
            bytes[3] = (byte) 0x0a;
            bytes[4] = (byte) 0x55;
            // Framed requests share one layout: two header bytes, 0x02, the type, 0x55, and the
            // byte-wide sum of type and 0x55. For type 0x0a the last byte is 0x5f.
            bytes[5] = (byte) (bytes[3] + bytes[4]);
            ClientManager.getClient().write(mDeviceAddress, mService, mWriteCharacter, bytes, mBleWriteResponse);
        }
    }

    /**
     * Receives the result of the v1 read in readDeviceState and only logs the code.
     */
    private BleReadResponse mBleReadResponse = new BleReadResponse() {
        @Override
        public void onResponse(int code, byte[] data) {
            Log.e("Beacon", "读状态" + code);
        }
    };

    /**
     * Subscribes to the v1 light characteristic. Its notifications are posted as
     * EVENT_MAIN_PUT_LIGHT with light and uv values.
     */
    private void getLight(boolean isAccos) {
        ClientManager.getClient().notify(mDeviceAddress, UUID.fromString("0000ffd0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000ffd1-0000-1000-8000-00805f9b34fb"), mBleNotifyResponse);
    }

    /**
     * Subscribes to the v1 angle characteristic. Its notifications are posted as
     * EVENT_MAIN_PUT_ANGLES.
     */
    private void getAngles(boolean isAccos) {
        ClientManager.getClient().notify(mDeviceAddress, UUID.fromString("0000ffc0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000ffc1-0000-1000-8000-00805f9b34fb"), mBleNotifyResponse);
    }

    /**
     * Subscribes to the v1 humidity characteristic. Its notifications are posted as
     * EVENT_MAIN_PUT_HUM.
     */
    private void getHum() {
        ClientManager.getClient().notify(mDeviceAddress, UUID.fromString("0000fff0-0000-1000-8000-00805f9b34fb"),
                UUID.fromString("0000fff1-0000-1000-8000-00805f9b34fb"), mBleNotifyResponse);
    }

    /**
     * With cleanFlag set on a non-v1 device, this sends the type 0x16 request. Its reply carries
     * the device clock and, when showUpAlert is set, starts the frame transfer.
     */
    private void getHistory(boolean cleanFlag) {
        if (!ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v1") && cleanFlag) {
            byte[] bytes = new byte[6];
            bytes[0] = (byte) 0x84;
            bytes[1] = (byte) 0x64;
            bytes[2] = 0x02;
            bytes[3] = (byte) 0x16;
            bytes[4] = (byte) 0x55;
            bytes[5] = (byte) (bytes[3] + bytes[4]);
            ClientManager.getClient().write(mDeviceAddress, mService, mWriteCharacter, bytes, mBleWriteResponse);
        } else {
            byte[] bytes = new byte[1];
            // Every other call writes one byte, 1 for cleanFlag and 0 otherwise, to a fixed
            // characteristic, whatever the device type.
            bytes[0] = (byte) (cleanFlag ? 0x01 : 0x00);
            ClientManager.getClient().write(mDeviceAddress, UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb"),
                    UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"), bytes, mBleWriteResponse);
        }
    }

    /**
     * Does nothing for v1. Otherwise it sends the type 0x15 request, then after 1 s, if isResume
     * is set, an eight-byte frame with the phone's Unix seconds.
     */
    private void cleanDevice() {
        if (ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v1")) {
            return;
        }
        byte[] bytes = new byte[6];
        bytes[0] = (byte) 0x84;
        bytes[1] = (byte) 0x64;
        bytes[2] = 0x02;
        bytes[3] = (byte) 0x15;
        bytes[4] = (byte) 0x55;
        bytes[5] = (byte) (bytes[3] + bytes[4]);
        ClientManager.getClient().write(mDeviceAddress, mService, mWriteCharacter, bytes, mBleWriteResponse);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isResume) {
                    long date = System.currentTimeMillis() / 1000;
                    byte[] bytesTime = new byte[8];
                    bytesTime[0] = (byte) 0x80;
                    bytesTime[1] = 0x60;
                    bytesTime[2] = 0x04;
                    // The seconds go little-endian into bytes 3–6, so 0x5A0B1C2D is sent as 2D 1C
                    // 0B 5A. The casts keep only the low 32 bits of the long.
                    bytesTime[3] = (byte) ((date) & 0xff);
                    bytesTime[4] = (byte) ((date >> 8) & 0xff);
                    bytesTime[5] = (byte) ((date >> 16) & 0xff);
                    bytesTime[6] = (byte) ((date >> 24) & 0xff);
                    // Byte 7 is the byte-wide sum of bytes 3–6. For the example, 0x2D + 0x1C +
                    // 0x0B + 0x5A is 0xAE.
                    bytesTime[7] = (byte) (bytesTime[3] + bytesTime[4] + bytesTime[5] + bytesTime[6]);
                    ClientManager.getClient().write(mDeviceAddress, mService, mWriteCharacter, bytesTime, mBleWriteResponse);
                }
            }
        }, 1000);
    }

    /**
     * Sends the type 0x17 request, whose last byte is 0x17 + 0x55 = 0x6c. The reply, with byte 2
     * 0x09 or 0x0B and byte 3 0x17, carries the firmware version and starts the update check.
     */
    private void upBlueType() {
        byte[] bytes = new byte[6];
        bytes[0] = (byte) 0x84;
        bytes[1] = (byte) 0x64;
        bytes[2] = 0x02;
        bytes[3] = (byte) 0x17;
        bytes[4] = (byte) 0x55;
        bytes[5] = (byte) (bytes[3] + bytes[4]);
        ClientManager.getClient().write(mDeviceAddress, mService, mWriteCharacter, bytes, mBleWriteResponse);
    }

    private void writeDeviceType() {
        // Both flags are read from keys made by adding 345 or 344 to the child id and turning the
        // sum into a string, so child id 10 reads "355" and "354". The outdoor-light flag (345)
        // defaults to false and the step flag (344) to true.
        boolean outdoorOn = ZenrivoKidsApplication.getSharedPreferences().getBoolean("" + (ZenrivoKidsApplication.getApp().getChildInfo().getId() +
                345), false);
        boolean stepOn = ZenrivoKidsApplication.getSharedPreferences().getBoolean("" + (ZenrivoKidsApplication.getApp().getChildInfo().getId() +
                344), true);
        byte[] bytes = new byte[6];
        bytes[0] = (byte) 0x83;
        bytes[1] = (byte) 0x63;
        bytes[2] = 0x02;
        // The four flag pairs map to byte 3: both on 00, both off C4, outdoor only 41, step only
        // 82. Byte 4 is 0, so byte 5 equals byte 3, as the sum rule of the other frames also
        // gives.
        if (outdoorOn && stepOn) {
            bytes[3] = 0x00;
            bytes[4] = 0x00;
            bytes[5] = 0x00;
        } else if (!outdoorOn && !stepOn) {
            bytes[3] = (byte) 0xc4;
            bytes[4] = 0x00;
            bytes[5] = (byte) 0xc4;
        } else if (outdoorOn && !stepOn) {
            bytes[3] = 0x41;
            bytes[4] = 0x00;
            bytes[5] = 0x41;
        } else {
            bytes[3] = (byte) 0x82;
            bytes[4] = 0x00;
            bytes[5] = (byte) 0x82;
        }
        ClientManager.getClient().write(mDeviceAddress, mService, mWriteCharacter, bytes, mBleWriteResponse);
    }

    /**
     * Notify characteristic of non-v1 devices, set in mBleConnectResponse and used by
     * getNotifyServer.
     */
    private UUID mNotifyCharacter;

    /**
     * Shared by all writes. It only logs the result code, so a failed write is not retried
     * anywhere.
     */
    private BleWriteResponse mBleWriteResponse = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            Log.e("Beacon", "写状态" + code);
        }
    };
    /**
     * Stops a second firmware check while a request or its dialog is open. Each outcome of a check
     * clears it, and a version reply starts a check only while it is false.
     */
    private boolean showDfuAlert = false;
    /**
     * Single entry for all notifications of both device families. Each family's work runs inside
     * its own try, so a short frame or bad JSON ends only that notification.
     */
    private BleNotifyResponse mBleNotifyResponse = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            // Anything not typed "v1" uses the framed protocol, where the first two bytes pick the
            // frame kind.
            if (!ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v1")) {
                try {
                    // byteToInt makes the bytes unsigned, so 0x82 compares as 130 rather than
                    // −126.
                    int headType = byteToInt(value[0]);
                    int funcType = byteToInt(value[1]);
                    // 0x82 frames are history. A five-byte frame with byte 2 equal to 0x01 is a
                    // status frame, and every other 0x82 frame is a record frame of at least 19
                    // bytes.
                    if (headType == 0x82) {
                        int general_use = byteToInt(value[2]);
                        int fail_type = byteToInt(value[3]);
                        if (general_use == 0x01 && value.length == 5) {
                            // Status 0xaa ends the transfer. If either buffer holds anything, both
                            // are uploaded. Otherwise the empty-result dialog shows, and the
                            // device is cleared only for a user-started sync.
                            if (fail_type == 0xaa) {
                                if (data_array.length() != 0 || glass_array.length() != 0) {
                                    if (data_array.length() == 0) {
                                        // Picks the dialog after the upload. Stored records give
                                        // the normal success dialog; raw frames with no stored
                                        // record give the empty-result one.
                                        isHaveSource = false;
                                    } else {
                                        isHaveSource = true;
                                    }
                                    showUpAlert = false;
                                    // Upload body: the records, the raw hex frames as
                                    // original_records, the device clock as original_time, the
                                    // platform and the child id.
                                    new PostNewUpload(new JSONObject().put("records", data_array).put("original_records", glass_array).put
                                            ("original_time", deviceTimeValue).put("platform", "android").put("child_id", ZenrivoKidsApplication
                                                    .getApp().getChildInfo().getId())) {
                                        @Override
                                        protected void onPostExecute(JSONObject jsonObject) {
                                            super.onPostExecute(jsonObject);
                                            ModuleDialog.getInstance().dismiss();
                                            // On status 200 the child record is fetched again
                                            // after 2 s and cleanDevice runs. Any other status
                                            // shows the failure dialog, and the device keeps its
                                            // data.
                                            if (jsonObject.optInt("status") == 200) {
                                                if (isHaveSource) {
                                                    new UpdateInfoDialog(NewIndexActivity.this).isSuccess(true).setNormal(isNormal).show();
                                                } else {
                                                    new UpdateInfoDialog(NewIndexActivity.this).setUpdateResourceId(R.drawable
                                                            .ic_update_success).isSuccess(true).setNormal(isNormal).setIsNull(true).show
                                                            ();
                                                }
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getChildInfor();
                                                    }
                                                }, 2000);
                                                cleanDevice();
                                            } else {
                                                new UpdateInfoDialog(NewIndexActivity.this).isSuccess(false).setNormal(isNormal).show();
                                            }
                                        }
                                    }.execute();
                                } else {
                                    ModuleDialog.getInstance().dismiss();
                                    new UpdateInfoDialog(NewIndexActivity.this).setUpdateResourceId(R.drawable.ic_update_success).isSuccess
                                            (true).setNormal(isNormal).setIsNull(true).show();
                                    // showUpAlert is true only for a sync started through
                                    // EVENT_V2_SYNCHRONIZATION or sureGetValue, so an empty
                                    // automatic sync leaves the device untouched.
                                    if (showUpAlert) {
                                        cleanDevice();
                                        showUpAlert = false;
                                    }
                                }
                                // Nulling the buffers ends this sync. The next sync must allocate
                                // them again, as EVENT_MAIN_SYNCHRONIZATION and
                                // EVENT_V2_SYNCHRONIZATION do.
                                data_array = null;
                                glass_array = null;
                                showNum = 0;
                                System.gc();
                                // Keep-screen-on was set when the first record of the sync
                                // arrived, and both end paths clear it.
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                uploadProgressDialog.dismiss();
                            }
                        } else {
                            // The first record of a sync, found as an empty but non-null
                            // data_array, keeps the screen on, sets isGetHistory in preferences
                            // and closes any module dialog.
                            if (data_array != null && data_array.length() == 0) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("isGetHistory", true).apply();
                                ModuleDialog.getInstance().dismiss();
                            }
                            showNum++;
                            // Progress is showNum out of 1640, capped at 98 until the end. Frame
                            // 820 shows 50, and frame 1640 or any later one shows 98.
                            int showMub = showNum * 100 / 1640 > 98 ? 98 : showNum * 100 / 1640;
                            if (uploadProgressDialog.isShowing()) {
                                uploadProgressDialog.setProgress(showMub);
                            } else {
                                uploadProgressDialog.show();
                                uploadProgressDialog.setProgress(showMub);
                            }
                            // Bytes 1–4 are the record stamp in little-endian seconds, so 10 27 00
                            // 00 gives 0x2710 = 10000.
                            long timestamp = byteToInt(value[4]) * 256 * 256 * 256;
                            timestamp += byteToInt(value[3]) * 256 * 256;
                            timestamp += byteToInt(value[2]) * 256;
                            timestamp += byteToInt(value[1]);
                            boolean isRealTime = false;
                            // When both this stamp and the device clock from the 0x16 reply are
                            // below 31507200 and the clock is ahead, the stamp moves onto the
                            // phone clock. A clock of 5000 and a stamp of 4400 become now − 600 s,
                            // and the frame's records are marked real.
                            if (timestamp < 31507200 && deviceTimeValue < 31507200) {
                                if (deviceTimeValue > timestamp) {
                                    timestamp = System.currentTimeMillis() / 1000 - (deviceTimeValue - timestamp);
                                    isRealTime = true;
                                }
                            }
                            boolean isLast = false;
                            // A rebased stamp older than the previous frame's stamp sets isLast.
                            // Before this frame's records are added, trailing records with real =
                            // 1 are removed from the end, back to the first one that is not real.
                            if (lastDeviceTime > timestamp && isRealTime) {
                                isLast = true;
                            }
                            lastDeviceTime = timestamp;
                            // The whole frame as spaced uppercase hex is always kept in
                            // glass_array, including frames older than the last upload.
                            String key = byte2HexStr(value);
                            // Eye distance is 12 bits: the low nibble of byte 6 above byte 5, so
                            // 0x03 and 0xE8 give 1000. UV is the high nibble of byte 6.
                            int eye_distance = (value[6] & 0x0f) * 256 + byteToInt(value[5]);
                            int uv = (value[6] & 0xf0) >> 4;
                            // Lux is little-endian in bytes 7–8. Byte 12 is multiplied by 5 for
                            // step_count.
                            int lux = byteToInt(value[8]) * 256 + byteToInt(value[7]);
                            int outDoorTime = byteToInt(value[9]);
                            int warningTime = byteToInt(value[10]);
                            int pow_warning = (value[11] & 0x0f);
                            int correct_warning = (value[11] & 0xf0) >> 4;
                            int step_count = byteToInt(value[12]) * 5;
                            // Bytes 13–18 hold three y/x angle pairs, one pair per record. The top
                            // bit is the direction flag and the low seven bits are the angle, so
                            // 0x85 means flag 1 and angle 5.
                            int y_flag1 = (value[13] & 0x80) >> 7;
                            int y_angle1 = value[13] & 0x7f;
                            int x_flag1 = (value[14] & 0x80) >> 7;
                            int x_angle1 = value[14] & 0x7f;
                            int y_flag2 = (value[15] & 0x80) >> 7;
                            int y_angle2 = value[15] & 0x7f;
                            int x_flag2 = (value[16] & 0x80) >> 7;
                            int x_angle2 = value[16] & 0x7f;
                            int y_flag3 = (value[17] & 0x80) >> 7;
                            int y_angle3 = value[17] & 0x7f;
                            int x_flag3 = (value[18] & 0x80) >> 7;
                            int x_angle3 = value[18] & 0x7f;
                            // For v3, the eye_distance field of the two records takes the whole of
                            // bytes 17 and 18.
                            int x_distance = byteToInt(value[17]);
                            int x_distance2 = byteToInt(value[18]);
                            if (glass_array == null) {
                                glass_array = new JSONArray();
                            }
                            glass_array.put(key);
                            // After the first ten frames, a zero eye distance ends the transfer
                            // through the else branch below. Within the first ten frames it is
                            // handled as a normal record.
                            if (showNum <= 10 || eye_distance != 0) {
                                // Only records newer than the child's last upload time (pattern
                                // yyyy-MM-dd HH:mm:ss Z; "null" for a child that never synced,
                                // which counts as the year-2000 fallback) become upload records.
                                // Older frames survive only as raw hex.
                                if (new Date(timestamp * 1000).compareTo(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").parse
                                        (ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at().replace("null", new User().getLast_upload_at()))) > 0) {
                                    // A v3 frame becomes two records, at the stamp minus 180 s and
                                    // minus 120 s. Other types make three, at minus 180, 120 and
                                    // 60 s. Only the last record of a frame carries outDoorTime,
                                    // warningTime, the warnings and step_count; the others get 0.
                                    if (ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v3")) {
                                        JSONObject jsonObject1 = new JSONObject();
                                        jsonObject1.put("platform", "android");
                                        jsonObject1.put("recordUUID", UUID.randomUUID().toString());
                                        jsonObject1.put("deviceUUID", "");
                                        jsonObject1.put("deviceMac", mDeviceAddress);
                                        jsonObject1.put("userID", "" + userId);
                                        // getDateStr prints the shifted stamp as
                                        // yyyy-MM-dd'T'HH:mm:ss.SSSZ in the phone's zone, for
                                        // example ending 09:05:00.000+0800.
                                        jsonObject1.put("recordAt", getDateStr(new Date((timestamp - 60 * 3) * 1000)));
                                        jsonObject1.put("uv", uv);
                                        jsonObject1.put("lux", lux);
                                        jsonObject1.put("outDoorTime", 0);
                                        jsonObject1.put("warningTime", 0);
                                        jsonObject1.put("pow_warning", 0);
                                        jsonObject1.put("correct_warning", 0);
                                        jsonObject1.put("step_count", 0);
                                        jsonObject1.put("x_flag", x_flag1 == 1 ? "left" : "right");
                                        jsonObject1.put("x_angle", x_angle1);
                                        jsonObject1.put("y_flag", y_flag1 == 1 ? "front" : "back");
                                        jsonObject1.put("y_angle", y_angle1);
                                        jsonObject1.put("real", isRealTime ? 1 : 0);
                                        jsonObject1.put("eye_distance", x_distance);
                                        jsonObject1.put("glass_version", "v3");
                                        jsonObject1.put("original", "");
                                        JSONObject jsonObject2 = new JSONObject();
                                        jsonObject2.put("platform", "android");
                                        jsonObject2.put("recordUUID", UUID.randomUUID().toString());
                                        jsonObject2.put("deviceUUID", "");
                                        jsonObject2.put("deviceMac", mDeviceAddress);
                                        jsonObject2.put("userID", "" + userId);
                                        jsonObject2.put("recordAt", getDateStr(new Date((timestamp - 60 * 2) * 1000)));
                                        jsonObject2.put("uv", uv);
                                        jsonObject2.put("lux", lux);
                                        jsonObject2.put("outDoorTime", outDoorTime);
                                        jsonObject2.put("warningTime", warningTime);
                                        jsonObject2.put("pow_warning", pow_warning);
                                        jsonObject2.put("correct_warning", correct_warning);
                                        jsonObject2.put("step_count", step_count);
                                        jsonObject2.put("x_flag", x_flag2 == 1 ? "left" : "right");
                                        jsonObject2.put("x_angle", x_angle2);
                                        jsonObject2.put("y_flag", y_flag2 == 1 ? "front" : "back");
                                        jsonObject2.put("y_angle", y_angle2);
                                        jsonObject2.put("real", isRealTime ? 1 : 0);
                                        jsonObject2.put("eye_distance", x_distance2);
                                        jsonObject2.put("glass_version", "v3");
                                        jsonObject2.put("original", key);
                                        // A null data_array means the sync already ended. The
                                        // frame's records are dropped, a getHistory(false) write
                                        // is sent, and the progress dialog closes.
                                        if (data_array == null) {
                                            getHistory(false);
                                            uploadProgressDialog.dismiss();
                                        } else {
                                            if (isLast) {
                                                for (int i = data_array.length() - 1; i >= 0; i--) {
                                                    if (((JSONObject) data_array.get(i)).getInt("real") != 1) {
                                                        break;
                                                    } else {
                                                        data_array.remove(data_array.length() - 1);
                                                    }
                                                }
                                            }
                                            data_array.put(jsonObject1);
                                            data_array.put(jsonObject2);
                                        }
                                    } else {
                                        JSONObject jsonObject1 = new JSONObject();
                                        jsonObject1.put("platform", "android");
                                        jsonObject1.put("recordUUID", UUID.randomUUID().toString());
                                        jsonObject1.put("deviceUUID", "");
                                        jsonObject1.put("deviceMac", mDeviceAddress);
                                        jsonObject1.put("userID", "" + userId);
                                        jsonObject1.put("recordAt", getDateStr(new Date((timestamp - 60 * 3) * 1000)));
                                        jsonObject1.put("uv", uv);
                                        jsonObject1.put("lux", lux);
                                        jsonObject1.put("outDoorTime", 0);
                                        jsonObject1.put("warningTime", 0);
                                        jsonObject1.put("correct_warning", 0);
                                        jsonObject1.put("pow_warning", 0);
                                        jsonObject1.put("step_count", 0);
                                        jsonObject1.put("x_flag", x_flag1 == 1 ? "left" : "right");
                                        jsonObject1.put("x_angle", x_angle1);
                                        jsonObject1.put("y_flag", y_flag1 == 1 ? "front" : "back");
                                        jsonObject1.put("y_angle", y_angle1);
                                        jsonObject1.put("real", isRealTime ? 1 : 0);
                                        jsonObject1.put("glass_version", ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type());
                                        jsonObject1.put("original", "");
                                        JSONObject jsonObject2 = new JSONObject();
                                        jsonObject2.put("platform", "android");
                                        jsonObject2.put("recordUUID", UUID.randomUUID().toString());
                                        jsonObject2.put("deviceUUID", "");
                                        jsonObject2.put("deviceMac", mDeviceAddress);
                                        jsonObject2.put("userID", "" + userId);
                                        jsonObject2.put("recordAt", getDateStr(new Date((timestamp - 60 * 2) * 1000)));
                                        jsonObject2.put("uv", uv);
                                        jsonObject2.put("lux", lux);
                                        jsonObject2.put("outDoorTime", 0);
                                        jsonObject2.put("warningTime", 0);
                                        jsonObject2.put("correct_warning", 0);
                                        jsonObject2.put("pow_warning", 0);
                                        jsonObject2.put("step_count", 0);
                                        jsonObject2.put("x_flag", x_flag2 == 1 ? "left" : "right");
                                        jsonObject2.put("x_angle", x_angle2);
                                        jsonObject2.put("y_flag", y_flag2 == 1 ? "front" : "back");
                                        jsonObject2.put("y_angle", y_angle2);
                                        jsonObject2.put("real", isRealTime ? 1 : 0);
                                        jsonObject2.put("glass_version", ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type());
                                        jsonObject2.put("original", "");
                                        JSONObject jsonObject3 = new JSONObject();
                                        jsonObject3.put("platform", "android");
                                        jsonObject3.put("recordUUID", UUID.randomUUID().toString());
                                        jsonObject3.put("deviceUUID", "");
                                        jsonObject3.put("deviceMac", mDeviceAddress);
                                        jsonObject3.put("userID", "" + userId);
                                        jsonObject3.put("recordAt", getDateStr(new Date((timestamp - 60) * 1000)));
                                        jsonObject3.put("uv", uv);
                                        jsonObject3.put("lux", lux);
                                        jsonObject3.put("outDoorTime", outDoorTime);
                                        jsonObject3.put("warningTime", warningTime);
                                        jsonObject3.put("correct_warning", correct_warning);
                                        jsonObject3.put("pow_warning", pow_warning);
                                        jsonObject3.put("step_count", step_count);
                                        jsonObject3.put("x_flag", x_flag3 == 1 ? "left" : "right");
                                        jsonObject3.put("x_angle", x_angle3);
                                        jsonObject3.put("y_flag", y_flag3 == 1 ? "front" : "back");
                                        jsonObject3.put("y_angle", y_angle3);
                                        jsonObject3.put("real", isRealTime ? 1 : 0);
                                        jsonObject3.put("glass_version", ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type());
                                        jsonObject3.put("original", key);
                                        if (data_array == null) {
                                            getHistory(false);
                                            uploadProgressDialog.dismiss();
                                        } else {
                                            if (isLast) {
                                                for (int i = data_array.length() - 1; i >= 0; i--) {
                                                    if (((JSONObject) data_array.get(i)).getInt("real") != 1) {
                                                        break;
                                                    } else {
                                                        data_array.remove(data_array.length() - 1);
                                                    }
                                                }
                                            }
                                            data_array.put(jsonObject1);
                                            data_array.put(jsonObject2);
                                            data_array.put(jsonObject3);
                                        }
                                    }
                                }

                                // Every record frame that passes the eye-distance test, kept or
                                // older than the last upload, is answered with the same five bytes
                                // that the device-time reply sends. The last byte copies byte 3.
                                byte[] bytes = new byte[5];
                                bytes[0] = (byte) 0x82;
                                bytes[1] = (byte) 0x62;
                                bytes[2] = 0x01;
                                bytes[3] = (byte) 0x55;
                                bytes[4] = bytes[3];
                                ClientManager.getClient().write(mDeviceAddress, mService, mWriteCharacter, bytes, mBleWriteResponse);
                            } else {
                                // An end by zero eye distance gives the same results as the 0xaa
                                // status frame, except that raw frames alone, with data_array
                                // empty, do not lead to an upload here.
                                if (data_array.length() == 0) {
                                    ModuleDialog.getInstance().dismiss();
                                    new UpdateInfoDialog(NewIndexActivity.this).setUpdateResourceId(R.drawable.ic_update_success).isSuccess(true)
                                            .setNormal(isNormal).setIsNull(true).show();
                                    if (showUpAlert) {
                                        cleanDevice();
                                        showUpAlert = false;
                                    }
                                } else {
                                    showUpAlert = false;
                                    new PostNewUpload(new JSONObject().put("records", data_array).put("original_records", glass_array).put
                                            ("original_time", deviceTimeValue).put("platform", "android").put("child_id", ZenrivoKidsApplication
                                                    .getApp().getChildInfo().getId())) {
                                        @Override
                                        protected void onPostExecute(JSONObject jsonObject) {
                                            super.onPostExecute(jsonObject);
                                            ModuleDialog.getInstance().dismiss();
                                            if (jsonObject.optInt("status") == 200) {
                                                new UpdateInfoDialog(NewIndexActivity.this).isSuccess(true).setNormal(isNormal).show();
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getChildInfor();
                                                    }
                                                }, 2000);
                                                cleanDevice();
                                            } else {
                                                new UpdateInfoDialog(NewIndexActivity.this).isSuccess(false).setNormal(isNormal).show();
                                            }
                                        }
                                    }.execute();
                                }
                                data_array = null;
                                glass_array = null;
                                showNum = 0;
                                System.gc();
                                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                uploadProgressDialog.dismiss();
                            }
                        }
                    } else if (headType == 0x84 && funcType == 0x64) {
                        int byte_value_index = byteToInt(value[2]);
                        int data_type = byteToInt(value[3]);
                        if (byte_value_index == 0x05 && data_type == 0x0a) {
                            // Battery level is byte 6. It is stored as a string and announced with
                            // EVENT_MAIN_PUT_BATTERY.
                            int battery = byteToInt(value[6]);
                            ZenrivoKidsApplication.getSharedPreferences().edit().putString("battery", battery + "").commit();
                            EventManager.getInstance().post(Config.Event.EVENT_MAIN_PUT_BATTERY, null);
                        } else if (byte_value_index == 0x05 && data_type == 0x16) {
                            // The device clock is stored, and the transfer started, only when
                            // showUpAlert is set. The request sent by EVENT_MAIN_SYNCHRONIZATION
                            // is answered by the device, but with showUpAlert false it changes
                            // nothing.
                            if (showUpAlert) {
                                // Bytes 4–7 are little-endian seconds, like the record stamps.
                                deviceTimeValue = byteToInt(value[7]) * 256 * 256 * 256;
                                deviceTimeValue += byteToInt(value[6]) * 256 * 256;
                                deviceTimeValue += byteToInt(value[5]) * 256;
                                deviceTimeValue += byteToInt(value[4]);
                                byte[] bytes = new byte[5];
                                bytes[0] = (byte) 0x82;
                                bytes[1] = (byte) 0x62;
                                bytes[2] = 0x01;
                                bytes[3] = (byte) 0x55;
                                bytes[4] = bytes[3];
                                ClientManager.getClient().write(mDeviceAddress, mService, mWriteCharacter, bytes, mBleWriteResponse);
                            }
                        } else if (byte_value_index == 0x09 && data_type == 0x17) {
                            // The firmware version is little-endian in bytes 5–6, so 0x03 and 0x01
                            // give 259. It is saved as gujian and announced with EVENT_BLE_DEVICE
                            // before the server is asked.
                            int currentVersion = byteToInt(value[6]) * 256 + byteToInt(value[5]);
                            ZenrivoKidsApplication.getSharedPreferences().edit().putInt("gujian", currentVersion).apply();
                            EventManager.getInstance().post(Config.Event.EVENT_BLE_DEVICE, null);
                            if (!showDfuAlert) {
                                showDfuAlert = true;
                                new GetFirmware(ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type()) {
                                    @Override
                                    protected void onPostExecute(JSONObject jsonObject) {
                                        super.onPostExecute(jsonObject);
                                        Log.e("sss", jsonObject.toString());
                                        if (jsonObject.optInt("status") == 200) {
                                            // The server answer is checked by its status field
                                            // here. A missing version defaults to 1, so only a
                                            // device reporting 0 is offered an update without a
                                            // server version.
                                            int versionCode = jsonObject.optJSONObject("data").optJSONObject("firmware").optInt("version",
                                                    1);
                                            if (versionCode > currentVersion) {
                                                AlertDialog alertDialog = new AlertDialog.Builder(NewIndexActivity.this).
                                                        setTitle("有新的硬件版本待更新").setMessage("升级智能镜腿后，功能更完善哦！" +
                                                        "升级时，请保持在这个页面，耐心等待更新完成哦，重新打开APP后，继续同步数据即可。").
                                                        setPositiveButton("确定升级", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                showDfuAlert = false;
                                                                String url = jsonObject.optJSONObject("data").optJSONObject("firmware")
                                                                        .optString("url", "");
                                                                // UpBlueActivity gets the firmware URL as file_url,
                                                                // or an empty string if it is missing, and reports
                                                                // back through onActivityResult under REQUEST_DFU.
                                                                Intent intent = new Intent(NewIndexActivity.this, UpBlueActivity.class);
                                                                Bundle bundle = new Bundle();
                                                                intent.putExtra("file_url", url);
                                                                startActivityForResult(intent, REQUEST_DFU);
                                                            }
                                                        }).
                                                                setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        showDfuAlert = false;
                                                                        dialog.dismiss();
                                                                    }
                                                                }).show();
                                            } else {
                                                showDfuAlert = false;
                                                // hasNewDeviceType is set by EVENT_DEVICE_VERSION,
                                                // so the already-latest toast appears only after an
                                                // explicit check, and only once.
                                                if (hasNewDeviceType) {
                                                    Toast.makeText(NewIndexActivity.this, "您的设备已经是最新的固件版本", Toast
                                                            .LENGTH_LONG).show();
                                                    hasNewDeviceType = false;
                                                }
                                            }
                                        } else {
                                            showDfuAlert = false;
                                        }
                                    }
                                }.execute();
                            }
                        } else if (byte_value_index == 0x0B && data_type == 0x17) {
                            // The 0x0B reply has the same firmware bytes plus a second version in
                            // bytes 12–13, which is passed to GetFirmware. The answer on this path
                            // is checked by its code field instead of status.
                            int gujianVersion = byteToInt(value[6]) * 256 + byteToInt(value[5]);
                            int motingVersion = byteToInt(value[13]) * 256 + byteToInt(value[12]);
                            ZenrivoKidsApplication.getSharedPreferences().edit().putInt("gujian", gujianVersion).apply();
                            EventManager.getInstance().post(Config.Event.EVENT_BLE_DEVICE, null);
                            if (!showDfuAlert) {
                                showDfuAlert = true;
                                new GetFirmware(ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type(), motingVersion) {
                                    @Override
                                    protected void onPostExecute(JSONObject jsonObject) {
                                        super.onPostExecute(jsonObject);
                                        if (jsonObject.optInt("code") == 200) {
                                            int versionCode = jsonObject.optJSONObject("data").optJSONObject("firmware").optInt("version",
                                                    1);
                                            if (versionCode > gujianVersion) {
                                                AlertDialog alertDialog = new AlertDialog.Builder(NewIndexActivity.this).
                                                        setTitle("有新的硬件版本待更新").setMessage("升级智能镜腿后，功能更完善哦！" +
                                                        "升级时，请保持在这个页面，耐心等待更新完成哦，重新打开APP后，继续同步数据即可。").
                                                        setPositiveButton("确定升级", new DialogInterface.OnClickListener() {
                                                            @Override
                                                            public void onClick(DialogInterface dialog, int which) {
                                                                dialog.dismiss();
                                                                showDfuAlert = false;
                                                                String url = jsonObject.optJSONObject("data").optJSONObject("firmware")
                                                                        .optString("url", "");
                                                                Intent intent = new Intent(NewIndexActivity.this, UpBlueActivity.class);
                                                                Bundle bundle = new Bundle();
                                                                intent.putExtra("file_url", url);
                                                                startActivityForResult(intent, REQUEST_DFU);
                                                            }
                                                        }).
                                                                setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(DialogInterface dialog, int which) {
                                                                        showDfuAlert = false;
                                                                        dialog.dismiss();
                                                                    }
                                                                }).show();
                                            } else {
                                                showDfuAlert = false;
                                                if (hasNewDeviceType) {
                                                    Toast.makeText(NewIndexActivity.this, "您的设备已经是最新的固件版本", Toast
                                                            .LENGTH_LONG).show();
                                                    hasNewDeviceType = false;
                                                }
                                            }
                                        } else {
                                            showDfuAlert = false;
                                        }
                                    }
                                }.execute();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // v1 notifications are told apart by characteristic UUID, and each branch reads
                // fixed byte positions. Whatever a branch throws is caught and only printed.
                try {
                    // bundle and msg are created once and reused, so a posted bundle still holds
                    // keys put there by earlier notifications.
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    if (msg == null) {
                        msg = new Msg();
                    }
                    // Notifications from the line-state characteristic are received but ignored.
                    if (character.toString().equals("00002a06-0000-1000-8000-00805f9b34fb")) {
                        // 该通知不做处理
                    } else if (character.toString().equals("0000ffb1-0000-1000-8000-00805f9b34fb")) {
                        // 电池
                        sharedPreferences.edit().putString("battery", byteToInt(value[0]) + "").commit();
                        bundle.putString("battery", "" + byteToInt(value[0]));
                        EventManager.getInstance().post(Config.Event.EVENT_MAIN_PUT_BATTERY, bundle);
                        // A v1 battery notification also counts as a live connection: it sets
                        // connectType and posts EVENT_BLE_CONNECTED.
                        connectType = true;
                        sharedPreferences.edit().putBoolean("connectType", connectType).apply();
                        EventManager.getInstance().post(Config.Event.EVENT_BLE_CONNECTED, null);
                    } else if (character.toString().equals("0000ffd1-0000-1000-8000-00805f9b34fb")) {
                        // 亮度/uv
                        msg.Set("light", (byteToInt(value[1]) * 256 + byteToInt(value[2])) +
                                "/" + value[0]);
                        // Light is big-endian in bytes 1–2 and UV is byte 0, both unsigned in the
                        // bundle. The msg text uses the signed byte 0.
                        bundle.putString("light", "" + (byteToInt(value[1]) * 256 + byteToInt(value[2])));
                        bundle.putString("uv", "" + byteToInt(value[0]));
                        EventManager.getInstance().post(Config.Event.EVENT_MAIN_PUT_LIGHT, bundle);
                    } else if (character.toString().equals("0000fff1-0000-1000-8000-00805f9b34fb")) {
                        // humidity
                        msg.Set("humidity", value[1] + "/" + value[0] + "°C");
                        // Humidity is posted as the signed value of byte 1. The msg text also adds
                        // byte 0 with a degree sign.
                        bundle.putString("hum", "" + value[1]);
                        EventManager.getInstance().post(Config.Event.EVENT_MAIN_PUT_HUM, bundle);
                    } else if (character.toString().equals("0000ffc1-0000-1000-8000-00805f9b34fb")) {
                        // Both angles are posted unsigned from bytes 7 and 8. The msg text uses
                        // the signed byte 7 and shows 0 when it is negative.
                        bundle.putInt("angle_up_down", byteToInt(value[7]));
                        bundle.putInt("angle_left_right", byteToInt(value[8]));
                        EventManager.getInstance().post(Config.Event.EVENT_MAIN_PUT_ANGLES, bundle);
                        if (value[7] < 0) {
                            msg.Set("angle", "0/" + value[0]);
                        } else {
                            msg.Set("angle", value[7] + "/" + value[0]);
                        }

                    } else if (character.toString().equals("0000ffc2-0000-1000-8000-00805f9b34fb")) {
                        step_on = 0;
                        // The step count is a 24-bit big-endian value in bytes 0–2, so 00 01 2C
                        // gives 300. It is also stored in this activity's Intent as the string
                        // extra step_count.
                        msg.Set("step", (byteToInt(value[0]) * 256 * 256 + byteToInt(value[1]) * 256 + byteToInt
                                (value[2])) + "");
                        NewIndexActivity.this.getIntent().putExtra("step_count", (byteToInt(value[0]) * 256 * 256 + byteToInt(value[1]) * 256 +
                                byteToInt(value[2])) + "");
                    } else if (character.toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                        Log.e("信息", "温度：" + value[0] + " 湿度：" + value[1] + " UV：" + value[2] + " 光强：" + (byteToInt(value[3]) * 256 +
                                byteToInt(value[4])) + " 报警状态：" + value[5] + " 低抬头角度：" + byteToInt(value[6]) + " 侧头角度：" + value[7] +
                                "\n时间戳：" + (byteToInt(value[8]) * 256L * 256L * 256L + byteToInt(value[9]) * 256L * 256L + byteToInt(value[10])
                                * 256L + byteToInt(value[11])) + " 记录位置： " + (byteToInt(value[12]) * 256 + byteToInt(value[13])) + " " +
                                "记录数量 ：" + (byteToInt(value[14]) * 256 + byteToInt(value[15])));
                        // The device stamp is big-endian seconds in bytes 8–11, held as long so
                        // the top byte cannot turn it negative.
                        long max = byteToInt(value[8]) * 256L * 256L * 256L + byteToInt(value[9]) * 256L * 256L + byteToInt(value[10]) * 256L
                                + byteToInt(value[11]);
                        // 设备时间从 2000-01-01 00:00 (+0800) 起算
                        max = max + 946656000L;
                        // Record position and total count are big-endian in bytes 12–13 and 14–15.
                        // The first position, 0, starts keeping the screen on for the transfer.
                        if (byteToInt(value[12]) * 256 + byteToInt(value[13]) == 0) {
                            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("isGetHistory", true).apply();
                            ModuleDialog.getInstance().dismiss();
                        }
                        // The Date from CalendarUtil.timedates is split with the Date getters,
                        // which use the phone's time zone. getYear counts from 1900 and getMonth
                        // from 0, which explains the additions.
                        Date date = CalendarUtil.timedates(max + "");
                        year = date.getYear() + 1900;
                        month = date.getMonth() + 1;
                        day = date.getDate();
                        hour = date.getHours();
                        minute = date.getMinutes();
                        second = date.getSeconds();
                        // Progress is (position + 1) × 100 / count in integer arithmetic, so
                        // position 49 of 100 shows 50. A count of 0 throws here, and the catch
                        // drops the notification.
                        int showMub = (byteToInt(value[12]) * 256 + byteToInt(value[13]) + 1) * 100 / (byteToInt(value[14]) * 256 +
                                byteToInt(value[15]));
                        if (uploadProgressDialog.isShowing()) {
                            uploadProgressDialog.setProgress(showMub);
                        } else {
                            uploadProgressDialog.show();
                            uploadProgressDialog.setProgress(showMub);
                        }

                        // A record is skipped when it is not after item_top down to the minute, is
                        // not in the current year, or is not later than lastTimePosition. Because
                        // && binds tighter than ||, the same-day case needs an equal or earlier
                        // hour and minute.
                        if (item_top != null && (year < item_top.year || (year == item_top.year && month < item_top.month) || (year ==
                                item_top.year && month == item_top
                                .month && day < item_top.day) || (year == item_top.year && month == item_top.month && day == item_top.day) &&
                                (hour < item_top.hour || (hour == item_top.hour && minute <= item_top.minute)))
                                || year != Calendar.getInstance().get(Calendar.YEAR)
                                || (max * 1000) <= lastTimePosition) {

                            // A skipped record more than one year old marks the sync as not
                            // normal; this is passed on at the end through uploadDeviceHistory.
                            if (year < (Calendar.getInstance().get(Calendar.YEAR)) - 1) {
                                isNormal = false;
                            }
                            // When the last record of the batch is skipped and nothing was kept,
                            // the success dialog still shows. That case does not reach the save
                            // step.
                            if ((byteToInt(value[12]) * 256 + byteToInt(value[13]) + 1 == byteToInt(value[14]) * 256 + byteToInt(value[15]))
                                    && data_array.length() == 0) {
                                new UpdateInfoDialog(NewIndexActivity.this).setUpdateResourceId(R.drawable.ic_update_success).isSuccess(true)
                                        .show();
                                Log.e("arrlen", data_array.length() + "");
                            }
                        } else {
                            JSONObject jsonObject = new JSONObject();
                            // head, temp, hum, uv and angle keep the signed byte values. lux is
                            // unsigned big-endian from bytes 3–4.
                            jsonObject.put("head", value[5]);
                            jsonObject.put("temp", value[0]);
                            jsonObject.put("hum", value[1]);
                            jsonObject.put("uv", value[2]);
                            jsonObject.put("lux", byteToInt(value[3]) * 256 + byteToInt(value[4]));
                            jsonObject.put("angle", value[6]);
                            jsonObject.put("year", year);
                            jsonObject.put("month", month);
                            jsonObject.put("day", day);
                            jsonObject.put("hour", hour);
                            jsonObject.put("minute", minute);
                            jsonObject.put("second", second);
                            // The seconds are always written as 00 and the zone as +0800. Month 3,
                            // day 7, hour 9 and minute 5 give -03-07T09:05:00.000+0800 after the
                            // year.
                            jsonObject.put("recordAt", year + "-" + decimalFormat.format(month) + "-" + decimalFormat.format(day) + "T" +
                                    decimalFormat.format(hour) + ":" + decimalFormat.format(minute) + ":00.000+0800");
                            // Bit 7 of bytes 6 and 7 gives the direction, and the remaining bits
                            // give the angle. 0x8A on byte 6 is front, 10; 0x0A is back, 10.
                            int y = byteToInt(value[6]) >= 128 ? byteToInt(value[6]) - 128 : byteToInt(value[6]);
                            int x = byteToInt(value[7]) >= 128 ? byteToInt(value[7]) - 128 : byteToInt(value[7]);
                            jsonObject.put("yFlag", byteToInt(value[6]) >= 128 ? "front" : "back");
                            jsonObject.put("xFlag", byteToInt(value[7]) >= 128 ? "right" : "left");
                            // A head byte of 0x60 means no posture warning. The same value is
                            // saved later as neck "normal".
                            jsonObject.put("posWarning", byteToInt(value[5]) == 0x60 ? false : true);
                            jsonObject.put("yAngle", y);
                            jsonObject.put("xAngle", x);
                            if (data_array == null) {
                                Log.e("str", "tttt");
                                getHistory(false);
                                uploadProgressDialog.dismiss();
                            } else {
                                data_array.put(jsonObject);
                            }
                            // The last position, where position + 1 equals count, closes the
                            // batch: loads are computed, everything is saved, and the buffers are
                            // released.
                            if (byteToInt(value[12]) * 256 + byteToInt(value[13]) + 1 == byteToInt(value[14]) * 256 + byteToInt(value[15])) {
                                for (int i = 0; i < data_array.length(); i++) {
                                    // time is recordAt in epoch milliseconds through df.
                                    // Algorithm.input_out compares each record with the one before
                                    // it, so the first record gets zero loads and indoor true.
                                    data_array.getJSONObject(i).put("time", df.parse(data_array.getJSONObject(i).optString("recordAt")).getTime
                                            ());
                                    if (i == 0) {
                                        data_array.getJSONObject(i).put("visionLoad", 0);
                                        data_array.getJSONObject(i).put("neckLoad", 0);
                                        data_array.getJSONObject(i).put("dispVisionLoad", 0);
                                        data_array.getJSONObject(i).put("dispNeckLoad", 0);
                                        data_array.getJSONObject(i).put("indoor", true);
                                    }
                                    if (i > 0) {
                                        StructOutput structOutput = Algorithm.input_out(data_array.getJSONObject(i), data_array
                                                .getJSONObject(i - 1), i);
                                        data_array.getJSONObject(i).put("visionLoad", structOutput.getVisionLoad());
                                        data_array.getJSONObject(i).put("neckLoad", structOutput.getNeckLoad());
                                        data_array.getJSONObject(i).put("dispVisionLoad", structOutput.getDisp_VisionLoad());
                                        data_array.getJSONObject(i).put("dispNeckLoad", structOutput.getDisp_NeckLoad());
                                        data_array.getJSONObject(i).put("indoor", structOutput.isIndoor());
                                    }
                                }
                                // All Items and their DeviceData are saved in one ActiveAndroid
                                // transaction. endTransaction in finally closes it even when a
                                // save throws, and without setTransactionSuccessful none of the
                                // writes is committed.
                                ActiveAndroid.beginTransaction();
                                try {


                                    int arrlen = data_array.length();
                                    for (int arr = 0; arr < arrlen; arr++) {
                                        Item item = new Item();
                                        item.userID = userId;
                                        item.year = data_array.getJSONObject(arr).getInt("year");
                                        item.month = data_array.getJSONObject(arr).getInt("month");
                                        item.day = data_array.getJSONObject(arr).getInt("day");
                                        item.hour = data_array.getJSONObject(arr).getInt("hour");
                                        item.minute = data_array.getJSONObject(arr).getInt("minute");
                                        item.time = data_array.getJSONObject(arr).getLong("time");
                                        item.deviceMac = mDeviceAddress;
                                        item.deviceUUID = "0";
                                        item.recordUUID = UUID.randomUUID().toString();
                                        item.platform = "android";
                                        item.recordAt = data_array.getJSONObject(arr).getString("recordAt");


                                        DeviceData deviceData1 = new DeviceData();
                                        if (arr != 0) {
                                            deviceData1.dispNeckLoad = data_array.getJSONObject(arr).optInt("dispNeckLoad");
                                            deviceData1.dispVisionLoad = data_array.getJSONObject(arr).optInt("dispVisionLoad");
                                            deviceData1.indoor = data_array.getJSONObject(arr).optBoolean("indoor");
                                            deviceData1.neckLoad = data_array.getJSONObject(arr).optInt("neckLoad");
                                            deviceData1.visionLoad = data_array.getJSONObject(arr).optInt("visionLoad");
                                        } else {
                                            deviceData1.dispNeckLoad = 0;
                                            deviceData1.dispVisionLoad = 0;
                                            deviceData1.indoor = true;
                                            deviceData1.neckLoad = 0;
                                            deviceData1.visionLoad = 0;
                                        }
                                        deviceData1.temp = data_array.getJSONObject(arr).optInt("temp");
                                        deviceData1.hum = data_array.getJSONObject(arr).optInt("hum");
                                        deviceData1.uv = data_array.getJSONObject(arr).optInt("uv");
                                        deviceData1.lux = data_array.getJSONObject(arr).optInt("lux");
                                        deviceData1.angle = data_array.getJSONObject(arr).optInt("angle");
                                        deviceData1.posWaring = data_array.getJSONObject(arr).optBoolean("posWarning");
                                        deviceData1.xFlag = data_array.getJSONObject(arr).optString("xFlag");
                                        deviceData1.yFlag = data_array.getJSONObject(arr).optString("yFlag");
                                        deviceData1.xAngle = data_array.getJSONObject(arr).optInt("xAngle");
                                        deviceData1.yAngle = data_array.getJSONObject(arr).optInt("yAngle");
                                        deviceData1.step_count = 0;
                                        // The head byte decides neck: 0x60 normal, 0x61 down, and
                                        // any other value up.
                                        if (data_array.getJSONObject(arr).getInt("head") == 0x60) {
                                            deviceData1.neck = "normal";
                                        } else if (data_array.getJSONObject(arr).getInt("head") == 0x61) {
                                            deviceData1.neck = "down";
                                        } else {
                                            deviceData1.neck = "up";
                                        }

                                        // DeviceData is saved before the Item that references it,
                                        // so the Item points to a stored row.
                                        deviceData1.save();
                                        item.deviceData = deviceData1;
                                        item.save();
                                    }
                                    ActiveAndroid.setTransactionSuccessful();
                                } finally {
                                    ActiveAndroid.endTransaction();
                                }

                                data_array = null;
                                glass_array = null;
                                showNum = 0;
                                // item_top is reloaded after the save, so the next batch skips
                                // records that were just stored.
                                item_top = DataBase.getInstance().getTop();
                                Toast.makeText(NewIndexActivity.this, getString(R.string.data_synchronization_completed), Toast.LENGTH_LONG)
                                        .show();
                                // The load from DataBase.getLoad goes into msg and into this
                                // activity's Intent as the double extras neckLoad and visionLoad.
                                // A null result leaves both unchanged.
                                JSONObject jsonObject1 = DataBase.getInstance().getLoad();
                                if (jsonObject1 != null) {
                                    msg.Set("load", jsonObject1.toString());
                                    NewIndexActivity.this.getIntent().putExtra("neckLoad", jsonObject1.optDouble("dispNeckLoad"));
                                    NewIndexActivity.this.getIntent().putExtra("visionLoad", jsonObject1.optDouble("dispVisionLoad"));
                                }
                                System.gc();
                            }
                        }
                        // Only the final position gives exactly 100; position 6 of 7 gives 700 /
                        // 7. The end step then refreshes the child record after 2 s and releases
                        // the screen.
                        if (showMub == 100) {
                            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getChildInfor();
                                }
                            }, 2000);
                            // uploadDeviceHistory receives isNormal before it is reset for the
                            // next sync.
                            DataBase.getInstance().uploadDeviceHistory(NewIndexActivity.this, isNormal);
                            isNormal = true;
                            uploadProgressDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onResponse(int code) {

        }
    };
    /**
     * Filled by initService from the stored user and the child record.
     */
    private String mobile, lastUploadAt;
    Msg msg;
    /**
     * Date parts of the v1 record being parsed. They are written and read within one notification.
     */
    private int day;
    private int year;
    private int hour;
    private int minute;
    private int second;
    private int month;
    /**
     * Shared by the v1 notification branches and created on first use. A separate local variable
     * in handleEvent hides it in the EVENT_CLICK_STATE case.
     */
    Bundle bundle;

    /**
     * Only the first result of each request is checked, so for the Bluetooth request a grant of
     * BLUETOOTH alone reruns onResume.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_BLE_CONNECT:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onResume();
                } else {
                    ToastUtil.show(R.string.jurisdiction_error);
                }
                break;
            case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    conversationWrapper();
                } else {
                    MQUtils.show(this, R.string.mq_sdcard_no_permission);
                }
                break;
        }
    }

    /**
     * A new formatter is made on each call, so callers share no formatter state. The output has
     * milliseconds and a numeric zone such as +0800.
     */
    public static String getDateStr(Date date) {
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        return df.format(date);
    }

    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserEvent(String name) {
    }


    private boolean checkPermission() {
        // Returns true only when the permissions in strings that an app can hold are granted.
        if (!PermissionUtil.check(this, Manifest.permission.BLUETOOTH) || !PermissionUtil.check(this, Manifest.permission.BLUETOOTH_ADMIN) ||
                !PermissionUtil.check(this, Manifest.permission
                .ACCESS_COARSE_LOCATION) || !PermissionUtil.check(this, Manifest.permission.ACCESS_FINE_LOCATION) || !PermissionUtil.check
                (this, Manifest.permission.WRITE_EXTERNAL_STORAGE) || !PermissionUtil.check(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * Builds the eight-bit string from byteToBit and parses it in base 2, giving 0–255. (byte)
     * 0x84 becomes "10000100" and then 132, the same as b & 0xFF.
     */
    public static int byteToInt(byte object) {
        return Integer.valueOf(byteToBit(object), 2);
    }

    /**
     * Most significant bit first, one character per bit, so −1 gives "11111111" and 5 gives
     * "00000101".
     */
    public static String byteToBit(byte b) {
        return "" + ((b >> 7) & 0x1) + ((b >> 6) & 0x1) + ((b >> 5) & 0x1) + ((b >> 4) & 0x1) + ((b >> 3) & 0x1)
                + ((b >> 2) & 0x1) + ((b >> 1) & 0x1) + ((b >> 0) & 0x1);
    }

    /**
     * Dispatches EventManager codes to device writes, syncs and overlay pages. It returns false
     * for every code, and unknown codes do nothing.
     */
    @Override
    public boolean handleEvent(int code, Bundle data) {
        FragmentTransaction fragmentTransaction;
        switch (code) {
            // The badge number is reread from app preferences, so the sender must save
            // red_appoint_num before posting.
            case Config.Event.EVENT_RED_APPOINT_NUMBER_CHAGE:
                int red_num = ZenrivoKidsApplication.getSharedPreferences().getInt("red_appoint_num", 0);
                Log.e("test_red", red_num + "");
                qbadgeView.setBadgeNumber(red_num);
                break;
            // Only non-v1 devices get a new frame. It is built from the stored flags, which must
            // already be saved.
            case Config.Event.EVENT_MAIN_STEP_SWITCH:
                if (!ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v1")) {
                    writeDeviceType();
                }
                break;

            case Config.Event.EVENT_MAIN_LIGHT_SWITCH:
                // 智能镜腿改变状态
                if (ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v1")) {
                    // v1 takes the flag from the event bundle under the key "345". The other types
                    // rebuild the frame from preferences, so the flag must already be saved when
                    // the event is posted.
                    if (data.getBoolean("345"))
                        writeLineState((byte) 0x04);
                    else
                        writeLineState((byte) 0x00);
                } else {
                    writeDeviceType();
                }
                break;

            // Reruns onResume, which scans again only when not connected and a device MAC is
            // known.
            case Config.Event.EVENT_RECONNECT:
                onResume();
                break;
            // Requests the battery level. For non-v1 devices the reply arrives as a notification
            // and is posted as EVENT_MAIN_PUT_BATTERY.
            case Config.Event.EVENT_MAIN_GET_BATTERY:
                readDeviceState();
                break;
            // EVENT_DEVICE_VERSION asks the device for its version. The reply shows the update
            // dialog or the already-latest toast.
            case Config.Event.EVENT_DEVICE_VERSION:
                hasNewDeviceType = true;
                upBlueType();

                break;

            // Drops the link and forgets the device; see disBond.
            case Config.Event.EVENT_DISBOND:
                disBond();
                break;
            // Sets isSynchronization and reruns onResume to scan again.
            case Config.Event.EVENT_SYNCHRONIZATION:
                isSynchronization = true;
                onResume();
                break;
            // EVENT_MAIN_SYNCHRONIZATION sends getHistory(false) after 1 s and getHistory(true)
            // after 2 s, with fresh buffers. Unlike EVENT_V2_SYNCHRONIZATION, it leaves
            // showUpAlert as it is.
            case Config.Event.EVENT_MAIN_SYNCHRONIZATION:
                // Each sync gets a new dialog and fresh buffers. getHistory(false) follows after 1
                // s and getHistory(true) after 2 s, both on the main thread.
                uploadProgressDialog = new UploadProgressDialog(this, 0);
                data_array = new JSONArray();
                glass_array = new JSONArray();
                showNum = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHistory(false);
                    }
                }, 1000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHistory(true);
                    }
                }, 2000);
                break;
            // Subscribes to the angle notification now and to light 1 s later; both are v1
            // characteristics.
            case Config.Event.EVENT_QUIT_CURRENT:
                getAngles(false);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLight(false);
                    }
                }, 1000);
                break;
            case Config.Event.EVENT_CLICK_STATE:
                // Overlay pages are added on top of fl_main and the frame is made visible;
                // EVENT_BACK_TO_INDEX hides it again.
                mfragment = new GlassFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("connectType", connectType);
                mfragment.setArguments(bundle);
                fragmentTransaction = fm.beginTransaction().add(R.id.fl_main, mfragment, "glass");
                fragmentTransaction.commit();
                findViewById(R.id.fl_main).setVisibility(View.VISIBLE);
                break;
            // EVENT_MAIN_GET_HUM_LIGNT subscribes to humidity, light and angle notifications,
            // 500 ms apart.
            case Config.Event.EVENT_MAIN_GET_HUM_LIGNT:
                getHum();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLight(true);
                    }
                }, 500);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        getAngles(true);
                    }
                }, 1000);
                break;

            // Hides the overlay frame, then asks the device for its state again.
            case Config.Event.EVENT_BACK_TO_INDEX:
                findViewById(R.id.fl_main).findViewById(R.id.fl_main).setVisibility(View.GONE);
                fm.beginTransaction().hide(mfragment);
                readDeviceState();
                break;
            // Each page event below adds a new fragment with its own tag over fl_main and shows
            // the frame. Earlier overlays stay added beneath it.
            case Config.Event.EVENT_ADD_FILE:
                mfragment = new RefractiveArchivesFragment();
                fragmentTransaction = fm.beginTransaction().add(R.id.fl_main, mfragment, "refractiveArchives");
                fragmentTransaction.commit();
                findViewById(R.id.fl_main).setVisibility(View.VISIBLE);
                break;
            case Config.Event.EVENT_MONTH_REPORT:
                mfragment = new MonthReportFragment();
                fragmentTransaction = fm.beginTransaction().add(R.id.fl_main, mfragment, "monthReport");
                fragmentTransaction.commit();
                findViewById(R.id.fl_main).setVisibility(View.VISIBLE);
                break;
            case Config.Event.EVENT_WEEK_REPORT:
                mfragment = new WeekReportFragment();
                ((WeekReportFragment) mfragment).setDateStr("2017-08-01");
                fragmentTransaction = fm.beginTransaction().add(R.id.fl_main, mfragment, "weekReport");
                fragmentTransaction.commit();
                findViewById(R.id.fl_main).setVisibility(View.VISIBLE);
                break;
            case Config.Event.EVENT_TROPHY:
                mfragment = new TrophyFragment();
                fragmentTransaction = fm.beginTransaction().add(R.id.fl_main, mfragment, "trophy");
                fragmentTransaction.commit();
                findViewById(R.id.fl_main).setVisibility(View.VISIBLE);
                break;
            // Opens the chat for the stored channel id, if it is non-zero, and then clears the id.
            case Config.Event.EVENT_CHAT_DEVICE:
                int id = ZenrivoKidsApplication.getSharedPreferences().getInt("jg_channel_id", 0);
                if (id != 0) {
                    ChatDetailActivity.show(NewIndexActivity.this, id);
                }
                ZenrivoKidsApplication.getSharedPreferences().edit().putInt("jg_channel_id", 0).apply();
                break;
            case Config.Event.EYE_HEALTH_MARK:
                mfragment = new HealthMarkFragment();
                fragmentTransaction = fm.beginTransaction().add(R.id.fl_main, mfragment, "healthMark");
                fragmentTransaction.commit();
                findViewById(R.id.fl_main).setVisibility(View.VISIBLE);
                break;
            case Config.Event.EVENT_MY_LOVE:
                mfragment = new LoveArticleFragment();
                fragmentTransaction = fm.beginTransaction().add(R.id.fl_main, mfragment, "loveArticle");
                fragmentTransaction.commit();
                findViewById(R.id.fl_main).setVisibility(View.VISIBLE);
                break;
            case Config.Event.EVENT_SEARCH_ARTICLE:
                mfragment = new SearchArticleFragment();
                fragmentTransaction = fm.beginTransaction().add(R.id.fl_main, mfragment, "searchArticle");
                fragmentTransaction.commit();
                findViewById(R.id.fl_main).setVisibility(View.VISIBLE);
                break;
            // EVENT_V2_SYNCHRONIZATION is the user-started sync. showUpAlert lets the device-time
            // reply start the transfer and allows the device to be cleared afterwards.
            case Config.Event.EVENT_V2_SYNCHRONIZATION:
                // Only getHistory(true) is sent, after 2 s, so for a non-v1 device the device-time
                // reply starts the transfer because showUpAlert is set.
                showUpAlert = true;
                uploadProgressDialog = new UploadProgressDialog(this, 0);
                data_array = new JSONArray();
                glass_array = new JSONArray();
                showNum = 0;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHistory(true);
                    }
                }, 2000);
                break;
            // cleanDevice returns at once for v1 devices.
            case Config.Event.CLEAN_BLUE_DEVICE:
                cleanDevice();
                break;
        }
        return false;
    }

    /**
     * Each tab greys all four with resetView, then colours its own icon and text and selects its
     * page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_health:
                resetView();
                iv_health.setImageResource(R.drawable.ic_index_health);
                tv_health.setTextColor(getResources().getColor(R.color.blue_week_report_text));
                nsvp_index.setCurrentItem(0);
                break;
            case R.id.ll_service:
                resetView();
                iv_service.setImageResource(R.drawable.ic_index_service);
                tv_service.setTextColor(getResources().getColor(R.color.blue_week_report_text));
                nsvp_index.setCurrentItem(2);
                break;
            case R.id.ll_explore:
                resetView();
                iv_explore.setImageResource(R.drawable.ic_index_explore);
                tv_explore.setTextColor(getResources().getColor(R.color.blue_week_report_text));
                nsvp_index.setCurrentItem(1);
                break;
            case R.id.ll_person:
                resetView();
                iv_person.setImageResource(R.drawable.ic_index_person);
                tv_person.setTextColor(getResources().getColor(R.color.blue_week_report_text));
                nsvp_index.setCurrentItem(3);
                break;
            // The first tap also saves tx_header as false. Taps move the tip through the second
            // and third images and then hide it.
            case R.id.iv_tx_header:
                ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("tx_header", false).apply();
                tx_show++;
                if (tx_show == 2) {
                    iv_tx_header.setImageResource(R.drawable.tx_header_second);
                } else if (tx_show == 3) {
                    iv_tx_header.setImageResource(R.drawable.tx_header_third);
                } else {
                    iv_tx_header.setVisibility(View.GONE);
                }
                break;
            // Opens the chat through conversationWrapper, which first makes sure storage access is
            // granted.
            case R.id.fab:
                conversationWrapper();
                break;
        }
    }

    /**
     * Greys every tab icon and label. The caller then colours the selected tab.
     */
    private void resetView() {
        iv_explore.setImageResource(R.drawable.ic_index_explore_gray);
        iv_health.setImageResource(R.drawable.ic_index_health_gray);
        iv_person.setImageResource(R.drawable.ic_index_person_gray);
        iv_service.setImageResource(R.drawable.ic_index_service_gray);
        tv_health.setTextColor(getResources().getColor(R.color.text_gray));
        tv_service.setTextColor(getResources().getColor(R.color.text_gray));
        tv_person.setTextColor(getResources().getColor(R.color.text_gray));
        tv_explore.setTextColor(getResources().getColor(R.color.text_gray));
    }


    /**
     * Set when the 0xaa status frame ends a sync and read in that upload's callback to pick the
     * dialog.
     */
    private boolean isHaveSource = true;

    /**
     * Every result is first handed to the share SDK. Only RESULT_OK reaches the main switch;
     * request 10 is the one code handled otherwise.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Image and crop results go to the fragment tagged addFile. If none is added, the
                // lookup returns null, the call throws, and the catch ignores it.
                case AddFileFragment.CROP:
                case AddFileFragment.CAMERA_CODE:
                case 500:
                case Crop.REQUEST_CROP:
                case Crop.REQUEST_PICK: {
                    try {
                        getFragmentManager().findFragmentByTag("addFile").onActivityResult(requestCode, resultCode, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

                // A confirmed unbind screen leads to disBond.
                case UNBOND_FOR_RESULT:
                    try {
                        Log.e("ok", "ok");
                        disBond();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // The type extra from UpBlueActivity is shown as a toast when it is not empty. A
                // missing extra or null data throws and is caught.
                case REQUEST_DFU: {
                    try {

                        String message = data.getStringExtra("type");
                        if (message.length() > 0) {
                            Toast.makeText(NewIndexActivity.this, message, Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    break;
                }
                // Result 310 shows a progress dialog and refreshes the child record. getChildInfor
                // closes the dialog when the answer comes.
                case 310: {
                    try {
                        ModuleDialog.getInstance().show(NewIndexActivity.this, "提示", "正在更新个人数据……");
                        getChildInfor();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                }

            }

        } else {
            // Request 10 is acted on only when it finishes with result code 10. Any other result
            // does nothing.
            switch (requestCode) {
                case 10:
                    // Only request 10 finishing with result 10 reopens the glasses panel, through
                    // EVENT_CLICK_STATE.
                    if (resultCode == 10) {
                        EventManager.getInstance().post(Config.Event.EVENT_CLICK_STATE, null);
                    }
                    break;
            }
        }
    }

    /**
     * Fetches the account with the app token. On code 200 it saves the user, swaps in the fresh
     * child, posts EVENT_CHILD_INFORMATION and closes the module dialog; any other code only
     * closes the dialog.
     */
    private void getChildInfor() {
        new GetMe(ZenrivoKidsApplication.getToken()) {
            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                try {
                    if (result.optInt("code") == 200) {
                        // The children array is nested into the user JSON before it is saved, so
                        // the stored user string also carries the children.
                        result.optJSONObject("user").put("children", result.optJSONArray("children"));
                        ZenrivoKidsApplication.getSharedPreferences().edit().putString("user", result.optJSONObject("user").toString()).commit();
                        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(result.optJSONObject("user")));
                        JSONArray jsonArray = result.optJSONArray("children");
                        // The child whose user id equals the current child's id replaces it. If
                        // none matches, the current child is kept.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (jsonArray.getJSONObject(i).optJSONObject("user").optInt("id") == ZenrivoKidsApplication.getApp().getChildInfo()
                                    .getId()) {
                                ZenrivoKidsApplication.getApp().setChild(User.fromJsonToUser(jsonArray.optJSONObject(i).optJSONObject("user")));
                                break;
                            }
                        }
                        EventManager.getInstance().post(Config.Event.EVENT_CHILD_INFORMATION, null);
                        ModuleDialog.getInstance().dismiss();
                        Toast.makeText(NewIndexActivity.this, "数据更新成功", Toast.LENGTH_SHORT).show();
                    } else {
                        ModuleDialog.getInstance().dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.execute();
    }

    /**
     * Checks storage access first. A denial goes through onRequestPermissionsResult, which shows
     * the SDK's no-permission message.
     */
    private void conversationWrapper() {
        if (ContextCompat.checkSelfPermission(NewIndexActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager
                .PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(NewIndexActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
        } else {
            conversation();
        }
    }


    /**
     * Registers the chat controller, then passes the child's name and avatar, the gender as a
     * localised word and the parent's mobile as client info. The parent's id is the customised id.
     */
    private void conversation() {
        MQConfig.registerController(new ControllerImpl(this));
        HashMap<String, String> clientInfo = new HashMap<>();
        clientInfo.put("name", ZenrivoKidsApplication.getApp().getChildInfo().getName());
        clientInfo.put("avatar", ZenrivoKidsApplication.getApp().getChildInfo().getAvatar());
        // Any gender value other than "male" is shown as the female string.
        clientInfo.put("gender", ZenrivoKidsApplication.getApp().getChildInfo().getGender().equals("male") ? getString(R.string.male) :
                getString(R.string.female));
        clientInfo.put("tel", ZenrivoKidsApplication.getApp().getUserInfo().getMobile());
        startActivity(new MQIntentBuilder(NewIndexActivity.this).setCustomizedId(ZenrivoKidsApplication.getApp().getUserInfo().getId() + "")
                .setClientInfo(clientInfo).setScheduledGroup("YOUR_MEIQIA_SCHEDULED_GROUP_ID").build());

    }

    IndexPagerAdapter indexPagerAdapter;

    /**
     * Empties mDeviceAddress before disconnecting. The status-32 handler's delayed reconnect and
     * the next onResume scan both need a non-empty address, so neither brings the device back. The
     * stored address and name in app preferences are cleared too.
     */
    public void disBond() {
        String address = mDeviceAddress;
        mDeviceAddress = "";
        ClientManager.getClient().disconnect(address);
        ZenrivoKidsApplication.getSharedPreferences().edit().putString("address", "").putString("device_name", "").apply();
        connectType = false;
        sharedPreferences.edit().putBoolean("connectType", connectType).apply();
    }

    /**
     * Two uppercase hex digits per byte, separated by single spaces, with no trailing space.
     * {0x0a, (byte) 0xff} gives "0A FF", and an empty array gives "".
     */
    public static String byte2HexStr(byte[] b) {
        String stmp = "";
        StringBuilder sb = new StringBuilder("");
        for (int n = 0; n < b.length; n++) {
            stmp = Integer.toHexString(b[n] & 0xFF);
            sb.append((stmp.length() == 1) ? "0" + stmp : stmp);
            sb.append(" ");
        }
        return sb.toString().toUpperCase().trim();
    }

    /**
     * Returns false for every key without calling the superclass, so none of the Activity's
     * default key-down handling runs here.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
