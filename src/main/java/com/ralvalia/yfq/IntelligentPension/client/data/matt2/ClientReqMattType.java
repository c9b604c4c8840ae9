/*
 * Serialises a request, message id 294, whose body is only a user name in a fixed 64-byte field;
 * decoding is not supported and returns null. One lazily created instance is shared, so callers
 * set the name on it and then call convertObjectToBytes.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt2;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

public class ClientReqMattType extends BaseData {
    public static final int MSG_ID = 294;

    private static final int MSG_USER_NAME_LEN = 64;

    // 用户名
    private String userName;

    private static ClientReqMattType instance;
    private ClientReqMattType() {}
    public static ClientReqMattType getInstance() {
        if (instance == null) {
            instance = new ClientReqMattType();
        }
        return instance;
    }

    @Override
    public short getMsgId() {
        return MSG_ID;
    }

    @Override
    public byte[] convertObjectToBytes() {
        mBytesBuf = new byte[MSG_USER_NAME_LEN];
        memset(mBytesBuf, (byte)0);

        // With no name set the result is null. Otherwise the name's default-charset bytes are
        // copied and cut at 64, so a 5-byte name fills bytes 0-4 and leaves bytes 5-63 zero.
        if (userName == null) {
            return null;
        } else {
            byte[] tmpbuf = userName.getBytes();
            System.arraycopy(tmpbuf, 0, mBytesBuf, 0, (tmpbuf.length < MSG_USER_NAME_LEN ? tmpbuf.length : MSG_USER_NAME_LEN));
        }

        return mBytesBuf;
    }

    @Override
    public BaseData convertBytesToObject(byte[] msgBuffer, int buffLen, int offset) {
        return null;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
