/*
 * A local SQLite cache of family records, one table in its own database file, read and written as
 * HostResonClientFamilyInfo.Family objects. The constructor opens a writable handle that every
 * method reuses until close. insertOrUpdate replaces a record by checking isExsist, deleting the
 * old row and then inserting inside a transaction. queryAll maps every row back into objects. The
 * table has no key, so one row per familyId holds only while writes go through insertOrUpdate.
 */
package com.ralvalia.yfq.IntelligentPension.client.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResonClientFamilyInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class DbForFamilyInfo extends SQLiteOpenHelper {
    // 数据库名
    private static final String DATABASE_NAME = "YFQSmartPensionClient_DbForFamilyInfo.db";
    // 数据库版本
    private static final int DATABASE_VERSION = 1;
    // 表名
    private static final String TABLE_NAME = "tbl_DbForFamilyInfo";

    /**
     * The static context is taken from the application singleton when the class loads, which lets
     * the helper be built with a no-argument constructor.
     */
    private static final Context mContext = TLApplication.getInstance();
    private SQLiteDatabase db;
    @Override
    public void onCreate(SQLiteDatabase db) {
        // No primary key or unique constraint is declared, and every column is NOT NULL, so
        // inserting a family with a null string field raises an SQLException. SQLite does not
        // enforce VARCHAR lengths.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME+
                " (familyId VARCHAR(40) NOT NULL," +
                "familyName VARCHAR(70) NOT NULL, " +
                "provinceId integer NOT NULL, " +
                "cityId integer NOT NULL, " +
                "nationalId integer NOT NULL, " +
                "detailAddress VARCHAR(210) NOT NULL, " +
                "serverCenterId VARCHAR(40) NOT NULL, " +
                "familyVersion integer NOT NULL, " +
                "creatorId  VARCHAR(40) NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, discarding all cached
        // families.
        String sql = "drop table if exists " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    public DbForFamilyInfo() {
        super(mContext, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the database here runs onCreate or onUpgrade at construction time, not on first
        // use.
        db = getWritableDatabase();
    }



    public void insertOrUpdate(HostResonClientFamilyInfo.Family family){
        if (null != family){
            // The check loads every row into memory, and the delete removes all rows with that id
            // before the new row is written.
            if(isExsist(family.familyId)){
                delete(family.familyId);
            }
            db.beginTransaction();  //手动设置开始事务
            try{
                db.execSQL("INSERT INTO "+TABLE_NAME+"(familyId, familyName, provinceId," +
                        "cityId,nationalId,detailAddress,serverCenterId,familyVersion,creatorId) VALUES(?, ? , ?,?,?,?,?,?,?)",
                        new Object[] { family.familyId ,family.familyName,family.provinceId,family.cityId,
                                family.nationalId,family.detailAddress,family.serverCenterId,family.familyVersion,family.creatorId });
                db.setTransactionSuccessful();  //设置事务处理成功，不设置会自动回滚不提交
            }catch (SQLException e) {
                // A failed insert is only logged; the caller gets no result or exception.
                TLog.e("DbForFamilyInfo","数据库插入失败");
            }finally{
                db.endTransaction();    //处理完成
            }
        }
    }

    public boolean isExsist(String familyId) {
        List<HostResonClientFamilyInfo.Family> l = queryAll();
        for(int i = 0;i<l.size();i++){
            // The stored familyId is never null because of NOT NULL, so equals is safe here; a
            // null argument simply returns false.
            if(l.get(i).familyId.equals(familyId)) return true;
        }
        return false;
    }
    public void delete(String familyId){
        db.delete(TABLE_NAME, "familyId=?", new String[]{familyId});
    }

    public List<HostResonClientFamilyInfo.Family> queryAll() {
        List<HostResonClientFamilyInfo.Family> families = new ArrayList<>();
        // Columns are looked up by name, so the column order in the table does not matter to the
        // mapping.
        Cursor c = db.rawQuery("SELECT * FROM " + TABLE_NAME, null);
        while (c.moveToNext()) {
            HostResonClientFamilyInfo.Family f = new HostResonClientFamilyInfo.Family();
            f.familyId = c.getString(c.getColumnIndex("familyId"));
            f.familyName = c.getString(c.getColumnIndex("familyName"));
            f.provinceId = c.getInt(c.getColumnIndex("provinceId"));
            f.cityId = c.getInt(c.getColumnIndex("cityId"));
            f.nationalId = c.getInt(c.getColumnIndex("nationalId"));
            f.detailAddress = c.getString(c.getColumnIndex("detailAddress"));
            f.serverCenterId = c.getString(c.getColumnIndex("serverCenterId"));
            f.familyVersion = c.getInt(c.getColumnIndex("familyVersion"));
            f.creatorId = c.getString(c.getColumnIndex("creatorId"));
            families.add(f);
        }
        c.close();
        return families;
    }

    public void close() {
        // The helper does not reopen its handle, so the object must not be used after close.
        db.close(); //释放数据库连接
    }


}
