/*
 * Implements a capped, time-ordered list of businesses on one of the shared tables, chosen by
 * getTableName, which subclasses override. Callers open() the adapter, then insert, delete or read
 * rows, then close(). getCollection maps each row of the current query into a Biz inside a
 * BizList. The read query is built once per instance and can be swapped with setQueryUrl. Inserts
 * stamp a creation time and drop an earlier row with the same bid; once MAX_ITEMS rows exist, a
 * new entry overwrites the row with the oldest timestamp.
 */
package com.draronia.android.apps.aiguang.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.draronia.nightlife.types.Biz;
import com.draronia.nightlife.types.BizList;
import com.draronia.nightlife.types.Group;

import java.util.Calendar;

public class HistoryCommonDbAdapter extends DbAdapter {
	
	/**
	 * Row cap for insertCollection: at 50 rows a new entry overwrites the oldest one instead of
	 * growing the table.
	 */
	public static final int MAX_ITEMS = 50;
	
	public static final String KEY_ROWID = "_id";
	public static final String KEY_BID = "bid";
	public static final String KEY_NAME = "name";
	public static final String KEY_ADDR = "addr";
	public static final String KEY_CITY = "city";
	public static final String KEY_TEL = "tel";
	public static final String KEY_MAPX = "mapx";
	public static final String KEY_MAPY = "mapy";
	public static final String KEY_CREATED = "created";

	public static final String KEY_PICID = "picid";
	public static final String KEY_TAG = "tag";
	public static final String KEY_RATING = "rating";
	public static final String KEY_PRICE = "price";
	public static final String KEY_DESCRIPTOR = "descriptor";
	public static final String KEY_GIRLNUM = "girl_num";
	public static final String KEY_FENWEI = "fenwei";

	protected String TAG = "";
	protected Context mCtx;
	protected SQLiteDatabase mDb;
	protected DatabaseHelper mDbHelper;
	protected String mQueryUrl;
	/**
	 * The column order here fixes the cursor indexes getCollection reads, with bid at 1, name at 2
	 * and so on up to fenwei at 14.
	 */
	protected String mQueryUrlCommendPart = " _id, bid, name, addr, city, tel, mapx, mapy, picid, tag, rating, price , descriptor , girl_num , fenwei ";

	{
			// This runs during construction but still sees the subclass table, because the
			// overrides return a constant; a collection adapter gets SELECT ... FROM collection
			// ORDER BY created DESC.
			mQueryUrl = "SELECT " + mQueryUrlCommendPart + " FROM "
					+ getTableName() + " ORDER BY " + KEY_CREATED + " DESC";
	}

	public String getTableName() {
        return "";
    }
	
