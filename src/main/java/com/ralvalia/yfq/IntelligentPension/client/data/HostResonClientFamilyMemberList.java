/*
 * Decodes message 0x120, the server's index of members grouped by family, into a shared instance
 * from getInstance. The body is a two-byte member count and a two-byte family count. Next comes
 * one 39-byte entry per family (37-byte id, two-byte member count), then one 41-byte entry per
 * member (37-byte id, four-byte version). Members are then split in order across the families and
 * stored in map, keyed by family id, for getMap and toString.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: HostResonClientFamilyMemberList
 * @Description:
 【服务器--主动推送--通知客户端所有成员的所有信息最新索引】
 * 服务器在请求所有成员信息索引时需要第一时间返回所有家庭个数，每个家庭包含成员调试以及每个家庭及成员相关信息版本号
 */
public class HostResonClientFamilyMemberList extends BaseData {

    public static final short MSG_ID = 0x120; //288

    //成员变量
    private short familyMemberCount;   // 成员个数
    private short familyCount;         // 家庭个数
    private List<MemberFamily> familyIdList = new ArrayList<MemberFamily>();
    private List<Member> memberList = new ArrayList<Member>();
    /**
     * Maps a family id to its slice of memberList. A family id that appears twice keeps only the
     * later slice.
     */
    private Map<String, List<Member>> map = new HashMap<String, List<Member>>();
    //    0：成功，负值：失败(失败原因下载文档)；
    private int errorFlag = 0xFFFF;  //最大16进制数，占两个字节，无符号

    private static HostResonClientFamilyMemberList instance = null;

    public static HostResonClientFamilyMemberList getInstance() {
        if (instance == null) {
            instance = new HostResonClientFamilyMemberList();
        }
        return instance;
    }

    @Override
    public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
        boolean bFlag1 = (buf != null) && (offset >= 0) && (offset <= buf.length - 1);
        boolean bFlag2 = bFlag1 && (len >= 0) && (offset + len <= buf.length);
        if (!(bFlag1 && bFlag2)) {
            return null;
        }

        HostResonClientFamilyMemberList hrcfml = this;

        //该消息不携带ErrorFlag，收到即视为成功
        errorFlag = 0;

        //返回成员的个数
        familyMemberCount = BinaryUtil.ConvertBytesToShort(buf, offset);
        // The family count follows at offset + 2. If fewer than two bytes remain there, it is
        // taken as zero, so no families or map entries are produced.
        int cusorIndex = offset + 2;

        //返回家庭的个数
        familyCount = cusorIndex + 2 <= buf.length ? BinaryUtil.ConvertBytesToShort(buf, cusorIndex) : 0;
        cusorIndex += 2;

        /* 首先拿到的是家庭数，家庭的累积成员数 */
        familyIdList.clear();
        memberList.clear();
        map.clear();
        // Stops at the header family count or when a full 39-byte entry no longer fits before the
        // end of buf.
        for (short i = 0; i < familyCount && cusorIndex + 39 <= buf.length; i++) {
            MemberFamily familySimpleInfo = new MemberFamily();
            familySimpleInfo.familyId = BinaryUtil.ConvertBytesToString(buf, cusorIndex, 37);
            cusorIndex += 37;
            familySimpleInfo.memberCount = BinaryUtil.ConvertBytesToShort(buf, cusorIndex);
            cusorIndex += 2;

            familyIdList.add(familySimpleInfo);
        }
        // familyCount now matches the family entries read. Member entries follow directly after
        // them; the next loop keeps those that fit whole in buf, and familyMemberCount becomes
        // that number.
        familyCount = (short) familyIdList.size();

        /* 接着就是依次对应家庭取出其成员的相关信息，先收集成家庭成员 */
        for (short i = 0; i < familyMemberCount && cusorIndex + 41 <= buf.length; i++) {
            Member member = new Member();
            member.memberId = BinaryUtil.ConvertBytesToString(buf, cusorIndex, 37);
            cusorIndex += 37;
            member.memberVersion = BinaryUtil.ConvertBytesToInt(buf, cusorIndex);
            cusorIndex += 4;

            memberList.add(member);
        }
        familyMemberCount = (short) memberList.size();

        /* 将家庭成员信息装到链表中 */
        short j = 0;
        // Members are given to families in order from one flat list: with counts 2 and 3, family
        // 0 gets members 0..1 and family 1 gets 2..4.
        for (short i = 0; i < familyIdList.size(); i++) {
            map.put(familyIdList.get(i).familyId, subMemberList(memberList, j, j + familyIdList.get(i).memberCount - 1));
            j = (short) (j + familyIdList.get(i).memberCount);
        }

        return hrcfml;
    }

    /**
     * @Description: 从集合中提取下标在 start 到 end（含）之间的成员，返回List<Member>集合
     */
    private List<Member> subMemberList(List<Member> hostList, int start, int end) {
        // Scans the whole list and keeps indices in the inclusive range. A family with memberCount
        // 0 gives end = start - 1 and an empty list. Indices past the end of the list are simply
        // absent, so a family can get fewer members than its count.
        List<Member> hosts = new ArrayList<Member>();
        for (int i = 0; i < hostList.size(); i++) {
            if (i >= start && i <= end) {
                hosts.add(hostList.get(i));
            }
        }
        return hosts;
    }

    public Map<String, List<Member>> getMap() {
        return map;
    }

    public int getErrorFlag() {
        return errorFlag;
    }

    public void setErrorFlag(int errorFlag) {
        this.errorFlag = errorFlag;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("********服务器返回指定家庭的成员列表********" + "\r\n");
        sb.append("家庭个数:").append(familyCount).append("\r\n");
        // Looks up each family by id in map. Every family parsed in this call has a key there,
        // since map is filled from the same list.
        for (short i = 0; i < familyCount; i++) {
            List<Member> hosts = map.get(familyIdList.get(i).familyId);
            sb.append("第" + (i + 1) + "个家庭所包含的成员数:" + hosts.size() + " 信息如下:" + "\r\n");
            for (Member host : hosts) {
                sb.append("    ").append("成员ID:").append(host.memberId)
                        .append("---成员版本号:").append(host.memberVersion).
                        append("\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * One entry from the family section: its id and how many members from the flat member list
     * belong to it.
     */
    public static class MemberFamily {
        public String familyId;
        public short memberCount;
    }

    public static class Member {
        public String memberId;
        public int memberVersion;
    }
}
