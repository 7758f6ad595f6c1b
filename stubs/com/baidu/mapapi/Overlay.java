/*
 * Stand-in for the Baidu map SDK's Overlay: something drawn over the map that may take touches.
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.view.MotionEvent;

public class Overlay {

    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
    }

    /**
     * Draws the frame; true when the overlay wants to be drawn again soon.
     */
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        draw(canvas, mapView, shadow);
        return false;
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    /**
     * A tap on the map at this point; true when the overlay took it.
     */
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
