/*
 * Stand-in for the sydedex map SDK's MultiTouchGestureDetector: the state and hooks that its
 * subclass aj.java uses for drag and two-finger scale.
 */
package com.sydedex.mapapi;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.lang.reflect.Method;

abstract class MultiTouchGestureDetector {

    /** What the map does with the gestures found. */
    interface Listener {
        boolean onDrag(float dx, float dy);

        boolean onDrag(Matrix matrix);

        boolean startScale(PointF center);

        boolean onScale(float scale);

        boolean onScale(Matrix matrix);

        boolean endScale(float scale, PointF center);
    }

    /** MotionEvent.getX(int) and getY(int), looked up once. */
    static Method k;
    static Method l;

    /** Whether the events carry several pointers that k and l can read. */
    static boolean m;

    static {
        try {
            k = MotionEvent.class.getMethod("getX", int.class);
            l = MotionEvent.class.getMethod("getY", int.class);
        } catch (NoSuchMethodException e) {
            k = null;
            l = null;
        }
    }

    Listener a;
    /** 0 none, 1 drag, 2 scale. */
    int b;
    final Matrix c_2 = new Matrix();
    final Matrix d = new Matrix();
    final PointF e = new PointF();
    final PointF f = new PointF();
    final PointF g = new PointF();
    /** The fingers' spread when scaling began, and the scale since then. */
    float h;
    float i;
    /** Whether a scale is under way. */
    boolean j;

    /** Checks that the event's pointers can be read before a gesture is looked for. */
    static void access$600(MotionEvent event) {
        m = event != null && k != null && l != null;
    }

    public abstract boolean onTouchEvent(MotionEvent event);
}
