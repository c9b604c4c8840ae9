/*
 * Carries message 0x0047, a 68-byte body holding a 64-byte user name followed by a 4-byte date at
 * offset 64. convertObjectToBytes writes the fields in that layout, and convertBytesToObject reads
 * the same layout from a received buffer at startPos. getInstance returns one shared instance
 * whose fields persist between uses.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.bt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ClientReqGetMonthfileLens extends BaseData{
    public static final short MSG_ID = 0x0047;
    private static final short MSG_USER_NAME_LEN = 64;
    private static final short MSG_DATE_LEN = 4;

    /**
     * 64 + 4 = 68 bytes.
     */
    private static final short MSG_BODY_LEN = MSG_USER_NAME_LEN + MSG_DATE_LEN;

    private String userName;
    private int date;

    private static ClientReqGetMonthfileLens mUser = null;

    public ClientReqGetMonthfileLens() {
    }

    public static ClientReqGetMonthfileLens getInstance() {
        if(mUser == null) {
            mUser = new ClientReqGetMonthfileLens();
        }

        return mUser;
    }

    @Override
    public short getMsgId() {
        return MSG_ID;
    }

    @Override
    public byte[] convertObjectToBytes() {
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte)0x00);

        /* user name */
        int userNameLength = MSG_USER_NAME_LEN < userName.getBytes().length ? MSG_USER_NAME_LEN : userName.getBytes().length;
        // The name is clipped to 64 bytes so it cannot reach the date at offset 64; userName must
        // be set before this call.
        System.arraycopy(userName.getBytes(), 0, mBytesBuf, 0, userNameLength);

        /* date */
        BinaryUtil.copyIntToBuf(mBytesBuf, MSG_USER_NAME_LEN, date);

        TLog.v("ClientReqGetMonthfileLens > convertObjectToBytes", "userName = " + userName + ", date = " + date);

        return mBytesBuf;
    }

    @Override
    public BaseData convertBytesToObject(byte[] src, int bufType, int startPos) {
        userName = BinaryUtil.ConvertBytesToString(src, startPos, MSG_USER_NAME_LEN);
        // src must hold at least startPos + 68 bytes, with the date at startPos + 64.
        date = BinaryUtil.ConvertBytesToInt(src, startPos + MSG_USER_NAME_LEN);

        TLog.v("ClientReqGetMonthfileLens > convertBytesToObject", "userName = " + userName + ", date = " + date);

        return this;
    }

    /* getter and setter */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }
}
