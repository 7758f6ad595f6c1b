/*
 * Shows the favorites screen: over the shared activity background, it replaces whatever sits in
 * fragment_container with a new FavoriteBizListFragment, tagged "tag", each time it is created.
 */
package com.draronia.nightlife.activity;

import android.os.Bundle;

import com.draronia.nightlife.app.AiguangFragmentActivity;
import com.draronia.nightlife.fragment.FavoriteBizListFragment;

public class FavoritesActivity extends AiguangFragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favorites);setRootViewBackground(R.drawable.ic_bg_activity);
		
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, new FavoriteBizListFragment(), "tag").commit();
	}
}
