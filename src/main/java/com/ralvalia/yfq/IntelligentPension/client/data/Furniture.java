/*
 * Parses the gateway's device-list reply into one Furniture record per component and keeps the
 * results in static lists that the rest of the client reads through the static getters and
 * getFurniture. Each call to convertBytesToObject clears and refills the four lists. Every record
 * goes into the full list, then into the initiative or passive list according to isInitiative. The
 * passive list is then copied into a second list that may gain a synthetic mattress entry. State
 * changes made through setValue, setStatus and setType pass through setWorkState, which makes no
 * change while the stored TxStatus is non-zero and otherwise maps raw values onto FurnitureStates
 * constants; save merges an incoming record into a list by device id.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import android.util.Log;

import com.ralvalia.yfq.IntelligentPension.client.data.matt2.MattressHelper;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 家具（设备组件）数据及设备列表消息的解析
 */
public class Furniture extends BaseData {

    public static final short MSG_ID = 0x0F;
    /**
     * Bit 31 set in a device type marks a passive device; when the type is non-zero, isInitiative
     * tests only this bit.
     */
    public static final int FURNITURE_TYPE_MASK = 0x80000000;
    public static final int FURNITURE_TYPE_INVALID = 0;
    public static final int NODE_ID_INVALID = 0;

    // 主动式家具
    public static final int FURNITURE_TYPE_ALARM = 0x0001;     // 报警器
    /**
     * Initiative types count up from 1, so the socket is 2 and type minus one indexes
     * initiativeFurnituresName.
     */
    public static final int FURNITURE_TYPE_SOCKET = FURNITURE_TYPE_ALARM + 1;       // 智能插座

    //枚举类型
    public static final int GENERIC_TYPE_INITIATIVE = 0x0000000;        //主动式
    public static final int GENERIC_TYPE_PASSIVE = 0x0000001;           //被动式

    // 被动式家具
    public static final int FURNITURE_TYPE_DOORLOCK = 0x80000001;    // 门磁
    /**
     * Each following passive type adds 1 to the door sensor's 0x80000001, giving 0x80000002 to
     * 0x80000007; with bit 31 masked off and one subtracted they index passiveFurnituresName from
     * 1 to 6.
     */
    public static final int FURNITURE_TYPE_INDUCTOR = FURNITURE_TYPE_DOORLOCK + 1; // 弧形感应器
    public static final int FURNITURE_TYPE_INDUCTER = FURNITURE_TYPE_DOORLOCK + 2; // 圆形感应器
    public static final int FURNITURE_TYPE_CALLHELPER = FURNITURE_TYPE_DOORLOCK + 3; // 呼救器
    public static final int FURNITURE_TYPE_ROBOAT = FURNITURE_TYPE_DOORLOCK + 4;    // 机器人传感器
    public static final int FURNITURE_TYPE_SENSOR = FURNITURE_TYPE_DOORLOCK + 5;    // 普通传感器
    public static final int FURNITURE_TYPE_THREE_SENSOR = FURNITURE_TYPE_DOORLOCK + 6;   //三合一传感器
    /**
     * Only bit 30 is set here, not bit 31, so isInitiative returns 0 for this type.
     */
    public static final int FURNITURE_TYPE_MATTRESS = 0x40000001;						 //智能床垫

    //组件类型
    public static final int CO_TYPE_UNNO                   = (-1);
    public static final int CO_TYPE_BINARY_SWITCH          = 0x0;
    public static final int CO_TYPE_RESERVED_1             = 0x1;
    public static final int CO_TYPE_ZWBASIC                = 0x2;
    /**
     * getTypeName chooses a three-in-one sensor's name from these component values.
     */
    public static final int CO_TYPE_BINARY_SENSOR          = 0x3;	//红外传感
    public static final int CO_TYPE_SMART_SWITCH           = 0x4;	//智能插座
    public static final int CO_TYPE_TEMPERATURE_SENSOR     = 0x5;  //温度传感
    public static final int CO_TYPE_LUMINANCE_LUX_SENSOR   = 0x6;  //照度传感
    public static final int CO_TYPE_LUMINANCE_PERCENTAGE_SENSOR        = 0x7;  //百分比传感

    public static final short MSG_STATE_MESSAG_ID = 0x1F;

    public static final int NODE_ID_GATEWAY = 0x0001;


