/*
 * Stores one sleep-score row per user and day in a local SQLite table and reads it back either for
 * a single day or for a whole month. A single helper instance and its writable database are kept
 * in static fields. open() creates the helper on first use and refreshes the shared database
 * handle, so it must be called before query, save or del. save replaces any existing row for the
 * same user and date by querying, deleting and then inserting. close() closes only the shared
 * database, and a later open() reopens it.
 */
package com.ralvalia.yfq.IntelligentPension.client.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.MattDbSleepData;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class DbToolForMattSleepData extends SQLiteOpenHelper{
	
	/**
	 * Read when the class is loaded, so the application instance must already exist by then; the
	 * helper is always built with the application context.
	 */
	private static Context mContext = TLApplication.getInstance();
	
	private static final String TAG = "DbToolForMattSleepScores";
	
	private static final String DATABASE_NAME = "YFQSmartPensionClient_MattSleepScores.db";
	/**
	 * Raising this number runs onUpgrade on existing installs, which drops the table, so every
	 * stored score is lost.
	 */
	private static final int DATABASE_VERSION = 3;
	private static final String TABLE_NAME = "t_MattSleepScores";
	
	private static SQLiteDatabase mDb;
	
	private static DbToolForMattSleepData mInstance;
	
	private DbToolForMattSleepData() {
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	//创建表
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here is the positional order the eight-placeholder INSERT in save relies
		// on, so adding or reordering columns needs both changed together.
		db.execSQL("CREATE TABLE IF NOT EXISTS " +
				TABLE_NAME + " ("
				+ "userid" + " varchar,"		//用户ID
				+ "date" + " integer,"			//测量日期
				+ "year" + " integer,"			//年
				+ "month" + " integer,"			//月
				+ "day" + " integer,"			//日
				+ "sleepScore" + " integer,"	//睡眠评分
				+ "fileLen" + " integer,"		//文件长度
				+ "sectionNum" + " integer)"	//睡眠数据段数
				);
	}

	// Upgrade database when version is changed.
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "drop table if exists " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}
	
	public static DbToolForMattSleepData open(){
		if (mInstance == null) {
			mInstance = new DbToolForMattSleepData();
		}
		// Runs on every open, not only the first, so a handle closed by close() is replaced with a
		// fresh writable one.
		mDb = mInstance.getWritableDatabase();
		return mInstance;
	}
	
	/**
	 * 获取指定用户的数据（按天）
	 * @param userId		: 用户ID
	 * @param date			: 日期
	 * @return 一个 MattDbSleepData 的列表
	 */
	public List<MattDbSleepData> query(String userId, int date){
		List<MattDbSleepData> mattSleepScores = new ArrayList<MattDbSleepData>();
		Cursor c = queryTheCursor(userId, date);
		
		while (c.moveToNext()) {
			MattDbSleepData sleepScore = new MattDbSleepData(date);
			sleepScore.setmYear(c.getInt(c.getColumnIndex("year"))); 
			sleepScore.setmMonth(c.getInt(c.getColumnIndex("month"))); 
			sleepScore.setmDay(c.getInt(c.getColumnIndex("day"))); 
			sleepScore.setmSleepScore(c.getInt(c.getColumnIndex("sleepScore"))); 
			sleepScore.setmFileLen(c.getInt(c.getColumnIndex("fileLen"))); 
			sleepScore.setmSectionNum(c.getInt(c.getColumnIndex("sectionNum"))); 
			mattSleepScores.add(sleepScore);
		}
		c.close();
		// Only logs, so empty results and duplicates are still returned as they are; callers
		// decide how to treat zero or several rows for one day.
		if (mattSleepScores.size() != 1) {
			TLog.v("DbToolForMattSleepData > query", "mattSleepScores.size() != 1");
		}
		return mattSleepScores;
	}
	
	/**
	 * 获取指定用户的数据（按月）
	 * @param userId		: 用户ID
	 * @param year			: 年
	 * @param month		: 月
	 * @return 一个 MattDbSleepData 的列表
	 */
	public List<MattDbSleepData> query(String userId, int year, int month){
		List<MattDbSleepData> mattSleepScores = new ArrayList<MattDbSleepData>();
		Cursor c = queryTheCursor(userId, year, month);
		
		while (c.moveToNext()) {
			MattDbSleepData sleepScore = new MattDbSleepData(year, month);
			sleepScore.setmDate(c.getInt(c.getColumnIndex("date"))); 
			sleepScore.setmDay(c.getInt(c.getColumnIndex("day"))); 
			sleepScore.setmSleepScore(c.getInt(c.getColumnIndex("sleepScore"))); 
			sleepScore.setmFileLen(c.getInt(c.getColumnIndex("fileLen"))); 
			sleepScore.setmSectionNum(c.getInt(c.getColumnIndex("sectionNum"))); 
			mattSleepScores.add(sleepScore);
		}
		c.close();
		return mattSleepScores;
	}
	
	public void save(MattDbSleepData sleepScore){
		assert sleepScore != null;
		
		// A non-empty result for the day is what triggers the delete below, so saving the same
		// user and date twice leaves one row holding the newest values.
		List<MattDbSleepData> services = query(sleepScore.getUserID(), sleepScore.getmDate());
		if (services.size() > 0) {
			TLog.v(TAG, "试图往数据库中插入一个睡眠评分(date = " + sleepScore.getmDate() + ")," +
					"但数据库中已存在该睡眠评分");
			del(sleepScore);
		}
		mDb.beginTransaction();
		try {
			// Values are bound in the same order as the table's columns: userid, date, year,
			// month, day, sleepScore, fileLen, sectionNum.
			mDb.execSQL("INSERT INTO " + TABLE_NAME + " VALUES(?,?,?,?,?,?,?,?)",
					new Object[] {
							sleepScore.getUserID(),
							sleepScore.getmDate(),
							sleepScore.getmYear(),
							sleepScore.getmMonth(),
							sleepScore.getmDay(),
							sleepScore.getmSleepScore(),
							sleepScore.getmFileLen(),
							sleepScore.getmSectionNum()
					});
		}
		catch (SQLException e){
		}
		finally {
			mDb.setTransactionSuccessful();
			mDb.endTransaction();
		}
	}
	
	/**
	 * 删除MattDbSleepData对象
	 * @param sleepScore
	 */
	public void del(MattDbSleepData sleepScore) {
		assert sleepScore != null;
		TLog.v("DbToolForMattSleepData > del", "date = " + sleepScore.getmDate());
		
		// Removes every row for this user and date, so any duplicates are cleared together.
		mDb.execSQL("delete from " + TABLE_NAME +
				" where userid=? and date=?",
				new Object[]{
						sleepScore.getUserID(),
						String.valueOf(sleepScore.getmDate())
				});
	}
	
	/**
	 * 返回sql语句查询符合条件的结果集（按天）
	 */
	private Cursor queryTheCursor(String userId, int date) {
		// The date is bound as text; the column's integer affinity makes SQLite compare it
		// numerically, so it still matches the stored integer value.
		Cursor c = mDb.rawQuery("SELECT * FROM " + TABLE_NAME +
				" where userid=? and "
				+ "date=?", new String[] {
				userId,		//此处多用String,要根据实际改变数据类型
				String.valueOf(date) });
		return c;
	}

	/**
	 * The month lookup matches on the separate year and month columns rather than on date, so rows
	 * are found only if those fields were filled in when saved.
	 */
	private Cursor queryTheCursor(String userId, int year, int month) {
		Cursor c = mDb.rawQuery("SELECT * FROM " + TABLE_NAME +
				" where userid=? and "
				+ "year =? and month=?", new String[] {
				userId,		//此处多用String,要根据实际改变数据类型
				String.valueOf(year), String.valueOf(month) });
		return c;
	}
	
	@Override
	public void close() {
		// Closes the shared handle but keeps mInstance, so open() must be called again before any
		// other method.
		mDb.close();
	}
}
