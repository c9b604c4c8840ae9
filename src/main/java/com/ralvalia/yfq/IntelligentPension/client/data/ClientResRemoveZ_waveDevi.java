/*
 * Builds the 76-byte body of request 0x0024: the user name in a 64-byte slot, followed by three
 * 4-byte ints for the node id, device index id and device type. Each call makes a fresh buffer and
 * advances the static counter, here named mWaterId, that getmWaterId returns.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

/**
 * 发送删除Z_Wave设备请求(客户端->服务器)<br/>
 * 协议号:0x0024(36)
 */
public class ClientResRemoveZ_waveDevi extends BaseData {
    public static final short MSG_ID = (short)0x0024;//协议号
    public static short mWaterId = -1;//流水号
    public static int mErrorFlag = 0x00FFFF;//校验码
    /*
    * 变量长度
    * */
    private final short MSG_NUSERNAME_LEN = 64;
    private final short MSG_NODEID_LEN = 4;
    private final short MSG_INDEXID_LEN = 4;
    private final short MSG_DEVICENAME_LEN =4;
    /**
     * The body is 64 + 3*4 = 76 bytes. The three ints share the node-id width, so they sit at
     * offsets 64, 68 and 72.
     */
    private final short MSG_BODY_LEN = MSG_NUSERNAME_LEN + 3 * MSG_NODEID_LEN;

    private int nodeId;
    private int deviceIndexId;
    private int deviceType;
    private String userName;//用户名


    @Override
    public byte[] convertObjectToBytes() {
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte)0);
        //用户名
        byte[] t = userName.getBytes();
        System.arraycopy(t,0,mBytesBuf,0, t.length);
        //nodeId
        BinaryUtil.copyIntToBuf(mBytesBuf, MSG_NUSERNAME_LEN,nodeId);
        //deviceIndexId
        BinaryUtil.copyIntToBuf(mBytesBuf, MSG_NUSERNAME_LEN + MSG_NODEID_LEN, deviceIndexId);
        //deviceType
        BinaryUtil.copyIntToBuf(mBytesBuf, MSG_NUSERNAME_LEN + 2*MSG_NODEID_LEN, deviceType);


        // The counter starts at -1, so the first request is numbered 0. As a short it wraps after
        // 32767.
        mWaterId ++;
        return mBytesBuf;
    }

    @Override
    public short getMsgId() {
        return MSG_ID;
    }

    @Override
    public short getmWaterId() {
        return mWaterId;
    }

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getDeviceIndexId() {
        return deviceIndexId;
    }

    public void setDeviceIndexId(int deviceIndexId) {
        this.deviceIndexId = deviceIndexId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
