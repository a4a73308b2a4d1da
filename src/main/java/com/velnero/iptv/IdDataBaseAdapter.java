package com.velnero.iptv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Simple Adapter for accessing the SQLite dataBase.
 */
public class IdDataBaseAdapter {
	private static final String DB_TABLE = "KoreanId";
	private static final String DB_NAME = "KoreanId.db";
	/**
	 * Schema for one table; rows are looked up, updated and deleted by filmId, and _id is assigned
	 * automatically on insert.
	 */
	private static final String DB_CREATE = "create table KoreanId(_id integer primary key autoincrement,"
				+ "filmId integer,filmListId integer,finished integet" + ")";
	private static final int DB_VERSION = 1;

	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;
	private Context mContext = null;

	/**
	 * Creates the table the first time the database file is opened at DB_VERSION.
	 */
	private class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		// Called when no database exists in disk and the helper class needs
		// to create a new one.
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(DB_CREATE);
		}

		// Called when there is a database version mismatch meaning that
		// the version of the database on disk needs to be upgraded to
		// the current version.
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// upgrade
			db.execSQL("drop table if exists " + DB_TABLE);
			onCreate(db);
		}
	}

	public IdDataBaseAdapter(Context context) {
		mContext = context;
	}

	/**
	 * Only the first call after construction or close() builds the helper and opens a writable
	 * database. Every data method uses mSQLiteDatabase, so open() must run before any of them.
	 */
	public void open() {
		if (mDatabaseHelper == null) {
			// Create a database
			mDatabaseHelper = new DatabaseHelper(mContext, DB_NAME,
					null, DB_VERSION);

			// Create and/or open a database that will be used for reading
			// and writing.
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
	}

	public void close() {
		if (mDatabaseHelper != null) {
			mDatabaseHelper.close();
			mDatabaseHelper = null;
		}
	}

	// Insert a new data
	public long insertData(int filmId, int filmListId, int finished) {
		// Create a new row of values to insert.
		ContentValues initialValues = new ContentValues();

		// Assign values for each collumn.
		initialValues.put("filmId", filmId);
		initialValues.put("filmListId", filmListId);
		initialValues.put("finished", finished);
		
		// Insert the row.
		return mSQLiteDatabase.insert(DB_TABLE, "_id", initialValues);
	}

	/**
	 * Inserts a row when filmId has none, otherwise updates every row for that filmId. Returns the
	 * insert result (the new row id, or -1 on failure) or always 1 after an update, even when no
	 * row changed.
	 */
	public long inserDataNoreRepeat(int filmId, int filmListId, int finished) {
		long b = 0;
		Cursor cursor = fetchData(filmId);
		if (cursor == null || cursor.getCount() <= 0) {
			// Create a new row of values to insert.
			ContentValues initialValues = new ContentValues();
	
			// Assign values for each collumn.
			initialValues.put("filmId", filmId);
			initialValues.put("filmListId", filmListId);
			initialValues.put("finished", finished);
										
			// Insert the row.
			b = mSQLiteDatabase.insert(DB_TABLE, "_id", initialValues);
		}
		else {
			updateData(filmId, filmListId, finished);
			b = 1;
		}
		if (cursor != null) {
			cursor.close();
		}

		return b;		
	}
	
	// Delete the rows of the specified film.
	public boolean deleteData(String filmId) {
		// filmId is passed as a bound argument, so it is never spliced into the SQL text.
		return mSQLiteDatabase.delete(DB_TABLE, "filmId=?", new String[] { filmId }) > 0;
	}

	// Return a cursor over all data in the database.
	public Cursor fetchAllData() {
		return mSQLiteDatabase.query(DB_TABLE, new String[] { "_id", "filmId",
				"filmListId", "finished"}, null, null, null, null, null);
	}

	// Return a cursor positioned at the specified film.
	public Cursor fetchData(int filmId) {
		// Uses a DISTINCT query. The cursor is moved to its first row so callers can read it
		// directly. On an empty result moveToFirst() leaves no valid row, so check getCount()
		// first.
		Cursor mCursor = mSQLiteDatabase.query(true, DB_TABLE, new String[] {
				"_id", "filmId", "filmListId", "finished"}, "filmId=?",
				new String[] { Integer.toString(filmId) }, null, null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}

		return mCursor;
	}

	/**
	 * Returns filmListId of the first row for filmId, or 0 when there is none. A stored 0
	 * therefore looks the same as a missing row.
	 */
	public int findData(int filmId) {
		int ret = 0;
		Cursor mCursor = mSQLiteDatabase.query(true, DB_TABLE, new String[] {
				"_id", "filmId", "filmListId", "finished"}, "filmId=?",
				new String[] { Integer.toString(filmId) }, null, null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() <= 0) {
				System.out.println("findData 2");
			}
			else {
				int i = mCursor.getColumnIndex("filmListId");
				ret = mCursor.getInt(i);
			}
			mCursor.close();
		}
		else {
			System.out.println("findData 1");
		}		
		
		return ret;
	}

	/**
	 * Same lookup as findData, but returns the finished column, with 0 when no row matches.
	 */
	public int findDataFinished(int filmId) {
		int ret = 0;
		Cursor mCursor = mSQLiteDatabase.query(true, DB_TABLE, new String[] {
				"_id", "filmId", "filmListId", "finished"}, "filmId=?",
				new String[] { Integer.toString(filmId) }, null, null, null,
				null);
		if (mCursor != null) {
			mCursor.moveToFirst();
			if (mCursor.getCount() <= 0) {
				System.out.println("findData 2");
			}
			else {
				int i = mCursor.getColumnIndex("finished");
				ret = mCursor.getInt(i);
			}
			mCursor.close();
		}
		else {
			System.out.println("findData 1");
		}		
		
		return ret;
	}

	// Update the data
	public boolean updateData(int filmId, int filmListId, int finished) {
		ContentValues args = new ContentValues();
		args.put("filmId", filmId);
		args.put("filmListId", filmListId);
		args.put("finished", finished);
		
		return (mSQLiteDatabase.update(DB_TABLE, args, "filmId=?",
				new String[] { Integer.toString(filmId) }) > 0);
	}

}
