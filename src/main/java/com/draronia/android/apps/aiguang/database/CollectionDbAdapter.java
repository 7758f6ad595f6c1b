/*
 * Binds the shared history adapter logic to the collection table, so every insert, delete and
 * query inherited from HistoryCommonDbAdapter targets that table.
 */
package com.draronia.android.apps.aiguang.database;

import android.content.Context;

public class CollectionDbAdapter extends HistoryCommonDbAdapter {
	
	public static final String TABLE_NAME = "collection";
	
	public CollectionDbAdapter(Context ctx) {
		mCtx = ctx;
		TAG = "CollectionDbAdapter";
	}
	
	@Override
	public String getTableName(){
		return TABLE_NAME;
	}
}