    public static final String KEY_COUNT                                    = "Count";
    public static final String KEY_NODEID = "nodeID";
    public static final String KEY_BASIC_TYPE = "tyBASIC";
    public static final String KEY_GENERIC_TYPE                 = "tyGENERIC";
    public static final String KEY_SPECIFIC_TYPE                = "tySPECIFIC";
    public static final String KEY_STATUS                       = "Status";
    public static final String KEY_VALUE                                    = "Value";
    public static final String KEY_NAME = "Name";
    public static final String KEY_INDEXID = "Index";
    public static final String KEY_TXSTATUS_TYPE = "TXstatus";  //状态变化是否有效  0为有效

    private final String TAG = "Furniture";

    private String hostId;

    /**
     * During parsing these fields are overwritten record by record, so after convertBytesToObject
     * the parser object holds the last record read.
     */
    private int deviceId; //设备Id
    private int deviceType; //设备类型
    private String deviceName;//设备名称
    private int domainId;//设备所在的区域id
    private int compantId;//组件id
    private int orderId;//组件在设备中的序号
    private int compantType;//组件类型
    private int compantState;//组件状态
    /**
     * Count read from the 2-byte header; being a signed short, a header of 0x8000 or more is
     * negative and the parse loop then runs zero times.
     */
    private short compantNum;    //组件数目

    private int mBasicType;
    private int mCount;
    private int mStatus;      //设备状态

    private byte           mGenericType;
    private int            mSpecificType;

    /**
     * Non-zero makes setWorkState drop every state change; save copies this field only after
     * setStatus has already run.
     */
    private int            mTxStatus;	//发送报文状态（0表示成功）

    private int mValue;
//     初始化家具列表
    public static List<Furniture> mInitiativeFurnitures = new ArrayList<Furniture>();
    public static List<Furniture> mPassiveFurnitures = new ArrayList<Furniture>();
    /**
     * Copy of the passive list plus, when a mattress type is set in MattressHelper, one synthetic
     * mattress entry.
     */
    public static List<Furniture> mPassiveFurnituresObtainmattrsess = new ArrayList<Furniture>();
    public static long preTime = 0;
    public static long curTime = 0;
    public static boolean isInFlag = false;
    // 家具类名
    public static final String[] initiativeFurnituresName = {"报警器", "智能插座"};
    /**
     * Index i holds the name for type number i+1 within its group, in the same order as the type
     * constants.
     */
    public static final String[] passiveFurnituresName = {"门磁", "弧形感应器", "圆形感应器", "呼救器", "机器人传感器", "传感器", "三合一传感器","智能床垫"};
    // 全部设备列表
    public static List<Furniture> mDeviceListMap = new ArrayList<Furniture>();
    public static int deviceOn = 0;

    public Furniture() {
        super(MSG_ID);
    }

    public Furniture(int id, int type, String name, int domainId, int compantId, int orderId,
                     int compantType, int compantState) {
        super(MSG_ID);
        this.deviceId = id;
        this.deviceType = type;
        this.deviceName = name;
        this.domainId = domainId;
        this.compantId = compantId;
        this.orderId = orderId;
        this.compantType = compantType;
        this.compantState = compantState;
    }

