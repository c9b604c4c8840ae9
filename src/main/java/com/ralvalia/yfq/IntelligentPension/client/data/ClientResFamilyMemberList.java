/*
 * Builds the body of request 0x011B: a user ID, a family count, then the family ID from each
 * stored family record, one per 37-byte slot. Callers set the user ID, count and record list
 * before convertObjectToBytes. That method makes a fresh buffer each time and advances the
 * class-wide counter that getmWaterId reports.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFamilyList;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

import java.util.List;

/**
 * 发送成员列表下载请求(客户端->服务器)<br/>
 * 协议号:0x011B(283)
 */
public class ClientResFamilyMemberList extends BaseData {
    public static final short MSG_ID = (short)0x011B;//协议号
    public static short waterId = -1;//流水号
    public static int mErrorFlag = 0x00FFFF;//校验码

    /*
    * 变量长度
    * */
    private int MSG_BODY_LEN;

    private String userId;//用户ID
    private short familyCount;
    private List<DbForFamilyList.AllFamilyStruct> list;

    @Override
    public byte[] convertObjectToBytes() {
        // The user ID takes bytes 0-36, the count 37-38, and the IDs start at 39. With 3 families
        // the body is 3*37+39 = 150 bytes.
        MSG_BODY_LEN = (int)familyCount * 37 + 39;
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte)0);
        //用户ID
        byte[] t = userId.getBytes();
        System.arraycopy(t,0,mBytesBuf,0, t.length);
        //当前共几个家庭
        BinaryUtil.copyShortToBuf(mBytesBuf, 37, familyCount);
        int corsurIndex = 39;
        // The list is indexed up to familyCount, so having fewer records than the count throws
        // IndexOutOfBoundsException.
        for(short i = 0; i < familyCount; i ++){
            t = list.get(i).familyId.getBytes();
            System.arraycopy(t, 0, mBytesBuf, corsurIndex, t.length);
            corsurIndex += 37;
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

    public void setList(List<DbForFamilyList.AllFamilyStruct> list) {
        this.list = list;
    }

    public void setFamilyCount(short familyCount) {
        this.familyCount = familyCount;
    }
}
