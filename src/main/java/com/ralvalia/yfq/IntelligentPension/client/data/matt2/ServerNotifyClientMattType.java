/*
 * Decodes message 295, a 65-byte notice holding a 64-byte user name and a one-byte mattress type,
 * and records that type globally by setting MattressHelper.mattBTType. Encoding is not supported
 * and returns null. The decoded values live on a shared singleton, so each notice overwrites the
 * previous one.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt2;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class ServerNotifyClientMattType extends BaseData {
    public static final int MSG_ID = 295;

    private static final int MSG_USER_NAME_LEN = 64;    // 用户名
    private static final int MSG_MATT_TYPE_LEN = 1;     // 床垫类型
    private static final int MSG_BODY_LEN =
            MSG_USER_NAME_LEN
            + MSG_MATT_TYPE_LEN;

    // 用户名
    private String userName;
    // 床垫类型
    private byte mattType;

    private static ServerNotifyClientMattType instance;
    private ServerNotifyClientMattType() {}
    public static ServerNotifyClientMattType getInstance() {
        if (instance == null) {
            instance = new ServerNotifyClientMattType();
        }
        return instance;
    }

    @Override
    public short getMsgId() {
        return MSG_ID;
    }

    @Override
    public byte[] convertObjectToBytes() {
        return null;
    }

    @Override
    public BaseData convertBytesToObject(byte[] msgBuffer, int buffLen, int offset) {

        this.userName = BinaryUtil.ConvertBytesToString(msgBuffer, offset, MSG_USER_NAME_LEN);
        // The type byte sits right after the name field, at offset + 64.
        this.mattType = msgBuffer[offset + MSG_USER_NAME_LEN];

        TLog.v("ServerNotifyHostMattType > convertBytesToObject", "mattType = " + this.mattType);

        // Maps the wire value to a helper code: 0 gives MATT_TYPE_MADIA, 1 gives MATT_TYPE_XIKANG
        // and 2 gives MATT_TYPE_HSKL, so a byte of 2 sets mattBTType to 0x40000006.
        switch (this.mattType) {
            case 0: {
                MattressHelper.mattBTType = MattressHelper.MATT_TYPE_MADIA;
                break;
            }
            case 1: {
                MattressHelper.mattBTType = MattressHelper.MATT_TYPE_XIKANG;
                break;
            }
            case 2: {
                MattressHelper.mattBTType = MattressHelper.MATT_TYPE_HSKL;
                break;
            }
            // Any other value, negative bytes included, falls back to the same code as 0.
            default: {
                MattressHelper.mattBTType = MattressHelper.MATT_TYPE_MADIA;
                break;
            }
        };

        return this;
    }
}
