/*
 * Robolectric tests that drive the feedback page, the settings screen, the profile tab of the home
 * screen and the update check against a local AkesoServer held in the inherited server field. Each
 * test first logs a phone number in and keeps that session, so the screens load real server data.
 * The private helpers at the end serve single tests: updateAsked is the poll condition for the
 * update dialog, serveVersionCode restarts the server on an edited seed and points the app at the
 * new port, and takePhoto walks the camera-then-crop chain that the feedback page starts.
 */
package cn.zenrivo.akesokid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import cn.zenrivo.akesokid.AppTestCase;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.constant.Config;
import cn.zenrivo.akesokid.constant.camera.CameraActivity;
import cn.zenrivo.akesokid.event.EventManager;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.newVersion.activity.AboutUsActivity;
import cn.zenrivo.akesokid.newVersion.activity.WatchActivity;
import cn.zenrivo.akesokid.newVersion.appointment.AppointActivity;
import cn.zenrivo.akesokid.newVersion.eyeRecord.EyeRecordActivity;
import cn.zenrivo.akesokid.newVersion.feedback.FeedBackActivity;
import cn.zenrivo.akesokid.newVersion.integral.IntegralActivity;
import cn.zenrivo.akesokid.newVersion.setting.ChangeChildActivity;
import cn.zenrivo.akesokid.newVersion.setting.ChildDetailActivity;
import cn.zenrivo.akesokid.newVersion.setting.SettingActivity;
import cn.zenrivo.akesokid.newVersion.setting.shareuser.GetShareSendSms;
import cn.zenrivo.akesokid.newVersion.setting.shareuser.PostShareChildUsers;
import cn.zenrivo.akesokid.thread.GetVersion;
import server.AkesoServer;

/** Feedback, the settings hub with the profile page's links, and the update check. */
public class SettingTest extends AppTestCase {

    /**
     * Number shared by most tests; leaveBeforeShareNotice adds a second number that shares a child
     * with this one.
     */
    private static final String PHONE = "13800000049";

