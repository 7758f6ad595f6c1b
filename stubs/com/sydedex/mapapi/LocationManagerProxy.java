/*
 * Stand-in for the sydedex map SDK's LocationManagerProxy: hands each call on to Android's own
 * LocationManager. The key is the SDK's, which the platform does not need.
 */
package com.sydedex.mapapi;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.List;

/**
 * Updates are requested with the main looper, so listener callbacks come on the main thread
 * whichever thread asked for them.
 */
public class LocationManagerProxy {

    private final LocationManager mLocationManager;

    public LocationManagerProxy(Context context, String key) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public List<String> getProviders(boolean enabledOnly) {
        return mLocationManager.getProviders(enabledOnly);
    }

    public boolean isProviderEnabled(String provider) {
        return mLocationManager.isProviderEnabled(provider);
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
            LocationListener listener) {
        mLocationManager.requestLocationUpdates(provider, minTime, minDistance, listener,
                Looper.getMainLooper());
    }

    public void removeUpdates(LocationListener listener) {
        mLocationManager.removeUpdates(listener);
    }
}
