/*
 * Encodes and decodes a 40-byte user block: the name in a zero-padded 32-byte slot, sex as an int
 * at byte 32 and age as an int at byte 36.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/**
 * 功能描述：用户信息
 *
 */
public class MattUserInfo extends BaseData {
    /** 数据长度 */
    public static final int LEN = 0x28;

    // 数据内容
    public String userName;	//用户名称
    public int sex;			//用户性别
    public int age;			//用户年龄

    public MattUserInfo(){
    }

    @Override
    public byte[] convertObjectToBytes() {
        if (mBytesBuf == null) {
            mBytesBuf = new byte[LEN];
            memset(mBytesBuf, (byte) 0x0);

            // userName must be non-null here. A name longer than 32 bytes is cut to its first 32,
            // and a shorter one leaves the rest of the slot zero.
            byte[] temp = userName.getBytes();
			System.arraycopy(temp, 0, mBytesBuf, 0, temp.length < 32 ? temp.length : 32);
			BinaryUtil.copyIntToBuf(mBytesBuf, 32, sex);
			BinaryUtil.copyIntToBuf(mBytesBuf, 36, age);
        }
        return mBytesBuf;
    }

    @Override
    public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
    	// len is not used; 40 bytes are read starting at offset.
    	userName = BinaryUtil.ConvertBytesToString(buf, offset, 32);
        sex = BinaryUtil.ConvertBytesToInt(buf, offset+32);
        age = BinaryUtil.ConvertBytesToInt(buf, offset+36);
        TLog.v("SetAndMattInfo > UserInfo > convertBytesToObject",
				"userName = " + userName + ", sex = " + sex + ", age = " + age);
        return this;
    }
}
