package cn.zenrivo.akesokid.legacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.ListView;

import com.activeandroid.query.Select;
import com.github.mikephil.charting.charts.RadarChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import cn.zenrivo.akesokid.MainActivity;
import cn.zenrivo.akesokid.Model.Item;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.activity.FastSycnDataActivity;
import cn.zenrivo.akesokid.activity.ProtectActivity;
import cn.zenrivo.akesokid.activity.WebViewCommentActivity;
import cn.zenrivo.akesokid.activity.person.PersonalActivity;
import cn.zenrivo.akesokid.ble.BluetoothLeNewService;
import cn.zenrivo.akesokid.ble.UuidValue;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.fragment.ExploreFragment;
import cn.zenrivo.akesokid.fragment.GlassFragment;
import cn.zenrivo.akesokid.fragment.HealthReportNewFragment;
import cn.zenrivo.akesokid.fragment.MainFragment;
import cn.zenrivo.akesokid.fragment.RankFragment;
import cn.zenrivo.akesokid.fragment.TrophyFragment;
import cn.zenrivo.akesokid.fragment.person.KidsDetailFragment;
import cn.zenrivo.akesokid.fragment.person.PersonalListFragment;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.newVersion.fragment.NewIndexFragment;
import cn.zenrivo.akesokid.newVersion.healthServer.HealthServerListActivity;
import cn.zenrivo.akesokid.newVersion.healthServer.calculate.HealthCalculateInforActivity;
import cn.zenrivo.akesokid.newVersion.newDailyReport.NewDailyShareActivity;
import cn.zenrivo.akesokid.newVersion.setting.ChildDetailActivity;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.PostBond;
import cn.zenrivo.akesokid.thread.PostChildrenUser;
import cn.zenrivo.akesokid.thread.PutAvatar;
import cn.zenrivo.akesokid.thread.v4.PostLoginNew;

/** The old home with its report, ranking and medals, the old personal centre and quick sync. */
public class OldHomeTest extends LegacyCase {

    /** Shows a fragment in the old home's container, as the screen that hosted it did. */
    private static void host(MainActivity home, Fragment f) {
        home.getFragmentManager().beginTransaction().replace(R.id.fl_main, f).addToBackStack(null).commit();
        home.getFragmentManager().executePendingTransactions();
        settle(0);
    }

