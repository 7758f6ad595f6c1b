/*
 * Runs a started Android service that turns platform location fixes into addresses. onCreate
 * builds a LocationManagerProxy with the configured key, registers one listener on the enabled
 * providers and starts a low-priority watcher thread. Each fix goes to
 * AbLocationClient.updateLocation, and a returned coordinate starts a GeocoderTask whose Address
 * goes back through AbLocationClient.updateAddress. The static start, stop and delayed-stop
 * helpers act through the application context, and the delayed stop works through sWillDelayStop
 * and mLastLocatingMillis, which onStart and the watcher thread share.
 */
package com.draronia.android.apps.aiguang.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import com.draronia.common.types.GpsCoord;
import com.draronia.nightlife.app.AbApplication;
import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.types.Address;
import com.sydedex.mapapi.Geocoder;
import com.sydedex.mapapi.LocationManagerProxy;

import java.util.Date;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Registers with every enabled sydedex location provider and hands each fix to AbLocationClient. A
 * fix that AbLocationClient accepts is reverse-geocoded into an Address.
 */
public class ABService extends Service {

    private static final String TAG = "ABService_service";
    private static final String EXTRA_IMMEDIATE = "immediate";
    /**
     * 60,000 ms of idle time after which the watcher carries out a pending delayed stop.
     */
    private static final long BACKGROUND_LOCATING_MAX_DELAY = 1 * 60 * 1000;

    public static final String PROVIDER_BAIDU = "Baidu";
    public static final String PROVIDER_GPS = "gps";

    /**
     * AbLocationClient.updateLocation skips the coordinate conversion for fixes whose provider
     * name equals this or PROVIDER_BAIDU.
     */
    public static final String PROVIDER_SYDEDEX = "AutonaviCellLocationProvider";

    /**
     * Static, so it holds the watcher of the most recently created service; onDestroy interrupts
     * whichever thread is stored here.
     */
    private static Thread sThread;
    private static boolean sWillDelayStop;

