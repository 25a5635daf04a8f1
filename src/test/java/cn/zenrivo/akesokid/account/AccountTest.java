package cn.zenrivo.akesokid.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import cn.zenrivo.akesokid.AppTestCase;
import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.BindPhoneActivity;
import cn.zenrivo.akesokid.activity.ForgetPassActivity;
import cn.zenrivo.akesokid.activity.KidsInfoActivity;
import cn.zenrivo.akesokid.activity.LoginActivity;
import cn.zenrivo.akesokid.activity.RegisterActivity;
import cn.zenrivo.akesokid.activity.SplashActivity;
import cn.zenrivo.akesokid.activity.WebViewActivity;
import cn.zenrivo.akesokid.fragment.register.RegisterThirdFragment;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.newVersion.guide.GuideActivity;
import cn.zenrivo.akesokid.newVersion.setting.ChangePassActivity;
import cn.zenrivo.akesokid.newVersion.setting.SettingActivity;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.PostRegister;
import cn.zenrivo.akesokid.thread.v4.PostLoginNew;
import cn.zenrivo.akesokid.thread.v5.GetCodes;
import cn.zenrivo.akesokid.thread.v5.PostSessionsAuthorize;

/**
 * Account jobs: start-up routing, guide, log-in (password, code, WeChat), registration, forgotten
 * and changed passwords, agreement pages, language and log-out.
 */
public class AccountTest extends AppTestCase {

    private static final String PHONE = "13800138000";
    private static final String PASS = "secret123";

    /** A kept token restores the session: GetMe, the child is chosen and kept, the main screen opens. */
    @Test
    public void restoresSessionToMain() throws Exception {
        signUpAndLogIn(PHONE, PASS);
        SplashActivity splash = launch(SplashActivity.class);
        awaitNext(splash, NewIndexActivity.class);
        assertTrue(splash.isFinishing());
        JSONObject child = call(new GetMe(prefs().getString("token", ""))).getJSONArray("children").getJSONObject(0);
        assertEquals(child.getJSONObject("user").getInt("id"), prefs().getInt("last_child_id", 0));
    }

    /** An account without children goes to the add-child wizard; a token the server refuses goes to login. */
    @Test
    public void restoreRoutesByAccount() throws Exception {
        call(new GetCodes("phone", PHONE, PHONE, "regist"));
        JSONObject data = call(new PostRegister("phone", PHONE, PHONE, PASS, server.lastCode(PHONE))).getJSONObject("data");
        prefs().edit().putBoolean("firstLogin", false)
                .putString("token", data.getString("token_type") + " " + data.getString("token")).commit();
        awaitNext(launch(SplashActivity.class), KidsInfoActivity.class);

        prefs().edit().putString("token", "bearer 0000").commit();
        awaitNext(launch(SplashActivity.class), LoginActivity.class);
    }

    /** The first start shows the guide; its last page leads to login and the guide is not shown again. */
    @Test
    public void firstRunGuide() {
        SplashActivity splash = launch(SplashActivity.class);
        GuideActivity guide = next(splash, GuideActivity.class);
        ViewPager pager = view(guide, R.id.vp);
        pager.setCurrentItem(3);
        settle(500);
        assertEquals(View.GONE, view(guide, R.id.ll_bottom).getVisibility());
        click(guide, R.id.btn_login);
        next(guide, LoginActivity.class);
        assertTrue(guide.isFinishing());
        next(launch(SplashActivity.class), LoginActivity.class);
    }

