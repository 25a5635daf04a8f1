// Part of the BluetoothKit stand-in (BluetoothKit is served by no registry reachable here): the
// BLE device BluetoothClient talks to instead of a radio. A run or a test adds devices and sets
// what they advertise (address, name, scan record), their GATT services and characteristics, what
// a read returns and what happens after a write; it reads back what the app wrote and pushes
// notification bytes to subscribed characteristics. The host's Android LE scan hears the devices
// too (AppTestCase). It knows no device protocol: every reply is what the run or test sets. Use it
// on the main thread.
package com.inuker.bluetooth.library;

import android.os.Handler;
import android.os.Looper;

import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SimulatedDevice {

    /**
     * Called on the main thread after the app wrote to a characteristic (and got its response);
     * it may reply, e.g. with {@link #push}.
     */
    public interface WriteListener {
        void onWrite(SimulatedDevice device, UUID service, UUID character, byte[] value);
    }

    private static final List<SimulatedDevice> devices = new ArrayList<>();

    private final String address;
    private String name = "";
    private byte[] scanRecord = new byte[0];
    private final Map<UUID, List<UUID>> services = new LinkedHashMap<>();
    private final Map<String, byte[]> readValues = new HashMap<>();
    private final Map<String, List<byte[]>> written = new HashMap<>();
    private final Map<String, BleNotifyResponse> subscribed = new HashMap<>();
    private WriteListener writeListener;
    private boolean connected;

    private SimulatedDevice(String address) {
        this.address = address;
    }

    /** Adds a device that advertises from now on (replacing one with the same address). */
    public static SimulatedDevice add(String address) {
        devices.remove(get(address));
        SimulatedDevice device = new SimulatedDevice(address);
        devices.add(device);
        return device;
    }

    /** Removes every device (e.g. between tests). */
    public static void clear() {
        devices.clear();
    }

    public static SimulatedDevice get(String address) {
        for (SimulatedDevice device : devices) {
            if (device.address.equals(address)) {
                return device;
            }
        }
        return null;
    }

    public static List<SimulatedDevice> all() {
        return new ArrayList<>(devices);
    }

    public String getAddress() {
        return address;
    }

    public SimulatedDevice setName(String name) {
        this.name = name;
        return this;
    }

    public SimulatedDevice setScanRecord(byte[] scanRecord) {
        this.scanRecord = scanRecord;
        return this;
    }

    /** Adds a GATT service with the given characteristics. */
    public SimulatedDevice addService(UUID service, UUID... characters) {
        services.put(service, new ArrayList<>(Arrays.asList(characters)));
        return this;
    }

    /** Sets what a read of the characteristic returns (an empty array until set). */
    public SimulatedDevice setReadValue(UUID service, UUID character, byte[] value) {
        readValues.put(key(service, character), value);
        return this;
    }

    public SimulatedDevice setWriteListener(WriteListener writeListener) {
        this.writeListener = writeListener;
        return this;
    }

    /** Every value the app wrote to the characteristic, oldest first. */
    public List<byte[]> getWritten(UUID service, UUID character) {
        List<byte[]> values = written.get(key(service, character));
        return values == null ? new ArrayList<byte[]>() : new ArrayList<>(values);
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isSubscribed(UUID service, UUID character) {
        return subscribed.containsKey(key(service, character));
    }

    /**
     * Sends notification bytes from the characteristic; the app gets them on the main thread if it
     * subscribed to it (notify or indicate) while connected.
     */
    public void push(final UUID service, final UUID character, final byte[] value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                BleNotifyResponse response = subscribed.get(key(service, character));
                if (connected && response != null) {
                    response.onNotify(service, character, value);
                }
            }
        });
    }

    public SearchResult toSearchResult() {
        return new SearchResult(address, name, scanRecord);
    }

    BleGattProfile profile() {
        List<BleGattService> list = new ArrayList<>();
        for (Map.Entry<UUID, List<UUID>> entry : services.entrySet()) {
            List<BleGattCharacter> characters = new ArrayList<>();
            for (UUID character : entry.getValue()) {
                characters.add(new BleGattCharacter(character));
            }
            list.add(new BleGattService(entry.getKey(), characters));
        }
        return new BleGattProfile(list);
    }

    boolean has(UUID service, UUID character) {
        List<UUID> characters = services.get(service);
        return characters != null && characters.contains(character);
    }

    void setConnected(boolean connected) {
        this.connected = connected;
        if (!connected) {
            subscribed.clear();
        }
    }

    void subscribe(UUID service, UUID character, BleNotifyResponse response) {
        subscribed.put(key(service, character), response);
    }

    byte[] read(UUID service, UUID character) {
        byte[] value = readValues.get(key(service, character));
        return value == null ? new byte[0] : value;
    }

    void write(UUID service, UUID character, byte[] value) {
        String key = key(service, character);
        if (!written.containsKey(key)) {
            written.put(key, new ArrayList<byte[]>());
        }
        written.get(key).add(value.clone());
    }

    void afterWrite(UUID service, UUID character, byte[] value) {
        if (writeListener != null) {
            writeListener.onWrite(this, service, character, value);
        }
    }

    private static String key(UUID service, UUID character) {
        return service + "/" + character;
    }
}
