/*
 * Stand-in for the sydedex map SDK's MultiTouchGestureDetector: the state and hooks that its
 * subclass DragScaleGestureDetector.java uses for drag and two-finger scale.
 */
package com.sydedex.mapapi;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;

import java.lang.reflect.Method;

/**
 * The two MotionEvent methods are looked up by reflection once, when the class loads. No gesture
 * is recognised here.
 */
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
    static Method getPointerX;
    static Method getPointerY;

    /** Whether the events carry several pointers that getPointerX and getPointerY can read. */
    static boolean multiTouch;

    static {
        try {
            getPointerX = MotionEvent.class.getMethod("getX", int.class);
            getPointerY = MotionEvent.class.getMethod("getY", int.class);
        } catch (NoSuchMethodException e) {
            getPointerX = null;
            getPointerY = null;
        }
    }

    Listener listener;
    /** 0 none, 1 drag, 2 scale. */
    int mode;
    final Matrix matrix = new Matrix();
    final Matrix savedMatrix = new Matrix();
    final PointF start = new PointF();
    final PointF mid = new PointF();
    final PointF movedMid = new PointF();
    /** The fingers' spread when scaling began, and the scale since then. */
    float startSpread;
    float scale;
    /** Whether a scale is under way. */
    boolean scaling;

    /** Checks that the event's pointers can be read before a gesture is looked for. */
    static void checkPointers(MotionEvent event) {
        // This becomes true for any non-null event once both methods are found. The event's
        // pointer count is never read.
        multiTouch = event != null && getPointerX != null && getPointerY != null;
    }

    public abstract boolean onTouchEvent(MotionEvent event);
}
