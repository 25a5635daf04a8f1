package cn.zenrivo.akesokid.location;

import android.content.Context;

import com.baidu.location.BDLocation;

/**
 * One location lookup: creating it starts locating, and the first fix is handed to
 * onReceiveLocation on the main thread, after which locating stops. Nothing is reported while no
 * fix is to be had.
 */
public abstract class ModuleLocation {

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
    }

    public abstract void onReceiveLocation(BDLocation location);
}
