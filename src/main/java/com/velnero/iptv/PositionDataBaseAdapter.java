/*
 * Keeps an integer position per channel name in an SQLite table. open must run before any read or
 * write, since every data method uses the handle it creates; close releases the helper so a later
 * open can reopen it. Lookups match the channel column exactly through a bound parameter.
 */
package com.velnero.iptv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PositionDataBaseAdapter {
	private static final String DB_NAME = "position.db";
	private static final String DB_TABLE = "position";
	private static final int DB_VERSION = 1;

	/**
	 * Creates the table on first use; onUpgrade drops and recreates it, so raising DB_VERSION
	 * discards every saved position.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{ 
		public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) 
		{
			super(context, name, factory, version);
		}

		//重写onCreate方法，调用execSQL方法创建表
		@Override 
		public void onCreate(SQLiteDatabase db)
		{ 
			String DB_CREATE = "create table " + DB_TABLE + "(_id integer primary key autoincrement,channel text,position integer)";
			db.execSQL(DB_CREATE);//执行sql语句
		}
		//重写onUpgrade方法
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion)
		{
			db.execSQL("drop table if exists " + DB_TABLE);
			onCreate(db);
		}
	}


	private SQLiteDatabase mSQLiteDatabase = null;
	private DatabaseHelper mDatabaseHelper = null;
	private Context mContext = null;

	public PositionDataBaseAdapter(Context context)
	{
		mContext = context;
	}

	public void open()  
	{
		// Guarded by the helper, so repeated open calls keep the same database handle.
		if(mDatabaseHelper == null)
		{
			mDatabaseHelper = new DatabaseHelper(mContext,DB_NAME,null,DB_VERSION);
			mSQLiteDatabase = mDatabaseHelper.getWritableDatabase();
		}
	}

	public void close()  
	{
		if(mDatabaseHelper != null)
		{
			mDatabaseHelper.close();
			// Clearing the helper lets the next open build a new one; until then mSQLiteDatabase
			// still refers to the closed database.
			mDatabaseHelper = null;
		}
	}

	public long insertData(String channel, int position) 
	{
		ContentValues initialValues = new ContentValues();//创建ContentValues对象
		initialValues.put("channel", channel);//开始装入数据
		initialValues.put("position", position);		
		// Returns the new row id, or -1 if the insert fails; an existing row for the same channel
		// is not checked, so duplicates can be added here.
		return mSQLiteDatabase.insert(DB_TABLE, "_id", initialValues);
	}

	/**
	 * Keeps one row per channel: if a row exists it is updated and 1 is returned, otherwise the
	 * new row id (or -1) from insert is returned. For example, the first call for channel "a"
	 * inserts it, and a second call updates it.
	 */
	public long inserDataNoreRepeat(String channel, int position) 
	{
		long ret;
		Cursor ptr = fetchData(channel);
		if(ptr != null && ptr.getCount() > 0)
		{
			updateData(channel,position);
			ret = 1;
		}
		else
		{
			ContentValues initialValues = new ContentValues();//创建ContentValues对象
			initialValues.put("channel", channel);//开始装入数据
			initialValues.put("position", position);		
			ret = mSQLiteDatabase.insert(DB_TABLE, "_id", initialValues);
		}
		if (ptr != null) ptr.close();
		return ret;
	}
	
	public boolean deleteData(String channel) 
	{
		return mSQLiteDatabase.delete(DB_TABLE, "channel=?", new String[]{channel}) > 0;
	}

	public Cursor fetchAllData() 
	{  
		return mSQLiteDatabase.query(
				DB_TABLE, 
				new String[] { 
						"_id",
						"channel",
						"position" } , 
						null, null, null, null, null);
	}

	public Cursor fetchData(String channel) 
	{  
		// The cursor is left on the first match when one exists; the caller owns it and must close
		// it.
		Cursor mCursor =mSQLiteDatabase.query(true, DB_TABLE, new String[] {
			"_id", "channel","position" }, 
			"channel=?", new String[]{channel}, null, null, null, null);  
		if (mCursor != null) { 
			mCursor.moveToFirst(); 
		} 
		return mCursor;
	}

	/**
	 * Reads position from the first matching row and returns 0 when none matches, so a stored 0
	 * and an unknown channel give the same result.
	 */
	public int findData(String channel) 
	{  
		Cursor mCursor =mSQLiteDatabase.query(true, DB_TABLE, new String[] {
			"_id", "channel","position" }, 
			"channel=?", new String[]{channel}, null, null, null, null);  
		if (mCursor != null) { 
			//moveToFirst()将记录指针移动到查询到的第一条记录；  
			mCursor.moveToFirst(); 
			if (mCursor.getCount() <= 0)
			{
				System.out.println("findData 2");
				mCursor.close();
				return 0;
			}
			//获取字段名为position的字段的索引  
			int nameColumnIndex = mCursor.getColumnIndex("position");  
			//使用getInt取得当前记录position字段的值  
			int ret = mCursor.getInt(nameColumnIndex);  
			mCursor.close();
			System.out.println("findData 3");
			return ret;
		} 
			System.out.println("findData 1");
		return 0;
	}

	public boolean updateData(String channel, int position)
	{
		ContentValues args = new ContentValues();//创建ContentValues对象
		args.put("channel", channel);//开始装入修改的数据
		args.put("position", position);		
		// Rewrites position on every row with this channel; true means at least one row changed.
		return mSQLiteDatabase.update(DB_TABLE, args, "channel=?", new String[]{channel}) > 0;
	}

}
