/*
 * Decodes a fixed-layout binary record of mattress readings (host serial, user name, type, time,
 * respiration, heart, body movement and an in-bed byte) into the fields of one shared instance
 * obtained through getInstance. convertBytesToObject walks a running offset through the buffer,
 * using each MSG_*_LEN constant as the width of the field it has just read. It returns the same
 * object, so callers read the results through the getters. Because the instance is shared, each
 * decode overwrites the values left by the previous one; getMsgId reports 304.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

/**
 * 东软曦康床垫实时数据公用类（单例）
 *
 */
public class DongRuanXiKangInstantDataMain extends BaseData {

  /**
   * The single shared instance, created lazily on the first getInstance call and never replaced
   * afterwards.
   */
  private static DongRuanXiKangInstantDataMain mUser = null;

  // 主机编码
  private String hostSerialNumber;
  private static final short MSG_HOST_NUM_LEN = 16;
  public static final short MSG_ID = 304;
  // 用户名
  private String userName;
  private static final short MSG_USER_NAME_LEN = 64;
  // 是否在床
  private byte inTheBed;
  private static final short MSG_USER_BED_LEN = 1;
  // 体动
  private short bodyDynamicEnergy;
  private static final short MSG_USER_BODY_LEN = 2;
  // 呼吸标志
  private byte respiratoryMark;
  private static final short MSG_USER_RESMARK_LEN = 1;
  // 呼吸率
  private short respiratoryRate;
  private static final short MSG_USER_RESPIRATORY_LEN = 2;
  // 心跳标志
  private byte heartMark;
  private static final short MSG_USER_HEARTMARK_LEN = 1;
  // 心率
  private short heartRate;
  private static final short MSG_USER_HEART_LEN = 2;
  // 类型
  private byte mattressType;
  private static final short MSG_USER_TYPE_LEN = 1;
  // 时间
  private String uploadTime;
  private static final short MSG_USER_TIME_LEN = 20;

  // 构造函数
  public DongRuanXiKangInstantDataMain() { }

  /**
   * 功能描述：获取单例对象
   *
   * @return DongRuanXiKangInstantDataMain对象
   */
  public static DongRuanXiKangInstantDataMain getInstance() {
    // Returns the same object on every call once it exists, so all callers see the fields of the
    // latest decode.
    if (mUser == null) {
      mUser = new DongRuanXiKangInstantDataMain();
    }
    return mUser;
  }
  @Override
  public byte[] convertObjectToBytes() {
    return null;
  }
  @Override
  public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
    // Rejects a null buffer, a negative offset or one past the last index, a negative len, or
    // offset + len beyond the buffer; in that case the fields keep their previous values and null
    // is returned.
    if ((null == buf) || (offset < 0) || (offset > buf.length - 1) || (len < 0) || ((offset + len) > buf.length)) {
      return null;
    }
    // 主机编码
    int off = offset;
    // Fields are read in wire order, which differs from declaration order: serial 16, name 64,
    // type 1, time 20, respiration rate 2, respiration mark 1, heart rate 2, heart mark 1, body
    // movement 2 and in-bed 1, for 110 bytes in all. For example, with offset 0 the type byte is
    // buf[80] and the in-bed byte is buf[109]. The reads depend only on these widths, not on len.
    hostSerialNumber = BinaryUtil.ConvertBytesToString(buf, off, MSG_HOST_NUM_LEN);
    // 用户名
    off += MSG_HOST_NUM_LEN;
    userName = BinaryUtil.ConvertBytesToString(buf, off, MSG_USER_NAME_LEN);
    // 类型
    off += MSG_USER_NAME_LEN;
    mattressType = buf[off];
    // 时间
    off += MSG_USER_TYPE_LEN;
    uploadTime = BinaryUtil.ConvertBytesToString(buf, off, MSG_USER_TIME_LEN);
    // 呼吸率
    off += MSG_USER_TIME_LEN;
    respiratoryRate = BinaryUtil.ConvertBytesToShort(buf, off);
    // 呼吸标志
    off += MSG_USER_RESPIRATORY_LEN;
    respiratoryMark = buf[off];
    // 心率
    off += MSG_USER_RESMARK_LEN;
    heartRate = BinaryUtil.ConvertBytesToShort(buf, off);
    // 心跳标志
    off += MSG_USER_HEART_LEN;
    heartMark = buf[off];
    // 体动
    off += MSG_USER_HEARTMARK_LEN;
    bodyDynamicEnergy = BinaryUtil.ConvertBytesToShort(buf, off);
    // 是否在床
    off += MSG_USER_BODY_LEN;
    // This last field sits at offset + 109, so the buffer must hold at least offset + 110 bytes
    // for the whole read to stay in range.
    inTheBed = buf[off];
    return this;
  }
  @Override
  public short getMsgId() {
    return MSG_ID;
  }
	public String getHostSerialNumber() {
		return hostSerialNumber;
	}
	public void setHostSerialNumber(String hostSerialNumber) {
		this.hostSerialNumber = hostSerialNumber;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public byte getMattressType() {
		return mattressType;
	}
	public void setMattressType(byte mattressType) {
		this.mattressType = mattressType;
	}
	public String getUploadTime() {
		return uploadTime;
	}
	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
	public short getRespiratoryRate() {
		return respiratoryRate;
	}
	public void setRespiratoryRate(short respiratoryRate) {
		this.respiratoryRate = respiratoryRate;
	}
	public byte getRespiratoryMark() {
		return respiratoryMark;
	}
	public void setRespiratoryMark(byte respiratoryMark) {
		this.respiratoryMark = respiratoryMark;
	}
	public short getHeartRate() {
		return heartRate;
	}
	public void setHeartRate(short heartRate) {
		this.heartRate = heartRate;
	}
	public byte getHeartMark() {
		return heartMark;
	}
	public void setHeartMark(byte heartMark) {
		this.heartMark = heartMark;
	}
	public short getBodyDynamicEnergy() {
		return bodyDynamicEnergy;
	}
	public void setBodyDynamicEnergy(short bodyDynamicEnergy) {
		this.bodyDynamicEnergy = bodyDynamicEnergy;
	}
	public byte getInTheBed() {
		return inTheBed;
	}
	public void setInTheBed(byte inTheBed) {
		this.inTheBed = inTheBed;
	}
  
}
