/*
 * Builds the body of request 0x0119: a user ID, a family count and the family ID of each given
 * family, each ID in a 37-byte slot. Set the user ID, count and family list before calling
 * convertObjectToBytes. Every call makes a new buffer and advances the class-wide counter that
 * getmWaterId returns.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

import java.util.List;

/**
 * 发送主机列表下载请求(客户端->服务器)<br/>
 * 协议号:0x0119(281)
 */
public class ClientResHostList extends BaseData {
    public static final short MSG_ID = (short)0x0119;//协议号
    public static short waterId = -1;//流水号
    public static int mErrorFlag = 0x00FFFF;//校验码

    /*
    * 变量长度
    * */
    private int MSG_BODY_LEN;

    private String userId;//用户ID
    private short faimlyCount;
    private List<HostResonClientFamilyInfo.Family> families;

    @Override
    public byte[] convertObjectToBytes() {
        // The body is a 39-byte head (the user ID plus a 2-byte count at offset 37) and 37 bytes
        // per family, so 1 family gives 76 bytes.
        MSG_BODY_LEN = (int)faimlyCount * 37 + 39;
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte)0);
        //用户ID
        byte[] t = userId.getBytes();
        System.arraycopy(t,0,mBytesBuf,0, t.length);
        //当前共几个家庭
        BinaryUtil.copyShortToBuf(mBytesBuf, 37, faimlyCount);
        int cursorIndex = 39;
        // Families are read up to faimlyCount, so the list must be at least that long. Each ID
        // starts at offset 39 + 37*i.
        for(short i = 0; i < faimlyCount; i ++){
            t = families.get(i).familyId.getBytes();
            System.arraycopy(t, 0, mBytesBuf, cursorIndex, t.length);
            cursorIndex += 37;
        }
        //每条请求消息的流水号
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


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setFaimlyCount(short faimlyCount) {
        this.faimlyCount = faimlyCount;
    }

    public void setFamilies(List<HostResonClientFamilyInfo.Family> families) {
        this.families = families;
    }
}
