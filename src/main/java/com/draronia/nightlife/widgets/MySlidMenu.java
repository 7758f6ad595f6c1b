/*
 * Slides a menu layout in over a content view and back out, using four preset translate
 * animations. The content view's parent must be a FrameLayout. showMenu inflates the menu fresh
 * into that parent, shifts the content left and disables its focusable descendants. hideMenu
 * removes the menu, re-enables the content and slides it back. Clicks on the menu's overlay view
 * close the menu. Clicks on any child of its panel view also close it and then report that child
 * to the callback.
 */
package com.draronia.nightlife.widgets;

import android.app.Activity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.draronia.nightlife.activity.R;

/**
 * menu显示和隐藏的动画.
 */
public class MySlidMenu {

	private View menu;
	private ViewGroup mContentView;

	private static final int slideDuration = 500;
	private static final int menuWidth = 100;

	private FrameLayout mParentView;
	private Activity mActivity;
	private int menuSize;
	private TranslateAnimation slidContentHideAnim;
	private TranslateAnimation slidRightAnim;

	private TranslateAnimation slideMenuLeaveAnim;
	private TranslateAnimation slideContentLeaveAnim;

	private int mMenuResId;

	private OnSlidMenuItemClick mCallback;

	public MySlidMenu(Activity activity, int menuResId,
			ViewGroup mContentView, OnSlidMenuItemClick onSlidMenuItemClick) {

		mActivity = activity;
		mMenuResId = menuResId;
		this.mContentView = mContentView;
		// The cast throws ClassCastException unless the content view sits directly inside a
		// FrameLayout.
		mParentView = (FrameLayout) mContentView.getParent();
		mCallback = onSlidMenuItemClick;
		initData();
	}

	public void initData() {

		// Converts 100 dp to pixels; at density 2.0 this gives 200 px, the distance that every
		// animation travels.
		menuSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				menuWidth, mActivity.getResources().getDisplayMetrics());
		// The menu enters from menuSize pixels to the right back to its laid-out place; fill-after
		// keeps each animation at its end position.
		slidRightAnim = new TranslateAnimation(menuSize, 0, 0, 0);
		slidRightAnim.setDuration(slideDuration);
		slidRightAnim.setFillAfter(true);

		slidContentHideAnim = new TranslateAnimation(0, -menuSize, 0, 0);
		slidContentHideAnim.setDuration(slideDuration);
		slidContentHideAnim.setFillAfter(true);

		slideMenuLeaveAnim = new TranslateAnimation(0, menuSize, 0, 0);
		// The leaving animations run half again as long: 500 * 3 / 2 = 750 ms.
		slideMenuLeaveAnim.setDuration(slideDuration * 3 / 2);
		slideMenuLeaveAnim.setFillAfter(true);

		slideContentLeaveAnim = new TranslateAnimation(-menuSize, 0, 0, 0);
		slideContentLeaveAnim.setDuration(slideDuration * 3 / 2);
		slideContentLeaveAnim.setFillAfter(true);

	}
	
	private boolean isShow = false;
	public void showMenu() {
		mContentView.setVisibility(View.INVISIBLE);
		mContentView.startAnimation(slidContentHideAnim);
		
		// A new menu view is inflated on every show, so resetSlidingMenuClicklistener attaches the
		// listeners again each time.
		menu = mActivity.getLayoutInflater().inflate(mMenuResId, null);
		
		FrameLayout.LayoutParams parmMenu = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.LEFT);
		parmMenu.setMargins(0, 0, 0, 0);
		mParentView.addView(menu);
		menu.startAnimation(slidRightAnim);

		resetSlidingMenuClicklistener();

		enableDisableViewGroup(mContentView, false);
		isShow = true;
	}
	 
	/**
	 * Must be called after showMenu, since menu stays null until the first show.
	 */
	public void hideMenu() {
		menu.startAnimation(slideMenuLeaveAnim);
		mParentView.removeView(menu);

		enableDisableViewGroup(mContentView, true);

		mContentView.startAnimation(slideContentLeaveAnim);
		mContentView.setVisibility(View.VISIBLE);
		isShow = false;
	}

	// 设置菜单点击事件监听器
	private View.OnClickListener mOnSlidingMenuItemClicker = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The menu closes before the callback runs, so the callback sees the content already
			// re-enabled.
			hideMenu();
			if (mCallback != null) {
				mCallback.onSlidMenuItemClick(v);
			}
		}
	};

	
	private void resetSlidingMenuClicklistener() {

		// The inflated layout must contain views with the ids overlay and panle, or findViewById
		// returns null and this call throws.
		menu.findViewById(R.id.overlay).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						hideMenu();
					}
				});

		ViewGroup panle = (ViewGroup) menu.findViewById(R.id.panle);
		int count = panle.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = panle.getChildAt(i);
			child.setOnClickListener(mOnSlidingMenuItemClicker);
		}
	}

	// 核心函数
	private void enableDisableViewGroup(ViewGroup viewGroup, boolean enabled) {
		// Walks the view tree depth-first and toggles enabled only on focusable views, so
		// non-focusable views keep their own state.
		int childCount = viewGroup.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View view = viewGroup.getChildAt(i);
			if(view.isFocusable()){
				view.setEnabled(enabled);
			}
			
			if (view instanceof ViewGroup) {
				enableDisableViewGroup((ViewGroup) view, enabled);
			} else if (view instanceof ListView) {
				if(view.isFocusable()){
					view.setEnabled(enabled);
				}
				ListView listView = (ListView) view;
				int listChildCount = listView.getChildCount();
				for (int j = 0; j < listChildCount; j++) {
					if(view.isFocusable()){
						listView.getChildAt(j).setEnabled(false);
					}
				}
			}
		}
	}

	public interface OnSlidMenuItemClick {

		void onSlidMenuItemClick(View view);
	}

}
