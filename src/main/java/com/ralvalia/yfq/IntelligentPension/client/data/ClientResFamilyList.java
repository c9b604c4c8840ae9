/*
 * Builds the 37-byte body of request 0x011D, which holds only the user ID's bytes from offset 0,
 * with zeros after them. Each convertObjectToBytes call makes a new buffer and advances the static
 * counter shared by every instance of this class.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

/**
 * 家庭列表请求(客户端->服务器)<br/>
 * 协议号:0x011D(285)
 */
public class ClientResFamilyList extends BaseData {
    public static final short MSG_ID = (short)0x011D;//协议号
    public static short waterId = -1;//流水号
    public static int mErrorFlag = 0x00FFFF;//校验码

    /*
    * 变量长度
    * */
    private final short MSG_USER_ID_LEN = 37;
    private int MSG_BODY_LEN = MSG_USER_ID_LEN;


    private String userId;//用户ID

    @Override
    public byte[] convertObjectToBytes() {
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte) 0);

        byte[] userName = userId.getBytes();
        System.arraycopy(userName, 0, mBytesBuf, 0, userName.length);
        // The counter starts at -1, so the first request is numbered 0. As a short it wraps to
        // -32768 after 32767.
        waterId++;
        return mBytesBuf;
    }

    @Override
    public short getMsgId() {
        return MSG_ID;
    }

    @Override
    public short getmWaterId() {
        return waterId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
