/*
 * Builds the body of request 0x0101: a user ID, a family count and that many family IDs, each ID
 * in a 37-byte slot. Callers set all three fields first. convertObjectToBytes then fills a new
 * buffer and advances the class-wide counter that getmWaterId returns.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

import java.util.List;

/**
 * 客户端向服务器下家庭端当前家庭信息(客户端->服务器)<br/>
 * 协议号:0x0101(257)
 */
public class ClientResDownFamliyInfo extends BaseData {
    public static final short MSG_ID = (short)0x0101;//协议号
    public static short waterId = -1;//流水号
    public static int mErrorFlag = 0x00FFFF;//校验码

    /*
    * 变量长度
    * */
    private int MSG_BODY_LEN;

    private String userId;//用户ID
    private short familyCount;//家庭数量
    private List<String> familyIdList;//家庭ID

    @Override
    public byte[] convertObjectToBytes() {
        // The body is a 39-byte head (a 37-byte user ID and a 2-byte count) plus 37 bytes per
        // family, so 2 families give 2*37+39 = 113 bytes.
        MSG_BODY_LEN = (int)familyCount* 37 + 39;
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte)0);
        //用户ID
        byte[] t = userId.getBytes();
        System.arraycopy(t, 0, mBytesBuf, 0, t.length);
        //当前共几个家庭
        BinaryUtil.copyShortToBuf(mBytesBuf, 37, familyCount);
        int cursorIndex = 39;
        // Only the first familyCount list entries are read, so the list needs at least that many
        // entries. The IDs land at offsets 39, 76, 113 and so on.
        for(int i = 0; i < familyCount; ++i){
            t = familyIdList.get(i).getBytes();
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

    public void setFamilyCount(short familyCount) {
        this.familyCount = familyCount;
    }

    public void setFamilyIdList(List<String> familyIdList) {
        this.familyIdList = familyIdList;
    }
}
