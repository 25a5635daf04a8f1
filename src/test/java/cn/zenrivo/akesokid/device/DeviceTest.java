/*
 * Tests the app's wearable features end to end against simulated BLE devices and the test server:
 * binding, unbinding, syncing and uploading records, the switches, live sensor readings and
 * firmware updates. Each test first calls logIn, which registers a user and fills the token and
 * childId fields that the server checks and helpers rely on. Next it adds one or more simulated
 * wearables and launches a screen. It then drives the UI, advancing the main looper through
 * runUntil or settle, and checks the views, the server's view of the child, and the frames the app
 * wrote. The battery, firmware, deviceTime and records fields shape how the command-service
 * wearable answers, so a test sets them before the write they should affect. SimulatedDevice.clear
 * runs before and after each test, so no devices carry over between tests.
 */
package cn.zenrivo.akesokid.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import cn.zenrivo.akesokid.AppTestCase;
import cn.zenrivo.akesokid.Model.DeviceData;
import cn.zenrivo.akesokid.Model.Item;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.ActiveActivity;
import cn.zenrivo.akesokid.ble.SampleGattAttributes;
import cn.zenrivo.akesokid.dialog.UpdateInfoDialog;
import cn.zenrivo.akesokid.fragment.GlassFragment;
import cn.zenrivo.akesokid.fragment.HealthEvaluateFragment;
import cn.zenrivo.akesokid.fragment.active.ActiveFourthFragment;
import cn.zenrivo.akesokid.fragment.active.ActiveThirdFragment;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.newVersion.activity.DfuService;
import cn.zenrivo.akesokid.newVersion.activity.ErrorUseActivity;
import cn.zenrivo.akesokid.newVersion.activity.UpBlueActivity;
import cn.zenrivo.akesokid.newVersion.activity.WatchActivity;
import cn.zenrivo.akesokid.newVersion.net.GetWearCode;
import cn.zenrivo.akesokid.newVersion.setting.ChildDetailActivity;
import cn.zenrivo.akesokid.thread.DeleteChild;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.PostBond;

import com.activeandroid.query.Select;
import com.inuker.bluetooth.library.SimulatedDevice;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The wearable over BLE. The wearable is the BluetoothKit stand-in's simulated device;
 * each test sets what it answers to the frames the app writes (the command bytes of
 * NewIndexActivity); the binding screen's Android scan hears the same wearables.
 */
public class DeviceTest extends AppTestCase {

    /**
     * The command service and its write and notify characteristics; written() reads frames from
     * CMD_WRITE, and wearable() pushes its answers on CMD_NOTIFY.
     */
    private static final UUID CMD = UUID.fromString(SampleGattAttributes.SERVER_VALEUE_SERVER);
    private static final UUID CMD_WRITE = UUID.fromString(SampleGattAttributes.WRITE_VALEUE_SERVER);
    private static final UUID CMD_NOTIFY = UUID.fromString(SampleGattAttributes.NOYTIFY_VALEUE_SERVER);
    /**
     * The DFU service uses this one UUID for both the service and its characteristic; any write to
     * it makes the simulated wearable spawn its DFU target.
     */
    private static final UUID DFU = UUID.fromString(SampleGattAttributes.SERVER_DFU);

    /**
     * Set by logIn and read by myChild, the upload checks and the server calls; a test that calls
     * a server helper before logIn has no token.
     */
    private String token;
    private int childId;

    /** What the command-service wearable answers: battery (0x0A), firmware (0x17), clock (0x16), records. */
    private Integer battery;
    /**
     * A null battery or firmware means the wearable stays silent for that query, so the matching
     * view is never updated.
     */
    private Integer firmware;
    /**
     * The device clock in seconds, by default the phone's time when the test object is built; each
     * clock query reads the field at that moment, so a test can move it before connecting.
     */
    private long deviceTime = System.currentTimeMillis() / 1000;
    /**
     * A queue of record frames; each 0x82 request removes and pushes the head, so the frames reach
     * the app in the order they were added.
     */
    private final List<byte[]> records = new ArrayList<>();

