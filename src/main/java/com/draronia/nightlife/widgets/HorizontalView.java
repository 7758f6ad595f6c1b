/*
 * Horizontally scrolling strip of buttons. The constructor nests an inner horizontal LinearLayout
 * inside a HorizontalScrollView, and every add, clear and highlight call works on that inner
 * layout. Each AbKeyValue that is added becomes a TextView tagged with its source item and its
 * index. changeDefaultBg marks one child as selected by swapping backgrounds.
 */
package com.draronia.nightlife.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draronia.nightlife.activity.R;
import com.draronia.nightlife.types.AbKeyValue;

public class HorizontalView extends LinearLayout {

    private LinearLayout mRootView;

    public HorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);

        // Only the scroll bar is hidden; the strip still scrolls when the items are wider than the
        // view.
        mHorizontalScrollView = new HorizontalScrollView(context);
        mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mHorizontalScrollView.setLayoutParams(params);
        addView(mHorizontalScrollView);

        mRootView = new LinearLayout(context);
        // Uses FrameLayout params because HorizontalScrollView is a FrameLayout subclass and lays
        // out its single child with them.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mRootView.setLayoutParams(layoutParams);
        mRootView.setOrientation(LinearLayout.HORIZONTAL);
        mHorizontalScrollView.addView(mRootView);
    }

    private HorizontalScrollView mHorizontalScrollView;

    public void addChild(AbKeyValue mAb) {

        int drawResId = mAb.mResDrableId;
        String name = mAb.mDesc;
        android.view.View.OnClickListener listener = mAb.mClickListener;

        TextView childView = new TextView(getContext());
        // The item itself is the default tag, so a click listener can read the clicked item back
        // from the view.
        childView.setTag(mAb);
        childView.setOnClickListener(listener);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        childView.setLayoutParams(params);
        childView.setPadding(15, 5, 15, 5);
        childView.setText(name);
        childView.setGravity(Gravity.CENTER); // 设置中间位置.
        childView.setCompoundDrawablesWithIntrinsicBounds(drawResId, 0, 0, 0); // 设置图标在文字左边

        // The keyed index equals the position the view is about to take, because children are only
        // appended or all removed together; the first three items get 0, 1 and 2.
        childView.setTag(R.integer.index, mRootView.getChildCount());
        childView.setBackgroundResource(R.drawable.bg_transparent);

        mRootView.addView(childView);
    }

    /**
     * pos must be a valid child index and every child must be a TextView, otherwise the null child
     * or the cast throws. All children are reset to transparent before the chosen one gets the
     * selected background, so exactly one child is highlighted.
     */
    public void changeDefaultBg(int pos) {
        for (int i = 0; i < mRootView.getChildCount(); i++) {
            ((TextView) mRootView.getChildAt(i))
                    .setBackgroundResource(R.drawable.bg_transparent);
        }
        ((TextView) mRootView.getChildAt(pos))
                .setBackgroundResource(R.drawable.ic_bg_btn_category);
    }

    /**
     * Adds any view as it is, without the tags, margins, padding or background that the key-value
     * overload gives its items.
     */
    public void addChild(View childView) {
        mRootView.addView(childView);
    }

    public void clearView() {
        mRootView.removeAllViews();
    }
}
