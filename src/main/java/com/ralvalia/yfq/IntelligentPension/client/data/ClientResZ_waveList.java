/*
 * Builds the 64-byte body of request 0x000E from the user name alone. Each call makes a new buffer
 * and advances the class-wide counter that getmWaterId reports.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

/**
 * 客户端请求加载Z_Wave设备列表(客户端->服务器)<br/>
 * 协议号:0x000E(14)
 */
public class ClientResZ_waveList extends BaseData {
    public static final short MSG_ID = (short)0x000E;//协议号
    public static short waterId = -1;//流水号
    public static int mErrorFlag = 0x00FFFF;//校验码
    /*
    * 变量长度
    * */
    private final short MSG_USERNAME_LEN = 64;
    private final short MSG_BODY_LEN = MSG_USERNAME_LEN;

    private String userName;//用户名

    @Override
    public byte[] convertObjectToBytes() {
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte)0);

        byte[] t = userName.getBytes();
        // Copies at most 64 bytes: a 20-byte name fills bytes 0-19 with zeros after it, while a
        // 100-byte name keeps only its first 64 bytes.
        int len = MSG_USERNAME_LEN;
        if(t.length <= len){
            len = t.length;
        }
        System.arraycopy(t, 0, mBytesBuf, 0, len);

        // The counter is shared by every instance and starts at -1, so the first request is
        // numbered 0.
        waterId ++;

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


    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
