/*
 * Builds the 8-byte request for one day's sleep data and decodes the reply into a SleepData. The
 * constructors pick the flag from the date: 0x11 when DateUtil.isToday reports the date as today,
 * otherwise 0. convertObjectToBytes packs the date, then the flag. convertBytesToObject reads the
 * reply's leading date and hands the rest of the buffer to a new SleepData.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/**
 * 功能描述：下载历史睡眠数据
 * 
 */
public class GetHistoryData extends BaseData {

    // 命令
    public static final int CMD_TYPE = 0x9527000E;
    /** 数据长度 */
    public static final int DATA_LEN = 0x8;

    // 数据内容
    public int date;
    public int flag;
    /**
     * Set only by convertBytesToObject or setSleepData, and null until one of them runs.
     */
    SleepData sleepData;

    public GetHistoryData() {
        
    }
    
    public GetHistoryData(int dat) {
        date = dat;
        if (DateUtil.isToday(date)) {
            flag = 0x11;
        } 
        else {
            flag = 0x0;
        }
    }
    
    /**
     * dataLen is not used; this constructor sets date and flag exactly as the one-argument form
     * does.
     */
    public GetHistoryData(int dataLen, int dat) {
        date = dat;
        if (DateUtil.isToday(date)) {
            flag = 0x11;
        } 
        else {
            flag = 0x0;
        }
    }

    /*
     *  功能；获取历史睡眠数据；
     *  发送；
     *  字节顺序；
     *  field    下载日期     下载标志；
     *  bytes    0x0~0x3        0x4~0x7;
     *  */  
    
    @Override
    public byte[] convertObjectToBytes() {
        // The buffer is built once and cached in the inherited mBytesBuf, so later changes to date
        // or flag do not alter the bytes returned.
        if (mBytesBuf == null) {
            mBytesBuf = new byte[DATA_LEN];
            memset(mBytesBuf, (byte) 0x0);

            // (0,3) 历史数据文件日期
            BinaryUtil.copyIntToBuf(mBytesBuf, 0x0, date);
            // (4,7) 应用下载文件标志位
            BinaryUtil.copyIntToBuf(mBytesBuf, 0x4, flag);
        }
        TLog.v("GetHistoryData > convertObjectToBytes", "date = " + date + ", flag = " + flag);
        return mBytesBuf;
    }

    @Override
    public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
        // 数据文件日期date
        int dat = BinaryUtil.ConvertBytesToInt(buf, offset);
        TLog.v("GetHistoryData > convertBytesToObject", "数据文件日期 date = " + dat);
        // The reply's first 4 bytes are the date; the SleepData parse starts at offset + 4 and
        // receives the same len.
        sleepData = new SleepData();
        sleepData.setDat(dat);
        sleepData.convertBytesToObject(buf, len, offset+4);
        return this;
    }

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public SleepData getSleepData() {
		return sleepData;
	}

	public void setSleepData(SleepData sleepData) {
		this.sleepData = sleepData;
	}

   
}
