/*
 * Draws the device's location on a Baidu MapView with its own marker instead of the base overlay's
 * default graphics. The base class's draw calls back into drawMyLocation and drawCompass. This
 * subclass paints an accuracy circle and then a bitmap icon that is decoded once at construction,
 * and it draws no compass. A ClassCastException thrown during the base drawing is swallowed, so
 * that frame simply draws nothing.
 */
package com.draronia.nightlife.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;

import com.draronia.nightlife.activity.R;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.Projection;

public class AbMyLocationOverlay extends MyLocationOverlay {

    private Bitmap mBitmap;

    public AbMyLocationOverlay(Context context, MapView mapView) {
        super(context, mapView);
        // Decoded once here and reused on every frame, so drawMyLocation never reloads the
        // resource.
        mBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.ic_my_location);
    }

    @Override
    public boolean draw(Canvas canvas, MapView mapView, boolean shadow, long when) {
        boolean result = false;
        try {
            result = super.draw(canvas, mapView, shadow, when);
        } catch (java.lang.ClassCastException e) {
            // ignored; nothing is drawn in this case
        }
        // Stays false when the base draw threw ClassCastException, which reports that nothing was
        // drawn.
        return result;
    }

    @Override
    protected void drawMyLocation(Canvas canvas, MapView mapView, Location lastFix,
            GeoPoint myLocation, long when) {
        if (myLocation != null) {
            Projection pj = mapView.getProjection();
            Point loc = pj.toPixels(myLocation, null);
            if (lastFix != null && lastFix.hasAccuracy()) {
                // Converts the fix's accuracy in meters into a pixel radius at the map's current
                // zoom, so the circle grows and shrinks as the map zooms.
                float radius = pj.metersToEquatorPixels(lastFix.getAccuracy());

                Paint paint = new Paint();
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                paint.setColor(Color.argb(50, 0, 0, 255));
                // The circle is filled first at alpha 50, then the same circle is stroked at alpha
                // 128, which gives a faint disc with a stronger blue rim.
                canvas.drawCircle(loc.x, loc.y, radius, paint);

                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(Color.argb(128, 0, 0, 255));
                canvas.drawCircle(loc.x, loc.y, radius, paint);

            }

            float heading = 0;
            // Offsets by half the icon size so the icon's center lands on the location; for
            // example, a 40x40 icon at (200, 300) gets its top-left corner at (180, 280).
            int left = loc.x - (mBitmap.getWidth() / 2);
            int top = loc.y - (mBitmap.getHeight() / 2);
            Matrix matrix = new Matrix();
            matrix.postTranslate(left, top);
            // Rotates about the location point; with heading fixed at 0 the icon stays upright.
            matrix.postRotate(-heading, loc.x, loc.y);

            Paint paint = new Paint();
            paint.setAntiAlias(true);
            canvas.drawBitmap(mBitmap, matrix, paint);
        }
    }

    /**
     * Overridden with an empty body so the base class paints no compass.
     */
    @Override
    protected void drawCompass(Canvas canvas, float bearing) {
        // Do Nothing
    }

}
