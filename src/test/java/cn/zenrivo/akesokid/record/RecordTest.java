/*
 * Drives the app's eye record, refraction archive, exam photo, myopia calculator, self evaluation,
 * plan and points screens end to end under Robolectric, with every test starting from a login that
 * lands on the home screen through home(). Tests move between screens by clicking views and then
 * taking the next started intent, either through next or through open, which keeps an
 * ActivityController so a paused screen can be resumed once a child screen finishes. Helpers find
 * views by id or by exact text, tap list rows through the list's own item-click path, and turn and
 * confirm wheel pickers shown in dialogs. Most taps are followed by a short settle so work posted
 * by the click runs before the next step. Some tests call request objects directly to seed or
 * check server data, and a few hold requests with holdRequests so a screen is left before its
 * answer arrives.
 */
package cn.zenrivo.akesokid.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import cn.zenrivo.akesokid.AppTestCase;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.ZenrivoKidsApplication;
import cn.zenrivo.akesokid.activity.SplashActivity;
import cn.zenrivo.akesokid.constant.androidpicker.widget.WheelView;
import cn.zenrivo.akesokid.constant.camera.CameraActivity;
import cn.zenrivo.akesokid.fragment.AddFileFragment;
import cn.zenrivo.akesokid.fragment.GlassFragment;
import cn.zenrivo.akesokid.fragment.HealthEvaluateFragment;
import cn.zenrivo.akesokid.fragment.HealthSelfEvaluationFragment;
import cn.zenrivo.akesokid.fragment.RefractiveArchivesFragment;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.newVersion.eyeRecord.AddEyeRecordActivity;
import cn.zenrivo.akesokid.newVersion.eyeRecord.EyeRecordActivity;
import cn.zenrivo.akesokid.newVersion.healthServer.calculate.HealthCalculateActivity;
import cn.zenrivo.akesokid.newVersion.healthServer.calculate.HealthCalculateInforActivity;
import cn.zenrivo.akesokid.newVersion.healthServer.calculate.result.HealthCalculateReslultActivity;
import cn.zenrivo.akesokid.newVersion.healthServer.selfEvaluation.SelfEvaluationActivity;
import cn.zenrivo.akesokid.newVersion.integral.IntegralActivity;
import cn.zenrivo.akesokid.newVersion.integral.IntegralFragment;
import cn.zenrivo.akesokid.newVersion.integral.IntegralRuleFragment;
import cn.zenrivo.akesokid.newVersion.plan.GetTaskPlans;
import cn.zenrivo.akesokid.newVersion.plan.GetTaskPlansSign;
import cn.zenrivo.akesokid.newVersion.plan.PlanActivity;
import cn.zenrivo.akesokid.newVersion.plan.PlanBeginFragment;
import cn.zenrivo.akesokid.newVersion.plan.PlanEatingMarkFragment;
import cn.zenrivo.akesokid.newVersion.plan.PlanEatingReportFragment;
import cn.zenrivo.akesokid.newVersion.plan.PlanFirstFragment;
import cn.zenrivo.akesokid.newVersion.plan.PlanReportFragment;
import cn.zenrivo.akesokid.newVersion.refractive.RefractiveArchivesShowFragment;
import cn.zenrivo.akesokid.thread.GetEyeExamination;
import cn.zenrivo.akesokid.thread.GetRefractiveArchives;
import cn.zenrivo.akesokid.thread.PostUpdataChildrenUser;
import cn.zenrivo.akesokid.thread.v4.GetEyeRecord;
import cn.zenrivo.akesokid.thread.v5.GetEyeExaminations;

/** Eye records, refraction archive, exam photos, calculator, self evaluation, plans, points. */
public class RecordTest extends AppTestCase {

    /**
     * Formatted once, when the class loads, in the default locale and time zone; a date picker
     * confirmed without being turned is expected to show exactly this string.
     */
    private static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    /** Logs in as the app does and lands on the home screen. */
    private NewIndexActivity home() throws Exception {
        // Every test in this class logs in with these same credentials.
        signUpAndLogIn("13800000030", "abc12345");
        // Starts at the splash screen, as a real launch does, and waits for it to hand over to the
        // home activity, which is returned.
        return awaitNext(launch(SplashActivity.class), NewIndexActivity.class);
    }

