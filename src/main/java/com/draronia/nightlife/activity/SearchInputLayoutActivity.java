/*
 * Opens the search input layout over the common activity background.
 */
package com.draronia.nightlife.activity;

import android.os.Bundle;

import com.draronia.nightlife.app.BaseActivity;

/**
 * Shows the search input layout with no listeners or data wired.
 */
public class SearchInputLayoutActivity extends BaseActivity {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_input);
		setRootViewBackground(R.drawable.ic_bg_activity);
	}
	
}
