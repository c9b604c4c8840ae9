/*
 * Persists old-person user accounts in a local SQLite table keyed by account, one row per account,
 * through a single writable connection that the constructor opens and keeps in db. insert first
 * creates a row with the credentials, role, login flags and a few name fields. updateInfo then
 * fills the profile and health columns, while the small update methods each change one
 * login-related column. getAllUsers reads every row back into UserOldMenInfo objects, and close
 * ends the connection, after which no other method of the instance can work.
 */
package com.ralvalia.yfq.IntelligentPension.client.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserOldMenInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class DbForOldMenUser extends SQLiteOpenHelper {

	/**
	 * Raising this number makes the helper call onUpgrade on the next open, which drops the table
	 * and so discards every stored account.
	 */
	private static final int DATABASE_VERSION = 2;

	private static final String TABLE_NAME = "tbl_old_men_user";

	private static final String DATABASE_NAME = "YFQSmartPensionClient_oldman_user.db";

	/**
	 * Evaluated once when the class is initialised, so the application instance must already exist
	 * before this class is first touched, and every helper instance shares it.
	 */
	private static final Context mContext = TLApplication.getInstance();

	/**
	 * Set in the constructor and used by every query and update method; it stays open until close
	 * is called.
	 */
	private SQLiteDatabase db;

	@Override
	public void onCreate(SQLiteDatabase db) {
		// account is the primary key, so a second insert for the same account fails. The columns
		// after isRememberPwd may be NULL and are filled by updateInfo rather than by insert.
		// lastLoginTime is declared Long, which SQLite gives numeric affinity, so a long such as
		// 1,000,000,000,000 is kept as an integer.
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
				+ " integer DEFAULT 0,"

				+ "realname" + " VARCHAR(64)," + "invitecode" + " VARCHER(50),"
						+ "email"
						+ " VARCHAR(64)," + "sex" + " integer," + "IDCard"
						+ " VARCHAR(30),"
						+ "birthDay" + " VARCHAR(15),"
						+ "provinceId"
						+ " integer," + "cityId" + " integer,"
						+ "countyId" + " integer,"
						+ "addressDetail" + " VARCHAR(200),"
						+ "workplace"
						+ " VARCHAR(64)," + "job" + " VARCHAR(64)," +
						"lastLoginTime" + " Long,"

						+ "bodyState" + " integer,"
						+ "height" + " integer ,"
						+ "weight" + " integer ,"
						+ "eatNum" + " varchar(100) ,"
						+ "usePhoneState" + " integer ,"
						+ "medicalState" + " varchar(100) ,"
						+ "chineseLang" + " integer ,"
						+  "hobby" + " varchar(100) ,"
						+  "bloodType" + " varchar ,"
						+  "liveState" + " integer ,"

						+ "isAutoLogin"
						+ " integer DEFAULT 0)";

		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops rather than migrates, so any version change loses all rows, and onCreate then
		// rebuilds an empty table.
		String sql = "drop table if exists " + TABLE_NAME;
		db.execSQL(sql);
		onCreate(db);
	}

	public DbForOldMenUser() {
		super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
		// Opening here is what runs onCreate or onUpgrade, so building the helper already creates
		// or upgrades the database file before any other method is called.
		db = getWritableDatabase();
	}

	public void insert(UserOldMenInfo user) {
		// A null user is ignored and nothing is written.
		if (user != null) {
			TLog.v("DbForUser > insert", "insert");

			// The single statement runs inside a transaction. If execSQL throws,
			// setTransactionSuccessful is skipped and endTransaction rolls back, so a failed
			// insert leaves no partial row.
			db.beginTransaction();
			try {
				String phoneNo = user.getPhoneNo();
				String realName = user.getRealName();
				String inviteCode = user.getInviteCode();
				// Binds 11 values by position in the listed column order. A null phone number
				// becomes "" because mobilePhone is NOT NULL. The two flags are stored as 1 or 0,
				// for example isRemeberPwd true gives 1.
				db.execSQL(
						"INSERT INTO "
								+ TABLE_NAME
								+ "("
								+ "account"
								+ ", "
								+ "userId"
								+ ", "
								+ "versionNum"
								+ ", "
								+ "passwd"
								+ ", "
								+ "mobilePhone"
								+ ", "
								+ "role"
								+ ", "
								+ "isRememberPwd"
								+ ", "
								+ "realname"
								+ ", "
								+ "invitecode"
								+ ","
								+ "lastLoginTime"

								+ "," + "isAutoLogin"
								+ ") VALUES(?, ? , ?, ?, ?, ?, ?, ?, ?,?,?)",
						new Object[] {
								user.getAccount(),
								user.getUserId(),
								user.getVersionNum(),
								user.getPwd(),
								(phoneNo == null ? "" : phoneNo),
								user.getRole(),
								user.isRemeberPwd() ? 1 : 0,
								(realName == null ? "" : realName),
								(inviteCode == null ? "" : inviteCode)

								, user.getLastLoginTime()
								, user.isAutoLogin() ? 1 : 0
						});
				db.setTransactionSuccessful();
			} catch (SQLException e) {
				// Reached on a duplicate account or a NOT NULL violation such as a null passwd.
				// The error is only logged and not rethrown, so the caller cannot tell from the
				// method that the row was not written.
				TLog.e("UserSet",
						"failed to insert user(" + user.getAccount()
								+ ") into sqlite: " + e.getLocalizedMessage());
			} finally {
				db
						.endTransaction();
			}
		}
	}

	/**
	 * Only changes an existing row matched by account; if no row has that account nothing is
	 * written, so insert must come first. passwd, the two login flags and lastLoginTime are left
	 * as they are.
	 */
	public void updateInfo(UserOldMenInfo user) {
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

			cv.put("bodyState", user.getBodyState()); // 身体情况
			// Height and weight go in as Float values into integer columns. SQLite integer
			// affinity stores a whole value such as 170.0 as the integer 170, which getAllUsers
			// reads back with getInt.
			cv.put("height", Float.valueOf(user.getHeight()));// 身高
			cv.put("weight", Float.valueOf(user.getWeight()));// 体重
			cv.put("eatNum", user.getEatNum()); // 饮食: 荤素是否偏重
			cv.put("usePhoneState", user.getUsePhoneState()); // 手机使用
			cv.put("medicalState", user.getMedicalHistory()); // 病史
			cv.put("chineseLang", user.getChineseLang()); // 是否懂汉语
			cv.put("hobby", user.getHobby()); // 爱好
			cv.put("bloodType", user.getBloodType()); // 血型
			cv.put("liveState", user.getLiveState()); // 居住信息

			// update returns the number of rows changed, which is ignored here.
			db.update(TABLE_NAME, cv, "account" + "=?",
					new String[] { user.getAccount() });
		}
	}

	public void updatePasswd(String account, String newPasswd) {
		// Replaces only the stored password; a null account or null password skips the update.
		if (account != null && newPasswd != null) {
			ContentValues cv = new ContentValues();
			cv.put("passwd", newPasswd);
			db.update(TABLE_NAME, cv, "account" + "=?",
					new String[] { account });
		}
	}

	/**
	 * 更新是否记住密码
	 */
	public void updateIsRemeberPasswd(String account, boolean isRememberPasswd) {
		if (account != null) {
			ContentValues cv = new ContentValues();
			// Stored as 1 or 0 to match the == 1 test in getAllUsers.
			cv.put("isRememberPwd", isRememberPasswd ? 1 : 0);
			db.update(TABLE_NAME, cv, "account" + "=?",
					new String[] { account });
		}
	}

	/**
	 * 更新是否自动登录
	 */
	public void updateIsAutoLogin(String account, boolean isAuto) {

		if (account != null) {
			ContentValues cv = new ContentValues();
			cv.put("isAutoLogin", isAuto ? 1 : 0);
			db.update(TABLE_NAME, cv, "account" + "=?",
					new String[] { account });
		}
	}

	/**
	 * 更新最后一次调用登录时间
	 */
	public void updateLastLoginTime(String account, long lastLoginTime) {
		// A null account skips the update; the long is written as given.
		if (account != null) {
			ContentValues cv = new ContentValues();
			cv.put("lastLoginTime", lastLoginTime);
			db.update(TABLE_NAME, cv, "account" + "=?",
					new String[] { account });
		}
	}

	/**
	 * 删除用户
	 */
	public void deleteUser(String username) {
		// Removes the row whose account equals username; if no row matches, nothing changes.
		db.delete(TABLE_NAME, "account" + "=?",
				new String[] { username });
	}

	public List<UserOldMenInfo> getAllUsers() {

		List<UserOldMenInfo> users = new ArrayList<UserOldMenInfo>();

		// No ORDER BY is given, so the list follows whatever order SQLite returns the rows in.
		Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
		while (c.moveToNext()) {
			UserOldMenInfo user = new UserOldMenInfo();
			user.setAccount(c.getString(c
					.getColumnIndex("account")));

			user.setUserId(c.getString(c
					.getColumnIndex("userId")));

			user.setVersionNum(c.getInt(c
					.getColumnIndex("versionNum")));

			user.setPwd(c.getString(c.getColumnIndex("passwd")));

			user.setPhoneNo(c.getString(c.getColumnIndex("mobilePhone")));

			user.setEmail(c.getString(c.getColumnIndex("email"))); // 电子邮箱

			user.setAddressDetail(c.getString(c
					.getColumnIndex("addressDetail")));// 地址详情

			user.setBirthDay(c.getString(c
					.getColumnIndex("birthDay")));// 出生年月

			user.setCityId(c.getInt(c.getColumnIndex("cityId"))); // 市 ID

			user.setCountyId(c.getInt(c.getColumnIndex("countyId"))); // 县 ID

			user.setIDCard(c.getString(c.getColumnIndex("IDCard"))); // 身份证号码

			user.setJob(c.getString(c.getColumnIndex("job"))); // 工作

			// The long column is read with getLong here.
			user.setLastLoginTime(c.getLong(c
					.getColumnIndex("lastLoginTime")));

			user.setProvinceId(c.getInt(c
					.getColumnIndex("provinceId")));

			user.setRealName(c.getString(c
					.getColumnIndex("realname")));

			user.setInviteCode(c.getString(c
					.getColumnIndex("invitecode")));

			// The narrowing cast keeps the low 8 bits, so a stored role of 200 comes back as -56;
			// the same applies to the other byte fields below.
			user.setRole((byte) c
					.getInt(c.getColumnIndex("role")));

			user.setSex((byte) c.getInt(c
					.getColumnIndex("sex")));

			user.setWorkplace(c.getString(c
					.getColumnIndex("workplace")));

			// Any stored value other than 1, including 0, gives false.
			user.setRemeberPwd(c.getInt(c
					.getColumnIndex("isRememberPwd")) == 1);

			user.setBodyState((byte) c
					.getInt(c.getColumnIndex("bodyState")));

			// The cast to short keeps the low 16 bits, so a value such as 170 is unchanged.
			user.setHeight((short) c
					.getInt(c.getColumnIndex("height")));

			user.setWeight((short) c
					.getInt(c.getColumnIndex("weight")));

			user.setEatNum(c.getString(c.getColumnIndex("eatNum")));

			user.setUsePhoneState((byte) c
					.getInt(c.getColumnIndex("usePhoneState")));

			user.setMedicalHistory(c.getString(c
					.getColumnIndex("medicalState")));

			user.setChineseLang((byte) c
					.getInt(c.getColumnIndex("chineseLang")));

			user.setHobby(c.getString(c.getColumnIndex("hobby")));

			user.setBloodType(c.getString(c.getColumnIndex("bloodType")));

			user.setLiveState((byte) c
					.getInt(c.getColumnIndex("liveState")));

			user.setAutoLogin(c.getInt(c
					.getColumnIndex("isAutoLogin")) == 1);

			users.add(user);
		}
		c.close();

		// With an empty table the loop never runs and an empty list is returned.
		return users;
	}

	@Override
	public void close() {
		// Closes only the connection held in db.
		db.close();
	}

}
