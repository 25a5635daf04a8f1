/*
 * Tests booking an examination and managing the resulting appointments under Robolectric. logIn
 * signs up, keeps the session, grants location but turns GPS off, so the organization list cannot
 * find the city and one is picked by hand. openBookingForm walks from the service choice through
 * the city, the organization list and the organization page to the form; fillForm fills everything
 * but the SMS code, which the test reads from the server with server.lastCode. The later tests
 * create appointments directly with booked(), set their state on the server, then open
 * AppointActivity and act on the matching row. Screens are reached through the fragment in
 * fl_appoint via top(), and tap() idles the main looper so each click's work runs before the next
 * step.
 */
package cn.zenrivo.akesokid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.soundcloud.android.crop.Crop;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import cn.zenrivo.akesokid.AppTestCase;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.newVersion.appointment.AppointActivity;
import cn.zenrivo.akesokid.newVersion.appointment.AppointClothFragment;
import cn.zenrivo.akesokid.newVersion.appointment.AppointFilesActivity;
import cn.zenrivo.akesokid.newVersion.appointment.AppointListFragment;
import cn.zenrivo.akesokid.newVersion.appointment.AppointMyListFragment;
import cn.zenrivo.akesokid.newVersion.appointment.AppointSubmitSuccessFragment;
import cn.zenrivo.akesokid.newVersion.appointment.AppointmentInforFragment;
import cn.zenrivo.akesokid.newVersion.appointment.data.GetAppointmentCode;
import cn.zenrivo.akesokid.newVersion.appointment.data.GetAppointments;
import cn.zenrivo.akesokid.newVersion.appointment.data.PostAppointments;

/** Booking an examination and my appointments. */
public class AppointTest extends AppTestCase {

    /**
     * The account, the form and the SMS lookup all use this number, so the code read from the
     * server is the one sent for the form.
     */
    private static final String PHONE = "13800000047";

    /** Pick a service, the located city lists its organizations, book one with an SMS code. */
    @Test
    public void bookAppointment() throws Exception {
        logIn();
        NewIndexActivity home = launch(NewIndexActivity.class);
        // The second home button opens the booking activity.
        click(home, R.id.iv_main_two);
        AppointFilesActivity a = openBookingForm(next(home, AppointFilesActivity.class));
        View form = top(a);
        fillForm(form);
        tap(form, R.id.tv_test_send);
        // The code is sent by the server asynchronously, so the test polls until it has one for
        // this phone.
        waitUntil("the code", () -> server.lastCode(PHONE) != null);
        String sms = server.lastCode(PHONE);
        ((EditText) view(form, R.id.et_appoint_test)).setText(sms);
        tap(form, R.id.tv_appoint_sure);
        waitUntil("the submit result", () -> fragmentIn(a, R.id.fl_appoint) instanceof AppointSubmitSuccessFragment);
        // All texts on the success page are joined so that a single assertion can report them on
        // failure.
        String shown = String.join(" | ", texts(top(a)));
        assertTrue(shown, shown.contains("小红") && shown.contains(PHONE) && shown.contains("阳光眼视光中心（南山店）"));
        // One booking raises the stored count to 1.
        assertEquals(1, prefs().getInt("red_appoint_num", 0));

        tap(top(a), R.id.tv_appoint_look);
        waitUntil("my appointments", () -> fragmentIn(a, R.id.fl_appoint) instanceof AppointMyListFragment
                && listText(a).contains("阳光眼视光中心（南山店）"));
        // Page 1 of this user's pending appointments must hold just the new booking.
        JSONArray pending = call(new GetAppointments(userId(), 1, "pending")).getJSONArray("data");
        assertEquals(1, pending.length());
        assertEquals("小红", pending.getJSONObject(0).getString("child_name"));
        // The list row shows the child's name, four spaces and this code.
        String code = pending.getJSONObject(0).getString("code"); // the booking's own code, not the SMS one
        assertTrue(!code.equals(sms) && listText(a).contains("小红    " + code));
    }

