// Stand-in for BluetoothKit's SearchResult: BluetoothKit is served by no registry reachable here.
// One advertisement of a simulated device: its address, name and scan record bytes.
package com.inuker.bluetooth.library.search;

public class SearchResult {

    public byte[] scanRecord;
    private final String address;
    private final String name;

    public SearchResult(String address, String name, byte[] scanRecord) {
        this.address = address;
        this.name = name;
        this.scanRecord = scanRecord;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }
}
