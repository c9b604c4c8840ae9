/*
 * Carries message 0x0050: a 64-byte user name field followed by one goAndExit byte, 65 bytes in
 * all. convertObjectToBytes writes that layout from the fields, and convertBytesToObject reads the
 * same layout back from a buffer at a start offset, so the two directions stay symmetric.
 * getInstance returns a shared instance, though the public constructor also allows separate ones.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.bt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ClientGoAndExitMatt extends BaseData{
    public static final short MSG_ID = 0x0050;
    private static final short MSG_USER_NAME_LEN = 64;
    private static final short MSG_GO_AND_EXIT_LEN = 1;

    private static final short MSG_BODY_LEN = MSG_GO_AND_EXIT_LEN + MSG_USER_NAME_LEN;
    public static  int error_code = 0xffff;

    private String userName;
    private byte goAndExit;

    private static ClientGoAndExitMatt mUser = null;

    public ClientGoAndExitMatt() {
    }

    public static ClientGoAndExitMatt getInstance() {
        if(mUser == null) {
            mUser = new ClientGoAndExitMatt();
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
        // The length computed above clips the name to 64 bytes: a 70-byte name keeps bytes 0 to
        // 63, and a 5-byte name leaves bytes 5 to 63 zero. userName must be set before this call.
        System.arraycopy(userName.getBytes(), 0, mBytesBuf, 0, userNameLength);

        /* goAndExit */
        mBytesBuf[MSG_USER_NAME_LEN] = goAndExit;

        TLog.v("ClientGoAndExitMatt > convertObjectToBytes", "userName = " + userName + ", goAndExit  = " + goAndExit);

        return mBytesBuf;
    }

    @Override
    public BaseData convertBytesToObject(byte[] src, int bufType, int startPos) {
        // src must hold at least startPos + 65 bytes: the name comes from the 64 bytes at startPos
        // and the flag from the byte right after them.
        userName = BinaryUtil.ConvertBytesToString(src, startPos, MSG_USER_NAME_LEN);
        goAndExit = src[startPos + MSG_USER_NAME_LEN];

        TLog.v("ClientGoAndExitMatt > convertBytesToObject", "userName = " + userName + ", goAndExit  = " + goAndExit);

        return this;
    }

    /* getter and setter */
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public byte getGoAndExit() {
        return goAndExit;
    }
    public void setGoAndExit(byte goAndExit) {
        this.goAndExit = goAndExit;
    }

}
