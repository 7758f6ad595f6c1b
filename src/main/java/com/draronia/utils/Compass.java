/*
 * Rotates pointer views to follow the device's orientation sensor between start and stop. Each
 * reading becomes a negative azimuth, and every tagged view in the weak map is animated toward it,
 * offset by its Float tag; views without a tag are skipped.
 */
package com.draronia.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import java.util.WeakHashMap;

public class Compass implements SensorEventListener {
    private SensorManager mSensorManager = null;
    // record the angle turned away the magnetic north
    private float mLastAngle = 0f;
    private WeakHashMap<View,Object> mCompassList = new WeakHashMap<View,Object>();

    /**
     * The map is held by reference, so views the caller adds later are rotated too; weak keys let
     * views be collected without being removed here.
     */
    public Compass(WeakHashMap<View, Object> list,SensorManager sensorManager) {
        mCompassList = list;
        mSensorManager = sensorManager;
    }

    public void start() {
        mSensorManager.registerListener(this, mSensorManager
                .getDefaultSensor(Sensor.TYPE_ORIENTATION),
                SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        mSensorManager.unregisterListener(this);
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float newAngle = -event.values[0];
            for (View pointer : mCompassList.keySet()) {
                Float orginTag = (Float) pointer.getTag();
                if(orginTag!=null){
                    // One mLastAngle serves every view: with a tag of 30, a last angle of -10 and
                    // a reading of 50, the view turns from 20 to -20.
                    rotate(pointer, mLastAngle + orginTag, (float) orginTag
                            + newAngle);
                }

            }
            mLastAngle = newAngle;
        }
    }

    private static void rotate(View v, float from, float to) {
        Animation ani = new RotateAnimation(from, to,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        // Fill-after holds the view at its end angle until the next reading animates it again.
        ani.setDuration(300);
        ani.setFillAfter(true);
        v.startAnimation(ani);
    }
}
