// Stand-in for BluetoothKit's BleGattCharacter: BluetoothKit is served by no registry reachable
// here. One characteristic of a simulated device's GATT profile.
package com.inuker.bluetooth.library.model;

import java.util.UUID;

public class BleGattCharacter {

    private final UUID uuid;

    public BleGattCharacter(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