    private LocationManagerProxy mLocationManager;
    private long mLastLocatingMillis; // 即将退出前，应更新定位的时间
    private LocationListener mLocationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            Env.getLogger().v(TAG, "onLocationChanged: " + location);
            updateLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            Env.getLogger().v(TAG, "onStatusChanged: " + status);
        }

        @Override
        public void onProviderEnabled(String provider) {
            Env.getLogger().v(TAG, "onProviderEnabled: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {
            Env.getLogger().v(TAG, "onProviderDisabled: " + provider);
        }
    };

    private AsyncTask<Void, Void, Address> mGeocoderTask;

    /**
     * Passes immediate=false, so a service that is already running keeps its current listeners and
     * only resets the delayed-stop state.
     */
    public static void startService(Context context) {

        startService(context, false);
    }

    public static void startService(Context context, boolean immediate) {

        Env.getLogger().v(TAG, "startService(), " + immediate);
        Intent intent = new Intent(context, ABService.class);
        intent.putExtra(EXTRA_IMMEDIATE, immediate);

        // The caller's context only builds the Intent; the start itself always goes through the
        // application instance.
        context = AbApplication.getInstance();
        context.startService(intent);
    }

    public static void stopService() {

        Env.getLogger().v(TAG, "stopService()");
        Context ctx = AbApplication.getInstance();
        ctx.stopService(new Intent(ctx, ABService.class));
    }

    public static void delayStopService() {
        Env.getLogger().v(TAG, "delayStopService()");
        // The watcher stops the service once no start has come for BACKGROUND_LOCATING_MAX_DELAY.
        sWillDelayStop = true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is driven only by startService and stopService.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Env.getLogger().v(TAG, "oncreate()");
        mLocationManager = new LocationManagerProxy(
                this, Env.getConfigProvider().getSydedexMapApiKey());

        startLocating();

        // The watcher polls every 30,000 ms, so a pending delayed stop takes effect between 60 and
        // about 90 s after the last onStart. The idle clock starts now, so a delayed stop asked
        // before this service was created does not end it before its first onStart.
        mLastLocatingMillis = System.currentTimeMillis();
        sThread = new Thread(new Runnable() {

            @Override
            public void run() {
                boolean running = true;
                while (running) {
                    try {
                        // Stops only when a delayed stop is pending and the idle time is strictly
                        // above 60,000 ms; an idle time of exactly 60,000 ms waits for the next
                        // poll.
                        if (sWillDelayStop
                                && System.currentTimeMillis() 
                                    - mLastLocatingMillis 
                                    > BACKGROUND_LOCATING_MAX_DELAY) {
                            running = false;
                            stopService();
                        } else if (sWillDelayStop) {
                            Env.getLogger().v(TAG, "updateAddress() : undelay = " 
                                    + (System.currentTimeMillis() - mLastLocatingMillis)) ;
                        } 
                        Thread.sleep(30000);
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        });
        sThread.setPriority(Thread.MIN_PRIORITY);
        sThread.start();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        Env.getLogger().v(TAG, "onstart()");
        
        // Every start cancels a pending delayed stop and restarts the idle clock, so the watcher
        // counts from the latest start.
        sWillDelayStop = false;
        mLastLocatingMillis = System.currentTimeMillis();
        
        // An immediate start re-registers the listeners, which also cancels any geocoding in
        // progress; a null intent skips this.
        if (null != intent && intent.getBooleanExtra(EXTRA_IMMEDIATE, false)) {

            stopLocating();
            startLocating();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Env.getLogger().v(TAG, "ondestroy()");

        // Ends this service's watcher, which a later service does not reuse.
        sThread.interrupt();
        stopLocating();
    }

    private void startLocating() {

        registerLocationListener();
    }

    private void stopLocating() {
        removeLocationListener();

        if (null != mGeocoderTask) {
            // cancel(true) may interrupt a running lookup, and AsyncTask does not call
            // onPostExecute for a cancelled task, so no address is reported from it.
            mGeocoderTask.cancel(true);
        }
    }

    private void updateLocation(Location location) {
        if (null != location) {
            // Stamps the fix with the current wall-clock time, so its age is measured from arrival
            // rather than from the provider's own timestamp.
            location.setTime(new Date().getTime());
            try {
                // Returns null when AbLocationClient rejects the fix, in which case no lookup
                // starts.
                GpsCoord coord = AbLocationClient.getInstance().updateLocation(location);

                if (null != coord) {
                    // Only the newest accepted fix is looked up: an earlier task that is still
                    // running is cancelled first.
                    if (null != mGeocoderTask) {
                        mGeocoderTask.cancel(true);
                    }
                    mGeocoderTask = new GeocoderTask(
                            AbApplication.getInstance(), 
                            location, 
                            coord).execute();
                }
            } catch (RejectedExecutionException ex) {
                // if busy, ignore it
            }
        }
    }

    private void removeLocationListener() {
        mLocationManager.removeUpdates(mLocationListener);
    }

    private void registerLocationListener() {
        // getProviders(true) lists only enabled providers; each gets the same listener with 0 ms
        // and 0 m minimums, so fixes arrive as often as the provider sends them.
        List<String> providers = mLocationManager.getProviders(true);

        for (String provider : providers) {
            // On devices whose Build.MANUFACTURER lower-cases to this one value, the gps provider
            // is left unregistered.
            if ("huawei".equals(android.os.Build.MANUFACTURER.toLowerCase()) 
                    && PROVIDER_GPS.equals(provider)) {
                continue;
            }
            Env.getLogger().v(TAG, "locate provider: " + provider 
                    + (mLocationManager.isProviderEnabled(provider) ? " ok" : " error"));
            mLocationManager.requestLocationUpdates(provider, 0L, 0F, mLocationListener);
        }
    }

    /**
     * Inner class, so each task holds its service; it reverse-geocodes one accepted coordinate and
     * reports the outcome to AbLocationClient on the main thread.
     */
    public class GeocoderTask extends AsyncTask<Void, Void, Address> {

        protected Context mContext;
        private GpsCoord mCoord;
        private Location mLocation;

        public GeocoderTask(Context ctx, Location location, GpsCoord coord) {
            super();
            mContext = ctx;
            mCoord = coord;
            mLocation = location;
        }

        @Override
        protected Address doInBackground(Void... params) {
            Geocoder sydedex_geocoder = new Geocoder(
                    mContext, Env.getConfigProvider().getSydedexMapApiKey());
            try {
                // GpsCoord keeps integer microdegrees, so dividing by 1E6 gives degrees: a latE6
                // of 31500000 becomes 31.5. Only one result is requested.
                List<android.location.Address> addrs = sydedex_geocoder.getFromLocation(
                        mCoord.getLatE6() / 1E6, 
                        mCoord.getLngE6() / 1E6, 1);

                if (null != addrs && addrs.size() > 0) {

                    android.location.Address addr = addrs.get(0);
                    String admin = addr.getAdminArea(); // 当前街道所在的省级行政区
                    String locality = addr.getLocality(); // 当前街道所属的城市
                    // The city is the locality, or the province-level admin area when the locality
                    // is empty.
                    String cityName = (TextUtils.isEmpty(locality)) ? admin : locality;

                    String street = addr.getFeatureName();
                    if (TextUtils.isEmpty(street)) {
                        street = "";
                    }

                    Env.getLogger().v(TAG, "addr: " + addr.toString());
                    Env.getLogger()
                            .v(TAG, "NEW ADDRESS: " + mLocation.getProvider() + ", " + street);
                    
                    // The geocoder's district is not used: the district is copied from the stored
                    // Address, or left empty when no address is stored or it has no district.
                    String district = "";
                    Address old_address = Preference.getInstance().getAddress();
                    if (old_address != null && !TextUtils.isEmpty(old_address.getDistrict())) {
                        district = old_address.getDistrict();
                    }
                    return new Address(
                            mLocation, 
                            mCoord, 
                            cityName, 
                            district, 
                            street);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Address address) {

            // A null result reports FAIL only if no address has ever been stored; after an earlier
            // success a failed lookup reports nothing, and the stored address stays.
            if (null != address) {
                AbLocationClient.getInstance().updateAddress(
                        AbLocationClient.LocatingState.SUCCESS, 
                        address);
            } else if (null == Preference.getInstance().getAddress()) { // 从未定位成功
                AbLocationClient.getInstance().updateAddress(
                        AbLocationClient.LocatingState.FAIL, null);
            }
        }
    };
}
