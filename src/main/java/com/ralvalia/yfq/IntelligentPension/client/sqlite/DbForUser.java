/*
 * Keeps user accounts in a local SQLite table keyed by account, using one writable connection
 * opened in the constructor. insert creates a row with the credentials, role, login flags and a
 * few name fields. updateInfo fills the contact and address profile, and the single-column update
 * methods change the password, one of the two login flags or the last login time. getAllUsers
 * turns every row back into a UserInfo object, and close ends the connection.
 */
package com.ralvalia.yfq.IntelligentPension.client.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class DbForUser extends SQLiteOpenHelper {

	/**
	 * Any increase routes through onUpgrade, which drops tbl_user together with every stored
	 * account.
	 */
	private static final int DATABASE_VERSION = 5;

	private static final String TABLE_NAME = "tbl_user";

	private static final String DATABASE_NAME = "YFQSmartPensionClient_user.db";

	/**
	 * Read once at class initialisation and shared by all instances, so the application instance
	 * must exist by then.
	 */
	private static final Context mContext = TLApplication.getInstance();

	private SQLiteDatabase db;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// isRememberPwd defaults to 1 here, but insert always supplies an explicit value, so the
		// default does not affect rows that insert writes. lastLoginTime is declared Long, which
		// gives it numeric affinity, so long values are stored as integers.
		String sql = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
				+ "account"
				+ " VARCHAR(64) PRIMARY KEY,"
				+ "userId"
				+ " VARCHAR(40) NOT NULL,"
				+ "versionNum" + " integer NOT NULL, "
				+ "passwd"
				+ " VARCHAR(64) NOT NULL,"
				+ "mobilePhone"
				+ " VARCHAR(20) NOT NULL,"
				+ "role" + " integer NOT NULL,"
				+ "isRememberPwd"
				+ " integer DEFAULT 1,"

				+ "realname" + " VARCHAR(64)," + "invitecode" + " VARCHER(50),"
						+ "email"
						+ " VARCHAR(64)," + "sex" + " integer," + "IDCard"
						+ " VARCHAR(30),"
						+ "birthDay" + " VARCHAR(15),"
						+ "provinceId" + " integer,"
						+ "cityId" + " integer,"
						+ "countyId" + " integer,"
						+ "addressDetail" + " VARCHAR(200),"
						+ "workplace" + " VARCHAR(64)," + "job" + " VARCHAR(64),"
						+ "lastLoginTime" + " Long,"
						+ "isAutoLogin" + " integer DEFAULT 0)";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Same drop-and-recreate step: no data survives a version change.
		String sql = "drop table if exists " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public DbForUser() {
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening the database here runs onCreate or onUpgrade before any other method is used.
		db = getWritableDatabase();
	}

	public void insert(UserInfo user) {
		if (user != null) {
			TLog.v("DbForUser > insert", "insert");

			// The transaction makes a failed statement roll back instead of leaving a partial row.
			db.beginTransaction();
			try {
				String phoneNo = user.getPhoneNo();
				String realName = user.getRealName();
				String inviteCode = user.getInviteCode();
				// Binds 11 values in column order. A null phone number becomes "" because
				// mobilePhone is NOT NULL, and both flags are stored as 1 or 0.
				db.execSQL(
						"INSERT INTO " + TABLE_NAME + "(" + "account" + ", "
								+ "userId" + ", " + "versionNum" + ", "
								+ "passwd" + ", " + "mobilePhone" + ", "
								+ "role" + ", " + "isRememberPwd"
								+ ", "
								+ "realname" + ", "
								+ "invitecode"
								+ ","
						+ "lastLoginTime"
								+ "," + "isAutoLogin"
								+ ") VALUES(?, ? , ?, ?, ?, ?, ?, ?, ?,?,?)",
						new Object[] { user.getAccount(), user.getUserId(), user
								.getVersionNum(), user.getPwd(),
								(phoneNo == null ? "" : phoneNo), user.getRole(),
								user.isRemeberPwd() ? 1 : 0, (realName == null ? "" : realName),
								(inviteCode == null ? "" : inviteCode)

								  , user.getLastLoginTime()
								  , user.isAutoLogin() ? 1 : 0

						});
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				// A duplicate account or a null NOT NULL value ends here. The error is only
				// logged, and the transaction rolls back in finally.
				TLog.e("UserSet", "failed to insert user(" + user.getAccount() + ") into "
						+ "sqlite: " + e.getLocalizedMessage());
			} finally {
				db.endTransaction();
			}
		}
	}

	/**
	 * Matches by account and changes only the contact, identity and address columns. If no row has
	 * that account nothing is written, so insert must run first.
	 */
	public void updateInfo(UserInfo user) {
		if (user != null) {
			ContentValues cv = new ContentValues();
			cv.put("mobilePhone", user.getPhoneNo());
			cv.put("userId", user.getUserId());
			cv.put("versionNum", user.getVersionNum());
			cv.put("role", user.getRole());

			cv.put("realname", user.getRealName());
			cv.put("invitecode", user.getInviteCode());

			cv.put("email", user.getEmail());// 电子邮箱
			cv.put("sex", user.getSex());// 性别
			cv.put("IDCard", user.getIDCard());// 身份证
			cv.put("birthDay", user.getBirthDay());// 出生年月
			cv.put("provinceId", user.getProvinceId());// 省编号
			cv.put("cityId", user.getCityId());// 市编号
			cv.put("countyId", user.getCountyId());// 县编号
			cv.put("addressDetail", user.getAddressDetail());// 详细地址
			cv.put("workplace", user.getWorkplace());// 工作单位
			cv.put("job", user.getJob());// 职业

			// The count of changed rows that update returns is not used.
			db.update(TABLE_NAME, cv, "account" + "=?", new String[] { user
					.getAccount() });
		}
	}

	public void updatePasswd(String account, String newPasswd) {
		// Both account and newPasswd must be non-null or nothing is updated.
		if (account != null && newPasswd != null) {
			ContentValues cv = new ContentValues();
			cv.put("passwd", newPasswd);
			db.update(TABLE_NAME, cv, "account" + "=?", new String[] { account });
		}
	}

	/**
	 * 更新是否记住密码 *
	 */
	public void updateIsRemeberPasswd(String account, boolean isRememberPasswd) {
		if (account != null) {
			ContentValues cv = new ContentValues();
			// Stored as 1 or 0, matching the == 1 check in getAllUsers.
			cv.put("isRememberPwd", isRememberPasswd ? 1 : 0);
			db.update(TABLE_NAME, cv, "account" + "=?", new String[] { account });
		}
	}

	/**
	 * 更新是否自动登录 *
	 */
	public void updateIsAutoLogin(String account, boolean isAuto) {

		if (account != null) {
			ContentValues cv = new ContentValues();
			cv.put("isAutoLogin", isAuto ? 1 : 0);
			db.update(TABLE_NAME, cv, "account" + "=?", new String[] { account });
		}
	}

	/**
	 * 更新最后一次调用登录时间
	 */
	public void updateLastLoginTime(String account, long lastLoginTime) {
		// A null account skips the write.
		if (account != null) {
			ContentValues cv = new ContentValues();
			cv.put("lastLoginTime", lastLoginTime);
			db.update(TABLE_NAME, cv, "account" + "=?", new String[] { account });
		}
	}

	/**
	 * 删除用户 *
	 */
	public void deleteUser(String username) {
		// Deletes the row whose account equals username; no match means no change.
		db.delete(TABLE_NAME, "account" + "=?", new String[] { username });
	}

	public List<UserInfo> getAllUsers() {

		List<UserInfo> users = new ArrayList<UserInfo>();

		// All-null arguments select every column of every row, the same as SELECT * with no
		// ordering.
		Cursor c = db.query(TABLE_NAME, null, null, null, null, null, null);
		while (c.moveToNext()) {
			UserInfo user = new UserInfo();
			user.setAccount(c.getString(c.getColumnIndex("account")));

			user.setUserId(c.getString(c.getColumnIndex("userId")));

			user.setVersionNum(c.getInt(c.getColumnIndex("versionNum")));

			user.setPwd(c.getString(c.getColumnIndex("passwd")));

			user.setPhoneNo(c.getString(c.getColumnIndex("mobilePhone")));

			user.setEmail(c.getString(c.getColumnIndex("email"))); // 电子邮箱

			user.setAddressDetail(c.getString(c.getColumnIndex("addressDetail")));// 地址详情

			user.setBirthDay(c.getString(c.getColumnIndex("birthDay")));// 出生年月

			user.setCityId(c.getInt(c.getColumnIndex("cityId"))); // 市 ID

			user.setCountyId(c.getInt(c.getColumnIndex("countyId"))); // 县 ID

			user.setIDCard(c.getString(c.getColumnIndex("IDCard"))); // 身份证号码

			user.setJob(c.getString(c.getColumnIndex("job"))); // 工作

			// The long column is read with getLong here.
			user.setLastLoginTime(c.getLong(c.getColumnIndex("lastLoginTime")));

			user.setProvinceId(c.getInt(c.getColumnIndex("provinceId")));

			user.setRealName(c.getString(c.getColumnIndex("realname")));

			user.setInviteCode(c.getString(c.getColumnIndex("invitecode")));

			// The byte cast keeps the low 8 bits, so a stored 300 would come back as 44.
			user.setRole((byte) c.getInt(c.getColumnIndex("role")));

			user.setSex((byte) c.getInt(c.getColumnIndex("sex")));

			user.setWorkplace(c.getString(c.getColumnIndex("workplace")));

			// Only a stored 1 gives true; 0 or any other value gives false.
			user.setRemeberPwd(c.getInt(c.getColumnIndex("isRememberPwd")) == 1);

			user.setAutoLogin(c.getInt(c.getColumnIndex("isAutoLogin")) == 1);
			users.add(user);
		}
		c.close();

		// An empty table yields an empty list, never null.
		return users;
	}

	@Override
	public void close() {
		// Closes only the connection kept in db.
		db.close();
	}

}
