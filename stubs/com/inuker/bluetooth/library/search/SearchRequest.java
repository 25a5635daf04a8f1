// Stand-in for BluetoothKit's SearchRequest: BluetoothKit is served by no registry reachable here.
// Holds how long a search runs: each BLE search task adds its duration times its rounds.
package com.inuker.bluetooth.library.search;

public class SearchRequest {

    private long duration;

    public long getDuration() {
        return duration;
    }

    public static class Builder {

        private final SearchRequest request = new SearchRequest();

        public Builder searchBluetoothLeDevice(int duration, int times) {
            request.duration += (long) duration * times;
            return this;
        }

        public SearchRequest build() {
            return request;
        }
    }
}
