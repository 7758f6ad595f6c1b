/*
 * Wraps a PopupWindow tied to an anchor view. preShow builds the content through onCreate the
 * first time and then applies the window settings; showLikePopDownMenu calls it before showing the
 * window under the anchor with a drop animation. A touch interceptor dismisses the window on
 * ACTION_OUTSIDE.
 */
package com.draronia.common.widgets;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.draronia.nightlife.activity.R;

/**
 * A popup tied to an anchor view. Subclasses build their content in onCreate, which runs before
 * the window first shows; a touch outside the window closes it.
 */
public class BetterPopupWindow {

	protected final View anchor;

	private final PopupWindow window;

	private View root;

	private Drawable background;

	public BetterPopupWindow(View anchor) {
		this.anchor = anchor;
		this.window = new PopupWindow(anchor.getContext());
		// ACTION_OUTSIDE reaches this interceptor only because preShow makes the window
		// outside-touchable.
		this.window.setTouchInterceptor(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					BetterPopupWindow.this.window.dismiss();
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Sets the content with setContentView; called once, just before the window shows.
	 */
	protected void onCreate() {
	}

	private void preShow() {
		// root stays null until setContentView runs. If onCreate doesn't call it, onCreate runs
		// again on every show and the window gets null content.
		if (root == null) {
			onCreate();
		}
		// PopupWindow handles outside touches and the back key only when it has a background, so
		// an empty BitmapDrawable stands in when none was set.
		window.setBackgroundDrawable(background != null ? background : new BitmapDrawable());
		window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		// Focusable lets the window take key events such as back.
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.setContentView(root);
	}

	public void setBackgroundDrawable(Drawable background) {
		this.background = background;
	}

	/**
	 * Keeping root lets preShow apply the same view again on each show.
	 */
	public void setContentView(View root) {
		this.root = root;
		window.setContentView(root);
	}

	public View getRoot() {
		return root;
	}

	/**
	 * Drops down from under the anchor.
	 */
	public void showLikePopDownMenu() {
		preShow();
		window.setAnimationStyle(R.style.Animations_PopDownMenu);
		window.showAsDropDown(anchor);
	}

	public void dismiss() {
		window.dismiss();
	}
}
