/*
 * Carries message 0x0048, whose body is only a 64-byte user name. convertObjectToBytes zero-fills
 * the buffer and copies the name's default-charset bytes, clipped to 64. convertBytesToObject
 * reads the 64 bytes at a start offset back into the name. getInstance hands out one shared
 * instance.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.bt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ClientReqClearHostMattData extends BaseData{
    public static final short MSG_ID = 0x0048;
    private static final short MSG_USER_NAME_LEN = 64;
    private static final short MSG_BODY_LEN = MSG_USER_NAME_LEN;

    private static ClientReqClearHostMattData mUser = null;

    public ClientReqClearHostMattData() {
    }

    public static ClientReqClearHostMattData getInstance() {
        if(mUser == null) {
            mUser = new ClientReqClearHostMattData();
        }
        return mUser;
    }

    @Override
    public short getMsgId() {
        return MSG_ID;
    }

    /* parameters */
    private String userName;

    @Override
    public byte[] convertObjectToBytes() {
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte)0x00);

        /* user name */
        int userNameLength = MSG_USER_NAME_LEN >= userName.getBytes().length ? userName.getBytes().length : MSG_USER_NAME_LEN;
        // The comparison above clips the length: a 100-byte name copies 64 bytes, and a 10-byte
        // name copies 10 and leaves 54 zero bytes. userName must be set first.
        System.arraycopy(userName.getBytes(), 0, mBytesBuf, 0, userNameLength);

        TLog.v("ClientReqClearHostMattData > convertObjectToBytes", "userName = " + userName);

        return mBytesBuf;
    }

    @Override
    public BaseData convertBytesToObject(byte[] src, int bufType, int startPos) {
        // Reads exactly 64 bytes from startPos, so src must reach at least startPos + 64.
        userName = BinaryUtil.ConvertBytesToString(src, startPos, MSG_USER_NAME_LEN);

        TLog.v("ClientReqClearHostMattData > convertBytesToObject", "userName = " + userName);

        return this;
    }

    /* getter and setter */
    public String getUserName() {
        return userName;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }

}
