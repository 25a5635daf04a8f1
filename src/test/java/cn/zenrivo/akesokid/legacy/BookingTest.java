/*
 * Runs the older booking flows against the test server, each screen launched the way its caller
 * starts it. A shadowed geocoder and a faked GPS fix place the phone in one district, so the
 * "nearby" lists narrow to one organization. Each case books through a list, a detail page and a
 * confirm page, then checks the appointments list. The second case also changes a booking, cancels
 * it and pages through the list. Dialogs are confirmed through confirmDialog, and screens that
 * return to an earlier one are replayed with pause and resume on its controller.
 */
package cn.zenrivo.akesokid.legacy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.appointment.AppointmentActivity;
import cn.zenrivo.akesokid.activity.appointment.AppointmentNewActivity;
import cn.zenrivo.akesokid.activity.appointment.ConfirmAppointmentActivity;
import cn.zenrivo.akesokid.activity.appointment.ConfirmNewActivity;
import cn.zenrivo.akesokid.activity.appointment.LocationActivity;
import cn.zenrivo.akesokid.activity.appointment.MechanismDetailActivity;
import cn.zenrivo.akesokid.activity.appointment.ReservationServiceActivity;
import cn.zenrivo.akesokid.newVersion.LocationChooseActivity;
import cn.zenrivo.akesokid.newVersion.newAppointment.AppointmentDetailActivity;
import cn.zenrivo.akesokid.newVersion.newAppointment.AppointmentV2Activity;
import cn.zenrivo.akesokid.newVersion.newAppointment.ChangeAppointmentActivity;
import cn.zenrivo.akesokid.newVersion.newAppointment.ChildSelectActivity;
import cn.zenrivo.akesokid.newVersion.newAppointment.ConfirmV2Activity;
import cn.zenrivo.akesokid.thread.GetMerchants;
import cn.zenrivo.akesokid.thread.PostChildrenUser;
import cn.zenrivo.akesokid.thread.v4.PostCreateAppointment;

/** The two older booking flows, each screen started as its caller starts it. */
@Config(shadows = BookingTest.NanshanGeocoder.class)
public class BookingTest extends LegacyCase {

