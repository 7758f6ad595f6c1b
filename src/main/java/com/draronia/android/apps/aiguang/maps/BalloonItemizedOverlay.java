/*
 * Adds a pop-up balloon to a marker overlay on a Baidu MapView. Tapping a marker fills one lazily
 * created, reused BalloonOverlayView with that item, anchors it just above the marker and pans the
 * map there. Each tap hides the balloons of other instances on the same map. A touch the base
 * overlay does not consume hides the balloon, and a subclass that declares onBalloonTap receives
 * taps on the balloon's inner region.
 */
package com.draronia.android.apps.aiguang.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.app.Env;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.ItemizedOverlay;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.Overlay;
import com.baidu.mapapi.OverlayItem;
import com.baidu.mapapi.Projection;

import java.lang.reflect.Method;
import java.util.List;

public abstract class BalloonItemizedOverlay<Item> extends ItemizedOverlay<OverlayItem> {
    final MapController mMapController;

    /** 气球弹窗视图 */
    private BalloonOverlayView mBalloonView;
    /** 气球弹窗点击视图 */
    private View mClickRegion;
    /** 气球弹窗位置偏移 */
    private int mViewOffset;
    /** 当前的气球图钉 */
    private Drawable mMarker;
    /** 气球图钉的地图视图 */
    private MapView mMapView;

    /**
     * 带有气泡窗口的图钉，目前只有在点击的时候显示窗口，其它地方不会有。
     * @param defaultMarker 默认气球图钉
     * @param mapView 气球图钉的地图视图
     */
    public BalloonItemizedOverlay(Drawable defaultMarker, MapView mapView) {
        super(defaultMarker);
        // adjustPoint offsets the balloon using this marker's bounds, so they should be set before
        // the first tap; with empty bounds, only the dpi term of the offset remains.
        mMarker = defaultMarker;
        mMapView = mapView;
        // Read only when the balloon view is first created, so calling setBalloonBottomOffset
        // after the first tap does not reach the existing view.
        mViewOffset = 0;
        mMapController = mapView.getController();
    }

    /**
     * 设置气球弹窗底部位置偏移
     * @param pixels 像素偏移值
     */
    public void setBalloonBottomOffset(int pixels) {
        mViewOffset = pixels;
    }
    
    /**
     * 当点击气球弹窗时被调用
     * @param index
     * @return
     */
    protected boolean onBalloonTap(int index) {
        return false;
    }
   
