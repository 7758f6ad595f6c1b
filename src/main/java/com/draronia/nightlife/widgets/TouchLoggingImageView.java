/*
 * An ImageView whose touch handling only writes each event's coordinates and the view's size
 * through ABTrace.
 */
package com.draronia.nightlife.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.draronia.common.debug.ABTrace;

/**
 * An ImageView that logs each touch position and the view size.
 */
public class TouchLoggingImageView extends ImageView {

    public TouchLoggingImageView(Context context) {
        super(context);
    }

    public TouchLoggingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The coordinates are relative to the view's top-left corner, so they can be compared with
        // the width and height logged next; every event, including each move, writes both lines.
        ABTrace.trace("event.getX() = " + event.getX() + ", event.getY() = "
                + event.getY());
        ABTrace.trace("getWidth() = " + getWidth() + ", getHeight() = "
                + getHeight());
        // Consumes every touch event without calling super, so click listeners on this view never
        // fire.
        return true;
    }

}
