/*
 * A local SQLite table that links user ids to family ids and a version number for each link, held
 * in its own database file. The constructor opens one writable handle shared by every method.
 * insert adds rows inside a transaction, queryAll returns all rows as AllFamilyStruct objects, and
 * updateVersion changes the version of existing rows by family id.
 */
package com.ralvalia.yfq.IntelligentPension.client.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class DbForFamilyList extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "YFQSmartPensionClient_allfamily.db";
    // 数据库版本
    private static final int DATABASE_VERSION = 1;
    // 表名
    private static final String TABLE_NAME = "tbl_allfamily";

    /**
     * The application singleton supplies the context when the class loads, so the constructor
     * needs no arguments.
     */
    private static final Context mContext = TLApplication.getInstance();
    private SQLiteDatabase db;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key, so the same user and family pair can be stored more than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_NAME+
                " (userId VARCHAR(40) NOT NULL," +
                "familyId VARCHAR(40) NOT NULL, " +
                "familyVersion integer NOT NULL)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards all stored links and recreates an empty table.
        String sql = "drop table if exists " + TABLE_NAME;
        db.execSQL(sql);
        onCreate(db);
    }

    public void insert(AllFamilyStruct allFamilyStruct){
        if(allFamilyStruct != null){
            db.beginTransaction();
            try{
                // No existence check is made here, so calling insert twice with the same values
                // leaves two rows.
                db.execSQL("INSERT INTO "+TABLE_NAME+"(userId, familyId, familyVersion)" +
                        " VALUES(?, ? , ?)",new Object[] { allFamilyStruct.userId, allFamilyStruct.familyId, allFamilyStruct.familyVersion});
                db.setTransactionSuccessful();
            }catch (SQLException e) {
                // The failure is only logged, and the transaction ends without commit.
                TLog.e("DbForAllFamily","数据库插入失败");
            }finally{
                db.endTransaction();
            }
        }
    }


    public List<AllFamilyStruct> queryAll(){
        List<AllFamilyStruct> allFamilyStructs = new ArrayList<>();
        Cursor c = db.rawQuery("SELECT * FROM "+TABLE_NAME,null);
        while (c.moveToNext()){
            AllFamilyStruct allFamilyStruct = new AllFamilyStruct();
            allFamilyStruct.userId = c.getString(c.getColumnIndex("userId"));
            allFamilyStruct.familyId = c.getString(c.getColumnIndex("familyId"));
            allFamilyStruct.familyVersion = c.getInt(c.getColumnIndex("familyVersion"));
            allFamilyStructs.add(allFamilyStruct);
        }
        c.close();
        return allFamilyStructs;
    }

    /**
     * The update matches on familyId alone and ignores userId. If rows for users u1 and u2 both
     * hold family "f1", both get the new version. If no row matches, nothing is inserted.
     */
    public void updateVersion(AllFamilyStruct allFamilyStruct){
        ContentValues values = new ContentValues();
        values.put("familyVersion",allFamilyStruct.familyVersion);
        db.update(TABLE_NAME,values,"familyId=?",new String[]{allFamilyStruct.familyId});
    }

    public DbForFamilyList(){
        super(mContext,DATABASE_NAME,null,DATABASE_VERSION);
        // Opening here runs onCreate or onUpgrade during construction, and the handle stays open
        // until close.
        db = getWritableDatabase();
    }

    public void close() {
        db.close(); //释放数据库连接
    }

    /**
     * This is a plain holder that mirrors one table row, with fields named after the columns.
     */
    public static class AllFamilyStruct{
        public String userId;
        public String familyId;
        public int familyVersion;
    }
}
