/*
 * Runs a screen that binds a Bluetooth LE service, connects to the active child's device, and
 * turns the device's packets into app events and stored history. onCreate fetches the account and
 * picks the child, then calls init, which adds the fragment, reads the saved device and binds the
 * service. Broadcasts from the service drive the rest of the flow. These cover connection state,
 * service discovery and data packets. Discovery fills mGattCharacteristics, which every read,
 * write and notify helper searches. The first data packet after onResume starts a timed setup
 * sequence that can request history. History packets are buffered in data_array, then scored and
 * saved in one database transaction when the last package arrives.
 */
package cn.zenrivo.akesokid.activity;

import android.Manifest;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.DeviceData;
import cn.zenrivo.akesokid.Model.Item;
import cn.zenrivo.akesokid.Model.Msg;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.ble.BluetoothLeNewService;
import cn.zenrivo.akesokid.ble.SampleGattAttributes;
import cn.zenrivo.akesokid.ble.UuidValue;
import cn.zenrivo.akesokid.constant.Algorithm;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.DataBase;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.constant.ModuleProcessDialog;
import cn.zenrivo.akesokid.constant.PermissionUtil;
import cn.zenrivo.akesokid.constant.StructOutput;
import cn.zenrivo.akesokid.constant.ToastUtil;
import cn.zenrivo.akesokid.dialog.UploadProgressDialog;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.event.IEventHandler;
import cn.zenrivo.akesokid.fragment.GlassFragment;
import cn.zenrivo.akesokid.thread.GetMe;

import com.activeandroid.ActiveAndroid;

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

/**
 * Registered with EventManager under its class-name key only in init, so handleEvent receives
 * events only after a child has been chosen.
 */
public class FastSycnDataActivity extends Activity implements IEventHandler, View.OnClickListener{
    private static final String TAG = FastSycnDataActivity.class.getSimpleName();
    private BluetoothLeNewService mBluetoothLeService;
    int guideNum=1;
    int step_on=0;
    /**
     * Buffer of parsed history records for the current transfer. It is replaced by a new array
     * before each history start request and set to null after a save. displayData checks for the
     * null state.
     */
    JSONArray data_array=new JSONArray();
    /**
     * Pads month, day, hour and minute to two digits in recordAt, so 3 becomes 03.
     */
    DecimalFormat decimalFormat=new DecimalFormat("00");
    /**
     * Parses recordAt strings back into epoch milliseconds. Its Z pattern accepts the +0800 suffix
     * that displayData writes.
     */
    DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /**
     * Parses the child's last upload time in initService, where it becomes lastTimePosition.
     */
    DateFormat dateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    String lastUploadTime="1970-01-01 00:00:00";
    private String lastUploadAt;
    //最新数据时间
    long lastTimePosition=0L;
    //最近一次同步数据时间
    long lastTimePositionSuccess=0L;
    //判断至少30分钟同步一次
    boolean isSynchronization=false;
    /**
     * Calendar fields of the history record being decoded. They are filled and read within the
     * same displayData call, and month is 1-based.
     */
    private int year,month,day,hour,minute,second;
    private String mobile;
    private String avatarUrl;
    private String nickname;
    private int userId;
    /**
     * Set at the end of onResume and cleared by the first data notification, which marks that
     * notification as the one that runs the device setup sequence.
     */
    private boolean isResume=false;
    /**
     * These flags track receiver registration and service binding. onPause and onDestroy then undo
     * only what was done, and repeated onResume calls do not register or bind twice.
     */
    private boolean receiverRegistered=false;
    private boolean serviceBound=false;
    /**
     * Points at the preferences file named test once initService or onResume has run. It holds the
     * device name, the address, the user JSON, the battery value and last_child_id.
     */
    SharedPreferences sharedPreferences;
    private boolean isDiscoverService=false;

    /**
     * Address of the device to connect to. An empty string means no device, and the connect paths
     * check for that before connecting.
     */
    private String mDeviceName="";
    private String mDeviceAddress="";

    /**
     * Characteristics grouped per GATT service, in discovery order. displayGattServices replaces
     * the list on each discovery, and every helper below searches it by UUID string.
     */
    private ArrayList<ArrayList<BluetoothGattCharacteristic>> mGattCharacteristics =
            new ArrayList<>();


    /**
     * Requested in init when checkPermission reports either one missing.
     * onRequestPermissionsResult matches the reply by PERMISSION_BLE_CONNECT.
     */
    String[] strings = new String[]{Manifest.permission.BLUETOOTH,Manifest.permission.BLUETOOTH_ADMIN};
    private static final int PERMISSION_BLE_CONNECT = 6667;
    /**
     * Request code for an unbind screen started for a result. onActivityResult drops the device
     * link when that screen returns RESULT_OK.
     */
    public static final int UNBOND_FOR_RESULT=1234;