    /** The form refuses an empty phone or code, and the server a wrong code. */
    @Test
    public void bookingRules() throws Exception {
        logIn();
        AppointFilesActivity a = openBookingForm(launch(AppointFilesActivity.class));
        View form = top(a);
        // An empty phone is refused both on submit and on asking for a code.
        tap(form, R.id.tv_appoint_sure);
        assertEquals(a.getString(R.string.please_correct_tel), ShadowToast.getTextOfLatestToast());
        tap(form, R.id.tv_test_send);
        assertEquals(a.getString(R.string.please_correct_tel), ShadowToast.getTextOfLatestToast());

        fillForm(form);
        // With the phone filled but the code empty, the code prompt is shown.
        tap(form, R.id.tv_appoint_sure);
        assertEquals(a.getString(R.string.please_correct_code), ShadowToast.getTextOfLatestToast());

        ((EditText) view(form, R.id.et_appoint_test)).setText("000000");
        tap(form, R.id.tv_appoint_sure);
        waitUntil("the answer", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The form stays on top and page 1 of all appointments stays empty.
        assertTrue(fragmentIn(a, R.id.fl_appoint) instanceof AppointmentInforFragment);
        assertEquals(0, call(new GetAppointments(userId(), 1, "")).getJSONArray("data").length());

        // Leaving the form while the booking is on its way: it is still booked.
        tap(form, R.id.tv_test_send);
        waitUntil("the code", () -> server.lastCode(PHONE) != null);
        ((EditText) view(form, R.id.et_appoint_test)).setText(server.lastCode(PHONE));
        // performClick is used without idling, so back is pressed before the submit has been
        // answered.
        view(form, R.id.tv_appoint_sure).performClick();
        view(form, R.id.iv_back).performClick();
        // The count reaching 1 shows the booking went through after the form was left.
        waitUntil("the booking", () -> prefs().getInt("red_appoint_num", 0) == 1);
    }

    /** A pending appointment is changed with a new code, then cancelled; the total list keeps it. */
    @Test
    public void changeAndCancel() throws Exception {
        logIn();
        // A pending appointment five days ahead.
        booked(inDays(5));
        AppointActivity a = launch(AppointActivity.class);
        waitUntil("the pending list", () -> listText(a).contains("小红"));
        // The right button of a pending row opens the form to change it.
        tap(row((ListView) view(top(a), R.id.wdlv_my_appoint), "小红"), R.id.tv_my_appoint_right);
        View form = top(a);
        // The form comes back filled with the booked phone.
        assertEquals(PHONE, ((EditText) view(form, R.id.et_appoint_phone)).getText().toString());
        ((EditText) view(form, R.id.et_appoint_name)).setText("小刚");
        // Choosing boy must reach the server as the male gender checked below.
        tap(form, R.id.rg_appointment_sex_boy);
        ((EditText) view(form, R.id.et_appoint_age)).setText("8");
        tap(form, R.id.tv_test_send);
        waitUntil("the code", () -> server.lastCode(PHONE) != null);
        ((EditText) view(form, R.id.et_appoint_test)).setText(server.lastCode(PHONE));
        tap(form, R.id.tv_appoint_sure);
        waitUntil("the changed list", () -> fragmentIn(a, R.id.fl_appoint) instanceof AppointMyListFragment
                && listText(a).contains("小刚"));

        // The left button of a pending row starts a cancel.
        tap(row((ListView) view(top(a), R.id.wdlv_my_appoint), "小刚"), R.id.tv_my_appoint_left);
        assertTrue(texts(top(a)).contains(a.getString(R.string.cancel_appoint_pending)));
        tap(top(a), R.id.tv_cancel_sure);
        waitUntil("the emptied list", () -> fragmentIn(a, R.id.fl_appoint) instanceof AppointMyListFragment
                && !listText(a).contains("小刚"));
        // The list with an empty state filter still holds the cancelled appointment as its first
        // entry.
        JSONObject all = call(new GetAppointments(userId(), 1, "")).getJSONArray("data").getJSONObject(0);
        assertEquals("cancelled", all.getString("state"));
        assertEquals("male", all.getString("gender"));

        // The total tab lists all appointments, cancelled ones included.
        tap(top(a), R.id.tv_appoint_total);
        waitUntil("all appointments", () -> listText(a).contains("阳光眼视光中心（南山店）"));
    }

    /** A confirmed appointment opens its detail and is cancelled; less than a day ahead it cannot be. */
    @Test
    public void confirmedDetailAndCancel() throws Exception {
        logIn();
        // booked returns the server's id, whose state is set to confirmed so that it shows under
        // the confirmed tab.
        server.setAppointmentState(booked(inDays(3)), "confirmed");
        AppointActivity a = launch(AppointActivity.class);
        tap(top(a), R.id.rg_appoint_type_sure);
        waitUntil("the confirmed list", () -> listText(a).contains("小红"));
        ListView list = view(top(a), R.id.wdlv_my_appoint);
        View row = row(list, "小红");
        // Tapping a confirmed row opens its detail page.
        list.performItemClick(row, list.getPositionForView(row), 0);
        assertTrue(texts(top(a)).contains("阳光眼视光中心（南山店）"));
        tap(top(a), R.id.tv_cancel_order);
        assertTrue(texts(top(a)).contains(a.getString(R.string.cancel_appoint_confirmed)));
        tap(top(a), R.id.tv_cancel_sure);
        waitUntil("the cancel", () -> a.getString(R.string.cancel_appoint_success).equals(ShadowToast.getTextOfLatestToast()));
        // After the cancel the confirmed list is empty.
        assertEquals(0, call(new GetAppointments(userId(), 1, "confirmed")).getJSONArray("data").length());

        // Two hours ahead, 2 × 3,600,000 ms, in the same double-spaced format as inDays, so the
        // appointment is less than a day away.
        server.setAppointmentState(booked(new SimpleDateFormat("yyyy-MM-dd  HH:mm")
                .format(new Date(System.currentTimeMillis() + 2 * 3600000L))), "confirmed");
        // Back, then switching tabs makes the confirmed list load again and show the new
        // appointment.
        tap(top(a), R.id.iv_back);
        tap(top(a), R.id.rg_appoint_type_apply);
        tap(top(a), R.id.rg_appoint_type_sure);
        waitUntil("the new confirmed list", () -> listText(a).contains("小红"));
        list = view(top(a), R.id.wdlv_my_appoint);
        row = row(list, "小红");
        list.performItemClick(row, list.getPositionForView(row), 0);
        tap(top(a), R.id.tv_cancel_order);
        // Less than a day ahead, the prompt says it is too late and offers no confirm text.
        assertTrue(texts(top(a)).contains(a.getString(R.string.cancel_appoint_too_late)));
        assertFalse(texts(top(a)).contains(a.getString(R.string.cancel_appoint_sure)));
    }

    /** A done appointment is evaluated with stars, text and a picked photo; no stars is refused. */
    @Test
    public void evaluate() throws Exception {
        logIn();
        server.setAppointmentState(booked(inDays(2)), "done");
        // Permissions are granted before launch, so the evaluation page does not ask for them.
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        AppointActivity a = launch(AppointActivity.class);
        tap(top(a), R.id.rg_appoint_type_finish);
        waitUntil("the done list", () -> listText(a).contains("小红"));
        tap(row((ListView) view(top(a), R.id.wdlv_my_appoint), "小红"), R.id.tv_my_appoint_right);
        View judge = top(a);
        ((EditText) view(judge, R.id.et_leave_message)).setText("医生很耐心");
        // Text alone, without stars, is refused with this toast.
        tap(judge, R.id.tv_submit_judge);
        assertEquals(a.getString(R.string.suggest_machine), ShadowToast.getTextOfLatestToast());

        ((RatingBar) view(judge, R.id.rb_organization)).setRating(5);
        ((RatingBar) view(judge, R.id.rb_server)).setRating(4);
        tap(judge, R.id.iv_add_judge);
        // Item 0 of the choice dialog starts the gallery pick that pickPhoto answers.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        pickPhoto(a);
        // The picked photo is shown in the first slot.
        assertEquals(View.VISIBLE, view(judge, R.id.fl_show1).getVisibility());
        tap(judge, R.id.tv_submit_judge);
        waitUntil("the evaluation", () -> fragmentIn(a, R.id.fl_appoint) instanceof AppointMyListFragment);
        assertEquals(a.getString(R.string.up_success), ShadowToast.getTextOfLatestToast());
        // A positive comment id shows the server stored the evaluation.
        assertTrue(call(new GetAppointments(userId(), 1, "done")).getJSONArray("data").getJSONObject(0).getInt("comment_id") > 0);
    }

    /** The evaluation page asks for storage and camera when it opens, and says when they are given. */
    @Test
    public void evaluationAsksForCamera() throws Exception {
        logIn();
        server.setAppointmentState(booked(inDays(2)), "done");
        AppointActivity a = launch(AppointActivity.class);
        tap(top(a), R.id.rg_appoint_type_finish);
        waitUntil("the done list", () -> listText(a).contains("小红"));
        tap(row((ListView) view(top(a), R.id.wdlv_my_appoint), "小红"), R.id.tv_my_appoint_right);
        // The permission request is captured as an activity started for a result.
        ShadowActivity.IntentForResult ask = shadowOf(a).getNextStartedActivityForResult();
        assertNotNull("no permission request", ask);
        shadowOf((Application) app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        // Answers the request as granted; 0 is PackageManager.PERMISSION_GRANTED for both
        // permissions.
        shadowOf(a).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{0, 0}));
        // Idling delivers the result, after which the page shows its success toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(a.getString(R.string.jurisdiction_success), ShadowToast.getTextOfLatestToast());
    }

