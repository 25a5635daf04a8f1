// Stand-in for BluetoothKit's BluetoothClient: BluetoothKit is served by no registry reachable
// here, and there is no BLE radio to drive. It talks to the SimulatedDevice list instead: a search
// reports the devices set at its start, then stops after the request's duration (or is cancelled
// by stopSearch); connect succeeds only to a set address and reports its GATT profile; notify,
// indicate, read and write work on the device's characteristics while connected. Status codes:
// 0 success, -1 failure; connect status 16 connected, 32 disconnected. Every answer arrives on the
// main thread. The radio counts as always on, so the state and bond listeners are never called.
package com.inuker.bluetooth.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleReadResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.receiver.listener.BluetoothBondListener;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.response.SearchResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Most operations run as tasks posted to a main-looper Handler, so even a missing device is
 * answered later, not during the call. The search field holds the one live search: a new search or
 * stopSearch clears it, drops its pending stop and posts onSearchCanceled, and both the device
 * loop and the delayed stop check identity, so a replaced search reports nothing more. Status
 * listeners are kept per address, each at most once, and are told only when connect or disconnect
 * actually changes a device's state.
 */
public class BluetoothClient {

    private static final int SUCCESS = 0;
    private static final int FAILURE = -1;
    private static final int STATUS_CONNECTED = 16;
    private static final int STATUS_DISCONNECTED = 32;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, List<BleConnectStatusListener>> statusListeners = new HashMap<>();
    private Search search;

    public BluetoothClient(Context context) {
        this.context = context;
    }

    /** A running search: reports onSearchStopped when run at the end of its duration. */
    private class Search implements Runnable {
        final SearchResponse response;

        Search(SearchResponse response) {
            this.response = response;
        }

        @Override
        public void run() {
            if (search == this) {
                search = null;
                response.onSearchStopped();
            }
        }
    }

    public void search(final SearchRequest request, final SearchResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                cancelSearch();
                Search current = new Search(response);
                search = current;
                response.onSearchStarted();
                for (SimulatedDevice device : SimulatedDevice.all()) {
                    if (search != current) {
                        return;
                    }
                    response.onDeviceFounded(device.toSearchResult());
                }
                if (search == current) {
                    handler.postDelayed(current, request.getDuration());
                }
            }
        });
    }

    public void stopSearch() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cancelSearch();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    cancelSearch();
                }
            });
        }
    }

    private void cancelSearch() {
        final Search current = search;
        if (current != null) {
            search = null;
            handler.removeCallbacks(current);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    current.response.onSearchCanceled();
                }
            });
        }
    }

    public void connect(String mac, BleConnectResponse response) {
        connect(mac, null, response);
    }

    /**
     * The options are ignored here, unlike BluetoothKit, which uses their retry counts and
     * timeouts for the connection and service discovery.
     */
    public void connect(final String mac, BleConnectOptions options, final BleConnectResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SimulatedDevice device = SimulatedDevice.get(mac);
                if (device == null) {
                    response.onResponse(FAILURE, null);
                    return;
                }
                if (!device.isConnected()) {
                    device.setConnected(true);
                    reportStatus(mac, STATUS_CONNECTED);
                }
                response.onResponse(SUCCESS, device.profile());
            }
        });
    }

    public void disconnect(final String mac) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SimulatedDevice device = SimulatedDevice.get(mac);
                if (device != null && device.isConnected()) {
                    device.setConnected(false);
                    reportStatus(mac, STATUS_DISCONNECTED);
                }
            }
        });
    }

    public int getConnectStatus(String mac) {
        SimulatedDevice device = SimulatedDevice.get(mac);
        return device != null && device.isConnected() ? STATUS_CONNECTED : STATUS_DISCONNECTED;
    }

    public void registerConnectStatusListener(String mac, BleConnectStatusListener listener) {
        if (!statusListeners.containsKey(mac)) {
            statusListeners.put(mac, new ArrayList<BleConnectStatusListener>());
        }
        if (!statusListeners.get(mac).contains(listener)) {
            statusListeners.get(mac).add(listener);
        }
    }

    private void reportStatus(String mac, int status) {
        List<BleConnectStatusListener> listeners = statusListeners.get(mac);
        if (listeners != null) {
            for (BleConnectStatusListener listener : new ArrayList<>(listeners)) {
                listener.onConnectStatusChanged(mac, status);
            }
        }
    }

    public void notify(String mac, UUID service, UUID character, BleNotifyResponse response) {
        subscribe(mac, service, character, response);
    }

    public void indicate(String mac, UUID service, UUID character, BleNotifyResponse response) {
        subscribe(mac, service, character, response);
    }

    private void subscribe(final String mac, final UUID service, final UUID character, final BleNotifyResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SimulatedDevice device = connectedDevice(mac, service, character);
                if (device == null) {
                    response.onResponse(FAILURE);
                    return;
                }
                device.subscribe(service, character, response);
                response.onResponse(SUCCESS);
            }
        });
    }

    public void read(final String mac, final UUID service, final UUID character, final BleReadResponse response) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                SimulatedDevice device = connectedDevice(mac, service, character);
                if (device == null) {
                    response.onResponse(FAILURE, null);
                    return;
                }
                response.onResponse(SUCCESS, device.read(service, character));
            }
        });
    }

    public void write(final String mac, final UUID service, final UUID character, final byte[] value,
                      final BleWriteResponse response) {
        final byte[] bytes = value.clone();
        handler.post(new Runnable() {
            @Override
            public void run() {
                SimulatedDevice device = connectedDevice(mac, service, character);
                if (device == null) {
                    response.onResponse(FAILURE);
                    return;
                }
                device.write(service, character, bytes);
                response.onResponse(SUCCESS);
                device.afterWrite(service, character, bytes);
            }
        });
    }

    /** The device at mac if it is connected and has the characteristic, else null. */
    private SimulatedDevice connectedDevice(String mac, UUID service, UUID character) {
        SimulatedDevice device = SimulatedDevice.get(mac);
        return device != null && device.isConnected() && device.has(service, character) ? device : null;
    }

    public boolean isBluetoothOpened() {
        return true;
    }

    /**
     * Does nothing in this stub, unlike BluetoothKit, which asks the Bluetooth adapter to turn on.
     */
    public void openBluetooth() {
    }

    public void registerBluetoothStateListener(BluetoothStateListener listener) {
    }

    public void registerBluetoothBondListener(BluetoothBondListener listener) {
    }

    public void unregisterBluetoothStateListener(BluetoothStateListener listener) {
    }

    public void unregisterBluetoothBondListener(BluetoothBondListener listener) {
    }
}
