package cn.zenrivo.akesokid.doctor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.ChatDetailActivity;
import cn.zenrivo.akesokid.activity.appointment.OptometryActivity;
import cn.zenrivo.akesokid.fragment.OptometristBondFragment;
import cn.zenrivo.akesokid.fragment.OptometristListFragment;
import cn.zenrivo.akesokid.fragment.SearchOptometristFragment;
import cn.zenrivo.akesokid.fragment.person.OptometristFragment;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.newVersion.calllist.CallListActivity;
import cn.zenrivo.akesokid.newVersion.calllist.CallListTypeFragment;
import cn.zenrivo.akesokid.newVersion.calllist.LeftSlideView;

public class DoctorTest extends HomeCase {

    /** Location is off on the phone, as on a device without a fix. */
    private void noLocation() {
        shadowOf((Application) app()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
    }

    /** Picks a city from the picker the list's location bar opens. */
    private void pickCity(Activity a, String city) {
        click(a, R.id.ll_location_find);
        DialogFragment picker = (DialogFragment) a.getFragmentManager().findFragmentByTag("CityPicker");
        textView(picker.getDialog().getWindow().getDecorView(), city).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int boundMerchant() throws Exception {
        return child().getJSONObject("current_merchant").getInt("id");
    }

    /** Opens the optometrist screen from the service tab. */
    private OptometryActivity optometry(NewIndexActivity home) {
        click(home, R.id.ll_service);
        click(home, R.id.tv_go_more);
        return opened(home, OptometryActivity.class);
    }

    /**
     * The service tab's "find" opens the organization list; with location off the city
     * comes from the picker; a row opens its page, which binds the child to it.
     */
    @Test
    public void findAndBindOptometrist() throws Exception {
        noLocation();
        NewIndexActivity home = home();
        OptometryActivity optometry = optometry(home);
        assertTrue(fragmentIn(optometry, R.id.fl_personal) instanceof OptometristListFragment);
        assertTrue(screenText(optometry).contains("定位失败"));
        pickCity(optometry, "深圳市");
        waitUntil("the Shenzhen list", () -> screenText(optometry).contains("明眸儿童眼科"));
        assertFalse(screenText(optometry).contains("清晰视界眼科"));

        tapText(optometry, "阳光眼视光中心");
        assertTrue(fragmentIn(optometry, R.id.fl_personal) instanceof OptometristBondFragment);
        assertTrue(screenText(optometry).contains("专注儿童青少年近视防控十年。"));
        click(optometry, R.id.tv_bond_optometrist);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil("the bond to finish the screen", optometry::isFinishing);
        assertEquals(11, boundMerchant());
        // The home's service tab now shows the bound organization.
        waitUntil("the service tab to show it", () -> screenText(home).contains("阳光眼视光中心"));
    }

    /**
     * The list by city switches between organizations and optometrists; the search finds
     * an organization by name and opens its page, and a name nothing matches lists nothing.
     */
    @Test
    public void searchOptometrist() throws Exception {
        noLocation();
        OptometryActivity optometry = optometry(home());
        pickCity(optometry, "广州市");
        waitUntil("the Guangzhou list", () -> screenText(optometry).contains("清晰视界眼科"));
        click(optometry, R.id.ll_distance);
        waitUntil("the optometrists", () -> screenText(optometry).contains("赵磊"));
        assertFalse(screenText(optometry).contains("清晰视界眼科"));

        click(optometry, R.id.ll_search_appointment);
        assertTrue(fragmentIn(optometry, R.id.fl_personal) instanceof SearchOptometristFragment);
        TextView field = view(optometry, R.id.et_location);
        typeAndAct(field, "明眸", SEARCH);
        waitUntil("the search result", () -> screenText(optometry).contains("明眸儿童眼科"));
        typeAndAct(field, "不存在的机构", SEARCH);
        waitUntil("the empty result", () -> !screenText(optometry).contains("明眸儿童眼科"));
        typeAndAct(field, "京视", SEARCH);
        waitUntil("the search result", () -> screenText(optometry).contains("京视眼视光"));
        tapText(optometry, "京视眼视光");
        assertTrue(fragmentIn(optometry, R.id.fl_personal) instanceof OptometristBondFragment);
        assertTrue(screenText(optometry).contains("提供验光配镜与视功能训练。"));
    }

    /**
     * With a bound doctor the optometrist screen shows it; "contact" opens its chat; the
     * unbind asks first: cancel keeps the doctor, confirm unbinds; a refused unbind shows the server's message.
     */
    @Test
    public void myDoctorAndUnbind() throws Exception {
        noLocation();
        signUp();
        bindDoctor(21);
        NewIndexActivity home = start();
        OptometryActivity optometry = optometry(home);
        assertTrue(fragmentIn(optometry, R.id.fl_personal) instanceof OptometristFragment);
        assertTrue(screenText(optometry).contains("李明"));
        assertTrue(screenText(optometry).contains("主任验光师"));

        click(optometry, R.id.ll_contact);
        opened(optometry, ChatDetailActivity.class);

        click(optometry, R.id.tv_change);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(500);
        assertEquals(21, boundMerchant());
        assertNotEquals(View.VISIBLE, view(optometry, R.id.ll_cancel_success).getVisibility());

        click(optometry, R.id.tv_change);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the unbind", () -> view(optometry, R.id.ll_cancel_success).getVisibility() == View.VISIBLE);
        assertEquals(0, boundMerchant());
        // Once unbound, the server refuses a second unbind and says why.
        click(optometry, R.id.tv_change);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil("the refusal", () -> "还没有绑定验光师".equals(ShadowToast.getTextOfLatestToast()));
        // The app follows the unbind: the service tab drops the doctor and "find" opens the list,
        // where another one is bound.
        waitUntil("the service tab to drop the doctor", () -> !screenText(home).contains("李明"));
        OptometryActivity again = optometry(home);
        assertTrue(fragmentIn(again, R.id.fl_personal) instanceof OptometristListFragment);
        pickCity(again, "深圳市");
        waitUntil("the Shenzhen list", () -> screenText(again).contains("阳光眼视光中心"));
        tapText(again, "阳光眼视光中心");
        click(again, R.id.tv_bond_optometrist);
        // The user leaves the page once its progress has closed, before the bond answers.
        Runnable release = holdRequests();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle(8000);
        click(again, R.id.iv_back);
        release.run();
        waitUntil("the service tab to show it", () -> screenText(home).contains("阳光眼视光中心"));
        assertEquals(11, boundMerchant());
    }

    /**
     * The service tab's message button lists the notices; a row opens its posters, and a
     * row's delete button takes it off the list.
     */
    @Test
    public void callList() throws Exception {
        NewIndexActivity home = home();
        click(home, R.id.ll_service);
        click(home, R.id.iv_call);
        CallListActivity calls = opened(home, CallListActivity.class);
        settle(500);
        assertTrue(screenText(calls).contains("客服通知"));

        View row = textView(calls.getWindow().getDecorView(), "客服通知");
        while (!(row instanceof LeftSlideView)) {
            row = (View) row.getParent();
        }
        row.findViewById(R.id.tv_delete).performClick();
        settle(500);
        assertFalse(screenText(calls).contains("客服通知"));

        tapText(calls, "示例精选");
        Fragment posters = fragmentIn(calls, R.id.fl_call_list);
        assertTrue(posters instanceof CallListTypeFragment);
        assertEquals("first", posters.getArguments().getString("type"));
        settle(500);
        assertTrue(screenText(calls).contains("精选内容"));
        click(calls, R.id.iv_back);
        assertFalse(fragmentIn(calls, R.id.fl_call_list) instanceof CallListTypeFragment);
    }
}
