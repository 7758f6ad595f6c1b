/*
 * Image-based checkbox. Each click flips a private checked flag, swaps the image between two
 * drawable resources and notifies an optional listener. Drawables set through setDrable take
 * effect on the next click or setChecked call.
 */
package com.draronia.nightlife.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class MyCheckBox extends ImageView {
    private boolean isChecked;

    public MyCheckBox(Context context) {
        super(context);
        setOnClickListener(onClickListener); // 事件处理
    }

    public MyCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(onClickListener);
    }

    OnCheckListener mOnCheckListener;
    int mNormalDrawable;
    int mPressedDrawable;

    /**
     * Both constructors install this listener, so a click always toggles the state before any
     * listener sees it. setChecked, by contrast, changes the state without notifying the listener.
     */
    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            isChecked = !isChecked; // 反置
            refresh(); // 刷新图片

            // 触发选中内容改变事件
            if (mOnCheckListener != null) {
                mOnCheckListener.onCheckedListener(v, isChecked);
            }
        }
    };

    public void setOnCheckedChangeListener(OnCheckListener onCheckListener) {
        mOnCheckListener = onCheckListener;
    }

    /**
     * Only stores the ids; the shown image is not refreshed until the state next changes or
     * setChecked runs.
     */
    public void setDrable(int normalDrawable, int pressedDrawable) {
        mNormalDrawable = normalDrawable;
        mPressedDrawable = pressedDrawable;
    }

    /**
     * 设置选中状态
     * 
     * @param isCheck
     */
    public void setChecked(boolean isCheck) {
        isChecked = isCheck;
        refresh();
    }

    public boolean getCheck() {
        return isChecked;
    }

    /**
     * 刷新图片
     */
    private void refresh() {
        if (isChecked) {
            setImageResource(mPressedDrawable);
        } else {
            setImageResource(mNormalDrawable);

        }
    }

    public interface OnCheckListener {
        public void onCheckedListener(View v, boolean isChecked);
    }

}
