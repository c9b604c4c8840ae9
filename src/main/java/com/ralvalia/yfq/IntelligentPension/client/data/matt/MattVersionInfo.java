/*
 * Carries the 4-byte software version; decoding reads one int at the given offset into version.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/***********************************************************************
 * Purpose: 版本号信息
 ***********************************************************************/
public class MattVersionInfo extends BaseData {

    /** 数据长度 */
    public static final int LEN = 0x4;

    // 数据内容
    public int version; //软件版本号

    public MattVersionInfo(){
    	
    }


    @Override
    public byte[] convertObjectToBytes() {
        if (mBytesBuf == null) {
            mBytesBuf = new byte[LEN];
            memset(mBytesBuf, (byte) 0x0);
        }
        return mBytesBuf;
    }

    @Override
    public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
        // len is not checked, so the four bytes at offset must exist in buf.
        version = BinaryUtil.ConvertBytesToInt(buf, offset);
        TLog.v("SetAndGetInfo > VersionInfo > convertBytesToObject", "version = "+version);
        return this;
    }
}
