/*
 * Stand-in for the Baidu map SDK's MyLocationOverlay: draws the device's position, which it
 * follows through Android's LocationManager once enableMyLocation is called.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.draronia.android.apps.aiguang.maps.MapUtils;
import com.draronia.common.types.GpsCoord;
import com.draronia.common.utils.CoordUtils;

public class MyLocationOverlay extends Overlay {

    private final LocationManager mLocationManager;
    private final MapView mMapView;
    private Location mLastFix;
    private boolean mCompassEnabled = true;

    private final LocationListener mListener = new LocationListener() {
        public void onLocationChanged(Location location) {
            mLastFix = location;
            mMapView.invalidate();
        }

        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        public void onProviderEnabled(String provider) {
        }

        public void onProviderDisabled(String provider) {
        }
    };

    public MyLocationOverlay(Context context, MapView mapView) {
        mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        mMapView = mapView;
    }

    /**
     * Starts from the freshest last known fix and follows every enabled provider.
     */
    public boolean enableMyLocation() {
        boolean any = false;
        for (String provider : mLocationManager.getProviders(true)) {
            Location l = mLocationManager.getLastKnownLocation(provider);
            if (l != null && (mLastFix == null || l.getTime() > mLastFix.getTime())) {
                mLastFix = l;
            }
            mLocationManager.requestLocationUpdates(provider, 0L, 0F, mListener, Looper.getMainLooper());
            any = true;
        }
        return any;
    }

    public void disableCompass() {
        mCompassEnabled = false;
    }

    /** The device's WGS-84 fix in the map's own coordinates, as the places' markers are. */
    public GeoPoint getMyLocation() {
        return mLastFix == null ? null : MapUtils.toBaiduGeoPoint(CoordUtils.wgs2gcj(
                new GpsCoord((int) (mLastFix.getLongitude() * 1E6), (int) (mLastFix.getLatitude() * 1E6))));
    }

    @Override
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        if (!shadow) {
            drawMyLocation(canvas, mapView, mLastFix, getMyLocation(), when);
            if (mCompassEnabled) {
                drawCompass(canvas, 0f);
            }
        }
        return false;
    }

    protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix,
            GeoPoint myLocation, long when) {
        if (myLocation != null) {
            Point p = mapView.getProjection().toPixels(myLocation, null);
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.BLUE);
            canvas.drawCircle(p.x, p.y, 8, paint);
        }
    }

    /**
     * Empty in this stub, so no compass is drawn even while it is enabled; the SDK's overlay draws
     * one here.
     */
    protected void drawCompass(Canvas canvas, float bearing) {
    }
}
