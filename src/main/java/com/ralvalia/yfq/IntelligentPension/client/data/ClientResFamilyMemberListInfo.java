/*
 * Builds the body of request 0x011F from two lists: families with their member counts, and member
 * IDs. The two counts come first. Then comes one 39-byte entry per family (a 37-byte ID and a
 * 2-byte member count), then one 37-byte slot per member ID. Counts and lists are set separately,
 * so each count must not exceed the size of its list.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

import java.util.List;

/**
 * 客户端向服务器下家庭端当前家庭及成员列表信息(客户端->服务器)<br/>
 * 协议号:0x011F(287)
 */
public class ClientResFamilyMemberListInfo extends BaseData {
    public static final short MSG_ID = (short)0x011F;//协议号
    public static short waterId = -1;//流水号
    public static int mErrorFlag = 0x00FFFF;//校验码

    /*
    * 变量长度
    * */
    private int MSG_BODY_LEN;

    private short memberCount;//成员列表数量
    private short familyCount;//家庭数量
    private List<HostResonClientFamilyMemberList.MemberFamily> familyIdList;//家庭信息
    private List<HostResonClientFamilyMemberList.Member> memberList;//成员列表

    @Override
    public byte[] convertObjectToBytes() {
        // For 2 families and 3 members the body is 2*39 + 4 + 3*37 = 193 bytes.
        MSG_BODY_LEN = (int)familyCount * 39 + 4 + (int)memberCount * 37;
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte)0);
        //成员列表数量
        BinaryUtil.copyShortToBuf(mBytesBuf,0,memberCount);
        //家庭数量
        BinaryUtil.copyShortToBuf(mBytesBuf,2,familyCount);
        byte[] t;
        int cursorIndex = 4;
        // Family entries start at offset 4 and step by 39, e.g. 4 and 43. The cursor moves 37 past
        // the ID, then 2 past the member count.
        for(short i = 0; i < familyCount; i ++){
            HostResonClientFamilyMemberList.MemberFamily memberFamily = familyIdList.get(i);
            t = memberFamily.familyId.getBytes();
            System.arraycopy(t, 0, mBytesBuf, cursorIndex, t.length);
            cursorIndex += 37;
            BinaryUtil.copyShortToBuf(mBytesBuf,cursorIndex,memberFamily.memberCount);
            cursorIndex += 2;
        }

        // Members follow straight after the last family, so in the example above they sit at
        // offsets 82, 119 and 156.
        for(short i = 0; i < memberCount; i ++){
            HostResonClientFamilyMemberList.Member member = memberList.get(i);
            t = member.memberId.getBytes();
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


    public void setFamilyCount(short familyCount) {
        this.familyCount = familyCount;
    }

    public void setMemberCount(short memberCount) {
        this.memberCount = memberCount;
    }

    public void setFamilyIdList(List<HostResonClientFamilyMemberList.MemberFamily> familyIdList) {
        this.familyIdList = familyIdList;
    }

    public void setMemberList(List<HostResonClientFamilyMemberList.Member> memberList) {
        this.memberList = memberList;
    }
}
