/*
 * Decodes message 0x103, a server push carrying full family records, into one shared instance from
 * getInstance. A parse reads a two-byte family count followed by fixed-size records and rebuilds
 * the families list each time. getFamilies returns that same live list, so anyone holding it sees
 * it cleared and refilled by the next parse. toString dumps the result for logging.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HostResonClientFamilyInfo
 * @Description: 【服务器--主动推送--通知客户端：**】
 * 服务器推送某个家庭信息索引（应用于家庭信息查询或服务器主动通知家庭信息修改时）
 */
public class HostResonClientFamilyInfo extends BaseData {

    public static final short MSG_ID = 0x103; //259

    //成员变量
    private short familyCount;   // 家庭个数
    /**
     * Owned by the instance and reused across parses rather than replaced.
     */
    private List<Family> families = new ArrayList<>();
    //    0：成功，负值：失败(失败原因下载文档)；
    private int errorFlag = 0xFFFF;  //最大16进制数，占两个字节，无符号

    private static HostResonClientFamilyInfo instance = null;

    public static HostResonClientFamilyInfo getInstance() {
        if (instance == null) {
            instance = new HostResonClientFamilyInfo();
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

        HostResonClientFamilyInfo hfiTemp = this;
        //获取ErrorFlag
        errorFlag = BinaryUtil.ConvertBytesToShort(buf, offset + 1);
        //返回家庭的个数,为short数据，两个字节
        familyCount = BinaryUtil.ConvertBytesToShort(buf, offset);
        // Records start two bytes in, after the count. A record is 37+64+4+4+4+200+37+4+37 = 391
        // bytes. The loop stops after familyCount records or once a whole record no longer fits
        // before the end of buf: with a count of 3 but room for 2, only 2 are kept.
        int cusorIndex = offset + 2;

        families.clear();//每次从本地服务器返回先清空，再装载进来
        //保存从服务器返回过来的家庭信息
        for (short i = 0; i < familyCount && cusorIndex + 391 <= buf.length; i++) {
            Family family = new Family();
            family.familyId = BinaryUtil.ConvertBytesToString(buf, cusorIndex, 37);
            cusorIndex += 37;
            family.familyName = BinaryUtil.ConvertBytesToString(buf, cusorIndex, 64);
            cusorIndex += 64;
            family.provinceId = BinaryUtil.ConvertBytesToInt(buf, cusorIndex);
            cusorIndex += 4;
            family.cityId = BinaryUtil.ConvertBytesToInt(buf, cusorIndex);
            cusorIndex += 4;
            family.nationalId = BinaryUtil.ConvertBytesToInt(buf, cusorIndex);
            cusorIndex += 4;
            family.detailAddress = BinaryUtil.ConvertBytesToString(buf, cusorIndex, 200);
            cusorIndex += 200;
            family.serverCenterId = BinaryUtil.ConvertBytesToString(buf, cusorIndex, 37);
            cusorIndex += 37;
            family.familyVersion = BinaryUtil.ConvertBytesToInt(buf, cusorIndex);
            cusorIndex += 4;
            family.creatorId = BinaryUtil.ConvertBytesToString(buf, cusorIndex, 37);
            cusorIndex += 37;

            families.add(family);
        }
        return hfiTemp;
    }


    public int getErrorFlag() {
        return errorFlag;
    }

    public void setErrorFlag(int errorFlag) {
        this.errorFlag = errorFlag;
    }

    public List<Family> getFamilies() {
        return families;
    }

    /**
     * Returns the count from the header, which can be larger than getFamilies().size() when the
     * records were cut short.
     */
    public short getFamilyCount() {
        return familyCount;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("**************服务器返回家庭详细信息**************");
        sb.append("家庭个数:").append(familyCount).append("\r\n");
        // Walks the parsed list rather than familyCount, so a truncated message prints only the
        // records actually read. creatorId is not printed.
        for (int i = 0; i < families.size(); i++) {
            Family family = families.get(i);
            sb.append("第" + (i + 1) + "个家庭的信息如下:"+"\r\n");
            sb.append("   ").append("家庭ID:").append(family.familyId).append("\r\n");
            sb.append("   ").append("家庭名称:").append(family.familyName).append("\r\n");
            sb.append("   ").append("家庭所在省:").append(family.provinceId).append("\r\n");
            sb.append("   ").append("家庭所在市:").append(family.cityId).append("\r\n");
            sb.append("   ").append("家庭所在县:").append(family.nationalId).append("\r\n");
            sb.append("   ").append("家庭详细地址:").append(family.detailAddress).append("\r\n");
            sb.append("   ").append("服务中心ID:").append(family.serverCenterId).append("\r\n");
            sb.append("   ").append("家庭版本号:").append(family.familyVersion).append("\r\n");
        }
        return sb.toString();
    }

    /**
     * Plain holder for one decoded record. The strings come from the fixed widths read above, and
     * the ids and version are four-byte ints.
     */
    public static class Family {
        public String familyId;
        public String familyName;
        public int provinceId;
        public int cityId;
        public int nationalId;
        public String detailAddress;
        public String serverCenterId;
        public int familyVersion;
        public String creatorId;
    }
}
