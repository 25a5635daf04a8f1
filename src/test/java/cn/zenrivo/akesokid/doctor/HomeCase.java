package cn.zenrivo.akesokid.doctor;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.util.function.Predicate;
import java.util.function.Supplier;

import cn.zenrivo.akesokid.AppTestCase;
import cn.zenrivo.akesokid.activity.SplashActivity;
import cn.zenrivo.akesokid.newVersion.NewIndexActivity;
import cn.zenrivo.akesokid.thread.GetMe;
import cn.zenrivo.akesokid.thread.PutMerchant;

/**
 * Shared steps of the doctor, chat, push and article tests: a signed-up parent whose app has
 * started to its home screen, and taps on list rows found by their text.
 */
public abstract class HomeCase extends AppTestCase {

    protected String token;

    /** Signs up, then starts the app from its launcher screen to the home screen. */
    protected NewIndexActivity home() throws Exception {
        signUp();
        return start();
    }

    protected void signUp() throws Exception {
        token = signUpAndLogIn("13800000001", "abc12345");
    }

    /** Starts the app from its launcher screen to the home screen. */
    protected NewIndexActivity start() {
        return awaitNext(launch(SplashActivity.class), NewIndexActivity.class);
    }

    /** The signed-up parent's child, as the server gives it. */
    protected JSONObject child() throws Exception {
        return call(new GetMe(token)).getJSONArray("children").getJSONObject(0).getJSONObject("user");
    }

    /** Binds the child to a doctor (as the optometrist page does) before the app starts. */
    protected int bindDoctor(int merchantId) throws Exception {
        int childId = child().getInt("id");
        call(new PutMerchant(childId, merchantId));
        return childId;
    }

    /**
     * Waits until the screen has started the expected one, passing over what else it started
     * (permission requests and the like), then creates it.
     */
    protected static <T extends Activity> T opened(Activity from, Class<T> expected) {
        return opened(() -> shadowOf(from).getNextStartedActivity(), expected);
    }

    /** The same for what the application itself started (a broadcast receiver, say). */
    protected static <T extends Activity> T opened(Class<T> expected) {
        return opened(() -> shadowOf((Application) app()).getNextStartedActivity(), expected);
    }

    private static <T extends Activity> T opened(Supplier<Intent> started, Class<T> expected) {
        final Intent[] hit = new Intent[1];
        waitUntil(expected.getSimpleName() + " to start", () -> {
            for (Intent i; (i = started.get()) != null; ) {
                if (i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) {
                    hit[0] = i;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(expected, hit[0]).setup().get();
    }

    /** The visible view showing exactly this text, under the root. */
    protected static TextView textView(View root, String text) {
        View found = first(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()));
        assertNotNull("no view shows " + text, found);
        return (TextView) found;
    }

    /** The first view with this id that is on screen, or null. */
    protected static View shown(View root, int id) {
        return first(root, v -> v.getId() == id);
    }

    private static View first(View v, Predicate<View> wanted) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (wanted.test(v)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = first(g.getChildAt(i), wanted);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row (the nearest clickable view) that shows the text. */
    protected static void tapText(Activity a, String text) {
        View v = textView(a.getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners()) {
            ViewParent p = v.getParent();
            assertNotNull("nothing clickable shows " + text, p instanceof View ? p : null);
            v = (View) p;
        }
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the field and presses the keyboard's action key (search, send). */
    protected static void typeAndAct(TextView field, String text, int action) {
        field.setText(text);
        field.onEditorAction(action);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static final int SEARCH = EditorInfo.IME_ACTION_SEARCH;
    protected static final int SEND = EditorInfo.IME_ACTION_SEND;
}
