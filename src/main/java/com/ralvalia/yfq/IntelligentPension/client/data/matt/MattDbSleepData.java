/*
 * A plain holder for one sleep record's summary: the owning user, a date with its year, month and
 * day parts, a quality score, a data file length and a section count. The class does no parsing or
 * checking. Each constructor sets a subset of the fields and leaves the rest at 0 or null.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

/**
 * 功能描述：Mattress数据公用类
 * 
 **/
public class MattDbSleepData {
    private String userID;
    // 睡眠数据记录日期
    private int mDate;
    // 睡眠数据记录年
    private int mYear;
    // 睡眠数据记录月
    private int mMonth;
    // 睡眠数据记录日
    private int mDay;
    // 睡眠质量评分
    private int mSleepScore;
    // 睡眠数据文件长度
    private int mFileLen;
    // 分段数量
    private int mSectionNum;

    /**
     * 功能描述：构造函数
     * 
     */
    public MattDbSleepData() {
    }

    /**
     * 功能描述：构造函数
     * 
     * @param year 睡眠数据记录年
     * @param month 睡眠数据记录月
     */
    public MattDbSleepData(int year, int month) {
        // Only year and month are set here; date, day, score, length and count stay 0, and userID
        // stays null.
        mYear = year;
        mMonth = month;
    }

    public MattDbSleepData(int date) {
        // Only the date is set; the year, month and day parts are not derived from it.
        mDate = date;
    }
    
    public MattDbSleepData(String userId, int date, int year, int month, int day, int sleepScore, int fileLen, int sectionNum) {
        // Sets every field; the date and the year, month and day values are taken as given, with
        // no check that they agree.
        userID = userId;
        mDate = date;
        mYear = year;
        mMonth = month;
        mDay = day;
        mSleepScore = sleepScore;
        mFileLen = fileLen;
        mSectionNum = sectionNum;
    }
    
    public int getmDate() {
        return mDate;
    }

    public void setmDate(int mDate) {
        this.mDate = mDate;
    }

    public int getmYear() {
        return mYear;
    }

    public void setmYear(int mYear) {
        this.mYear = mYear;
    }

    public int getmMonth() {
        return mMonth;
    }

    public void setmMonth(int mMonth) {
        this.mMonth = mMonth;
    }

    public int getmSleepScore() {
        return mSleepScore;
    }

    public void setmSleepScore(int mSleepScore) {
        this.mSleepScore = mSleepScore;
    }

    public int getmDay() {
        return mDay;
    }

    public void setmDay(int mDay) {
        this.mDay = mDay;
    }

    public int getmFileLen() {
        return mFileLen;
    }

    public void setmFileLen(int mFileLen) {
        this.mFileLen = mFileLen;
    }

    public int getmSectionNum() {
        return mSectionNum;
    }

    public void setmSectionNum(int mSectionNum) {
        this.mSectionNum = mSectionNum;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