    /** The started activity, keeping its controller so it can be resumed after the next one. */
    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent from the shadow's queue, so one launch can be
        // taken either by open or by next, not both.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        // Compares names because the intent's component holds only the class name.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Building from the started intent gives the new activity its extras; setup runs it
        // through create, start and resume, and the returned controller lets the caller pause,
        // resume or destroy it later.
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps the row showing the text (its nearest clickable view). */
    private static void tapText(View root, String text) {
        // find returns the first view, in depth-first order, whose whole text equals the argument;
        // partial matches do not count.
        View v = find(root, text);
        assertNotNull("no text " + text, v);
        // Climbs to the nearest clickable ancestor, so a label inside a row taps the row; if no
        // ancestor is clickable the climb reaches a parent that is not a View and the cast throws,
        // failing the test.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Gives work posted by the click time to run before the caller checks the result.
        settle(100);
    }

    private static View find(View v, String text) {
        // The view itself is tested before its children, and children in index order, so with
        // duplicate texts the one earliest in layout order wins; buttons are TextViews too and can
        // match.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        // Null means no match anywhere in the subtree; callers either assert on it or poll until
        // it turns non-null.
        return null;
    }

    /** Confirms the wheel picker that is showing, as it stands. */
    private static void submitPicker() {
        // Uses whatever dialog was shown last, so the click that opens the picker must come
        // directly before this call.
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Nothing is turned first, so the picker's initial selection is what gets confirmed; for
        // the date pickers the tests expect that to be today.
        picker.findViewById(R.id.tv_picker_submit).performClick();
        settle(100);
    }

    /** The page shown over the home screen's tabs. */
    private static View page(Activity a) {
        // Looked up anew on each call, so after the fragment in fl_main is replaced the caller
        // must call page again to get the new view.
        return fragmentIn(a, R.id.fl_main).getView();
    }

    private static void click(View root, int id) {
        view(root, id).performClick();
        settle(100);
    }