    /**
     * The old home shows the day's values and radar from the server's answer, opens the
     * day's health report, from it the children's ranking; its
     * device entry opens the device page; its health-evaluation entry lists articles, which open
     * for reading.
     */
    @Test
    public void oldHomeReportRankingArticles() throws Exception {
        session("13800000057");
        MainActivity home = launch(MainActivity.class);
        waitUntil("the home", () -> screenText(home).contains("我的验光师 | 暂无"));
        // The host's phone locale is English: the screen's own English labels.
        waitUntil("the day's values", () -> screenText(home).contains("户外时间 | 1 小时 GOOD"));
        assertTrue(screenText(home).contains("32000 lux GOOD"));
        assertTrue(screenText(home).contains("阅读姿势 | 4 Points BAD"));
        RadarChart radar = view(home, R.id.radarChart);
        assertEquals(12, radar.getData().getYValCount());
        assertEquals(230f, radar.getData().getDataSetByIndex(0).getEntryForIndex(4).getVal(), 0f); // posture 4: low band
        click(home, R.id.rl_health_report);
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof HealthReportNewFragment);
        waitUntil("the day's report", () -> screenText(home).contains("用眼健康分 | 82"));
        assertTrue(screenText(home).contains("超越了68%的同龄儿童"));
        click(home, R.id.ll_rank);
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof RankFragment);
        waitUntil("the ranking", () -> screenText(home).contains("今日排名：12"));
        assertTrue(screenText(home).contains("1 | 小雨 | 女 8岁 128cm 26kg | 95"));

        MainActivity again = launch(MainActivity.class);
        click(again, R.id.ll_no_bond); // no temple bound yet: the device page
        assertTrue(fragmentIn(again, R.id.fl_main) instanceof GlassFragment);
        again.getFragmentManager().popBackStackImmediate();
        // The left device page hears no more: the new home takes in the child's saved details.
        NewIndexActivity index = launch(NewIndexActivity.class);
        click(index, R.id.ll_person);
        click(index, R.id.ll_child_information);
        shadowOf(index).receiveResult(new Intent(index, ChildDetailActivity.class), Activity.RESULT_OK, null);
        waitUntil("the update", () -> "数据更新成功".equals(ShadowToast.getTextOfLatestToast()));
        click(again, R.id.rl_health_evaluate);
        assertTrue(fragmentIn(again, R.id.fl_main) instanceof ExploreFragment);
        waitUntil("the articles", () -> screenText(again).contains("每天户外两小时，近视远离孩子"));
        tapText(again, "每天户外两小时，近视远离孩子");
        next(again, WebViewCommentActivity.class);
    }

    /** Presses and releases the back key on the screen, as a phone does. */
    private static void backKey(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle(0);
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle(0);
    }

    /**
     * The day's report and its ranking can be left before their answers have come; the back
     * key leaves them and the article list one page at a time, back to the old home.
     */
    @Test
    public void backKeyLeavesOnePage() throws Exception {
        session("13800000057");
        MainActivity home = launch(MainActivity.class);
        view(home, R.id.rl_health_report).performClick();
        home.getFragmentManager().executePendingTransactions();
        home.getFragmentManager().popBackStackImmediate(); // before the day's report has come
        call(new GetMe(token)); // the report's answer, asked first, is in by now
        settle(0);
        click(home, R.id.rl_health_report);
        new PutAvatar(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), ZenrivoKidsApplication.getApp().getChildInfo().getId()).execute().get(); // a photo of the child
        Runnable release = holdRequests();
        click(home, R.id.ll_rank);
        backKey(home); // before the ranking has come
        release.run();
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof HealthReportNewFragment);
        backKey(home);
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof MainFragment);
        assertFalse(home.isFinishing());
        click(home, R.id.rl_health_evaluate);
        backKey(home);
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof MainFragment);
        assertFalse(home.isFinishing());
    }

    /**
     * The medal page shows the child's age and the medals its days in a row have earned; the
     * newer unhosted home, left at once, shows no dialog later, and shares the day's report; the
     * eye-protection page and the health services list.
     */
    @Test
    public void medalsShareProtectServices() throws Exception {
        session("13800000058");
        MainActivity home = launch(MainActivity.class);
        Calendar born = Calendar.getInstance();   // eight years ago tomorrow
        born.add(Calendar.YEAR, -8);
        born.add(Calendar.DAY_OF_MONTH, 1);
        ZenrivoKidsApplication.getApp().getChildInfo().setBirthday(new SimpleDateFormat("yyyy-MM-dd").format(born.getTime()));
        host(home, new TrophyFragment());
        assertTrue(screenText(home).contains("我的勋章 | 姓名：小明"));
        assertTrue(screenText(home).contains("年龄：7岁"));
        ImageView three = view(home, R.id.iv_three_days);
        assertEquals(R.drawable.ic_metal_keep_login_3_small, shadowOf(three.getDrawable()).getCreatedFromResId());
        ImageView seven = view(home, R.id.iv_seven_days);
        assertEquals(R.drawable.ic_metal_not_keep_7_small, shadowOf(seven.getDrawable()).getCreatedFromResId());
        click(home, R.id.ll_three_days);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("连续3天登录查看孩子的用眼情况"));

        ZenrivoKidsApplication.getSharedPreferences().edit().remove("isSawDialog").commit();
        home.getFragmentManager().beginTransaction().replace(R.id.fl_main, new NewIndexFragment()).addToBackStack(null).commit();
        home.getFragmentManager().executePendingTransactions();
        back(home);   // left within the second before its dialog
        settle(1000);
        host(home, new NewIndexFragment());
        assertTrue(screenText(home).contains("分享日报"));
        SwipeRefreshLayout refresh = view(home, R.id.swipeRefreshLayout);
        waitUntil("the day's answer", () -> !refresh.isRefreshing());
        click(home, R.id.tv_daily_report);
        NewDailyShareActivity share = next(home, NewDailyShareActivity.class);
        assertTrue(screenText(share).contains("82分 | 总加分0,减分0 | 良 超越了68%的同龄儿童"));
        waitUntil("the day's share report", () -> screenText(share).contains("加分项： 户外达人 | 95分钟 | +20分"));

        ProtectActivity protect = launch(ProtectActivity.class, new Intent(app(), ProtectActivity.class).putExtra("protect", 20));
        assertTrue(screenText(protect).contains("今日护眼光照时间  20分钟 | 完成66%"));
        assertTrue(screenText(protect).contains("今天受到的护眼光照时间15-30分钟之内"));

        HealthServerListActivity services = launch(HealthServerListActivity.class);
        ListView list = view(services, R.id.lv_list_health);
        list.performItemClick(list.getChildAt(1), 1, 1);
        next(services, HealthCalculateInforActivity.class);
    }

    /** Goes back one page in the personal centre. */
    private static void back(Activity a) {
        a.getFragmentManager().popBackStackImmediate();
        settle(0);
    }

    /** Fills the change-password page and confirms, returning what the page then says. */
    private static String changePassword(Activity a, String old, String fresh, String again) {
        type(a, R.id.et_last_password, old);
        type(a, R.id.et_new_password, fresh);
        type(a, R.id.et_confirm_password, again);
        ShadowToast.reset();
        click(a, R.id.tv_confirm);
        waitUntil("an answer", () -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * The old personal centre lists the messages; its child card leads to the child
     * list, where another child is picked once confirmed, and the child's page, where a renamed
     * child is saved; the account page changes the password (empty, short, unconfirmed and wrong
     * old passwords refused) and a refused logout lets the user go on; the about page shows the
     * version.
     */
    @Test
    public void personalCentre() throws Exception {
        session("13800000580");
        PersonalActivity me = launch(PersonalActivity.class);
        assertTrue(screenText(me).contains("当前孩子 | 小明 | 男 14岁 130cm"));
        click(me, R.id.ll_message_box);
        waitUntil("the messages", () -> screenText(me).contains("2019-06-03 08:30:00 | 孩子昨天户外活动不足1小时，今天记得多带孩子到户外走走。"));
        back(me);

        call(new PostChildrenUser(new JSONObject().put("user", new JSONObject().put("name", "小红").put("gender", "female")), token));
        click(me, R.id.rl_content);
        assertTrue(fragmentIn(me, R.id.fl_personal) instanceof PersonalListFragment);
        // Picking another child asks first; only a confirmed switch tells the device screens.
        int[] disbond = {0};
        EventManager.getInstance().register("test", (id, b) -> id == Config.Event.EVENT_DISBOND && ++disbond[0] > 0);
        RecyclerView list = view(me, R.id.rl_personal_center);
        waitUntil("both children", () -> list.getAdapter().getItemCount() == 3);
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            list.getChildAt(1).findViewById(R.id.iv_select).performClick();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            settle(0);
        }
        EventManager.getInstance().unregister("test");
        assertEquals(1, disbond[0]);
        assertEquals("小红", ZenrivoKidsApplication.getApp().getChildInfo().getName());
        tapText(me, "小明");
        assertTrue(fragmentIn(me, R.id.fl_personal) instanceof KidsDetailFragment);
        click(me, R.id.ll_name);
        type(me, R.id.edit_text, "小明明");
        click(me, R.id.tv_save);
        assertTrue(screenText(me).contains("姓名 | 小明明"));
        click(me, R.id.tv_save);
        waitUntil("the save", () -> me.getString(R.string.upload_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(call(new GetMe(token)).toString().contains("小明明"));
        back(me);
        back(me);

        click(me, R.id.ll_account_settings);
        assertTrue(screenText(me).contains("手机号 | 13800000580"));
        click(me, R.id.ll_change_pass);
        assertEquals("密码不能为空", changePassword(me, "abc12345", "", ""));
        assertEquals("密码至少6位", changePassword(me, "abc12345", "xyz67", "xyz67"));
        assertEquals("两次输入的密码不一致", changePassword(me, "abc12345", "xyz67890", "xyz67891"));
        assertEquals("密码修改失败", changePassword(me, "abc99999", "xyz67890", "xyz67890"));
        assertEquals("密码修改成功", changePassword(me, "abc12345", "xyz67890", "xyz67890"));
        assertEquals(200, call(new PostLoginNew("phone", "13800000580", "13800000580", "xyz67890", "", "zh-cn")).optInt("status"));
        click(me, R.id.tv_logout); // the new password ended the old login: refused
        waitUntil("the refused logout", () -> !ShadowDialog.getLatestDialog().isShowing());
        back(me);
        click(me, R.id.ll_about_us);
        assertTrue(screenText(me).contains("关于我们 | v5.0.0"));
    }

    /** A history frame as the temple notifies it: record index of count, at the given time (seconds). */
    private static byte[] historyFrame(long seconds, int lux, int index, int count) {
        long t = seconds - 946656000L;
        return new byte[]{25, 40, 2, (byte) (lux >> 8), (byte) lux, 96, (byte) 0x85, 0x03,
                (byte) (t >> 24), (byte) (t >> 16), (byte) (t >> 8), (byte) t, 0, (byte) index, 0, (byte) count};
    }

    private static void notify(String uuid, byte[] value) {
        app().sendBroadcast(new Intent(BluetoothLeNewService.ACTION_DATA_AVAILABLE).putExtra("uuid", new UuidValue(uuid, value)));
        settle(0);
    }

    /**
     * The quick-sync screen shows the device page, binds the BLE service to the child's
     * temple and follows what the service broadcasts after a sync asked from the page:
     * connection, battery, and history frames, whose records it stores and uploads.
     */
    @Test
    public void quickSync() throws Exception {
        token = signUpAndLogIn("13800000590", "abc12345");
        int child = call(new GetMe(token)).getJSONArray("children").getJSONObject(0).getJSONObject("user").getInt("id");
        call(new PostBond(token, "C0:59:00:00:00:01", "v1", child));
        startApp();
        // Picking the child leaves its temple's address for the device screens.
        prefs().edit().putString("address", "C0:59:00:00:00:01").putString("device_name", "ZenrivoGlass").commit();
        shadowOf((Application) app()).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        ServiceController<BluetoothLeNewService> service = Robolectric.buildService(BluetoothLeNewService.class).create();
        shadowOf((Application) app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), BluetoothLeNewService.class), service.get().onBind(null));

        ActivityController<FastSycnDataActivity> screen = Robolectric.buildActivity(FastSycnDataActivity.class).setup();
        FastSycnDataActivity sync = screen.get();
        // The screen shows the device page two seconds after its user is loaded.
        waitUntil("the device page", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return fragmentIn(sync, R.id.fl_main) instanceof GlassFragment;
        });
        // Knowing the child's temple, the page binds the device service without waiting for a resume.
        assertEquals(1, shadowOf((Application) app()).getBoundServiceConnections().size());
        screen.pause().resume();
        assertEquals(1, shadowOf((Application) app()).getBoundServiceConnections().size());
        assertTrue(screenText(sync).contains("设备未连接"));
        click(sync, R.id.btn_connect);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_glass_sycn).performClick();
        settle(1000);

        app().sendBroadcast(new Intent(BluetoothLeNewService.ACTION_GATT_CONNECTED));
        settle(0);
        assertEquals("已连接设备", ShadowToast.getTextOfLatestToast());
        assertFalse(screenText(sync).contains("设备未连接"));
        notify("0000ffb1-0000-1000-8000-00805f9b34fb", new byte[]{80});
        assertEquals("80", prefs().getString("battery", ""));
        notify("0000ffe1-0000-1000-8000-00805f9b34fb", historyFrame(System.currentTimeMillis() / 1000 - 1200, 0x1234, 0, 2));
        notify("0000ffe1-0000-1000-8000-00805f9b34fb", historyFrame(System.currentTimeMillis() / 1000 - 600, 0x2345, 1, 2));
        waitUntil("the upload", () -> server.lastUpload() != null);
        JSONArray records = new JSONObject(server.lastUpload()).getJSONArray("records");
        assertEquals(2, records.length());
        JSONObject record = records.getJSONObject(0);
        assertEquals(0x1234, record.getInt("lux"));
        assertEquals(0x2345, records.getJSONObject(1).getInt("lux"));
        assertEquals("C0:59:00:00:00:01", record.getString("deviceMac"));
        assertEquals("front", record.getString("y_flag"));

        // Half an hour on, the next resume asks the temple for its history again, and that
        // transfer's new records are stored and uploaded too; a record already stored is not
        // stored again.
        String firstUpload = server.lastUpload();
        prefs().edit().putLong(ZenrivoKidsApplication.getApp().getChildInfo().getId() + "LastUpdateTime",
                System.currentTimeMillis() - 31 * 60 * 1000L).commit();
        screen.pause().resume();
        notify("0000ffb1-0000-1000-8000-00805f9b34fb", new byte[]{80});
        settle(3500);
        notify("0000ffe1-0000-1000-8000-00805f9b34fb", historyFrame(System.currentTimeMillis() / 1000 - 1200, 0x1234, 0, 3));
        notify("0000ffe1-0000-1000-8000-00805f9b34fb", historyFrame(System.currentTimeMillis() / 1000 - 300, 0x3456, 1, 3));
        notify("0000ffe1-0000-1000-8000-00805f9b34fb", historyFrame(System.currentTimeMillis() / 1000 - 120, 0x4567, 2, 3));
        waitUntil("the second upload", () -> !firstUpload.equals(server.lastUpload()));
        records = new JSONObject(server.lastUpload()).getJSONArray("records");
        assertEquals(2, records.length());
        assertEquals(0x3456, records.getJSONObject(0).getInt("lux"));
        assertEquals(0x4567, records.getJSONObject(1).getInt("lux"));
        assertEquals(4, new Select().from(Item.class).where("UserID = ?", child).execute().size());
    }
}