    /**
     * Runs before each test, so every test starts with no simulated devices, the needed runtime
     * permissions already granted, and Bluetooth switched on.
     */
    @Before
    public void setUpDevice() {
        SimulatedDevice.clear();
        shadowOf((Application) app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.BLUETOOTH_PRIVILEGED, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Without an enabled adapter the app would not scan or connect, and every connection wait
        // would time out.
        shadowOf(((BluetoothManager) app().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter()).setEnabled(true);
    }

    @After
    public void clearDevice() {
        SimulatedDevice.clear();
    }

    /** Bind from the device page: the scan lists the wearables, a tap binds one, the home screen connects to it. */
    @Test
    public void bindTheWearable() throws Exception {
        // A null mac leaves the child unbound, so the device page offers binding through
        // btn_bottom.
        logIn("13800000016", null, null);
        SimulatedDevice wearable = wearable("C0:16:00:00:00:01", "iGlass-16A");
        // This second wearable must also appear in the scan; pick then waits for exactly two rows.
        wearable("C0:16:00:00:00:02", "Note3-16B");
        NewIndexActivity index = launch(NewIndexActivity.class);
        view(glassPage(index), R.id.btn_bottom).performClick();
        ActiveActivity active = awaitNext(index, ActiveActivity.class);
        click(active, R.id.tv_next);
        // pick returns the row's displayed address, so this checks that the list shows the MAC of
        // the device that was tapped.
        assertEquals("C0:16:00:00:00:01", pick(active, 2, "iGlass-16A"));

        runUntil("the bound page", () -> fragmentIn(active, R.id.fl_active) instanceof ActiveFourthFragment);
        // The child is read back from the server, not from the UI, so these checks prove the bind
        // request reached it.
        JSONObject bound = myChild();
        assertTrue(bound.getBoolean("has_device"));
        assertEquals("C0:16:00:00:00:01", bound.getString("latest_device_mac"));
        // The device_type is v2 here and v3 for the Note3 wearable in unbindAndRebindTheWearable;
        // both are what the test expects the server to store.
        assertEquals("v2", bound.getString("device_type"));

        click(active, R.id.tv_next);
        awaitNext(active, NewIndexActivity.class);
        // After the home screen returns, the connection is only proven once the app has also
        // subscribed to the command notify characteristic.
        runUntil("the connection", wearable::isConnected);
        assertTrue(wearable.isSubscribed(CMD, CMD_NOTIFY));
        assertTrue(active.isFinishing());
    }

    /** The scan lists only the app's wearables; one bound to another child is refused by the server. */
    @Test
    public void bindFindsNothingOrIsRefused() throws Exception {
        logIn("13800000116", null, null);
        // This first account binds the wearable with MAC ending 01:01. The next logIn overwrites
        // token and childId, so the remaining steps act as a second account.
        call(new PostBond(token, "C0:16:00:00:01:01", "v2", childId));
        logIn("13800000216", null, null);
        // Of the three advertisers, pick expects one scanned row, which is the wearable already
        // bound to the other child.
        SimulatedDevice.add("C0:16:00:00:01:02").setName("Note");
        SimulatedDevice.add("C0:16:00:00:01:03").setName("Phone-116");
        SimulatedDevice.add("C0:16:00:00:01:01").setName("ZENRIVO-116");
        ActiveActivity active = launch(ActiveActivity.class, new Intent(app(), ActiveActivity.class).putExtra("type", ActiveActivity.BOND_FORM_INDEX));
        click(active, R.id.tv_next);

        pick(active, 1, "ZENRIVO-116");
        // The toast text is compared through String.valueOf, so a null latest toast simply fails
        // the check and the wait keeps polling.
        runUntil("the refusal", () -> "该设备已被其他孩子绑定".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // After the refusal the screen must stay on the scan step, and the second child must still
        // have no device.
        assertTrue(fragmentIn(active, R.id.fl_active) instanceof ActiveThirdFragment);
        assertFalse(myChild().getBoolean("has_device"));
    }

    /** Unbind on the child's page, the home screen lets the wearable go; bind another from the same page. */
    @Test
    public void unbindAndRebindTheWearable() throws Exception {
        logIn("13800000017", "C0:17:00:00:00:01", "v2");
        SimulatedDevice wearable = wearable("C0:17:00:00:00:01", "iGlass-17A");
        wearable("C0:17:00:00:00:02", "Note3-17B");
        // home waits for the connection to the bound wearable, so the later unbind has a live
        // connection to drop.
        NewIndexActivity index = home(wearable);
        click(index, R.id.ll_person);
        click(index, R.id.ll_child_information);
        ChildDetailActivity detail = next(index, ChildDetailActivity.class);
        assertEquals("C0:17:00:00:00:01", ((TextView) view(detail, R.id.tv_bond_num)).getText().toString());

        click(detail, R.id.tv_bond);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the alert sends the unbind; the detail screen finishes with RESULT_OK once
        // the server has accepted it.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        runUntil("the unbinding", detail::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        assertFalse(myChild().getBoolean("has_device"));
        // The home screen needs time to handle the result before the link is dropped and the
        // stored address and connectType are reset.
        settle(3000);
        assertFalse(wearable.isConnected());
        // The default "?" makes a missing key fail, so this checks that the address was stored as
        // an empty string.
        assertEquals("", prefs().getString("address", "?"));
        assertFalse(prefs().getBoolean("connectType", true));

        // Opening the detail screen a second time gives an unbound child, so tv_bond now leads to
        // the binding screen instead of the unbind dialog.
        click(index, R.id.ll_child_information);
        ChildDetailActivity again = next(index, ChildDetailActivity.class);
        click(again, R.id.tv_bond);
        ActiveActivity active = next(again, ActiveActivity.class);
        click(active, R.id.tv_next);
        pick(active, 2, "Note3-17B");
        runUntil("the bound page", () -> fragmentIn(active, R.id.fl_active) instanceof ActiveFourthFragment);
        assertEquals("C0:17:00:00:00:02", myChild().getString("latest_device_mac"));
        assertEquals("v3", myChild().getString("device_type"));
    }

    /** Sync from the device page; the records go up to the server and the device is cleared. */
    @Test
    public void syncAndUpload() throws Exception {
        logIn("13800000018", "C0:18:00:00:00:01", "v2");
        SimulatedDevice wearable = wearable("C0:18:00:00:00:01", "iGlass-018");
        // Records are timed 600 and 300 seconds before the device clock, so both fall before the
        // clock reading the app takes at sync time.
        long t = deviceTime - 600;
        // record(t, 300, 2, 0x1234, 60, 0x85, 0x03) packs distance 300 as 0x2C plus high bits 1,
        // UV 2 shifted into the high nibble (0x21), lux as 0x34 0x12, and steps 60 as 60/5 = 12.
        byte[] first = record(t, 300, 2, 0x1234, 60, 0x85, 0x03);
        records.add(first);
        records.add(record(t + 300, 310, 0, 150, 0, 0x05, 0x83));
        NewIndexActivity index = home(wearable);
        View glass = glassPage(index);
        // Before syncing, the connected page's main button shows the outo_source label; it is also
        // the sync trigger.
        assertEquals(index.getString(R.string.outo_source), ((TextView) view(glass, R.id.btn_bottom)).getText().toString());

        view(glass, R.id.btn_bottom).performClick();
        runUntil("the upload result", () -> ShadowDialog.getLatestDialog() instanceof UpdateInfoDialog);
        assertEquals(index.getString(R.string.dialog_update_success), dialogText(R.id.tv_update_info));

        JSONObject upload = new JSONObject(server.lastUpload());
        assertEquals(childId, upload.getInt("child_id"));
        // Two 19-byte frames become six records, three per frame; the original_records array keeps
        // the two raw frames.
        assertEquals(2, upload.getJSONArray("original_records").length());
        JSONArray sent = upload.getJSONArray("records");
        assertEquals(6, sent.length());
        // The third record comes from the first frame's last angle pair. y3 0x85 has bit 7 set and
        // low bits 5, which the test expects as y_angle 5 and y_flag front. x3 0x03 is expected as
        // x_flag right.
        JSONObject third = sent.getJSONObject(2);
        assertEquals(0x1234, third.getInt("lux"));
        assertEquals(2, third.getInt("uv"));
        assertEquals(60, third.getInt("step_count"));
        assertEquals("right", third.getString("x_flag"));
        assertEquals(5, third.getInt("y_angle"));
        assertEquals("front", third.getString("y_flag"));
        // The third record is expected 60 seconds before the frame time t, and it alone carries
        // the frame's hex as original; the first record's original is empty.
        assertEquals(NewIndexActivity.getDateStr(new java.util.Date((t - 60) * 1000)), third.getString("recordAt"));
        assertEquals(NewIndexActivity.byte2HexStr(first), third.getString("original"));
        assertEquals("", sent.getJSONObject(0).getString("original"));

        // The clear frame is written only after the server accepts the upload;
        // failedUploadKeepsTheRecords checks that it is absent when the upload fails.
        runUntil("the device to be cleared", () -> written(wearable).contains("84 64 02 15 55 6A"));
        // The last-upload line replaces xxx in last_upload_time, and the test expects it to read
        // as just now once the page refreshes.
        runUntil("the refreshed page", () -> ((TextView) view(glass, R.id.tv_time)).getText().toString()
                .equals(index.getString(R.string.last_upload_time).replace("xxx", "刚刚")));
        assertTrue(myChild().getString("last_upload_at").length() > 0);
    }

    /** V3 frames give two records each, device-clock times move onto the phone clock, old records stay raw. */
    @Test
    public void recordRulesOfV3AndDeviceClock() throws Exception {
        logIn("13800000118", "C0:18:00:00:01:01", "v3");
        SimulatedDevice wearable = wearable("C0:18:00:00:01:01", "Note3-118");
        // The device clock is set to 5000, well behind the phone. The first record at 4400 is 600
        // seconds behind the device clock, so the app has to shift it onto phone time. The second
        // record is far from that clock.
        deviceTime = 5000;
        records.add(record(4400, 0x123, 1, 100, 0, 0x05, 0x21));
        records.add(record(900000000L, 0x123, 1, 100, 0, 0x05, 0x21));
        NewIndexActivity index = home(wearable);
        long before = System.currentTimeMillis() / 1000;
        view(glassPage(index), R.id.btn_bottom).performClick();
        runUntil("the upload", () -> server.lastUpload() != null);

        JSONObject upload = new JSONObject(server.lastUpload());
        // original_time carries the device clock as it was read from the 0x16 answer, before any
        // shift.
        assertEquals(5000, upload.getLong("original_time"));
        assertEquals(2, upload.getJSONArray("original_records").length());
        JSONArray sent = upload.getJSONArray("records");
        assertEquals(2, sent.length());
        assertEquals(1, sent.getJSONObject(1).getInt("real"));
        assertEquals("v3", sent.getJSONObject(1).getString("glass_version"));
        assertEquals(0x21, sent.getJSONObject(1).getInt("eye_distance"));
        long at = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(sent.getJSONObject(1).getString("recordAt")).getTime() / 1000;
        // The expected time is the phone time before the sync, less the record's 600-second lag on
        // the device clock, less 120. The check allows 60 seconds either way because the looper
        // advances in 200 ms steps while waiting.
        long expected = before - 600 - 120;
        assertTrue("recordAt " + at + " for about " + expected, Math.abs(at - expected) < 60);
    }

    /** A server error keeps the records on the device: the failure dialog shows and nothing is cleared. */
    @Test
    public void failedUploadKeepsTheRecords() throws Exception {
        logIn("13800000218", "C0:18:00:00:02:01", "v2");
        SimulatedDevice wearable = wearable("C0:18:00:00:02:01", "iGlass-218");
        // One record 300 seconds old is queued, so a successful sync would clear the device.
        records.add(record(deviceTime - 300, 300, 0, 100, 0, 0x05, 0x05));
        NewIndexActivity index = home(wearable);
        View glass = glassPage(index);
        // The child is deleted on the server after the home screen has connected, so the app still
        // uploads under the stale child id and the server refuses it.
        call(new DeleteChild(token, childId));
        view(glass, R.id.btn_bottom).performClick();
        runUntil("the upload result", () -> ShadowDialog.getLatestDialog() instanceof UpdateInfoDialog);
        assertEquals(index.getString(R.string.dialog_update_failed), dialogText(R.id.tv_update_info));
        settle(2000);
        assertFalse(written(wearable).contains("84 64 02 15 55 6A"));
        // No accepted upload is recorded, and the clear frame is never written, so the record
        // stays on the wearable.
        assertNull(server.lastUpload());
    }

    /** A first-generation (v1) wearable: records stored with their loads, the old one skipped, uploaded through me/upload. */
    @Test
    public void syncFirstGenerationWearable() throws Exception {
        logIn("13800000318", "C0:18:00:00:03:01", "v1");
        SimulatedDevice wearable = firstGeneration("C0:18:00:00:03:01");
        // now is in the time base of the v1 record, which v1Record's comment describes, so the
        // pushed records carry current-looking times.
        long now = System.currentTimeMillis() / 1000 - 946656000L;
        // Each write of a first byte of 1 to ffe2 pushes all three records at once on ffe1. The
        // oldest is about three years back and is expected to be skipped, which leaves the two
        // items checked below.
        wearable.setWriteListener((d, s, c, v) -> {
            if (c.equals(v1("ffe2")) && v[0] == 1) {
                d.push(v1("ffe0"), v1("ffe1"), v1Record(now - 3 * 366 * 86400L, 20, 0, 0x60, 0, 0, 3));
                d.push(v1("ffe0"), v1("ffe1"), v1Record(now - 120, 300, 0, 0x60, 5, 1, 3));
                d.push(v1("ffe0"), v1("ffe1"), v1Record(now - 60, 800, 3, 0x61, 0x14, 2, 3));
            }
        });
        NewIndexActivity index = home(wearable);
        view(glassPage(index), R.id.btn_bottom).performClick();
        runUntil("the upload result", () -> ShadowDialog.getLatestDialog() instanceof UpdateInfoDialog);
        assertEquals(index.getString(R.string.dialog_update_success), dialogText(R.id.tv_update_info));
        // tv_update_abnormal is visible in the success dialog; the test expects the records' loads
        // to have produced an abnormal note.
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.tv_update_abnormal).getVisibility());

        // The records are also stored locally as Item rows for the child. Ordering by Time
        // ascending lines them up with the two pushed records.
        List<Item> items = new Select().from(Item.class).where("UserID = ?", childId).orderBy("Time ASC").execute();
        assertEquals(2, items.size());
        DeviceData first = items.get(0).deviceData, second = items.get(1).deviceData;
        assertTrue(first.indoor);
        assertEquals(0, first.neckLoad);
        assertEquals("normal", first.neck);
        assertFalse(second.indoor);
        assertEquals(1, second.neckLoad);
        assertTrue(second.visionLoad > 0);
        // The second stored record came from head state 0x61 and y angle 0x14 = 20, which the test
        // expects as neck down, yFlag back and yAngle 20.
        assertEquals("down", second.neck);
        assertEquals("back", second.yFlag);
        assertEquals(20, second.yAngle);

        JSONArray sent = new JSONObject(server.lastUpload()).getJSONArray("records");
        assertEquals(2, sent.length());
        assertEquals(800, sent.getJSONObject(1).getInt("lux"));
        // The v1 upload path sends userID as a string of the child id, unlike the v2 path's
        // numeric child_id.
        assertEquals(String.valueOf(childId), sent.getJSONObject(1).getString("userID"));
    }

    /** A v1 upload the server refuses is not marked sent, so the next sync sends the records again. */
    @Test
    public void refusedFirstGenerationUploadIsSentAgain() throws Exception {
        logIn("13800000518", "C0:18:00:00:05:01", "v1");
        SimulatedDevice wearable = firstGeneration("C0:18:00:00:05:01");
        // Both records are pushed again on every ffe2 request, so the second sync can only resend
        // them if the app did not mark them sent after the refusal.
        long now = System.currentTimeMillis() / 1000 - 946656000L;
        wearable.setWriteListener((d, s, c, v) -> {
            if (c.equals(v1("ffe2")) && v[0] == 1) {
                d.push(v1("ffe0"), v1("ffe1"), v1Record(now - 120, 300, 0, 0x60, 5, 0, 2));
                d.push(v1("ffe0"), v1("ffe1"), v1Record(now - 60, 800, 3, 0x61, 0x14, 1, 2));
            }
        });
        NewIndexActivity index = home(wearable);
        View glass = glassPage(index);
        // commit writes the stored token synchronously, so the click that follows already uses the
        // expired one.
        prefs().edit().putString("token", "Bearer expired").commit();
        view(glass, R.id.btn_bottom).performClick();
        runUntil("the refused upload", () -> ShadowDialog.getLatestDialog() instanceof UpdateInfoDialog
                && index.getString(R.string.dialog_update_failed).equals(dialogText(R.id.tv_update_info)));
        assertNull(server.lastUpload());

        // Restoring the real token before the second sync lets the same records go up and reach
        // the server.
        prefs().edit().putString("token", token).commit();
        view(glass, R.id.btn_bottom).performClick();
        runUntil("the records sent again", () -> server.lastUpload() != null);
        assertEquals(300, new JSONObject(server.lastUpload()).getJSONArray("records").getJSONObject(0).getInt("lux"));
    }

    /** The bound wearable is not around: no firmware check, the page offers to reconnect and connects once it advertises. */
    @Test
    public void reconnectWhenTheWearableTurnsUp() throws Exception {
        logIn("13800000418", "C0:18:00:00:04:01", "v2");
        NewIndexActivity index = launch(NewIndexActivity.class);
        // No wearable is advertising, so after the settle the page shows the not-connected state
        // and the connect label.
        settle(1000);
        View glass = glassPage(index);
        assertEquals(View.VISIBLE, view(glass, R.id.tv_no_connect).getVisibility());
        assertEquals(index.getString(R.string.device_connect), ((TextView) view(glass, R.id.btn_bottom)).getText().toString());
        // The firmware button needs a connection; while disconnected it only shows the
        // device_not_connect toast.
        view(glass, R.id.iv_up_device).performClick();
        assertEquals(index.getString(R.string.device_not_connect), ShadowToast.getTextOfLatestToast());

        // The bound MAC starts advertising only now; the connect button opens a dialog whose
        // tv_glass_sycn entry starts the reconnect.
        SimulatedDevice wearable = wearable("C0:18:00:00:04:01", "iGlass-418");
        view(glass, R.id.btn_bottom).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_glass_sycn).performClick();
        runUntil("the connection", wearable::isConnected);
        runUntil("the connected page", () -> ((TextView) view(glass, R.id.btn_bottom)).getText().toString()
                .equals(index.getString(R.string.outo_source)));
        assertEquals(View.GONE, view(glass, R.id.tv_no_connect).getVisibility());
    }