    /** Turns the wheel of the showing picker to the item, as a finger would, and lets it settle. */
    private static void turnWheel(String item) {
        // Takes the first WheelView found depth-first in the latest dialog's window.
        WheelView w = wheel(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        List<String> items = texts(w);
        // indexOf matches the label exactly and takes the first occurrence; -1 fails the assertion
        // below, which prints the labels that were there.
        int index = items.indexOf(item);
        assertTrue("no " + item + " in " + items, index >= 0);
        // The offset is the index times the height of the first item row, so equal row heights are
        // relied on; for example index 3 with 40-pixel rows scrolls to y = 120.
        w.scrollTo(0, index * ((ViewGroup) w.getChildAt(0)).getChildAt(0).getHeight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time give the wheel the release it handles after
        // a finger scroll, so it settles on the item at the scrolled offset instead of only moving
        // its pixels.
        w.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        w.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        // Waits longer than after a plain click, since the wheel settles after the touch ends.
        settle(300);
    }

    /**
     * Same depth-first search as find, but by type instead of text.
     */
    private static WheelView wheel(View v) {
        if (v instanceof WheelView) {
            return (WheelView) v;
        }
        // The instanceof test sits in the loop condition, so a plain View runs zero iterations and
        // yields null.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            WheelView w = wheel(((ViewGroup) v).getChildAt(i));
            if (w != null) {
                return w;
            }
        }
        return null;
    }

    /** Taps row {@code position} of a list as a finger would. */
    private static void tapRow(ListView list, int position) {
        // getChildAt takes an on-screen index, so the adapter position is shifted by the first
        // visible one: position 5 with row 3 at the top gives child 2; a row scrolled out of view
        // gives null and fails the assertion.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position, row);
        // performItemClick calls the list's OnItemClickListener with row, position and adapter id,
        // the same path a touch on the row takes.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        settle(100);
    }

    /**
     * Both text overloads cast, so the id must name a TextView or a subclass of it.
     */
    private static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    /** The records list, then a record added with its check date shows as the latest. */
    @Test
    public void addEyeRecord() throws Exception {
        NewIndexActivity home = home();
        // The person tab, then its record entry, starts the eye records screen.
        click(home, R.id.ll_person);
        click(home, R.id.ll_record);
        // open keeps the controller so the list can be paused while the form is on top and resumed
        // afterwards, as a back press would do.
        ActivityController<EyeRecordActivity> list = open(home, EyeRecordActivity.class);
        settle(500);
        // A freshly signed-up account has no record yet, so the left score shows the placeholder.
        assertEquals("--", text(list.get(), R.id.tv_score_left));

        click(list.get(), R.id.tv_add);
        AddEyeRecordActivity add = next(list.get(), AddEyeRecordActivity.class);
        // Pausing here lets the resume below run the list's resume path again, where the new
        // record is expected to appear.
        list.pause();
        // Each plus tap adds 0.1 to a score starting at 4.0, so 7 taps give 4.0 + 0.7 = 4.7 and 9
        // taps give 4.9.
        for (int i = 0; i < 7; i++) click(add, R.id.iv_plus1);   // 左眼裸眼 4.7
        for (int i = 0; i < 9; i++) click(add, R.id.iv_plus2);   // 右眼裸眼 4.9
        for (int i = 0; i < 2; i++) click(add, R.id.iv_plus3);   // 左眼矫正 4.2
        assertEquals("4.7", text(add, R.id.tv_score1));
        // The check date picker is confirmed as it opens, which gives today.
        click(add, R.id.ll_check_date);
        submitPicker();
        assertEquals(TODAY, text(add, R.id.tv_check_date));
        click(add, R.id.btn_confirm);
        // The save answers asynchronously, so this polls until the form has called finish.
        waitUntil("the form to close", add::isFinishing);

        list.resume();
        // Polls because the list reloads asynchronously after resuming.
        waitUntil("the new record", () -> text(list.get(), R.id.tv_score_left).equals("4.7"));
        assertEquals("4.9", text(list.get(), R.id.tv_score_right));
        assertEquals(TODAY, text(list.get(), R.id.tv_date_left));
        // Switches the left column to the corrected score, which two plus taps set to 4.0 + 0.2 =
        // 4.2.
        click(list.get(), R.id.tv_left_corrected);
        assertEquals("4.2", text(list.get(), R.id.tv_score_left));
    }

    /** Scores stay within 4.0-5.5 and nothing is sent without a check date. */
    @Test
    public void eyeRecordFormChecks() throws Exception {
        NewIndexActivity home = home();
        click(home, R.id.ll_person);
        click(home, R.id.ll_record);
        // next is enough here since this list is never paused or resumed.
        EyeRecordActivity list = next(home, EyeRecordActivity.class);
        click(list, R.id.tv_add);
        AddEyeRecordActivity add = next(list, AddEyeRecordActivity.class);
        // At the 4.0 lower bound the minus button starts out not clickable.
        assertFalse(view(add, R.id.iv_minus1).isClickable());
        // Fifteen taps take 4.0 to exactly 4.0 + 1.5 = 5.5, the upper bound, where plus stops
        // being clickable.
        for (int i = 0; i < 15; i++) click(add, R.id.iv_plus1);
        assertEquals("5.5", text(add, R.id.tv_score1));
        assertFalse(view(add, R.id.iv_plus1).isClickable());
        click(add, R.id.iv_minus1);
        assertEquals("5.4", text(add, R.id.tv_score1));
        assertTrue(view(add, R.id.iv_plus1).isClickable());

        // No check date was picked, so confirming must neither close the form nor send a record.
        click(add, R.id.btn_confirm);
        settle(500);
        assertFalse(add.isFinishing());
        // The server's own record query confirms nothing was stored: its id array is empty.
        assertEquals(0, call(new GetEyeRecord()).getJSONObject("data").getJSONArray("id").length());
    }

    /** The archive lists the child's examinations; a row opens its detail. */
    @Test
    public void refractionArchive() throws Exception {
        NewIndexActivity home = home();
        // Born ten years ago tomorrow, so the header and the detail show 9.
        Calendar born = Calendar.getInstance();
        born.add(Calendar.YEAR, -10);
        born.add(Calendar.DAY_OF_MONTH, 1);
        // Same pattern as TODAY, so the birthday is sent as a plain yyyy-MM-dd string.
        String birthday = new SimpleDateFormat("yyyy-MM-dd").format(born.getTime());
        // Updates the birthday on the server with the saved login token and the current child's
        // id.
        call(new PostUpdataChildrenUser(new JSONObject().put("user", new JSONObject().put("birthday", birthday)),
                prefs().getString("token", ""), ZenrivoKidsApplication.getApp().getChildInfo().getId()));
        settle(100);
        // Sets the same birthday on the app's in-memory child info so screens reading that copy
        // agree with the server.
        ZenrivoKidsApplication.getApp().getChildInfo().setBirthday(birthday);
        click(home, R.id.iv_main_three);
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof RefractiveArchivesFragment);
        // Waits for a row with this exact date text; the archive fills in asynchronously after the
        // tab opens.
        waitUntil("the archive rows", () -> find(page(home), "2019-03-16") != null);
        // The header is built from two string resources around the age, so the expected text is
        // assembled the same way.
        assertEquals(home.getString(R.string.ages) + ": 9" + home.getString(R.string.age), text(page(home), R.id.tv_age));
        tapText(page(home), "2019-03-16");
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof RefractiveArchivesShowFragment);
        View detail = page(home);
        // The detail loads asynchronously; values are compared as shown text, so 23.80 keeps its
        // trailing zero.
        waitUntil("the examination", () -> text(detail, R.id.far_eye_right).equals("4.9"));
        assertEquals(home.getString(R.string.ages) + ": 9" + home.getString(R.string.age), text(detail, R.id.tv_age));
        assertEquals("4.8", text(detail, R.id.far_eye_left));
        assertEquals("-0.75", text(detail, R.id.computer_ball_eye_right));
        assertEquals("23.80", text(detail, R.id.eye_axis_left));
        // Only the end is checked because the text starts with a label before the place and
        // person.
        assertTrue(text(detail, R.id.tv_check_select_orgnazation).endsWith("阳光眼视光中心 李明"));

