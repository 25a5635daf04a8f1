/*
 * Drives the parent-to-doctor chat end to end against the test server: a text message, a camera
 * photo through its crop step, the customer-service entry with its permission prompts, and
 * notification pushes opened both while the home runs and before it starts. Each case signs a
 * parent up, binds the child to a doctor where it needs one, starts the app and taps through the
 * screens. After that it checks what the screens show, and it checks the server's own record of
 * the chat.
 */
package cn.zenrivo.akesokid.doctor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import com.meiqia.meiqiasdk.activity.MQUnavailableActivity;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.ChatDetailActivity;
import cn.zenrivo.akesokid.activity.PhotoViewActivity;
import cn.zenrivo.akesokid.activity.WebViewCommentActivity;
import cn.zenrivo.akesokid.constant.camera.CameraActivity;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.thread.GetDoctorsChatList;
import cn.zenrivo.akesokid.thread.v5.GetChannels;

public class ChatTest extends HomeCase {

    /**
     * The doctor's opening message; seeing it on a screen marks that the chat history has loaded
     * there.
     */
    private static final String GREETING = "您好，我是孩子的专属验光师，孩子用眼有任何问题都可以在这里给我留言。";

    /** The service tab of a parent whose child has a doctor: its chat opens from there. */
    private ChatDetailActivity chat() throws Exception {
        // Sign-up has to come before binding, since bindDoctor reads the child of the token signUp
        // stores.
        signUp();
        // The binding is made on the server before start(), so the home loads with the doctor
        // already set.
        bindDoctor(21);
        NewIndexActivity home = start();
        click(home, R.id.ll_service);
        // The talk button is tapped only after the service tab shows the last message, so the tab
        // has its data by then.
        waitUntil("the doctor's last message", () -> screenText(home).contains(GREETING));
        click(home, R.id.ll_talk_to_doctor);
        ChatDetailActivity chat = opened(home, ChatDetailActivity.class);
        waitUntil("the chat", () -> screenText(chat).contains(GREETING));
        return chat;
    }

    /**
     * Reads the chat's messages from the server, not from the screen. It uses the channel id the
     * chat screen was started with (0 if that extra is absent) and returns data.items from the
     * response.
     */
    private JSONArray logs(Activity chat) {
        return call(new GetDoctorsChatList(chat.getIntent().getIntExtra("channel", 0), 0, 10))
                .optJSONObject("data").optJSONArray("items");
    }

    /** A text sent from the chat shows in it and reaches the doctor; a blank one is not sent. */
    @Test
    public void chatText() throws Exception {
        ChatDetailActivity chat = chat();
        // The doctor's name from the bound organization shows in the chat header.
        assertTrue(screenText(chat).contains("李明"));
        TextView say = view(chat, R.id.et_chat_say);
        // A blank text goes first; the count below proves it never reached the server.
        typeAndAct(say, "   ", SEND);
        typeAndAct(say, "孩子最近总揉眼睛", SEND);
        waitUntil("the message", () -> screenText(chat).contains("孩子最近总揉眼睛"));
        // The input is cleared once the message is sent.
        assertEquals("", say.getText().toString());
        JSONArray logs = logs(chat);
        // Two entries: the greeting at index 0 and the parent's text at index 1. A sent blank
        // would make three.
        assertEquals(2, logs.length());
        assertEquals("孩子最近总揉眼睛", logs.optJSONObject(1).optString("content"));
        assertEquals("user", logs.optJSONObject(1).optString("source"));
    }

    /**
     * A photo taken with the camera and cropped is sent as a picture message; tapping it
     * opens the picture viewer.
     */
    @Test
    public void chatPhoto() throws Exception {
        ChatDetailActivity chat = chat();
        click(chat, R.id.iv_chat_camera);
        // Tapping the camera starts the app's own camera screen, whose result is faked below.
        Intent camera = shadowOf(chat).getNextStartedActivity();
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        // The fake photo lives in the cache directory, and its path comes back under "filepath" as
        // the camera screen's result.
        File photo = new File(chat.getCacheDir(), "photo.jpg");
        writeJpeg(photo);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("filepath", photo.getPath()));

