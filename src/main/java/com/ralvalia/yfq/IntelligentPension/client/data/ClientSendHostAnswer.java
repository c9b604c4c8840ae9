/*
 * Packs one answer record into a 112-byte body for message 0x0124: a user id, five short scores, a
 * week string, a date string and a second id, each at a fixed offset. getInstance returns a shared
 * instance, though the constructor is public. Callers set every field, then call
 * convertObjectToBytes, which rebuilds the body on each call and bumps the static waterId that
 * getmWaterId reports. errorFlag is only kept for its accessors, and toString lists the record's
 * fields.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ClientSendHostAnswer extends BaseData {
    public static final short MSG_ID = 0x0124;
    /**
     * Static, so every instance shares it. It is -1 before the first build, which makes it 0, and
     * it wraps from 32767 to -32768.
     */
    public static  short waterId = -1;
    public int     errorFlag = 0xffff;

    private static ClientSendHostAnswer answer = null;
    private String   userId;
    private short    eat;
    private short    sleep;
    private short    drain;
    private short    mood;
    private short    sport;
    private String weeks;
    private String date;
    private String olderId;

    private final short MSG_USER_ID_LEN = 37;
    private final short MSG_EAT_LEN = 2;
    private final short MSG_SLEEP_LEN = 2;
    private final short MSG_DRAIN_LEN = 2;
    private final short MSG_MOOD_LEN = 2;
    private final short MSG_SPORT_LEN = 2;
    private final short MSG_WEEK_LEN = 8;
    private final short MSG_TIME_LEN = 20;
    private final short MSG_OLDER_LEN = 37;

    /**
     * 37 + 5 × 2 + 8 + 20 + 37 = 112 bytes.
     */
    private final short MSG_BODY_LEN = MSG_USER_ID_LEN+MSG_EAT_LEN+MSG_SLEEP_LEN+MSG_DRAIN_LEN
            +MSG_MOOD_LEN+MSG_SPORT_LEN+MSG_WEEK_LEN+MSG_TIME_LEN+MSG_OLDER_LEN;
    public ClientSendHostAnswer() {
        super(MSG_ID);
    }

    public byte[] convertObjectToBytes()
    {

        // A fresh zeroed buffer is made on each call. Strings shorter than their slot are followed
        // by zero bytes, and the body reflects the field values current at that call.
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte)0);

        // userId, weeks, date and olderId must all be non-null or getBytes throws. Each must fit
        // its slot of 37, 8, 20 and 37 bytes; a longer one runs into the next field, and an
        // olderId over 37 bytes runs past the buffer end and makes arraycopy throw.
        byte[] byteTemp = userId.getBytes();
        System.arraycopy(byteTemp, 0, mBytesBuf, 0, byteTemp.length);

        // The five scores go at offsets 37, 39, 41, 43 and 45, two bytes each, in the byte order
        // BinaryUtil.copyShortToBuf writes.
        BinaryUtil.copyShortToBuf(mBytesBuf, MSG_USER_ID_LEN,eat);
        BinaryUtil.copyShortToBuf(mBytesBuf, MSG_USER_ID_LEN+MSG_EAT_LEN,sleep);
        BinaryUtil.copyShortToBuf(mBytesBuf, MSG_USER_ID_LEN+MSG_EAT_LEN+MSG_SLEEP_LEN,drain);
        BinaryUtil.copyShortToBuf(mBytesBuf, MSG_USER_ID_LEN+MSG_EAT_LEN+MSG_SLEEP_LEN+MSG_DRAIN_LEN,mood);
        BinaryUtil.copyShortToBuf(mBytesBuf, MSG_USER_ID_LEN+MSG_EAT_LEN+MSG_SLEEP_LEN+MSG_DRAIN_LEN+MSG_MOOD_LEN,sport);
        // The week string starts at 47, the date at 55 and olderId at 75, so olderId ends exactly
        // at byte 112.
        byteTemp = weeks.getBytes();
        System.arraycopy(byteTemp, 0, mBytesBuf, MSG_USER_ID_LEN+MSG_EAT_LEN+MSG_SLEEP_LEN+MSG_DRAIN_LEN
                +MSG_MOOD_LEN+MSG_SPORT_LEN, byteTemp.length);
        byteTemp = date.getBytes();
        System.arraycopy(byteTemp, 0, mBytesBuf, MSG_USER_ID_LEN+MSG_EAT_LEN+MSG_SLEEP_LEN+MSG_DRAIN_LEN
                +MSG_MOOD_LEN+MSG_SPORT_LEN+MSG_WEEK_LEN, byteTemp.length);
        byteTemp = olderId.getBytes();
        System.arraycopy(byteTemp, 0, mBytesBuf, MSG_USER_ID_LEN+MSG_EAT_LEN+MSG_SLEEP_LEN+MSG_DRAIN_LEN
                +MSG_MOOD_LEN+MSG_SPORT_LEN+MSG_WEEK_LEN+MSG_TIME_LEN, byteTemp.length);

        waterId ++;
        return mBytesBuf;
    }


    public static ClientSendHostAnswer getInstance()
    {
        if (answer == null) {
            answer = new ClientSendHostAnswer();
        }
        return answer;
    }

    public short getMsgId() {
        return MSG_ID;
    }

    public short getmWaterId() {
        return waterId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getWeeks() {
        return weeks;
    }

    public short getEat() {
        return eat;
    }

    public void setEat(short eat) {
        this.eat = eat;
    }

    public short getSleep() {
        return sleep;
    }

    public void setSleep(short sleep) {
        this.sleep = sleep;
    }

    public short getDrain() {
        return drain;
    }

    public void setDrain(short drain) {
        this.drain = drain;
    }

    public short getMood() {
        return mood;
    }

    public void setMood(short mood) {
        this.mood = mood;
    }

    public short getSport() {
        return sport;
    }

    public void setSport(short sport) {
        this.sport = sport;
    }

    public void setWeeks(String weeks) {
        // Logs the incoming value wrapped between two fixed strings before storing it.
        TLog.e("QNM","as"+weeks+"cc");
        this.weeks = weeks;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
    public int getErrorFlag() {
        return errorFlag;
    }
    public void setErrorFlag(int errorFlag) {
        this.errorFlag = errorFlag;
    }


    public String getOlderId() {
        return olderId;
    }

    public void setOlderId(String olderId) {
        this.olderId = olderId;
    }

    @Override
    public String toString() {
        return "ClientSendHostAnswer [userId=" + userId + ", eat=" + eat
                + ", sleep=" + sleep + ", drain=" + drain + ", mood=" + mood
                + ", sport=" + sport + ", weeks=" + weeks + ", date=" + date
                + ", olderId=" + olderId + "]";
    }

}
