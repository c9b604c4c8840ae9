/*
 * Serializes an advice upload message (id 302) into a byte body of fixed-width fields around one
 * variable-length content field. Callers fill the fields through the setters and then call
 * convertObjectToBytes. It writes user id, upload time, content byte count, content, client
 * version number and version name in that order. Each call advances the static waterId, which all
 * instances share and getmWaterId reports.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

public class AdviceUp extends BaseData {

	
	/** 消息号
	 * 	0x012E
	 */
	public static final short MSGID = 302;
	public static final String TAG = "AdviceUp"; 
	public static int errorFlag = 65535;
	public static short waterId = -1;
	private int MSG_BODY_LEN = 0;
	protected byte[] mBytesBuf;
	
	/* 用户id  37字节*/
	private String usrId;
	/* 上传时间   20字节*/
	private String upTime;
	/* 上传内容的字节数 4 字节*/
	private int upByteCounts;
	/* 上传内容       上传内容字节数  */
	private String upContent;
	/* 客户端版本号   4字节 */
	private int cilentVersionNumber;
	/* 客户端版本名   最大15字节*/
	private String cilentVersionName;
	
	/**
 	* 获得消息体的信息
	*/
	@Override
	public byte[] convertObjectToBytes(){
		
		// 获得编码字节长度
		
		upByteCounts = upContent.getBytes().length;
		
		// Content is measured in bytes from getBytes() with the platform default charset, so
		// multibyte text counts more than its character count. The body is 37+20+4+content+4+15
		// bytes; 10 content bytes give 90.
		MSG_BODY_LEN = (short) (37+20+ 4 + upByteCounts+ 4 + 15);
		
		mBytesBuf = new byte[MSG_BODY_LEN];
		// Zero-fills the new buffer so that unused bytes in the fixed-width slots are padding
		// zeros.
		memset(mBytesBuf, (byte)0x00);
		// usrId
		byte[] buf = usrId.getBytes();
		// Exactly 37 bytes are copied, so usrId must encode to at least 37 bytes; anything beyond
		// 37 is dropped. upTime below follows the same rule with 20 bytes at offset 37.
		System.arraycopy(buf, 0, mBytesBuf, 0, 37);
		//upTime
		buf = upTime.getBytes();
		System.arraycopy(buf, 0, mBytesBuf, 37, 20);	
		//upByteCounts
		BinaryUtil.copyIntToBuf(mBytesBuf, 57, upByteCounts);
		//upContent
		buf = upContent.getBytes();
		// Content starts at 61 (37+20+4), and the version number follows at 61 plus the content
		// byte count.
		System.arraycopy(buf, 0, mBytesBuf, 61, upByteCounts);
		//客户端版本号
		BinaryUtil.copyIntToBuf(mBytesBuf, 61+upByteCounts, cilentVersionNumber);
		//客户端版本名
		buf = cilentVersionName.getBytes();
		// The whole version name is copied, so it must encode to 15 bytes or fewer to stay inside
		// the last slot.
		System.arraycopy(buf, 0, mBytesBuf, 65 + upByteCounts, buf.length);
		// waterId starts at -1 and is shared by every instance, so after the first serialization
		// it reads 0.
		waterId++;
		
		return mBytesBuf;
		
	}

	public String getUsrId() {
		return usrId;
	}

	public void setUsrId(String usrId) {
		this.usrId = usrId;
	}

	public String getUpTime() {
		return upTime;
	}

	public void setUpTime(String upTime) {
		this.upTime = upTime;
	}

	public String getUpContent() {
		return upContent;
	}

	public void setUpContent(String upContent) {
		this.upContent = upContent;
	}

	public int getCilentVersionNumber() {
		return cilentVersionNumber;
	}

	public void setCilentVersionNumber(int cilentVersionNumber) {
		this.cilentVersionNumber = cilentVersionNumber;
	}

	public String getCilentVersionName() {
		return cilentVersionName;
	}

	public void setCilentVersionName(String cilentVersionName) {
		this.cilentVersionName = cilentVersionName;
	}

	@Override
	public short getMsgId() {
		return MSGID;
	}

	@Override
	public short getmWaterId() {
		return waterId;
	}
	
}
