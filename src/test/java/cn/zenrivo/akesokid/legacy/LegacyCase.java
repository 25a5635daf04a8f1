package cn.zenrivo.akesokid.legacy;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowDialog;

import cn.zenrivo.akesokid.R;
import cn.zenrivo.akesokid.activity.SplashActivity;
import cn.zenrivo.akesokid.doctor.HomeCase;

/** Shared steps of the tests of the screens nothing starts any more. */
public abstract class LegacyCase extends HomeCase {

    /** A signed-up parent whose app has started once, so it holds the user and the current child. */
    protected void session(String phone) throws Exception {
        token = signUpAndLogIn(phone, "abc12345");
        startApp();
    }

    /** Starts the app once from its launcher screen, which loads the user and the current child. */
    protected static void startApp() {
        SplashActivity splash = launch(SplashActivity.class);
        // The splash screen goes on to the home screen, which these screens do not need.
        waitUntil("the session", () -> shadowOf(splash).getNextStartedActivity() != null);
    }

    /** Accepts what the open wheel picker shows. */
    protected static void submitPicker() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_picker_submit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
