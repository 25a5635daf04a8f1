package cn.zenrivo.akesokid.ble;

import java.io.Serializable;

/**
 * One value read from or notified by a characteristic: the characteristic's UUID as a lower-case
 * string and the bytes it carried. BluetoothLeNewService sends it as the "uuid" extra of
 * ACTION_DATA_AVAILABLE.
 */
public class UuidValue implements Serializable {

    private String uuid;
    private byte[] data;

    public UuidValue(String uuid, byte[] data) {
        this.uuid = uuid;
        this.data = data;
    }

    public String getUuid() {
        return uuid;
    }

    public byte[] getData() {
        return data;
    }
}