        click(detail, R.id.iv_back);
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof RefractiveArchivesFragment);
        // The detail is opened and left while its request is held, so the late answer reaches a
        // page no longer shown; the test passes if nothing throws.
        Runnable release = holdRequests();   // left before the examination answers
        tapText(page(home), "2019-03-16");
        click(page(home), R.id.iv_back);
        release.run();
    }

    /** The archive loads ten entries a page and fetches the next page at the end. */
    @Test
    public void refractionArchivePages() throws Exception {
        NewIndexActivity home = home();
        for (int day = 1; day <= 10; day++) {
            // %02d pads the day, so day 1 becomes 01 and day 10 stays 10, giving ten distinct
            // examination timestamps.
            call(new GetEyeExamination(String.format("2018-01-%02dT00:00:00.000+0800", day)));
        }
        click(home, R.id.iv_main_three);
        RecyclerView rows = view(page(home), R.id.recyclerView);
        // Eleven items means ten entries loaded on the first page plus one more item in the
        // adapter.
        waitUntil("the first page", () -> rows.getAdapter().getItemCount() == 11);
        // A huge scroll reaches the end of the list, which is where the next page is fetched.
        rows.scrollBy(0, 100000);
        settle(1500);
        // The account holds twelve entries, so the second page adds the remaining two: 11 + 2 = 13
        // items.
        waitUntil("the next page", () -> rows.getAdapter().getItemCount() == 13);
        rows.scrollBy(0, 100000);
        settle(100);
        // The oldest seeded entry is at the very end, so it only appears after scrolling down once
        // more.
        assertNotNull(find(rows, "2018-01-01"));
        rows.scrollToPosition(0);
        settle(100);
        // The total shown in the header is the entry count, twelve, not the adapter item count.
        assertEquals("12", text(page(home), R.id.tv_archives_num));
    }

    /** A dated examination with a camera photo is created and listed in the archive. */
    @Test
    public void uploadExamPhoto() throws Exception {
        NewIndexActivity home = home();
        // Granting both permissions up front lets the camera path run without a permission prompt.
        shadowOf(home.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(home, R.id.iv_main_three);
        click(page(home), R.id.tv_add);
        View form = page(home);
        click(form, R.id.ll_set_date);
        submitPicker();
        assertEquals(TODAY, text(form, R.id.tv_time));

        click(form, R.id.siv_1);
        // Item 1 of the chooser dialog is the camera entry, as the trailing note says.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);   // 拍照
        // The camera is started for a result; its intent is kept to answer it below.
        Intent camera = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        File photo = new File(home.getCacheDir(), "photo.png");
        writePng(photo);
        // The app reads the taken photo's path from the filepath extra, so a real PNG is written
        // there first.
        shadowOf(home).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("filepath", photo.getPath()));
        // A crop screen follows both the camera and the gallery, and must be answered before the
        // image shows.
        cropAnswers(home);
        // The close icon of slot 1 showing means that slot now holds an image.
        assertEquals(View.VISIBLE, view(form, R.id.iv_close1).getVisibility());

        click(form, R.id.siv_2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);   // 从相册选择
        Intent gallery = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        // The gallery answer carries the same file as a URI in the intent data rather than as an
        // extra.
        shadowOf(home).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        cropAnswers(home);
        assertEquals(View.VISIBLE, view(form, R.id.iv_close2).getVisibility());

        click(form, R.id.btn_confirm);
        waitUntil("the archive list again", () -> fragmentIn(home, R.id.fl_main) instanceof RefractiveArchivesFragment);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        waitUntil("the new entry", () -> find(page(home), TODAY) != null);
        // The first item of archive page 1 is taken as the entry just created.
        JSONObject list = call(new GetRefractiveArchives(1));
        int id = list.getJSONObject("data").getJSONArray("items").getJSONObject(0).getInt("id");
        JSONObject exam = call(new GetEyeExaminations(id)).getJSONObject("data");
        // Both uploaded photos are attached to that examination on the server.
        assertEquals(2, exam.getJSONArray("images").length());
    }

    /** The crop screen writes its output where it was asked to and answers with that address. */
    private static void cropAnswers(Activity a) throws Exception {
        Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
        // The crop request names where its output must go; the test plays the crop screen.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The URI's path is used as a file path, which fits the file URI given here, and the file
        // is written before the answer is sent.
        writePng(new File(output.getPath()));
        // Answers with the same output URI so the app reads back the file just written.
        shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
    }

    /** Confirming without a check date only asks for one; with a date alone it is created. */
    @Test
    public void examPhotosNeedADate() throws Exception {
        NewIndexActivity home = home();
        click(home, R.id.iv_main_three);
        click(page(home), R.id.tv_add);
        // Confirming with neither date nor photos shows the date prompt toast and stays on the add
        // form.
        click(page(home), R.id.btn_confirm);
        assertEquals("请选择检查时间", ShadowToast.getTextOfLatestToast());
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof AddFileFragment);
        click(page(home), R.id.ll_set_date);
        submitPicker();
        // With only a date set, creation succeeds and the archive list comes back.
        click(page(home), R.id.btn_confirm);
        waitUntil("the archive list again", () -> fragmentIn(home, R.id.fl_main) instanceof RefractiveArchivesFragment);
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        // The user gives up once the dialog times out and leaves before the record is made.
        click(page(home), R.id.tv_add);
        click(page(home), R.id.ll_set_date);
        submitPicker();
        // Requests are held so the confirm stays unanswered while the long wait runs.
        Runnable release = holdRequests();
        click(page(home), R.id.btn_confirm);
        settle(20000);
        // Pops the add form while the request is still pending; the release afterwards lets the
        // late answer arrive, and the test passes if nothing throws.
        home.getFragmentManager().popBackStackImmediate();
        release.run();
    }

    /** Options picked in the calculator give the forecast for them; sharing is cancelled. */
    @Test
    public void myopiaForecast() throws Exception {
        NewIndexActivity home = home();
        click(home, R.id.iv_main_five);
        HealthCalculateInforActivity intro = next(home, HealthCalculateInforActivity.class);
        click(intro, R.id.tv_calculate_begin);
        HealthCalculateActivity calc = next(intro, HealthCalculateActivity.class);
        ListView rows = view(calc, R.id.ac_calculate_lv);
        // The calculator's four option rows load asynchronously.
        waitUntil("the options", () -> rows.getChildCount() == 4);
        // Each row opens a wheel picker; the wheel is turned to the value and the picker confirmed
        // before the next row.
        tapRow(rows, 0);
        turnWheel("10");
        submitPicker();
        tapRow(rows, 1);
        turnWheel("-1.00D");
        submitPicker();
        tapRow(rows, 2);
        turnWheel("角膜塑形镜");
        submitPicker();
        tapRow(rows, 3);
        turnWheel("良好");
        submitPicker();
        // The rows' texts in order: each option's label followed by its chosen value.
        assertEquals("[近视起始年龄, 10, 当前近视度数, -1.00D, 近视控制方式, 角膜塑形镜, 用眼习惯, 良好]", texts(rows).toString());

        click(calc, R.id.ac_calculate_bt);
        HealthCalculateReslultActivity result = next(calc, HealthCalculateReslultActivity.class);
        // The forecast fills in asynchronously, so this polls until the first content text is
        // non-empty.
        waitUntil("the forecast", () -> !text(result, R.id.tv_calculate_first_content).isEmpty());
        assertEquals("孩子现在10岁，近视100度", text(result, R.id.tv_calculate_first_title));
        assertEquals("如果不加控制：\n明年近视度数将达到180度，17岁时将达到505度。", text(result, R.id.tv_calculate_first_content));
        assertEquals("如果选择角膜塑形镜控制近视", text(result, R.id.tv_calculate_second_title));
        assertEquals("近视增长可比不控制减少50%", text(result, R.id.tv_calculate_second_content));
        assertEquals("如果用眼健康指数保持“良好”", text(result, R.id.tv_calculate_third_title));
        assertEquals("明年近视度数将达到132度，17岁时将达到262度,近视状况将得到改善。", text(result, R.id.tv_calculate_third_content));

        // Tapping share must leave the result screen open.
        click(result, R.id.iv_calculate_share);
        settle(200);
        assertFalse(result.isFinishing());
    }

    /**
     * The self evaluation menu opens the real-time test and the report, back leaves it; the screen
     * may go while real-time mode closes.
     */
    @Test
    public void selfEvaluation() throws Exception {
        NewIndexActivity home = home();
        click(home, R.id.iv_main_four);
        SelfEvaluationActivity eval = next(home, SelfEvaluationActivity.class);
        // The menu fragment is shown first in fl_main.
        assertTrue(fragmentIn(eval, R.id.fl_main) instanceof HealthSelfEvaluationFragment);

        click(eval, R.id.ll_test_current);
        View current = fragmentIn(eval, R.id.fl_main).getView();
        assertTrue(fragmentIn(eval, R.id.fl_main) instanceof HealthEvaluateFragment);
        // The real-time page shows the refresh icon; the report page below hides it.
        assertEquals(View.VISIBLE, view(current, R.id.iv_refresh).getVisibility());
        // The page's panel view appears only once it has loaded, so this polls for it.
        waitUntil("the test panel", () -> current.findViewById(R.id.ll_without_data) != null);
        click(current, R.id.iv_testing);
        // Tapping the test button switches the page to its with-data view.
        assertEquals(View.VISIBLE, view(current, R.id.ll_with_data).getVisibility());
        click(current, R.id.iv_back);
        assertTrue(fragmentIn(eval, R.id.fl_main) instanceof HealthSelfEvaluationFragment);

        click(eval, R.id.ll_test_report);
        View report = fragmentIn(eval, R.id.fl_main).getView();
        assertEquals(View.GONE, view(report, R.id.iv_refresh).getVisibility());
        waitUntil("the report rows", () -> report.findViewById(R.id.ll_item_title) != null);
        assertEquals(View.VISIBLE, view(report, R.id.ll_item_title).getVisibility());
        click(report, R.id.iv_back);
        // The first back returns from the report to the menu; this second one, on the menu,
        // finishes the activity.
        click(fragmentIn(eval, R.id.fl_main).getView(), R.id.iv_back);
        assertTrue(eval.isFinishing());

        click(home, R.id.iv_main_four);
        // Reopened through open so the controller can destroy the activity below.
        ActivityController<SelfEvaluationActivity> again = open(home, SelfEvaluationActivity.class);
        click(again.get(), R.id.ll_test_current);
        click(again.get(), R.id.iv_refresh);
        click(again.get(), R.id.iv_back);
        // Destroys the screen right after leaving real-time mode, then waits so any work that
        // finishes late runs after the destroy; nothing must throw.
        again.pause().stop().destroy();
        settle(2000);
    }

    /** The plan list of the plan screen opened from home, loaded. */
    private static ListView plans(PlanActivity plan) {
        ListView list = view(fragmentIn(plan, R.id.fl_plan).getView(), R.id.lv_plan);
        // Six rows means the plan list has loaded.
        waitUntil("the plans", () -> list.getCount() == 6);
        return list;
    }

    /** Scrolls to the plan whose title starts so and taps it. */
    private static void tapPlan(ListView list, String title) {
        // Starts from row 1, so row 0 is never tapped; setSelection brings row i on screen so
        // getChildAt can find it.
        for (int i = 1; i < list.getCount(); i++) {
            list.setSelection(i);
            settle(50);
            TextView shown = list.getChildAt(i - list.getFirstVisiblePosition()).findViewById(R.id.tv_plan_title);
            // Rows without a title view are skipped; the title need only start with the given
            // text.
            if (shown != null && shown.getText().toString().startsWith(title)) {
                tapRow(list, i);
                return;
            }
        }
        // Reached only when no row's title starts with the given text.
        throw new AssertionError("no plan " + title);
    }

    private static View top(PlanActivity plan) {
        // The current plan fragment's view, fetched anew since tests swap fragments in fl_plan.
        return fragmentIn(plan, R.id.fl_plan).getView();
    }

    /** Joining a plan, leaving it before its day count, its report, and a check-in that sends the parent to sync the glasses. */
    @Test
    public void joinPlanAndCheckIn() throws Exception {
        NewIndexActivity home = home();
        click(home, R.id.iv_plan);
        // peek leaves the intent queued so next can still take it; it is kept to hand the plan
        // screen's result back to home at the end.
        Intent started = shadowOf(home).peekNextStartedActivityForResult().intent;
        PlanActivity plan = next(home, PlanActivity.class);
        ListView plans = plans(plan);
        tapPlan(plans, "家家不可错过");
        assertTrue(fragmentIn(plan, R.id.fl_plan) instanceof PlanBeginFragment);
        assertTrue(text(top(plan), R.id.tv_plan_ques).contains("1286"));
        click(top(plan), R.id.tv_add_plan);
        // Joining swaps the page asynchronously, and the day count arrives after that.
        waitUntil("the plan page", () -> fragmentIn(plan, R.id.fl_plan) instanceof PlanFirstFragment);
        waitUntil("the day count", () -> text(top(plan), R.id.tv_number_day).equals("已坚持1天，共7天"));
        click(top(plan), R.id.iv_back);
        assertEquals(7, plans.getCount());   // the joined plan first, then a divider and the others
        Runnable release = holdRequests();   // back before the day count comes
        tapPlan(plans, "家家不可错过");
        click(top(plan), R.id.iv_back);
        release.run();
        tapPlan(plans, "家家不可错过");
        // Once joined, tapping the plan opens its running page directly rather than the join page.
        assertTrue(fragmentIn(plan, R.id.fl_plan) instanceof PlanFirstFragment);
        waitUntil("the day count", () -> text(top(plan), R.id.tv_number_day).equals("已坚持1天，共7天"));

        click(top(plan), R.id.tv_plan_report);
        assertTrue(fragmentIn(plan, R.id.fl_plan) instanceof PlanReportFragment);
        waitUntil("the report", () -> text(top(plan), R.id.tv_number_day).equals("已坚持1天，共7天"));
        assertEquals("106分钟", text(top(plan), R.id.tv_percent));
        assertTrue(text(top(plan), R.id.tv_score_type).endsWith("11%"));
        BarChart days = view(top(plan), R.id.bc_plan_report);
        // The seventh x label is checked against a two-digit, dash, two-digit pattern; on failure
        // the message lists all labels.
        assertTrue(days.getData().getXVals().toString(), days.getData().getXVals().get(6).matches("\\d\\d-\\d\\d"));
        click(top(plan), R.id.iv_back);

        click(top(plan), R.id.tv_cards);
        // With no device bound, check-in asks whether to bind one instead of opening check-in.
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("孩子还没有绑定设备，是否现在去绑定？", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle(100);
        // Accepting the dialog finishes the plan screen with a result.
        assertTrue(plan.isFinishing());
        // Hands the finished screen's result code and data to home by hand, as the shadow does not
        // deliver it itself.
        shadowOf(home).receiveResult(started, shadowOf(plan).getResultCode(), shadowOf(plan).getResultIntent());
        settle(100);
        // The result makes home show the glasses page.
        assertTrue(fragmentIn(home, R.id.fl_main) instanceof GlassFragment);
    }

    /** The eating plan is checked in food by food and its report shows what was eaten. */
    @Test
    public void eatingPlanCheckIn() throws Exception {
        NewIndexActivity home = home();
        click(home, R.id.iv_plan);
        PlanActivity plan = next(home, PlanActivity.class);
        tapPlan(plans(plan), "眼睛也挑食");
        click(top(plan), R.id.tv_add_plan);
        // Both conditions are polled together, as the page swap and the day count arrive
        // separately.
        waitUntil("the day count", () -> fragmentIn(plan, R.id.fl_plan) instanceof PlanFirstFragment
                && text(top(plan), R.id.tv_number_day).equals("已坚持1天，共7天"));
        click(top(plan), R.id.tv_cards);
        assertTrue(fragmentIn(plan, R.id.fl_plan) instanceof PlanEatingMarkFragment);
        View marks = top(plan);
        waitUntil("the foods", () -> find(marks, "喝牛奶") != null);
        // The mark button is found in the same parent as the food's label, so it belongs to that
        // food's row.
        View milk = view((View) find(marks, "喝牛奶").getParent(), R.id.tv_mark);
        milk.performClick();
        // The row is looked up again on each poll, since the list may rebuild its rows after the
        // check-in.
        waitUntil("the check-in", () -> text((View) find(marks, "喝牛奶").getParent(), R.id.tv_mark).equals("已完成"));
        click(marks, R.id.iv_back);

        click(top(plan), R.id.tv_plan_report);
        assertTrue(fragmentIn(plan, R.id.fl_plan) instanceof PlanEatingReportFragment);
        View report = top(plan);
        waitUntil("the report", () -> find(report, "喝牛奶") != null);
        // A checked-in food shows its time as two digits, colon, two digits.
        assertTrue(text((View) find(report, "喝牛奶").getParent(), R.id.tv_eat_time).matches("\\d\\d:\\d\\d"));
        // A food not checked in shows the not-checked-in text instead of a time.
        assertEquals("未打卡", text((View) find(report, "吃水果").getParent(), R.id.tv_eat_time));
    }

    /** A food already checked in today (from another phone) is refused and stays open. */
    @Test
    public void eatingPlanOnceADay() throws Exception {
        NewIndexActivity home = home();
        click(home, R.id.iv_plan);
        PlanActivity plan = next(home, PlanActivity.class);
        tapPlan(plans(plan), "眼睛也挑食");
        click(top(plan), R.id.tv_add_plan);
        waitUntil("the plan page", () -> fragmentIn(plan, R.id.fl_plan) instanceof PlanFirstFragment
                && text(top(plan), R.id.tv_number_day).startsWith("已坚持1"));
        click(top(plan), R.id.tv_cards);
        View marks = top(plan);
        waitUntil("the foods", () -> find(marks, "吃水果") != null);
        // Finds the plan whose task_alias is five; if none matches, planId stays 0.
        int childId = ZenrivoKidsApplication.getApp().getChildInfo().getId();
        JSONArray items = call(new GetTaskPlans(childId)).getJSONObject("data").getJSONArray("items");
        int planId = 0;
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("task_alias").equals("five")) planId = items.getJSONObject(i).getInt("id");
        }
        // Checks the food in directly on the server, as another phone would, before the tap below.
        assertEquals(200, call(new GetTaskPlansSign(childId, planId, "吃水果")).getInt("status"));
        View fruit = view((View) find(marks, "吃水果").getParent(), R.id.tv_mark);
        fruit.performClick();
        // The button becomes clickable again once the answer has been handled, which is when the
        // toast has been shown.
        waitUntil("the answer", () -> fruit.isClickable());
        assertEquals("今天已经打过卡了", ShadowToast.getTextOfLatestToast());
    }

    /** The points task list and its rules page. */
    @Test
    public void integralPoints() throws Exception {
        NewIndexActivity home = home();
        click(home, R.id.ll_person);
        click(home, R.id.ll_money_setting);
        IntegralActivity points = next(home, IntegralActivity.class);
        assertTrue(fragmentIn(points, R.id.fl_appoint) instanceof IntegralFragment);
        ListView tasks = view(points, R.id.lv_integral);
        // More than three rows means the task list has loaded.
        waitUntil("the tasks", () -> tasks.getChildCount() > 3);
        List<String> shown = texts(tasks);
        // texts covers the labels of every shown row, so section, task name and points are checked
        // together.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("每日任务", "每日登录", "+10")));

        click(points, R.id.ll_rule);
        assertTrue(fragmentIn(points, R.id.fl_appoint) instanceof IntegralRuleFragment);
        View rule = fragmentIn(points, R.id.fl_appoint).getView();
        assertEquals("积分规则", text(rule, R.id.tv_title));
        click(rule, R.id.iv_back);
        assertTrue(fragmentIn(points, R.id.fl_appoint) instanceof IntegralFragment);
        click(fragmentIn(points, R.id.fl_appoint).getView(), R.id.iv_back);
        // Back on the task list finishes the points screen.
        assertTrue(points.isFinishing());
    }

    private static void writePng(File file) throws Exception {
        // A small solid gray bitmap, enough to be decoded as a real image.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        // Creates the parent directories first, as the crop output folder may not exist yet.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument of 100 does not change the output;
            // try-with-resources closes the stream even if compress throws.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
