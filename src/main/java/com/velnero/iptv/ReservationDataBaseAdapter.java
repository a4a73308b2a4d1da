/*
 * Stores reservations (channel, name, time) in one SQLite table and offers insert,
 * duplicate-checked insert, delete, query and update on it. open lazily creates the helper and the
 * writable database, and every data method uses that database, so calls must sit between open and
 * close. close discards the helper so the next open reconnects. Lookups and deletes match rows by
 * time and channel, while updates and the single-argument fetch match by time alone.
 */
package com.velnero.iptv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ReservationDataBaseAdapter {

	private static final String DB_NAME = "gemini.db";
	private static final String DB_TABLE = "reservation";
	private static final int DB_VERSION = 1;
	/**
	 * _id is the autoincrement primary key, and the list's cursor adapter relies on that column
	 * name.
	 */
	private static final String DB_CREATE = "create table " + DB_TABLE
			+ "(_id integer primary key autoincrement," + "channel text,"
			+ "name text, " + "time text" + ");";

	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;
	private Context mContext = null;

	public ReservationDataBaseAdapter(Context context) {
		mContext = context;
	}

	// open
	public void open() {
		// Calling open twice without close is harmless, because the helper and database are only
		// built when no helper exists.
		if (mDatabaseHelper == null) {
			mDatabaseHelper = new DatabaseHelper(mContext, DB_NAME, null,
					DB_VERSION);
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
		// tv.sleep(500) is called on every open, even when the database was already open.
		ValidateActivity.tv.sleep(500);
	}

	// close
	public void close() {
		if (mDatabaseHelper != null) {
			mDatabaseHelper.close();
			// Nulling the helper is what lets the next open build a new one.
			mDatabaseHelper = null;
		}
	}

	// insert data
	public long insertData(String channel, String name, String time) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("channel", channel);
		initialValues.put("name", name);
		initialValues.put("time", time);
		// Inserts even when an identical row exists. SQLiteDatabase.insert returns the new row id,
		// or -1 on failure.
		return mSQLiteDatabase.insert(DB_TABLE, "_id", initialValues);
	}

	// insert data no repeate
	public long inserDataNoreRepeat(String channel, String name, String time) {
		// Returns 0 without inserting when a row with the same time and channel already exists.
		// Otherwise it inserts as insertData does.
		Cursor cursor = fetchData(time, channel);
		if (null != cursor && cursor.getCount() > 0) {
			cursor.close();
			return 0;
		}
		if (null != cursor) {
			cursor.close();
		}
		ContentValues initialValues = new ContentValues();
		initialValues.put("channel", channel);
		initialValues.put("name", name);
		initialValues.put("time", time);
		return mSQLiteDatabase.insert(DB_TABLE, "_id", initialValues);
	}

	// delete data
	public boolean deleteData(String time, String channelname) {
		// Removes every row that matches both time and channel, and reports true when at least one
		// row was removed.
		return mSQLiteDatabase.delete(DB_TABLE, "time=? AND channel=?",
				new String[] { time, channelname }) > 0;
	}

	// fetch all data.
	public Cursor fetchAllData() {
		return mSQLiteDatabase.query(DB_TABLE, new String[] { "_id", "channel",
				"name", "time" }, null, null, null, null, null);
	}

	// fetch one
	public Cursor fetchData(String time, String channel) throws SQLException {
		// Runs a distinct query and moves the cursor to the first row, so a caller can read
		// columns at once when getCount is above zero.
		Cursor mCursor = mSQLiteDatabase.query(true, DB_TABLE, new String[] {
				"_id", "channel", "name", "time" }, "time=? AND channel=?",
				new String[] { time, channel }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// fetch one
	public Cursor fetchData(String time) throws SQLException {
		Cursor mCursor = mSQLiteDatabase.query(true, DB_TABLE, new String[] {
				"_id", "channel", "name", "time" }, "time=?",
				new String[] { time }, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	// update data
	public boolean updateData(String channel, String name, String time) {
		System.out.println("channel=" + channel + " name=" + name + " time="
				+ time);
		ContentValues initialValues = new ContentValues();
		initialValues.put("channel", channel);
		initialValues.put("name", name);
		initialValues.put("time", time);
		// Matches on time alone, so every row with this time takes the given channel and name; two
		// reservations sharing a time would both be overwritten.
		return mSQLiteDatabase.update(DB_TABLE, initialValues, "time=?",
				new String[] { time }) > 0;
	}

	private class DatabaseHelper extends SQLiteOpenHelper {

		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade drops the table, discarding all reservations, before recreating it.
			db.execSQL("drop table if exists " + DB_TABLE);
			onCreate(db);
		}
	}

}
