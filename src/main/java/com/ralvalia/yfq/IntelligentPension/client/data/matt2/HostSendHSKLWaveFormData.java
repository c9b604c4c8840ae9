/*
 * Decodes and encodes message 296, a 496-byte body made of three fixed-width text fields, 100
 * four-byte wave samples and six trailing status bytes. convertBytesToObject fills the shared
 * singleton and creates a fresh DataItem for every sample slot. convertObjectToBytes lays the same
 * fields out at the same offsets in a zero-filled buffer. Every offset is a sum of the length
 * constants, so changing one length moves each later field in both directions. Because one
 * instance is reused, each decode overwrites the fields seen by whoever holds the previous result.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt2;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

public class HostSendHSKLWaveFormData extends BaseData {
    public static final int MSG_ID = 296;

    private static final int MSG_USER_NAME_LEN = 64;    // 用户名
    private static final int MSG_DATE_TIME_LEN = 20;    // 测量日期时间
    private static final int MSG_DEV_ID_LEN = 6;        // 设备ID
    private static final int MSG_DATA_ARR_LEN = 400;    // 数据
    private static final int MSG_STATE_1_LEN = 1;               // 状态标志1 1在床 0 离床
    private static final int MSG_BRAT_RATE_1_LEN = 1;           // 心率1
    private static final int MSG_BREATH_RATE_1_LEN = 1;         // 呼吸率1
    private static final int MSG_STATE_2_LEN = 1;               // 状态标志2 1在床 0 离床
    private static final int MSG_BEAT_RATE_2_LEN = 1;           // 心率2
    private static final int MSG_BREATH_RATE_2_LEN = 1;         // 呼吸率2

    /**
     * 64 + 20 + 6 + 400 + 6 = 496 bytes, so the six status bytes sit at body offsets 490 to 495.
     */
    private static final int MSG_BODY_LEN =
            MSG_USER_NAME_LEN
            + MSG_DATE_TIME_LEN
            + MSG_DEV_ID_LEN
            + MSG_DATA_ARR_LEN
            + MSG_STATE_1_LEN
            + MSG_BRAT_RATE_1_LEN
            + MSG_BREATH_RATE_1_LEN
            + MSG_STATE_2_LEN
            + MSG_BEAT_RATE_2_LEN
            + MSG_BREATH_RATE_2_LEN;

    // 用户名
    private String userName;
    // 测量日期时间
    private String dateTime;
    // 设备ID
    private String devId;
    // 数据
    private DataItem[] dataArr = new DataItem[100];
    // 状态标志1 1在床 0 离床
    private byte state1;
    // 心率1
    private byte beatRate1;
    // 呼吸率1
    private byte breathRate1;
    // 状态标志2 1在床 0 离床
    private byte state2;
    // 心率2
    private byte beatRate2;
    // 呼吸率2
    private byte breathRate2;

    // 数据项
    public class DataItem extends BaseData{
        /**
         * Size of one sample in the data field. DataItem is an inner class, so each one is created
         * from an outer instance, as the decode loop does.
         */
        public static final int MSG_LEN = 4;
        public static final byte flag = (byte)0xFF;

        public byte beatChart1;     // 心率1
        public byte beatChart2;     // 心率2
        public byte breathChart;    // 呼吸率
        public byte sum;            // 和

        @Override
        public short getMsgId() {
            return 0;
        }

        @Override
        public byte[] convertObjectToBytes() {
            return null;
        }

        /**
         * Reads only bytes 1 to 3 of the four-byte sample at offset; byte 0 is skipped and the sum
         * field is left untouched.
         */
        @Override
        public BaseData convertBytesToObject(byte[] msgBuffer, int buffLen, int offset) {
            this.beatChart1 = msgBuffer[offset + 1];
            this.beatChart2 = msgBuffer[offset + 2];
            this.breathChart = msgBuffer[offset + 3];
            return this;
        }

        /**
         * Computed from the three chart bytes rather than read from the sum field, and truncated
         * to a byte: charts 10, 20 and 30 give 10 - 1 + 20 + 30 = 59.
         */
        public byte getSum() {
            return (byte)(this.beatChart1 - 1 + this.beatChart2 + this.breathChart);
        }

        public void setSum(byte sum) {
            this.sum = sum;
        }
    }

    /**
     * Lazily created by getInstance and then shared by every caller.
     */
    private static HostSendHSKLWaveFormData instance = null;
    private HostSendHSKLWaveFormData() {}
    public static HostSendHSKLWaveFormData getInstance() {
        if (instance == null) {
            instance = new HostSendHSKLWaveFormData();
        }
        return instance;
    }

    @Override
    public short getMsgId() {
        return MSG_ID;
    }

    @Override
    public byte[] convertObjectToBytes() {
        mBytesBuf = new byte[MSG_BODY_LEN];
        memset(mBytesBuf, (byte)0);

        // A missing user name makes the whole encode return null, while a missing date or device
        // ID just leaves its field zero.
        if (this.userName == null) {
            return null;
        }
        else {
            byte[] tmpbuf = this.userName.getBytes();
            System.arraycopy(tmpbuf, 0, mBytesBuf, 0, (tmpbuf.length < MSG_USER_NAME_LEN ? tmpbuf.length : MSG_USER_NAME_LEN));
        }

        if (this.dateTime != null) {
            byte[] tmpbuf = this.dateTime.getBytes();
            System.arraycopy(tmpbuf, 0, mBytesBuf, MSG_USER_NAME_LEN, (tmpbuf.length < MSG_DATE_TIME_LEN ? tmpbuf.length : MSG_DATE_TIME_LEN));
        }

        if (this.devId != null) {
            byte[] tmpbuf = this.devId.getBytes();
            System.arraycopy(tmpbuf, 0, mBytesBuf, (MSG_USER_NAME_LEN + MSG_DATE_TIME_LEN), (tmpbuf.length < MSG_DEV_ID_LEN ? tmpbuf.length : MSG_DEV_ID_LEN));
        }

        // Only non-null slots are written, each at 90 + i * 4; slot 2, for example, starts at byte
        // 98.
        for (int i=0; i < 100; i++) {
            if (dataArr[i] != null) {
                byte[] tmpbuf = dataArr[i].convertObjectToBytes();
                System.arraycopy(tmpbuf, 0, mBytesBuf, (MSG_USER_NAME_LEN + MSG_DATE_TIME_LEN + MSG_DEV_ID_LEN + i * DataItem.MSG_LEN), 4);
            }
        }

        // Status bytes follow the data field at 64 + 20 + 6 + 400 = 490, in the same order that
        // convertBytesToObject reads them.
        mBytesBuf[MSG_USER_NAME_LEN + MSG_DATE_TIME_LEN + MSG_DEV_ID_LEN + MSG_DATA_ARR_LEN] = state1;
        mBytesBuf[MSG_USER_NAME_LEN + MSG_DATE_TIME_LEN + MSG_DEV_ID_LEN + MSG_DATA_ARR_LEN + 1] = beatRate1;
        mBytesBuf[MSG_USER_NAME_LEN + MSG_DATE_TIME_LEN + MSG_DEV_ID_LEN + MSG_DATA_ARR_LEN + 2] = breathRate1;
        mBytesBuf[MSG_USER_NAME_LEN + MSG_DATE_TIME_LEN + MSG_DEV_ID_LEN + MSG_DATA_ARR_LEN + 3] = state2;
        mBytesBuf[MSG_USER_NAME_LEN + MSG_DATE_TIME_LEN + MSG_DEV_ID_LEN + MSG_DATA_ARR_LEN + 4] = beatRate2;
        mBytesBuf[MSG_USER_NAME_LEN + MSG_DATE_TIME_LEN + MSG_DEV_ID_LEN + MSG_DATA_ARR_LEN + 5] = breathRate2;

        return mBytesBuf;
    }

    /**
     * buffLen is not used to bound the reads, so msgBuffer must hold at least offset + 496 bytes.
     */
    @Override
    public BaseData convertBytesToObject(byte[] msgBuffer, int buffLen, int offset) {
        this.userName = BinaryUtil.ConvertBytesToString(msgBuffer, offset, MSG_USER_NAME_LEN);
        this.dateTime = BinaryUtil.ConvertBytesToString(msgBuffer, offset + MSG_USER_NAME_LEN, MSG_DATE_TIME_LEN);
        this.devId = BinaryUtil.ConvertBytesToString(msgBuffer, offset + MSG_USER_NAME_LEN + MSG_DATE_TIME_LEN, MSG_DEV_ID_LEN);

        // Every slot gets a new DataItem, so item objects taken from an earlier decode are not
        // changed by this one.
        for (int i=0; i < 100; i++) {
            this.dataArr[i] = new DataItem();
            this.dataArr[i].convertBytesToObject(msgBuffer, buffLen, offset + MSG_USER_NAME_LEN + MSG_DATE_TIME_LEN + MSG_DEV_ID_LEN + i * DataItem.MSG_LEN);
        }

        // Counting back from the body end gives the same positions, 490 to 495, that the encoder
        // writes.
        this.state1 = msgBuffer[offset + MSG_BODY_LEN - 6];
        this.beatRate1 = msgBuffer[offset + MSG_BODY_LEN - 5];
        this.breathRate1 = msgBuffer[offset + MSG_BODY_LEN - 4];
        this.state2 = msgBuffer[offset + MSG_BODY_LEN - 3];
        this.beatRate2 = msgBuffer[offset + MSG_BODY_LEN - 2];
        this.breathRate2 = msgBuffer[offset + MSG_BODY_LEN - 1];

        return this;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    /**
     * Returns the live array, whose slots the next decode replaces.
     */
    public DataItem[] getDataArr() {
        return dataArr;
    }

    /**
     * The replacement needs at least 100 slots, because both conversions index up to 99.
     */
    public void setDataArr(DataItem[] dataArr) {
        this.dataArr = dataArr;
    }

    public byte getState1() {
        return state1;
    }

    public void setState1(byte state1) {
        this.state1 = state1;
    }

    public byte getBeatRate1() {
        return beatRate1;
    }

    public void setBeatRate1(byte beatRate1) {
        this.beatRate1 = beatRate1;
    }

    public byte getBreathRate1() {
        return breathRate1;
    }

    public void setBreathRate1(byte breathRate1) {
        this.breathRate1 = breathRate1;
    }

    public byte getState2() {
        return state2;
    }

    public void setState2(byte state2) {
        this.state2 = state2;
    }

    public byte getBeatRate2() {
        return beatRate2;
    }

    public void setBeatRate2(byte beatRate2) {
        this.beatRate2 = beatRate2;
    }

    public byte getBreathRate2() {
        return breathRate2;
    }

    public void setBreathRate2(byte breathRate2) {
        this.breathRate2 = breathRate2;
    }
}
