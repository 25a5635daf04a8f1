// Stand-in for BluetoothKit's BleConnectResponse: BluetoothKit is served by no registry reachable
// here, and the app runs against a simulated device (SimulatedDevice), not a radio.
package com.inuker.bluetooth.library.connect.response;

import com.inuker.bluetooth.library.model.BleGattProfile;

public interface BleConnectResponse {
    void onResponse(int code, BleGattProfile profile);
}
