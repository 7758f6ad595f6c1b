/*
 * Rotates the image against the device's compass heading, offset by the bearing from the saved
 * address to the set Biz. start() registers for orientation events and works out that bearing
 * once. Each event then animates from the previous rotation to the new one, and stop() unregisters
 * the listener.
 */
package com.draronia.common.widgets;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.draronia.common.utils.CoordUtils;
import com.draronia.nightlife.app.Preference;
import com.draronia.nightlife.types.Address;
import com.draronia.nightlife.types.Biz;

public class CompassImageView extends ImageView implements SensorEventListener{

    private SensorManager mSensorManager;
    /**
     * Negated azimuth of the last orientation event; the next animation starts from it, so
     * successive rotations join without a jump.
     */
    private float mLastAngle = 0.0f;
    private Biz mBiz;

    /**
     * Bearing added to both ends of every rotation; it stays 0 until start() finds a Biz with
     * coordinates and a saved address.
     */
    private float mDegree=0.0f;
    
    public CompassImageView(Context context) {
        this(context, null);
    }

    public CompassImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mSensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
    }
    
    /**
     * The bearing is read only here, so call setBiz() before start(); a Biz set later takes effect
     * on the next start().
     */
    public void start() {
        mSensorManager.registerListener(this,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_NORMAL);
        resetDegree();
    }
    
    private void resetDegree(){
        if (mBiz != null && !TextUtils.isEmpty(mBiz.getMapX())
                && !TextUtils.isEmpty(mBiz.getMapY())) {
            // getMapX() is the longitude and getMapY() the latitude, as in GpsCoord.
            int bizLng = CoordUtils.decodeSingleE6(mBiz.getMapX());
            int bizlat = CoordUtils.decodeSingleE6(mBiz.getMapY());
            final Address address = Preference.getInstance().getAddress();
            if (address != null) {
                int currLng = address.getGpsCoord().getLngE6();
                int currLat = address.getGpsCoord().getLatE6();
                float[] results = new float[2]; 
                // coordinates are in microdegrees, distanceBetween expects degrees
                Location.distanceBetween(currLat / 1E6, currLng / 1E6, bizlat / 1E6, bizLng / 1E6, results);
                // results[1] is the initial bearing in degrees from the current address to the
                // Biz. Without a Biz, both coordinates or an address, mDegree keeps its
                // previous value.
                mDegree = results[1];
             }
        }
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // The drawn rotation is bearing minus azimuth: facing east (azimuth 90) with a bearing
            // of 30 turns the image by -60 degrees.
            float angle = -event.values[0];
            rotate(this, mLastAngle + mDegree, angle + mDegree);
            mLastAngle = angle;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Spins the view about its own centre for 300 ms; fill-after keeps it at the end angle, since
     * a view animation does not change the view's real rotation.
     */
    private void rotate(View v, final float from, final float to) {
        Animation ani = new RotateAnimation(from, to, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        ani.setDuration(300);
        ani.setFillAfter(true);
        v.startAnimation(ani);
    }

    /**
     * Only stores the Biz; the bearing is worked out again in start().
     */
    public void setBiz(Biz biz) {
        mBiz = biz;
    }

}
