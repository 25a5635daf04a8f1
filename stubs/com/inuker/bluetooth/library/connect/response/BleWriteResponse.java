// Stand-in for BluetoothKit's BleWriteResponse: BluetoothKit is served by no registry reachable
// here, and the app runs against a simulated device (SimulatedDevice), not a radio.
package com.inuker.bluetooth.library.connect.response;

public interface BleWriteResponse {
    void onResponse(int code);
}