    @Override
    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        boolean tapped = super.onTouchEvent(event, mapView);
        if (tapped == false) {
            hideBalloon();
        }
        return tapped;
    }

    @Override
    protected boolean onTap(int index) {
        final int thisIndex = index;

        /* Get screen position of the marker, adjust to display balloon correctly */
        final OverlayItem oi = createItem(index);
        final GeoPoint point = adjustPoint(oi.getPoint(), mMarker.getBounds());

        boolean isRecycled;
        // The first tap builds the view and finds its click region, and later taps reuse both;
        // isRecycled records which path ran so the view is added to the map only once.
        if (mBalloonView == null) {
            mBalloonView = onCreateView(mMapView.getContext(), mViewOffset);
            mClickRegion = mBalloonView.findViewById(R.id.balloon_inner_layout);
            isRecycled = false;
        } else {
            isRecycled = true;
        }
        mBalloonView.setVisibility(View.GONE);

        List<Overlay> mapOverlays = mMapView.getOverlays();
        if (mapOverlays.size() > 1) {
            hideOtherBalloons(mapOverlays);
        }
        
        mBalloonView.setData(createItem(index));

        MapView.LayoutParams params = new MapView.LayoutParams(
                                            MapView.LayoutParams.WRAP_CONTENT,
                                            MapView.LayoutParams.WRAP_CONTENT,
                                            point,
                                            MapView.LayoutParams.BOTTOM
                                            | MapView.LayoutParams.CENTER_HORIZONTAL);
        // With BOTTOM | CENTER_HORIZONTAL and map mode, the adjusted geo point becomes the bottom
        // centre of the balloon, so the balloon follows that point when the map moves.
        params.mode = MapView.LayoutParams.MODE_MAP;

        setBalloonTouchListener(thisIndex);
        mBalloonView.setVisibility(View.VISIBLE);

        // A recycled view already has the MapView as its parent, and adding it again would throw
        // IllegalStateException, so only its layout params are replaced.
        if (isRecycled) {
            mBalloonView.setLayoutParams(params);
        } else {
            mMapView.addView(mBalloonView, params);
        }
        
        mMapController.animateTo(point);
        
        return true;
    }

    /**
     * Creates the balloon view. Override to create a sub-classed view that
     * can populate additional sub-classed elements in {@link BalloonOverlayView#setData(OverlayItem)}.
     */
    protected BalloonOverlayView onCreateView(Context context, int balloonBottomOffset) {
       // An override must return a view that contains R.id.balloon_inner_layout, because onTap
       // stores that child as the click region the touch listener is attached to.
       mBalloonView = new BalloonOverlayView(context, balloonBottomOffset);
       return mBalloonView;
    }

    /**
     * 调整坐标点，加上气球弹窗尺寸、Marker图钉尺寸
     * @param gp 本来要显示的核心点
     * @return 返回调整后的核心点
     */
    private GeoPoint adjustPoint(GeoPoint gp, Rect rect) {
        // Worked example: for a marker 40 by 30 pixels and a dpi2px(20) result of 30, the point
        // moves (40 - 30) / 2 = 5 pixels left and 15 pixels up before it is converted back to a
        // geo point.
        Projection projection = mMapView.getProjection();
        Point tp = projection.toPixels(gp, null);
        
        tp.x -= (rect.width() - Env.getDevice().dpi2px(20)) / 2;
        tp.y -= rect.height() / 2;

        return projection.fromPixels(tp.x, tp.y);
    }

    /**
     * 隐藏气球弹窗
     */
    public void hideBalloon() {
        // Null until the first tap creates the balloon, so calls before then do nothing.
        if (mBalloonView != null) {
            mBalloonView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏其它气球弹窗
     * @param overlays
     */
    private void hideOtherBalloons(List<Overlay> overlays) {
        for (Overlay o : overlays) {
            if (o instanceof BalloonItemizedOverlay<?> && o != this) {
                ((BalloonItemizedOverlay<?>)o).hideBalloon();
            }
        }
    }
    
    /**
     * 设置气球弹窗点击监听
     * @param thisIndex 当前气球图钉Item索引
     */
    private void setBalloonTouchListener(final int thisIndex) {
        try {
            // The lookup only tests whether the runtime class itself declares onBalloonTap(int).
            // If it does not, NoSuchMethodException skips installing the listener, and an override
            // inherited by a further subclass is not found.
            @SuppressWarnings("unused")
            Method m = this.getClass().getDeclaredMethod("onBalloonTap", int.class);
            
            mClickRegion.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    View l =  ((View) v.getParent()).findViewById(R.id.balloon_main_layout);
                    Drawable d = l.getBackground();
                    
                    // Returning true on ACTION_DOWN keeps the gesture, so the matching ACTION_UP
                    // arrives here. The pressed state on the background gives visual feedback, and
                    // invalidateSelf runs only when setState reports a change.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        int[] states = {android.R.attr.state_pressed};
                        if (d.setState(states)) {
                            d.invalidateSelf();
                        }
                        
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP) {
                        int newStates[] = {};
                        if (d.setState(newStates)) {
                            d.invalidateSelf();
                        }
                        
                        // Uses the index captured when this balloon was shown, since every tap
                        // installs a new listener.
                        onBalloonTap(thisIndex);
                        
                        return true;
                    } else  {
                        return false;
                    }
                }
            });
        } catch (SecurityException e) {
            Log.e("BalloonItemizedOverlay", "setBalloonTouchListener reflection SecurityException");
            return;
        } catch (NoSuchMethodException e) { /* method not overriden by extending class */ }
    }

    /* (non-Javadoc)
     * @see com.baidu.mapapi.Overlay#draw(android.graphics.Canvas, com.baidu.mapapi.MapView, boolean)
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Only the non-shadow pass is drawn, so markers appear without shadows.
        if (!shadow) {
            super.draw(canvas, mapView, false);
        }
    }
}