    /** The phone stands in Shenzhen's Nanshan district, with location allowed. */
    private static void inNanshan() {
        // Both location permissions are granted, so the app's permission checks pass without a
        // prompt.
        shadowOf((android.app.Application) app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        // A fix with the current time, so the app does not discard it as stale.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.541);
        fix.setLongitude(113.953);
        fix.setTime(System.currentTimeMillis());
        // The provider must be enabled, because a last-known location is read only from a provider
        // that is on.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The geocoder names the place of any fix: Robolectric's answers only the instance a test holds. */
    @Implements(Geocoder.class)
    public static class NanshanGeocoder {
        /**
         * Reporting the geocoder as present lets the app go on to reverse-geocode instead of
         * giving up.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * The coordinates and maxResults are ignored, so every query returns this one address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("广东省");
            address.setLocality("深圳市");
            address.setSubLocality("南山区");
            address.setThoroughfare("科技园南路");
            return Collections.singletonList(address);
        }
    }

    /** Answers yes to the dialog just shown (the framework's or the support library's). */
    private static void confirmDialog() {
        // Screens use both dialog classes, so the latest dialog is cast to whichever it is. Both
        // take the same BUTTON_POSITIVE constant.
        Dialog d = ShadowDialog.getLatestDialog();
        (d instanceof AlertDialog ? ((AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE)
                : ((android.support.v7.app.AlertDialog) d).getButton(AlertDialog.BUTTON_POSITIVE)).performClick();
        // The condition is already true, so this returns as soon as waitUntil first checks it.
        waitUntil("the dialog", () -> true);
    }

    /**
     * The organization list narrows to the one nearby once located; its page lists its
     * optometrists and books it for the child picked, which then shows under my appointments.
     */
    @Test
    public void bookNearbyOrganization() throws Exception {
        // A fresh account with one child, and the second child is added on the server before the
        // app starts.
        token = signUpAndLogIn("13800000551", "abc12345");
        call(new PostChildrenUser(new JSONObject().put("user", new JSONObject().put("name", "小红").put("gender", "female")
                .put("birthday", "2013-03-01T00:00:00.000+08:00").put("height", 120).put("weight", 22)), token));
        startApp();
        inNanshan();
        LocationChooseActivity choose = launch(LocationChooseActivity.class);
        // Answers the dialog the list shows when it launches.
        confirmDialog();
        // The full list comes first; a far organization in it shows the list is not yet narrowed.
        waitUntil("every organization", () -> screenText(choose).contains("清晰视界眼科"));
        // The location bar narrows the list to what is near the fix.
        click(choose, R.id.tv_location);
        waitUntil("the organizations nearby", () -> !screenText(choose).contains("清晰视界眼科"));
        // Locality, sub-locality and thoroughfare from the fake geocoder, joined with spaces.
        assertTrue(screenText(choose).contains("深圳市 南山区 科技园南路"));
        tapText(choose, "阳光眼视光中心");
        MechanismDetailActivity shop = next(choose, MechanismDetailActivity.class);
        waitUntil("its optometrists", () -> screenText(shop).contains("李明"));

        click(shop, R.id.tv_ok);
        // The shop page starts the confirm page for a result, so that intent is used to build it
        // with a controller that can be paused and resumed.
        ActivityController<ConfirmV2Activity> page = Robolectric.buildActivity(ConfirmV2Activity.class,
                shadowOf(shop).getNextStartedActivityForResult().intent).setup();
        ConfirmV2Activity confirm = page.get();
        // The signed-up account's first child is picked by default.
        assertTrue(screenText(confirm).contains("小明"));
        click(confirm, R.id.rl_user);
        ChildSelectActivity kids = next(confirm, ChildSelectActivity.class);
        tapText(kids, "小红");
        confirmDialog();
        // Resuming is what makes the confirm page pick up the child chosen on the other screen.
        page.pause().resume(); // back from the child list
        assertTrue(screenText(confirm).contains("小红"));
        click(confirm, R.id.ll_choose_time);
        submitPicker();
        page.pause().resume(); // back from the child list once more
        // The confirm button becomes clickable only once a child and a time are set.
        assertTrue(view(confirm, R.id.tv_confirm_appointment).isClickable());
        type(confirm, R.id.et_confirm_info, "想做散瞳验光");
        click(confirm, R.id.tv_confirm_appointment);
        confirmDialog();
        waitUntil("the booking", confirm::isFinishing);

        click(choose, R.id.tv_appointment);
        AppointmentV2Activity mine = next(choose, AppointmentV2Activity.class);
        waitUntil("my appointments", () -> screenText(mine).contains("阳光眼视光中心"));
        assertTrue(screenText(mine).contains("小红"));
        assertTrue(screenText(mine).contains("待确认"));
    }

    /**
     * A pending booking can be changed from the list and cancelled from its page; once
     * cancelled the list only offers booking again.
     */
    @Test
    public void changeThenCancelBooking() throws Exception {
        session("13800000552");
        // The session stores the current child's id; 0 would mean none was stored.
        int child = prefs().getInt("last_child_id", 0);
        // The booking is for organization 11 on the second of January, made on the server before
        // the list opens.
        call(new PostCreateAppointment(child, 11, "复查", "2030-01-02"));
        AppointmentV2Activity mine = launch(AppointmentV2Activity.class);
        waitUntil("the booking", () -> screenText(mine).contains("阳光眼视光中心"));
        // The list shows the date twice, as month and day and as the full date.
        assertTrue(screenText(mine).contains("01月02日"));
        assertTrue(screenText(mine).contains("2030-01-02"));
        tapText(mine, "修改预约");
        ChangeAppointmentActivity change = next(mine, ChangeAppointmentActivity.class);
        type(change, R.id.et_confirm_info, "复查，顺便配镜");
        click(change, R.id.tv_confirm_appointment);
        confirmDialog();
        waitUntil("the change", change::isFinishing);

        // A new list instance, whose controller is kept so the list can be resumed later.
        ActivityController<AppointmentV2Activity> list2 = Robolectric.buildActivity(AppointmentV2Activity.class).setup();
        AppointmentV2Activity changed = list2.get();
        waitUntil("the list", () -> screenText(changed).contains("阳光眼视光中心"));
        tapText(changed, "阳光眼视光中心");
        AppointmentDetailActivity detail = next(changed, AppointmentDetailActivity.class);
        assertTrue(screenText(detail).contains("复查，顺便配镜"));
        click(detail, R.id.btn_right);
        ((android.widget.EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_cancel_reason)).setText("时间冲突");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel_sure).performClick();
        waitUntil("the cancel", detail::isFinishing);
        // The list reloads on resume, which is when it shows the cancelled state.
        list2.pause().resume();
        waitUntil("the cancelled booking", () -> screenText(changed).contains("已取消"));
        assertTrue(screenText(changed).contains("再次预约"));
        assertFalse(screenText(changed).contains("修改预约"));

        // Past one page, load-more appends the next page once, and a resume shows the first page again.
        for (int day = 3; day <= 13; day++) call(new PostCreateAppointment(child, 11, "复查", String.format("2030-01-%02d", day)));
        RecyclerView rows = view(changed, R.id.recyclerView);
        list2.pause().resume();
        // Twelve bookings and a first page of ten rows.
        waitUntil("the first page", () -> rows.getAdapter().getItemCount() == 10);
        // Scrolling far past the end triggers load-more.
        rows.scrollBy(0, 100000);
        settle(1500);
        // The next page adds the remaining two rows: 10 plus 2 is 12.
        waitUntil("the next page", () -> rows.getAdapter().getItemCount() == 12);
        list2.pause().resume();
        waitUntil("the first page again", () -> rows.getAdapter().getItemCount() == 10);
        // The booking made last, dated the 13th, is among the first ten rows.
        assertTrue(screenText(changed).contains("01月13日"));
    }

    /**
     * The service hub leads to the shops near the phone; the booking list books the one
     * nearby for the current child, which my appointments then list until cancelled.
     */
    @Test
    public void bookFromServiceHub() throws Exception {
        session("13800000560");
        inNanshan();
        ReservationServiceActivity hub = launch(ReservationServiceActivity.class);
        click(hub, R.id.ll_location);
        LocationActivity shops = next(hub, LocationActivity.class);
        waitUntil("every shop", () -> screenText(shops).contains("清晰视界眼科"));
        click(shops, R.id.tv_location);
        waitUntil("the shops nearby", () -> !screenText(shops).contains("清晰视界眼科"));
        tapText(shops, "阳光眼视光中心");
        next(shops, MechanismDetailActivity.class);

        // The booking list is launched on its own, with the phone still in the same district.
        AppointmentNewActivity book = launch(AppointmentNewActivity.class);
        // Only the nearby shop may be listed; a far shop must be absent.
        waitUntil("the shops nearby", () -> screenText(book).contains("阳光眼视光中心") && !screenText(book).contains("明眸儿童眼科"));
        tapText(book, "阳光眼视光中心");
        ConfirmNewActivity confirm = next(book, ConfirmNewActivity.class);
        click(confirm, R.id.ll_choose_time);
        submitPicker();
        click(confirm, R.id.tv_confirm_appointment);
        confirmDialog();
        waitUntil("the booking", confirm::isFinishing);

        click(hub, R.id.ll_all);
        AppointmentActivity mine = next(hub, AppointmentActivity.class);
        waitUntil("my appointments", () -> screenText(mine).contains("阳光眼视光中心"));
        click(mine, R.id.tv_confirmed);
        // The new booking is still pending, so the confirmed tab does not list it.
        waitUntil("the confirmed tab", () -> !screenText(mine).contains("阳光眼视光中心"));
        click(mine, R.id.tv_all);
        waitUntil("the pending tab", () -> screenText(mine).contains("阳光眼视光中心"));
        tapText(mine, "取消预约");
        // Confirming the cancel removes the booking from the list.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil("the cancel", () -> !screenText(mine).contains("阳光眼视光中心"));

        // The one-tap booking page books the shop for now.
        JSONObject shop = call(new GetMerchants("440305")).getJSONArray("data").getJSONObject(0);
        prefs().edit().remove("user").commit(); // it books even with no user stored
        ConfirmAppointmentActivity now = launch(ConfirmAppointmentActivity.class,
                new Intent(app(), ConfirmAppointmentActivity.class).putExtra("jsonObject", shop.toString()));
        // The title joins the merchant's fields with the shop's phone number.
        assertTrue(screenText(now).contains("阳光眼视光阳光眼视光中心 | 门店电话 | 0755-86001234"));
        click(now, R.id.tv_confirm);
        waitUntil("the booking", now::isFinishing);
        // The page reports success to its caller before finishing.
        assertEquals(Activity.RESULT_OK, shadowOf(now).getResultCode());
    }
}
