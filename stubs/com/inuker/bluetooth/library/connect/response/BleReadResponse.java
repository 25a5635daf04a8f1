// Stand-in for BluetoothKit's BleReadResponse: BluetoothKit is served by no registry reachable
// here, and the app runs against a simulated device (SimulatedDevice), not a radio.
package com.inuker.bluetooth.library.connect.response;

public interface BleReadResponse {
    void onResponse(int code, byte[] data);
}
