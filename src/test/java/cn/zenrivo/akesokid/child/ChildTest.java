/*
 * Robolectric tests that drive the child screens of the app against the test server and then check
 * the result two ways: on the server through GetMe, and locally through the saved preferences and
 * the application's current child. Each test first calls signedIn, then launches
 * ChangeChildActivity or ChildDetailActivity and works it with the helpers below. Several helpers
 * act on ShadowDialog's or ShadowToast's latest entry, so calls must keep their order: open a
 * picker, then spin its wheels, then submit it. Results of started screens are handed back by hand
 * with back, answerCrop or receiveResult, followed by settle.
 */
package cn.zenrivo.akesokid.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import cn.zenrivo.akesokid.AppTestCase;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.activity.ActiveActivity;
import cn.zenrivo.akesokid.activity.KidsInfoActivity;
import cn.zenrivo.akesokid.constant.camera.CameraActivity;
import cn.zenrivo.akesokid.constant.androidpicker.widget.WheelView;
import cn.zenrivo.akesokid.newVersion.setting.ChangeChildActivity;
import cn.zenrivo.akesokid.newVersion.setting.ChangeNameActivity;
import cn.zenrivo.akesokid.newVersion.setting.ChildDetailActivity;
import cn.zenrivo.akesokid.newVersion.setting.editShareUser.EditShareUserActivity;
import cn.zenrivo.akesokid.newVersion.setting.shareuser.AddShareActivity;
import cn.zenrivo.akesokid.newVersion.setting.shareuser.GetShareSendSms;
import cn.zenrivo.akesokid.newVersion.setting.shareuser.PostShareChildUsers;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.PostChildrenUser;

/** Add, switch, delete, edit and share a child. */
public class ChildTest extends AppTestCase {

    /** Logs in as Splash leaves the app: the account with its children saved, the first child shown. */
    private String signedIn(String phone, String... moreChildren) throws Exception {
        // The camera and storage allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Every account uses the same password; the returned token is what the server calls below
        // authenticate with.
        String token = signUpAndLogIn(phone, "abc123");
        // Each extra name becomes one more male child with the same fixed birthday, height 120,
        // weight 24 and location code, posted before keepSession is called with the token.
        for (String name : moreChildren) {
            call(new PostChildrenUser(new JSONObject().put("user", new JSONObject().put("name", name).put("gender", "male")
                    .put("birthday", "2014-03-09T00:00:00.000+0800").put("height", 120).put("weight", 24).put("location", "440305")), token));
        }
        keepSession(token);
        return token;
    }

    /**
     * Each entry of the array wraps its child in a "user" object, which is what childNamed and the
     * tests read.
     */
    private JSONArray children(String token) throws Exception {
        return call(new GetMe(token)).getJSONArray("children");
    }

    /**
     * Linear search that returns the first child with an exact name match, or null when there is
     * none; the tests use that null to prove a child was deleted. It assumes every entry holds a
     * "user" object.
     */
    private static JSONObject childNamed(JSONArray children, String name) {
        for (int i = 0; i < children.length(); i++) {
            JSONObject c = children.optJSONObject(i).optJSONObject("user");
            if (name.equals(c.optString("name"))) {
                return c;
            }
        }
        return null;
    }

    /**
     * Converts the CharSequence to a String so assertEquals can compare it with string literals;
     * the result is null while no toast has been shown.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /**
     * Clicks a view found inside a fragment's view or a list row rather than an activity, then
     * lets queued work run.
     */
    private static void clickIn(View root, int id) {
        view(root, id).performClick();
        settle(0);
    }

    /** The wheels of the open picker dialog. */
    private static List<WheelView> wheels() {
        // Searches only under fl_picker_center of the latest dialog, so a picker must have just
        // been opened; wheels come back in depth-first view order, so index 0 is the leftmost
        // column and the address picker's district is index 2.
        List<WheelView> out = new ArrayList<>();
        find(ShadowDialog.getLatestDialog().findViewById(R.id.fl_picker_center), WheelView.class, out);
        return out;
    }

