/*
 * A TextView set to end-ellipsize from the start, with a click listener that switches its max
 * lines between a given limit and no limit.
 */
package com.draronia.nightlife.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that ends its text with an ellipsis when it has more lines than setMaxLines allows.
 */
public class EllipsizingTextView extends TextView {

    public EllipsizingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set once here, so the end ellipsis applies whatever max lines the listener sets later.
        setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * Toggles the view between the whole text and its first maxLines lines.
     */
    public static class TextCollapseClickListener implements View.OnClickListener {

        private final EllipsizingTextView mView;
        private final int mMaxLines;

        public TextCollapseClickListener(EllipsizingTextView view, int maxLines) {
            mView = view;
            mMaxLines = maxLines;
        }

        @Override
        public void onClick(View v) {
            // At the limit the view goes to Integer.MAX_VALUE; at any other value it goes to the
            // limit. With a limit of 3, a click from unlimited gives 3 and the next click gives
            // all lines.
            mView.setMaxLines(mView.getMaxLines() == mMaxLines ? Integer.MAX_VALUE : mMaxLines);
        }
    }
}
