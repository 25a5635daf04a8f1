package cn.zenrivo.akesokid.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.baidu.location.BDLocation;

import java.io.IOException;
import java.util.List;

/**
 * Follows the device's position through Android's LocationManager, on every enabled provider,
 * from start until stop. Each fix, starting with the newest one the providers already know, is
 * turned into a BDLocation and handed to the listener on the main thread. Province, city, district
 * and street come from the Geocoder when it answers and stay null otherwise.
 */
public class LocationService {
    private static final String TAG = "LocationService";

    public interface OnReceiveLocationListener {
        void onReceiveLocation(BDLocation location);
    }

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnReceiveLocationListener listener;

    private final LocationListener fixListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationService(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void start(OnReceiveLocationListener listener) {
        this.listener = listener;
        try {
            Location newest = null;
            for (String provider : locationManager.getProviders(true)) {
                if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    continue;
                }
                Location last = locationManager.getLastKnownLocation(provider);
                if (last != null && (newest == null || last.getTime() > newest.getTime())) {
                    newest = last;
                }
                locationManager.requestLocationUpdates(provider, 0, 0, fixListener, Looper.getMainLooper());
            }
            if (newest != null) {
                deliver(newest);
            }
        } catch (SecurityException e) {
            // Without the location permission no fix is ever reported.
            Log.e(TAG, "no location permission", e);
        }
    }

    public void stop() {
        listener = null;
        locationManager.removeUpdates(fixListener);
    }

    /**
     * The Geocoder may wait on the network, so the address is looked up off the main thread.
     */
    private void deliver(final Location fix) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BDLocation location = new BDLocation();
                location.setLatitude(fix.getLatitude());
                location.setLongitude(fix.getLongitude());
                if (Geocoder.isPresent()) {
                    try {
                        List<Address> addresses = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            location.setProvince(address.getAdminArea());
                            location.setCity(address.getLocality());
                            location.setDistrict(address.getSubLocality());
                            location.setStreet(address.getThoroughfare());
                        }
                    } catch (IOException e) {
                        Log.e(TAG, "geocoder failed", e);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onReceiveLocation(location);
                        }
                    }
                });
            }
        }).start();
    }
}