    /** With GPS on but no fix to be had, the list's lookup gives up after its bound though the user left. */
    @Test
    public void locatingWithoutFixGivesUp() throws Exception {
        logIn();
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // GPS is on but no location is ever given, so the lookup waits for a fix that never comes.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        AppointFilesActivity a = launch(AppointFilesActivity.class);
        waitUntil("the services", () -> checkBox(top(a), "验光配镜") != null);
        checkBox(top(a), "验光配镜").performClick();
        tap(top(a), R.id.tv_touch_select);
        // Picking the service starts the location lookup, which registers a listener.
        assertFalse(shadowOf(lm).getLocationUpdateListeners().isEmpty());
        tap(top(a), R.id.iv_back);
        // Runs the looper past 61 seconds, beyond the lookup's bound, after the user has already
        // left.
        settle(61000);
        // The listener is gone, so the lookup stopped though its screen had been left.
        assertEquals(0, shadowOf(lm).getLocationUpdateListeners().size());
    }

    // ---------------------------------------------------------------------------------------------

    /**
     * Logged in; location is granted but GPS is off (Robolectric's geocoder names no city), so the
     * organization list asks for the city to be picked.
     */
    private void logIn() throws Exception {
        // The session is kept so that activities launched directly, not only through the splash
        // screen, are logged in.
        keepSession(signUpAndLogIn(PHONE, "123456"));
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, the organization list shows its failed-location prompt.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    private String userId() throws Exception {
        // The stored user is parsed as JSON and its id is returned as a string; an empty
        // preference makes the parse throw JSONException.
        return new JSONObject(prefs().getString("user", "")).getInt("id") + "";
    }

    /** The city is picked by hand, as the list's 定位失败 prompt asks. */
    private static void pickShenzhen(Activity a) {
        // Opens the city picker, which is found by its tag.
        tap(top(a), R.id.ll_location_find);
        Fragment picker = a.getFragmentManager().findFragmentByTag("CityPicker");
        for (View v : picker.getView().getTouchables()) {
            // contentEquals compares with the TextView's CharSequence without converting it first.
            if (v instanceof TextView && "深圳市".contentEquals(((TextView) v).getText())) {
                v.performClick();
                return;
            }
        }
        // Fails when the picker offers no such city.
        throw new AssertionError("no 深圳市 among the hot cities");
    }

    /** Books at organization 11 through the app's own requests, as the booking form does. */
    private int booked(String date) throws Exception {
        // A code must be requested first, so that lastCode returns one for this phone.
        call(new GetAppointmentCode(PHONE));
        // Books organization 11 for a seven-year-old girl on the given date with that code.
        JSONObject answer = call(new PostAppointments("11", userId(), PHONE, "小红", "female", "7", date, server.lastCode(PHONE)));
        // The id is the one setAppointmentState takes.
        return answer.getJSONObject("data").getInt("id");
    }

    /** A time as the booking form's picker gives it. */
    private static String inDays(int days) {
        // The long literal keeps the product out of int range, e.g. 5 days is 432,000,000 ms; the
        // two spaces before the time match the picker's output.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L)) + "  10:30";
    }

    /**
     * Answers the gallery pick the page started with a photo file, then the crop it starts next
     * with the cropped file, as Android hands both results back to the activity.
     */
    private static void pickPhoto(Activity a) throws Exception {
        // The photo is written to the cache directory before the page's request is answered.
        File photo = new File(app().getCacheDir(), "photo.jpg");
        writeJpeg(photo);
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // The first request must be the gallery pick.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Idling lets the activity handle the photo and start the crop.
        shadowOf(Looper.getMainLooper()).idle();
        answerCrop(a, shadowOf(a).getNextStartedActivityForResult());
    }

    /** Answers a crop the activity started, writing its output as the crop screen would. */
    static void answerCrop(Activity a, ShadowActivity.IntentForResult crop) throws Exception {
        // Fails unless the request is the crop library's.
        assertEquals(Crop.REQUEST_CROP, crop.requestCode);
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output file is written where the intent asks, so the activity finds a real image
        // there.
        writeJpeg(new File(out.getPath()));
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, out));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void writeJpeg(File file) throws Exception {
        // A 40 × 30 blue image compressed at quality 90; try-with-resources closes the stream even
        // when compress throws.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** From the service choice through the located list and the organization page to the form. */
    private AppointFilesActivity openBookingForm(AppointFilesActivity a) {
        waitUntil("the services", () -> checkBox(top(a), "验光配镜") != null);
        checkBox(top(a), "验光配镜").performClick();
        tap(top(a), R.id.tv_touch_select);
        // With GPS off, the list shows the failed-location prompt, which the hand pick answers.
        assertTrue(texts(top(a)).contains("定位失败"));
        pickShenzhen(a);
        waitUntil("the organizations", () -> fragmentIn(a, R.id.fl_appoint) instanceof AppointListFragment
                && listText(a).contains("阳光眼视光中心（南山店）"));
        ListView list = view(top(a), R.id.wdlv_appointment);
        View row = row(list, "阳光眼视光中心（南山店）");
        // Taps the organization's row to open its page.
        list.performItemClick(row, list.getPositionForView(row), 0);
        waitUntil("the organization page", () -> fragmentIn(a, R.id.fl_appoint) instanceof AppointClothFragment
                && String.join(" | ", texts(top(a))).contains("0755-86001234"));
        // The booking button on the organization page opens the form.
        tap(top(a), R.id.tv_cloth_appoint);
        waitUntil("the form", () -> fragmentIn(a, R.id.fl_appoint) instanceof AppointmentInforFragment);
        return a;
    }

    /** Everything but the code: phone, child, sex, age and the first offered time. */
    private static void fillForm(View form) {
        ((EditText) view(form, R.id.et_appoint_phone)).setText(PHONE);
        ((EditText) view(form, R.id.et_appoint_name)).setText("小红");
        tap(form, R.id.rg_appointment_sex_girl);
        ((EditText) view(form, R.id.et_appoint_age)).setText("7");
        // Opens the time picker, whose submit button takes the first offered time.
        tap(form, R.id.tv_appoint_time);
        Dialog picker = ShadowDialog.getLatestDialog();
        picker.findViewById(R.id.tv_picker_submit).performClick();
    }

    // ---------------------------------------------------------------------------------------------

    private static View top(Activity a) {
        Fragment f = fragmentIn(a, R.id.fl_appoint);
        // Fails when nothing is in fl_appoint, instead of throwing later on getView.
        assertNotNull(f);
        return f.getView();
    }

    static void tap(View root, int id) {
        view(root, id).performClick();
        // Idling runs the click's posted work, so the next step sees its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static CheckBox checkBox(View root, String text) {
        for (View v : root.getTouchables()) {
            if (v instanceof CheckBox && text.contentEquals(((CheckBox) v).getText())) {
                return (CheckBox) v;
            }
        }
        // Null when absent, which the callers' waitUntil polls on until the services have loaded.
        return null;
    }

    /** The rows of the list on top, once laid out. */
    private static String listText(Activity a) {
        // Settling first lets the list lay out its rows, since only laid-out children are read.
        settle(20);
        View root = top(a);
        // The first of the three lists present in the top fragment is read, in this order.
        for (int id : new int[]{R.id.wdlv_appointment, R.id.wdlv_my_appoint, R.id.wdlv_appoint_total}) {
            if (root.findViewById(id) != null) {
                return String.join(" | ", texts(root.findViewById(id)));
            }
        }
        // An empty string when the top fragment has none of these lists.
        return "";
    }

    private static View row(ListView list, String text) {
        // Only laid-out children are scanned, so a row outside the visible area is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (String.join(" | ", texts(list.getChildAt(i))).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + texts(list));
    }
}