    /** Battery and firmware read from the device are shown; the outdoor and step switches are written to it. */
    @Test
    public void switchesBatteryAndVersion() throws Exception {
        logIn("13800000019", "C0:19:00:00:00:01", "v2");
        // These values are set before home, so the battery and firmware queries sent on connect
        // get answers: 30 is expected to show ic_battery_half, and firmware 20 goes out as the
        // bytes 20, 0.
        battery = 30;
        firmware = 20;
        SimulatedDevice wearable = wearable("C0:19:00:00:00:01", "iGlass-019");
        NewIndexActivity index = home(wearable);
        View glass = glassPage(index);
        runUntil("the battery", () -> view(glass, R.id.iv_battery).getVisibility() == View.VISIBLE
                && shadowOf(((ImageView) view(glass, R.id.iv_battery)).getDrawable()).getCreatedFromResId() == R.drawable.ic_battery_half);
        runUntil("the version", () -> ((TextView) view(glass, R.id.tv_version_device)).getText().toString()
                .equals(index.getString(R.string.glasss_version_colon_one) + 20));

        tap(view(glass, R.id.sw_outside));
        tap(view(glass, R.id.sw_step));
        settle(500);
        // The switches store their state under keys formed from the child id plus 345 and 344;
        // after the taps the test expects the first to be true and the second false.
        assertTrue(prefs().getBoolean("" + (childId + 345), false));
        assertFalse(prefs().getBoolean("" + (childId + 344), true));
        List<String> modes = new ArrayList<>();
        for (String frame : written(wearable)) {
            if (frame.startsWith("83 63")) {
                modes.add(frame);
            }
        }
        // The test expects three mode frames starting with 83 63, in this order. The filter drops
        // the battery, firmware, clock and record frames written on the same characteristic.
        assertEquals(List.of("83 63 02 82 00 82", "83 63 02 00 00 00", "83 63 02 41 00 41"), modes);
    }

