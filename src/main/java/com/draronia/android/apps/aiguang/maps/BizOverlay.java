/*
 * Keeps OverlayItems in a list and hands them to the balloon overlay base, which reads them back
 * through size and createItem each time populate runs.
 */
package com.draronia.android.apps.aiguang.maps;

import android.graphics.drawable.Drawable;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The places shown on the map, each with its marker and, on a tap, its balloon.
 */
public class BizOverlay extends BalloonItemizedOverlay<OverlayItem> {

    private final List<OverlayItem> mItems = new ArrayList<OverlayItem>();

    public BizOverlay(Drawable marker, MapView mapView) {
        // boundCenterBottom sets the marker's bounds so its bottom centre sits on the item's
        // point.
        super(boundCenterBottom(marker), mapView);
    }

    public void addOverlay(OverlayItem item) {
        mItems.add(item);
        // populate must follow each add so the base reads size and createItem again; without it
        // the new item is not drawn.
        populate();
    }

    @Override
    protected OverlayItem createItem(int i) {
        return mItems.get(i);
    }

    @Override
    public int size() {
        return mItems.size();
    }
}