    /**
     * Reads a 2-byte count at pos followed by fixed 92-byte records (id, type, 64-byte name, then
     * domain, component id, order, component type and state as 4-byte ints) and returns this
     * parser, or null when the bounds check fails.
     */
    @Override
    public BaseData convertBytesToObject(byte[] content, int len, int pos) {
        // Rejects a null buffer, a start outside it, a len that runs past the end, or fewer than 2
        // bytes left for the count; len is not read after this check.
        if (content == null || pos < 0 || pos > (content.length - 1) || len < 0
                || (pos + len) > (content.length) || (content.length - pos) < 2) {
            return null;
        }

        // 处理回复的设备列表消息

        mInitiativeFurnitures.clear();
        // The lists are cleared before reading, so after a reply they hold only that reply's
        // records, and list references returned earlier by the getters see the new contents.
        mPassiveFurnitures.clear();
        mPassiveFurnituresObtainmattrsess.clear();
        mDeviceListMap.clear();
        int offpackage = pos;//数据起始偏移
        // 4 + 4 + 64 + 4 * 5 = 92 bytes per record.
        int patchstep = 92;//单个设备记录的长度

        compantNum = BinaryUtil.ConvertBytesToShort(content, pos);
        pos += 2;
        for (int i = 0; i < compantNum; i++) {
            // Stops early instead of reading past the buffer, so a count larger than the payload
            // yields fewer records; the check uses the array end, not pos + len.
            if(content.length-pos<patchstep){//超出数据范围则跳出循环
                break;
            }
            deviceId = BinaryUtil.ConvertBytesToInt(content, pos);
            pos =pos+4;
            deviceType = BinaryUtil.ConvertBytesToInt(content, pos);
            pos =pos+4;
            deviceName = BinaryUtil.ConvertBytesToString(content, pos,64);
            pos =pos+64;
            domainId = BinaryUtil.ConvertBytesToInt(content, pos);
            pos =pos+4;
            compantId = BinaryUtil.ConvertBytesToInt(content, pos);
            pos =pos+4;
            orderId = BinaryUtil.ConvertBytesToInt(content, pos);
            pos =pos+4;
            compantType = BinaryUtil.ConvertBytesToInt(content, pos);
            pos =pos+4;
            compantState = BinaryUtil.ConvertBytesToInt(content, pos);
            pos =pos+4;

            TLog.v("Furniture主机回复设备列表", "...................................");
            TLog.v("Furniture设备结点号", "deviceId =" + deviceId);
            TLog.v("Furniture设备类型", "deviceType =" + deviceType);
            TLog.v("Furniture设备名称", "deviceName =" + deviceName);
            TLog.v("Furniture设备所在的区域id", "domainId =" + domainId);
            TLog.v("Furniture组件id", "compantId =" + compantId);
            TLog.v("Furniture组件 在 设备中的序号", "orderId =" + orderId);
            TLog.v("Furniture组件类型", "compantType =" + compantType);
            TLog.e("Furniture组件状态 ", "compantState =" + compantState);
            // Recomputes pos from the record index; record i starts at offpackage + 2 + 92 * i, so
            // with offpackage 0 pos is 94 after the first record, the same as the running offset.
            pos = offpackage+2+patchstep*(i+1);
            Furniture furniture = new Furniture(deviceId, deviceType, deviceName, domainId, compantId, orderId,
                    compantType, compantState);
            mDeviceListMap.add(furniture);
            // isInitiative reads this parser's deviceType, just overwritten with the record's
            // type: 0 (bit 31 clear) puts the record in the initiative list, 1 in the passive
            // list, and -1 leaves it only in mDeviceListMap.
            if (isInitiative() == GENERIC_TYPE_INITIATIVE) {

                mInitiativeFurnitures.add(furniture);
            } else if (isInitiative() == GENERIC_TYPE_PASSIVE) {
                TLog.v("Furniture家具名字","触发式家具名字"+furniture.deviceName);
                // A three-in-one sensor comes as one record per component; only the binary-sensor
                // component (type 3) is listed as passive, the others stay only in mDeviceListMap.
                if(deviceType == FURNITURE_TYPE_THREE_SENSOR){
                    if(compantType==CO_TYPE_BINARY_SENSOR)
                        mPassiveFurnitures.add(furniture);
                }else {
                    mPassiveFurnitures.add(furniture);
                }
            }
        }
        mPassiveFurnituresObtainmattrsess.addAll(mPassiveFurnitures);
        // The mattress entry's component id is set to FURNITURE_TYPE_MATTRESS, so
        // getFurniture(FURNITURE_TYPE_MATTRESS) finds it in the last list it searches.
        if (MattressHelper.mattBTType!=0){
            Furniture furniture1=new Furniture(0,Furniture.FURNITURE_TYPE_MATTRESS,"智能床垫",0,FURNITURE_TYPE_MATTRESS,0,0,0);
            mPassiveFurnituresObtainmattrsess.add(furniture1);
            TLog.v("Furniture触发家具集合大小",mPassiveFurnitures.size()+"--");
            TLog.v("Furniture包含床垫的触发家具集合大小","---"+mPassiveFurnituresObtainmattrsess.size());
        }


        return this;
    }

    /**
     * Stores the type, then replays the stored status for five passive types and the stored value
     * for the two initiative types; other types only store the type, and the replay has no effect
     * while TxStatus is non-zero.
     */
    public void setType(int type) {
        this.deviceType = type;
        switch (this.deviceType) {
            case FURNITURE_TYPE_DOORLOCK:
            case FURNITURE_TYPE_INDUCTOR:
            case FURNITURE_TYPE_INDUCTER:
            case FURNITURE_TYPE_CALLHELPER:
            case FURNITURE_TYPE_ROBOAT: {
                setWorkState(this.deviceType, getStatus());  //Status是状态信息
                break;
            }

            case FURNITURE_TYPE_ALARM:
            case FURNITURE_TYPE_SOCKET: {
                setWorkState(this.deviceType, getValue());
                break;
            }
        }
    }

