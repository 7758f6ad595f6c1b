/*
 * Provides the balloon body that the overlay shows: a FrameLayout holding a LinearLayout filled
 * from R.layout.panel_balloon, with setData copying an OverlayItem's title and snippet into its
 * two text views.
 */
package com.draronia.android.apps.aiguang.maps;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.nightlife.activity.R;
import com.baidu.mapapi.OverlayItem;

public class BalloonOverlayView extends FrameLayout {

    /** 弹窗的布局 */
    private LinearLayout mLayout;
    /** 弹窗的标题 */
    private TextView mTitle;
    /** 弹窗的描述 */
    private TextView mSnippet;

    /**
     * Construct an instance of a BalloonOverlayView. Sets the properties of the
     * inner views and adds the borders to the view.
     */
    public BalloonOverlayView(Context context, int balloonBottomOffset) {
        super(context);

        // The bottom padding equals the offset passed by the overlay. Because the overlay aligns
        // the balloon's bottom with the map point, this padding lifts the visible content that
        // many pixels above the point.
        setPadding(10, 0, 10, balloonBottomOffset);

        mLayout = new LinearLayout(context);
        mLayout.setVisibility(VISIBLE);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // With a non-null root, inflate attaches the layout into mLayout and returns mLayout, so
        // the text views are looked up inside it.
        View v = inflater.inflate(R.layout.panel_balloon, mLayout);

        mTitle = (TextView) v.findViewById(R.id.balloon_item_title);
        mSnippet = (TextView) v.findViewById(R.id.balloon_item_snippet);

        android.widget.FrameLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.NO_GRAVITY;
        addView(mLayout, params);
    }

    /**
     * 设置气球弹窗的数据
     * @param item
     */
    public void setData(OverlayItem item) {
        mLayout.setVisibility(VISIBLE);
        
        // A null title or snippet hides its view entirely, while an empty string keeps the view
        // visible with blank text.
        if (item.getTitle() != null) {
            mTitle.setVisibility(VISIBLE);
            mTitle.setText(item.getTitle());
        } else {
            mTitle.setVisibility(GONE);
        }
        
        if (item.getSnippet() != null) {
            mSnippet.setVisibility(VISIBLE);
            mSnippet.setText(item.getSnippet());
        } else {
            mSnippet.setVisibility(GONE);
        }
    }
}
