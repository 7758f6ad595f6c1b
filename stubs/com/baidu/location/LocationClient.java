/*
 * Stand-in for the Baidu location SDK's LocationClient (a device's position, not rebuilt): it
 * takes the device's last known fix from Android's LocationManager, names its place with
 * android.location.Geocoder, and hands its ReceiveListeners the JSON that the SDK sends.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.draronia.common.types.GpsCoord;
import com.draronia.common.utils.CoordUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    /** The SDK's result codes: a network fix, and no fix to be had. */
    private static final int RESULT_OK = 161;
    private static final int RESULT_NONE = 167;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<LocationChangedListener> mChangedListeners = new ArrayList<LocationChangedListener>();
    private final List<ReceiveListener> mReceiveListeners = new ArrayList<ReceiveListener>();
    private String mCoorType = "";
    private boolean mGpsClosed;
    private boolean mStarted;

    public LocationClient(Context context) {
        mContext = context.getApplicationContext();
    }

    // The product name, address type, polling span and service mode tune the SDK's own service;
    // the stand-in answers each request at once and needs none of them.
    public void setProdName(String name) {
    }

    /** "&coor=gcj02" asks for GCJ-02 points; otherwise the device's WGS-84 fix is handed on. */
    public void setCoorType(String type) {
        mCoorType = type;
    }

    public void setAddrType(String type) {
    }

    public void setTimeSpan(int millis) {
    }

    public void setServiceMode(LocServiceMode mode) {
    }

    public void closeGPS() {
        mGpsClosed = true;
    }

    public void addLocationChangedlistener(LocationChangedListener listener) {
        mChangedListeners.add(listener);
    }

    public void addRecerveListener(ReceiveListener listener) {
        mReceiveListeners.add(listener);
    }

    public void removeLocationChangedLiteners() {
        mChangedListeners.clear();
    }

    public void removeReceiveListeners() {
        mReceiveListeners.clear();
    }

    /**
     * Tells the listeners, once the caller's work is done, whether the device has a fix to ask for.
     */
    public void start() {
        mStarted = true;
        mHandler.post(new Runnable() {
            public void run() {
                if (mStarted && lastFix() != null) {
                    for (LocationChangedListener l : new ArrayList<LocationChangedListener>(mChangedListeners)) {
                        l.onLocationChanged();
                    }
                }
            }
        });
    }

    public void stop() {
        mStarted = false;
    }

    /**
     * Names the last fix's place off the main thread and hands the answer to the ReceiveListeners
     * on the main thread. 0 when a request went out, 1 when the client is stopped or has no fix.
     */
    public int getLocation() {
        final Location fix = lastFix();
        if (!mStarted || fix == null) {
            return 1;
        }
        new Thread(new Runnable() {
            public void run() {
                final String data = describe(fix);
                mHandler.post(new Runnable() {
                    public void run() {
                        for (ReceiveListener l : new ArrayList<ReceiveListener>(mReceiveListeners)) {
                            l.onReceive(data);
                        }
                    }
                });
            }
        }).start();
        return 0;
    }

    private Location lastFix() {
        LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : lm.getProviders(true)) {
            if (mGpsClosed && LocationManager.GPS_PROVIDER.equals(provider)) {
                continue;
            }
            Location l = lm.getLastKnownLocation(provider);
            if (l != null && (best == null || l.getTime() > best.getTime())) {
                best = l;
            }
        }
        return best;
    }

    /**
     * {"result":{"error":161},"content":{"point":{"x":lng,"y":lat},"radius":m,"addr":{...}}}, or
     * error 167 when the place has no name.
     */
    private String describe(Location fix) {
        try {
            List<Address> found = new Geocoder(mContext, Locale.CHINA)
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return new JSONObject().put("result", new JSONObject().put("error", RESULT_NONE)).toString();
            }
            Address a = found.get(0);
            GpsCoord point = new GpsCoord((int) (fix.getLongitude() * 1E6), (int) (fix.getLatitude() * 1E6));
            if (mCoorType.contains("gcj02")) {
                point = CoordUtils.wgs2gcj(point);
            }
            JSONObject addr = new JSONObject()
                    .put("city", a.getLocality() != null ? a.getLocality() : a.getAdminArea())
                    .put("district", a.getSubLocality() != null ? a.getSubLocality() : "")
                    .put("street", a.getThoroughfare() != null ? a.getThoroughfare() : "");
            JSONObject content = new JSONObject()
                    .put("point", new JSONObject().put("x", point.getLngE6() / 1E6).put("y", point.getLatE6() / 1E6))
                    .put("radius", fix.hasAccuracy() ? fix.getAccuracy() : 0)
                    .put("addr", addr);
            return new JSONObject().put("result", new JSONObject().put("error", RESULT_OK))
                    .put("content", content).toString();
        } catch (Exception e) {
            return "InternetException";
        }
    }
}
