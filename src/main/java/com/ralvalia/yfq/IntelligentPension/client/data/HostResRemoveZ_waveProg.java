/*
 * Parses server-pushed message 0x25 about a device's progress step; there is no encoding side.
 * convertBytesToObject fills the fields from fixed positions past the first 64 bytes. Node id,
 * device index and device type are four-byte ints at 64, 68 and 72, followed by a short at 76.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

/**
 * 此消息为服务端向客户端主动推送，所以不需要 request 数据
 */
public class HostResRemoveZ_waveProg extends BaseData {
    private final String TAG = "HostResRemoveZ_waveProg";
    public static final short MSG_ID = 0x25;          // 消息Id
    public static short mWaterId = 0;    // 消息流水号

    private int nodeId;
    private int deviceIndexId;  //device index
    private int deviceType;
    private byte progressId;

    private String userName;
    public static short mErrorFlag = -1;  // 0：成功，负值：失败(失败原因下载文档)；

    @Override
    public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
        boolean bFlag1 = (buf != null) && (offset >= 0) && (offset <= buf.length - 1);
        boolean bFlag2 = bFlag1 && (len >= 0) && (offset + len <= buf.length);
        if (!(bFlag1 && bFlag2)) {
            return null;
        }

        // Returns this same object, so each parse replaces the values from the previous one.
        HostResRemoveZ_waveProg inforTemp = this;

        //获取编码
        nodeId = BinaryUtil.ConvertBytesToInt(buf, offset + 64);
        deviceIndexId = BinaryUtil.ConvertBytesToInt(buf, offset + 68);
        deviceType = BinaryUtil.ConvertBytesToInt(buf, offset + 72);
        // Only the low eight bits of the short survive the byte cast, so 0x0103 becomes 3.
        progressId = (byte) BinaryUtil.ConvertBytesToShort(buf, offset + 76);

        return inforTemp;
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

    public byte getProgressId() {
        return progressId;
    }

    public void setProgressId(byte progressId) {
        this.progressId = progressId;
    }
}
