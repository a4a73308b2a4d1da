/*
 * Keeps text pairs keyed by epg in one SQLite table, with ltime as the value. open must be called
 * before any data method, since mSQLiteDatabase is only set there; close releases the helper so a
 * later open creates a new one. inserDataNoreRepeat and getData give callers an upsert and a
 * lookup on top of the raw insert, query and update calls.
 */
package com.velnero.iptv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MGvalueDataBaseAdapter {
	private static final String DB_NAME = "mgvalueltime.db";
	private static final String DB_TABLE = "mgvalueltime";
	private static final int DB_VERSION = 1;

	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;
	private Context mContext = null;

	/**
	 * epg has no unique constraint, so insertData alone can store the same epg twice; updateData
	 * then rewrites every such row.
	 */
	private static final String DB_CREATE = "create table mgvalueltime("
			+ "_id integer primary key autoincrement," + "epg text, "
			+ "ltime text)";

	public MGvalueDataBaseAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Repeated calls while already open do nothing.
	 */
	public void open() {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = new DatabaseHelper(mContext, DB_NAME, null,
					DB_VERSION);
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
	}

	public void close() {
		if (mDatabaseHelper != null) {
			mDatabaseHelper.close();
			mDatabaseHelper = null;
		}
	}
	
	public long insertData(String epg,String ltime) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("epg", epg);
		initialValues.put("ltime", ltime);
		return mSQLiteDatabase.insert(DB_TABLE, "_id", initialValues);
	}
	
	/**
	 * Updates when a row with this epg exists and returns 1, or -1 if the update changed no rows;
	 * otherwise inserts and returns the new row id.
	 */
	public long inserDataNoreRepeat(String epg, String ltime)
	{
		Cursor cursor = fetchData(epg);
		boolean exists = cursor!=null && cursor.getCount()>0;
		if (cursor != null) cursor.close();
		if( exists )
			return updateData( epg, ltime )?1:-1;
		else
			return insertData(epg, ltime);
	}
	
	
	/**
	 * Scans every row and returns ltime of the first row whose epg equals the argument, or null
	 * when none does.
	 */
	public String getData(String epg) {
		Cursor cur = fetchAllData();
		cur.moveToFirst();
		while (!cur.isAfterLast()) {	
			String getepg = cur.getString(cur.getColumnIndex("epg"));	
			if(getepg.equals(epg)){
				String ltime = cur.getString(cur.getColumnIndex("ltime"));
				cur.close();
				return ltime;
			}
			cur.moveToNext();
		}
		cur.close();
		return null;
	}	
	
	public boolean deleteData(String channel) {
		return (mSQLiteDatabase.delete(DB_TABLE,
				"epg=?",
				new String[] { channel }) > 0);
	}

	public Cursor fetchAllData() {
		return mSQLiteDatabase.query(DB_TABLE,
				new String[] { "_id", "epg", "ltime" }, null, null, null,
				null, null);
	}

	public Cursor fetchData(String channel) throws SQLException {
		Cursor mCursor = mSQLiteDatabase.query(true, DB_TABLE, new String[] {
				"_id", "epg", "ltime"
				},
				"epg=?",
				new String[] { channel }
				, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean updateData(String epg, String ltime) {
		ContentValues args = new ContentValues();
		args.put("epg", epg);
		args.put("ltime", ltime);
		return mSQLiteDatabase.update(DB_TABLE, args, "epg=?",
				new String[] { epg }) > 0;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);
		}

		/**
		 * A higher DB_VERSION drops the table and all its rows before recreating it.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("drop table if exists " + DB_TABLE);
			onCreate(db);
		}

	}

}
