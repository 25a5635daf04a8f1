// Stand-in for BluetoothKit's BleGattProfile: BluetoothKit is served by no registry reachable here.
// The services a simulated device reports on connect; toString lists them for the log.
package com.inuker.bluetooth.library.model;

import java.util.List;

public class BleGattProfile {

    private final List<BleGattService> services;

    public BleGattProfile(List<BleGattService> services) {
        this.services = services;
    }

    public List<BleGattService> getServices() {
        return services;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (BleGattService service : services) {
            sb.append("Service: ").append(service.getUUID()).append('\n');
            for (BleGattCharacter character : service.getCharacters()) {
                sb.append("  Character: ").append(character.getUuid()).append('\n');
            }
        }
        return sb.toString();
    }
}
