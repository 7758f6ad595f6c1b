/*
 * Keeps a local SQLite table of statistics rows: callers open() a writable database, insert rows
 * that receive a current-time stamp, read the oldest rows in _id order, and then remove them or
 * wipe the table before close(). Every data method works through mDb, which exists only after
 * open(), so open must come first.
 */
package com.draronia.android.apps.aiguang.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.draronia.nightlife.types.Group;
import com.draronia.nightlife.types.StaticsItem;

import java.util.Calendar;

public class StaticsDBAdapter extends DbAdapter {

	private static final String TAG = "StaticsDBAdapter";
	public static final String KEY_ROWID = "_id";
	public static final String KEY_ACTIVITY = "activity";
	public static final String KEY_ITEM = "item";
	public static final String KEY_ACTIONID = "actionId";
	public static final String KEY_EXTRA = "extra";
	public static final String KEY_ADDTIME = "addtime";
	public static final int ACTION_ACTIVITY_START = 0;
	public static final int ACTION_ACTIVITY_END = 1;
	public static final int ACTION_ITEM_CLICKED = 2;
	public static final int ACTION_GET_LOCATION_START = 3;
	public static final int ACTION_GET_LOCATION_SUCCESS = 4;
	public static final int ACTION_GET_LOCATION_ABORT = 5;
	public static final int ACTION_APPLICATION_START = 6;
	public static final int ACTION_APPLICATION_END = 7;
	public static final int ACTION_SEARCH_LIST_TURN_PAGE = 8;
	public static final int ACTION_GET_LOCATON_CITY = 9;
	public static final int ACTION_GET_CRASH_INFO = 10;
	public static final int ACTION_SELECTOR = 11;
	public static final int ACTION_NETWORK_MEASURE = 12;
	public static final int ACTION_FIRST_GET_ADDRESS = 13;
	public static final int ACTION_GEOCODER_FAIL = 14;
	public static final int ACTION_VOICE_MEASURE = 15;
	public static final int ACTION_ENTRY_INFO_OF_FOOD=16;
	public static final int ACTION_DIAL = 16;

	private DatabaseHelper mDbHelper;
	private SQLiteDatabase mDb;
	private Context mCtx;

	public static final String TABLE_NAME = "statics";

	public StaticsDBAdapter(Context ctx) {
		mCtx = ctx;
	}

	/**
	 * Builds a new helper on every call and takes a writable database from it; returning this lets
	 * construction and opening chain, as in new StaticsDBAdapter(ctx).open().
	 */
	public StaticsDBAdapter open() throws SQLException {
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		Log.d(TAG, "open func in StaticsDBAdapter");
		return this;
	}

	/**
	 * Closes through the helper, so mDb should not be used afterwards; calling this before open
	 * fails on the null helper.
	 */
	public void close() {
		mDbHelper.close();
		Log.d(TAG, "close func in StaticsDBAdapter");
	}

	/**
	 * Writes the current time in milliseconds into the caller's ContentValues as addtime,
	 * replacing any value already there, so the caller's object is changed. SQLiteDatabase.insert
	 * returns the new row id or -1 on error, so true means a row was added.
	 */
	public boolean insert(ContentValues args) {
		Calendar mCalendar = Calendar.getInstance();
		args.put(KEY_ADDTIME, mCalendar.getTimeInMillis());
		return mDb.insert(TABLE_NAME, null, args) > 0;
	}

	/**
	 * Deletes every row; the result is true only if at least one row existed, so an empty table
	 * gives false.
	 */
	public boolean clear(){
		return mDb.delete(TABLE_NAME, null, null) > 0;
	}
	
	/**
	 * Removes the limit oldest rows by _id: for rows with ids 5 to 10 and limit 3, rows 5, 6 and 7
	 * go. A limit of zero or less does nothing. Because getStaticsRecords orders and limits the
	 * same way, reading with a limit and then deleting with the same limit drops exactly the rows
	 * just read if nothing was inserted in between.
	 */
	public void delete(int limit) {
		if (limit > 0) {
			String sql = String.format(
					"DELETE FROM %s WHERE %s IN (SELECT %s FROM %s ORDER BY %s ASC LIMIT %d)",
					TABLE_NAME, KEY_ROWID, KEY_ROWID, TABLE_NAME, KEY_ROWID,
					limit);
			mDb.execSQL(sql);
		}
	}

	// get a list of records,limit by the param
	public Group<StaticsItem> getStaticsRecords(int limit) {
		Group<StaticsItem> recordList = new Group<StaticsItem>();
		// A null projection returns every column in table order, and the reads below go by index:
		// 1 activity, 2 item, 3 actionId, 4 extra, 5 addtime, with 0 (the _id) skipped.
		Cursor mCursor = mDb.query(TABLE_NAME, null, null, null, null, null,
				KEY_ROWID + " ASC", String.valueOf(limit));
		if (mCursor != null) {
			// On an empty result moveToFirst fails and isAfterLast is already true, so the loop is
			// skipped and an empty group is returned.
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				StaticsItem mItem = new StaticsItem();
				mItem.setActivity(mCursor.getString(1));
				mItem.setItem(mCursor.getString(2));
				mItem.setActionId(mCursor.getInt(3));
				mItem.setExtra(mCursor.getString(4));
				// addtime was stored as a long by insert and is read back here in its string form.
				mItem.setAddtime(mCursor.getString(5));
				recordList.add(mItem);
				mCursor.moveToNext();
			}
			mCursor.close();
			return recordList;
		} else {
			return recordList;
		}
	}
}
