// Stand-in for BluetoothKit's BleNotifyResponse: BluetoothKit is served by no registry reachable
// here, and the app runs against a simulated device (SimulatedDevice), not a radio.
package com.inuker.bluetooth.library.connect.response;

import java.util.UUID;

public interface BleNotifyResponse {
    void onNotify(UUID service, UUID character, byte[] value);

    void onResponse(int code);
}
