// Stand-in for BluetoothKit's BluetoothLog: BluetoothKit is served by no registry reachable here.
// Writes to the Android log.
package com.inuker.bluetooth.library.utils;

import android.util.Log;

public class BluetoothLog {

    public static void v(String msg) {
        Log.v("BluetoothLog", msg);
    }
}
