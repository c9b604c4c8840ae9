/*
 * Stores pushed statistics messages in one SQLite table with an auto-increment Id, and rebuilds
 * them into HostSendMessage objects for display. Before each insert, isOver trims the lowest-Id
 * row of the same user and category once that group passes 100 rows. The count queries count rows
 * whose read column is 1, and updateForCategory sets read to 0 on matching rows. queryForId
 * rebuilds the shared HostSendMessage instance's night, heart and breathing lists from categories
 * 1, 4 and 5, then joins them and sorts the result by category. No method here takes a lock.
 */
package com.ralvalia.yfq.IntelligentPension.client.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendMessage;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DbForMessage extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "YFQSmartPensionClient_DbForMessage.db";
	private static final int DATABASE_VERSION = 3;
	private SQLiteDatabase db;
	private static final String TABLE_NAME = "tbl_Message";
	private static final Context mContext = TLApplication.getInstance();

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS "+TABLE_NAME+" ("
				+ "Id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"userId VARCHAR(40) NOT NULL,"
				+"connectedId VARCHAR(40) NOT NULL,"
				+"category INTEGER(10) NOT NULL, "
				+"time VARCHAR(20) NOT NULL, "
				+"date VARCHAR(20) NOT NULL, "
				+"countTime VARCHAR(20), "
				+"times VARCHAR(20), "
				+"extral VARCHAR(20), "
				+"extral1 VARCHAR(2),"
				+"read INTEGER)");
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "drop table if exists " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}
	public DbForMessage() {
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		// There is no read-only fallback here, so a failure to open for writing propagates out of
		// the constructor.
		db = getWritableDatabase();

	}
	public void insert(HostSendMessage.Message msg){
		if(msg != null){
			// The trim runs before the new row is added. With 101 stored rows, one is deleted to
			// leave 100, and the insert brings the group back to 101.
			isOver(msg);
			db.beginTransaction();
			try {
				db.execSQL("INSERT INTO "+TABLE_NAME+"(userId,connectedId, category, time,date,countTime,times," +
						"extral,extral1,read)" +
						" VALUES(?,?,?,?,?,?,?,?,?,?)",
						new Object[]{ msg.userID,msg.connectedId,msg.msgCategory,msg.pushTime,msg.msgDate,msg.countTime,msg.msgTimes,
								msg.msgExtral,msg.msgExtral1,msg.read});
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				TLog.e("_DbForMessage","数据库插入失败");
			} finally {
				db.endTransaction();
			}
		}
	}

	// removes the oldest message of this user and category once more than 100 are stored
	public void isOver(HostSendMessage.Message msg){
		// Id is unique, so ORDER BY Id alone fixes the order and read never breaks a tie; the
		// first row is always the lowest Id.
		Cursor c = db.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE userId=? AND category=? ORDER BY Id, read ASC",
				new String[]{msg.userID, msg.msgCategory+""});
		if(c.getCount() > 100){
			c.moveToFirst();
			String id = c.getString(c.getColumnIndex("Id"));
			db.delete(TABLE_NAME, "Id=?", new String[]{id});
		}
		c.close();
	}

	public  int  queryMsgForId(String userid){
		Cursor c = db.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE userId=? AND read=?",
				new String[]{userid,"1"});
		int count = c.getCount();
		c.close();
		return count;
	}

	public int queryMsgForCategory(String userid, int category){
		Cursor c = db.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE userId=? AND category=? AND read=?",
				new String[]{userid,category+"","1"});
		int count = c.getCount();
		c.close();
		return count;
	}

	public void updateForCategory(final String userid, final int category ,final String time){
		db.beginTransaction();
		try {
			ContentValues cv = new ContentValues();
			cv.put("read", "0");
			// Only rows whose time string matches exactly are changed.
			int num = db.update(TABLE_NAME, cv, "userId=? AND category=?AND time=?",
					new String[]{userid, category+"", time});
			TLog.e("_DbForMessage","数据库修改了"+num+"条数据");
			db.setTransactionSuccessful();
		} catch (SQLException e) {
			TLog.e("_DbForMessage","数据库修改失败");
		} finally {
			db.endTransaction();
		}
	}
	public List<HostSendMessage> queryForId(String userid){
		HostSendMessage hostSendMessage = HostSendMessage.getInstance();
		// clearList is called before anything is appended, and the lists below belong to the
		// shared instance, so each call rebuilds them from the table.
		hostSendMessage.clearList();
		List<HostSendMessage> mList = new ArrayList<HostSendMessage>();
		List<HostSendMessage.Message> msgs = new ArrayList<HostSendMessage.Message>();
		// The GROUP BY folds rows sharing category, read and time into one result row, so
		// duplicates of a pushed message are read only once.
		Cursor c = db.rawQuery("SELECT * FROM "+ TABLE_NAME +" WHERE userId=? group by category ,read ,time",
				new String[]{userid});
		while (c.moveToNext()){
			HostSendMessage.Message f = new HostSendMessage.
					Message( c.getString(c.getColumnIndex("userId")),
					c.getString(c.getColumnIndex("connectedId")),
					c.getInt(c.getColumnIndex("category")),
					c.getString(c.getColumnIndex("time")),
					c.getString(c.getColumnIndex("date")),
					c.getString(c.getColumnIndex("countTime")),
					c.getString(c.getColumnIndex("times")),
					c.getString(c.getColumnIndex("extral")),
					c.getString(c.getColumnIndex("extral1")),
					c.getInt(c.getColumnIndex("read")));
			msgs.add(f);
		}
		TLog.e("DB->Message", msgs.toString());
		c.close();
		List<HostSendMessage> nightList = hostSendMessage.getNightList();
		List<HostSendMessage> heartList = hostSendMessage.getHeartList();
		List<HostSendMessage> breathList = hostSendMessage.getBreatheList();
		for(HostSendMessage.Message its: msgs){
			switch (its.msgCategory){
				case 1://夜间统计
					// The first argument is msgs.size(), the count across all categories, and it
					// is the same for every entry built in this loop.
					nightList.add(new HostSendMessage((short) msgs.size(), its.msgCategory, its.connectedId,
							hostSendMessage.getUserName(),
							hostSendMessage.getRealName(),
							hostSendMessage.getSex(),
							hostSendMessage.getPhoneNum(),
							its.msgDate
							, Short.parseShort(its.msgTimes)
							, Integer.parseInt(its.countTime)
							, Byte.parseByte(its.msgExtral)
							, Short.parseShort(its.msgExtral1)
							, ""
							, ""
							, 0
							, ""
							, its.read, its.pushTime));
					break;
				case 4://心跳统计
					heartList.add(new HostSendMessage((short) msgs.size(), its.msgCategory, its.connectedId,
							hostSendMessage.getUserName(),
							hostSendMessage.getRealName(),
							hostSendMessage.getSex(),
							hostSendMessage.getPhoneNum()
							, ""
							, (short) 0
							, 0
							, (byte) 0
							, (short) 0
							, ""
							, its.msgDate
							, Integer.parseInt(its.countTime)
							, its.msgTimes, its.read, its.pushTime));
					break;
				case 5://呼吸统计
					breathList.add(new HostSendMessage((short) msgs.size(), its.msgCategory, its.connectedId,
							hostSendMessage.getUserName(),
							hostSendMessage.getRealName(),
							hostSendMessage.getSex(),
							hostSendMessage.getPhoneNum()
							, ""
							, (short) 0
							, 0
							, (byte) 0
							, (short) 0
							, ""
							, its.msgDate
							, Integer.parseInt(its.countTime)
							, its.msgTimes, its.read, its.pushTime));
					// Rows with any other category are read from the table but left out of the
					// result.
					break;
			}
		}

		if(nightList.size()>0){
			mList.addAll(nightList);
		}
		if(heartList.size()>0){
			mList.addAll(heartList);
		}
		if(breathList.size()>0){
			mList.addAll(breathList);
		}

		// The lists are appended in category order 1, 4, 5 before sorting.
		return getmList(mList);
	}



	public List<HostSendMessage> getmList(List<HostSendMessage> mList){
		// Sorts in place by ascending category. Collections.sort is stable, so rows within one
		// category keep their order; for example, categories 4, 1, 1 come out as 1, 1, 4 with the
		// two 1s in their original order.
		Collections.sort(mList, new Comparator<HostSendMessage>() {
			@Override
			public int compare(HostSendMessage lhs, HostSendMessage rhs) {
				return lhs.getMgCagetory()-rhs.getMgCagetory();
			}
		});
		TLog.e("msg_list->", "size:"+mList.size());
		return mList;
	}
	@Override
	public void close(){
		db.close();
	}

}
