/*
 * Exposes one SQLite message table to other components through a content provider with a single
 * URI, MSG_URI. The private helper creates the table on first access. insert, query, update and
 * delete each open the writable database and act only when the URI matches; any other URI does
 * nothing. Writes that change data notify observers of the URI so watching cursors can refresh.
 * Callers take column names from the nested MSG constants, which match the columns created in the
 * helper.
 */
package com.ralvalia.yfq.IntelligentPension.client.sqlite;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 消息表
 *
 */
public class MessageProvider extends ContentProvider {

	private MyOpenHelper mMyOpenHelper;

	private static final int MSG = 0;

	private static UriMatcher uris = null;

	/**
	 * The authority is the provider's fully qualified class name, so the provider has to be
	 * registered in the manifest under that same string for MSG_URI to resolve.
	 */
	private static final String authority = MessageProvider.class.getCanonicalName();

	public static final String DB = "message.db";

	public static final String TABLE = "msg";

	static {
		uris = new UriMatcher(UriMatcher.NO_MATCH);
		// Only the bare table path is registered; a URI with an appended row id, such as the one
		// insert returns, matches nothing here.
		uris.addURI(authority, "msg", MSG); // uri对应表，一样的东西
	}

	public static final Uri MSG_URI = Uri.parse("content://" + authority + "/" + TABLE);

	public static class MSG implements BaseColumns {

		public static final String USER_ID = "user_id";
		/** 消息id */
		public static final String MSG_ID = "msg_id";
		/** 消息标题 */
		public static final String MSG_TITLE = "msg_title";
		/** 消息内容 */
		public static final String MSG_CONTENT = "msg_content";
		/** 时间 */
		public static final String MSG_TIME = "msg_time";
		/** 状态 */
		public static final String STATE = "sate";

		/** 温度信息 */
		public static final String TEMP = "temp";
		/** 天气信息 */
		public static final String WEATHER = "weather";
		/** 空气信息 */
		public static final String AIR_PM = "air_PM";
		/** 日出日落 */
		public static final String SOLAR = "solar";
		/** 日常提醒 */
		public static final String DAILY = "daily";

	}

	@Override
	public boolean onCreate() {
		mMyOpenHelper = new MyOpenHelper(getContext());
		return mMyOpenHelper != null;
	}

	private class MyOpenHelper extends SQLiteOpenHelper {

		public MyOpenHelper(Context context) {
			// Fixed at version 1 with an empty onUpgrade, so changing the schema here does not
			// alter a database that was already created.
			super(context, DB, null, 1);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table msg (_id integer auto increment primary key,"
					+ "user_id text,msg_id text,msg_title text,"
					+ "temp text,weather text,air_PM text,solar text,daily text"
					+ ",msg_content text,msg_time long,sate integer)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {
		}

	}

	/**
	 * Reassigned on each call rather than opened once; after its first open the helper hands back
	 * the same database.
	 */
	private SQLiteDatabase db = null;

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long row;
		switch (uris.match(uri)) {
		case MSG:
			db = mMyOpenHelper.getWritableDatabase();
			// On failure SQLiteDatabase.insert returns -1, which is still appended to the returned
			// URI and notified.
			row = db.insert(TABLE, "", values);
			uri = ContentUris.withAppendedId(uri, row);
			getContext().getContentResolver().notifyChange(uri, null);
			break;

		default:

			break;
		}
		return uri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Cursor c = null;
		switch (uris.match(uri)) {
		case MSG:
			// The caller's projection and sortOrder are ignored: every column is returned, always
			// ordered by the state column ascending.
			db = mMyOpenHelper.getWritableDatabase();
			// 按状态列（sate）升序
			c = db.query(TABLE, null, selection, selectionArgs, null, null,
					"sate  ASC");
			break;
		default:
			break;
		}
		return c;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int num = 0;
		switch (uris.match(uri)) {
		case MSG:
			db = mMyOpenHelper.getWritableDatabase();
			num = db.update(TABLE, values, selection, selectionArgs);
			// Observers are told only when at least one row changed; delete follows the same rule.
			if (num > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		default:
			break;
		}
		return num;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int num = 0;
		switch (uris.match(uri)) {
		case MSG:
			db = mMyOpenHelper.getWritableDatabase();
			num = db.delete(TABLE, selection, selectionArgs);
			if (num > 0) {
				getContext().getContentResolver().notifyChange(uri, null);
			}
			break;
		default:
			break;
		}
		return num;
	}

}
