/*
 * Builds the 64-byte body of request 0x0033 from the user name alone. The name's bytes are cut at
 * 64, and zeros are left after a shorter name. Each call makes a new buffer and advances the
 * class-wide counter.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

/**
 * 发送加载规则条件请求(客户端->服务器)<br/>
 * 协议号:0x0033(51)
 */
public class ClientResLoaRuleCondition extends BaseData {
    public static final short MSG_ID = (short)0x0033;//协议号
    public static short waterId = -1;//流水号
    public static int mErrorFlag = 0x00FFFF;//校验码
    /*
    * 变量长度
    * */
    private final short MSG_BODY_LEN = 64;

    private String userName;//用户名


    @Override
    public byte[] convertObjectToBytes() {
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte)0);

        byte[] t = userName.getBytes();
        // Copies the smaller of 64 and the name's byte length: a 10-byte name fills bytes 0-9,
        // while a 70-byte name keeps only its first 64 bytes.
        int len = MSG_BODY_LEN;
        if(t.length <= len){
            len = t.length;
        }
        System.arraycopy(t, 0, mBytesBuf, 0, len);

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
