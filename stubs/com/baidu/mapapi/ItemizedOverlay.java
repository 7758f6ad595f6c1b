/*
 * Stand-in for the Baidu map SDK's ItemizedOverlay: a set of items, each drawn with the marker at
 * its point; a tap on an item's marker reaches onTap(index).
 */
package com.baidu.mapapi;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable mDefaultMarker;
    private final List<Item> mItems = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
        mDefaultMarker = defaultMarker;
    }

    /**
     * Sets the marker's bounds so that its bottom centre stands on the item's point.
     */
    protected static Drawable boundCenterBottom(Drawable marker) {
        int w = marker.getIntrinsicWidth();
        int h = marker.getIntrinsicHeight();
        marker.setBounds(-w / 2, -h, w - w / 2, 0);
        return marker;
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    /**
     * Reads the items in through createItem, to be drawn and tapped.
     */
    protected final void populate() {
        mItems.clear();
        for (int i = 0; i < size(); i++) {
            mItems.add(createItem(i));
        }
    }

    protected boolean onTap(int index) {
        return false;
    }

    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        Projection projection = mapView.getProjection();
        Point tap = projection.toPixels(point, null);
        Rect bounds = mDefaultMarker.getBounds();
        for (int i = mItems.size() - 1; i >= 0; i--) {
            Point p = projection.toPixels(mItems.get(i).getPoint(), null);
            // The marker's edges count, so a tap on the item's own point hits it.
            if (tap.x >= bounds.left + p.x && tap.x <= bounds.right + p.x
                    && tap.y >= bounds.top + p.y && tap.y <= bounds.bottom + p.y) {
                return onTap(i);
            }
        }
        return false;
    }

    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        Projection projection = mapView.getProjection();
        for (Item item : mItems) {
            Point p = projection.toPixels(item.getPoint(), null);
            canvas.save();
            canvas.translate(p.x, p.y);
            mDefaultMarker.draw(canvas);
            canvas.restore();
        }
    }
}
