package com.ralvalia.yfq.IntelligentPension.client.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.bean.QualityLifeMessage;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DbForQualityLifeMessage extends SQLiteOpenHelper{
	
	/**
	 * Bumping this makes onUpgrade drop the table, so all saved reports are lost.
	 */
	private static final int DATABASE_VERSION = 4;

	private static final String TABLE_NAME = "QualityLife_Message";

	private static final String DATABASE_NAME = "YFQSmartPensionClient_DbForQualityLifeMessage.db";

	private static final Context context = TLApplication.getInstance();

	private SQLiteDatabase db;
	
	//用户ID
	private String userAccountId;
	//报告类型
	private byte reportType;
	//年龄和性别
	private int age;
	/**
	 * These fields only hold the row currently being read by queryQualityLifeMessage and are
	 * overwritten on every row, so they are shared state guarded by the synchronized methods.
	 */
	private int sex;
	//时间
	private String date;
	//健康
	private String healthMeasure;
	//身体测量
	private String bodyMeasurement;
	//饮食营养
	private String dietaryNutrition;
	//活动状态
	private String activityStatus;
	//情绪
	private String emotionalState;
	//专家建议
	private String expertAdvice;

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// Id is generated by SQLite and never read back. date and the six text sections are NOT
		// NULL.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME 
				+ " ("+"Id"+" INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "userAccountId"+ " VARCHAR2(400) NOT NULL, "
				+ "reportType" +" Integer, "
				+ "age" + " Integer, "
				+ "sex" + " Integer, "
				+ "date"+" VARCHAR2(30) NOT NULL, "
				+ "healthMeasure" + " VARCHAR2(400) NOT NULL, "
				+ "bodyMeasurement" + " VARCHAR2(400) NOT NULL, "
				+ "dietaryNutrition" +" VARCHAR2(400) NOT NULL, "
				+ "activityStatus" + " VARCHAR2(400) NOT NULL, "
				+ "emotionalState" + " VARCHAR2(400) NOT NULL, "
				+ "expertAdvice" + " VARCHAR2(400) NOT NULL)";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		// Drops the table and recreates it empty, the same as a fresh install.
		if (db != null) {
			String sql = "drop table if exists " + TABLE_NAME;
			db.execSQL(sql);
			onCreate(db);
		}

	}

	public DbForQualityLifeMessage() {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening the database here runs onCreate or onUpgrade before any insert or query.
		db = getWritableDatabase();
	}

	public synchronized void insert(QualityLifeMessage qualityLifeMessage){
		if (qualityLifeMessage != null) {
			db.beginTransaction();
			// Values are bound by position. A null from any getter that feeds a NOT NULL column
			// makes execSQL throw; the catch logs it, and endTransaction rolls the row back.
			try {
				//执行插入语句
				db.execSQL("INSERT INTO "
						+TABLE_NAME
						+ "("
						+	"userAccountId"
						+ "," +"reportType"
						+ "," + "age"
						+ "," + "sex"  
						+ "," + "date"
						+ "," + "healthMeasure" 
						+ "," + "bodyMeasurement"  
						+ "," + "dietaryNutrition" 
						+ "," + "activityStatus"  
						+ "," + "emotionalState" 
						+ "," + "expertAdvice" 
						+")"
						+" VALUES(?,?,?,?,?,?,?,?,?,?,?)",

						new Object[] {
						qualityLifeMessage.getUserAccountId(),
						Integer.valueOf(qualityLifeMessage.getReportType()),
						qualityLifeMessage.getAge(),
						qualityLifeMessage.getSex(),
						qualityLifeMessage.getDate(),
						qualityLifeMessage.getHeathMeasure(),
						qualityLifeMessage.getBodyMeasurement(),
						qualityLifeMessage.getDietaryNutrition(),
						qualityLifeMessage.getActivityStatus(),
						qualityLifeMessage.getEmotionalState(),
						qualityLifeMessage.getExpertAdvice()
				});
				
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				Log.e("DbForQualityLifeMessage", "插入周报异常");
				e.printStackTrace();
			}finally{
				db.endTransaction();
				Log.e("DbForQualityLifeMessage", "插入周报成功");
			}
		}
	}
	
	public synchronized List<QualityLifeMessage> queryQualityLifeMessage(String id,String dateQualityLife){
		
		// Returned empty when the database is missing or already closed.
		List<QualityLifeMessage> oldMsgList = Collections.synchronizedList(new ArrayList<QualityLifeMessage>());
		
		if(db == null || !db.isOpen()){
			return oldMsgList;
		}
			
		// Both arguments must match exactly as strings, so the date has to be written in the same
		// format used at insert time; the same day written another way finds nothing.
		Cursor cursor = db.query(TABLE_NAME, null, "userAccountId" + "=? and "+"date"+"=?", new String[]{id,dateQualityLife}, null, null, null);
		if(cursor != null){
			while(cursor.moveToNext()){
				userAccountId = cursor.getString(cursor.getColumnIndex("userAccountId"));
				reportType = (byte) cursor.getInt(cursor.getColumnIndex("reportType"));
				age = cursor.getInt(cursor.getColumnIndex("age"));
				sex = cursor.getInt(cursor.getColumnIndex("sex"));
				date = cursor.getString(cursor.getColumnIndex("date"));
				healthMeasure = cursor.getString(cursor.getColumnIndex("healthMeasure"));
				bodyMeasurement = cursor.getString(cursor.getColumnIndex("bodyMeasurement"));
				dietaryNutrition = cursor.getString(cursor.getColumnIndex("dietaryNutrition"));
				activityStatus = cursor.getString(cursor.getColumnIndex("activityStatus"));
				emotionalState = cursor.getString(cursor.getColumnIndex("emotionalState"));
				expertAdvice = cursor.getString(cursor.getColumnIndex("expertAdvice"));
		
				TLog.v("DbForQualityLifeMessage", "年龄="+age);
				
				// The constructor takes age and sex last, unlike the column order.
				QualityLifeMessage qualityLifeMessage = new QualityLifeMessage(
							userAccountId, 
							reportType, 
							date, 
							healthMeasure, 
							bodyMeasurement, 
							dietaryNutrition, 
							activityStatus, 
							emotionalState, 
							expertAdvice,
							age,
							sex
						);
				
				oldMsgList.add(qualityLifeMessage);
			}
			
			cursor.close();
		}else{
			// When the query yields no cursor the method returns null instead of a list, so
			// callers must handle both null and an empty list.
			oldMsgList = null;
		}
		return oldMsgList;
	}
	
	@Override
	public synchronized void close() {
		super.close();
		db.close();
	}
}
