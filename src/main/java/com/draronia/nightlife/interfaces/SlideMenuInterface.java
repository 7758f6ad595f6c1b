/*
 * Holds the callback for a click on a slide menu item, which receives the item view and its
 * position.
 */
package com.draronia.nightlife.interfaces;

import android.view.View;

public interface SlideMenuInterface {
	public static interface OnSlideMenuItemClickListener {
		void onSlideMenuItemClick(View itemView, int itemPosition);
	}
	
}
