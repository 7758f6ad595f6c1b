/*
 * Stores recommended businesses in numbered slots, ten per page, keyed by row id. insertCollection
 * with an index and position writes row index*10+position+1, updating that row when it already
 * exists, and getBizList reads one page's ten slots back through the inherited getCollection. The
 * table shares the collection schema, but its plain insert stops at MAX_ITEMS rows instead of
 * replacing old ones.
 */
package com.draronia.android.apps.aiguang.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.draronia.nightlife.types.BizList;

import java.util.Calendar;

public class CollectionRecommendDbAdapter extends HistoryCommonDbAdapter {

	public static final String TABLE_NAME = "collection_recommend";

	public CollectionRecommendDbAdapter(Context ctx) {
		mCtx = ctx;
		TAG = "CollectionRecommendDbAdapter";
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}
	
	/**
	 * 同一个 名次只有一个查询列表
	 * @param _id
	 * @return
	 */
	public boolean isExist(String _id) {
		// Looks up by row id rather than bid, because here the slot number is the row id.
		String sql = "SELECT * FROM " + TABLE_NAME + " WHERE " + KEY_ROWID
				+ "=?";
		Cursor c = mDb.rawQuery(sql, new String[] { _id });
		int n = c.getCount();
		c.close();
		return n > 0;
	}
	
	@Override
	public boolean insertCollection(ContentValues values){
		boolean result = false;
		try {
			Calendar calendar = Calendar.getInstance();
			values.put(KEY_CREATED, calendar.getTimeInMillis());
			Cursor c = mDb.query(getTableName(), null, null, null, null, null,null);
			int num = c.getCount();
			c.close();
			if (num < MAX_ITEMS) {
				long rowID = mDb.insert(getTableName(), null, values);
				Log.d("temp", "id = " + rowID);
				result = rowID > 0;
			}
		} catch (Exception e) {
			Log.e("temp", "收藏数据库插入异常");
		}
		return result;
	}
	
	public boolean insertCollection(ContentValues values,int index,int position){
    	// Example: index 2 and position 3 give row 24, and positions 0 to 9 fill rows 21 to 30,
    	// which is the range getBizList(2) reads.
    	int mIndex = index * 10 + position + 1; 
    	if(isExist(String.valueOf(mIndex))){
    		return updateCollection(values,mIndex);
    	}else{
    		// The explicit id overrides autoincrement, so the row lands in its slot.
    		values.put(KEY_ROWID, mIndex);
    		return insertCollection(values);
    	}
    }
	
    /**
     * 更新当前记录
     * @param values
     * @param id
     * @return
     */
    private boolean updateCollection(ContentValues values, int id) {
    	boolean result = false;
    	try{
    		// The update path adds no created timestamp of its own, unlike the insert path.
    		result = mDb.update(getTableName(), values, KEY_ROWID + "=" + id, null)>0;
    	}catch(Exception e){
    		Log.e("temp", "收藏数据库更新异常");
    	}
    	return result;
    }
    
	public BizList getBizList(int mIndexAtBillboardActivity){
		int m = mIndexAtBillboardActivity * 10 + 1;
    	int n = mIndexAtBillboardActivity * 10 + 10;
		String sql = "SELECT " + mQueryUrlCommendPart + " FROM "
				+ getTableName() + " WHERE " + KEY_ROWID + " between " + m + " and " + n
				+ " ORDER BY " + KEY_ROWID + " ASC";
		// This replaces the adapter's query for later getCollection calls too, so the instance
		// keeps reading this page until setQueryUrl is called again.
		setQueryUrl(sql);
		return getCollection(0, 0);
	}
}
