// Stand-in for BluetoothKit's BluetoothBondListener: BluetoothKit is served by no registry
// reachable here, and the app runs against a simulated device (SimulatedDevice), not a radio.
package com.inuker.bluetooth.library.receiver.listener;

public interface BluetoothBondListener {
    void onBondStateChanged(String mac, int bondState);
}
