/*
 * Builds the 64-byte body of request 0x0035 from the user name. Every call makes a new buffer and
 * advances the counter by one.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

/**
 * 发送加载规则动作请求(客户端->服务器)<br/>
 * 协议号:0x0035(53)
 */
public class ClientResLoadRuleAction extends BaseData {
    public static final short MSG_ID = (short)0x0035;//协议号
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
        // Takes the shorter of the name's byte length and 64: a 5-byte name copies 5 bytes and
        // leaves 59 zeros, while an 80-byte name is cut to 64 bytes.
        int len = (MSG_USERNAME_LEN > t.length)?t.length:MSG_USERNAME_LEN;
        System.arraycopy(t,0,mBytesBuf,0, len);

        // The counter is class-wide and starts at -1, so the first build is numbered 0.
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
