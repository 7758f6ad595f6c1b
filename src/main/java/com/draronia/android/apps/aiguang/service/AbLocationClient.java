/*
 * Holds the app's current coordinate and address as a singleton, which init must create before
 * getInstance returns non-null. Two paths feed it: Baidu results reach
 * MyLocationChangedListener.onReceive and are parsed from JSON into an Address reported as
 * SUCCESS. Platform fixes from ABService pass through updateLocation, which filters them by age
 * and accuracy and returns a coordinate for geocoding. updateAddress stores successful addresses
 * in Preference, passes them to BaseStationCache and broadcasts ACTION_BC_NEW_LOCATION carrying
 * the state.
 */
package com.draronia.android.apps.aiguang.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.text.TextUtils;
import android.util.Log;

import com.draronia.android.common.bean.Logger;
import com.draronia.common.types.GpsCoord;
import com.draronia.common.utils.CoordUtils;
import com.draronia.nightlife.app.AbApplication;
import com.draronia.nightlife.app.AblifeIntent;
import com.draronia.nightlife.app.Env;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.types.Address;
import com.baidu.location.LocServiceMode;
import com.baidu.location.LocationChangedListener;
import com.baidu.location.LocationClient;
import com.baidu.location.ReceiveListener;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class AbLocationClient {

    /**
     * Broadcasts carry the ordinal, so the order here fixes the transmitted values: LOCATING 0,
     * FAIL 1, SUCCESS 2.
     */
    public static enum LocatingState {
        LOCATING, FAIL, SUCCESS
    }

    public static final String LOCATING_STATE = "LOCATING_STATE";

    private static final String TAG = "ABService_client";

    private static final long LOCATION_UPDATE_MAX_DELTA_THRESHOLD = 3 * 60 * 1000;

    /**
     * One object serves both Baidu callbacks: change notices trigger a request, and the answer
     * arrives as a JSON string in onReceive.
     */
    private static class MyLocationChangedListener implements LocationChangedListener,
            ReceiveListener {

    	private LocationClient mLocationClient;
        public MyLocationChangedListener(LocationClient lc) {
            super();
            mLocationClient = lc;
        }

        public void onLocationChanged() {
            int result = mLocationClient.getLocation();
            Env.getLogger().v(TAG, "BaiduLBS onLocationChanged");

            // A non-zero result from getLocation is only logged; no retry or FAIL state follows.
            if (result != 0) {
                Env.getLogger().e(TAG, "BaiduLBS getLocation err: " + result);
            }
        }

        public void onReceive(String strData) {
            Env.getLogger().v(TAG, "BaiduLBS onReceive: " + strData);

            // The literal InternetException and an empty payload are dropped without any state
            // change.
            if ("InternetException".equals(strData) || TextUtils.isEmpty(strData)) {
                return;
            } else {
                try {
                    JSONObject obj = new JSONObject(strData);

                    // org.json's getJSONObject and getString throw JSONException for a missing
                    // key, so an absent section or field ends in the catch below.
                    JSONObject result = obj.getJSONObject("result");
                    if (null != result) {
                        int error_code = result.getInt("error");
                        // Any error code other than 161 drops the response.
                        if (error_code != 161) {
                            return;
                        }
                    }
                    JSONObject content = obj.getJSONObject("content");
                    if (null != content) {
                        JSONObject point = content.getJSONObject("point");
                        double radius = content.getDouble("radius");

                        JSONObject addr = content.getJSONObject("addr");
                        if (null != addr && null != point) {
                            // Labelled with PROVIDER_BAIDU and given the reported radius as its
                            // accuracy.
                            Location loc = new Location(ABService.PROVIDER_BAIDU);
                            loc.setLatitude(point.getDouble("x"));
                            loc.setLongitude(point.getDouble("y"));
                            loc.setAccuracy((float) radius);

                            // Scaled to microdegrees and truncated by the int cast: 31.5000009
                            // becomes 31500000.
                            GpsCoord coord = new GpsCoord(
                                    (int) (loc.getLatitude() * 1E6),
                                    (int) (loc.getLongitude() * 1E6));
                            String city = addr.getString("city");
                            String district = addr.getString("district");
                            String street = addr.getString("street");
                            Log.d("temp", "");
                            // Only a response with a city is published, and it goes straight to
                            // updateAddress without the age and accuracy test that updateLocation
                            // applies.
                            if(city!=null)
                            {
                            Address myaddr = new Address(loc, coord, city, district, street);
                            AbLocationClient.getInstance().updateAddress(LocatingState.SUCCESS,
                                    myaddr);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private Logger mLogger;
    private LocationClient mLocationClient;
    /**
     * Last accepted coordinate, seeded from the stored Address in the constructor and replaced by
     * each fix that updateLocation accepts.
     */
    private GpsCoord mCoord;
    private Address mAddress;

    /**
     * Null until init; each init call replaces it with a new client.
     */
    private static AbLocationClient sInstance;

    private AbLocationClient(Context ctx, String product) {
        mLogger = Env.getLogger();
        mLocationClient = new LocationClient(ctx);
        mLocationClient.setProdName(product);
        // Requests gcj02 coordinates and the city, district and street fields that onReceive
        // reads.
        mLocationClient.setCoorType("&coor=gcj02");
        mLocationClient.setAddrType("&addr=city|district|street");
        mLocationClient.setTimeSpan(15 * 1000);
        mLocationClient.setServiceMode(LocServiceMode.Background);
        mLocationClient.closeGPS();
        
        // try to guess coordinate ASAP
        mAddress = Preference.getInstance().getAddress();
        // Without a stored address, mCoord stays null until a fix is accepted.
        if (mAddress != null) {
			mCoord = mAddress.getGpsCoord();
		}
    }

    public static void init(Context ctx) {
        sInstance = new AbLocationClient(ctx, "ablife");
    }

    public static AbLocationClient getInstance() {
        return sInstance;
    }

    public void start() {
        // Stopping first removes the listeners of an earlier start before a fresh one is added.
        stop();
        MyLocationChangedListener listener = new MyLocationChangedListener(mLocationClient);
        mLocationClient.addLocationChangedlistener(listener);
        mLocationClient.addRecerveListener(listener);
        mLocationClient.start();
    }

    public void stop() {
        mLocationClient.removeLocationChangedLiteners();
        mLocationClient.removeReceiveListeners();
        mLocationClient.stop();
    }

    public void updateAddress(LocatingState state, Address addr) {
        Context ctx = AbApplication.getInstance();
        Preference pref = Preference.getInstance();
        
        if (state == LocatingState.LOCATING) {

            Intent intent = new Intent(AblifeIntent.ACTION_BC_NEW_LOCATION);
            intent.putExtra(LOCATING_STATE, LocatingState.LOCATING.ordinal());
            ctx.sendBroadcast(intent);
        } else if (state == LocatingState.FAIL) {
        	
            Intent intent = new Intent(AblifeIntent.ACTION_BC_NEW_LOCATION);
            intent.putExtra(LOCATING_STATE, LocatingState.FAIL.ordinal());
            ctx.sendBroadcast(intent);
        } else if (state == LocatingState.SUCCESS) {
        	Address preLocation = pref.getAddress();
            mAddress = addr;
            // The address is stored before the broadcast, so receivers that read Preference on
            // ACTION_BC_NEW_LOCATION see the new value.
            pref.setAddress(mAddress);
            BaseStationCache.getInstance().receivedNewAddress(addr);

            Intent intent = new Intent(AblifeIntent.ACTION_BC_NEW_LOCATION);
            intent.putExtra(LOCATING_STATE, LocatingState.SUCCESS.ordinal());
            ctx.sendBroadcast(intent);
        }
    }

    /**
     * Returns the accepted coordinate, or null for a null location or a rejected fix; ABService
     * geocodes only non-null results.
     */
    public GpsCoord updateLocation(Location location) {

        GpsCoord coord = null;

        if (null != location) {
            Context ctx = AbApplication.getInstance();
            location.setTime(new Date().getTime());

            // The comparison uses the stored Address's Location, not mCoord.
            Address lastAddress = Preference.getInstance().getAddress();
            Location lastLocation = (lastAddress != null) ? lastAddress.getLocation() : null;

            // A rejected fix still broadcasts SUCCESS, so receivers refresh from the address
            // already stored.
            if (!isValidNewerLocation(lastLocation, location)) {
                mLogger.v(TAG, "IGNORE new location: " + location);

                Intent intent = new Intent(AblifeIntent.ACTION_BC_NEW_LOCATION);
                intent.putExtra(LOCATING_STATE, LocatingState.SUCCESS.ordinal());
                ctx.sendBroadcast(intent);
            } else {
                GpsCoord new_coord = new GpsCoord((int) (location.getLongitude() * 1E6),
                        (int) (location.getLatitude() * 1E6));
                // Fixes from any provider other than sydedex or Baidu go through wgs2gcj.
                if (!ABService.PROVIDER_SYDEDEX.equals(location.getProvider())
                        && !ABService.PROVIDER_BAIDU.equals(location.getProvider())) {
                    // GPS转高德(火星)坐标系
                    new_coord = CoordUtils.wgs2gcj(new_coord);
                }
                new_coord.equals(mCoord);
                mCoord = new_coord;

                mLogger.v(TAG, "UPDATE new location: " + location);
                coord = mCoord;
            }
        }

        return coord;
    }

    /**
     * Because updateLocation stamps the new fix with the current time, its age is near 0 and
     * isSignificantlyNewer holds there. Example with the 180,000 ms window: a stored fix 300,000
     * ms old makes isSignificantlyOlder false, so the new fix wins whatever its accuracy. A stored
     * fix 60,000 ms old with accuracy 50 accepts a new fix of 30 and rejects one of 80, and if
     * neither fix has an accuracy the new one is rejected.
     */
    private static boolean isValidNewerLocation(Location lastLocation, Location newLocation) {

        boolean ret = false;
        if (lastLocation == null) {
            ret = true;
        } else {
            Env.getLogger().v(
                    TAG,
                    "last location: " + lastLocation + ", new location: "
                            + newLocation);
                   
            long curr_time = new Date().getTime();
            long new_location_delta = curr_time - newLocation.getTime();
            long last_location_delta = curr_time - lastLocation.getTime();

            boolean isSignificantlyNewer = new_location_delta <= LOCATION_UPDATE_MAX_DELTA_THRESHOLD;
            // isSignificantlyOlder is true while the stored fix is still inside the window;
            // isSignificantlyNewer applies the same test to the new fix.
            boolean isSignificantlyOlder = last_location_delta <= LOCATION_UPDATE_MAX_DELTA_THRESHOLD;
            boolean hasAccuracy = newLocation.hasAccuracy() || lastLocation.hasAccuracy();
            boolean isMostAccurate = false;
            if (hasAccuracy) {
                // With exactly one accuracy present, the fix that has it wins; with both present,
                // the smaller or equal value wins.
                if (newLocation.hasAccuracy() && !lastLocation.hasAccuracy()) {
                    isMostAccurate = true;
                } else if (!newLocation.hasAccuracy() && lastLocation.hasAccuracy()) {
                    isMostAccurate = false;
                } else if (newLocation.getAccuracy() <= lastLocation.getAccuracy()) {
                    isMostAccurate = true;
                } else {
                    isMostAccurate = false;
                }
            }

            if (hasAccuracy && isMostAccurate && isSignificantlyNewer) {
                ret = true;
            } else if (isSignificantlyNewer && !isSignificantlyOlder) {
                ret = true;
            }
        }

        return ret;
    }

}