    public int getType() {
        return this.deviceType;
    }

    /**
     * Returns a display name for deviceType or null for an unlisted type; a three-in-one sensor is
     * named by compantType instead, e.g. component type 6 returns "光感" and an unlisted component
     * type returns null.
     */
    public String getTypeName() {
        String strTypeName = null;
        switch (this.deviceType) {
            case FURNITURE_TYPE_DOORLOCK:
                strTypeName = "门磁";
                break;
            case FURNITURE_TYPE_INDUCTOR:
                strTypeName = "弧形感应器";
                break;
            case FURNITURE_TYPE_INDUCTER:
                strTypeName = "圆形感应器";
                break;
            case FURNITURE_TYPE_CALLHELPER:
                strTypeName = "呼救器";
                break;
            case FURNITURE_TYPE_ROBOAT:
                strTypeName = "机器人传感器";
                break;
            case FURNITURE_TYPE_SENSOR:
                strTypeName = "传感器";
                break;
            case FURNITURE_TYPE_THREE_SENSOR:
                switch (compantType) {
                    case CO_TYPE_BINARY_SWITCH:
                        strTypeName = "报警器";
                        break;
                    case CO_TYPE_BINARY_SENSOR:
                        strTypeName = "红外线人体感应器";
                        break;
                    case CO_TYPE_ZWBASIC:
                    case CO_TYPE_RESERVED_1:
                        strTypeName = "普通感应器";
                        break;
                    case CO_TYPE_LUMINANCE_PERCENTAGE_SENSOR:
                        strTypeName ="PERCENTAGE_SENSOR";
                        break;
                    case CO_TYPE_LUMINANCE_LUX_SENSOR:
                        strTypeName = "光感";
                        break;
                    case CO_TYPE_TEMPERATURE_SENSOR:
                        strTypeName ="温感";
                        break;
                    case CO_TYPE_SMART_SWITCH:
                        strTypeName ="智能插座";
                        break;
                }
                break;
            case FURNITURE_TYPE_ALARM:
                strTypeName = "报警器";
                break;
            case FURNITURE_TYPE_SOCKET:
                strTypeName = "智能插座";
                break;
            case FURNITURE_TYPE_MATTRESS:
                strTypeName = "智能床垫";
                break;
        }
        return strTypeName;
    }

