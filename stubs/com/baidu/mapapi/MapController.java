/*
 * Stand-in for the Baidu map SDK's MapController: the map's centre and zoom level.
 */
package com.baidu.mapapi;

public class MapController {

    private final MapView mMapView;
    private GeoPoint mCenter = new GeoPoint(39915000, 116404000);
    private int mZoom = 12;

    MapController(MapView mapView) {
        mMapView = mapView;
    }

    /**
     * Levels 3 to 18, as the SDK's; the level actually set.
     */
    public int setZoom(int zoom) {
        mZoom = Math.max(3, Math.min(18, zoom));
        mMapView.requestLayout();
        mMapView.invalidate();
        return mZoom;
    }

    public void setCenter(GeoPoint center) {
        mCenter = center;
        mMapView.requestLayout();
        mMapView.invalidate();
    }

    /**
     * Moves the centre there; the stand-in does not animate.
     */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    GeoPoint getCenter() {
        return mCenter;
    }

    int getZoom() {
        return mZoom;
    }
}
