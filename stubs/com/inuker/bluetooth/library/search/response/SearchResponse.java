// Stand-in for BluetoothKit's SearchResponse: BluetoothKit is served by no registry reachable
// here, and the app runs against a simulated device (SimulatedDevice), not a radio.
package com.inuker.bluetooth.library.search.response;

import com.inuker.bluetooth.library.search.SearchResult;

public interface SearchResponse {
    void onSearchStarted();

    void onDeviceFounded(SearchResult device);

    void onSearchStopped();

    void onSearchCanceled();
}