    /**
     * Depth-first walk. A view that matches is added without its children being searched, so
     * matches nested inside a match are skipped.
     */
    private static <T> void find(View v, Class<T> type, List<T> out) {
        if (type.isInstance(v)) {
            out.add(type.cast(v));
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), type, out);
            }
        }
    }

    /** Scrolls a wheel to the row and lets go, as a finger does. */
    private static void spin(WheelView wheel, int index) {
        // Row height is read from the first item of the wheel's first child; scrolling to index
        // times that height lines up the wanted row, e.g. index 3 with 40 px rows scrolls to 120
        // px.
        int row = ((ViewGroup) wheel.getChildAt(0)).getChildAt(0).getLayoutParams().height;
        wheel.scrollTo(0, index * row);
        long t = SystemClock.uptimeMillis();
        // The lone ACTION_UP makes the wheel act as if a finger was lifted, and settle(300) then
        // gives it time to finish moving to the row.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        settle(300);
    }

    private static void submitPicker() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_submit).performClick();
        settle(0);
    }

    /** Drags a ruler by the given number of units (to the left: larger values). */
    private static void drag(View ruler, int units) {
        // One unit spans 8 dp, so at density 2 a 12-unit drag moves the finger 192 px left, from x
        // 500 to 308.
        float space = 8 * ruler.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        // Down, move and up are spaced two seconds apart, so the whole drag is a slow one.
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_MOVE, 500 - units * space, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t + 4000, MotionEvent.ACTION_UP, 500 - units * space, 10, 0));
        settle(0);
    }

    /** A picture file as a gallery or camera would leave it. */
    private static File picture(String name) throws Exception {
        // A 40×40 single-colour PNG written to the cache dir; a name may be reused, since the file
        // is rewritten on each call.
        File f = new File(app().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3388cc);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Answers the crop screen the activity started: writes the cropped picture where it asked. */
    private static void answerCrop(Activity a) throws Exception {
        // Takes the next activity started for a result, so this must come right after the pick or
        // camera result that launched the crop screen.
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File source = picture("cropped.png");
        // The cropped picture is moved to the exact path the crop request named in EXTRA_OUTPUT;
        // the assertion stops the test if the move fails.
        assertTrue(source.renameTo(new File(out.getPath())));
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        settle(0);
    }

    /** The rows of the child list as laid out on screen (the last one is "add a child"). */
    private static List<View> rows(Activity list) {
        // The list is measured and laid out at a fixed 1080×1920 before its children are read, so
        // rows exist even though no real screen draws them. Call it again after any change, since
        // it only returns the rows present at that moment.
        RecyclerView rv = view(list, R.id.rl_personal_center);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        List<View> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(rv.getChildAt(i));
        }
        return out;
    }

    private static String text(View root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given one; returns
     * null when none matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /**
     * Presses the positive button of the most recent alert dialog, then lets its callbacks run.
     */
    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(0);
    }

    /** Hands a finished screen's result back to the one that started it. */
    private static void back(Activity from, Activity to) {
        // Under Robolectric the result of a finished activity does not reach its caller on its
        // own, so this asserts that the child screen finished and delivers its result code and
        // data against its starting intent.
        assertTrue(to.getClass().getSimpleName() + " finished", to.isFinishing());
        shadowOf(from).receiveResult(to.getIntent(), shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
        settle(0);
    }

    /** The wizard from "add a child" on the child list to the device-binding screen. */
    @Test
    public void addChildThroughWizard() throws Exception {
        // A new account has one child, so the list shows two rows and row 1 is the "add a child"
        // row.
        String token = signedIn("13800000012");
        ChangeChildActivity list = launch(ChangeChildActivity.class);
        view(rows(list).get(1), R.id.ll_add_baby).performClick();
        KidsInfoActivity kids = next(list, KidsInfoActivity.class);
        View step = fragmentIn(kids, R.id.fl_kidsinfo).getView();

        // Next without a gender is refused with a toast and the step stays put; choosing female
        // lets it go on.
        clickIn(step, R.id.tv_next);
        assertEquals("请选择孩子的性别", toast());
        clickIn(step, R.id.ll_female);
        clickIn(step, R.id.tv_next);

        step = fragmentIn(kids, R.id.fl_kidsinfo).getView();
        clickIn(step, R.id.tv_next);
        assertEquals("请填写孩子的姓名", toast());
        clickIn(step, R.id.rl_avatar);
        // The avatar dialog's item 0 starts a picker; it is answered with a gallery picture and
        // then with the crop.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent pick = shadowOf(kids).getNextStartedActivityForResult().intent;
        shadowOf(kids).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("gallery.png"))));
        settle(0);
        answerCrop(kids);
        ((TextView) view(step, R.id.et_name)).setText("小红");
        clickIn(step, R.id.tv_next);

        step = fragmentIn(kids, R.id.fl_kidsinfo).getView();
        clickIn(step, R.id.tv_parents_eyesight_next);
        assertEquals("请将信息填写完整", toast());
        int[] eyes = {R.id.tv_father_right_addChild, R.id.tv_father_Left_addChild, R.id.tv_mother_right_addChild, R.id.tv_mother_Left_addChild};
        // Field i is spun to wheel row i, so the four eye fields get rows 0 to 3; the mother_os
        // value asserted at the end comes from the mother's field.
        for (int i = 0; i < eyes.length; i++) {
            clickIn(step, eyes[i]);
            spin(wheels().get(0), i);
            submitPicker();
        }
        clickIn(step, R.id.tv_parents_eyesight_next);

        step = fragmentIn(kids, R.id.fl_kidsinfo).getView();
        clickIn(step, R.id.tv_next);
        // Next with no birthday chosen keeps the same step: the fragment's view is unchanged.
        assertEquals(step, fragmentIn(kids, R.id.fl_kidsinfo).getView());
        clickIn(step, R.id.rl_birth);
        spin(wheels().get(0), 0);
        submitPicker();
        String birth = ((TextView) view(step, R.id.tv_birth)).getText().toString();
        clickIn(step, R.id.tv_next);

        step = fragmentIn(kids, R.id.fl_kidsinfo).getView();
        // Dragging 12 units left must show 132 as the height.
        drag(view(step, R.id.scaleWheelView_height), 12);
        assertEquals("132", ((TextView) view(step, R.id.tv_user_height_value)).getText().toString());
        clickIn(step, R.id.tv_next);

        step = fragmentIn(kids, R.id.fl_kidsinfo).getView();
        // Dragging 10 units left here leads to the weight of 30 the server is checked for at the
        // end.
        drag(view(step, R.id.scaleWheelView_weight), 10);
        clickIn(step, R.id.tv_next);

        step = fragmentIn(kids, R.id.fl_kidsinfo).getView();
        clickIn(step, R.id.tv_next);
        assertEquals(kids.getString(R.string.please_choose_the_residence), toast());
        clickIn(step, R.id.rl_location);
        // The address picker opens after its data loads, so the test waits for a dialog that has
        // the picker columns.
        waitUntil("the address picker", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.fl_picker_center) != null);
        spin(wheels().get(2), 2);
        submitPicker();
        assertEquals("北京市 北京市 朝阳区", ((TextView) view(step, R.id.tv_location)).getText().toString());
        clickIn(step, R.id.tv_next);
        // The last Next saves the child, opens ActiveActivity and finishes the wizard.
        awaitNext(kids, ActiveActivity.class);
        assertTrue(kids.isFinishing());

        JSONObject child = childNamed(children(token), "小红");
        assertNotNull(child);
        assertEquals("female", child.getString("gender"));
        // Only the date part before "T" is compared, since the server's birthday also carries a
        // time.
        assertEquals(birth, child.getString("birthday").split("T")[0]);
        assertEquals(132, child.getInt("height"));
        assertEquals(30, child.getInt("weight"));
        assertEquals("左眼高度近视", child.getString("mother_os"));
        assertEquals("北京市 北京市 朝阳区", child.getString("location_str"));
        assertNotEquals("", child.getString("avatar"));
        // The new child becomes the current one saved under last_child_id.
        assertEquals(child.getInt("id"), prefs().getInt("last_child_id", 0));
    }

    /** Pick another child as the current one, then delete it; the last child stays. */
    @Test
    public void switchAndDeleteChild() throws Exception {
        // The account holds its first child plus 小刚, who is row 1 in the list.
        String token = signedIn("13800000013", "小刚");
        int first = prefs().getInt("last_child_id", 0);
        int gang = childNamed(children(token), "小刚").getInt("id");
        ChangeChildActivity list = launch(ChangeChildActivity.class);
        assertEquals("小刚", text(rows(list).get(1), R.id.tv_name));

        // Tapping the select icon and confirming makes 小刚 current both in the preferences and in
        // the application.
        clickIn(rows(list).get(1), R.id.iv_select);
        confirm();
        assertEquals(gang, prefs().getInt("last_child_id", 0));
        assertEquals(gang, ZenrivoKidsApplication.getApp().getChildInfo().getId());

        clickIn(rows(list).get(1), R.id.tv_delete);
        confirm();
        // Two rows remain after the delete: the one child left and the "add a child" row.
        waitUntil("the row to go", () -> rows(list).size() == 2);
        assertEquals("小明", kids(list));
        assertNull(childNamed(children(token), "小刚"));
        // Deleting the current child moves the current child back to the first one.
        assertEquals(first, prefs().getInt("last_child_id", 0));
        assertEquals(first, ZenrivoKidsApplication.getApp().getChildInfo().getId());
        // The saved account is its JSON, without the deleted child.
        JSONObject saved = new JSONObject(prefs().getString("user", ""));
        assertEquals(ZenrivoKidsApplication.getApp().getUserInfo().getId(), saved.getInt("id"));
        assertEquals(1, saved.getJSONArray("children").length());
        assertEquals(first, saved.getJSONArray("children").getJSONObject(0).getJSONObject("user").getInt("id"));

        // Deleting the only child left is refused with a toast, and the server still lists one
        // child.
        clickIn(rows(list).get(0), R.id.tv_delete);
        assertEquals(list.getString(R.string.must_have_child), toast());
        assertEquals(1, children(token).length());
    }

    /**
     * Rows without tv_name, such as the "add a child" row, are skipped; names are joined with
     * commas.
     */
    private static String kids(Activity list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) {
            if (row.findViewById(R.id.tv_name) != null) {
                names.add(text(row, R.id.tv_name));
            }
        }
        return String.join(",", names);
    }

    /** Edit every detail of a child from the child list, and see the list reload it. */
    @Test
    public void editChildDetails() throws Exception {
        String token = signedIn("13800000014");
        ChangeChildActivity list = launch(ChangeChildActivity.class);
        clickIn(rows(list).get(0), R.id.rl_content);
        ChildDetailActivity detail = next(list, ChildDetailActivity.class);
        assertEquals("小明", text(detail.getWindow().getDecorView(), R.id.tv_name));

        click(detail, R.id.ll_name);
        ChangeNameActivity name = next(detail, ChangeNameActivity.class);
        // Saving the name screen untouched returns to the details with the name unchanged.
        click(name, R.id.tv_save);
        back(detail, name);
        assertEquals("小明", text(detail.getWindow().getDecorView(), R.id.tv_name));
        click(detail, R.id.ll_name);
        name = next(detail, ChangeNameActivity.class);
        assertEquals("小明", text(name.getWindow().getDecorView(), R.id.edit_text));
        type(name, R.id.edit_text, "明明");
        click(name, R.id.tv_save);
        back(detail, name);
        click(detail, R.id.ll_school_name);
        ChangeNameActivity school = next(detail, ChangeNameActivity.class);
        type(school, R.id.edit_text, "实验小学");
        click(school, R.id.tv_save);
        back(detail, school);

        click(detail, R.id.ll_gender);
        // Gender row 1 is the female choice later checked in the "女 | 2011" assertion.
        spin(wheels().get(0), 1);
        submitPicker();
        click(detail, R.id.ll_birth);
        // The year wheel's row 0 is 1916, so row 2011 − 1916 = 95 picks 2011; likewise row 135 −
        // 60 = 75 picks 135 cm and row 31 − 20 = 11 picks 31 kg.
        spin(wheels().get(0), 2011 - 1916);
        submitPicker();
        click(detail, R.id.ll_height);
        spin(wheels().get(0), 135 - 60);
        submitPicker();
        click(detail, R.id.ll_weight);
        spin(wheels().get(0), 31 - 20);
        submitPicker();
        click(detail, R.id.ll_father_eye);
        List<NumberPicker> columns = new ArrayList<>();
        // The father's eyesight dialog is an alert dialog with NumberPicker columns; setting
        // column 0 to 2 and column 1 to 1 yields the two-line text asserted below.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), NumberPicker.class, columns);
        columns.get(0).setValue(2);
        columns.get(1).setValue(1);
        confirm();
        assertEquals("左眼中度近视\n右眼低度近视", text(detail.getWindow().getDecorView(), R.id.tv_father_eye));
        click(detail, R.id.ll_school_place);
        // The city picker is a fragment found by its "CityPicker" tag; tapping 深圳市 sets the school
        // address.
        Fragment cities = detail.getFragmentManager().findFragmentByTag("CityPicker");
        withText(cities.getView(), "深圳市").performClick();
        settle(0);

        click(detail, R.id.ll_avatar);
        // Item 1 of the avatar dialog opens CameraActivity; its reply carries the photo path in a
        // "filepath" extra, and the crop follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent camera = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("filepath", picture("photo.png").getPath()));
        settle(0);
        answerCrop(detail);

        assertEquals("女 | 2011", text(detail.getWindow().getDecorView(), R.id.tv_gender) + " | "
                + text(detail.getWindow().getDecorView(), R.id.tv_birth).split("-")[0]);
        // Saving sends the details and finishes the screen; back then hands its result to the
        // list, which must reload to show the new name.
        click(detail, R.id.tv_save);
        waitUntil("the details to be saved", detail::isFinishing);
        back(list, detail);
        waitUntil("the list to reload", () -> kids(list).equals("明明"));

        JSONObject child = childNamed(children(token), "明明");
        assertEquals("female", child.getString("gender"));
        assertTrue(child.getString("birthday").startsWith("2011-"));
        assertEquals(135, child.getInt("height"));
        assertEquals(31, child.getInt("weight"));
        assertEquals("实验小学", child.getString("school"));
        assertEquals("深圳市", child.getString("school_address"));
        assertEquals("左眼中度近视", child.getString("father_os"));
        assertNotEquals("", child.getString("avatar"));
    }

    /** A child without a birthday shows none, and the birthday picker opens. */
    @Test
    public void childWithoutBirthday() throws Exception {
        String token = signedIn("13800000020");
        // This child is posted with only a name and gender, so it has no birthday; keepSession is
        // called again after the post.
        call(new PostChildrenUser(new JSONObject().put("user", new JSONObject().put("name", "小白").put("gender", "male")), token));
        keepSession(token);
        int id = childNamed(children(token), "小白").getInt("id");
        // The details screen is opened directly for that child through the "child_id" extra.
        ChildDetailActivity detail = launch(ChildDetailActivity.class, new Intent(app(), ChildDetailActivity.class).putExtra("child_id", id));
        assertEquals("", text(detail.getWindow().getDecorView(), R.id.tv_birth));
        click(detail, R.id.ll_birth);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Share a child from its details; the other account sees it; rename and remove the share. */
    @Test
    public void shareChild() throws Exception {
        String token = signedIn("13800000015");
        int id = prefs().getInt("last_child_id", 0);
        // The controller is kept so that pause().resume() can later refresh the share list after
        // each share change.
        ActivityController<ChildDetailActivity> shown = Robolectric.buildActivity(ChildDetailActivity.class,
                new Intent(app(), ChildDetailActivity.class).putExtra("child_id", id)).setup();
        ChildDetailActivity detail = shown.get();
        View shares = view(detail, R.id.ll_kids_share);
        assertEquals(detail.getString(R.string.not_share_user), String.join("", texts(shares)));

        click(detail, R.id.tv_add_share);
        AddShareActivity add = next(detail, AddShareActivity.class);
        // A number too short is refused with a toast before any code is sent.
        type(add, R.id.et_add_tel, "1380000");
        click(add, R.id.tv_add_send_verb);
        assertEquals(add.getString(R.string.tel_phone_ture), toast());
        type(add, R.id.et_add_tel, "13900000015");
        click(add, R.id.tv_add_send_verb);
        // The test server records the code it sends, and the test waits until one exists for this
        // phone.
        waitUntil("the code", () -> server.lastCode("13900000015") != null);
        type(add, R.id.et_add_name, "奶奶");
        click(add, R.id.btn_sure_share);
        assertEquals("请将信息填写完整", toast());
        String code = server.lastCode("13900000015");
        // A wrong code is made by changing the first digit: a code starting with '1' gets '2', any
        // other gets '1', e.g. "1234" becomes "2234", so it always differs.
        type(add, R.id.et_add_verb, (code.charAt(0) == '1' ? "2" : "1") + code.substring(1));
        click(add, R.id.btn_sure_share);
        waitUntil("the wrong code to be refused", () -> "验证码错误".equals(toast()));
        type(add, R.id.et_add_verb, code);
        click(add, R.id.btn_sure_share);
        waitUntil("the share to be made", add::isFinishing);

        shown.pause().resume();
        assertEquals("奶奶", String.join("", texts(shares)));
        String other = signUpAndLogIn("13900000015", "abc123");
        // The owner's token is written back into the preferences after the second account's
        // sign-up.
        prefs().edit().putString("token", token).commit();
        JSONObject seen = call(new GetMe(other)).getJSONArray("children").getJSONObject(0).getJSONObject("user");
        assertEquals(id, seen.getInt("id"));
        // The other account sees the same child id, flagged as shared.
        assertTrue(seen.getBoolean("is_shared"));

        withText(shares, "奶奶").performClick();
        EditShareUserActivity edit = next(detail, EditShareUserActivity.class);
        assertEquals("13900000015", text(edit.getWindow().getDecorView(), R.id.tv_telephone_share));
        click(edit, R.id.tv_edit_share);
        // Saving an empty name is refused with a toast.
        type(edit, R.id.et_name_share, "");
        click(edit, R.id.tv_edit_share);
        assertEquals("请将信息填写完整", toast());
        type(edit, R.id.et_name_share, "外婆");
        click(edit, R.id.tv_edit_share);
        waitUntil("the rename", edit::isFinishing);
        shown.pause().resume();
        assertEquals("外婆", String.join("", texts(shares)));

        withText(shares, "外婆").performClick();
        edit = next(detail, EditShareUserActivity.class);
        click(edit, R.id.btn_remove_share_user);
        waitUntil("the share to go", edit::isFinishing);
        shown.pause().resume();
        assertEquals(detail.getString(R.string.not_share_user), String.join("", texts(shares)));
        // Once the share is removed, the other account is back to a single child.
        assertEquals(1, children(other).length());
    }

    /**
     * A child shared with this account can't be edited here, and deleting it only
     * drops the share; the owner keeps the child.
     */
    @Test
    public void sharedChildStaysTheOwners() throws Exception {
        String owner = signedIn("13800000016");
        int shared = prefs().getInt("last_child_id", 0);
        // The share is made straight through the server calls, skipping the screens; status 200
        // means it was accepted.
        call(new GetShareSendSms("13900000016"));
        assertEquals(200, call(new PostShareChildUsers("13900000016", "爸爸", server.lastCode("13900000016"), shared)).getInt("status"));
        // Signing in as the account the child was shared with makes the shared child its current
        // one.
        String token = signedIn("13900000016");
        assertEquals(shared, prefs().getInt("last_child_id", 0));

        ChangeChildActivity list = launch(ChangeChildActivity.class);
        clickIn(rows(list).get(0), R.id.rl_content);
        ChildDetailActivity detail = next(list, ChildDetailActivity.class);
        // The name of a shared child can't be edited: a toast appears and no screen is started.
        click(detail, R.id.ll_name);
        assertEquals(detail.getString(R.string.not_change_child_information), toast());
        assertNull(shadowOf(detail).getNextStartedActivity());

        // Deleting the shared child only drops the share: this account keeps a different child,
        // and the owner still has the shared one.
        clickIn(rows(list).get(0), R.id.tv_delete);
        confirm();
        waitUntil("the row to go", () -> rows(list).size() == 2);
        assertEquals(1, children(token).length());
        assertNotEquals(shared, children(token).getJSONObject(0).getJSONObject("user").getInt("id"));
        assertEquals(shared, children(owner).getJSONObject(0).getJSONObject("user").getInt("id"));
    }
}
