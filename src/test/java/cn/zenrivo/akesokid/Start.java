package cn.zenrivo.akesokid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start: `mvn -q test -Dtest=Start` brings up the stand-in server with its seed, then starts
 * the app in its host, Robolectric, as Android does: the manifest's MAIN/LAUNCHER activity under
 * the application class. It follows the screens the app opens by itself and prints each one.
 */
public class Start extends AppTestCase {

    @Test
    public void start() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app().getPackageName());
        ResolveInfo info = app().getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app(), info.activityInfo.name);
        Activity screen = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        for (int i = 0; i < 5; i++) {
            settle(3000);
            System.out.println("[screen] " + screen.getClass().getName() + ": " + screenText(screen));
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next == null) {
                break;
            }
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
    }
}
