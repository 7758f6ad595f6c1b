/*
 * Gives an activity two one-shot operations on the collection table, reading it as a BizList and
 * clearing it; each opens a fresh adapter before the single call and closes it afterwards.
 */
package com.draronia.android.apps.aiguang.database;

import android.app.Activity;

import com.draronia.nightlife.types.BizList;

public class DatabaseService {

	Activity mActivity;
	public DatabaseService(Activity activity){
		mActivity = activity;
	}
	
	public BizList getVisitHistory(int p,int pn){
		HistoryCommonDbAdapter dbHandler = new CollectionDbAdapter(mActivity);
		dbHandler.open();
		BizList bizList = dbHandler.getCollection(p, pn);
		dbHandler.close();
		return bizList;
	}
	
	public void clearVisitHistory(){
		HistoryCommonDbAdapter dbHandler = new CollectionDbAdapter(mActivity);
		dbHandler.open();
		dbHandler.clearCollection();
		dbHandler.close();
	}
}