    /** The real-time check subscribes to the sensors and scores what they send. */
    @Test
    public void realTimeSensorCheck() throws Exception {
        // The real-time check runs on a first-generation wearable, which has one service per
        // sensor.
        logIn("13800000020", "C0:20:00:00:00:01", "v1");
        SimulatedDevice wearable = firstGeneration("C0:20:00:00:00:01");
        NewIndexActivity index = home(wearable);
        view(glassPage(index), R.id.tv_current_data).performClick();
        Fragment check = fragmentIn(index, R.id.fl_main);
        assertTrue(check instanceof HealthEvaluateFragment);
        View page = check.getView();
        // The short settle lets the fragment finish its setup before the refresh button is used.
        settle(100);
        view(page, R.id.iv_refresh).performClick();
        runUntil("the subscriptions", () -> wearable.isSubscribed(v1("fff0"), v1("fff1"))
                && wearable.isSubscribed(v1("ffd0"), v1("ffd1")) && wearable.isSubscribed(v1("ffc0"), v1("ffc1")));

        // Each frame is pushed on a sensor notify characteristic only after the app has subscribed
        // to it, because the wait above ensures that.
        wearable.push(v1("fff0"), v1("fff1"), bytes(26, 50));
        wearable.push(v1("ffd0"), v1("ffd1"), bytes(6, 0x00, 0xC8));
        wearable.push(v1("ffc0"), v1("ffc1"), bytes(0, 0, 0, 0, 0, 0, 0, 0x94, 0x03));
        settle(500);
        assertEquals(View.VISIBLE, view(page, R.id.ll_have_data).getVisibility());
        // From these three frames the page is expected to show light too_low, humidity suitable,
        // UV 6, a bow head state, 20° up-down and 3° left-right.
        assertEquals(index.getString(R.string.too_low), text(page, R.id.tv_state_light));
        assertEquals(index.getString(R.string.suitable), text(page, R.id.tv_state_hum));
        assertEquals("6", text(page, R.id.tv_uv_num));
        assertEquals(index.getString(R.string.bow), text(page, R.id.tv_angle_up_down_title));
        assertEquals("20°", text(page, R.id.tv_angle_up_down_num));
        assertEquals("3°", text(page, R.id.tv_angle_left_right_num));
    }

