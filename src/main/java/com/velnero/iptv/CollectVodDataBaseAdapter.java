/*
 * Keeps VOD favourites in their own SQLite file, one row per insert, each row with an image text,
 * a channel string and a name. open() has to come first, since every read and write uses the
 * handle it creates. close() drops the helper, and the next open() makes a new one. Callers own
 * and must close the cursors that the fetch methods return. inserDataNoreRepeat inserts only after
 * fetchData finds no row for the channel.
 */
package com.velnero.iptv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CollectVodDataBaseAdapter {
	
	private final static String DB_NAME = "collectvod.db";
	private final static int DB_VERSION = 1;

	private static class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {		
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {		
			db.execSQL(DB_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version rise wipes the table: it is dropped and created again with no rows.
			db.execSQL("drop table if exists " + DB_TABLE);
			onCreate(db);
		}
	}

	private final static String DB_TABLE = "collectvod";
	/**
	 * No unique constraint on channel; duplicates are kept out only when callers use
	 * inserDataNoreRepeat.
	 */
	private final static String DB_CREATE = "create table "
			+ DB_TABLE
			+ "(_id integer primary key autoincrement,"
			+ "image text, channel text,name text)";

	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;
	private Context mContext = null;

	public CollectVodDataBaseAdapter(Context context) {
		mContext = context;
	}

	public void open() {
		// A second open() is ignored while the helper exists.
		if (mDatabaseHelper == null) {
			mDatabaseHelper = new DatabaseHelper(mContext, DB_NAME, null,DB_VERSION);
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
	}

	public void close() {
		if (mDatabaseHelper != null) {
			mDatabaseHelper.close();
			// Closing the helper closes its database too; open() must run again before the next
			// query.
			mDatabaseHelper = null;
		}
	}

	public long insertData(String image, String channel , String name) {
		long returncode = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put("image", image);
        initialValues.put("channel", channel);
		initialValues.put("name", name);	
		// Gives the new row id or -1 if the insert failed.
		returncode = mSQLiteDatabase.insert(DB_TABLE, "_id", initialValues);
		return returncode;
	}

	public long inserDataNoreRepeat(String image, String channel , String name) {
		long returncode = 0;
		Cursor id = fetchData(channel);
		// One matching row is enough to skip the insert; the cursor is closed before branching.
		boolean exists = id!=null&&id.getCount()>0;
		if(id!=null) id.close();
		if(exists)
		{
		 // Duplicate channel: 0 is returned, which no autoincrement id takes, since those begin at
		 // 1.
		 returncode = 0;	
		}
		else
		{	
		ContentValues initialValues = new ContentValues();
		initialValues.put("image", image);
        initialValues.put("channel", channel);
		initialValues.put("name", name);	
		returncode = mSQLiteDatabase.insert(DB_TABLE, "_id", initialValues);
		}
		
		return returncode;
	}	
	                                                      
	public boolean deleteData(String channel) {
		// All rows for the channel are removed; false when none matched.
		int i = mSQLiteDatabase.delete(DB_TABLE, "channel=?", new String[]{channel});
		return i > 0;
	}

	public Cursor fetchAllData() {
		return mSQLiteDatabase.query(DB_TABLE, new String[] {
				"_id", "image",
				"channel", "name" }, null, null,
				null, null, null);
	}

	public Cursor fetchData(String channel) throws SQLException {
		// Distinct query filtered on channel; the cursor comes back already moved to its first
		// row.
		Cursor mCursor = mSQLiteDatabase.query(true, DB_TABLE, new String[] {
				"_id", "image", "channel", "name" }, "channel=?", new String[]{channel}, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean updateData(String image, String channel , String name){		
		ContentValues args = new ContentValues();
		args.put("image", image);
        args.put("channel", channel);
		args.put("name", name);
		// The channel is both the match key and a written value, so only image and name really
		// change, on all matching rows.
		int i = mSQLiteDatabase.update(DB_TABLE, args, "channel=?", new String[]{channel});
		return i > 0;
	}
}
