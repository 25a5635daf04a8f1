// Stand-in for BluetoothKit's BluetoothStateListener: BluetoothKit is served by no registry
// reachable here, and the app runs against a simulated device (SimulatedDevice), not a radio.
package com.inuker.bluetooth.library.connect.listener;

public interface BluetoothStateListener {
    void onBluetoothStateChanged(boolean openOrClosed);
}
