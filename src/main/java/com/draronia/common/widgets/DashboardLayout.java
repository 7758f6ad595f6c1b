/*
 * Counts the children that aren't GONE and picks ceil(√count) columns and enough rows to hold
 * them. Every visible child is measured against one cell size and placed in reading order, centred
 * in its cell. GONE children take no cell. Measuring and layout both call the same count helpers,
 * so both passes agree on the grid.
 */
package com.draronia.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its visible children out in an even grid, as many columns as rows, each child centred in
 * a cell of equal size.
 */
public class DashboardLayout extends ViewGroup {

    public DashboardLayout(Context context) {
        super(context);
    }

    public DashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int getVisibleCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                count++;
            }
        }
        return count;
    }

    private int getCols() {
        // Five visible children give √5 ≈ 2.24, so 3 columns; none visible still gives 1.
        return Math.max(1, (int) Math.ceil(Math.sqrt(getVisibleCount())));
    }

    private int getRows() {
        // Rounds up: 5 children in 3 columns give (5 + 2) / 3 = 2 rows, and 9 give 3.
        return Math.max(1, (getVisibleCount() + getCols() - 1) / getCols());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST lets a child be narrower than its cell, and onLayout centres it.
        int cellSpec = MeasureSpec.makeMeasureSpec(width / getCols(), MeasureSpec.AT_MOST);
        // A height of 0 gives no cell limit, so children take their natural height.
        int cellHeightSpec = height > 0
                ? MeasureSpec.makeMeasureSpec(height / getRows(), MeasureSpec.AT_MOST)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int maxChildHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(cellSpec, cellHeightSpec);
                maxChildHeight = Math.max(maxChildHeight, child.getMeasuredHeight());
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Unless the height is exact, the layout asks for the tallest child times the rows: 80
            // px and 2 rows give 160, which resolveSize then caps by any AT_MOST limit.
            height = maxChildHeight * getRows();
        }
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = getCols();
        int cellWidth = (r - l) / cols;
        int cellHeight = (b - t) / getRows();
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // index counts only visible children, so GONE ones leave no gap. With 3 columns, index
            // 4 lands in column 1, row 1; a cell 100 wide and a child 60 wide give left = 100 + 20
            // = 120.
            int left = (index % cols) * cellWidth + (cellWidth - child.getMeasuredWidth()) / 2;
            int top = (index / cols) * cellHeight + (cellHeight - child.getMeasuredHeight()) / 2;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            index++;
        }
    }
}
