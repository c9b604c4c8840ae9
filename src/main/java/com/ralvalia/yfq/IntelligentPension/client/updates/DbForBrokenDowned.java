/*
 * Keeps one download-progress integer per file path in a small SQLite table. The constructor opens
 * the writable database at once, and every method uses that handle, skipping its work when the
 * handle is null or closed. update inserts or overwrites a row, queryProgress reads it back and
 * delete removes it.
 */
package com.ralvalia.yfq.IntelligentPension.client.updates;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 保存下载APK的进度，过滤文件保存路径，然后存放在sqlite中
 *
 */
public class DbForBrokenDowned extends SQLiteOpenHelper {
	
	private SQLiteDatabase db;
	private static final String DATABASE_NAME = "_DbForBrokenDowned.db";
	private static final String TABLE_NAME = "tbl_DbForBrokenDowned";
	private static final int DATABASE_VERSION = 1;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The table has no key or unique constraint, which is why update checks for an existing
		// row before choosing between insert and update. SQLite does not enforce the 40-character
		// length.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME+ " (filePath VARCHAR(40) NOT NULL," + "progress" + " int NOT NULL"+ ")";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any change of schema version drops the table, so stored progress is lost on upgrade.
		String sql = "drop table if exists " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public DbForBrokenDowned(Context mContext) {
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		db = getWritableDatabase();
	}
	/**
	 * 
	 * @param filePath过滤应用程序名称，例如：tell.apk
	 * @param progress
	 */
	public void update(String filePath, int progress) {
		if (db != null && db.isOpen()) {
			Cursor cursor = db.query(TABLE_NAME, null, "filePath=?",new String[] { filePath }, null, null, null);
			if (cursor.moveToNext()) {
				ContentValues values = new ContentValues();
				values.put("progress", progress);
				db.update(TABLE_NAME, values, "filePath=?",new String[] { filePath });
			} else {
				ContentValues values = new ContentValues();
				values.put("filePath", filePath);
				values.put("progress", progress);
				db.insert(TABLE_NAME, null, values);
			}
			cursor.close();
		}
	}
	/**
	 * 根据过滤之后的文件路径查询进度信息
	 * @param filePath
	 * @return
	 */
	public int queryProgress(String filePath) {
		// -1 means there is no row for this path or no open database; otherwise the stored value
		// is returned as saved.
		int progress = -1;
		if (db != null && db.isOpen()) {
			Cursor cursor = db.query(TABLE_NAME, null, "filePath=?",new String[] { filePath }, null, null, null);
			if (cursor.moveToNext()) {
				progress = cursor.getInt(cursor.getColumnIndex("progress"));
			}
			cursor.close();
		}
		return progress;
	}
	/**
	 * 根据过滤之后的文件删除数据记录
	 */
	public void delete(String filePath){
		if (db != null && db.isOpen()) {
			db.delete(TABLE_NAME, "filePath=?", new String[] { filePath });
		}
	}
	@Override
	public void close(){
		db.close();
	}
}
