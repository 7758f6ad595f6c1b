/*
 * Defines the SQLite database shared by every adapter: its name, its version and the CREATE
 * statements for five tables, plus an inner helper that builds them. Subclasses construct
 * DatabaseHelper through their own DbAdapter instance, because it is an inner class that reads
 * schema strings held as instance fields. On create the helper makes all five tables, on each open
 * it recreates any table that is missing, and on a version change it drops them all and starts
 * over.
 */
package com.draronia.android.apps.aiguang.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbAdapter {

	private static final String DATABASE_NAME = "aibangmobile.db";
	/**
	 * Raising this value triggers onUpgrade, which discards every stored row in all five tables.
	 */
	private static final int DATABASE_VERSION = 9;

	public class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.e("", "create collection table");
			db.execSQL(mCreateCollectionTableSql);
			Log.e("", "create collection commend table");
			db.execSQL(mCreateCollectionRecommendTableSql);
			Log.e("", "create statics table");
			db.execSQL(mCreateStaticsTableSql);
			Log.e("", "create recommend db list table");
			db.execSQL(mCreateRecommendBList);
			Log.e("", "create recommend db detail table");
			db.execSQL(mCreateRECOMMENDBizDetail);
		}

		@Override
		public void onOpen(SQLiteDatabase db) {
			// sqlite_master holds one row per table, so a count of zero means the table is absent;
			// a database lacking any of the five tables gets it on the next open without a version
			// change.
			Cursor c = db.query("sqlite_master", null, "type=\"table\" and name=\"collection\"", null, null, null, null);
			int num = c.getCount();
			c.close();
			if (num <= 0) {
				Log.e("", "collection table not exist, create it");
				db.execSQL(mCreateCollectionTableSql);
			}

			c = db.query("sqlite_master", null, "type=\"table\" and name=\"collection_recommend\"", null, null, null, null);
			num = c.getCount();
			c.close();
			if (num <= 0) {
				Log.e("", "collection commend table not exist, create it");
				db.execSQL(mCreateCollectionRecommendTableSql);
			}

			c = db.query("sqlite_master", null, "type=\"table\" and name=\"statics\"", null, null, null, null);
			num = c.getCount();
			c.close();
			if (num <= 0) {
				Log.e("", "statics table not exist, create it");
				db.execSQL(mCreateStaticsTableSql);
			}
			c = db.query("sqlite_master", null, "type=\"table\" and name=\"recommend_biz_list\"", null, null, null, null);
			num = c.getCount();
			c.close();
			if (num <= 0) {
				Log.e("", "recommend biz list table not exist, create it");
				db.execSQL(mCreateRecommendBList);
			}
			c = db.query("sqlite_master", null, "type=\"table\" and name=\"recommend_biz_detail\"", null, null, null,null);
			num = c.getCount();
			c.close();
			if (num <= 0) {
				Log.e("", "recommend biz detail table not exist, create it");
				db.execSQL(mCreateRECOMMENDBizDetail);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drop all tables and recreate them
			db.execSQL("DROP TABLE IF EXISTS collection;");
			db.execSQL("DROP TABLE IF EXISTS collection_recommend;");
			db.execSQL("DROP TABLE IF EXISTS statics;");
			db.execSQL("DROP TABLE IF EXISTS recommend_biz_list;");
			db.execSQL("DROP TABLE IF EXISTS recommend_biz_detail;");
			// Reuses onCreate, so the tables come back empty with the current schema.
			onCreate(db);
		}
	}

	/**
	 * This column list is shared by collection and collection_recommend, so both tables hold the
	 * same fields. bid, name, city, created and girl_num are not null, so any insert lacking one
	 * of them is rejected.
	 */
	private String commonStr = " (_id INTEGER primary key autoincrement, bid text not null, name text not null"
			+ ", city text not null, addr text, tel text, mapx text, mapy text"
			+ ", created INTEGER not null, picid text, tag text, price text, rating double"
			+ ", descriptor text ,fenwei text ,girl_num INTEGER not null );";
	private String mCreateCollectionTableSql = "CREATE TABLE " + CollectionDbAdapter.TABLE_NAME + commonStr;
	private String mCreateCollectionRecommendTableSql = "CREATE TABLE " + CollectionRecommendDbAdapter.TABLE_NAME
			+ commonStr;
	/**
	 * statics has its own layout, and every column besides _id is not null.
	 */
	private String mCreateStaticsTableSql = "CREATE TABLE statics" 
			+ " (_id INTEGER primary key autoincrement" 
			+ ", activity text not null" 
			+ ", item text not null" 
			+ ", actionId INTEGER not null" 
			+ ", extra text not null" 
			+ ", addtime INTEGER not null" 
			+ " );";
	// 建议列表数据库
	private String mCreateRecommendBList = "CREATE TABLE " + RecommendBizListDBAdapter.TABLE_NAME + " ("
			+ RecommendBizListDBAdapter.KEY_ROWID + " INTEGER primary key autoincrement" 
			+ ", " + RecommendBizListDBAdapter.KEY_LIST_INFO + " text not null"
			+ " );";
	// 建议详情数据库
	private String mCreateRECOMMENDBizDetail = "CREATE TABLE " + RecommendBizDetailDBAdapter.TABLE_NAME + " ("
			+ RecommendBizDetailDBAdapter.KEY_ROWID + " INTEGER primary key autoincrement"
			+ ", " + RecommendBizDetailDBAdapter.KEY_BIZ_ID + " text not null" 
			+ ", " + RecommendBizDetailDBAdapter.KEY_DETAIL_INFO + " text not null" 
			+ " );";

}
