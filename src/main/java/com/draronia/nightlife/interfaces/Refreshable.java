/*
 * Lets a screen reload its content on demand, as FavoriteBizListFragment does from its data
 * provider.
 */
package com.draronia.nightlife.interfaces;

public interface Refreshable {
	void refresh();
}
