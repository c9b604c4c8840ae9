/*
 * Builds the 64-byte body of request 0x0029, holding the user name's bytes from offset 0. The body
 * is built only once per instance.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

/**
 * 发送加载告警数目请求(客户端->服务器)<br/>
 * 协议号:0x0029(41)
 */
public class ClientResLoadWarnCount extends BaseData {
    public static final short MSG_ID = (short)0x0029;//协议号
    public static short waterId = -1;//流水号
    public static int mErrorFlag = 0x00FFFF;//校验码
    /*
    * 变量长度
    * */
    private final short MSG_HOSTUSERNAME_LEN = 64;
    private final short MSG_BODY_LEN = MSG_HOSTUSERNAME_LEN;

    private String userName;//用户名

    @Override
    public byte[] convertObjectToBytes() {
        // After the first call the cached array comes back as is and waterId stays put, so set the
        // user name before the first conversion.
        if(mBytesBuf == null){
            mBytesBuf = new byte[MSG_BODY_LEN];
            memset(mBytesBuf, (byte)0);
            //用户名
            byte[] t = userName.getBytes();
            System.arraycopy(t,0,mBytesBuf,0, t.length);

            // The counter is static, so its number is shared with every other instance of this
            // class.
            waterId ++;
        }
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
