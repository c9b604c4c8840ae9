/*
 * Keeps a local SQLite cache of friend profiles, plus a second table that stores each user's
 * friend ids as one space-separated string. The profile table has one row per friend keyed by
 * userId, with no unique constraint, so insert(FriendData) checks isExist first and turns a repeat
 * into a partial update. query(myId) joins the two tables by splitting the stored id string and
 * looking up each profile in turn. The database is opened once in the constructor and held in db
 * until close(). Every write takes the shared lock object; the reads do not.
 */
package com.ralvalia.yfq.IntelligentPension.client.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.FriendData;
import com.ralvalia.yfq.IntelligentPension.client.network.data.RyUserInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class DbForFriendData extends SQLiteOpenHelper  {
	private static final String DATABASE_NAME = "YFQSmartPensionClient_friendData.db";
	private static final int DATABASE_VERSION = 6;
	private static final String TABLE_NAME = "tbl_friendData";
	private static final String TABLE_NAME1 = "tbl_userId_friendId";
	/**
	 * Taken from the application singleton when the class loads, so the helper can be built with
	 * no constructor arguments.
	 */
	private static final Context mContext = TLApplication.getInstance();
	private SQLiteDatabase db;
	private Object lock = new Object();

	public DbForFriendData() {
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		try {
			// The English locale is set only when the writable open succeeds; the catch path
			// leaves the readable database's locale as it is.
			db = getWritableDatabase();
			db.setLocale(Locale.ENGLISH);
		} catch(Exception e) {
			// fall back to a read-only database if it cannot be opened for writing
			db = getReadableDatabase();
			TLog.e("friendData.db", e.getLocalizedMessage()+"");
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Neither table declares a key, so nothing in the schema stops two rows with the same
		// userId; uniqueness depends on the isExist checks in the insert methods.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_NAME +" ("
				+ "userId String ,"
				+ "roleId integer ,"
				+ "userName String ,"
				+ "realName String ,"
				+ "borthDay String ,"
				+ "sex integer ,"
				+ "phoneNum String ,"
				+ "email String ,"
				+ "dataId integer ,"
				+ "ryUserId String ,"
				+ "ryToken String,"
				+ "imageUrl String)");

		// One row per owner id, whose friendList column holds ids joined by single spaces.
		db.execSQL("CREATE TABLE IF NOT EXISTS "+ TABLE_NAME1 +" ("
				+ "userId String ,"
				+ "friendList String)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only the profile table is dropped here; the IF NOT EXISTS in onCreate then leaves
		// tbl_userId_friendId and its rows as they were.
		String sql = "drop table if exists " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public void insert(String myId, List<String> friendList){
		synchronized(lock) {
			// A second call for the same myId never replaces the stored list, because an existing
			// mapping row makes this branch do nothing; an empty list is also skipped.
			if (isExist(TABLE_NAME1, myId) || friendList.size() <= 0) {
			} else {
				// friend ids are stored as one space-separated string
				StringBuffer sb = new StringBuffer();
				for (String f : friendList) {
					// For ["a","b","c"] the loop builds "a b c " and the trailing space is removed
					// below, giving "a b c".
					sb.append(f).append(" ");
				}
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length()-1);
				}
				db.beginTransaction();
				try {
					db.execSQL("INSERT INTO " + TABLE_NAME1 + "(userId,friendList) VALUES(?, ?)",new Object[]{ myId, sb.toString()});
					db.setTransactionSuccessful();
				} catch (SQLException e) {
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * Returns an empty Vector when db is closed or myId has no mapping row. Profiles come back in
	 * the order their ids were stored. An id with no profile row adds nothing, and an id with
	 * several rows adds one entry per row.
	 */
	public Vector<FriendData> query(String myId) {
		Vector<FriendData> resList = new Vector<FriendData>();

		if (db != null && db.isOpen()) {
			Cursor c = db.query(TABLE_NAME1, null, "userId=?", new String[]{myId}, null, null,null);
			if (c.moveToNext()) {
				String[] friendIds = c.getString(c.getColumnIndex("friendList")).split(" ");
				for (String s : friendIds) {
					Cursor cc = db.query(TABLE_NAME, null, "userId=?", new String[] { s }, null, null, null);
					while (cc.moveToNext()) {
						FriendData friend = new FriendData();
						friend.setUserId(cc.getString(cc.getColumnIndex("userId")));
						// roleId and sex are narrowed to byte, matching the setters' types.
						friend.setRoleId((byte) cc.getInt(cc.getColumnIndex("roleId")));
						friend.setUserName(cc.getString(cc.getColumnIndex("userName")));
						friend.setRealName(cc.getString(cc.getColumnIndex("realName")));
						friend.setBorthDay(cc.getString(cc.getColumnIndex("borthDay")));
						friend.setSex((byte) cc.getInt(cc.getColumnIndex("sex")));
						friend.setPhoneNum(cc.getString(cc.getColumnIndex("phoneNum")));
						friend.setEmail(cc.getString(cc.getColumnIndex("email")));
						friend.setDataId(cc.getInt(cc.getColumnIndex("dataId")));
						friend.setRyUserId(cc.getString(cc.getColumnIndex("ryUserId")));
						friend.setRyToken(cc.getString(cc.getColumnIndex("ryToken")));
						friend.setImageUrl(cc.getString(cc.getColumnIndex("imageUrl")));
						resList.add(friend);
					}
					cc.close();
				}
			}
			c.close();
		}

		return resList;
	}

	/**
	 * Acts as an upsert: an existing userId is routed to updateData, which writes only fields that
	 * carry a value, while a null friend does nothing.
	 */
	public void insert(FriendData friend) {
		synchronized(lock) {
			if (friend == null || isExist("tbl_friendData", friend.getUserId())) {
				if (friend != null) {
					updateData(friend);
				}
			} else {
				TLog.v("DbForFriendData > insert", "(userId,roleId,userName,realName,borthDay,sex,phoneNum,email,dataId,ryUserId,ryToken) = ("
						                                   + friend.getUserId() + "," + friend.getRoleId() + "," + friend.getUserName() + "," + friend.getRealName() + "," + friend.getBorthDay()
						                                   + "," + friend.getSex() + "," + friend.getPhoneNum() + "," + friend.getEmail() + "," + friend.getDataId()
						+ "," + friend.getRyUserId() + "," + friend.getRyToken()
						+ ")");
				db.beginTransaction();
				try {
					// Parameters are bound positionally, so the order of this array must match the
					// twelve column names above.
					db.execSQL("INSERT INTO " + TABLE_NAME
							                   + "(userId,roleId,userName,realName,borthDay,sex,phoneNum,email,dataId,ryUserId,ryToken,imageUrl)"
							                   + " VALUES(?, ? , ?, ?, ?, ?, ?, ?, ?,?,?,?)",
							new Object[] { friend.getUserId(), friend.getRoleId(), friend.getUserName(), friend.getRealName(), friend.getBorthDay(), friend.getSex(), friend.getPhoneNum(), friend.getEmail(), friend.getDataId()
									, friend.getRyUserId()
									, friend.getRyToken()
									, friend.getImageUrl()
							} );
					db.setTransactionSuccessful();
				} catch (SQLException ex) {
					// As in the other insert, a failure leaves the transaction unmarked, so
					// endTransaction rolls it back.
					TLog.e("UserSet", "failed to insert friendData(" + friend.getUserName() + ") into sqlite: "+ex.getLocalizedMessage());
				} finally {
					db.endTransaction();
				}
			}
		}
	}

	/**
	 * True when at least one row in the given table has this userId. It takes no lock itself, but
	 * the insert methods call it while holding lock, so the check and the insert that follows are
	 * not split by another locked write.
	 */
	public boolean isExist(String table, String userId) {
		boolean exists = false;
		Cursor cursor = db.query(table, null, "userId=?", new String[]{userId}, null, null,null);
		if (cursor.moveToNext()) {
			exists = true;
		}
		cursor.close();
		return exists;
	}

	public void updateData(FriendData data){
		synchronized(lock) {
			if (data != null) {
				// only fields that carry a value are written
				ContentValues cv = new ContentValues();
				// Numeric fields use -1 and below to mean "not set". For example, roleId -1 with
				// userName "x" updates only userName and leaves the stored roleId untouched.
				if (data.getRoleId() > -1) {
					cv.put("roleId", data.getRoleId());
				}
				if (data.getUserName() != null) {
					cv.put("userName", data.getUserName());
				}
				if (data.getRealName() != null) {
					cv.put("realName", data.getRealName());
				}
				if (data.getBorthDay() != null) {
					cv.put("borthDay", data.getBorthDay());
				}
				if (data.getSex() > -1) {
					cv.put("sex", data.getSex());
				}
				if (data.getPhoneNum() != null) {
					cv.put("phoneNum", data.getPhoneNum());
				}
				if (data.getEmail() != null) {
					cv.put("email", data.getEmail());
				}
				if (data.getDataId() > -1) {
					cv.put("dataId", data.getDataId());
				}
				if (data.getRyUserId() != null) {
					cv.put("ryUserId", data.getRyUserId());
				}
				if (data.getRyToken() != null) {
					cv.put("ryToken", data.getRyToken());
				}
				// imageUrl is also skipped when empty, so an empty string never clears an existing
				// image path.
				if (data.getImageUrl() != null && !data.getImageUrl().equals("")) {
					cv.put("imageUrl", data.getImageUrl());
				}
				// An update that matches no row changes nothing and does not insert one.
				db.update(TABLE_NAME, cv, "userId=?", new String[]{data.getUserId()});
			}
		}
	}

	/**
	 * Unlike updateData(FriendData), this writes imageUrl with no checks, so a null or empty Url
	 * replaces the stored value.
	 */
	public void updateData(String Url,String userId){
		synchronized(lock) {
			ContentValues cv = new ContentValues();
			cv.put("imageUrl", Url);
			int changedNum = db.update(TABLE_NAME, cv, "userId=?", new String[]{userId});
			System.out.println(changedNum+"");
		}
	}

	/**
	 * Deletes only the profile rows. The id stays in the owner's friendList string, and query then
	 * skips it because no profile row remains.
	 */
	public void deleteFriend(String userId){
		synchronized(lock) {
			db.delete(TABLE_NAME, "userId=?" , new String[]{userId});
		}
	}

	/**
	 * Reads every profile row regardless of owner; the friend-id mapping is not consulted.
	 */
	public List<FriendData> getAllFriends() {
		List<FriendData> userList = new ArrayList<FriendData>();
		Cursor c = db.query(TABLE_NAME, null, null, null, null, null,null);

		while(c.moveToNext()) {
			FriendData friend = new FriendData();
			friend.setUserId(c.getString(c.getColumnIndex("userId")));
			friend.setRoleId((byte) c.getInt(c.getColumnIndex("roleId")));
			friend.setUserName(c.getString(c.getColumnIndex("userName")));
			friend.setRealName(c.getString(c.getColumnIndex("realName")));
			friend.setBorthDay(c.getString(c.getColumnIndex("borthDay")));
			friend.setSex((byte) c.getInt(c.getColumnIndex("sex")));
			friend.setPhoneNum(c.getString(c.getColumnIndex("phoneNum")));
			friend.setEmail(c.getString(c.getColumnIndex("email")));
			friend.setDataId(c.getInt(c.getColumnIndex("dataId")));
			friend.setRyUserId(c.getString(c.getColumnIndex("ryUserId")));
			friend.setRyToken(c.getString(c.getColumnIndex("ryToken")));
			friend.setImageUrl(c.getString(c.getColumnIndex("imageUrl")));

			userList.add(friend);
			TLog.v("DbForFriendData > getAllFriends", "(userId,roleId,userName,realName,borthDay,sex,phoneNum,email,dataId,ryUserId,ryToken,imageUrl) = ("
					                                           + friend.getUserId() + "," + friend.getRoleId() + "," + friend.getUserName() + "," + friend.getRealName() + "," + friend.getBorthDay()
					                                           + "," + friend.getSex() + "," + friend.getPhoneNum() + "," + friend.getEmail() + "," + friend.getDataId()
					+ "," + friend.getRyUserId() + "," + friend.getRyToken() + "," + friend.getImageUrl()
					+ ")");
		}

		c.close();
		return userList;
	}

	/**
	 * Returns the first row whose userId equals the argument exactly, or null when none does.
	 */
	public FriendData getFriend(String userId) {
		Cursor c = db.query(TABLE_NAME, null, "userId=?", new String[] { userId }, null, null, null);
		FriendData matched = null;
		while(c.moveToNext()) {
			if (!userId.equals(c.getString(c.getColumnIndex("userId")))) {
			} else {
				FriendData friend = new FriendData();
				friend.setUserId(c.getString(c.getColumnIndex("userId")));
				friend.setRoleId((byte) c.getInt(c.getColumnIndex("roleId")));
				friend.setUserName(c.getString(c.getColumnIndex("userName")));
				friend.setRealName(c.getString(c.getColumnIndex("realName")));
				friend.setBorthDay(c.getString(c.getColumnIndex("borthDay")));
				friend.setSex((byte) c.getInt(c.getColumnIndex("sex")));
				friend.setPhoneNum(c.getString(c.getColumnIndex("phoneNum")));
				friend.setEmail(c.getString(c.getColumnIndex("email")));
				friend.setDataId(c.getInt(c.getColumnIndex("dataId")));
				friend.setRyUserId(c.getString(c.getColumnIndex("ryUserId")));
				friend.setRyToken(c.getString(c.getColumnIndex("ryToken")));
				friend.setImageUrl(c.getString(c.getColumnIndex("imageUrl")));

				TLog.v("DbForFriendData > getAllFriends", "(userId,roleId,userName,realName,borthDay,sex,phoneNum,email,dataId,ryUserId,ryToken) = ("
						                                           + friend.getUserId() + "," + friend.getRoleId() + "," + friend.getUserName() + "," + friend.getRealName() + "," + friend.getBorthDay()
						                                           + "," + friend.getSex() + "," + friend.getPhoneNum() + "," + friend.getEmail() + "," + friend.getDataId()
						+ "," + friend.getRyUserId() + "," + friend.getRyToken() + "," + friend.getImageUrl()
						+ ")");
				matched = friend;
				break;
			}
		}
		c.close();
		return matched;
	}

	/**
	 * Builds a RyUserInfo from a subset of the profile columns, with the fourth argument fixed at
	 * 0; returns null when no row matches.
	 */
	public RyUserInfo getRyInfo(String userId) {
		Cursor c = db.query(TABLE_NAME, null, "userId=?", new String[]{userId}, null, null, null);
		RyUserInfo matched = null;
		while (c.moveToNext()) {
			if (userId.equals(c.getString(c.getColumnIndex("userId")))) {
				matched = new RyUserInfo(c.getString(c.getColumnIndex("imageUrl"))
						, c.getString(c.getColumnIndex("userName"))
						, c.getString(c.getColumnIndex("realName"))
						, 0
						, c.getString(c.getColumnIndex("userId"))
						, c.getString(c.getColumnIndex("ryUserId"))
						, c.getString(c.getColumnIndex("ryToken")));
				break;
			}
		}
		c.close();
		return matched;
	}

	@Override
	public void close(){
		db.close();;
	}
}