    /** Feedback text with a photo from the camera, cropped, is sent. */
    @Test
    public void feedbackWithPhoto() throws Exception {
        keepSession(signUpAndLogIn(PHONE, "123456"));
        // Camera and storage permissions are granted before the page opens, because takePhoto
        // expects the camera request to have started as soon as the chooser item is clicked.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.ll_feedback);
        FeedBackActivity feedback = next(settings, FeedBackActivity.class);
        type(feedback, R.id.et_leave_message, "同步数据有点慢");
        click(feedback, R.id.im_addSug_1);
        // Item 1 of the chooser must be the one that starts the camera screen, since takePhoto
        // reads that request next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        takePhoto(feedback);
        // The close button of slot 1 only shows once the cropped photo is attached to that slot.
        assertTrue(view(feedback, R.id.iv_closeSug_1).isShown());

        click(feedback, R.id.tv_send_feedback);
        // The upload answers off the main thread, so waitUntil polls for the success toast instead
        // of checking once.
        waitUntil("the upload", () -> feedback.getString(R.string.up_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Empty text (or the text "null") is not sent; text alone is, and the page closes. */
    @Test
    public void feedbackNeedsText() throws Exception {
        keepSession(signUpAndLogIn(PHONE, "123456"));
        FeedBackActivity feedback = launch(FeedBackActivity.class);
        click(feedback, R.id.tv_send_feedback);
        // With no text typed, the page only shows a hint toast.
        assertEquals("请填写您的建议", ShadowToast.getTextOfLatestToast());
        type(feedback, R.id.et_leave_message, "null");
        click(feedback, R.id.tv_send_feedback);
        // A count of 2 means the "null" text produced one more toast and no dialog, so nothing was
        // sent.
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(ShadowDialog.getLatestDialog());
        type(feedback, R.id.et_leave_message, "同步数据有点慢");
        click(feedback, R.id.tv_send_feedback);
        // Text alone is enough: the page finishes once the upload has answered.
        waitUntil("the upload", feedback::isFinishing);
        assertEquals(feedback.getString(R.string.up_success), ShadowToast.getTextOfLatestToast());
    }

    /** Version, the notification switch as the system has it, about us and the language choice. */
    @Test
    public void settingsHub() throws Exception {
        keepSession(signUpAndLogIn(PHONE, "123456"));
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are switched off in the system before the screen is built, so the switch
        // must start unchecked.
        shadowOf(nm).setNotificationsEnabled(false);
        // The controller is kept so the screen can be paused and resumed after the system setting
        // changes.
        ActivityController<SettingActivity> controller = Robolectric.buildActivity(SettingActivity.class).setup();
        SettingActivity settings = controller.get();
        assertEquals("V5.0.0", ((TextView) view(settings, R.id.tv_version)).getText().toString());
        Switch notification = view(settings, R.id.sw_notification);
        assertFalse(notification.isChecked());
        // Tapping the switch does not toggle it; it opens this app's details page in system
        // settings instead.
        click(settings, R.id.sw_notification);
        Intent details = shadowOf(settings).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:cn.zenrivo.akesokid", details.getDataString());
        shadowOf(nm).setNotificationsEnabled(true);
        // The switch only follows the system setting after a resume, which is why pause().resume()
        // comes before the check.
        controller.pause().resume();
        assertTrue(notification.isChecked());

        click(settings, R.id.ll_about_us);
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        // The about page shows its version in lowercase, found by scanning every text in its
        // window.
        assertTrue(texts(about.getWindow().getDecorView()).contains("v5.0.0"));
        click(about, R.id.iv_back);
        assertTrue(about.isFinishing());

        click(settings, R.id.ll_language);
        AlertDialog language = ShadowAlertDialog.getLatestAlertDialog();
        // The language chooser offers three entries, with English at index 2.
        assertEquals(3, language.getListView().getAdapter().getCount());
        assertEquals("English", language.getListView().getAdapter().getItem(2));
    }

    /** The profile tab shows the child with the server's vision and links to the 'me' screens. */
    @Test
    public void profileLinks() throws Exception {
        keepSession(signUpAndLogIn(PHONE, "123456"));
        // A badge count of 2 is stored so the final check can show that the links reset it to 0.
        prefs().edit().putInt("red_appoint_num", 2).commit();
        NewIndexActivity index = launch(NewIndexActivity.class);
        click(index, R.id.ll_person);
        // The vision value arrives from the server, so the test waits until the field reads 0.0.
        waitUntil("the child's vision", () -> "0.0".contentEquals(((TextView) view(index, R.id.tv_naked_od)).getText()));
        assertTrue(screenText(index).contains("小明"));

        // Each pair holds a view id on the profile tab and the activity that the click must start.
        Object[][] links = {{R.id.ll_setting, SettingActivity.class}, {R.id.ll_watch, WatchActivity.class},
                {R.id.ll_record, EyeRecordActivity.class}, {R.id.ll_child_manager, ChangeChildActivity.class},
                {R.id.ll_child_information, ChildDetailActivity.class}, {R.id.ll_money_setting, IntegralActivity.class},
                {R.id.ll_my_appoint, AppointActivity.class}};
        for (Object[] link : links) {
            click(index, (Integer) link[0]);
            // getNextStartedActivity takes intents off a queue, so each click is matched against
            // its own intent.
            Intent started = shadowOf(index).getNextStartedActivity();
            assertEquals(((Class<?>) link[1]).getName(), started.getComponent().getClassName());
        }
        assertEquals(0, prefs().getInt("red_appoint_num", -1));
    }

    /** The user leaves the home before the profile tab hears of a child shared with them. */
    @Test
    public void leaveBeforeShareNotice() throws Exception {
        // The second account owns the child that is shared; its id is read from the login answer.
        int shared = keepSession(signUpAndLogIn("13800000050", "123456")).getInt("id");
        call(new GetShareSendSms(PHONE));
        // The share uses the SMS code that the server recorded for PHONE after GetShareSendSms
        // asked for it.
        call(new PostShareChildUsers(PHONE, "爸爸", server.lastCode(PHONE), shared));
        keepSession(signUpAndLogIn(PHONE, "123456"));
        ActivityController<NewIndexActivity> home = Robolectric.buildActivity(NewIndexActivity.class).setup();
        call(new GetVersion());
        settle(500);
        // Requests made while held stay unanswered until release runs, so the profile tab's answer
        // arrives only after the home is destroyed.
        Runnable release = holdRequests();
        click(home.get(), R.id.ll_person);
        home.pause().stop().destroy();
        release.run();
        // The left tab hears no more once a new home runs: not the news a sync sends of the child.
        launch(NewIndexActivity.class);
        // The event carries no data and the test asserts nothing, so it passes as long as neither
        // the late answers nor this event raise an exception.
        EventManager.getInstance().post(Config.Event.EVENT_CHILD_INFORMATION, null);
    }

    /** A newer version code in the server's answer asks to update and opens the store page; the same one does not. */
    @Test
    public void updateCheck() throws Exception {
        keepSession(signUpAndLogIn(PHONE, "123456"));
        NewIndexActivity index = launch(NewIndexActivity.class);
        // The seed serves version code 74, the same as the app's, so no update should be asked
        // for.
        assertEquals(74, call(new GetVersion()).getJSONObject("data").getJSONObject("android").getInt("versioncode"));
        // Idling the main looper runs any pending work from the check before the absence of the
        // dialog is asserted.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(updateAsked());
        // The home is finished so the next launch builds a fresh one that checks again.
        index.finish();

        serveVersionCode(75);
        // A new login is made against the restarted server before the second launch.
        keepSession(signUpAndLogIn(PHONE, "123456"));
        index = launch(NewIndexActivity.class);
        waitUntil("the update dialog", this::updateAsked);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog cannot be cancelled, so the user must answer one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(index).getNextStartedActivity();
        // Other activities may start before the store page, so intents are skipped until an
        // ACTION_VIEW one appears.
        while (!Intent.ACTION_VIEW.equals(store.getAction())) {
            store = shadowOf(index).getNextStartedActivity();
        }
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=cn.zenrivo.akesokid", store.getDataString());
    }

    // ---------------------------------------------------------------------------------------------

    private boolean updateAsked() {
        // Used both as the waitUntil condition and for the check that no update was asked; the
        // dialog must be showing and titled with the new_version string.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing()
                && app().getString(R.string.new_version).equals(String.valueOf(shadowOf(dialog).getTitle()));
    }

    /** Restarts the server on a copy of the seed whose Android version code is the given one. */
    private void serveVersionCode(int code) throws Exception {
        // The seed is read from a path relative to the working directory.
        JSONObject seed = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8));
        seed.getJSONObject("versions").getJSONObject("android").put("versioncode", code);
        // The edited seed goes to a temporary file, removed when the JVM exits.
        File copy = File.createTempFile("seed", ".json");
        copy.deleteOnExit();
        Files.write(copy.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        // The new server is started with port 0 and its real port read back, and the system
        // property is then updated so the app's requests reach this server.
        server = AkesoServer.start(0, copy.getPath());
        System.setProperty("akesokid.server", "http://127.0.0.1:" + server.port());
    }

    /**
     * The camera screen runs the system camera for a photo and hands its file back; the page then
     * starts a crop of it.
     */
    private static void takePhoto(Activity feedback) throws Exception {
        // The first request for a result from the feedback page is the one that opens the camera
        // screen.
        ShadowActivity.IntentForResult forCamera = shadowOf(feedback).getNextStartedActivityForResult();
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, forCamera.intent).setup().get();
        ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
        // The camera screen's own capture request is answered RESULT_OK with no data, as the
        // system camera would.
        shadowOf(camera).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Intent photo = shadowOf(camera).getResultIntent();
        // A JPEG is written at the path from the camera result, so the file exists before the
        // feedback page reads it.
        AppointTest.writeJpeg(new File(photo.getStringExtra("filepath")));
        // The camera's result code and intent are handed back to the feedback page as if the
        // camera screen had returned.
        shadowOf(feedback).receiveResult(forCamera.intent, shadowOf(camera).getResultCode(), photo);
        ShadowActivity.IntentForResult crop = shadowOf(feedback).getNextStartedActivityForResult();
        // The crop request must carry the photo's URI before answerCrop completes it.
        assertNotNull(crop.intent.getData());
        AppointTest.answerCrop(feedback, crop);
    }
}
