// Stand-in for support-v13's android.support.v13.app.ActivityCompat (com.android.support:support-v13,
// which no registry serves at any version): the served support-v4 ActivityCompat under the v13 name,
// so its static helpers (requestPermissions) are inherited.
package android.support.v13.app;

public class ActivityCompat extends android.support.v4.app.ActivityCompat {

    protected ActivityCompat() {
    }
}
