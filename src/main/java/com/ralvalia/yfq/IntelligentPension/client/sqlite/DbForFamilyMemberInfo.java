package com.ralvalia.yfq.IntelligentPension.client.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResonClientFamilyMemberInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * A local SQLite cache of family member records, one table in its own database file, read and
 * written as HostResonClientFamilyMemberInfo.MemberInfo objects. The constructor opens a writable
 * handle that every method reuses until close. insertOrUpdate replaces a member by checking
 * isExsist, deleting the old rows and then inserting inside a transaction. queryAll maps every row
 * back, narrowing the actor and sex columns to bytes.
 */
public class DbForFamilyMemberInfo extends SQLiteOpenHelper {
    // 数据库名
    private static final String DATABASE_NAME = "YFQSmartPensionClient_DbForFamilyMemberInfo.db";
    // 数据库版本
    private static final int DATABASE_VERSION = 1;
    // 表名
    private static final String TABLE_NAME = "tbl_DbForFamilyMemberInfo";

    /**
     * The static context comes from the application singleton when the class loads, which allows
     * the no-argument constructor.
     */
    private static final Context mContext = TLApplication.getInstance();
    private SQLiteDatabase db;
    @Override
    public void onCreate(SQLiteDatabase db) {
        // All columns are NOT NULL and none is a key, so a member with a null string field fails
        // to insert. The birthday is kept as text, and SQLite does not enforce the VARCHAR
        // lengths.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME+
                " (memberId VARCHAR(40) NOT NULL," +
                "memberActor INTEGER NOT NULL, " +
                "memberAccount VARCHAR(70) NOT NULL, " +
                "memberRealName VARCHAR(70) NOT NULL, " +
                "memberBirthday VARCHAR(15) NOT NULL, " +
                "memberSex INTEGER NOT NULL, " +
                "memberPhone VARCHAR(20) NOT NULL, " +
                "memberVersion INTEGER NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so cached members are lost.
        String sql = "drop table if exists " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    public DbForFamilyMemberInfo() {
        super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here runs onCreate or onUpgrade at construction, and the handle is shared until
        // close.
        db = getWritableDatabase();
    }

    public void insertOrUpdate(HostResonClientFamilyMemberInfo.MemberInfo m){
        if (null != m){
            // The existence test reads the whole table. The delete then removes every row with
            // that memberId, so at most one row per member remains while writes go through here.
            if(isExsist(m.memberId)){
                delete(m.memberId);
            }
            db.beginTransaction();  //手动设置开始事务
            try{
                db.execSQL("INSERT INTO "+TABLE_NAME+"(memberId, memberActor, memberAccount," +
                        "memberRealName,memberBirthday,memberSex,memberPhone,memberVersion) VALUES(?,?,?,?,?,?,?,?)",
                        new Object[]{
                                m.memberId,m.memberActor,m.memberAccount,m.memberRealName,m.memberBirthday,
                                m.memberSex,m.memberPhone,m.memberVersion
                        });
                db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
            }catch (SQLException e) {
                // A failed insert is only logged and not reported to the caller.
                TLog.e("DbForFamilyMemberInfo","数据库插入失败");
            }finally{
                db.endTransaction();    //处理完成
            }
        }
    }


    public boolean isExsist(String familyMemberId) {
        List<HostResonClientFamilyMemberInfo.MemberInfo> l = queryAll();
        for(int i = 0;i<l.size();i++){
            // memberId is never null in the table, so equals cannot throw; a null argument returns
            // false.
            if(l.get(i).memberId.equals(familyMemberId)) return true;
        }
        return false;
    }

    public void delete(String familyMemberId){
        db.delete(TABLE_NAME, "memberId=?", new String[]{familyMemberId});
    }

    public List<HostResonClientFamilyMemberInfo.MemberInfo> queryAll() {
        List<HostResonClientFamilyMemberInfo.MemberInfo> memberInfos = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        while (c.moveToNext()) {
            HostResonClientFamilyMemberInfo.MemberInfo m = new HostResonClientFamilyMemberInfo.MemberInfo();
            m.memberId = c.getString(c.getColumnIndex("memberId"));
            // The INTEGER is narrowed to byte, so values outside -128..127 wrap; a stored 200
            // reads back as -56.
            m.memberActor = (byte)c.getInt(c.getColumnIndex("memberActor"));
            m.memberAccount = c.getString(c.getColumnIndex("memberAccount"));
            m.memberRealName=c.getString(c.getColumnIndex("memberRealName"));
            m.memberBirthday = c.getString(c.getColumnIndex("memberBirthday"));
            // The same byte narrowing applies to the sex column.
            m.memberSex = (byte)c.getInt(c.getColumnIndex("memberSex"));
            m.memberPhone = c.getString(c.getColumnIndex("memberPhone"));
            m.memberVersion = c.getInt(c.getColumnIndex("memberVersion"));
            memberInfos.add(m);
        }
        // The cursor is closed only after the loop finishes; an exception while reading would
        // leave it open.
        c.close();
        return memberInfos;
    }

    public void close() {
        // The handle is not reopened, so this object must not be used after close.
        db.close(); //释放数据库连接
    }

}
