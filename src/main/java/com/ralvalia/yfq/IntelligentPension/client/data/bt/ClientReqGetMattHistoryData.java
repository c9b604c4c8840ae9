/*
 * Carries message 0x004b, a 72-byte request made of a 64-byte user name, a 4-byte date and a
 * 4-byte flag. The fields are filled through the three-argument constructor or the setters.
 * convertObjectToBytes then writes them at offsets 0, 64 and 68, and convertBytesToObject reads
 * the same offsets relative to startPos. The FLAG_ constants are the values meant for the flag
 * field, and getInstance returns one shared instance.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.bt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ClientReqGetMattHistoryData extends BaseData{
    public static final short MSG_ID = 0x004b;
    /**
     * Values for the flag field; they are written unchanged as 4-byte ints at offset 68.
     */
    public static final int FLAG_GET_FILE_WITHOUT_STOP_SAMPLER_HIS  = 0x00000000;
    public static final int FLAG_GET_FILE_WITHOUT_STOP_SAMPLER_CUR = 0x00000011;
    public static final int FLAG_GET_FILE_WITH_STOP_SAMPLER_HIS = 0x00000010;

    private static final short MSG_USER_NAME_LEN = 64;
    private static final short MSG_DATE_LEN = 4;
    private static final short MSG_FLAG_LEN = 4;
    /**
     * 64 + 4 + 4 = 72 bytes.
     */
    private static final short MSG_BODY_LEN = MSG_USER_NAME_LEN + MSG_DATE_LEN + MSG_FLAG_LEN;
    public static  int error_code = 0xffff;
    private String userName;  // 用户名
    private int date;           // 日期
    private int flag;           // 文件标识

    private static ClientReqGetMattHistoryData mUser = null;

    public ClientReqGetMattHistoryData() {
    }

    /**
     * Sets all three fields, so the object can be serialized without calling the setters.
     */
    public ClientReqGetMattHistoryData(String userName, int date, int flag) {
        this.userName = userName;
        this.date = date;
        this.flag = flag;
    }

    public static ClientReqGetMattHistoryData getInstance() {
        if(mUser == null) {
            mUser = new ClientReqGetMattHistoryData();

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
        // The name is clipped to 64 bytes, so a long name cannot overrun the date at offset 64; a
        // short name leaves its remaining bytes zero.
        System.arraycopy(userName.getBytes(), 0, mBytesBuf, 0, userNameLength);

        /* date */
        BinaryUtil.copyIntToBuf(mBytesBuf,MSG_USER_NAME_LEN,date);

        /* flag */
        BinaryUtil.copyIntToBuf(mBytesBuf,MSG_USER_NAME_LEN + MSG_DATE_LEN,flag);

        TLog.v("ClientReqGetMattHistoryData > convertObjectToBytes", "userName = " + userName + ", date = " + date + ", flag = " + flag);

        return mBytesBuf;
    }

    @Override
    public BaseData convertBytesToObject(byte[] src, int bufType, int startPos) {
        userName = BinaryUtil.ConvertBytesToString(src, startPos, MSG_USER_NAME_LEN);
        // src must hold at least startPos + 72 bytes: the date is read at startPos + 64 and the
        // flag at startPos + 68.
        date = BinaryUtil.ConvertBytesToInt(src, startPos + MSG_USER_NAME_LEN);
        flag = BinaryUtil.ConvertBytesToInt(src, startPos + MSG_USER_NAME_LEN + MSG_DATE_LEN);

        TLog.v("ClientReqGetMattHistoryData > convertBytesToObject", "userName = " + userName + ", date = " + date + ", flag = " + flag);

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

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