    /**
     * compantState follows the value only when TxStatus is 0, while mValue is stored in every
     * case; setWorkState does not read mValue, so the order of the two steps does not change the
     * result.
     */
    public void setValue(int value) {
        setWorkState(this.deviceType, value);
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    // 按家具类型更新组件状态，发送报文失败时不更新
    private boolean setWorkState(int furnitureType, int valueOrStatus) {
        boolean bResult = false;
        TLog.e("Furniture.setWorkState", "更新终端工作状态，类型是" + furnitureType + ", valueOrStatus=" + valueOrStatus);

        int TxStatus =getTxStatus();
        // A non-zero TxStatus leaves compantState untouched and returns false.
        if (0 != TxStatus) {   //发送报文失败，本次状态变化无效
            TLog.v("Furniture.setWorkState", "TxStatus=" + getTxStatus() + ", 说明本次状态变化无效");
        } else {
            this.setCompantState(valueOrStatus);
            switch (furnitureType) {
                case FURNITURE_TYPE_DOORLOCK: {
                    bResult = true;
                    // Raw 0 maps to the ON constant and any other value to OFF, e.g. door sensor
                    // value 5 gives STATE_DOORLOCK_OFF (1).
                    this.setCompantState(valueOrStatus == 0 ? FurnitureStates.STATE_DOORLOCK_ON : FurnitureStates.STATE_DOORLOCK_OFF);
                    break;
                }
                case FURNITURE_TYPE_INDUCTOR: {
                    bResult = true;
                    this.setCompantState(valueOrStatus == 0 ? FurnitureStates.STATE_INDUCTOR_ON : FurnitureStates.STATE_INDUCTOR_OFF);
                    break;
                }
                case FURNITURE_TYPE_INDUCTER: {
                    bResult = true;
                    TLog.e("FURNITURE_TYPE_INDUCTER", "**********valueOrStatus = " + valueOrStatus);
                    this.setCompantState(valueOrStatus == 0 ? FurnitureStates.STATE_INDUCTER_ON : FurnitureStates.STATE_INDUCTER_OFF);
                    break;
                }
                case FURNITURE_TYPE_CALLHELPER: {
                    bResult = true;
                    TLog.v("Furniture:setWorkState", "FURNITURE_TYPE_CALLHELP valueOrStatus = " + valueOrStatus);
                    // The call helper maps the other way: raw 0 gives STATUS_CALLHELPER_OFF (1)
                    // and any non-zero value gives ON (0).
                    this.setCompantState(valueOrStatus == 0 ? FurnitureStates.STATUS_CALLHELPER_OFF : FurnitureStates.STATUS_CALLHELPER_ON);
                    break;
                }
                case FURNITURE_TYPE_ALARM: {
                    bResult = true;
                    this.setCompantState(valueOrStatus == 0 ? FurnitureStates.STATE_ALARM_ON : FurnitureStates.STATE_ALARM_OFF);
                    break;
                }
                case FURNITURE_TYPE_SOCKET: {
                    bResult = true;
                    this.setCompantState(valueOrStatus == 0 ? FurnitureStates.STATE_SOCKET_ON : FurnitureStates.STATE_SOCKET_OFF);
                    break;
                }
                // Sensor, robot, three-in-one and mattress types land here and keep the raw value
                // stored above.
                default:
                    break;
            }
        }
        return bResult;
    }

    /**
     * The raw status overwrites whatever setWorkState stored, so compantState always ends equal to
     * status, even with a non-zero TxStatus; furnitureType only affects the setWorkState call.
     */
    public void setStatus(int furnitureType, int status) {
        setWorkState(furnitureType, status);
        this.compantState = status;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public int getDomainId() {
        return domainId;
    }

    public void setDomainId(int domainId) {
        this.domainId = domainId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getCompantId() {
        return compantId;
    }

    public void setCompantId(int compantId) {
        this.compantId = compantId;
    }

    public int getCompantState() {
        return compantState;
    }

    public void setCompantState(int compantState) {
        this.compantState = compantState;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getCompantType() {
        return compantType;
    }

    public void setCompantType(int compantType) {
        this.compantType = compantType;
    }

    public void setCompantNum(short num) {
        this.compantNum = num;
    }

    public short getCompantNum() {
        return this.compantNum;
    }

    public int getStatus() {
        return mStatus;
    }

    public void setCount(int nCount) {
        this.mCount = nCount;
    }

    public int getCount() {
        return this.mCount;
    }

    public void setBasicType(int mBasicType) {
        this.mBasicType = mBasicType;
    }

    public int getBasicType() {
        return mBasicType;
    }

    public byte getmGenericType() {
        return mGenericType;
    }

    public void setmGenericType(byte mGenericType) {
        this.mGenericType = mGenericType;
    }

    public void setSpecificType(int specificType) {
        this.mSpecificType = specificType;
    }

    public int getSpecificType() {
        return mSpecificType;
    }

    public void setTxStatus(int TxStatus) {
        this.mTxStatus = TxStatus;
    }

    public int getTxStatus() {
        return this.mTxStatus;
    }

    /**
     * Clears bit 31 and subtracts one to index the array chosen by isInitiative, e.g. socket
     * 0x0002 gives index 1 and call helper 0x80000004 gives index 3; an out-of-range index or an
     * isInitiative result of -1 returns null.
     */
    public String getFurnitureTypeName() {
        String strTypeName=null;
        int nIndex = -1;
        if (isInitiative() == GENERIC_TYPE_INITIATIVE) {
            nIndex = (deviceType & 0x7FFFFFFF) - 1;
            if ((nIndex >= 0) && (nIndex <= initiativeFurnituresName.length - 1)) {
                strTypeName = initiativeFurnituresName[nIndex];
            }
        } else if (isInitiative() == GENERIC_TYPE_PASSIVE) {
            nIndex = (deviceType & 0x7FFFFFFF) - 1;
            if ((nIndex >= 0) && (nIndex <= passiveFurnituresName.length - 1)) {
                strTypeName = passiveFurnituresName[nIndex];
            }
        }
        return strTypeName;
    }

    /**
     * 在主动式的家具终端属性中，有generic特征 主动式 0 触发式 1
     **/
    public byte isInitiative() {
        byte bRet = -1;
        if (deviceType == 0) {
            if (mGenericType == GENERIC_TYPE_INITIATIVE) {
                bRet = 1;
            } else if (mGenericType == GENERIC_TYPE_PASSIVE) {
                bRet = 0;
            }
        } else {
            if ((deviceType & FURNITURE_TYPE_MASK) != 0) {//最高位为1的是被动式家具
                bRet = 1;
            } else {
                bRet = 0;
            }
        }
        return bRet;
    }

    /**
     * 将数据放入 主动式列表
     */
    public static boolean addToInitiativeFurnitures(Furniture furniture) {
        return save(mInitiativeFurnitures, furniture);
    }

    public static boolean addToPassiveFurnitures(Furniture furniture) {
        return save(mPassiveFurnitures, furniture);
    }

    /**
     * Matches by deviceId only, updating the first entry with that id in place or else appending;
     * returns false only for a null list or record, so records that share a deviceId but differ in
     * compantId overwrite a single entry.
     */
    public static boolean save(List<Furniture> list, Furniture furniture) {
        boolean flag = false;
        if (list == null) {
            TLog.v("furtuniture furnitures>>", "furnitures == null");
            return flag;
        }

        if (furniture == null) {
            TLog.v("furtuniture furniture>>", "furniture == null");
            return flag;
        }

        boolean isNewData = true;
        for (Furniture f : list) {
            if (f.getDeviceId() == furniture.getDeviceId()) {
                isNewData = false;
                TLog.v("furtuniture save>>",
                        "保存一条数据 ");
                f.setDeviceName(furniture.getDeviceName());
                f.setDeviceType(furniture.getDeviceType());
                f.setCompantNum(furniture.getCompantNum());
                f.setCompantId(furniture.getCompantId());
                f.setOrderId(furniture.getOrderId());
                f.setCompantType(furniture.getCompantType());
                f.setCompantState(furniture.getCompantState());
                f.setBasicType(furniture.getBasicType());
                f.setCount(furniture.getCount());
                f.setmGenericType(furniture.getmGenericType());
                f.setSpecificType(furniture.getSpecificType());

                // setStatus runs with the entry's old TxStatus, because setTxStatus follows it,
                // and receives the basic type as the furniture type; setValue then runs with the
                // new TxStatus, so when that is 0 the final compantState comes from the value,
                // otherwise it stays the incoming status.
                f.setStatus(furniture.getBasicType(), furniture.getStatus());
                f.setTxStatus(furniture.getTxStatus());
                f.setValue(furniture.getValue());
                break;
            }
        }
        if (isNewData) {
            list.add(furniture);
        }

        return true;
    }

    public static List<Furniture> getInitiativeFurnitures() {
        return mInitiativeFurnitures;
    }

    public static List<Furniture> getPassiveFurnitures() {
        return mPassiveFurnitures;
    }

    public static List<Furniture> getpassiveFurnituresObtainMattress() {
        Log.d("mattress", "床垫类型为"+MattressHelper.mattBTType);
        return mPassiveFurnituresObtainmattrsess;
    }

    /**
     * Looks up by component id, not device id, in the initiative list, then the passive list, then
     * the mattress-including list, returning the first match or null; the third list repeats the
     * passive entries, so only the added mattress entry can be new there.
     */
    public static Furniture getFurniture(int compantId) {
        List<Furniture> list = getInitiativeFurnitures();
        if (list != null) {
            for (Furniture furniture : list) {
                TLog.v("furniture getFurniture -1..> ", "" + list.size());
                if (furniture.getCompantId() == compantId) {
                    TLog.v("furniture getFurniture ",
                            "找到了 getInitiativeFurnitures" + compantId);
                    return furniture;
                }
            }
        }

        list = getPassiveFurnitures();
        if (list != null) {
            for (Furniture furniture : list) {
                TLog.v("furniture getFurniture -2..> ", "" + list.size());
                if (furniture.getCompantId() == compantId) {
                    TLog.v("furniture getFurniture ",
                            "找到了 getPassiveFurnitures" + ", compantId = "
                                    + compantId);
                    return furniture;
                }
            }
        }
//        包含智能床垫的被动式家具列表
        list = getpassiveFurnituresObtainMattress();
        if (list != null) {
            for (Furniture furniture : list) {
                TLog.v("furniture getFurniture -2..> ", "" + list.size());
                if (furniture.getCompantId() == compantId) {
                    TLog.v("furniture getFurniture ",
                            "找到了 getPassiveFurnitures" + ", compantId = "
                                    + compantId);
                    return furniture;
                }
            }
        }

        return null;
    }

}
