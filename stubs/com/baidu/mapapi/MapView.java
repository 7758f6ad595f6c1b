/*
 * Stand-in for the Baidu map SDK's MapView (a renderer, not rebuilt): a plain background with its
 * overlays drawn through its Projection, child views pinned to points, and taps handed to the
 * overlays.
 */
package com.baidu.mapapi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class MapView extends ViewGroup {

    private final List<Overlay> mOverlays = new ArrayList<Overlay>();
    private final MapController mController = new MapController(this);
    private final Projection mProjection = new Projection(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xE4, 0xD8));
    }

    public List<Overlay> getOverlays() {
        return mOverlays;
    }

    public MapController getController() {
        return mController;
    }

    public Projection getProjection() {
        return mProjection;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChildren(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    /**
     * A child in MODE_MAP stands at its point, aligned by its params; any other at its x and y.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = lp.x;
            int y = lp.y;
            if (lp.mode == LayoutParams.MODE_MAP && lp.point != null) {
                Point p = mProjection.toPixels(lp.point, null);
                x = p.x;
                y = p.y;
            }
            if ((lp.alignment & LayoutParams.CENTER_HORIZONTAL) != 0) {
                x -= w / 2;
            }
            if ((lp.alignment & LayoutParams.BOTTOM) != 0) {
                y -= h;
            }
            child.layout(x, y, x + w, y + h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long when = System.currentTimeMillis();
        for (Overlay overlay : mOverlays) {
            overlay.draw(canvas, this, true, when);
            overlay.draw(canvas, this, false, when);
        }
    }

    /**
     * The top overlay first; a lift of the finger that no overlay took is a tap at that point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        for (int i = mOverlays.size() - 1; i >= 0; i--) {
            if (mOverlays.get(i).onTouchEvent(event, this)) {
                return true;
            }
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            GeoPoint point = mProjection.fromPixels((int) event.getX(), (int) event.getY());
            for (int i = mOverlays.size() - 1; i >= 0; i--) {
                if (mOverlays.get(i).onTap(point, this)) {
                    return true;
                }
            }
        }
        // In this stub every touch is consumed, but a drag or pinch never moves or zooms the map,
        // unlike the SDK's MapView, which pans and zooms with gestures; here only MapController's
        // setCenter, animateTo and setZoom change what is shown.
        return true;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, null, 0);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p.width, p.height, null, 0);
    }

    public static class LayoutParams extends ViewGroup.LayoutParams {

        public static final int MODE_MAP = 1;
        public static final int MODE_VIEW = 2;
        public static final int BOTTOM = 0x50;
        public static final int CENTER_HORIZONTAL = 0x01;

        public int mode = MODE_VIEW;
        public GeoPoint point;
        public int alignment;
        public int x;
        public int y;

        public LayoutParams(int width, int height, GeoPoint point, int alignment) {
            super(width, height);
            this.point = point;
            this.alignment = alignment;
        }
    }
}
