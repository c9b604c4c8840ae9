/*
 * Builds a 65-byte body for message 0x003E, with the user name zero-padded in bytes 0-63 and the
 * operation code in byte 64. waterId, operteorCode and mErrorFlag are static, so every instance
 * shares one sequence value and one code, set through the static accessors. Only the name belongs
 * to each instance.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ClientResqOperteorFat extends BaseData {
    public static final short MSG_ID = 0x003E;
    private  String    userName;
    /**
     * Shared by all instances and -1 until the first build, which makes it 0.
     */
    public  static short   waterId = -1;
    public  static byte    operteorCode = 0;
    public  static  int mErrorFlag = 0xffff;

    private final short MSG_NAME_LEN = 64;
    private final short MSG_CODE_LEN = 1;
    private final short MSG_BODY_LEN = MSG_NAME_LEN+MSG_CODE_LEN;

    public ClientResqOperteorFat(){
        super();
    }



    @Override
    public byte[] convertObjectToBytes() {
        // The body is built only while mBytesBuf is null. While it stays set, later calls return
        // the same bytes, so changes to the name or code are not sent and waterId does not
        // advance.
        if (mBytesBuf==null) {
            mBytesBuf = new byte[MSG_BODY_LEN];
            memset(mBytesBuf, (byte) 0);

            // A null userName throws here. A name over 64 bytes either has its 65th byte
            // overwritten by the code or makes arraycopy throw.
            byte[] byteTemp = userName.getBytes();
            System.arraycopy(byteTemp, 0, mBytesBuf, 0, byteTemp.length);

            TLog.v("ClientResqOperteorFat", "发送请求操作脂肪秤："+operteorCode);

            byteTemp = new byte[] {
                    operteorCode
            };
            System.arraycopy(byteTemp, 0, mBytesBuf, MSG_NAME_LEN, byteTemp.length);
            waterId++;
        }

        return mBytesBuf;
    }

    @Override
    public short getMsgId() {
        return MSG_ID;
    }

    @Override
    public short getmWaterId() {
        return waterId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }



    public static short getWaterId() {
        return waterId;
    }

    public static void setWaterId(short waterId) {
        ClientResqOperteorFat.waterId = waterId;
    }

    public static byte getOperteorCode() {
        return operteorCode;
    }

    public static void setOperteorCode(byte operteorCode) {
        ClientResqOperteorFat.operteorCode = operteorCode;
    }



}
