/*
 * Parses a historical sleep-data message (ID 0x013A): a 64-byte user name, a 2-byte record count,
 * then records of 36 bytes each, every one a 20-byte date string and four 4-byte ints for awake,
 * shallow, middle and deep. Only the first record is read into the fields; the count is kept so
 * callers can see how many were sent. With no constructor of its own, it takes its ID from the
 * getMsgId override, because BaseData's stored field stays 0.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/**海思康利历史数据的消息体*/
public class ReceiveHaiSiKangLiHistoricalData extends BaseData {
    /**消息体的消息ID*/
    public static final short MSG_ID = 0x013A;
    /**用户名集合长度*/
    private static final short MSG_USER_NAME_LEN = 64;
    /**数量集合长度*/
    private static final short MSG_USER_NUM_LEN = 2;
    /**日期集合长度*/
    private static final short MSG_USER_DATA_LEN = 20;
    /**清醒集合长度*/
    private static final short MSG_USER_AWAKE_LEN = 4;
    /**浅睡集合长度*/
    private static final short MSG_USER_SHALLOW_LEN = 4;
    /**中睡集合长度*/
    private static final short MSG_USER_MIDDLE_LEN = 4;
    /**深睡集合长度*/
    private static final short MSG_USER_DEEP_LEN = 4;
    /**用户名*/
    private  String  userName;
    /**份数*/
    private  short   numberOfCopies;
    /**日期*/
    private  String data;
    /**清醒*/
    private int   awake;
    /**浅睡*/
    private int   shallow;
    /**中睡*/
    private int   middle;
    /**深睡*/
    private int   deep;

    @Override
    public short getMsgId() {
        return MSG_ID;
    }

    @Override
    public BaseData convertBytesToObject(byte[] bytes, int length, int startIndex) {
        ReceiveHaiSiKangLiHistoricalData lBaseData = this;
        if (bytes == null || startIndex < 0 || startIndex > bytes.length-1 || length < 0 || startIndex+length > bytes.length)
        {
            lBaseData = null;
        }
        else
        {
            this.userName = BinaryUtil.ConvertBytesToString(bytes, startIndex, MSG_USER_NAME_LEN);
            // The name and count are stored before the count is checked, so they change even when
            // null is returned below.
            this.numberOfCopies = BinaryUtil.ConvertBytesToShort(bytes, startIndex + MSG_USER_NAME_LEN);
            TLog.v("海思康利",bytes,startIndex,length);
            TLog.e("海思康利历史用户名========>",userName);
            TLog.e("海思康利历史份数========>",numberOfCopies+"");
            // 66 is the header (64-byte name plus 2-byte count) and 36 is one record (20+4+4+4+4);
            // e.g. a count of 2 needs a length of at least 66+72 = 138. A count of zero is also
            // rejected.
            if(numberOfCopies*36 > (length - 66)){
                lBaseData = null;
            }else if(numberOfCopies == 0){
                lBaseData = null;
            }else {
            // Offsets from startIndex: date 66..85, awake 86, shallow 90, middle 94, deep 98..101,
            // which ends the first 36-byte record.
            this.data = BinaryUtil.ConvertBytesToString(bytes, startIndex + MSG_USER_NAME_LEN +MSG_USER_NUM_LEN, MSG_USER_DATA_LEN);
            this.awake = BinaryUtil.ConvertBytesToInt(bytes, startIndex + MSG_USER_NAME_LEN +MSG_USER_NUM_LEN+MSG_USER_DATA_LEN);
            // Each offset adds the length of the field before it; the sums name the SHALLOW,
            // MIDDLE and DEEP lengths, but all are 4, so they come to awake+4, shallow+4 and
            // middle+4.
            this.shallow = BinaryUtil.ConvertBytesToInt(bytes, startIndex + MSG_USER_NAME_LEN +MSG_USER_NUM_LEN+MSG_USER_DATA_LEN+MSG_USER_SHALLOW_LEN);
            this.middle = BinaryUtil.ConvertBytesToInt(bytes, startIndex + MSG_USER_NAME_LEN +MSG_USER_NUM_LEN+MSG_USER_DATA_LEN+MSG_USER_SHALLOW_LEN+MSG_USER_MIDDLE_LEN);
            this.deep = BinaryUtil.ConvertBytesToInt(bytes, startIndex + MSG_USER_NAME_LEN +MSG_USER_NUM_LEN+MSG_USER_DATA_LEN+MSG_USER_SHALLOW_LEN+MSG_USER_MIDDLE_LEN+MSG_USER_DEEP_LEN);
            TLog.e("海思康利历史日期========>",data);
            TLog.e("海思康利历史清醒========>",awake+"");
            TLog.e("海思康利历史浅睡========>",shallow+"");
            TLog.e("海思康利历史中睡========>",middle+"");
            TLog.e("海思康利历史深睡========>",deep+"");
            }
        }
        return lBaseData;
    }
    public  short getNumberOfCopies(){
        return numberOfCopies;
    }

    public void setNumberOfCopies(short numberOfCopies){
        this.numberOfCopies = numberOfCopies;
    }

    public String getData(){
        return data;
    }
    public void setData(String data){
        this.data = data;
    }
    public int getAwake(){
        return awake;
    }
    public void setAwake(int awake){
        this.awake = awake;
    }
    public int getShallow(){
        return shallow;
    }
    public void setShallow(int shallow){
        this.shallow = shallow;
    }
    public int getMiddle(){
        return middle;
    }
    public void setMiddle(int middle){
        this.middle = middle;
    }
    public int getDeep(){
        return deep;
    }
    public void setDeep(int deep){
        this.deep = deep;
    }
}