        // The camera result makes the chat start a crop of that same file.
        Intent crop = shadowOf(chat).getNextStartedActivity();
        assertEquals(Uri.fromFile(photo), crop.getData());
        // The crop writes where EXTRA_OUTPUT points, so a JPEG is placed there before the crop's
        // result is returned.
        Uri cropped = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(new File(cropped.getPath()));
        shadowOf(chat).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));

        // The picture row shows once the upload has finished and the message is listed.
        waitUntil("the picture message", () -> shown(chat.getWindow().getDecorView(), R.id.llItemImg) != null);
        // The second log entry is the picture, stored with an image URL, not with text.
        assertFalse(logs(chat).optJSONObject(1).optString("image_url").isEmpty());
        shown(chat.getWindow().getDecorView(), R.id.llItemImg).performClick();
        PhotoViewActivity viewer = next(chat, PhotoViewActivity.class);
        // "1/1" means the viewer opened on the only picture, one of one.
        assertEquals("1/1", ((TextView) view(viewer, R.id.tv_photo_index)).getText().toString());
    }

    private static void writeJpeg(File file) throws Exception {
        // A 64 by 48 bitmap filled with one colour is enough for the app to decode. It is written
        // as JPEG at quality 90, and try-with-resources closes the stream.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * The home's customer-service button asks for storage first (a refusal says why), then
     * opens the customer-service chat, here its "not available" screen; the health mark's question
     * buttons open it with their question.
     */
    @Test
    public void customerService() throws Exception {
        NewIndexActivity home = home();
        // The home asks for Bluetooth on start, before any tap.
        PermissionsRequest bluetooth = shadowOf(home).getLastRequestedPermission(); // asked at start
        assertEquals(Manifest.permission.BLUETOOTH, bluetooth.requestedPermissions[0]);
        home.onRequestPermissionsResult(bluetooth.requestCode, bluetooth.requestedPermissions, new int[0]); // interrupted
        waitUntil("the refusal", () -> home.getString(R.string.jurisdiction_error).equals(ShadowToast.getTextOfLatestToast()));
        // The floating button opens customer service, but storage permission is asked first.
        click(home, R.id.fab);
        PermissionsRequest ask = shadowOf(home).getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, ask.requestedPermissions[0]);
        // A denial shows the chat library's no-storage toast and opens nothing.
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(home.getString(R.string.mq_sdcard_no_permission), ShadowToast.getTextOfLatestToast());

        // The shadow must hold the grant too, because the app may recheck the permission itself
        // when the granted result arrives.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        home.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        MQUnavailableActivity service = opened(home, MQUnavailableActivity.class);
        // The customer-service screen gets the child's name in its clientInfo map.
        assertEquals("小明", ((Map<?, ?>) service.getIntent().getSerializableExtra("clientInfo")).get("name"));

        click(home, R.id.iv_home_1);
        // The second question button on the health mark passes its question as preSendText.
        click(home, R.id.iv_mark_go_2);
        service = opened(home, MQUnavailableActivity.class);
        assertEquals(home.getString(R.string.what_watch), service.getIntent().getStringExtra("preSendText"));
    }

    private static void openPush(JSONObject extra) {
        // This is the broadcast the push library sends when a notification is tapped. It is aimed
        // at the app's package by category and carries the push's JSON as a string extra.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory(app().getPackageName())
                .putExtra("cn.jpush.android.EXTRA", extra.toString());
        app().sendBroadcast(push);
        // Running the main looper delivers the broadcast, so the receiver has acted by the time
        // this returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opening a push while the home runs shows its article, or the doctor's chat it names.
     */
    @Test
    public void pushWhileRunning() throws Exception {
        signUp();
        int childId = bindDoctor(21);
        // The chat push must name the child's real channel, which is read from the server.
        int channel = channelOf(childId);
        NewIndexActivity home = start();
        // An article push carries the article's id, title, link and collection count; the count 21
        // is expected below as the "love" number.
        openPush(new JSONObject().put("child_id", childId).put("action", "article")
                .put("data", new JSONObject().put("id", 311).put("title", "角膜塑形镜适合哪些孩子")
                        .put("url", "https://www.vendor.example/popular_science_centers_moble/311").put("collection_num", 21)));
        // The receiver, not the home, starts the article, so it is looked up among what the
        // application started.
        WebViewCommentActivity article = opened(WebViewCommentActivity.class);
        assertEquals("角膜塑形镜适合哪些孩子", ((TextView) view(article, R.id.tv_title)).getText().toString());
        assertEquals("21", ((TextView) view(article, R.id.tv_love_num)).getText().toString());

        openPush(new JSONObject().put("child_id", childId).put("action", "akesochat").put("channel_id", channel));
        ChatDetailActivity chat = opened(home, ChatDetailActivity.class);
        // The chat opens on the channel the push named.
        assertEquals(channel, chat.getIntent().getIntExtra("channel", 0));
        waitUntil("the chat", () -> screenText(chat).contains(GREETING));
    }

    /** A push opened before the home runs is kept, and the home opens it when it starts. */
    @Test
    public void pushBeforeStart() throws Exception {
        signUp();
        int childId = bindDoctor(21);
        // The push comes in before the home exists, so the home has to keep it and act on it once
        // started.
        openPush(new JSONObject().put("child_id", childId).put("action", "akesochat").put("channel_id", channelOf(childId)));
        NewIndexActivity home = start();
        ChatDetailActivity chat = opened(home, ChatDetailActivity.class);
        waitUntil("the chat", () -> screenText(chat).contains(GREETING));
    }

    private int channelOf(int childId) {
        // The child id is sent as a string. The id of the first channel listed is taken as the
        // child's chat channel.
        return call(new GetChannels(childId + "")).optJSONObject("data").optJSONArray("items").optJSONObject(0).optInt("id");
    }
}
