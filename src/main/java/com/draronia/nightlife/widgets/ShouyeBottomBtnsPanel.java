/*
 * Bottom button panel for the home screen: a FrameLayout with a fixed background and three image
 * buttons. Each button's top-left corner is placed at a fixed fraction of the panel's width and
 * height. initView adds the buttons in a set order, and init attaches their click listeners.
 * onLayout replaces FrameLayout's gravity-based placement with ratio-based positions and keeps
 * each button at its measured size.
 */
package com.draronia.nightlife.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.draronia.common.debug.ABTrace;
import com.draronia.nightlife.activity.R;
import com.draronia.utils.UIUtils;

/**
 * 首页底部按钮面板: 各按钮的左上角按背景图宽高的固定比例摆放.
 */
public class ShouyeBottomBtnsPanel extends FrameLayout {

    Context mContext;

    private ImageView mBillBoardBtn;
    private ImageView mSearchBtn;
    private ImageView mSettingBtn;

    public ShouyeBottomBtnsPanel(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public ShouyeBottomBtnsPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();

    }

    private void initView() {
        UIUtils.setViewBackground(this, R.drawable.ic_bg_buttons_bottom);

        mBillBoardBtn = new ImageView(mContext);
        mBillBoardBtn.setImageResource(R.drawable.bg_paihangbang);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // The same params object is reused for all three buttons. The order of the addView calls
        // decides which child index onLayout treats as which button.
        addView(mBillBoardBtn, layoutParams);

        mSearchBtn = new ImageView(mContext);
        mSearchBtn.setImageResource(R.drawable.bg_search);
        addView(mSearchBtn, layoutParams);

        mSettingBtn = new ImageView(mContext);
        mSettingBtn.setImageResource(R.drawable.bg_setting);
        addView(mSettingBtn, layoutParams);

    }

    private View.OnClickListener mBillBoardClickListener;
    private View.OnClickListener mSearchClickListener;
    private View.OnClickListener mSettingClickListener;

    /**
     * 设置各个按钮对应的单击事件.
     * 
     * @param billBoardClickListener
     * @param searchClickLitener
     * @param settigClickListener
     */
    public void init(View.OnClickListener billBoardClickListener,
            View.OnClickListener searchClickLitener,
            View.OnClickListener settigClickListener) {
        // Until init runs, the buttons have no click listeners.
        mBillBoardClickListener = billBoardClickListener;
        mBillBoardBtn.setOnClickListener(mBillBoardClickListener);

        mSearchClickListener = searchClickLitener;
        mSearchBtn.setOnClickListener(mSearchClickListener);

        mSettingClickListener = settigClickListener;
        mSettingBtn.setOnClickListener(mSettingClickListener);

    }

    // 各图片左上角的坐标占整个View的比例
    private final static double BILLBOADRD_WIDTH_RATIO = 0.127083333;
    private final static double BILLBOADRD_HEIGHT_RATIO = 0.302631579;
    private final static double SEARCH_WIDTH_RATIO = 0.451041667;
    private final static double SEARCH_HEIGHT_RATIO = 0.078947368;
    private final static double SETTING_WIDTH_RATIO = 0.788541667;
    private final static double SETTING_HEIGHT_RATIO = 0.355263158;

    /**
     * Does not call super, so the child positions come only from the ratio constants and the
     * children's measured sizes.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        // 这儿是相对于自己的距离.
        int parentWith = right - left;
        int parentHeight = bottom - top;
        ABTrace.trace("parent view width ,height" + parentWith + ","
                + parentHeight);
        // Children are picked by index 0, 1 and 2, matching the order in which initView added
        // them. For example, a 1000 x 100 panel puts the billboard at (127, 30), search at (451,
        // 7) and setting at (788, 35).
        View billBoardView = getChildAt(0);
        layoutBillboardView(billBoardView, parentWith, parentHeight,
                BILLBOADRD_WIDTH_RATIO, BILLBOADRD_HEIGHT_RATIO);

        View searchBoardView = getChildAt(1);
        layoutBillboardView(searchBoardView, parentWith, parentHeight,
                SEARCH_WIDTH_RATIO, SEARCH_HEIGHT_RATIO);

        View settingBoadrView = getChildAt(2);
        layoutBillboardView(settingBoadrView, parentWith, parentHeight,
                SETTING_WIDTH_RATIO, SETTING_HEIGHT_RATIO);
    }

    public void layoutBillboardView(View childView, int parentWith,
            int parentHeight, double widthRatio, double heightRatio) {

        // The null check covers a panel with fewer children than expected, where getChildAt
        // returns null.
        if (childView != null) {
            ABTrace.trace("childView's measure width = "
                    + childView.getMeasuredWidth());
            ABTrace.trace("childView's measure height = "
                    + childView.getMeasuredHeight());

            // The int cast truncates toward zero, so 1000 * 0.127083333 = 127.08 becomes 127.
            // Right and bottom add the measured size, so the child keeps its size even if it
            // extends past the panel's edge.
            int l = (int) (parentWith * widthRatio);
            int t = (int) (parentHeight * heightRatio);
            int r = l + childView.getMeasuredWidth();
            int b = t + childView.getMeasuredHeight();
            ABTrace.trace("l,t,r,b = " + l + "," + t + "," + r + "," + b);
            childView.layout(l, t, r, b);
        }
    }

}
