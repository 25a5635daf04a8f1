package cn.zenrivo.akesokid.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.location.BDLocation;

/**
 * One location lookup: creating it starts locating, and the first fix is handed to
 * onReceiveLocation on the main thread, after which locating stops. Without a fix within
 * GIVE_UP_MILLIS locating stops as well. Nothing is reported while no fix is to be had.
 */
public abstract class ModuleLocation {

    /** Long enough for a GPS first fix outdoors; a lookup still without a fix then gives up. */
    private static final long GIVE_UP_MILLIS = 60000;

    private final LocationService locationService;

    public ModuleLocation(Context context) {
        locationService = new LocationService(context);
        locationService.start(new LocationService.OnReceiveLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                locationService.stop();
                ModuleLocation.this.onReceiveLocation(location);
            }
        });
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                locationService.stop();
            }
        }, GIVE_UP_MILLIS);
    }

    public abstract void onReceiveLocation(BDLocation location);
}
