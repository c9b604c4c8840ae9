/*
 * Builds the 64-byte body of request 0x0026: the user name's bytes from offset 0, with zeros after
 * them. The body is built only once per instance.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;

/**
 * 发送加载户型请求(客户端->服务器)<br/>
 * 协议号:0x26(38)
 */
public class ClientResLoadHouse extends BaseData {
    public static final short MSG_ID = (short)0x0026;//协议号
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
        // Later calls return the same array without rebuilding or advancing waterId, so a name set
        // after the first call never reaches the bytes.
        if(mBytesBuf == null){
            mBytesBuf = new byte[MSG_BODY_LEN];
            memset(mBytesBuf, (byte)0);
            //用户名
            byte[] t = userName.getBytes();
            System.arraycopy(t,0,mBytesBuf,0, t.length);

            // The counter advances only on the first build, so one instance uses one number.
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