    /** Log in with phone and password: the token is kept and the main screen opens. */
    @Test
    public void logInWithPassword() throws Exception {
        loggedOut();
        LoginActivity login = launch(LoginActivity.class);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_pass, PASS);
        click(login, R.id.tv_login);
        toMain(login);
        assertEquals(200, call(new GetMe(prefs().getString("token", ""))).optInt("status"));
    }

    /** Log in with a code sent to the phone. */
    @Test
    public void logInWithCode() throws Exception {
        loggedOut();
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_certify_login);
        type(login, R.id.et_phone, PHONE);
        click(login, R.id.btn_sent_certify);
        toast("验证码已发送");
        type(login, R.id.et_pass, server.lastCode(PHONE));
        click(login, R.id.tv_login);
        toMain(login);
    }

    /** The login screen stays with the reason: empty fields, wrong password, unknown account, wrong code. */
    @Test
    public void logInRejects() throws Exception {
        loggedOut();
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_login);
        toast(login.getString(R.string.user_is_null));
        type(login, R.id.et_phone, PHONE);
        click(login, R.id.tv_login);
        toast(login.getString(R.string.without_password_retry_login));
        type(login, R.id.et_pass, "wrong123");
        click(login, R.id.tv_login);
        toast("密码错误");
        type(login, R.id.et_phone, "13900000000");
        click(login, R.id.tv_login);
        toast("该账号未注册");
        click(login, R.id.tv_certify_login);
        type(login, R.id.et_phone, PHONE);
        type(login, R.id.et_pass, "000000");
        click(login, R.id.tv_login);
        toast("验证码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", prefs().getString("token", ""));
    }

    /** WeChat/QQ sign-in can't be had here: the login screen shows the failure and stays. */
    @Test
    public void weChatLogInFailureStays() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.iv_weixin_landing);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("失败："));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    /** Binding a phone to the WeChat identity LoginActivity hands over logs in; the identity then signs in. */
    @Test
    public void bindPhone() throws Exception {
        Intent intent = new Intent(app(), BindPhoneActivity.class).putExtra("unionid", "wx-union-1")
                .putExtra("nickname", "小明爸爸").putExtra("headimgurl", "https://img.example/a.jpg");
        BindPhoneActivity bind = launch(BindPhoneActivity.class, intent);
        type(bind, R.id.et_phone, PHONE);
        click(bind, R.id.btn_sent_certify);
        toast("验证码已发送");
        click(bind, R.id.btn_sure_bind);
        toast(bind.getString(R.string.without_verification_code));
        type(bind, R.id.et_code, server.lastCode(PHONE));
        click(bind, R.id.btn_sure_bind);
        waitUntil("the bind to finish", bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("小明爸爸", call(new GetMe(prefs().getString("token", ""))).getJSONObject("user").getString("name"));
        assertEquals(200, call(new PostSessionsAuthorize("wx-union-1", "zh-cn")).getInt("status"));
    }

    /** Register from the login screen: code, account and a default child; the account then logs in. */
    @Test
    public void register() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_register);
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.et_phone, PHONE);
        click(reg, R.id.tv_next);
        waitUntil("the second step", () -> fragmentIn(reg, R.id.fl_register) instanceof RegisterThirdFragment);
        assertEquals(PHONE, ((TextView) view(reg, R.id.tv_phone)).getText().toString());
        type(reg, R.id.et_identifying_code, server.lastCode(PHONE));
        type(reg, R.id.et_name, "小红");
        type(reg, R.id.et_pass, PASS);
        type(reg, R.id.et_confirm, PASS);
        click(reg, R.id.tv_next);
        waitUntil("registration to finish", reg::isFinishing);
        JSONObject data = call(new PostLoginNew("phone", PHONE, PHONE, PASS, "", "zh-cn")).getJSONObject("data");
        JSONObject me = call(new GetMe(data.getString("token_type") + " " + data.getString("token")));
        assertEquals("小红", me.getJSONArray("children").getJSONObject(0).getJSONObject("user").getString("name"));
    }

    /** Turning the phone keeps registration at the step it reached. */
    @Test
    public void registerStepSurvivesRotation() {
        ActivityController<RegisterActivity> screen = Robolectric.buildActivity(RegisterActivity.class).setup();
        type(screen.get(), R.id.et_phone, PHONE);
        click(screen.get(), R.id.tv_next);
        waitUntil("the second step", () -> fragmentIn(screen.get(), R.id.fl_register) instanceof RegisterThirdFragment);
        RegisterActivity turned = screen.recreate().get();
        assertTrue(fragmentIn(turned, R.id.fl_register) instanceof RegisterThirdFragment);
    }

    /** Registration stops with the reason: empty account, a taken account, empty name, passwords that differ, a wrong code. */
    @Test
    public void registerRejects() throws Exception {
        signUpAndLogIn("13900000001", PASS);
        RegisterActivity reg = launch(RegisterActivity.class);
        click(reg, R.id.tv_next);
        toast(reg.getString(R.string.without_phone));
        type(reg, R.id.et_phone, "13900000001");
        click(reg, R.id.tv_next);
        toast("该账号已注册");
        type(reg, R.id.et_phone, PHONE);
        click(reg, R.id.tv_next);
        waitUntil("the second step", () -> fragmentIn(reg, R.id.fl_register) instanceof RegisterThirdFragment);
        click(reg, R.id.tv_next);
        toast(reg.getString(R.string.without_name));
        type(reg, R.id.et_name, "小红");
        type(reg, R.id.et_pass, PASS);
        type(reg, R.id.et_confirm, "other123");
        click(reg, R.id.tv_next);
        toast(reg.getString(R.string.verification_code_different));
        type(reg, R.id.et_confirm, PASS);
        type(reg, R.id.et_identifying_code, "000000");
        click(reg, R.id.tv_next);
        toast(reg.getString(R.string.register_failed));
        assertFalse(reg.isFinishing());
    }

    /** Forgotten password from the login screen: a code and a new password; the new one logs in. */
    @Test
    public void forgetPassword() throws Exception {
        loggedOut();
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_forget);
        ForgetPassActivity forget = next(login, ForgetPassActivity.class);
        type(forget, R.id.et_phone, PHONE);
        click(forget, R.id.btn_sent_certify);
        toast("验证码已发送");
        type(forget, R.id.et_code, server.lastCode(PHONE));
        type(forget, R.id.et_pass, "newpass1");
        type(forget, R.id.et_confirm_password, "newpass1");
        click(forget, R.id.btn_confirm);
        waitUntil("the reset to finish", forget::isFinishing);
        assertEquals(200, call(new PostLoginNew("phone", PHONE, PHONE, "newpass1", "", "zh-cn")).optInt("status"));
        assertNotEquals(200, call(new PostLoginNew("phone", PHONE, PHONE, PASS, "", "zh-cn")).optInt("status"));
    }

    /** The reset stops with the reason: empty code, short or differing passwords, a wrong code. */
    @Test
    public void forgetPasswordRejects() throws Exception {
        loggedOut();
        ForgetPassActivity forget = launch(ForgetPassActivity.class);
        type(forget, R.id.et_phone, PHONE);
        click(forget, R.id.btn_confirm);
        toast(forget.getString(R.string.without_verification_code));
        type(forget, R.id.et_code, "000000");
        type(forget, R.id.et_pass, "abc12");
        click(forget, R.id.btn_confirm);
        toast(forget.getString(R.string.short_password));
        type(forget, R.id.et_pass, "newpass1");
        type(forget, R.id.et_confirm_password, "newpass2");
        click(forget, R.id.btn_confirm);
        toast(forget.getString(R.string.different_password));
        type(forget, R.id.et_confirm_password, "newpass1");
        click(forget, R.id.btn_confirm);
        toast("验证码错误");
        assertFalse(forget.isFinishing());
        assertEquals(200, call(new PostLoginNew("phone", PHONE, PHONE, PASS, "", "zh-cn")).optInt("status"));
    }

    /** The agreement links of login and registration open their page from the server under its title. */
    @Test
    public void agreementPages() throws Exception {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tv_user_agreement);
        WebViewActivity web = next(login, WebViewActivity.class);
        assertEquals(login.getString(R.string.user_agreement), ((TextView) view(web, R.id.tv_title)).getText().toString());
        assertPage(web, "/m/protocols?lang=zh", "用户协议");
        click(login, R.id.tv_privacy_policy);
        assertPage(next(login, WebViewActivity.class), "/m/privacy?lang=zh", "隐私政策");
        RegisterActivity reg = launch(RegisterActivity.class);
        click(reg, R.id.tv_protocol);
        assertPage(next(reg, WebViewActivity.class), "/agreement", "服务条款");
    }

    /** Language from the login screen: the choice is kept and the app restarts at the launcher into English screens. */
    @Test
    public void languageOnLogin() {
        LoginActivity login = launch(LoginActivity.class);
        assertTrue(screenText(login).contains("欢迎登录"));
        click(login, R.id.tv_language_select);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals(2, prefs().getInt("currentLanguage", 0));
        assertEquals(Locale.ENGLISH, app().getResources().getConfiguration().getLocales().get(0));
        assertRestarted();
        SplashActivity splash = launch(SplashActivity.class);
        assertTrue(screenText(splash).contains("Caring for your child's eyes"));
        assertTrue(screenText(next(splash, GuideActivity.class)).contains("Skip"));
        login = launch(LoginActivity.class);
        assertTrue(screenText(login).contains("Welcome | Password login | Code login"));
        assertEquals("English", ((TextView) view(login, R.id.tv_language_select)).getText().toString());
    }

    /** Language from settings: the server is told, the choice kept and the app restarts. */
    @Test
    public void languageInSettings() throws Exception {
        String token = restoreSession();
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.ll_language);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(1);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil("the language to be kept", () -> prefs().getInt("currentLanguage", 0) == 1);
        assertEquals(Locale.TRADITIONAL_CHINESE, app().getResources().getConfiguration().getLocales().get(0));
        assertRestarted();
        assertEquals("zh-hk", call(new GetMe(token)).getJSONObject("user").getString("lang"));
        NewIndexActivity home = awaitNext(launch(SplashActivity.class), NewIndexActivity.class);
        assertTrue(screenText(home).contains("健康 | 發現 | 服務 | 我的"));
        assertTrue(screenText(launch(SettingActivity.class)).contains("多語言"));
        // A new process starts in the phone's language; the application applies the kept choice.
        RuntimeEnvironment.setQualifiers("en-rUS");
        ((Application) app()).onCreate();
        assertTrue(screenText(launch(SettingActivity.class)).startsWith("設置"));
    }

    /** Log out: the token is revoked and dropped, the launcher opens and leads to login. */
    @Test
    public void logOut() throws Exception {
        String token = restoreSession();
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.btn_logout);
        SplashActivity splash = awaitNext(settings, SplashActivity.class);
        assertEquals("", prefs().getString("token", null));
        assertEquals(0, prefs().getInt("last_child_id", -1));
        next(splash, LoginActivity.class);
        assertNotEquals(200, call(new GetMe(token)).optInt("status"));
    }

    /** Change the password from settings: the new one logs in, the old one no longer does, the session goes on. */
    @Test
    public void changePassword() throws Exception {
        restoreSession();
        SettingActivity settings = launch(SettingActivity.class);
        click(settings, R.id.ll_password);
        ChangePassActivity change = next(settings, ChangePassActivity.class);
        type(change, R.id.et_last_password, PASS);
        type(change, R.id.et_new_password, "newpass1");
        type(change, R.id.et_confirm_password, "newpass1");
        click(change, R.id.btn_confirm);
        waitUntil("the change to finish", change::isFinishing);
        toast(change.getString(R.string.password_change_success));
        assertEquals(200, call(new GetMe(prefs().getString("token", ""))).optInt("status"));
        assertEquals(200, call(new PostLoginNew("phone", PHONE, PHONE, "newpass1", "", "zh-cn")).optInt("status"));
        assertNotEquals(200, call(new PostLoginNew("phone", PHONE, PHONE, PASS, "", "zh-cn")).optInt("status"));
    }

    /** The change stops with the reason: empty, short or differing new password, a wrong current one. */
    @Test
    public void changePasswordRejects() throws Exception {
        restoreSession();
        ChangePassActivity change = launch(ChangePassActivity.class);
        click(change, R.id.btn_confirm);
        toast(change.getString(R.string.null_password));
        type(change, R.id.et_new_password, "abc12");
        click(change, R.id.btn_confirm);
        toast(change.getString(R.string.short_password));
        type(change, R.id.et_new_password, "newpass1");
        type(change, R.id.et_confirm_password, "newpass2");
        click(change, R.id.btn_confirm);
        toast(change.getString(R.string.different_password));
        type(change, R.id.et_last_password, "wrong123");
        type(change, R.id.et_confirm_password, "newpass1");
        click(change, R.id.btn_confirm);
        toast(change.getString(R.string.password_change_failed));
        assertFalse(change.isFinishing());
        assertEquals(200, call(new PostLoginNew("phone", PHONE, PHONE, PASS, "", "zh-cn")).optInt("status"));
    }

    /** An account with a child, logged out as after the guide. */
    private void loggedOut() throws Exception {
        signUpAndLogIn(PHONE, PASS);
        // The remembered child is one of an earlier session, not of this account.
        prefs().edit().putString("token", "").putInt("last_child_id", 99999).commit();
    }

    /** Logs in as SplashActivity restores a session, leaving the account and child in the app. */
    private String restoreSession() throws Exception {
        String token = signUpAndLogIn(PHONE, PASS);
        SplashActivity splash = launch(SplashActivity.class);
        waitUntil("the session to be restored", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return token;
    }

    /** LoginActivity loads the account and, after its 2 s pause, opens the main screen and only it. */
    private void toMain(LoginActivity login) {
        waitUntil("the account to load", () -> !prefs().getString("user", "").isEmpty());
        settle(2100);
        next(login, NewIndexActivity.class);
        for (Intent i; (i = shadowOf(login).getNextStartedActivity()) != null; ) {
            assertNull("a second screen opened", i.getComponent()); // permission requests only
        }
        assertTrue(login.isFinishing());
    }

    private static void toast(String text) {
        waitUntil("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void assertRestarted() {
        Intent restart = shadowOf((Application) app()).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
    }

    private void assertPage(WebViewActivity web, String path, String heading) throws Exception {
        String url = shadowOf((WebView) view(web, R.id.webView)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.port() + path, url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(heading));
        }
    }
}
