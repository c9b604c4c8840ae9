/*
 * Represents one server (serial number, password, IP, port) as message 0x1001 and converts it to
 * and from a fixed 100-byte body. Parsing fills the instance it is called on. When the serial
 * number is non-empty, parsing also records a copy in the static listHostParam, which holds at
 * most one entry per serial number. getHostParam hands out one lazily created shared instance, and
 * every instance shares the static waterId counter.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class HostParam extends BaseData {
    private static final String TAG = "HostParam";
    public static final short MSG_ID = 0x1001;          // 消息Id
    public static final int MSG_BODY_LEN = 100;        // 消息体长度
    /**
     * Shared sequence counter returned by getmWaterId; it goes up by one whenever any instance
     * first builds its byte buffer.
     */
    public static short waterId = 0;


    //成员变量
    private String mSerialNum = "";    // 服务器序列号
    private String mHostIp;       // 服务器IP信息
    private int mHostPort;       // 服务器端口信息
    private String mHostPwd = ""; // 当设备不使用密码时，该字段为空
    private static HostParam mHostParam = null;
    //存放HostParam实例的链表
    public static List<HostParam> listHostParam = new ArrayList<HostParam>();

    public HostParam() {
    }

    public HostParam(String serialNum,String pwd, String hostIp, int hostPort){
        mSerialNum = serialNum;
        mHostPwd = pwd;
        mHostIp = hostIp;
        mHostPort = hostPort;
    }
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static HostParam getHostParam() {
        if(mHostParam==null) {
            mHostParam = new HostParam();
        }
        return  mHostParam;
    }

    @Override
    public short getMsgId() {
        return MSG_ID;
    }

    @Override
    public short getmWaterId() {
        return waterId;
    }

    @Override
    public byte[] convertObjectToBytes() {
        // The body is built only while mBytesBuf is null. Later calls return the cached bytes even
        // if the setters changed fields in between, and waterId is bumped once per instance.
        if(mBytesBuf == null) {
            mBytesBuf = new byte[MSG_BODY_LEN];
            memset(mBytesBuf, (byte) 0x00);

            // Layout: serial number at byte 0, password at 16, IP at 80, and the port at 96 as a
            // four-byte int, ending at byte 100. Bytes not written stay zero from the memset.
            byte[] dataBytes = null;
            dataBytes = mSerialNum.getBytes();
            System.arraycopy(dataBytes, 0, //要拷贝的数组、起始下标、
                    mBytesBuf, 0, //目标数组、起始下标
                    dataBytes.length);// 长度

            dataBytes = mHostPwd.getBytes();
            System.arraycopy(dataBytes, 0,
                    mBytesBuf, 16,
                    dataBytes.length);

            dataBytes = mHostIp.getBytes();
            System.arraycopy(dataBytes, 0,
                    mBytesBuf, 80,
                    dataBytes.length);

            BinaryUtil.copyIntToBuf(mBytesBuf, 96, mHostPort);

            ++waterId;
        }

        return mBytesBuf;
    }

    @Override
    public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
        // Rejects a null buffer, an offset outside it, a negative length, or a range running past
        // the end. With a 100-byte buffer, offset 0 and len 100 pass, but offset 10 and len 100
        // fail because 110 > 100.
        boolean bFlag1 = (buf != null) && (offset >= 0) && (offset <= buf.length - 1);
        boolean bFlag2 = bFlag1 && (len >= 0) && (offset + len <= buf.length);
        if (!(bFlag1 && bFlag2)) {
            return null;
        }

        // The parse writes into this instance and returns it. It reads the offsets
        // convertObjectToBytes writes: 16 bytes of serial, 64 of password, 16 of IP, then the port
        // at 96.
        HostParam hostParamTemp = this;

        //获取编码
        mSerialNum = BinaryUtil.ConvertBytesToString(buf, offset, 16);
        mHostPwd = BinaryUtil.ConvertBytesToString(buf,offset+16,64);
        mHostIp = BinaryUtil.ConvertBytesToString(buf, offset + 80, 16);
        mHostPort = BinaryUtil.ConvertBytesToInt(buf,offset+96);

        TLog.v(TAG+"->convertBytesToObject()","mSerialNum = " + mSerialNum);
        TLog.v(TAG+"->convertBytesToObject()","mHostPwd = ******");
        TLog.v(TAG+"->convertBytesToObject()","mHostIp = " + mHostIp);
        TLog.v(TAG+"->convertBytesToObject()","mHostPort = " + mHostPort);

        // An empty serial number adds nothing to the list, but the fields of this instance have
        // already been overwritten.
        if(!mSerialNum.equals("")) {
            // init a new HostParam instance
            HostParam serc = new HostParam(mSerialNum,mHostPwd, mHostIp, mHostPort);
            // 将服务器的信息加入空闲链表
            addToList(serc);
        }
        return hostParamTemp;
    }

    /**
     * @Description: 需要加入链表的序列号是否存在于链表中
     */
    public void addToList(HostParam serc) {
        // Linear scan by serial number. On a match the new entry is dropped and the existing one
        // stays as it was, so a later message with a new IP or port for the same serial does not
        // change the list.
        boolean bFlag = true;

        List<HostParam> list = listHostParam;
        for( HostParam sercs: list ) {
            if(serc.getSerialNum().equals( sercs.getSerialNum() ) ) {
                bFlag = false;
                break;
            }
        }
        if( bFlag ) {
            // 将服务器信息添加到空闲链表中
            list.add(serc);
        }
    }

    public void setSerialNum(String serialNum) {
        mSerialNum = serialNum;
    }
    public String getSerialNum() {
        return mSerialNum;
    }

    public void setHostIp(String hostIp) {
        mHostIp = hostIp;
    }
    public String getHostIp() {
        return mHostIp;
    }

    public void setHostPort(int hostPort) {
        mHostPort = hostPort;
    }
    public int getHostPort() {
        return mHostPort;
    }

    public String getmHostPwd() {
        return mHostPwd;
    }

    public void setmHostPwd(String mHostPwd) {
        this.mHostPwd = mHostPwd;
    }
}
