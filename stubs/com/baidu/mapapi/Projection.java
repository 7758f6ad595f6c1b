/*
 * Stand-in for the Baidu map SDK's Projection: from points to the map view's pixels and back,
 * around the view's centre at its zoom level's scale (a plain equirectangular projection, 256
 * pixels to the whole world at level 0).
 */
package com.baidu.mapapi;

import android.graphics.Point;

public class Projection {

    private static final double METERS_PER_DEGREE = 111319.49;

    private final MapView mMapView;

    Projection(MapView mapView) {
        mMapView = mapView;
    }

    private double pixelsPerDegree() {
        return 256.0 * (1 << mMapView.getController().getZoom()) / 360.0;
    }

    public Point toPixels(GeoPoint point, Point out) {
        if (out == null) {
            out = new Point();
        }
        GeoPoint c = mMapView.getController().getCenter();
        double ppd = pixelsPerDegree();
        out.x = (int) Math.round(mMapView.getWidth() / 2.0
                + (point.getLongitudeE6() - c.getLongitudeE6()) / 1E6 * ppd);
        out.y = (int) Math.round(mMapView.getHeight() / 2.0
                - (point.getLatitudeE6() - c.getLatitudeE6()) / 1E6 * ppd);
        return out;
    }

    public GeoPoint fromPixels(int x, int y) {
        GeoPoint c = mMapView.getController().getCenter();
        double ppd = pixelsPerDegree();
        int lng = (int) Math.round(c.getLongitudeE6() + (x - mMapView.getWidth() / 2.0) / ppd * 1E6);
        int lat = (int) Math.round(c.getLatitudeE6() - (y - mMapView.getHeight() / 2.0) / ppd * 1E6);
        return new GeoPoint(lat, lng);
    }

    public float metersToEquatorPixels(float meters) {
        return (float) (meters / METERS_PER_DEGREE * pixelsPerDegree());
    }
}