	public HistoryCommonDbAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        try {
            // If opening fails, the exception is only printed and mDb is left unset.
            mDb = mDbHelper.getWritableDatabase();
        }catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "open func in CollectionDbAdapter");
        return this;
    }

    public void close() {
        mDbHelper.close();
        Log.e(TAG, "close func in CollectionDbAdapter");
    }

	/**
	 * 检查收藏表中是否已有该bid
	 * @param bid
	 * @param city
	 * @return
	 */
	public boolean isExist(String bid, String city) {
		// Matches on bid alone in the collection table, whichever table this adapter uses; city
		// plays no part in the query.
		String sql = "SELECT * FROM " + CollectionDbAdapter.TABLE_NAME + " WHERE " + KEY_BID
				+ "=?";
		Cursor c = mDb.rawQuery(sql, new String[] { bid });
		int n = c.getCount();
		c.close();
		return n > 0;
	}

	/**
	 * Inserts a collection entry, replacing the oldest one when the table is
	 * full. Returns true on success, false otherwise.
	 **/
	public boolean insertCollection(ContentValues values) {
		boolean result = false;
		try {
			Calendar calendar = Calendar.getInstance();
			values.put(KEY_CREATED, calendar.getTimeInMillis());
			// 如果收藏里已经有，删除之前收藏
			if (isExist(values.get(KEY_BID).toString(), values.get(KEY_CITY).toString())) {
				int deleteResult = mDb
						.delete(getTableName(), KEY_BID + "= ?", new String[]{values.get(KEY_BID).toString()});
				Log.d(TAG, "delete result" + deleteResult);
			}
			// Rows are counted after any delete, so re-adding an existing bid to a full table
			// frees a row and inserts instead of replacing.
			Cursor c = mDb.query(getTableName(), null, null, null, null, null,null);
			int num = c.getCount();
			c.close();
			if (num < MAX_ITEMS) {
				long rowID = mDb.insert(getTableName(), null, values);
				Log.d("temp", "id = " + rowID);
				result = rowID > 0;
			} else {
				//满50就替换掉总时间最小的，此处不涉及分组概念
				Cursor c1 = mDb.rawQuery("select min(created) from " + CollectionDbAdapter.TABLE_NAME, null);
				c1.moveToFirst();
				long min_created = c1.getLong(0);
				c1.close();
				result = mDb.update(getTableName(),values, KEY_CREATED + "="+ min_created, null) > 0;
			}
		} catch (Exception e) {
			Log.e("temp", "收藏数据库插入异常");
		}
		return result;
	}

	/**
	 * Delete the entry with the given rowId
	 * 
	 * @param rowId
	 *            id of entry to delete
	 * @return true if deleted, false otherwise
	 */
	public boolean deleteCollection(long rowId) {
		return mDb.delete(getTableName(), KEY_ROWID + "=" + rowId, null) > 0;
	}

	/**
	 * delete all entries
	 * 
	 * @return true if deleted, false otherwise
	 */
	public boolean clearCollection() {
		return mDb.delete(getTableName(), null, null) > 0;
	}

	/**
	 * Return a Cursor over the entries of the given city, grouped by bid
	 * 
	 * @return Cursor over the matching entries
	 */
	public Cursor getAllCollections(String city) {
		// Grouping by bid returns one row per business in that city, newest creation first.
		return mDb.query(getTableName(), null, KEY_CITY + "=?",
				new String[] { String.valueOf(city) }, KEY_BID, null, KEY_CREATED + " DESC");
	}

	/**
	 * Return a Cursor positioned at the entry that matches the given rowId
	 * 
	 * @param rowId
	 *            id of entry to retrieve
	 * @return Cursor positioned to matching entry, if found
	 * @throws SQLException
	 */
	public Cursor getCollections(long rowId) throws SQLException {

		// When nothing matches, the cursor has no row to sit on after moveToFirst, so callers must
		// check getCount before reading.
		Cursor mCursor = mDb.query(true, getTableName(), null, KEY_ROWID + "="
				+ rowId, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public String getQueryUrl() {
		return mQueryUrl;
	}

	public void setQueryUrl(String queryUrl) {
		mQueryUrl = queryUrl;
	}

	/**
	 * Opens a readable handle from the helper and walks the cursor from the first row until past
	 * the last, then closes both. An empty result gives a BizList with an empty group, not null.
	 */
	public BizList getCollection(int p, int pn) {
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(getQueryUrl(), null);
		BizList bizList = new BizList();
		Group<Biz> bizs = new Group<Biz>();
		bizList.setBizs(bizs);
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			Biz biz = new Biz();
			biz.setId(cursor.getString(1));
			biz.setName(cursor.getString(2));
			biz.setAddress(cursor.getString(3));
			biz.setCity(cursor.getString(4));
			biz.setTel(cursor.getString(5));
			biz.setMapX(cursor.getString(6));
			biz.setMapY(cursor.getString(7));
			biz.setLogo(cursor.getString(8));
			biz.setRankTag(cursor.getString(9));
			biz.setRating(cursor.getDouble(10));
			biz.setPrice(cursor.getString(11));	//价格
			biz.setSpecial(cursor.getString(12));	//招牌
			biz.setGirlNum(cursor.getInt(13));
			biz.setAtmosphere(cursor.getString(14));	//氛围
			bizs.add(biz);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();
		return bizList;
	}

}
