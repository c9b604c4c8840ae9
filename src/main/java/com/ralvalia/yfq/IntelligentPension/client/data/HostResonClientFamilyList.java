/*
 * Decodes message 0x11e, the server's index of all families as id and version pairs, into a shared
 * instance from getInstance. Each parse clears and refills familySimpleInfos from records that
 * follow a two-byte count. It tags each record with the logged-in user's id and resets familyCount
 * to the number of records actually read.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFamilyList;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HostResonClientFamilyList
 * @Description:
 【服务器--主动推送--通知客户端所有家庭信息的最新索引】
 * 服务器在请求所有家庭信息索引时需要第一时间返回所有家庭个数以及相关信息版本号
 */
public class HostResonClientFamilyList extends BaseData {

    public static final short MSG_ID = 0x11e; //286

    //成员变量
    private short familyCount;   // 家庭个数
    private List<DbForFamilyList.AllFamilyStruct> familySimpleInfos = new ArrayList<DbForFamilyList.AllFamilyStruct>();
//    0：成功，负值：失败(失败原因下载文档)；
    private int errorFlag = 0xFFFF;  //最大16进制数，占两个字节，无符号

    private static HostResonClientFamilyList instance = null;

    public static HostResonClientFamilyList getInstance() {
        if (instance == null) {
            instance = new HostResonClientFamilyList();
        }
        return instance;
    }

    @Override
    public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
        boolean bFlag1 = (buf != null) && (offset >= 0) && (offset <= buf.length-1);
        boolean bFlag2 = bFlag1 && (len >= 0) && (offset+len <= buf.length);
        if (!(bFlag1 && bFlag2)) {
            return null;
        }

        HostResonClientFamilyList hrcfl = this;

        //获取ErrorFlag
        errorFlag = BinaryUtil.ConvertBytesToShort(buf, offset + 1);

        //返回家庭的个数,为short数据，两个字节
        familyCount = BinaryUtil.ConvertBytesToShort(buf, offset);
        // A record is a 37-byte family id plus a four-byte version. The loop stops early when a
        // full 41 bytes no longer remain in buf: a header count of 5 with room for 3 records
        // yields 3.
        int cusorIndex = offset + 2;

        familySimpleInfos.clear();//每次从本地服务器返回先清空，再装载进来

        //保存从服务器返回过来的家庭信息
        for(short i=0;i<familyCount && cusorIndex + 41 <= buf.length;i++){
            DbForFamilyList.AllFamilyStruct familySimpleInfo = new DbForFamilyList.AllFamilyStruct();
            familySimpleInfo.familyId=BinaryUtil.ConvertBytesToString(buf,cusorIndex,37);
            cusorIndex+=37;
            familySimpleInfo.familyVersion=BinaryUtil.ConvertBytesToInt(buf,cusorIndex);
            cusorIndex+=4;

            // The user id comes from UserSet at parse time, so the records belong to whoever is
            // logged in when the message arrives.
            familySimpleInfo.userId= UserSet.getInstance().getUserLogined().getUserId();

            familySimpleInfos.add(familySimpleInfo);
        }
        // Keeping familyCount equal to the list size lets toString index the list by familyCount
        // without running past its end.
        familyCount = (short) familySimpleInfos.size();

        return hrcfl;
    }


    public int getErrorFlag() {
        return errorFlag;
    }

    public void setErrorFlag(int errorFlag) {
        this.errorFlag = errorFlag;
    }
    /**
     * Returns the live list, which the next parse clears and refills.
     */
    public List<DbForFamilyList.AllFamilyStruct> getFamilySimpleInfos() {
        return familySimpleInfos;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("********服务器返回家庭列表********"+"\r\n");
        sb.append("家庭个数:").append(familyCount).append("\r\n");
        for(short i=0;i<familyCount;i++){
            sb.append("    ").append("家庭ID：").append(familySimpleInfos.get(i).familyId)
                    .append(" 家庭版本号:"+familySimpleInfos.get(i).familyVersion)
                    .append("\r\n");
        }
        return sb.toString();
    }
}
