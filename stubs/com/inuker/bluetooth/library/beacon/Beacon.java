// Stand-in for BluetoothKit's Beacon: BluetoothKit is served by no registry reachable here. Splits
// a scan record into its advertising data items (length, type, data) for toString.
package com.inuker.bluetooth.library.beacon;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Beacon {

    private final List<byte[]> items = new ArrayList<>();

    public Beacon(byte[] scanRecord) {
        int i = 0;
        // Each item is one length byte followed by that many bytes (type, then data); a zero
        // length ends the record.
        while (scanRecord != null && i < scanRecord.length) {
            int length = scanRecord[i] & 0xff;
            if (length == 0 || i + length >= scanRecord.length) {
                break;
            }
            items.add(Arrays.copyOfRange(scanRecord, i + 1, i + 1 + length));
            i += length + 1;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (byte[] item : items) {
            sb.append(String.format("length=%d type=0x%02X data=", item.length, item[0] & 0xff));
            for (int j = 1; j < item.length; j++) {
                sb.append(String.format("%02X", item[j] & 0xff));
            }
            sb.append('\n');
        }
        return sb.toString();
    }
}
