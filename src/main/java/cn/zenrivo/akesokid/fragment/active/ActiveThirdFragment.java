/*
 * Scans for Bluetooth LE devices and binds the one the user taps to a child account, as the third
 * page of the activation flow. onCreate loads the children list and picks the user to bind from
 * the host intent. onResume asks for Bluetooth to be turned on and starts a 20-second scan. The
 * scan callback feeds matching devices into SearchListAdapter, which keeps them sorted by signal
 * strength. A tap either moves straight on, when the device is already that user's latest one, or
 * posts a bond request whose success sets the current child and opens ActiveFourthFragment.
 * Leaving through onPause or skip stops the scan.
 */
package cn.zenrivo.akesokid.fragment.active;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.ActiveActivity;
import cn.zenrivo.akesokid.constant.ModuleDialog;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.thread.PostBond;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActiveThirdFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {

    BluetoothAdapter mBluetoothAdapter;//定义蓝牙
    /**
     * True between startLeScan and the matching stop. The bond paths check it so they stop the
     * scan only while one is running.
     */
    private boolean mScanning = false;
    private static final int REQUEST_ENABLE_BT = 1;//打开蓝牙的请求码
    /**
     * In milliseconds: 20000 gives a 20-second scan before the delayed stop posted by scanLeDevice
     * runs.
     */
    private static final long SCAN_PERIOD = 20000;//设置搜索的最长时间
    /**
     * Carries only the delayed scan stop, so scanLeDevice can clear it with
     * removeCallbacksAndMessages without touching the refresh countdown, which posts to Handlers
     * of its own.
     */
    Handler mHandler = new Handler();
    SearchListAdapter mSearchListAdapter;
    //fragment
    ActiveFourthFragment activeFourthFragment;
    FragmentManager fm;
    FragmentTransaction ft;
    //其他
    View myView;
    ListView lv_ble_device;
    TextView tv_refresh;
    /**
     * Children of the signed-in user, set to an empty array when missing. getView reads it to mark
     * devices already bound to a child.
     */
    JSONArray arrayChild;
    /**
     * The account that the tapped device is bound to, chosen in onCreate from the intent type. It
     * is null when no case fills it.
     */
    User user;
    JSONObject object;
    /**
     * Seconds left on the refresh countdown. It counts 20 down to 0 and is set back to 20 when the
     * countdown ends.
     */
    int refreshNum = 20;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            arrayChild = ZenrivoKidsApplication.getApp().getUserInfo().getChildren();
            // A missing or empty list becomes a fresh empty array, so getView's loop simply finds
            // no match.
            if (arrayChild == null || arrayChild.length() == 0) {
                arrayChild = new JSONArray();
            }
            super.onCreate(savedInstanceState);
            // This check only warns; the code goes on to fetch the adapter either way.
            if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                Toast.makeText(getActivity(), "ble_not_supported", Toast.LENGTH_SHORT).show();
            }
            final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
            mBluetoothAdapter = bluetoothManager.getAdapter();
            // Without an adapter, onCreate returns before choosing a user. scanLeDevice and
            // onResume then skip all Bluetooth work because they test mBluetoothAdapter for null.
            if (mBluetoothAdapter == null) {
                Toast.makeText(getActivity(), "error_bluetooth_not_supported", Toast.LENGTH_SHORT).show();
                return;
            }
            // The intent type picks the user to bind. BOND_FORM_START reads data.user from the
            // "object" extra, BOND_FORM_CHILD reads its top-level user, and BOND_FORM_INDEX takes
            // the current child. Any other type, or a missing extra, leaves user null.
            switch (getActivity().getIntent().getIntExtra("type", 0)) {
                case ActiveActivity.BOND_FORM_START:
                    String objectStr = getActivity().getIntent().getStringExtra("object");
                    if (objectStr!=null){
                        Log.e("objectStr",objectStr);
                        object = new JSONObject(objectStr);
                        user = User.fromJsonToUser(object.optJSONObject("data").optJSONObject("user"));
                    }
                    break;
                case ActiveActivity.BOND_FORM_CHILD:
                    String objectStr1 = getActivity().getIntent().getStringExtra("object");
                    if (objectStr1!=null){
                        Log.e("objectStr1",objectStr1);
                        object = new JSONObject(objectStr1);
                        user = User.fromJsonToUser(object.optJSONObject("user"));
                    }
                    break;
                case ActiveActivity.BOND_FORM_INDEX:
                    user = ZenrivoKidsApplication.getApp().getChildInfo();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_active_third, null);
        myView.setOnTouchListener(this);
        initView();
        return myView;
    }

    private void initView() {
        fm = getFragmentManager();
        myView.findViewById(R.id.tv_skip).setOnClickListener(this);
        myView.findViewById(R.id.tv_refresh).setOnClickListener(this);
        // tv_refresh is kept for the countdown, which changes its text and whether it can be
        // clicked.
        tv_refresh = myView.findViewById(R.id.tv_refresh);
        lv_ble_device = myView.findViewById(R.id.lv_ble_device);
        lv_ble_device.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions match mLeDevices because the adapter serves the list in its sorted
                // order.
                final BluetoothDevice device = mSearchListAdapter.getDevice(position).device;
                if (device == null) return;
                // The chosen name and address are saved to the "test" preferences before binding
                // starts, so they are stored even if the bond fails.
                SharedPreferences sp = getActivity().getSharedPreferences("test", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sp.edit();
                editor.putString("device_name", device.getName());
                editor.putString("address", device.getAddress());
                editor.apply();
                //激活设备
                ModuleDialog.getInstance().show(getActivity(), "", getString(R.string.bonding_devices));//显示匹配设备的dialog
                try {
                    // A device already recorded as this user's latest one needs no new bond: the
                    // scan stops and the flow moves on at once.
                    if (user.getHas_device() && device.getAddress().equals(user.getLatest_device_mac())) {
                        if (mScanning) {
                            mBluetoothAdapter.stopLeScan(mLeScanCallback);//如果处于扫描状态，则停止扫描
                            mScanning = false;
                        }
                        ModuleDialog.getInstance().dismiss();
                        goNext();
                    } else {
                        // The version comes from the name prefix, checked in this order, with "v1"
                        // as the default. For example, "iGlas2…" gives "v2.2", "iGlass…" gives
                        // "v2", and "zenrivo…" falls through to "v1". "Note" is matched
                        // case-sensitively, so "note2s…" reaches its own branch.
                        String versionSns = "v1";
                        if (device.getName().substring(0, 4).equals("Note")) {
                            versionSns = "v3";
                        } else if (device.getName().substring(0, 6).equals("iGlass")) {
                            versionSns = "v2";
                        } else if (device.getName().substring(0, 6).equals("iGlas2")) {
                            versionSns = "v2.2";
                        } else if (device.getName().substring(0, 6).equals("note2s")) {
                            versionSns = "v2s";
                        } else if (device.getName().substring(0, 6).equals("note2m")) {
                            versionSns = "v2m";
                        }
                        // Binds the device's MAC address, with the derived version, to the user's
                        // id. Success needs both code and status to be 200; anything else closes
                        // the dialog and shows the server's msg.
                        new PostBond(ZenrivoKidsApplication.getToken(), device.getAddress(), versionSns, user.getId()) {//绑定该设备
                            @Override
                            protected void onPostExecute(JSONObject json) {
                                super.onPostExecute(json);
                                if (json.optInt("code") == 200 && json.optInt("status") == 200) {
                                    if (mScanning) {
                                        mBluetoothAdapter.stopLeScan(mLeScanCallback);//如果处于扫描状态，则停止扫描
                                        mScanning = false;
                                    }
                                    // The bound user becomes the current child, and its id is then
                                    // read back from the application and saved as last_child_id.
                                    ZenrivoKidsApplication.getApp().setChild(user);//更新当前宝宝
                                    ZenrivoKidsApplication.getSharedPreferences().edit().putInt("last_child_id", ZenrivoKidsApplication.getApp().getChildInfo().getId()).apply();//记录当前宝宝
                                    ModuleDialog.getInstance().dismiss();//移除dialog
                                    goNext();
                                } else {//绑定异常
                                    ModuleDialog.getInstance().dismiss();//移除dialog
                                    Toast.makeText(getActivity(), json.optString("msg"), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }.execute();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The request to enable Bluetooth is made on every resume while it is off. The scan below
        // starts anyway, before the user answers.
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        }
        // The adapter is created once and reused, so devices found before a pause stay listed when
        // the page comes back.
        if (mSearchListAdapter == null) {
            mSearchListAdapter = new SearchListAdapter(new ArrayList<DeviceType>(), getActivity());
        }
        lv_ble_device.setAdapter(mSearchListAdapter);
        // Each resume restarts the 20-second scan window.
        scanLeDevice(true);
        myView.findViewById(R.id.tv_refresh).setClickable(true);
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            try {
                // The list is changed only on the UI thread, which the adapter and
                // notifyDataSetChanged need.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (device.getName() != null) {
                            Log.e("deviceName", device.getName());
                        }
                        // Only names longer than 5 characters are listed. They must start with
                        // "zenrivo" in any case, "iGlas", "Note" or "note". "ZENRIVO-1" passes; "Note"
                        // alone fails on length.
                        if (device.getName() != null && (device.getName().length() > 5) && (device.getName().toLowerCase().startsWith("zenrivo") || device.getName().substring(0, 5).equals("iGlas") || device.getName().substring(0, 4).equals("Note") || device.getName().substring(0, 4).equals("note"))) {
                            // The same device is reported many times during a scan, and addDevice
                            // collapses the repeats by address.
                            DeviceType dt = new DeviceType(device, rssi);
                            mSearchListAdapter.addDevice(dt);
                            mSearchListAdapter.notifyDataSetChanged();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 开启下个页面
     */
    private void goNext() {
        activeFourthFragment = new ActiveFourthFragment();
        ft = fm.beginTransaction();
        ft.replace(R.id.fl_active, activeFourthFragment, "active_fourth");
        // The back-stack entry lets Back from the last page return to this scan page.
        ft.addToBackStack("active_third");
        ft.commit();
    }

    /**
     * Pairs a found device with its last signal strength (RSSI, in dBm). Equality is by MAC
     * address only.
     */
    private class DeviceType {
        BluetoothDevice device;
        int rssi;

        public BluetoothDevice getDevice() {
            return device;
        }

        public void setDevice(BluetoothDevice device) {
            this.device = device;
        }

        public int getRssi() {
            return rssi;
        }

        public void setRssi(int rssi) {
            this.rssi = rssi;
        }

        public DeviceType(BluetoothDevice device, int rssi) {
            this.device = device;
            this.rssi = rssi;
        }

        public DeviceType() {
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof DeviceType)) {
                return false;
            }
            DeviceType dt = (DeviceType) obj;
            if (this.device.getAddress().equals(dt.device.getAddress())) {
                dt.setRssi(this.getRssi());
            }
            return this.device.getAddress().equals(dt.device.getAddress());
        }
    }

    /**
     * Backs the device list, which is ordered strongest signal first after every addDevice.
     */
    private class SearchListAdapter extends BaseAdapter {
        private ArrayList<DeviceType> mLeDevices;
        private Context context;

        public SearchListAdapter(ArrayList<DeviceType> list, Context context) {
            super();
            mLeDevices = list;
            this.context = context;
        }

        public void addDevice(DeviceType device) {
            // Example: A is listed at -80 and a new sighting of A arrives at -60. contains finds A
            // and sets its rssi to -60, nothing is added, and the sort moves A ahead of any weaker
            // device.
            if (!mLeDevices.contains(device)) {
                mLeDevices.add(device);
            }
            Collections.sort(mLeDevices, new SortComparator());//排序
        }

        public DeviceType getDevice(int position) {
            return mLeDevices.get(position);
        }

        public void clearDevice() {
            mLeDevices.clear();
        }

        @Override
        public int getCount() {
            return mLeDevices.size();
        }

        @Override
        public Object getItem(int i) {
            return mLeDevices.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the id, so ids change when a sort reorders rows.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            // Rows are inflated once and recycled. ViewHolder keeps the three child views so they
            // need no new lookups.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.item_list_device, null);
                viewHolder = new ViewHolder();
                viewHolder.deviceAddress = (TextView) view.findViewById(R.id.device_address);
                viewHolder.deviceName = (TextView) view.findViewById(R.id.device_name);
                viewHolder.wifiImage = (ImageView) view.findViewById(R.id.iv_wifi);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            DeviceType dt = mLeDevices.get(i);
            String deviceName = dt.device.getName();
            BluetoothDevice device = dt.getDevice();
            // Signal icon bands by RSSI: below -90 one bar, below -70 two, below -50 three,
            // otherwise four. For example, -75 falls in the -70 band and shows wifi_two, while -50
            // itself shows wifi_four.
            if (dt.rssi < -90) {
                viewHolder.wifiImage.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_one));
            } else if (dt.rssi < -70) {
                viewHolder.wifiImage.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_two));
            } else if (dt.rssi < -50) {
                viewHolder.wifiImage.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_three));
            } else {
                viewHolder.wifiImage.setImageDrawable(context.getResources().getDrawable(R.drawable.wifi_four));
            }
            if (deviceName != null && deviceName.length() > 0) {
                viewHolder.deviceName.setText(deviceName);
            } else {
                viewHolder.deviceName.setText(getString(R.string.unknown_devices));
            }

            // Adds the child's name when a child with a device has this latest MAC. The plain
            // address is set only on the last pass without a match. Example with two children
            // where the second is bound to this device: pass 0 sets nothing, and pass 1 labels the
            // row with that child's name.
            if (arrayChild == null || arrayChild.length() == 0) {
                viewHolder.deviceAddress.setText(device.getAddress());
            } else {
                for (int j = 0; j < arrayChild.length(); j++) {
                    User user = User.fromJsonToUser(arrayChild.optJSONObject(j).optJSONObject("user"));
                    if (user.getHas_device() && (user.getLatest_device_mac().equals(device.getAddress()))) {
                        viewHolder.deviceAddress.setText(device.getAddress() + "( " + getString(R.string.already_bond) + user.getName() + " )");
                        break;
                    } else if (j == arrayChild.length() - 1) {
                        viewHolder.deviceAddress.setText(device.getAddress());
                    }
                }
            }

            return view;
        }
    }

    /**
     * Sorts by RSSI descending, so -50 comes before -80. Equal values compare as 0, and
     * Collections.sort keeps such ties in their current order.
     */
    private class SortComparator implements Comparator<DeviceType> {

        @Override
        public int compare(DeviceType lhs, DeviceType rhs) {
            if (lhs.getRssi() == rhs.getRssi()) {
                return 0;
            }
            if (lhs.getRssi() > rhs.getRssi()) {
                return -1;//按信号强度从大到小排序
            }
            return 1;
        }
    }

    static class ViewHolder {
        TextView deviceName;
        TextView deviceAddress;
        ImageView wifiImage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_skip://跳过
                NewIndexActivity.show(getActivity());
                // The scan is stopped before finish so the callback no longer feeds this page.
                scanLeDevice(false);
                getActivity().finish();
                break;
            case R.id.tv_refresh://刷新
                // scanLeDevice clears any pending stop first, so refreshing in the middle of a
                // scan gives a full new 20 seconds.
                try {
                    scanLeDevice(true);//打开扫描功能
                    tv_refresh.setClickable(false);
                    // The first tick comes after one second and shows "20s". Each tick then shows
                    // one less, down to "1s". The tick after that, about 21 seconds in, restores
                    // the label and makes the button clickable again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (refreshNum > 0) {
                                    tv_refresh.setText(refreshNum+"s");
                                    refreshNum--;
                                    new Handler().postDelayed(this, 1000);
                                } else {
                                    refreshNum = 20;
                                    tv_refresh.setText(getString(R.string.refresh_list));
                                    tv_refresh.setClickable(true);
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopping on pause keeps scan results from arriving while the page is hidden; onResume
        // starts a fresh scan.
        scanLeDevice(false);
    }

    private void scanLeDevice(final boolean enable) {
        if (mBluetoothAdapter == null) return;
        // Clearing pending messages cancels an earlier stop, so a new scan always gets the full
        // SCAN_PERIOD and disabling leaves no stop queued.
        mHandler.removeCallbacksAndMessages(null);
        if (enable) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);//过了20秒，停止扫描
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);//打开扫描
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);//停止扫描
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

}
