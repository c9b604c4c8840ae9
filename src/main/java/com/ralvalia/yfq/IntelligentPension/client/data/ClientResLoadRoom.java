/*
 * Builds the 65-byte body of request 0x000A: the user name in bytes 0-63 and the one-byte house id
 * at byte 64. The body is built on the first call only and cached in the inherited buffer, so set
 * both fields before that call.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/**
 * 发送加载房间请求(客户端->服务器)<br/>
 * 协议号:0x000A(10)
 */
public class ClientResLoadRoom extends BaseData {
    public static final short MSG_ID = (short)0x000A;//协议号
    public static short waterId = -1;//流水号
    public static int mErrorFlag = 0x00FFFF;//校验码
    /*
    * 变量长度
    * */
    private final short MSG_HOSTUSERNAME_LEN = 64;
    private final short MSG_HOUSEID_LEN = 1;
    private final short MSG_BODY_LEN = MSG_HOSTUSERNAME_LEN + MSG_HOUSEID_LEN;

    private byte houseId;//户型id
    private String userName;//用户名

    @Override
    public byte[] convertObjectToBytes() {
        // Repeat calls return the cached array and leave waterId alone, so calling setHouseId
        // afterwards has no effect on the bytes.
        if(mBytesBuf == null){
            mBytesBuf = new byte[MSG_BODY_LEN];
            memset(mBytesBuf, (byte)0);
            //用户名
            byte[] t = userName.getBytes();
            System.arraycopy(t,0,mBytesBuf,0, t.length);
            //户型号
            TLog.v("ClientResLoadRoom","发送请求加载房间的户型："+houseId);
            // Wraps the single byte in an array so it can be copied to offset 64, right after the
            // 64-byte name slot.
            byte[] b = new byte[]{houseId};
            System.arraycopy(b,0,mBytesBuf, MSG_HOSTUSERNAME_LEN, b.length);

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

    public byte getHouseId() {
        return houseId;
    }

    public void setHouseId(byte houseId) {
        this.houseId = houseId;
    }
}