    /** A newer firmware on the server: download it, put the wearable in DFU mode, hand over to the DFU service, report its outcome. */
    @Test
    public void firmwareUpdate() throws Exception {
        logIn("13800000021", "C0:21:00:00:00:01", "v2");
        SimulatedDevice wearable = wearable("C0:21:00:00:00:01", "iGlass-021");
        NewIndexActivity index = home(wearable);
        View glass = glassPage(index);
        // firmware is set only after home, so the connect-time version query got no answer; the
        // check sends a fresh 0x17 query, which now answers version 5, older than the server's.
        firmware = 5;
        view(glass, R.id.iv_up_device).performClick();
        runUntil("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(100);
        // The intent is kept because the result is fed back by hand through receiveResult at the
        // end.
        Intent update = shadowOf(index).peekNextStartedActivityForResult().intent;
        assertEquals(NewIndexActivity.REQUEST_DFU, shadowOf(index).peekNextStartedActivityForResult().requestCode);
        UpBlueActivity upBlue = next(index, UpBlueActivity.class);

        runUntil("the DFU service", () -> shadowOf((Application) app()).peekNextStartedService() != null);
        // The first write to the DFU characteristic is expected to be 0x01 0x06. The write
        // listener then adds the DFU target with the last octet set to 02.
        assertArrayEquals(new byte[]{0x01, 0x06}, wearable.getWritten(DFU, DFU).get(0));
        Intent dfu = shadowOf((Application) app()).getNextStartedService();
        assertEquals(DfuService.class.getName(), dfu.getComponent().getClassName());
        // The target address is formed from the first 15 characters of the MAC plus 02, so
        // C0:21:00:00:00:01 becomes C0:21:00:00:00:02; the DFU service is started with that
        // address.
        assertEquals("C0:21:00:00:00:02", dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
        File zip = new File(dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
        // The file name is expected as v2_20.zip, the device type and firmware version that the
        // server offers.
        assertEquals("v2_20.zip", zip.getName());
        assertTrue(zip.length() > 0);

        LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(app());
        // Progress and error broadcasts are sent by the test in place of the DFU service, carrying
        // the same address that the service was started with.
        broadcasts.sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DATA, 40)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, "C0:21:00:00:00:02"));
        settle(100);
        assertEquals("40%", text(upBlue.getWindow().getDecorView(), R.id.tv_percent_dfu));
        // The error broadcast is expected to finish UpBlueActivity. Its result code and intent are
        // then handed to the home screen, which shows the failure toast.
        broadcasts.sendBroadcast(new Intent(DfuBaseService.BROADCAST_ERROR).putExtra(DfuBaseService.EXTRA_DATA, 4096)
                .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, "C0:21:00:00:00:02"));
        settle(100);
        assertTrue(upBlue.isFinishing());
        shadowOf(index).receiveResult(update, shadowOf(upBlue).getResultCode(), shadowOf(upBlue).getResultIntent());
        assertEquals("升级失败，请稍侯重新尝试", ShadowToast.getTextOfLatestToast());
    }

    /** No newer firmware on the server: the check says so. */
    @Test
    public void firmwareAlreadyLatest() throws Exception {
        logIn("13800000121", "C0:21:00:00:01:01", "v2");
        SimulatedDevice wearable = wearable("C0:21:00:00:01:01", "iGlass-121");
        NewIndexActivity index = home(wearable);
        View glass = glassPage(index);
        // Version 20 matches the server's firmware, so the check only shows the latest-version
        // toast and no update alert stays open.
        firmware = 20;
        view(glass, R.id.iv_up_device).performClick();
        runUntil("the answer", () -> "您的设备已经是最新的固件版本".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** The wearing instructions open from the device page and play the video. */
    @Test
    public void wearingInstructions() throws Exception {
        logIn("13800000022", null, null);
        NewIndexActivity index = launch(NewIndexActivity.class);
        // This check has no bound wearable; the instructions screen opens from iv_error on the
        // device page alone.
        view(glassPage(index), R.id.iv_error).performClick();
        ErrorUseActivity video = next(index, ErrorUseActivity.class);
        View screen = view(video, R.id.vv_show);
        click(video, R.id.iv_tvshow);
        assertEquals(View.VISIBLE, screen.getVisibility());
        // While the video is showing, the first back press only hides it; a second press finishes
        // the screen.
        click(video, R.id.iv_back);
        assertEquals(View.INVISIBLE, screen.getVisibility());
        assertFalse(video.isFinishing());
        click(video, R.id.iv_back);
        assertTrue(video.isFinishing());
    }

    /** The wear-check code of the current child, from the personal page. */
    @Test
    public void wearCheckCode() throws Exception {
        logIn("13800000023", null, null);
        NewIndexActivity index = launch(NewIndexActivity.class);
        click(index, R.id.ll_person);
        click(index, R.id.ll_watch);
        WatchActivity watch = next(index, WatchActivity.class);
        // The code is fetched straight from the server with the child id, and the screen must come
        // to show the same value.
        String code = call(new GetWearCode(childId)).getJSONObject("data").getString("code");
        runUntil("the code", () -> text(watch.getWindow().getDecorView(), R.id.tv_land_id).equals(code));
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Registers and logs in with one child, stored as SplashActivity leaves it; with a mac the
     * child wears a device of that type (bound through the app's request).
     */
    private void logIn(String phone, String mac, String type) throws Exception {
        // Each test uses its own phone number, so accounts and children do not clash on the shared
        // server.
        token = signUpAndLogIn(phone, "abc123");
        // The first child of the account is the one every later server call and assertion works
        // on.
        childId = call(new GetMe(token)).getJSONArray("children").getJSONObject(0).getJSONObject("user").getInt("id");
        if (mac != null) {
            call(new PostBond(token, mac, type, childId));
        }
        // keepSession stores the token where launched activities read it; prefs edits of the token
        // later in a test override it.
        keepSession(token);
    }

    /**
     * Returns the first child as the server currently holds it, so each call reflects the latest
     * bind, unbind or upload.
     */
    private JSONObject myChild() throws Exception {
        return call(new GetMe(token)).getJSONArray("children").getJSONObject(0).getJSONObject("user");
    }

    /** A wearable with the command service (and the DFU one), answering the commands as set in the fields. */
    private SimulatedDevice wearable(String mac, String name) {
        return SimulatedDevice.add(mac).setName(name).addService(CMD, CMD_WRITE, CMD_NOTIFY).addService(DFU, DFU)
                .setWriteListener((d, s, c, v) -> {
                    // The head is the first byte and the command is the fourth; shorter frames get
                    // command 0, which matches no query branch.
                    int head = v[0] & 0xff;
                    int command = v.length > 3 ? v[3] & 0xff : 0;
                    // A write to the DFU characteristic is checked first, whatever its bytes are,
                    // and adds a second advertiser as the DFU target.
                    if (c.equals(DFU)) {
                        SimulatedDevice.add(mac.substring(0, 15) + "02").setName("DfuTarg");
                    } else if (head == 0x84 && command == 0x0a && battery != null) {
                        // The battery value sits in the last byte of the 0x0A answer.
                        d.push(CMD, CMD_NOTIFY, bytes(0x84, 0x64, 0x05, 0x0a, 0, 0, battery));
                    } else if (head == 0x84 && command == 0x17 && firmware != null) {
                        // The firmware version goes out as two little-endian bytes, low byte
                        // first: 20 gives 0x14, 0x00.
                        d.push(CMD, CMD_NOTIFY, bytes(0x84, 0x64, 0x09, 0x17, 0, firmware & 0xff, firmware >> 8, 0, 0));
                    } else if (head == 0x84 && command == 0x16) {
                        // The clock answer carries deviceTime as four little-endian bytes: 5000 =
                        // 0x1388 gives 0x88, 0x13, 0, 0.
                        d.push(CMD, CMD_NOTIFY, bytes(0x84, 0x64, 0x05, 0x16, (int) deviceTime & 0xff, (int) (deviceTime >> 8) & 0xff,
                                (int) (deviceTime >> 16) & 0xff, (int) (deviceTime >> 24) & 0xff));
                    } else if (head == 0x82) {
                        // Each 0x82 request returns the next queued frame. When the queue is empty
                        // it returns the short frame 82 62 01 AA AA, the reply the app gets once
                        // all records have been sent.
                        d.push(CMD, CMD_NOTIFY, records.isEmpty() ? bytes(0x82, 0x62, 0x01, 0xaa, 0xaa) : records.remove(0));
                    }
                });
    }

    /** A first-generation wearable: one service per sensor, records on ffe1. */
    private static SimulatedDevice firstGeneration(String mac) {
        return SimulatedDevice.add(mac).setName("zenrivo-v1").addService(v1("ffe0"), v1("ffe1"), v1("ffe2"))
                .addService(v1("ffa0"), v1("ffa1")).addService(v1("ffb0"), v1("ffb1"))
                .addService(v1("ffc0"), v1("ffc1"), v1("ffc2"), v1("ffc3")).addService(v1("ffd0"), v1("ffd1"))
                .addService(v1("fff0"), v1("fff1")).addService(v1("1802"), v1("2a06"));
    }

    /**
     * Expands a 16-bit short UUID onto the Bluetooth base UUID, so "ffe0" becomes
     * 0000ffe0-0000-1000-8000-00805f9b34fb.
     */
    private static UUID v1(String shortUuid) {
        return UUID.fromString("0000" + shortUuid + "-0000-1000-8000-00805f9b34fb");
    }

    /** A record frame: device seconds, eye distance, UV, lux, steps, the third angle pair (bit 7 the side). */
    private static byte[] record(long t, int distance, int uv, int lux, int steps, int y3, int x3) {
        // The time goes out little-endian in bytes 1 to 4. The middle fields are fixed, including
        // two angle pairs of 0x85 0x03, and only the third angle pair varies. Steps are stored as
        // steps/5, so 60 becomes 12.
        return bytes(0x82, (int) t & 0xff, (int) (t >> 8) & 0xff, (int) (t >> 16) & 0xff, (int) (t >> 24) & 0xff,
                distance & 0xff, uv << 4 | distance >> 8, lux & 0xff, lux >> 8, 30, 2, 0x21, steps / 5, 0x85, 0x03, 0x85, 0x03, y3, x3);
    }

    /** A v1 record: seconds since 2000 (+0800), lux, UV, head state, y angle, record position of count. */
    private static byte[] v1Record(long t, int lux, int uv, int head, int y, int position, int count) {
        // Unlike record, the time here is big-endian in bytes 8 to 11, and lux is high byte first;
        // the position and count bytes tell the app which record of the batch this is.
        return bytes(25, 45, uv, lux >> 8, lux & 0xff, head, y, 0x02, (int) (t >> 24) & 0xff, (int) (t >> 16) & 0xff,
                (int) (t >> 8) & 0xff, (int) t & 0xff, 0, position, 0, count);
    }

    /**
     * Each int keeps only its low 8 bits, so 0x84 becomes the byte -124 with the same bits, and
     * lux >> 8 for lux 0x1234 becomes 0x12.
     */
    private static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    /**
     * Renders every frame the app wrote on the command characteristic as hex text, using the app's
     * own format, in write order.
     */
    private static List<String> written(SimulatedDevice wearable) {
        List<String> out = new ArrayList<>();
        for (byte[] frame : wearable.getWritten(CMD, CMD_WRITE)) {
            out.add(NewIndexActivity.byte2HexStr(frame));
        }
        return out;
    }

    /** Waits until the binding screen's scan lists the rows, then taps the named one; its address. */
    private static String pick(Activity active, int rows, String name) {
        // getView builds each row afresh from the adapter, so the row's text reflects the scan
        // result even if the list has not drawn it.
        ListView list = view(active, R.id.lv_ble_device);
        runUntil(rows + " scanned rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        for (int i = 0; i < rows; i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) view(row, R.id.device_name)).getText().toString())) {
                // Passing i as both position and id triggers the list's item listener as a real
                // tap would.
                list.performItemClick(row, i, i);
                return ((TextView) view(row, R.id.device_address)).getText().toString();
            }
        }
        // This is reached only when the expected number of rows appeared but none had the name.
        throw new AssertionError("no row " + name);
    }

    /** The home screen, connected to the wearable. */
    private static NewIndexActivity home(SimulatedDevice wearable) {
        NewIndexActivity index = launch(NewIndexActivity.class);
        // The extra second after connecting lets the connect-time battery, firmware and clock
        // queries run before the test goes on.
        runUntil("the connection", () -> wearable.isConnected());
        settle(1000);
        return index;
    }

    /** Opens the device page from the home screen's sync button. */
    private static View glassPage(NewIndexActivity index) {
        click(index, R.id.tv_sync_value);
        Fragment glass = fragmentIn(index, R.id.fl_main);
        assertTrue(glass instanceof GlassFragment);
        // The settle lets the fragment load its state before the caller reads its views or clicks
        // its buttons.
        settle(500);
        return glass.getView();
    }

    /** A finger tap on a switch: pressed, then clicked. */
    private static void tap(CompoundButton button) {
        // The switch is pressed during performClick so the click looks like a finger's, and the
        // main looper is idled afterwards to run what the click posted.
        button.setPressed(true);
        button.performClick();
        button.setPressed(false);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    private static String dialogText(int id) {
        // Reads from the most recently shown dialog, so a caller must only use it after the
        // expected dialog has appeared.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs the app, its clock moving on, until the condition holds. */
    private static void runUntil(String what, BooleanSupplier condition) {
        // Each poll advances the main looper by 200 ms before checking, so delayed posts and
        // timers in the app run while waiting; the limit on how long to wait is left to waitUntil.
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }
}