    /**
     * msg and bundle are created lazily in displayData and reused for every packet. The same
     * Bundle instance is posted with each event, so it still carries keys written for earlier
     * packets.
     */
    Msg msg;
    Bundle bundle ;
    private final String LIST_NAME = "NAME";
    private final String LIST_UUID = "UUID";
    FragmentManager fm;
    GlassFragment glassFragment;
    FrameLayout frameLayout;
    UploadProgressDialog uploadProgressDialog;
    /**
     * Newest stored record for this user, loaded in init and reloaded after each save. displayData
     * drops history records that are not strictly later than it, to the minute.
     */
    Item item_top;
    public static void show(Activity activity){
        activity.startActivity(new Intent(activity,FastSycnDataActivity.class));
    }
    /**
     * Passes the given name as the type extra of the launch intent.
     */
    public static void show(Context context,String name){
        Intent intent = new Intent(context,FastSycnDataActivity.class);
        intent.putExtra("type",name);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        new GetMe(ZenrivoKidsApplication.getToken()){
            @Override
            protected void onPostExecute(final JSONObject jsonObject) {
                super.onPostExecute(jsonObject);
                try {
                    if (jsonObject.optInt("status") == 200) {
                        jsonObject.optJSONObject("user").put("children",jsonObject.optJSONArray("children"));
                        // This is the sharedPreferences field, which is assigned in initService
                        // and in onResume.
                        sharedPreferences.edit().putString("user",jsonObject.optJSONObject("user").toString()).commit();
                        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(jsonObject.optJSONObject("user")));
                        if (ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length() > 0) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {

                                        // A saved last_child_id of 0 means none is saved, so the
                                        // else branch picks the first child and saves its id.
                                        if(sharedPreferences.getInt("last_child_id",0)!=0) {
                                            // Looks for the saved child among the account's
                                            // children, and a match is set and returns. Reaching
                                            // the last index without a match falls back to the
                                            // first child and saves its id. For example, with
                                            // child ids 7 and 9 and a saved id of 12, index 1 is
                                            // the last one, so child 7 is chosen and 7 is saved.
                                            for (int in = 0; in < ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length(); in++) {
                                                User user = User.fromJsonToUser(ZenrivoKidsApplication.getApp().getUserInfo().getChildren().getJSONObject(in).optJSONObject("user"));
                                                if (sharedPreferences.getInt("last_child_id",0) == user.getId()) {
                                                    ZenrivoKidsApplication.getApp().setChild(user);
                                                    init();
                                                    ModuleDialog.getInstance().dismiss();
                                                    return;
                                                } else if (in == (ZenrivoKidsApplication.getApp().getUserInfo().getChildren().length() - 1)) {
                                                    User first = User.fromJsonToUser(ZenrivoKidsApplication.getApp().getUserInfo().getChildren().getJSONObject(0).optJSONObject("user"));
                                                    ZenrivoKidsApplication.getApp().setChild(first);
                                                    sharedPreferences.edit().putInt("last_child_id", first.getId()).apply();
                                                    init();
                                                    ModuleDialog.getInstance().dismiss();
                                                }

                                            }

                                        }else{
                                            User user = User.fromJsonToUser(ZenrivoKidsApplication.getApp().getUserInfo().getChildren().getJSONObject(0).optJSONObject("user"));
                                            sharedPreferences.edit().putInt("last_child_id",user.getId()).apply();
                                            ZenrivoKidsApplication.getApp().setChild(user);
                                            init();
                                            ModuleDialog.getInstance().dismiss();
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }
                                    // Reached after the fallback branches and after an exception,
                                    // so the waiting dialog closes even when selection fails. The
                                    // match branch has already closed it before returning.
                                    ModuleDialog.getInstance().dismiss();
                                }
                            }, 2000);
                        } else {
                            Toast.makeText(FastSycnDataActivity.this, R.string.not_have_child_infor, Toast.LENGTH_SHORT).show();
                            Intent intent = new Intent(FastSycnDataActivity.this, SplashActivity.class);
                            startActivity(intent);
                            finish();

                        }

                    } else {
                        Intent intent = new Intent(FastSycnDataActivity.this, SplashActivity.class);
                        startActivity(intent);
                        finish();

                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }.execute();

    }

    /**
     * Needs a chosen child, because it reads that child's id and user id. initService must run
     * before bindDeviceService, since it loads mDeviceAddress and bindDeviceService requires a
     * non-empty address. The upload dialog is created last, and displayData relies on it.
     */
    private void init(){
        EventManager.getInstance().register("FastSycnDataActivity", this);
        // The key is the child id followed by LastUpdateTime, so each child keeps its own last
        // successful sync time in epoch milliseconds.
        lastTimePositionSuccess=ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo().getId()+"LastUpdateTime",0);
        userId= ZenrivoKidsApplication.getApp().getChildInfo().getUserId();
        item_top= DataBase.getInstance().getTop(userId);
        // The permission request is asynchronous, so setup continues, and a later grant re-runs
        // onResume.
        if(!checkPermission()){
            PermissionUtil.request(this,strings,PERMISSION_BLE_CONNECT);
        }
        frameLayout=findViewById(R.id.fl_main);
        frameLayout.setOnClickListener(this);
        frameLayout.setBackgroundResource(R.color.white);
        initService();
        bindDeviceService();
        lastUploadTime=ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at();
        uploadProgressDialog = new UploadProgressDialog(this);
    }

    /**
     * Binds the GATT service once, when the child has a device and its address is known.
     */
    private void bindDeviceService(){
        // Once serviceBound is true, later calls do nothing. After binding, onServiceConnected
        // connects to the address.
        if(!serviceBound&&ZenrivoKidsApplication.getApp().getChildInfo().getHas_device()&&mDeviceAddress!=null&&!mDeviceAddress.equals("")) {
            Intent gattService = new Intent(this, BluetoothLeNewService.class);
            bindService(gattService, mServiceConnection, BIND_AUTO_CREATE);
            serviceBound=true;
        }
    }

    private void initService(){
        glassFragment = new GlassFragment();
        // GlassFragment reads "connectType" from its arguments; not connected yet, so none is set.
        glassFragment.setArguments(new Bundle());
        fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // A fragment tagged glass may already exist, as after the activity is recreated, so only a
        // missing one is added. The commit runs in either case.
        if (fm.findFragmentByTag("glass") == null)
            transaction.add(R.id.fl_main, glassFragment, "glass");
        transaction.commit();
        sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
        // All reads share one try, so a failure stops the remaining assignments and keeps their
        // earlier values. Examples are an empty user string, a missing key or an unparsable upload
        // time. lastTimePosition then stays 0, which lets every history record from the current
        // year pass the time check.
        try {
            //获取mac地址和设备名称
            mDeviceName = sharedPreferences.getString("device_name", "");
            mDeviceAddress = sharedPreferences.getString("address", "");
            JSONObject u = new JSONObject(sharedPreferences.getString("user", ""));
            avatarUrl=u.getString("avatar");
            nickname=u.getString("name");
            mobile =u.getString("mobile");
            lastUploadAt= ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at();
            // The upload time has the form yyyy-MM-dd HH:mm:ss and becomes epoch milliseconds.
            // displayData compares it with record seconds times 1000.
            lastTimePosition=dateFormat.parse(lastUploadAt).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastTimePositionSuccess=ZenrivoKidsApplication.getSharedPreferences().getLong(ZenrivoKidsApplication.getApp().getChildInfo().getId()+"LastUpdateTime",0);
        //如果已经绑定设备
        bindDeviceService();
        userId= ZenrivoKidsApplication.getApp().getChildInfo().getUserId();
        sharedPreferences = getSharedPreferences("test", Context.MODE_PRIVATE);
        mDeviceName = sharedPreferences.getString("device_name", "");
        mDeviceAddress = ZenrivoKidsApplication.getApp().getChildInfo().getLatest_device_mac();
        // The receiver is registered only for a non-empty address, and only once while the screen
        // is shown (EVENT_RECONNECT and EVENT_SYNCHRONIZATION re-run this); onPause unregisters it.
        if(!mDeviceAddress.equals("")) {
            if(!receiverRegistered) {
                registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
                receiverRegistered=true;
            }
            // If connect throws on the existing service, the service is bound again and the
            // connect is retried 2 seconds later.
            try{
            if (mBluetoothLeService != null) {

                final boolean result = mBluetoothLeService.connect(mDeviceAddress);
                Log.d(TAG, "Connect request result=" + result);
            }
        }catch (Exception e1){
            e1.printStackTrace();
            Intent gattService = new Intent(this, BluetoothLeNewService.class);
            bindService(gattService, mServiceConnection, BIND_AUTO_CREATE);
            serviceBound=true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final boolean result = mBluetoothLeService.connect(mDeviceAddress);
                        Log.d(TAG, "Connect request result=" + result);
                    }
                },2000);
        }
        }else{
            Toast.makeText(this,getString(R.string.device_not_bonding),Toast.LENGTH_SHORT).show();
        }


        // The user JSON is parsed twice. optString leaves avatar empty when the key is absent,
        // while a missing name throws and is only logged.
        try {
            avatarUrl=new JSONObject(sharedPreferences.getString("user", "")).optString("avatar");
            nickname=new JSONObject(sharedPreferences.getString("user", "")).getString("name");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        System.gc();
        // Setting this last lets the next data notification start the setup sequence.
        isResume=true;
        // The same 30-minute window is used here. The notice only appears after
        // EVENT_SYNCHRONIZATION sets isSynchronization, and the flag is reset so it shows once.
        // For example 12 minutes elapsed reports 18 minutes left.
        long nowLong=java.util.Calendar.getInstance().getTimeInMillis()-lastTimePositionSuccess;
        if(nowLong<=1000*60*30&&isSynchronization){
            Toast.makeText(this, "您最近已经同步过数据，请在" + (30 - (nowLong / 1000 / 60)) + "分钟后同步", Toast.LENGTH_SHORT).show();
            isSynchronization = false;
        }
    }

    @Override
    protected void onPause() {
        // Pairs with the registration in onResume, so GATT broadcasts are handled only between
        // resume and pause.
        super.onPause();
        if(receiverRegistered) {
            unregisterReceiver(mGattUpdateReceiver);
            receiverRegistered=false;
        }
    }

    @Override
    protected void onDestroy() {
        try{
            EventManager.getInstance().unregister("FastSycnDataActivity");
            if(serviceBound) {
                // The service is unbound only when it was bound. Any failure is caught so
                // that super.onDestroy always runs.
                unbindService(mServiceConnection);
                mBluetoothLeService = null;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onDestroy();
    }

    // Code to manage Service lifecycle.
    private final ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            // The returned binder is cast to the service's LocalBinder. If initialize fails, the
            // screen finishes.
            mBluetoothLeService = ((BluetoothLeNewService.LocalBinder) service).getService();
            if (!mBluetoothLeService.initialize()) {
                Log.e(TAG, "Unable to initialize Bluetooth");
                finish();
            }
            // Automatically connects to the device upon successful start-up initialization.
            mBluetoothLeService.connect(mDeviceAddress);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Cleared so that later null checks skip connecting, including the delayed reconnect
            // in the disconnect branch.
            mBluetoothLeService = null;
        }
    };


    /**
     * Handles the four actions added in makeGattUpdateIntentFilter. The whole body shares one try,
     * so an error in any branch is logged and the rest of that broadcast is dropped.
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();

                if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                    Log.e(getClass().toString(), "com.example.bluetooth.le.ACTION_GATT_CONNECTED");
                    Toast.makeText(FastSycnDataActivity.this, "已连接设备", Toast.LENGTH_SHORT).show();
                    // The connection state is kept as the state extra on the activity's launch
                    // intent: true here, false on disconnect.
                    getIntent().putExtra("state", true);
                    EventManager.getInstance().post(Config.Event.EVENT_BLE_CONNECTED, null);
                    ModuleDialog.getInstance().dismiss();
                } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                    // isGetHistory is set when package 0 of a history transfer arrives, and only
                    // then is the process dialog dismissed here.
                    if(ZenrivoKidsApplication.getSharedPreferences().getBoolean("isGetHistory",false)){
                        ModuleProcessDialog.getInstance().dismiss();
                    }
                    Log.e(getClass().toString(), "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
                    getIntent().putExtra("state", false);
                    mBluetoothLeService.refreshDeviceCache();
                    EventManager.getInstance().post(Config.Event.EVENT_BLE_DISCONNECTED, null);
                    // A transfer interrupted by a disconnect is reported as failed. Buffered
                    // records stay in data_array until the next history request replaces it.
                    if(uploadProgressDialog!=null&&uploadProgressDialog.isShowing()){
                        uploadProgressDialog.dismiss();
                        Toast.makeText(FastSycnDataActivity.this,"同步失败，请重新尝试",Toast.LENGTH_SHORT).show();
                    }
                    // A reconnect is tried 10 seconds later, but only if an address is still set
                    // and the service is still held. Clearing the address in onActivityResult
                    // therefore cancels its effect.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(!(mDeviceAddress==null)&&!mDeviceAddress.equals("")&&mBluetoothLeService!=null)
                                mBluetoothLeService.connect(mDeviceAddress);
                        }
                    },10000);
                } else if ("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
                    Log.e(getClass().toString(), "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
                    // Discovery fills mGattCharacteristics. Until this branch has run once, the
                    // read and write helpers find no characteristic to use.
                    Toast.makeText(FastSycnDataActivity.this, getString(R.string.connect_state_success), Toast.LENGTH_SHORT).show();
                    // Show all the supported services and characteristics on the user interface.
                    displayGattServices(mBluetoothLeService.getSupportedGattServices());
                } else if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE".equals(action)) {
                    Log.e(getClass().toString(), "com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
                    // The packet arrives as the uuid extra. Without it, decoding is skipped, but
                    // the setup timers below are still scheduled.
                    if (intent.getExtras().get("uuid") != null) {
                        UuidValue uuidValue = (UuidValue) (intent.getExtras()).get("uuid");
                        displayData(uuidValue);
                    }
                    // first captures isResume before it is cleared, so only the notification that
                    // follows onResume sees true. The timers then issue the setup steps 500 ms
                    // apart in a fixed order: step switch, light state, battery read, clock write,
                    // history notification, and the history request.
                    final boolean first=isResume;
                    isResume=false;
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // isResume limits this setup sequence to the first data notification
                            // after onResume. The first notification clears it.
                            if(first) {

                                // The preference key is the child id plus 344, added as numbers
                                // before the string conversion, so child 10 gives the key 354.
                                // Step counting defaults to on.
                                if(ZenrivoKidsApplication.getSharedPreferences().getBoolean(""+(ZenrivoKidsApplication.getApp().getChildInfo().getId()+344), true)){
                                writeStep((byte)1);
                            }else{
                                writeStep((byte)0);
                            }
                            }
                        }
                    },1000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(first) {
                                // Uses the same scheme with 345, so child 10 gives 355. It
                                // defaults to off, and writes 4 when on.
                                if(ZenrivoKidsApplication.getSharedPreferences().getBoolean(""+(ZenrivoKidsApplication.getApp().getChildInfo().getId()+345), false)){
                                    writeLineState((byte)4);
                                }else{
                                    writeLineState((byte)0);
                                }
                            }
                        }
                    },1500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(first) {
                                readDeviceState();
                            }
                        }
                    },2000);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(first) {
                                writeDate();
                            }
                        }
                    },2500);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if(first) {
                                setNotifyData();
                            }

                        }
                    },3000);
                    // The history request is the last step, and it is scheduled only for the first
                    // notification.
                    if(first){
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A new history transfer starts only when more than 30 minutes
                                // have passed since the last successful sync. For example, 45
                                // minutes is 2,700,000 ms, above the 1,800,000 ms limit, so a
                                // fresh buffer is created and a start is written. 20 minutes skips
                                // the request.
                                long nowLong=java.util.Calendar.getInstance().getTimeInMillis()-lastTimePositionSuccess;
                                Log.e("timeLeft",nowLong+"");
                                if(nowLong>1000*60*30){
                                    data_array=new JSONArray();
                                    getHistory(true);
                                }
                                isResume=false;
                            }
                        },3500);
                    }

                }
            }catch (Exception e){
                e.printStackTrace();
            }


        }
    };


    /**
     * A null list returns early and keeps the characteristics from the previous discovery.
     * Otherwise mGattCharacteristics is rebuilt with one inner list per service, in the order the
     * services are reported.
     */
    private void displayGattServices(List<BluetoothGattService> gattServices) {

        if (gattServices == null) return;
        String uuid = null;

        String unknownServiceString = getResources().getString(R.string.unknown_service);
        String unknownCharaString = getResources().getString(R.string.unknown_characteristic);
        ArrayList<HashMap<String, String>> gattServiceData = new ArrayList<>();
        ArrayList<ArrayList<HashMap<String, String>>> gattCharacteristicData
                = new ArrayList<>();
        mGattCharacteristics = new ArrayList<>();
        
        // Loops through available GATT Services.
        for (BluetoothGattService gattService : gattServices) {
            HashMap<String, String> currentServiceData = new HashMap<>();
            uuid = gattService.getUuid().toString();
            currentServiceData.put(LIST_NAME, SampleGattAttributes.lookup(uuid,
                    unknownServiceString));
            currentServiceData.put(LIST_UUID, uuid);
            gattServiceData.add(currentServiceData);

            ArrayList<HashMap<String, String>> gattCharacteristicGroupData =
                    new ArrayList<>();
            List<BluetoothGattCharacteristic> gattCharacteristics =
                    gattService.getCharacteristics();
            ArrayList<BluetoothGattCharacteristic> charas =
                    new ArrayList<>();

            // Loops through available Characteristics.
            for (final BluetoothGattCharacteristic gattCharacteristic :
                    gattCharacteristics) {
                charas.add(gattCharacteristic);
                HashMap<String, String> currentCharaData = new HashMap<>();
                uuid = gattCharacteristic.getUuid().toString();
                currentCharaData.put(LIST_NAME, SampleGattAttributes.lookup(uuid,
                        unknownCharaString));
                currentCharaData.put(LIST_UUID, uuid);
                gattCharacteristicGroupData.add(currentCharaData);
            }
            //按先后顺序，分层次放入特征值的集合中
            mGattCharacteristics.add(charas);
            gattCharacteristicData.add(gattCharacteristicGroupData);

        }

    }
    /**
     * Dispatches one packet on its characteristic UUID. Live readings are posted as events through
     * the shared bundle. History packets are decoded, filtered and buffered, then saved when the
     * last package arrives. Bytes that can exceed 127 are read unsigned through byteToInt; other
     * bytes are read as signed Java bytes.
     */
    private void displayData(UuidValue uuidValue) {
        if (uuidValue != null) {
            try{
            if(bundle==null){
                bundle=new Bundle();
            }
            if(msg==null){
                msg=new Msg();
            }

            if(uuidValue.getUuid().equals("00002a06-0000-1000-8000-00805f9b34fb")){
                // nothing to handle for the light state characteristic
            }else if (uuidValue.getUuid().equals("0000ffb1-0000-1000-8000-00805f9b34fb")) {
                // The battery byte is stored and posted as its signed decimal string, and a read
                // started by readDeviceState lands here. The connected event is posted again after
                // the battery value.
                sharedPreferences.edit().putString("battery",""+uuidValue.getData()[0]).commit();
                bundle.putString("battery", "" + uuidValue.getData()[0]);
                EventManager.getInstance().post(Config.Event.EVENT_MAIN_PUT_BATTERY,bundle);
                EventManager.getInstance().post(Config.Event.EVENT_BLE_CONNECTED, null);


            } else if (uuidValue.getUuid().equals("0000ffd1-0000-1000-8000-00805f9b34fb")) {
                // data[0]: UV intensity, data[1..2]: light intensity
                msg.Set("light", ((byteToInt(uuidValue.getData()[1]) * 256 + byteToInt(uuidValue.getData()[2]))+"/"+uuidValue.getData()[0]));
                // Light is the big-endian 16-bit value of bytes 1 and 2, so 0x01 and 0x2C give 256
                // + 44 = 300. UV is byte 0, read unsigned.
                bundle.putString("light", "" + (byteToInt(uuidValue.getData()[1]) * 256 + byteToInt(uuidValue.getData()[2])));
                bundle.putString("uv", "" + byteToInt(uuidValue.getData()[0]));
                EventManager.getInstance().post(Config.Event.EVENT_MAIN_PUT_LIGHT,bundle);

            } else if (uuidValue.getUuid().equals("0000fff1-0000-1000-8000-00805f9b34fb")) {
                // Humidity comes from byte 1 and temperature from byte 0, both as signed bytes.
                // Only humidity is posted.
                msg.Set("humidity", ((int)uuidValue.getData()[1] + "/" + (int)uuidValue.getData()[0] + "°C"));
                bundle.putString("hum",""+(int)uuidValue.getData()[1]);
                EventManager.getInstance().post(Config.Event.EVENT_MAIN_PUT_HUM,bundle);
            } else if (uuidValue.getUuid().equals("0000ffc1-0000-1000-8000-00805f9b34fb")) {
                // Bytes 7 and 8 are read unsigned for the event. In msg, a negative signed byte 7,
                // meaning 128 or more unsigned, is shown as 0.
                bundle.putInt("angle_up_down", byteToInt(uuidValue.getData()[7]));
                bundle.putInt("angle_left_right", byteToInt(uuidValue.getData()[8]));
                EventManager.getInstance().post(Config.Event.EVENT_MAIN_PUT_ANGLES,bundle);
                if(uuidValue.getData()[7]<0){
                    msg.Set("angle", "0" + "/" + (int)uuidValue.getData()[0]);
                }else{
                    msg.Set("angle", (int)uuidValue.getData()[7]+ "/" + (int)uuidValue.getData()[0]);
                }
            }else if (uuidValue.getUuid().toString().equals("0000ffc2-0000-1000-8000-00805f9b34fb")) {
                // The step count is a big-endian 24-bit number in bytes 0 to 2, so 0x00, 0x01,
                // 0x02 gives 256 + 2 = 258. It is also stored as the step_count extra.
                step_on=0;
                msg.Set("step", ""+(byteToInt(uuidValue.getData()[0])*256*256+
                        byteToInt(uuidValue.getData()[1])*256+byteToInt(uuidValue.getData()[2])));
                getIntent().putExtra("step_count",""+(byteToInt(uuidValue.getData()[0])*256*256+
                        byteToInt(uuidValue.getData()[1])*256+byteToInt(uuidValue.getData()[2])));
            }else if (uuidValue.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {
                // device time is counted in seconds from 2000-01-01 00:00 +08:00
                long timestamp=(byteToInt(uuidValue.getData()[8])*256L*256L*256L)+
                        (byteToInt(uuidValue.getData()[9])*256L*256L)+(byteToInt(uuidValue.getData()[10])*256L)
                        +(byteToInt(uuidValue.getData()[11]))+946656000L;
                // Bytes 12 to 13 hold the zero-based package index and bytes 14 to 15 the package
                // count, both big-endian. Package 0 keeps the screen on for the transfer and sets
                // isGetHistory.
                int indexOfPackage=(byteToInt(uuidValue.getData()[12])*256)+(byteToInt(uuidValue.getData()[13]));
                int countOfPackage=(byteToInt(uuidValue.getData()[14])*256)+(byteToInt(uuidValue.getData()[15]));
                if(indexOfPackage==0){
                    this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("isGetHistory",true).apply();
                }
                // The deprecated Date getters count years from 1900 and months from 0, hence the
                // corrections below.
                Date date= CalendarUtil.timedates(timestamp+"");
                year=date.getYear()+1900;
                month=date.getMonth()+1;
                day=date.getDate();
                hour=date.getHours();
                minute=date.getMinutes();
                second=date.getSeconds();
                // Progress is the percentage of packages received, rounded down. Index 4 of 10
                // gives 50, and only the last index, 9 of 10, gives 100. A count of 0 throws
                // ArithmeticException, which the outer catch logs, ending this packet's handling.
                int nowProgress=((indexOfPackage+1)*100)/countOfPackage;
                    if (uploadProgressDialog.isShowing()) {
                        uploadProgressDialog.setProgress(nowProgress);
                    } else {
                        uploadProgressDialog.show();
                        uploadProgressDialog.setProgress(nowProgress);
                    }
                if(nowProgress==100){
                    this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
                // Accepts the record only when no record is stored, or when it is strictly later
                // than item_top to the minute. Seconds are ignored, so against a stored 10:15 a
                // record at 10:15:40 is dropped and one at 10:16:00 is kept. The record must also
                // be from the current calendar year and newer than lastTimePosition, which is in
                // milliseconds while timestamp is in seconds.
                if (item_top == null || (!(year < item_top.year) && !((year == item_top.year) && (month < item_top.month)) && !((year == item_top.year) && (month == item_top.month) && (day < item_top.day)) && !((year == item_top.year) && (month == item_top.month) && (day == item_top.day) && (hour < item_top.hour)) && !((year == item_top.year) && (month == item_top.month) && (day == item_top.day) && (hour == item_top.hour) && (minute <= item_top.minute)))) {
                    if (year == Calendar.getInstance().get(Calendar.YEAR)) {
                        if(1000*timestamp>lastTimePosition) {
                            JSONObject m = new JSONObject();
                            // The byte layout is: 5 head position, 0 temperature, 1 humidity, 2
                            // UV, 3 to 4 a big-endian lux value, 6 the raw angle. The single bytes
                            // are stored signed.
                            m.put("head", uuidValue.getData()[5]);
                            m.put("temp", uuidValue.getData()[0]);
                            m.put("hum", uuidValue.getData()[1]);
                            m.put("uv", uuidValue.getData()[2]);
                            m.put("lux", (byteToInt(uuidValue.getData()[3]) * 256) + (byteToInt(uuidValue.getData()[4])));
                            m.put("angle", uuidValue.getData()[6]);
                            m.put("year", year);
                            m.put("month", month);
                            m.put("day", day);
                            m.put("hour", hour);
                            m.put("minute", minute);
                            m.put("second", second);
                            // recordAt always carries zero seconds and the +0800 offset, so stored
                            // times have minute precision in that offset.
                            m.put("recordAt", year + "-" + decimalFormat.format(month) + "-" + decimalFormat.format(day) + "T" + decimalFormat.format(hour) + ":" + decimalFormat.format(minute) + ":00.000+0800");
                            // The top bit of bytes 6 and 7 gives the direction and the low seven
                            // bits give the angle. 0x85 is 133 unsigned, so it means front with a
                            // yAngle of 5, while 0x05 means back with 5.
                            m.put("yFlag", byteToInt(uuidValue.getData()[6])>=128?"front":"back");
                            m.put("xFlag", byteToInt(uuidValue.getData()[7])>=128?"right":"left");
                            // Only a head byte of exactly 96 counts as no warning. The same value
                            // is saved as the normal neck position below.
                            m.put("posWarning", byteToInt(uuidValue.getData()[5]) != 96);
                            m.put("yAngle", byteToInt(uuidValue.getData()[6])>=128?(byteToInt(uuidValue.getData()[6])-128):(byteToInt(uuidValue.getData()[6])));
                            m.put("xAngle", byteToInt(uuidValue.getData()[7])>=128?(byteToInt(uuidValue.getData()[7])-128):(byteToInt(uuidValue.getData()[7])));
                            // data_array is set to null after a completed save. After that, a
                            // further qualifying record writes 0 to the history characteristic and
                            // closes the dialog instead of being buffered, until the next history
                            // request starts a new buffer.
                            if (data_array == null) {
                                getHistory(false);
                                uploadProgressDialog.dismiss();
                            } else
                                data_array.put(m);
                            // The last package is the one whose index plus one equals the count,
                            // the same test that yields 100 percent progress. Only then is the
                            // whole buffer scored and saved.
                            if ((byteToInt(uuidValue.getData()[12]) * 256) + (byteToInt(uuidValue.getData()[13])) + 1 == (byteToInt(uuidValue.getData()[14]) * 256) + (byteToInt(uuidValue.getData()[15]))) {
                                uploadProgressDialog.dismiss();
                                long system = Calendar.getInstance().getTimeInMillis();
                                for (int i = 0; i < data_array.length(); i++) {
                                    // Each record gets its epoch milliseconds from recordAt.
                                    // Record 0 has no predecessor, so it gets zero loads and
                                    // indoor true. Each later record is scored by
                                    // Algorithm.input_out from itself, the record before it and
                                    // its index, so buffer order matters.
                                    data_array.getJSONObject(i).put("time", df.parse(data_array.getJSONObject(i).optString("recordAt")).getTime());
                                    if (i == 0) {
                                        data_array.getJSONObject(i).put("visionLoad", 0);
                                        data_array.getJSONObject(i).put("neckLoad", 0);
                                        data_array.getJSONObject(i).put("dispVisionLoad", 0);
                                        data_array.getJSONObject(i).put("dispNeckLoad", 0);
                                        data_array.getJSONObject(i).put("indoor", true);
                                    }
                                    if (i > 0) {
                                        StructOutput output = Algorithm.input_out(data_array.getJSONObject(i), data_array.getJSONObject(i - 1), i);
                                        data_array.getJSONObject(i).put("visionLoad", output.getVisionLoad());
                                        data_array.getJSONObject(i).put("neckLoad", output.getNeckLoad());
                                        data_array.getJSONObject(i).put("dispVisionLoad", output.getDisp_VisionLoad());
                                        data_array.getJSONObject(i).put("dispNeckLoad", output.getDisp_NeckLoad());
                                        data_array.getJSONObject(i).put("indoor", output.isIndoor());
                                    }
                                }

                                // All rows are written in one ActiveAndroid transaction. If any
                                // save throws, the finally block ends the transaction without
                                // marking it successful. The exception then reaches the outer
                                // catch, leaving data_array and item_top as they were.
                                ActiveAndroid.beginTransaction();
                                try {
                                    int size = data_array.length();
                                    for (int i = 0; i < size; i++) {
                                        Item item = new Item();
                                        item.userID = userId;
                                        item.year = data_array.getJSONObject(i).getInt("year");
                                        item.month = data_array.getJSONObject(i).getInt("month");
                                        item.day = data_array.getJSONObject(i).getInt("day");
                                        item.hour = data_array.getJSONObject(i).getInt("hour");
                                        item.minute = data_array.getJSONObject(i).getInt("minute");
                                        item.time = data_array.getJSONObject(i).getLong("time");
                                        item.deviceMac = mDeviceAddress;
                                        item.deviceUUID = "0";
                                        // Each row gets a new random record UUID, so saving the
                                        // same records twice creates distinct rows.
                                        item.recordUUID = UUID.randomUUID().toString();
                                        item.platform = "android";
                                        item.recordAt = data_array.getJSONObject(i).getString("recordAt");
                                        DeviceData deviceData2=new DeviceData();
                                        // Index 0 repeats the zero loads and indoor true that the
                                        // scoring loop gave it.
                                        if(i!=0) {
                                            deviceData2.dispNeckLoad=data_array.getJSONObject(i).optInt("dispNeckLoad");
                                            deviceData2.dispVisionLoad=data_array.getJSONObject(i).optInt("dispVisionLoad");
                                            deviceData2.indoor=data_array.getJSONObject(i).optBoolean("indoor");
                                            deviceData2.neckLoad=data_array.getJSONObject(i).optInt("neckLoad");
                                            deviceData2.visionLoad=data_array.getJSONObject(i).optInt("visionLoad");
                                        }else{
                                            deviceData2.dispNeckLoad=0;
                                            deviceData2.dispVisionLoad=0;
                                            deviceData2.indoor=true;
                                            deviceData2.neckLoad=0;
                                            deviceData2.visionLoad=0;
                                        }
                                        deviceData2.temp = data_array.getJSONObject(i).optInt("temp");
                                        deviceData2.hum = data_array.getJSONObject(i).optInt("hum");
                                        deviceData2.uv = data_array.getJSONObject(i).optInt("uv");
                                        deviceData2.lux = data_array.getJSONObject(i).optInt("lux");
                                        deviceData2.angle = data_array.getJSONObject(i).optInt("angle");
                                        deviceData2.posWaring = data_array.getJSONObject(i).optBoolean("posWarning");
                                        deviceData2.xFlag = data_array.getJSONObject(i).optString("xFlag");
                                        deviceData2.yFlag = data_array.getJSONObject(i).optString("yFlag");
                                        deviceData2.xAngle = data_array.getJSONObject(i).optInt("xAngle");
                                        deviceData2.yAngle = data_array.getJSONObject(i).optInt("yAngle");
                                            // A head value of 96 is saved as normal and 97 as
                                            // down. Any other value is saved as up.
                                            if (data_array.getJSONObject(i).getInt("head") == 96) {
                                                deviceData2.neck = "normal";
                                            } else if (data_array.getJSONObject(i).getInt("head") == 97) {
                                                deviceData2.neck = "down";
                                            } else {
                                                deviceData2.neck = "up";
                                            }
                                        // The DeviceData row is saved before the item, so the item
                                        // refers to an already saved row.
                                        deviceData2.save();
                                        item.deviceData=deviceData2;
                                        item.save();
                                    }
                                    ActiveAndroid.setTransactionSuccessful();

                                } finally {
                                    ActiveAndroid.endTransaction();
                                }
                                // Dropping the buffer makes any later record take the stop-history
                                // branch above until the next history request starts a new buffer.
                                data_array = null;
                                // Reloading item_top moves the cutoff to the newest saved record,
                                // so packets of this transfer that arrive again are dropped.
                                item_top = DataBase.getInstance().getTop(userId);
                                Toast.makeText(this, getString(R.string.data_synchronization_completed), Toast.LENGTH_LONG).show();
                                // When the database has a latest load summary, it goes into msg as
                                // JSON and its display loads go into the activity's intent extras.
                                JSONObject device_data_obj = DataBase.getInstance().getLoad();
                                if (device_data_obj != null) {
                                    msg.Set("load", device_data_obj.toString());
                                    getIntent().putExtra("neckLoad", device_data_obj.optDouble("dispNeckLoad"));
                                    getIntent().putExtra("visionLoad", device_data_obj.optDouble("dispVisionLoad"));


                                }
                                System.gc();
                            }
                        }
                    }
                }
                //最高100%：
                if (nowProgress == 100) {
                    // Runs at 100 percent whether or not this last record passed the filters, so
                    // an upload follows every completed transfer, and the dialog is closed here as
                    // well.
                    DataBase.getInstance().uploadDeviceHistory(this, false);
                    uploadProgressDialog.dismiss();
                }
            }

            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * check permission
     */
    private boolean checkPermission() {
        // Returns true only when both Bluetooth permissions are granted.
        return PermissionUtil.check(this, Manifest.permission.BLUETOOTH)
                && PermissionUtil.check(this, Manifest.permission.BLUETOOTH_ADMIN);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case PERMISSION_BLE_CONNECT:
                // Both permissions must be granted. On a grant, onResume is re-run to bind and
                // connect.
                if (grantResults.length > 0 && checkPermission()) {
                    onResume();
                } else {
                    ToastUtil.show(R.string.jurisdiction_error);
                }
                break;
        }
    }

    @Override
    public boolean handleEvent(int what, Bundle paramBundle) {
        switch (what){
            case Config.Event.EVENT_MAIN_GET_HUM_LIGNT:
                getHum();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getLight();
                    }
                },1000);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getAngles();
                    }
                },1500);

                break;
            // EVENT_RECONNECT re-runs the resume logic. EVENT_SYNCHRONIZATION does the same with
            // the 30-minute notice enabled.
            case Config.Event.EVENT_RECONNECT:
                onResume();
                break;
            case Config.Event.EVENT_REBOND:
                break;
            case Config.Event.EVENT_MAIN_GET_BATTERY:
                readDeviceState();
                break;
            case Config.Event.EVENT_MAIN_STEP_SWITCH:
                if(paramBundle.getBoolean("344")){
                    writeStep((byte)1);
                }else{
                    writeStep((byte)0);
                }
                break;
            case Config.Event.EVENT_MAIN_LIGHT_SWITCH:


                if(paramBundle.getBoolean("345")){
                    writeLineState((byte)4);
                }else{
                    writeLineState((byte)0);
                }

                break;
            case Config.Event.EVENT_SYNCHRONIZATION:
                isSynchronization=true;
                onResume();
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Enables notifications on ffe1, the characteristic whose packets displayData decodes as
     * history records. The setup sequence runs this 500 ms before the history request.
     */
    private void setNotifyData() {
        if (mGattCharacteristics != null) {
            Toast.makeText(FastSycnDataActivity.this, "更新ing", Toast.LENGTH_SHORT);
            for (int i = 0; i < mGattCharacteristics.size(); i++) {
                for (int j = 0; j < mGattCharacteristics.get(i).size(); j++) {
                    BluetoothGattCharacteristic characteristic = mGattCharacteristics.get(i).get(j);
                    if (characteristic.getUuid().toString().equals("0000ffe1-0000-1000-8000-00805f9b34fb")) {

                        if ((characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            mBluetoothLeService.setCharacteristicNotification(characteristic, true);
                        }
                    }

                }
            }
        }
    }


    /**
     * Writes one byte to ffe2: 1 when start is true, 0 otherwise. The setup sequence sends 1 with
     * a fresh buffer, and displayData sends 0 once the buffer has been dropped.
     */
    private void getHistory(boolean start) {
        if (mGattCharacteristics != null) {
            Toast.makeText(FastSycnDataActivity.this, "获取历史数据", Toast.LENGTH_SHORT);
            for (int i = 0; i < mGattCharacteristics.size(); i++) {
                for (int j = 0; j < mGattCharacteristics.get(i).size(); j++) {
                    BluetoothGattCharacteristic characteristic = mGattCharacteristics.get(i).get(j);
                    if (characteristic.getUuid().toString().equals("0000ffe2-0000-1000-8000-00805f9b34fb")) {

                        if ((characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {

                            byte[] value = new byte[1];
                                if (start) {
                                    value[0] = (byte) 1;
                                } else {
                                    value[0] = (byte) 0;
                                }

                            characteristic.setValue(value);
                            mBluetoothLeService.writeCharacteristic(characteristic);

                        }
                    }

                }
            }
        }

    }
    /**
     * Enables notifications on ffd1, whose packets displayData decodes as light and UV.
     */
    private void getLight() {
        if (mGattCharacteristics != null) {
            Toast.makeText(FastSycnDataActivity.this, "获取光照数据", Toast.LENGTH_SHORT);
            for (int i = 0; i < mGattCharacteristics.size(); i++) {
                for (int j = 0; j < mGattCharacteristics.get(i).size(); j++) {
                    BluetoothGattCharacteristic characteristic = mGattCharacteristics.get(i).get(j);
                    if (characteristic.getUuid().toString().equals("0000ffd1-0000-1000-8000-00805f9b34fb")) {

                        if ((characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            mBluetoothLeService.setCharacteristicNotification(characteristic, true);
                        }
                    }

                }
            }
        }

    }
    /**
     * Enables notifications on ffc1, whose packets displayData decodes as the two angles.
     */
    private void getAngles() {
        if (mGattCharacteristics != null) {

            Toast.makeText(FastSycnDataActivity.this, "获取角度数据", Toast.LENGTH_SHORT);
            for (int i = 0; i < mGattCharacteristics.size(); i++) {
                for (int j = 0; j < mGattCharacteristics.get(i).size(); j++) {
                    BluetoothGattCharacteristic characteristic = mGattCharacteristics.get(i).get(j);
                    if (characteristic.getUuid().toString().equals("0000ffc1-0000-1000-8000-00805f9b34fb")) {

                        if ((characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_NOTIFY) > 0) {
                            mBluetoothLeService.setCharacteristicNotification(characteristic, true);
                        }
                    }

                }
            }
        }

    }
    /**
     * Reads fff1 once rather than subscribing. displayData handles fff1 packets as humidity and
     * temperature.
     */
    private void getHum() {
        if (mGattCharacteristics != null) {
            Toast.makeText(FastSycnDataActivity.this, "获取温湿度数据", Toast.LENGTH_SHORT);
            for (int i = 0; i < mGattCharacteristics.size(); i++) {
                for (int j = 0; j < mGattCharacteristics.get(i).size(); j++) {
                    BluetoothGattCharacteristic characteristic = mGattCharacteristics.get(i).get(j);
                    if (characteristic.getUuid().toString().equals("0000fff1-0000-1000-8000-00805f9b34fb")) {

                        if ((characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                            mBluetoothLeService.readCharacteristic(characteristic);

                        }
                    }

                }
            }
        }

    }
    /**
     * Sends the phone's local time as six bytes to ffa1. The bytes are years since 2000, the
     * zero-based month as Calendar gives it, the day of month minus 1, then hour, minute and
     * second. So the first day of a month is sent as 0, and at 14:07:30 the last three bytes are
     * 14, 7 and 30.
     */
    private void writeDate(){
        if (mGattCharacteristics != null) {
            Toast.makeText(FastSycnDataActivity.this, "同步系统时间", Toast.LENGTH_SHORT);
            for (int i = 0; i < mGattCharacteristics.size(); i++) {
                for (int j = 0; j < mGattCharacteristics.get(i).size(); j++) {
                    BluetoothGattCharacteristic characteristic = mGattCharacteristics.get(i).get(j);
                    if (characteristic.getUuid().toString().equals("0000ffa1-0000-1000-8000-00805f9b34fb")) {

                        if ((characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                            java.util.Calendar calendar = java.util.Calendar.getInstance();
                            byte[] value=new byte[6];
                            value[0]=(byte)(calendar.get(java.util.Calendar.YEAR)-2000);
                            value[1]=(byte)(calendar.get(java.util.Calendar.MONTH));
                            value[2]=(byte)(calendar.get(java.util.Calendar.DATE)-1);
                            value[3]=(byte)(calendar.get(java.util.Calendar.HOUR_OF_DAY));
                            value[4]=(byte)(calendar.get(java.util.Calendar.MINUTE));
                            value[5]=(byte)(calendar.get(java.util.Calendar.SECOND));
                            characteristic.setValue(value);
                            mBluetoothLeService.writeCharacteristic(characteristic);

                        }
                    }
                }
            }
        }

    }
    /**
     * Writes the given single byte to 2a06. Callers send 4 for on and 0 for off.
     */
    private void writeLineState(byte value1){
        if (mGattCharacteristics != null) {
            Toast.makeText(FastSycnDataActivity.this, "同步闪灯状态", Toast.LENGTH_SHORT);
            for (int i = 0; i < mGattCharacteristics.size(); i++) {
                for (int j = 0; j < mGattCharacteristics.get(i).size(); j++) {
                    BluetoothGattCharacteristic characteristic = mGattCharacteristics.get(i).get(j);
                    if (characteristic.getUuid().toString().equals("00002a06-0000-1000-8000-00805f9b34fb")) {

                        if ((characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {

                            byte[] value = new byte[1];
                                value[0] = value1;

                            characteristic.setValue(value);
                            mBluetoothLeService.writeCharacteristic(characteristic);

                        }
                    }

                }
            }
        }
    }
    /**
     * Sends the 2a06 characteristic with its current value through writeCharacteristic. It logs
     * the service and characteristic indexes of each match.
     */
    private void readLineState(){
        if (mGattCharacteristics != null) {
            Toast.makeText(FastSycnDataActivity.this, "同步闪灯状态", Toast.LENGTH_SHORT);
            for (int i = 0; i < mGattCharacteristics.size(); i++) {
                for (int j = 0; j < mGattCharacteristics.get(i).size(); j++) {
                    BluetoothGattCharacteristic characteristic = mGattCharacteristics.get(i).get(j);
                    if (characteristic.getUuid().toString().equals("00002a06-0000-1000-8000-00805f9b34fb")) {
                        if ((characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                            mBluetoothLeService.writeCharacteristic(characteristic);
                            Log.e("writeLineState", "读取闪灯状态" + i + "  " + j);
                        }
                    }
                }
            }
        }
    }
    /**
     * Reads ffb1. displayData stores the returned value as the battery level and posts it.
     */
    private void readDeviceState(){
        if (mGattCharacteristics != null) {
            Toast.makeText(FastSycnDataActivity.this, "读取设备状态信息服务", Toast.LENGTH_SHORT);
            for (int i = 0; i < mGattCharacteristics.size(); i++) {
                for (int j = 0; j < mGattCharacteristics.get(i).size(); j++) {
                    BluetoothGattCharacteristic characteristic = mGattCharacteristics.get(i).get(j);
                    if (characteristic.getUuid().toString().equals("0000ffb1-0000-1000-8000-00805f9b34fb")) {
                        if ((characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_READ) > 0) {
                            mBluetoothLeService.readCharacteristic(characteristic);
                        }
                    }
                }
            }
        }
    }
    /**
     * Writes the given single byte to ffc3. Callers pass 1 to turn step counting on and 0 to turn
     * it off.
     */
    private void writeStep(byte value1){
        if (mGattCharacteristics != null) {
            Toast.makeText(FastSycnDataActivity.this, "开启计步系统", Toast.LENGTH_SHORT);
            for (int i = 0; i < mGattCharacteristics.size(); i++) {
                for (int j = 0; j < mGattCharacteristics.get(i).size(); j++) {
                    BluetoothGattCharacteristic characteristic = mGattCharacteristics.get(i).get(j);
                    if (characteristic.getUuid().toString().equals("0000ffc3-0000-1000-8000-00805f9b34fb")) {

                        if ((characteristic.getProperties() | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                            byte[] value = new byte[1];
                            value[0] = value1;

                            characteristic.setValue(value);
                            mBluetoothLeService.writeCharacteristic(characteristic);

                        }
                    }
                }
            }
        }
    }

    /**
     * These action strings must match the ones compared in mGattUpdateReceiver, because the
     * receiver sees only the actions added here.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        intentFilter.addAction("com.example.bluetooth.le.ACTION_DATA_AVAILABLE");
        return intentFilter;


    }
    /**
     * Returns a byte's unsigned value, 0 to 255, by parsing its 8-bit string in base 2. So -1
     * gives 11111111, which is 255, and -128 gives 128.
     */
    public static int byteToInt(byte b) {
        return Integer.valueOf(byteToBit(b),2);
    }

    /**
     * Shift binds tighter than the mask, so each term is a single bit, most significant first. The
     * sign extension of b has no effect because each shifted value is masked to its lowest bit.
     */
    public static String byteToBit(byte b) {
        return "" +(0x1 & b >> 7) +
                (0x1 & b >> 6) +
                (0x1 & b >> 5) +
                (0x1 & b >> 4) +
                (0x1 & b >> 3) +
                (0x1 & b >> 2) +
                (0x1 & b >> 1) +
                (0x1 & b >> 0);

    }

    @Override
    public void onClick(View v) {
        v.getId();
    }




    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onUserEvent(String userEvent) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case UNBOND_FOR_RESULT:
                if(resultCode==RESULT_OK){
                    try {
                        Log.e("ok","ok");
                        mBluetoothLeService.disconnect();
                        mDeviceAddress="";
                        ZenrivoKidsApplication.getSharedPreferences().edit().putString("address","").putString("device_name","").apply();
                        mBluetoothLeService.close();
                        mBluetoothLeService.initialize();
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        return false;
    }
}
