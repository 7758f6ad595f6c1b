package com.draronia.nightlife.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A {@link FrameLayout} that wraps another view. If the wrapped view already
 * has a parent, the wrapper takes its place there.
 */
public abstract class AbstractViewWrapper extends FrameLayout {

	protected View mView;

	public AbstractViewWrapper(Context ctx, View view) {
		super(ctx);
		mView = view;
		// The wrapper takes the view's layout params, so it is sized as the view was. The view
		// itself is re-added below to fill the wrapper.
		setLayoutParams(mView.getLayoutParams());
		if (mView.getParent() != null) {
			ViewGroup vg = (ViewGroup) mView.getParent();
			int index = -1;
			for (int i = 0; i < vg.getChildCount(); i++) {
				if (vg.getChildAt(i) == mView) {
					index = i;
					break;
				}
			}
			// Removing and adding at the same index keeps the sibling order in the old parent
			// unchanged.
			vg.removeViewAt(index);
			vg.addView(this, index);
		}
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(mView, lp);
	}

	public View getWrappedView() {
		return mView;
	}
}
