/*
 * Carries message 0x0038, a 68-byte body of a 64-byte user name and a 4-byte Bluetooth device type
 * at offset 64. convertObjectToBytes writes the fields in that layout, and convertBytesToObject
 * reads them back from a buffer at startPos. getInstance returns one shared instance.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.bt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ClientReqSearchBTDev extends BaseData {
    public static final short MSG_ID = 0x0038;

    private static final short MSG_USER_NAME_LEN = 64;
    private static final short MSG_BT_DEV_TYPE_LEN = 4;

    /**
     * 64 + 4 = 68 bytes.
     */
    public static final short MSG_BODY_LEN = MSG_USER_NAME_LEN + MSG_BT_DEV_TYPE_LEN;

    /**
     * Starts as null, so setUserName must be called before convertObjectToBytes, whose getBytes
     * call would otherwise throw a NullPointerException.
     */
    private String userName = null;
    private int btDevType;

    private static ClientReqSearchBTDev mUser = null;

    public ClientReqSearchBTDev() {
    }

    public static ClientReqSearchBTDev getInstance() {
        if (mUser == null) {
            mUser = new ClientReqSearchBTDev();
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
        memset(mBytesBuf, (byte) 0x00);

        /* user name */
        int userNameLength = MSG_USER_NAME_LEN < userName.getBytes().length ? MSG_USER_NAME_LEN : userName.getBytes().length;
        // Copies at most 64 bytes of the name, so the device type at offset 64 is never
        // overwritten.
        System.arraycopy(userName.getBytes(), 0, mBytesBuf, 0, userNameLength);

        /* bluetooth device type */
        BinaryUtil.copyIntToBuf(mBytesBuf, MSG_USER_NAME_LEN, btDevType);

        TLog.v("ClientReqSearchBTDev > convertObjectToBytes", "userName" + userName + ", btDevType = " + btDevType);

        return mBytesBuf;
    }

    @Override
    public BaseData convertBytesToObject(byte[] src, int bufType, int startPos) {
        // src must reach at least startPos + 68, with the device type read at startPos + 64.
        userName = BinaryUtil.ConvertBytesToString(src, startPos, MSG_USER_NAME_LEN);
        btDevType = BinaryUtil.ConvertBytesToInt(src, startPos + MSG_USER_NAME_LEN);

        TLog.v("ClientReqSearchBTDev > convertBytesToObject", "userName" + userName + ", btDevType = " + btDevType);

        return this;
    }

    /* getter and setter */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getBtDevType() {
        return btDevType;
    }

    public void setBtDevType(int btDevType) {
        this.btDevType = btDevType;
    }
}
