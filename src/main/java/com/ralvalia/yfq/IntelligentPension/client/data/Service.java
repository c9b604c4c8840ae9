/*
 * Models one service entry: a group byte, a combined service ID, an active byte, an equipment ID,
 * a display name and an icon resource. It serializes the equipment ID, group and service ID into a
 * 13-byte message body under message ID 10. A static list acts as a shared registry: entries are
 * added with addServiceIntoList, looked up by ID, filtered by group and active byte, and switched
 * on or off through addToUser and removeFromUser. The static tables hold group names, per-group
 * item names and per-group icon resources, indexed by group first and item second.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

import java.util.ArrayList;
import java.util.List;

public class Service extends BaseData {

    private static final String TAG = Service.class.getSimpleName();

    public static final byte GROUP_ID_INVALID = -1;
    public static final int SERVICE_ID_INVALID = -1;

    public static final short MSG_ID = 10;
    private static final short MSG_EQUIPMENTID_LEN = 10;
    private static final byte MSG_MGROUPID_LEN = 1;
    private static final short MSG_MSERVICEID_LEN = 2;
    /**
     * 10 + 1 + 2 = 13 bytes: the equipment ID fills offsets 0 to 9, the group ID offset 10, and
     * the service ID offsets 11 and 12.
     */
    private static final short MSG_BODY_LEN =
            MSG_EQUIPMENTID_LEN+MSG_MGROUPID_LEN + MSG_MSERVICEID_LEN;

    private byte mGroupId;
    /**
     * The two-argument constructor builds this with the group byte in the top 8 bits, over the low
     * 24 bits of the given ID.
     */
    private int mServiceId;
    /**
     * addToUser sets this to 1 and removeFromUser sets it to 0; getServices(groupId, isActive)
     * compares against this exact byte.
     */
    private byte mIsActive;
    private String mEquipmentID;
    /**
     * Three switch states kept only on the object; convertObjectToBytes does not write them.
     */
    private boolean onOrOff0,onOrOff1,onOrOff2;
    private String mName;
   private int mIconId;

    public Service(byte groupId,int serviceId) {
        super(MSG_ID);
        mGroupId = groupId;
        // Only the low 24 bits of serviceId are kept, because the top byte is reserved for the
        // group.
        serviceId = serviceId & 0x00ffffff;
        groupId = (byte)(0x000000ff & groupId);
        // For groupId 2 and serviceId 0x123456 the result is 0x02123456. For groupId -1 the
        // sign-extended value still leaves 0xff in the top byte after the shift and mask.
        mServiceId = (((int)groupId)<<24) & 0xff000000 | serviceId;
        mIsActive = 0;
        mName = null;
        mIconId = 0;
    }

    /**
     * Both IDs start at their invalid markers, so getGroupName returns null for such an entry
     * until setGroupId is called.
     */
    public Service() {
        super(MSG_ID);
        mGroupId = GROUP_ID_INVALID;
        mServiceId = SERVICE_ID_INVALID;
        mIsActive = 0;
        mName = null;
        mIconId = 0;
    }

    public String getmEquipmentID() {
        return mEquipmentID;
    }

    public void setmEquipmentID(String mEquipmentID) {
        this.mEquipmentID = mEquipmentID;
    }

    public byte getGroupId() {
        return mGroupId;
    }

    public void setGroupId(byte groupId) {
        this.mGroupId = groupId;
    }

    public int getServiceId() {
        return mServiceId;
    }

    public String getName() {
        return mName;
    }

    public void setName(String serviceName) {
        this.mName = serviceName;
    }

    public void setIconId(int iconId) {
        this.mIconId = iconId;
    }

    public int getIconId() {
        return mIconId;
    }

    public byte isActive() {
        return mIsActive;
    }

    public void setActive(byte isActive) {
        this.mIsActive = isActive;
    }

    @Override
    public byte[] convertObjectToBytes() {
        byte[] arr;
        // A new zeroed buffer is made on each call and kept in mBytesBuf, so the returned array
        // holds only this call's data.
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte) 0);
        // mEquipmentID must be set before this call and must encode, in the platform default
        // charset, to at most 10 bytes; a shorter ID leaves the rest of the field zero.
        arr = mEquipmentID.getBytes();
        System.arraycopy(arr, 0, mBytesBuf, 0, arr.length);
        arr = new byte[]{mGroupId};
        System.arraycopy(arr, 0, mBytesBuf, 0+MSG_EQUIPMENTID_LEN, MSG_MGROUPID_LEN);
        // The group byte is written at offset 10, then the service ID's low two bytes fill its
        // 2-byte field at offset 11.
        BinaryUtil.copyShortToBuf(mBytesBuf, 0+MSG_EQUIPMENTID_LEN+MSG_MGROUPID_LEN, (short) mServiceId);
        return mBytesBuf;
    }


    /* static members */
    private static List<Service> mServices = new ArrayList<Service>();

    /**
     * Appends to the shared static list with no duplicate check, so the lookups below act only on
     * the first matching entry; the assert checks for null only when Java assertions are enabled.
     */
    public static boolean addServiceIntoList(Service service) {
        assert service != null;

        return mServices.add(service);
    }

    /**
     * Returns the shared list itself rather than a copy, so changes made by callers affect every
     * later lookup.
     */
    public static List<Service> getServices() {
        return mServices;
    }

    /**
     * Builds a new list on each call, in registry order; an empty result means no entry has both
     * that group and that active byte.
     */
    public static List<Service> getServices(byte groupId, byte isActive) {
        List<Service> services = new ArrayList<Service>();

        for (Service s : mServices) {
            if (s.getGroupId() == groupId && s.isActive() == isActive) {
                services.add(s);
            }
        }

        return services;
    }

    /**
     * A linear scan that compares only the combined 32-bit ID, whose top byte already carries the
     * group; returns the first match or null.
     */
    public static Service getService(int serviceId) {
        for (Service s : mServices) {
            if (s.getServiceId() == serviceId) {
                return s;
            }
        }

        return null;
    }

    /**
     * Delegates using the entry's own group and ID, so it activates the registered entry holding
     * those values, which may be a different object from the one passed in.
     */
    public static boolean addToUser(Service service) {
        assert service != null;

        return addToUser(service.getGroupId(), service.getServiceId());
    }

    /**
     * Sets the active byte to 1 on the first entry matching both group and combined ID and returns
     * true; returns false and changes nothing when no entry matches.
     */
    public static boolean addToUser(byte groupId, int serviceId) {
        boolean result = false;
        for (Service s : mServices) {
            if (s.getGroupId() == groupId && s.getServiceId() == serviceId) {
                s.setActive((byte) 1);
                result = true;
                break;
            }
        }

        return result;
    }

    public static boolean removeFromUser(Service service) {
        assert service != null;

        return removeFromUser(service.getGroupId(), service.getServiceId());
    }

    /**
     * Mirror of addToUser: sets the active byte to 0 on the first match.
     */
    public static boolean removeFromUser(byte groupId, int serviceId) {
        boolean result = false;
        for (Service s : mServices) {
            if (s.getGroupId() == groupId && s.getServiceId() == serviceId) {
                s.setActive((byte) 0);
                result = true;
                break;
            }
        }

        return result;
    }


    /**
     * Returns null for any group outside 0 to 3, including GROUP_ID_INVALID (-1).
     */
    public static String getGroupName(byte groupId) {
        // The bound is the array length, so each of the four groups 0 to 3 returns its name.
        if (groupId >= 0 && groupId < service_groups_name.length) {
            return service_groups_name[groupId];
        }

        return null;
    }



    /**
     * 定义数量有限的service
     */
    public static final String[] service_groups_name = new String[]{
            "生活辅助",
            "健康管理",
            "亲情关爱",
            "安全监控"
    };

    /**
     * Item names per group; the outer index follows service_groups_name, and each row is as long
     * as the matching row of services_icon (10, 5, 6 and 6).
     */
    public static final String[][] service_items_name = new String[][]{
            {
                    "室内轨迹",
                    "夜间指引",
                    "智能门锁",
                    "智能灯光",
                    "智能报警",
                    "智能电视",
                    "智能药箱",
                    "空气质量",
                    "能效管理",
                    "更多"
            },
            {
                    "健康指数",
                    "智能床垫",
                    "医生直通车",
                    "预约挂号",
                    "更多"
            },
            {
                    "打电话",
                    "发短信",
                    "联系人",
                    "媒体节目",
                    "娱乐教育",
                    "更多"
            },
            {
                    "PERS",
                    "视频监控",
                    "语音对讲",
                    "紧急呼叫",
                    "摔倒监控",
                    "更多"
            }
    };

    /**
     * Drawable resource IDs laid out like service_items_name, so [group][item] in both tables
     * refers to the same item; the last entry of group 1 reuses the last icon of group 0.
     */
    public static final int[][] services_icon = {
            {
                    R.drawable.p1,
                    R.drawable.p2,
                    R.drawable.p3,
                    R.drawable.p4,
                    R.drawable.p5,
                    R.drawable.p6,
                    R.drawable.p7,
                    R.drawable.p8,
                    R.drawable.p9,
                    R.drawable.p10
            },
            {
                    R.drawable.h1,
                    R.drawable.h2,
                    R.drawable.h3,
                    R.drawable.h4,
                    R.drawable.p10
            },
            {
                    R.drawable.c1,
                    R.drawable.c2,
                    R.drawable.c3,
                    R.drawable.c4,
                    R.drawable.c5,
                    R.drawable.c6,
            },
            {
                    R.drawable.s1,
                    R.drawable.s2,
                    R.drawable.s3,
                    R.drawable.s4,
                    R.drawable.s5,
                    R.drawable.s6
            }
    };

    public boolean isOnOrOff0() {
        return onOrOff0;
    }

    public void setOnOrOff0(boolean onOrOff) {
        this.onOrOff0 = onOrOff;
    }

    public boolean isOnOrOff1() {
        return onOrOff1;
    }

    public void setOnOrOff1(boolean onOrOff1) {
        this.onOrOff1 = onOrOff1;
    }

    public boolean isOnOrOff2() {
        return onOrOff2;
    }

    public void setOnOrOff2(boolean onOrOff2) {
        this.onOrOff2 = onOrOff2;
    }

}
