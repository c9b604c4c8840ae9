/*
 * Carries message 0x004d, whose body is a single 64-byte user name. convertObjectToBytes copies
 * the name's default-charset bytes into a zeroed buffer, clipped to 64. convertBytesToObject reads
 * 64 bytes at a start offset back into the name. getInstance returns one shared instance.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.bt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ClientReqGetMattInfo extends BaseData{
    public static final short MSG_ID = 0x004d;
    private static final short MSG_USER_NAME_LEN = 64;
    private static final short MSG_BODY_LEN = MSG_USER_NAME_LEN;

    private static ClientReqGetMattInfo mUser = null;

    public ClientReqGetMattInfo() {
    }

    public static ClientReqGetMattInfo getInstance() {
        if(mUser == null) {
            mUser = new ClientReqGetMattInfo();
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
        // With the clipped length, a 10-byte name fills bytes 0 to 9 and leaves 54 zero bytes, and
        // a name over 64 bytes loses its tail. userName must be set first.
        System.arraycopy(userName.getBytes(), 0, mBytesBuf, 0, userNameLength);

        TLog.v("ClientReqGetMattInfo > convertObjectToBytes", "userName = " + userName);

        return mBytesBuf;
    }

    @Override
    public BaseData convertBytesToObject(byte[] src, int bufType, int startPos) {
        // src must reach at least startPos + 64.
        userName = BinaryUtil.ConvertBytesToString(src, startPos, MSG_USER_NAME_LEN);

        TLog.v("ClientReqGetMattInfo > convertBytesToObject", "userName = " + userName);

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
