/*
 * Shows the device screen for the current child and keeps it in step with the connection through
 * EventManager. Child info and SharedPreferences fill the name, last upload time, firmware
 * version, battery icon, two switches and a bottom button whose label follows from whether the
 * child has a device and whether it is connected. Taps become EventManager posts (sync, switch
 * changes, version request, back), and events coming back through handleEvent update the same
 * views. initView runs from both onCreateView and onResume, so every resume looks up the views and
 * attaches listeners again. The fragment is registered for events from onCreate until onDestroy.
 */
package cn.zenrivo.akesokid.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.ActiveActivity;
import cn.zenrivo.akesokid.constant.CalendarUtil;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.dialog.GlassDialog;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.event.IEventHandler;
import cn.zenrivo.akesokid.newVersion.activity.ErrorUseActivity;

import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class GlassFragment extends Fragment implements View.OnClickListener,IEventHandler,View.OnTouchListener{
    Button btn_connect;
    Button btn_bottom;
    View myView;
    Handler handler;
    ImageView iv_battery;
    TextView tv_name;
    TextView tv_time;
    TextView tv_no_connect;
    TextView tv_battery;
    TextView tv_current_data;
    TextView tv_version_device;
    Bundle bundle;
    /**
     * Replaced with getChildInfo in onCreate and onResume; only its name is read here, while other
     * code calls getChildInfo directly each time.
     */
    User user = new User();
    /**
     * Parses last_upload_at, which must match year-month-day hours:minutes:seconds or the parse
     * throws and tv_time keeps its previous text.
     */
    SimpleDateFormat thirdDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    ImageView iv_tx_glass;
    Switch sw_outside;
    Switch sw_step;
    private TextView tv_shack;
    /**
     * Starts from the "connectType" argument. Cases EVENT_BLE_CONNECTED and EVENT_BLE_DISCONNECTED
     * flip it. The firmware version is shown only while this is true.
     */
    private boolean connectType = false;
    /**
     * Counts taps on iv_tx_glass, starting at 1: the first tap makes it 2 and swaps the image, the
     * next makes it 3 and hides the view.
     */
    private int tx_show = 1;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the TCAgent.onPageEnd call in onPause using the same page name.
        TCAgent.onPageStart(getActivity(),"设备页面");
        // Registered under this fixed name, so events posted elsewhere reach handleEvent until
        // onDestroy unregisters it.
        EventManager.getInstance().register("GlassFragment", this);
        user = ZenrivoKidsApplication.getApp().getChildInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_glass, null);
        // Arguments must be set by the caller or getArguments returns null; a missing key reads as
        // false, so the screen starts in the disconnected state.
        connectType = getArguments().getBoolean("connectType");
        initView();
        return myView;
    }

    @Override
    public void onResume() {
        super.onResume();
        user = ZenrivoKidsApplication.getApp().getChildInfo();
        // The root view needs focus to receive key events, so the back key reaches backListener
        // while this fragment is resumed.
        myView.setFocusable(true);
        myView.setFocusableInTouchMode(true);
        myView.requestFocus();
        myView.setOnKeyListener(backListener);
        // onTouch consumes every touch that reaches the root and that no child handles, so it does
        // not pass on to views lying under this layout.
        myView.setOnTouchListener(this);
        initView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping focus stops backListener from acting while the fragment is paused.
        myView.setFocusable(false);
        myView.setFocusableInTouchMode(false);
        TCAgent.onPageEnd(getActivity(),"设备页面");
    }

    @Override
    public void onDestroy() {
        EventManager.getInstance().unregister("GlassFragment");
        super.onDestroy();
    }

    private void initView(){
        // A new Handler each time initView runs; the delayed sync posts in onClick use whichever
        // one is current.
        handler = new Handler();
        // A stored language value of 2 hides the error link; any other value, including the
        // default 0, shows it.
        if(ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage",0)==2){
            ((TextView) myView.findViewById(R.id.iv_error)).setVisibility(View.INVISIBLE);
        }else{
            ((TextView) myView.findViewById(R.id.iv_error)).setVisibility(View.VISIBLE);
        }
        myView.findViewById(R.id.iv_error).setOnClickListener(GlassFragment.this);
        tv_name = (TextView) myView.findViewById(R.id.tv_name);
        tv_time = (TextView) myView.findViewById(R.id.tv_time);
        tv_battery = (TextView) myView.findViewById(R.id.tv_battery);
        tv_no_connect = (TextView) myView.findViewById(R.id.tv_no_connect);
        tv_current_data = (TextView) myView.findViewById(R.id.tv_current_data);
        tv_version_device = (TextView) myView.findViewById(R.id.tv_version_device);
        iv_battery = (ImageView) myView.findViewById(R.id.iv_battery);
        btn_connect = (Button) myView.findViewById(R.id.btn_connect);
        btn_bottom = (Button) myView.findViewById(R.id.btn_bottom);
        btn_connect.setOnClickListener(GlassFragment.this);
        tv_current_data.setOnClickListener(this);
        sw_outside = (Switch) myView.findViewById(R.id.sw_outside);
        tv_shack = (TextView) myView.findViewById(R.id.tv_shack);
        sw_step = (Switch) myView.findViewById(R.id.sw_step);
        // The preference keys come from the child id combined with 345 for this switch and 344 for
        // sw_step, so each child keeps its own switch states. Defaults differ: outside off, step
        // on. The listeners below write the same keys.
        sw_outside.setChecked(ZenrivoKidsApplication.getSharedPreferences().getBoolean(""+(ZenrivoKidsApplication.getApp().getChildInfo().getId()+345),false));
        sw_step.setChecked(ZenrivoKidsApplication.getSharedPreferences().getBoolean(""+(ZenrivoKidsApplication.getApp().getChildInfo().getId()+344),true));
        iv_tx_glass = (ImageView) myView.findViewById(R.id.iv_tx_glass);
        iv_tx_glass.setOnClickListener(this);
        iv_up_device = (ImageView) myView.findViewById(R.id.iv_up_device);
        iv_up_device.setOnClickListener(this);
        int currentLanguage = ZenrivoKidsApplication.getSharedPreferences().getInt("currentLanguage", 0);
        // Language 0 and 1 each pick their own image; any other value falls to the third image.
        iv_up_device.setImageResource(currentLanguage==0?R.drawable.up_device_touch:(currentLanguage==1?R.drawable.up_device_touch_hk:R.drawable.up_device_touch_en));
        // "tx_glass" defaults to true and the first tap on the hint writes false, so the hint
        // shows until the user has tapped it once. This branch only ever shows it.
        if(ZenrivoKidsApplication.getSharedPreferences().getBoolean("tx_glass",true)){
            iv_tx_glass.setVisibility(View.VISIBLE);
        }
        int gujian = ZenrivoKidsApplication.getSharedPreferences().getInt("gujian", 0);
        // The version is filled in only while connected. With the stored value 0 it reads as
        // unknown; otherwise the number is appended to the label, so 12 gives the version label
        // followed by "12". handleEvent repeats this for EVENT_BLE_DEVICE.
        if(connectType){
            if(gujian==0){
                tv_version_device.setText(R.string.unkonw_device);
            }else{
                tv_version_device.setText(getString(R.string.glasss_version_colon_one)+gujian);
            }
        }
        // Device type "v1" hides the step switch and its label; every other type shows them.
        if(!ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v1")){
            sw_step.setVisibility(View.VISIBLE);
            tv_shack.setVisibility(View.VISIBLE);
        }else{
            sw_step.setVisibility(View.INVISIBLE);
            tv_shack.setVisibility(View.INVISIBLE);

        }
        // One Bundle is shared by both switches, so after both are toggled it carries both "345"
        // and "344", whichever event is posted.
        bundle = new Bundle();
        sw_outside.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only presses by the user pass. On later initView calls setChecked runs while the
                // old listener is still attached, and this check keeps that restore from saving or
                // posting.
                if(!buttonView.isPressed()){
                    return;
                }
                // The toast only warns; the new state is still saved and posted when the device is
                // not connected.
                if(tv_no_connect.getVisibility() == View.VISIBLE){
                    Toast.makeText(getActivity(), getString(R.string.device_do_next_connect),Toast.LENGTH_SHORT).show();
                }
                if(isChecked){
                    bundle.putBoolean("345",true);
                    ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean(""+(ZenrivoKidsApplication.getApp().getChildInfo().getId()+345),true).apply();
                    EventManager.getInstance().post(Config.Event.EVENT_MAIN_LIGHT_SWITCH,bundle);
                }else{
                    bundle.putBoolean("345",false);
                    ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean(""+(ZenrivoKidsApplication.getApp().getChildInfo().getId()+345),false).apply();
                    EventManager.getInstance().post(Config.Event.EVENT_MAIN_LIGHT_SWITCH,bundle);
                }

            }
        });

        sw_step.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!buttonView.isPressed()){
                    return;
                }
                if(isChecked){
                    if(tv_no_connect.getVisibility() == View.VISIBLE){
                        Toast.makeText(getActivity(), R.string.device_do_next_connect,Toast.LENGTH_SHORT).show();
                    }
                    bundle.putBoolean("344",true);
                    ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean(""+(ZenrivoKidsApplication.getApp().getChildInfo().getId()+344),true).apply();
                    EventManager.getInstance().post(Config.Event.EVENT_MAIN_STEP_SWITCH,bundle);
                }else{
                    if(tv_no_connect.getVisibility() == View.VISIBLE){
                        Toast.makeText(getActivity(), getString(R.string.device_do_next_connect),Toast.LENGTH_SHORT).show();
                    }
                    bundle.putBoolean("344",false);
                    ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean(""+(ZenrivoKidsApplication.getApp().getChildInfo().getId()+344),false).apply();
                    EventManager.getInstance().post(Config.Event.EVENT_MAIN_STEP_SWITCH,bundle);
                }
            }
        });
        // Uses the cached user, which onResume refreshed just before this call.
        tv_name.setText(user.getName()+getString(R.string.somebody_zenrivo_glass));
        try {
            // An upload time that is null, the text "null" or empty shows the no-sync message.
            // Otherwise the "xxx" placeholder in the label is replaced with the interval from that
            // time to now.
            if(ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at()!=null &&
                    !ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at().equals("null") &&
                    !ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at().equals("")){
                tv_time.setText(getString(R.string.last_upload_time).replace("xxx",
                        CalendarUtil.getInterval(thirdDateFormat.parse(ZenrivoKidsApplication.getApp().getChildInfo().getLast_upload_at()), Calendar.getInstance().getTime())));
            }else{
                tv_time.setText(getString(R.string.no_data_synchronization));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        myView.findViewById(R.id.iv_back).setOnClickListener(this);
        myView.findViewById(R.id.btn_bottom).setOnClickListener(this);
        // Asks for the battery level; the icon is only updated when EVENT_MAIN_PUT_BATTERY arrives
        // in handleEvent.
        EventManager.getInstance().post(Config.Event.EVENT_MAIN_GET_BATTERY,null);
        // Three states: a device and a connection give the sync label, a device without a
        // connection gives the connect label, and no device gives the red bind label with both
        // switches disabled. onClick chooses its action from this label.
        if(ZenrivoKidsApplication.getApp().getChildInfo().isHas_device()){
            if(connectType){
                tv_battery .setVisibility(View.GONE);
                tv_no_connect.setVisibility(View.GONE);
                iv_battery.setVisibility(View.VISIBLE);
                btn_bottom.setText(R.string.outo_source);
                btn_bottom.setBackgroundResource(R.drawable.sharp_main_bar_blue);
            }else{
                btn_bottom.setText(R.string.device_connect);
                tv_battery .setVisibility(View.GONE);
                tv_no_connect.setVisibility(View.VISIBLE);
                iv_battery.setVisibility(View.GONE);
                btn_bottom.setBackground(getResources().getDrawable(R.drawable.sharp_main_bar_blue));
            }
            sw_outside.setEnabled(true);
            sw_step.setEnabled(true);
        }else{
            btn_bottom.setText(R.string.bind_device);
            btn_bottom.setBackground(getResources().getDrawable(R.drawable.sharp_red_new_index));
            sw_outside.setEnabled(false);
            sw_step.setEnabled(false);
        }
    }

    @Override
    public void onClick(View v) {
        // Each case dispatches on the id of the view that was clicked.
        switch (v.getId()) {
            case R.id.iv_error:
                ErrorUseActivity.show(getActivity());
                break;
            case R.id.iv_up_device:
                // The version request is posted only when the not-connected text is hidden.
                if(tv_no_connect.getVisibility() == View.VISIBLE){
                    Toast.makeText(getActivity(),R.string.device_not_connect,Toast.LENGTH_SHORT).show();

                }else{
                    EventManager.getInstance().post(Config.Event.EVENT_DEVICE_VERSION, null);
                }

                break;
            // 手动上传
            case R.id.btn_bottom:
                // The label set by initView or handleEvent decides the action, compared against
                // the strings of the current locale.
                String name = btn_bottom.getText().toString();
                if(name.equals(getString(R.string.outo_source))){
                    // Blocks repeat taps for 2000 ms, using a separate Handler rather than the
                    // field.
                    btn_bottom.setClickable(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btn_bottom.setClickable(true);
                        }
                    },2000);
                    // The progress dialog shows at once and the sync event follows 1000 ms later.
                    // v1 devices get EVENT_MAIN_SYNCHRONIZATION, every other type
                    // EVENT_V2_SYNCHRONIZATION.
                    ModuleDialog.getInstance().show(getActivity(),"",getString(R.string.outo_source_up_now));
                    if(ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v1")){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.getInstance().post(Config.Event.EVENT_MAIN_SYNCHRONIZATION,null);
                            }
                        },1000);
                    }else{
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.getInstance().post(Config.Event.EVENT_V2_SYNCHRONIZATION,null);
                            }
                        },1000);
                    }
                }else if(name.equals(getString(R.string.device_connect))){
                    // When not connected, the dialog's sycn callback shows a retry dialog and
                    // posts EVENT_SYNCHRONIZATION after 1000 ms.
                    GlassDialog dialog = new GlassDialog(getActivity());
                    dialog.setSycnListener(new GlassDialog.SycnListener() {
                        @Override
                        public void sycn() {
                            ModuleDialog.getInstance().show(getActivity(),"",getString(R.string.try_outo_source));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventManager.getInstance().post(Config.Event.EVENT_SYNCHRONIZATION,null);
                                }
                            },1000);
                        }
                    });
                    dialog.show();
                }else if(name.equals(getString(R.string.bind_device))){
                    // No device bound, so the bind screen opens with BOND_FORM_INDEX.
                    ActiveActivity.show(getActivity(),ActiveActivity.BOND_FORM_INDEX);
                }
                break;
            case R.id.btn_connect:
                // A GONE not-connected text is taken to mean the device is connected.
                if(tv_no_connect.getVisibility() == View.GONE){
                    // Re-enabled by the v1 runnable below. On other types it is re-enabled when
                    // EVENT_CHILD_INFORMATION arrives.
                    btn_connect.setEnabled(false);
                    ModuleDialog.getInstance().show(getActivity(),"",getString(R.string.outo_source_up_now));
                    if(ZenrivoKidsApplication.getApp().getChildInfo().getDevice_type().equals("v1")){
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                btn_connect.setEnabled(true);
                                EventManager.getInstance().post(Config.Event.EVENT_MAIN_SYNCHRONIZATION,null);
                            }
                        },1000);
                    }else{
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventManager.getInstance().post(Config.Event.EVENT_V2_SYNCHRONIZATION,null);
                            }
                        },1000);
                    }

                }else{
                    // 显示提示
                    GlassDialog glassDialog = new GlassDialog(getActivity());
                    glassDialog.setSycnListener(new GlassDialog.SycnListener() {
                        @Override
                        public void sycn() {
                            ModuleDialog.getInstance().show(getActivity(),"",getString(R.string.try_outo_source));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    EventManager.getInstance().post(Config.Event.EVENT_SYNCHRONIZATION,null);

                                }
                            },1000);
                        }
                    });
                    glassDialog.show();
                }
                break;
            case R.id.tv_current_data:
                // Replaces the content of fl_main with the current evaluation. The back stack
                // entry "glass" lets a back press return to this screen.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                HealthEvaluateFragment healthEvaluateFragment = new HealthEvaluateFragment();
                healthEvaluateFragment.setFragmentType(HealthEvaluateFragment.EVALUATION_CURRENT);
                fragmentTransaction.replace(R.id.fl_main, healthEvaluateFragment, "healthEvaluate");
                fragmentTransaction.addToBackStack("glass");
                fragmentTransaction.commit();
                break;
            case R.id.iv_back:
                // Tells other handlers that the app is returning to the index, then pops this
                // fragment.
                EventManager.getInstance().post(Config.Event.EVENT_BACK_TO_INDEX,null);
                getFragmentManager().popBackStack();
                break;
            case R.id.iv_tx_glass:

                // Stored at once, so the hint will not be shown again on later initView calls.
                ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("tx_glass",false).apply();
                tx_show++;
                if(tx_show==2){
                    iv_tx_glass.setImageResource(R.drawable.tx_equip_second);
                }else{
                    iv_tx_glass.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Assigned in initView, which also chooses its image by language.
     */
    ImageView iv_up_device;

    @Override
    public boolean handleEvent(int msgId, Bundle bundle) {
        switch (msgId){
            // The level comes from the "battery" preference rather than from the bundle. Bounds
            // are exclusive: 80 gives full, 75 gives more, 50 gives half, 25 gives low. It also
            // switches the screen to its connected look but leaves connectType unchanged.
            case Config.Event.EVENT_MAIN_PUT_BATTERY:
                tv_battery.setVisibility(View.GONE);
                iv_battery.setVisibility(View.VISIBLE);
                String battery =  ZenrivoKidsApplication.getSharedPreferences().getString("battery","");
                int i = Integer.valueOf(battery);
                iv_battery.setImageResource(i > 75?R.drawable.ic_battery_full:
                        (i > 50?R.drawable.ic_battery_more:
                                (i > 25?R.drawable.ic_battery_half:R.drawable.ic_battery_low)));
                tv_no_connect.setVisibility(View.GONE);
                btn_bottom.setText(R.string.outo_source);
                btn_bottom.setBackgroundResource(R.drawable.sharp_main_bar_blue);
                break;
            case Config.Event.EVENT_BLE_CONNECTED:
                // Setting connectType here lets a later EVENT_BLE_DEVICE or initView show the
                // firmware version.
                connectType = true;
                tv_battery .setVisibility(View.GONE);
                tv_no_connect.setVisibility(View.GONE);
                iv_battery.setVisibility(View.VISIBLE);
                btn_bottom.setText(R.string.outo_source);
                btn_bottom.setBackgroundResource(R.drawable.sharp_main_bar_blue);
                break;
            case Config.Event.EVENT_BLE_DISCONNECTED:
                connectType = false;
                // The label goes back to having no number, clearing the version shown while
                // connected.
                tv_version_device.setText(R.string.glasss_version_colon);
                tv_battery.setVisibility(View.GONE);
                tv_no_connect.setVisibility(View.VISIBLE);
                iv_battery.setVisibility(View.GONE);
                btn_bottom.setText(R.string.device_connect);
                btn_bottom.setBackgroundResource(R.drawable.sharp_main_bar_blue);
                break;
            case Config.Event.EVENT_BLE_DEVICE:
                // Reads the value again from preferences, so this event should follow whatever
                // stores "gujian".
                int gujian = ZenrivoKidsApplication.getSharedPreferences().getInt("gujian", 0);
                if(connectType){
                    if(gujian==0){
                        tv_version_device.setText(R.string.unkonw_device);
                    }else{
                        tv_version_device.setText(getString(R.string.glasss_version_colon_one)+gujian);
                    }
                }
                break;
            case Config.Event.EVENT_CHILD_INFORMATION:
                // Re-enables btn_connect, which non-v1 sync taps disabled, then calls onResume to
                // rebuild the screen from the refreshed child info.
                btn_connect.setEnabled(true);
                onResume();
                break;
        }
        // Returns true for every msgId, including those no case handles.
        return true;
    }

    private View.OnKeyListener backListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts on key down only, so one press posts EVENT_BACK_TO_INDEX and pops once.
            if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK){
                EventManager.getInstance().post(Config.Event.EVENT_BACK_TO_INDEX,null);
                getFragmentManager().popBackStack();
                return true;
            }
            // Other keys return false so they continue to other handlers.
            return false;
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always consuming means the root view keeps the whole gesture.
        return true;
    }
}
