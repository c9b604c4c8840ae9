/*
 * Stores user records in a single SQLite table and reads them back. Every instance method opens a
 * writable database, does one insert, update, delete or query, and closes it again. Records are
 * matched by their unique name column. The static helpers wrap one read or update between creating
 * and closing a helper.
 */
package com.bridezo.healthmonitor_md001;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bridezo.healthmonitor_md001.DataProtocol.UserItem;

public class UserListDataBaseHelper extends SQLiteOpenHelper {

	private static final String TAG = "UserListDataBaseHelper";
	public static final String TABLE_NAME = "userlist";

	public UserListDataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public UserListDataBaseHelper( Context context)	{
		// Uses the table name as the database file name, at schema version 1.
		super(context, TABLE_NAME, null, 1);
	}
	/**
	 * 当第一次使用数据库的时候自动调用
	 */
	public void onCreate(SQLiteDatabase db) {
		Debug.i(TAG, "Create userLlist Database");

		// name is NOT NULL and UNIQUE, so inserting a second user with an existing name fails
		// rather than adding a duplicate row.
		db.execSQL(String.format("CREATE TABLE IF NOT EXISTS %s(id integer PRIMARY KEY AUTOINCREMENT, "
				+ "name text NOT NULL UNIQUE," + "password text," + "sex integer, age integer, "
				+ "email text, deviceid text," + "boundaddr text);"
				,TABLE_NAME));
	}

	/**
	 * 数据库升级
	 */
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Null password, email or boundaddr are left out, so those columns stay NULL. Returns the new
	 * row id, -1 when SQLite rejects the row (for example a duplicate name), or 0 when no database
	 * was opened.
	 */
	public long insert(UserItem item)	{
		ContentValues cv = new ContentValues();

		cv.put("name", item.name);
		if (item.password != null)
			cv.put("password", item.password);
		cv.put("sex", item.sex);
		cv.put("age", item.age);
		if (item.email != null)
			cv.put("email", item.email);
		cv.put("deviceid", item.deviceid);
		if (item.boundaddr != null)
			cv.put("boundaddr", item.boundaddr);
		SQLiteDatabase db = getWritableDatabase();
		long ret = 0;
		if (db != null)	{
			ret = db.insert(TABLE_NAME, null, cv);
			db.close();
		}
		return ret;
	}


	/**
	 * Matches the row by name and never inserts, so an unknown name returns 0. A null or empty
	 * name skips the write and returns 0.
	 */
	public int update(UserItem item)
	{
		int ret = 0;
		SQLiteDatabase db = getWritableDatabase();
		if (db != null && item.name != null && !item.name.equals("")) {
			ContentValues cv = new ContentValues();
			cv.put("name", item.name);
			// Null or empty password, email and deviceid are left out, so the stored values
			// survive; sex, age and boundaddr are always written.
			if (item.password != null && !item.password.equals(""))
				cv.put("password", item.password);
			cv.put("sex", item.sex);
			cv.put("age", item.age);
			if (item.email != null && !item.email.equals(""))
				cv.put("email", item.email);
			if (item.deviceid != null && !item.deviceid.equals(""))
				cv.put("deviceid", item.deviceid);
			// Writes back into the caller's object, so a null boundaddr becomes an empty string in
			// both the row and the item.
			if (item.boundaddr == null) item.boundaddr = "";
			cv.put("boundaddr", item.boundaddr);
			String whereClause = "name=?";
			String[] whereArgs = { item.name };
			ret = db.update(TABLE_NAME, cv, whereClause, whereArgs);
			db.close();
		}
		return ret;
	}

	/**
	 *	删除此用户
	 * @param usr username to delete
	 * @return the count of deleted records
	 */
	public int delete(String usr)	{
		// Returns how many rows matched the name, 0 or 1 since names are unique.
		int ret = 0;
		SQLiteDatabase db = getWritableDatabase();
		if (db != null)	{
			String whereClause = "name=?";
			String[] whereArgs = {usr};
			ret = db.delete(TABLE_NAME, whereClause, whereArgs);
			db.close();
		} else
			ret = 0;
		return ret;
	}
	/**
	 * 查询此用户名是否已存在
	 * @param str username to find
	 * @return count of records found
	 */
	public int find(String str) {
		int ret = 0;
		SQLiteDatabase db = getWritableDatabase();

		if (db == null) {
			ret = 0;
		} else {
			String selections = "name=?";
			String[] selector = { str };
			// Fetches only the name column because only the row count is used.
			Cursor cr = db.query(TABLE_NAME, new String[] { "name" }, selections, selector, null, null, null);
			if (cr != null) {
				ret = cr.getCount();
				cr.close();
			}
			db.close();
		}
		//返回查询到的记录数，文量大，只返回记录数
		return ret;
	}

	/**
	 *	返回数据库中的用户列表
	 */
	public UserItem[] get()	{
		// Starts as an empty array so a failed open returns no users rather than null.
		UserItem retItems[] = {};
		SQLiteDatabase db = getWritableDatabase();
		if (db != null) {
			String columns[] = {"name", "password", "sex", "age", "email", "deviceid", "boundaddr"};
			UserItem usr;
			Cursor cr = db.query(TABLE_NAME, columns, null, null, null, null, null);
			if (cr != null ) {
				int num = cr.getCount();
				Debug.i(TAG, "user count "+ num);
				// The array is sized from the cursor count before iterating. No ordering is
				// requested, so rows come in whatever order SQLite returns.
				retItems = new UserItem[num];
				int i = 0;
				while (cr.moveToNext()) {
					usr = new UserItem();
					usr.name = cr.getString(cr.getColumnIndex("name"));
					usr.password = cr.getString(cr.getColumnIndex("password"));
					usr.sex = cr.getInt(cr.getColumnIndex("sex"));
					usr.age = cr.getInt(cr.getColumnIndex("age"));
					usr.email = cr.getString(cr.getColumnIndex("email"));
					usr.deviceid = cr.getString(cr.getColumnIndex("deviceid"));
					usr.boundaddr = cr.getString(cr.getColumnIndex("boundaddr"));
					retItems[i++] = usr;
				}
				cr.close();
			}
			db.close();
		}
		return retItems;
	}

	/**
	 * Opens a temporary helper, reads every user and closes the helper before returning.
	 */
	public static UserItem[] getUserListFromDB(Context context)
	{
		UserListDataBaseHelper helper = new UserListDataBaseHelper(context);
		UserItem[] ret = helper.get();
		helper.close();
		return ret;
	}

	/**
	 * Rewrites the stored record that has the same name as usr and returns the number of rows
	 * changed.
	 */
	public static int restoreUserInfo(Context context, UserItem usr)
	{
		UserListDataBaseHelper helper = new UserListDataBaseHelper(context);
		int ret = helper.update(usr);
		helper.close();
		return ret;
	}

}
