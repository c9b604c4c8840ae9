/*
 * Packs and unpacks a 64-byte block holding a device ID and a secret key, each in a fixed 32-byte
 * slot: the ID at bytes 0–31 and the key at 32–63. The encoding is built once into the inherited
 * mBytesBuf and reused on later calls.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/*************************************************
* 功能描述：设备ID与密钥信息
*
***************************************************/
public class MattDevInfo extends BaseData {
    /** 数据长度 */
    public static final int LEN = 0x40;

    // 数据内容
    public String devId;
    public String secretKey;


    public MattDevInfo(){
    	
    }
    

    @Override
    public byte[] convertObjectToBytes() {
        if (mBytesBuf == null) {
            mBytesBuf = new byte[LEN];
            memset(mBytesBuf, (byte) 0x0);

            if (devId != null && devId != "") {
                byte[] temp = devId.getBytes();
                // Copies at most 32 bytes: a 40-byte ID keeps its first 32, and a shorter one is
                // followed by zero bytes.
                System.arraycopy(temp, 0, mBytesBuf, 0,
                        temp.length < 32 ? temp.length : 32);
            }

            if (secretKey != null && secretKey != "") {
                byte[] temp2 = secretKey.getBytes();
                System.arraycopy(temp2, 0, mBytesBuf, 32,
                        temp2.length < 32 ? temp2.length : 32);
            }
        }
        return mBytesBuf;
    }

    /**
     * len is not used; exactly 64 bytes are read starting at offset.
     */
    @Override
    public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
    	// 设备ID
    	devId = BinaryUtil.ConvertBytesToString(buf, offset, 32);
    	// 密钥
        secretKey = BinaryUtil.ConvertBytesToString(buf, offset+32, 32);
        // The log line prints the device ID but not the key value.
        TLog.v("SetAndGetInfo > DevInfo > convertBytesToObject", "devId = "+devId + ", secretKey = ***");
        return this;
    }
}
