/*
 * Downloads a firmware zip, switches the band into its update mode over BLE, then flashes the zip
 * with the Nordic DFU service while showing progress. The flow runs onCreate → upBlueSource
 * (download) → gotoBlueUpType (subscribe to indications on the DFU characteristic, then write to
 * it) → findDevice (scan, then start DfuService) → dfuProgressListener, which updates the views
 * and finishes with a result Intent. Both success and failure return RESULT_OK; the "type" extra
 * carries a message. The listener is registered only between onResume and onPause. A failed
 * download brings up a prompt to open the app settings page, and the back icon asks for
 * confirmation before leaving.
 */
package cn.zenrivo.akesokid.newVersion.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.ble.SampleGattAttributes;
import cn.zenrivo.akesokid.constant.OkHttpUtil;
import cn.zenrivo.akesokid.newVersion.ClientManager;

import com.inuker.bluetooth.library.beacon.Beacon;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;

import java.util.UUID;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

/**
 * 蓝牙升级
 * **/
public class UpBlueActivity extends Activity implements View.OnClickListener {

    /**
     * progressBar and tv_percent_dfu are driven only by onProgressChanged; tv_dfuType shows the
     * current stage text set in gotoBlueUpType and onDfuProcessStarted.
     */
    private ProgressBar progressBar;
    private TextView tv_percent_dfu;
    private TextView tv_dfuType;
    private ImageView imageView3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_up_bluetooth);
        findViewById(R.id.iv_back).setOnClickListener(this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        tv_percent_dfu = (TextView) findViewById(R.id.tv_percent_dfu);
        tv_dfuType = (TextView) findViewById(R.id.tv_dfuType);
        imageView3 = (ImageView) findViewById(R.id.imageView3);
        SharedPreferences preferences = ZenrivoKidsApplication.getSharedPreferences();
        // Picks the intro image by stored language: 0 (also the default when the key is missing)
        // gives up_first, 1 gives up_first_hk, and any other value, e.g. 2, gives up_first_en.
        int currentLanguage = preferences.getInt("currentLanguage", 0);
        int scResId = 0;
        if (currentLanguage==0){
            scResId = R.drawable.up_first;

        }else if (currentLanguage==1){
            scResId = R.drawable.up_first_hk;

        }else {
            scResId = R.drawable.up_first_en;
        }
        imageView3.setImageResource(scResId);
        // The download starts on every onCreate, so a recreated activity runs the whole flow again
        // from the start.
        upBlueSource();
    }

    /**
     * Receives events from the DfuService started in findDevice, routed through
     * DfuServiceListenerHelper; most callbacks only log, and only progress, start, completion and
     * error touch the UI or the result.
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListener() {

        @Override
        public void onDeviceConnecting(String deviceAddress) {
            Log.e("download", "onDeviceConnecting");
        }

        @Override
        public void onDeviceConnected(String deviceAddress) {
            Log.e("download", "onDeviceConnected");
        }

        @Override
        public void onDfuProcessStarting(String deviceAddress) {
            Log.e("download", "onDfuProcessStarting");
        }

        @Override
        public void onDfuProcessStarted(String deviceAddress) {
            tv_dfuType.setText("设备更新中。。");
            Log.e("download", "onDfuProcessStarted");
        }

        @Override
        public void onEnablingDfuMode(String deviceAddress) {
            Log.e("download", "onEnablingDfuMode");
        }


        @Override
        public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partTotal) {
            Log.e("download", "onProgressChanged: " + deviceAddress + "百分比" + percent + ",speed " + speed + ",avgSpeed " + avgSpeed + ",currentPart " + currentPart + ",partTotal " + partTotal);
            // The percent goes straight to the bar and the label, e.g. 42 shows "42%".
            progressBar.setProgress(percent);
            tv_percent_dfu.setText(percent + "%");
        }

        @Override
        public void onFirmwareValidating(String deviceAddress) {
            Log.e("download", "onFirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(String deviceAddress) {
            Log.e("download", "onDeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(String deviceAddress) {
            Log.e("download", "onDeviceDisconnected");
        }

        @Override
        public void onDfuCompleted(String deviceAddress) {
            Log.e("download", "升级完成");
            Toast.makeText(UpBlueActivity.this, "即将完成固件升级，请稍等", Toast.LENGTH_SHORT).show();
            // The result is set and the activity finished only after a 5-second sleep on a
            // separate thread, so the toast appears before the screen closes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5 * 1000);
                        Intent intent = new Intent();
                        intent.putExtra("type", "设备升级成功");
                        setResult(RESULT_OK, intent);
                        finish();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

        }

        @Override
        public void onDfuAborted(String deviceAddress) {
            Log.e("download", "onDfuAborted");
        }

        @Override
        public void onError(String deviceAddress, int error, int errorType, String message) {
            Log.e("download", "onError: " + deviceAddress + ",message:" + message);
            // Failure is also reported as RESULT_OK, so the caller can tell it apart from success
            // only by the text in the "type" extra.
            Intent intent = new Intent();
            intent.putExtra("type", "升级失败，请稍侯重新尝试");
            setResult(RESULT_OK, intent);
            finish();
        }
    };

    @Override
    protected void onResume() {
        // Registered before super.onResume and removed after super.onPause, so DFU events emitted
        // while the activity is paused are not received.
        DfuServiceListenerHelper.registerProgressListener(this, dfuProgressListener);
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DfuServiceListenerHelper.unregisterProgressListener(this, dfuProgressListener);
    }

    //下载文件
    private void upBlueSource() {
        // The "file_url" extra is the firmware source; the file is downloaded under "download" and
        // the file name returned on success is used as the DFU zip path.
        String file_url = getIntent().getStringExtra("file_url");
        Log.e("download", file_url);
        OkHttpUtil.get().download(file_url, "download", new OkHttpUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String fileName) {
                Log.e("download", "下载完成" + fileName);
                gotoBlueUpType(fileName);

            }

            @Override
            public void onDownloading(int progress) {
                Log.e("download", "下载" + progress);
            }

            @Override
            public void onDownloadFailed() {
                Log.e("download", "失败");
                // Every download failure is treated as a missing storage permission and leads to
                // the settings prompt.
                showPermissions();
            }
        });
    }

    public static final int WRITEREAD = 666;
    /**
     * Only logs the status code of the write in gotoBlueUpType; the flow continues to findDevice
     * whatever the code is.
     */
    private BleWriteResponse mBleWriteResponse = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
            Log.e("download", "写状态" + code);
        }
    };
    /**
     * Used to enable indications on the DFU characteristic; received values and the subscribe
     * status are ignored.
     */
    private BleNotifyResponse mBleNotifyResponse = new BleNotifyResponse() {
        @Override
        public void onNotify(final UUID service, UUID character, final byte[] value) {
        }

        @Override
        public void onResponse(int code) {
        }
    };

    private void gotoBlueUpType(final String zipPath) {
        // The target is the child's latest device MAC from the app state; this address is used
        // only for the mode-switch commands, not for the DFU itself.
        final String mDeviceAddress = ZenrivoKidsApplication.getApp().getChildInfo().getLatest_device_mac();
        //发送指令到手环
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tv_dfuType.setText("准备升级设备。。");
            }
        });
        Log.e("download", "准备进入DFU");
        // Subscribes to indications on the DFU characteristic before the write below; this call
        // returns without waiting for the subscription to finish.
        ClientManager.getClient().indicate(mDeviceAddress, UUID.fromString(SampleGattAttributes.SERVER_DFU), UUID.fromString(SampleGattAttributes.NOTIFY_WRITE_DFU), mBleNotifyResponse);

        // On a worker thread, sleeps 1 second after the indication request, writes a two-byte
        // command to the same characteristic, then starts the scan without waiting for the write
        // response.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e("download","准备写入dfu状态");
                    Thread.sleep(1000);
                    byte[] reverse = new byte[]{0x01, 0x06,};
                    ClientManager.getClient().write(mDeviceAddress, UUID.fromString(SampleGattAttributes.SERVER_DFU), UUID.fromString(SampleGattAttributes.NOTIFY_WRITE_DFU), reverse, mBleWriteResponse);
                    findDevice(zipPath);
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }).start();
    }

    private void findDevice(final String zipPath) {
        // Scans for BLE devices in up to 3 rounds of 100000 ms each.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(100000, 3).build();

        ClientManager.getClient().search(request, new SearchResponse() {
            @Override
            public void onSearchStarted() {
            }

            @Override
            public void onDeviceFounded(SearchResult device) {
                Beacon beacon = new Beacon(device.scanRecord);
                // Only a device whose name starts with "DfuTarg" starts the update; its own
                // address, not mDeviceAddress, becomes the DFU target, and the scan is stopped
                // first.
                if (device.getName().startsWith("DfuTarg")) {
                    BluetoothLog.v(String.format("download for %s\n%s", device.getAddress(), beacon.toString()));
                    ClientManager.getClient().stopSearch();
                    // init the service
                    final DfuServiceInitiator starter = new DfuServiceInitiator(device.getAddress())
                            .setDeviceName(device.getName())
                            .setKeepBond(true);

                    starter.setUnsafeExperimentalButtonlessServiceInSecureDfuEnabled(true);
                    starter.setZip(zipPath);
                    // On API 26 and above, the DFU service is started without foreground mode and
                    // without a notification.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        starter.setForeground(false);
                        starter.setDisableNotification(true);
                    }

                    // Progress, completion and errors from this service reach dfuProgressListener.
                    starter.start(UpBlueActivity.this, DfuService.class);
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            showBackAlert();
        }
    }

    /**
     * The dialog is not cancelable, so one button must be chosen; the positive button (labeled
     * cancel) only dismisses, while the negative button (labeled confirm) finishes the activity
     * even while an update is running.
     */
    private void showBackAlert() {
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                })
                .setTitle("您确认要退出升级吗?")
                .setMessage("")
                .setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                })
                .setNegativeButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    //显示权限提示
    private void showPermissions() {

        // Prepares a Looper on the calling thread so the dialog can be built and shown there;
        // Looper.loop() at the end then blocks that thread to process its messages.
        Looper.prepare();
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                })
                .setTitle("需要手动开启读写手机存储权限才可升级设备")
                .setMessage("")
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用详情界面，用户打开权限
                        Intent localIntent = new Intent();
                        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // API 9 and above opens the app details settings page for this package;
                        // older versions fall back to the legacy InstalledAppDetails component
                        // with the package name as an extra.
                        if (Build.VERSION.SDK_INT >= 9) {
                            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
                        } else if (Build.VERSION.SDK_INT <= 8) {
                            localIntent.setAction(Intent.ACTION_VIEW);
                            localIntent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
                            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
                        }
                        startActivity(localIntent);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setCancelable(false)
                .show();
        Looper.loop();
    }
}
