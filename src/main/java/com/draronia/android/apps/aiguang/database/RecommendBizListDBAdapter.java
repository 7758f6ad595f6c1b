/*
 * Keeps raw recommendation-list text, one row per list, and parses a row back into a BizList with
 * BizSearchListParser. Lists are addressed by a zero-based index mapped to the row id, and callers
 * open the adapter, read or insert, then close it. PreStoreManger uses getBizList to choose the
 * businesses whose details it downloads.
 */
package com.draronia.android.apps.aiguang.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.draronia.android.apps.aiguang.error.AiguangException;
import com.draronia.android.apps.aiguang.http.parser.xml.BizSearchListParser;
import com.draronia.common.debug.ABTrace;
import com.draronia.nightlife.types.BizList;

public class RecommendBizListDBAdapter extends DbAdapter {
	private static final String TAG = "RecommendBizListDBAdapter";

	private Context mCtx;
	private SQLiteDatabase mDb;
	private DatabaseHelper mDbHelper;
	public static final String TABLE_NAME = "recommend_biz_list";
	public static final String KEY_LIST_INFO = "info";
	public static final String KEY_ROWID = "_id";

	public RecommendBizListDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	public RecommendBizListDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		try {
			mDb = mDbHelper.getWritableDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e(TAG, "open func in RecommendBizListDBAdapter");
		return this;
	}

	public void close() {
		mDbHelper.close();
		Log.e(TAG, "close func in RecommendBizListDBAdapter");
	}

	public boolean insertList(ContentValues values) {
		// The row id comes from autoincrement, so on an empty table the first insert gets id 1,
		// which getBizList reads as index 0.
		long rowID = mDb.insert(TABLE_NAME, null, values);
		Log.d("temp", "id = " + rowID);
		return rowID > 0;
	}

	public BizList getBizList(int index) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		BizList bizList = null;
		Cursor cursor = null;
		try {
			// Example: index 2 selects the row whose _id is 3.
			cursor = db.query(TABLE_NAME, null, KEY_ROWID + "=?",
					new String[] { String.valueOf(index + 1) }, null, null,
					null);
			// If no such row exists, getString throws on the empty cursor and null is returned
			// through the Exception handler; PreStoreManger checks for that null.
			cursor.moveToFirst();
			String info = cursor.getString(cursor
					.getColumnIndex(KEY_LIST_INFO));
			ABTrace.trace("----------------------------------------\n" + info);
			BizSearchListParser parser = new BizSearchListParser();
			try {
				bizList = parser.parse(info);
			} catch (AiguangException e) {
				// A parse failure also returns null, after the cursor and the readable database
				// are closed.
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
		return bizList;
	}
}
