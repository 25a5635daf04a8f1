package cn.zenrivo.akesokid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.inuker.bluetooth.library.SimulatedDevice;
import com.inuker.bluetooth.library.search.SearchResult;

import cn.zenrivo.akesokid.Model.User;
import cn.zenrivo.akesokid.constant.Configurations;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.PostChildrenUser;
import cn.zenrivo.akesokid.thread.PostRegister;
import cn.zenrivo.akesokid.thread.v4.PostLoginNew;
import cn.zenrivo.akesokid.thread.v5.GetCodes;
import server.AkesoServer;

/**
 * Base of the job tests: the app runs under Robolectric against the stand-in server, started
 * fresh for each test; Util sends every request to it through the akesokid.server property.
 * Android's LE scan hears the wearables set on SimulatedDevice, as a radio would.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestCase.Radio.class)
public abstract class AppTestCase {

    /** While an LE scan runs, every wearable set on SimulatedDevice advertises to it once a second. */
    @Implements(BluetoothAdapter.class)
    public static class Radio extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean startLeScan(UUID[] serviceUuids, final BluetoothAdapter.LeScanCallback callback) {
            if (!super.startLeScan(serviceUuids, callback)) {
                return false;
            }
            final Handler main = new Handler(Looper.getMainLooper());
            main.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!getLeScanCallbacks().contains(callback)) {
                        return;
                    }
                    for (SimulatedDevice wearable : SimulatedDevice.all()) {
                        SearchResult advert = wearable.toSearchResult();
                        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(advert.getAddress());
                        shadowOf(device).setName(advert.getName());
                        callback.onLeScan(device, -60, advert.scanRecord);
                    }
                    main.postDelayed(this, 1000);
                }
            }, 100);
            return true;
        }
    }

    protected AkesoServer server;
    /** Runs the app's AsyncTasks one at a time, as execute() does, so a test can wait them out. */
    private ExecutorService tasks;

    @Before
    public void startServer() throws Exception {
        // The app's data folder, which Android makes at install.
        new File(Configurations.PATH_APPLICATION).mkdirs();
        server = AkesoServer.start(0, "stubs/server/seed.json");
        System.setProperty("akesokid.server", "http://127.0.0.1:" + server.port());
        tasks = Executors.newSingleThreadExecutor();
        ShadowPausedAsyncTask.overrideExecutor(tasks);
    }

    /** Requests still running finish here, so their answers can't reach the next test's screens. */
    @After
    public void stopServer() throws Exception {
        tasks.shutdown();
        tasks.awaitTermination(30, TimeUnit.SECONDS);
        System.clearProperty("akesokid.server");
        server.stop();
    }

    /**
     * Keeps the app's requests from running until the returned release is run, so a test can
     * leave a screen before its answer comes; call() waits behind it too. The release lets them
     * run, waits for them, and runs their answers on the main thread.
     */
    protected Runnable holdRequests() {
        CountDownLatch gate = new CountDownLatch(1);
        tasks.execute(() -> {
            try {
                gate.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        return () -> {
            gate.countDown();
            try {
                tasks.submit(() -> { }).get();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            settle(0);
        };
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SharedPreferences prefs() {
        return app().getSharedPreferences("test", Context.MODE_PRIVATE);
    }

    /** Runs the main looper, letting background requests finish, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets pending work settle for a moment (delayed posts run as the clock moves on). */
    protected static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        waitUntil("the main looper", () -> true);
    }

    protected static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The next activity the given one started, created and resumed as Android would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started from " + from.getClass().getSimpleName(), intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", expected " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits until the activity starts the expected one, then creates it. */
    protected static <T extends Activity> T awaitNext(Activity from, Class<T> expected) {
        waitUntil(expected.getSimpleName() + " to start", () -> {
            Intent i = shadowOf(from).peekNextStartedActivity();
            while (i != null && i.getComponent() == null) {
                // a permission request, not a screen
                shadowOf(from).getNextStartedActivity();
                i = shadowOf(from).peekNextStartedActivity();
            }
            return i != null && expected.getName().equals(i.getComponent().getClassName());
        });
        return next(from, expected);
    }

    protected static <T extends View> T view(Activity a, int id) {
        T v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected static <T extends View> T view(View root, int id) {
        T v = root.findViewById(id);
        assertNotNull("no view " + root.getResources().getResourceEntryName(id), v);
        return v;
    }

    protected static void click(Activity a, int id) {
        View v = view(a, id);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity a, int id, String text) {
        EditText e = view(a, id);
        e.setText(text);
    }

    /** The fragment shown in a container of the activity. */
    protected static Fragment fragmentIn(Activity a, int containerId) {
        a.getFragmentManager().executePendingTransactions();
        return a.getFragmentManager().findFragmentById(containerId);
    }

    /** Every visible text under the view, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }

    protected static String screenText(Activity a) {
        return String.join(" | ", texts(a.getWindow().getDecorView()));
    }

    /** Runs a request class of the app to its answer (the background part only). */
    protected static JSONObject call(android.os.AsyncTask<String, Integer, JSONObject> task) {
        try {
            return task.execute().get();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps the account and its first child as SplashActivity does after GetMe: the user JSON with
     * its children and last_child_id in the prefs, and the user and child in the application.
     * Answers an earlier test's screens still had due run first, so they can't replace them.
     */
    protected static JSONObject keepSession(String token) throws Exception {
        JSONObject me = call(new GetMe(token));
        JSONObject user = me.getJSONObject("user").put("children", me.getJSONArray("children"));
        JSONObject child = me.getJSONArray("children").getJSONObject(0).getJSONObject("user");
        prefs().edit().putString("user", user.toString()).putInt("last_child_id", child.getInt("id")).commit();
        shadowOf(Looper.getMainLooper()).idle();
        ZenrivoKidsApplication.getApp().setUser(User.fromJsonToUser(user));
        ZenrivoKidsApplication.getApp().setChild(User.fromJsonToUser(child));
        return child;
    }

    /**
     * Registers an account through the app's own request classes, with a child as the register
     * screen makes one, logs it in and keeps the token where LoginActivity keeps it.
     */
    protected String signUpAndLogIn(String phone, String password) throws Exception {
        call(new GetCodes("phone", phone, phone, "regist"));
        call(new PostRegister("phone", phone, phone, password, server.lastCode(phone)));
        JSONObject login = call(new PostLoginNew("phone", phone, phone, password, "", "zh-cn"));
        JSONObject data = login.getJSONObject("data");
        String token = data.getString("token_type") + " " + data.getString("token");
        JSONObject child = new JSONObject().put("user", new JSONObject().put("name", "小明").put("gender", "male")
                .put("birthday", "2012-05-01T00:00:00.000+08:00").put("height", 130).put("weight", 28)
                .put("father_od", 0).put("father_os", 0).put("mother_od", 0).put("mother_os", 0).put("location", "广东省深圳市"));
        call(new PostChildrenUser(child, token));
        prefs().edit().putString("token", token).commit();
        ZenrivoKidsApplication.getSharedPreferences().edit().putBoolean("firstLogin", false).commit();
        return token;
    }
}
