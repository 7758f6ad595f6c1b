/*
 * Stores raw business-detail text keyed by biz id and turns a stored entry back into a Biz with
 * BizSearchDetailParser. It keeps its own helper and database handle, separate from the history
 * adapters, and callers must open() it before use and close() it afterwards.
 */
package com.draronia.android.apps.aiguang.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.http.parser.xml.BizSearchDetailParser;
import com.draronia.common.debug.ABTrace;
import com.draronia.nightlife.types.Biz;

public class RecommendBizDetailDBAdapter extends DbAdapter{

	
	private Context mCtx;
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	public static final String TABLE_NAME = "recommend_biz_detail";
	public static final String KEY_BIZ_ID = "biz_id";
	public static final String KEY_DETAIL_INFO = "info";
	public static final String KEY_ROWID = "_id";
	
	public RecommendBizDetailDBAdapter(Context ctx){
		this.mCtx = ctx;
	}
	
	public RecommendBizDetailDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return this;
	}

	public void close() {
		mDbHelper.close();
	}
	
	public boolean insertDetail(ContentValues values) {
		// With no uniqueness on biz_id, inserting the same id twice stores two rows, and getDetail
		// reads whichever row the query returns first.
		long rowID = mDb.insert(TABLE_NAME, null, values);
		Log.d("temp", "id = " + rowID);
		return rowID > 0;
	}
	public Biz getDetail(String key){
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Biz biz = null;
		Cursor  cursor = null;
		try {
			cursor = db.query(TABLE_NAME,
					null, KEY_BIZ_ID+"=?", new String[]{key}, null, null, null);
			// When no row matches, the cursor is empty and getString throws; the Exception handler
			// turns that into a null result.
			cursor.moveToFirst();
			String info = cursor.getString(cursor.getColumnIndex(KEY_DETAIL_INFO));
			ABTrace.trace("----------------------------------------\n"+info);
			BizSearchDetailParser parser = new BizSearchDetailParser();
			try {
				biz = parser.parse(info);
			} catch (AiguangException e) {
				e.printStackTrace();
				cursor.close();
				db.close();
				return null;
			}
		} catch (Exception e) {
			cursor.close();
			db.close();
			return null;
		} catch (Throwable e) {
			cursor.close();
			throw e;
		}
		// the database stays open on success
		cursor.close();
		return biz;
	}
	
}
