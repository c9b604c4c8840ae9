/*
 * Builds the 68-byte body of request 0x0038: the user name cut to 64 bytes, then the device type
 * as a 4-byte int at offset 64. Each call makes a new buffer, logs the result and advances the
 * class-wide counter.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/**
 * 发送蓝牙搜索请求(客户端->服务器)<br/>
 * 协议号:0x0038(56)
 */
public class ClientResSearchBuleTooth extends BaseData {
    public static final short MSG_ID = (short)0x0038;//协议号
    public static short waterId = -1;//流水号
    public static int mErrorFlag = 0x00FFFF;//校验码
    /*
    * 变量长度
    * */
    private final short MSG_USERNAME_LEN = 64;
    private final short MSG_DEVICETYPE_LEN = 4;
    private final short MSG_BODY_LEN = MSG_USERNAME_LEN + MSG_DEVICETYPE_LEN;

    private String userName;//用户名
    private int deviceType;

    @Override
    public byte[] convertObjectToBytes() {
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte)0);

        byte[] t = userName.getBytes();
        // Copies the smaller of 64 and the name's byte length. A 12-byte name fills bytes 0-11,
        // leaving 12-63 as zeros before the device type.
        int len = MSG_USERNAME_LEN;
        if(t.length <= len){
            len = t.length;
        }
        System.arraycopy(t, 0, mBytesBuf, 0, len);

        //设备类型
        BinaryUtil.copyIntToBuf(mBytesBuf,MSG_USERNAME_LEN,deviceType);

        // Passes TLog the device type in its tag, plus the buffer from offset 0 for the copied
        // name length.
        TLog.v("ClientResSearchBuleToothdeviceType:"+deviceType,mBytesBuf, 0, len);

        // The counter starts at -1, so the first search request is numbered 0.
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

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
