/*
 * Decodes message 0x11c, a server push of member profile records, into one shared instance from
 * getInstance. A parse reads a two-byte member count, then up to that many fixed-size records
 * starting two bytes in. The records go into memberInfos, which getMemberInfos exposes as the live
 * list. toString prints all parsed members on one line for logging.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HostResonClientFamilyMemberInfo
 * @Description: 【服务器--主动推送--通知客户端：资本资料信息】
 * 返回指定某个家庭成员的资料（此消息用于提供byId的索引外加多次请求）
 */
public class HostResonClientFamilyMemberInfo extends BaseData {

    public static final short MSG_ID = 0x11c; //284

    //成员变量
    private short familyMemberCount;   // 成员个数
    private List<MemberInfo> memberInfos = new ArrayList<>();
    //    0：成功，负值：失败(失败原因下载文档)；
    private int errorFlag = 0xFFFF;  //最大16进制数，占两个字节，无符号

    private static HostResonClientFamilyMemberInfo instance = null;

    /**
     * Lazily creates the single shared instance; each parse through it overwrites the previous
     * result.
     */
    public static HostResonClientFamilyMemberInfo getInstance() {
        if (instance == null) {
            instance = new HostResonClientFamilyMemberInfo();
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

        HostResonClientFamilyMemberInfo hrcfmil = this;

        //获取ErrorFlag
        errorFlag = BinaryUtil.ConvertBytesToShort(buf, offset + 1);

        //返回成员的个数,为short数据，两个字节
        familyMemberCount = BinaryUtil.ConvertBytesToShort(buf, offset);
        // Cursor into buf. It moves forward by each field's width, so one full record advances it
        // by 198.
        int cusorIndex = offset + 2;

        //保存从服务器返回过来的家庭成员信息
        short parsedCount = 0;
        // A member record is 198 bytes: 37+1+64+64+11+1+16+4. memberInfos is cleared first, so
        // it holds only the entries from this parse.
        memberInfos.clear();
        // Stops at the header count or when fewer than 198 bytes remain before the end of buf. A
        // header count of 4 with room for 2 records gives two members.
        for (short i = 0; i < familyMemberCount && cusorIndex + 198 <= buf.length; i++) {
            MemberInfo familySimpleInfo = new MemberInfo();
            familySimpleInfo.memberId = BinaryUtil.ConvertBytesToString(buf, cusorIndex, 37);
            cusorIndex += 37;
            // Role and sex are single raw bytes kept as read, with no conversion.
            familySimpleInfo.memberActor = buf[cusorIndex];
            cusorIndex += 1;
            familySimpleInfo.memberAccount = BinaryUtil.ConvertBytesToString(buf, cusorIndex, 64);
            cusorIndex += 64;
            familySimpleInfo.memberRealName = BinaryUtil.ConvertBytesToString(buf, cusorIndex, 64);
            cusorIndex += 64;
            familySimpleInfo.memberBirthday = BinaryUtil.ConvertBytesToString(buf, cusorIndex, 11);
            cusorIndex += 11;
            familySimpleInfo.memberSex = buf[cusorIndex];
            cusorIndex += 1;
            familySimpleInfo.memberPhone = BinaryUtil.ConvertBytesToString(buf, cusorIndex, 16);
            cusorIndex += 16;
            familySimpleInfo.memberVersion = BinaryUtil.ConvertBytesToInt(buf, cusorIndex);
            cusorIndex += 4;

            memberInfos.add(familySimpleInfo);
            parsedCount++;
        }
        // familyMemberCount counts only this parse, matching the entries in the list.
        familyMemberCount = parsedCount;

        return hrcfmil;
    }


    public int getErrorFlag() {
        return errorFlag;
    }

    public void setErrorFlag(int errorFlag) {
        this.errorFlag = errorFlag;
    }

    /**
     * Live list: the next parse clears it before refilling it.
     */
    public List<MemberInfo> getMemberInfos() {
        return memberInfos;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("********向客户端推送指定家庭成员的资本资料" + "********" + "\r\n");
        sb.append("成员个数:").append(familyMemberCount).append("\r\n");
        // Indexing by familyMemberCount stays within the list because the parse set it to the list
        // size. Members follow each other with no line breaks between them.
        for (short i = 0; i < familyMemberCount; i++) {
            MemberInfo info = memberInfos.get(i);
            sb.append("  ").append("成员ID：").append(info.memberId);
            sb.append("  ").append("成员角色：").append(info.memberActor);
            sb.append("  ").append("成员账号名：").append(info.memberAccount);
            sb.append("  ").append("真实姓名：").append(info.memberRealName);
            sb.append("  ").append("生日：").append(info.memberBirthday);
            sb.append("  ").append("性别：").append(info.memberSex);
            sb.append("  ").append("电话号码：").append(info.memberPhone);
            sb.append("  ").append("资料版本号：").append(info.memberVersion);
        }
        return sb.toString();
    }

    /**
     * Holder for one decoded member. The id is 37 bytes, account and real name are 64 each,
     * birthday is 11, phone is 16, and the version is a four-byte int.
     */
    public static class MemberInfo {
        public String memberId;
        public byte memberActor;
        public String memberAccount;
        public String memberRealName;
        public String memberBirthday;
        public byte memberSex;
        public String memberPhone;
        public int memberVersion;
    }
}
