package cn.zenrivo.akesokid.newVersion;

import com.inuker.bluetooth.library.BluetoothClient;

import cn.zenrivo.akesokid.ZenrivoKidsApplication;

/**
 * Holds the one BluetoothClient the app shares, made on first use with the application context.
 */
public class ClientManager {

    private static volatile BluetoothClient mClient;

    public static BluetoothClient getClient() {
        if (mClient == null) {
            synchronized (ClientManager.class) {
                if (mClient == null) {
                    mClient = new BluetoothClient(ZenrivoKidsApplication.getApp());
                }
            }
        }
        return mClient;
    }
}
