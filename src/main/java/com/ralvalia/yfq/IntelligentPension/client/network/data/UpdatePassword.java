/*
 * Encodes a password-change request, message id 0x0005, into a 165-byte body: the account in bytes
 * 0–36, the old password from byte 37 and the new password from byte 101, each as UTF-8.
 * getInstance hands out the only instance, and userId, oldPwd and newPwd must be set before
 * convertObjectToBytes, which reads all three. Each encode also increments the static waterId
 * counter, which starts at -1, so it is 0 after the first encode.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import java.io.UnsupportedEncodingException;

/**
 * 修改密码类，继承Basedata类
 * 
 * @see com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData
 *
 */
public class UpdatePassword extends BaseData{

	public static final short MSG_ID = 0x0005;
	private static final short MSG_ID_LEN = 37;
	private static final short MSG_OLDPWD_LEN = 64;
	private static final short MSG_NEWPWD_LEN = 64;
	/**
	 * 37 + 64 + 64 = 165 bytes.
	 */
	private static final short MSG_BODY_LEN = MSG_ID_LEN
			+ MSG_OLDPWD_LEN
			+ MSG_NEWPWD_LEN;
	/**
	 * The constructor is private, so getInstance is the only way to get an object, and it always
	 * returns this one.
	 */
	private static UpdatePassword mUpdate = null;
	//数据包编号，每次打包时递增
	public static short waterId = -1;
	//密码是否修改
	public int isErrorFlag	= 0xffff;
	/*
	 * 用户帐号
	 */
	private String userId;
	
	/*
	 * 原密码
	 */
	private String oldPwd;
	
	/*
	 * 新密码
	 */
	private String newPwd;
	
	/**
	 * 默认化UpdatePassword的构造方法，给MsgId赋值
	 */
	private UpdatePassword() {
		super(MSG_ID);
	}

	@Override
	public byte[] convertObjectToBytes() {
		// A new array starts zeroed, so the bytes after a shorter string stay 0 within its
		// fixed-width field.
		mBytesBuf = new byte[MSG_BODY_LEN];
		memset(mBytesBuf, (byte) 0);
		byte[] strBytes = null;
		try {
			strBytes = userId.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.arraycopy
		(strBytes, 0, mBytesBuf, 0, strBytes.length);
		try {
			strBytes = oldPwd.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The old password starts at byte 37, right after the account field.
		System.arraycopy(strBytes, 0, 
				mBytesBuf, MSG_ID_LEN, strBytes.length);
		try {
			strBytes = newPwd.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The new password starts at byte 37 + 64 = 101.
		System.arraycopy(strBytes, 0, 
				mBytesBuf, MSG_ID_LEN + MSG_OLDPWD_LEN, strBytes.length);
		//开始计数
		waterId++;
		return mBytesBuf;
	}
	
	/**
	 * 单例模式，如果有实例，则返回，没有就创建
	 * @return {@link UpdatePassword}
	 */
	public static UpdatePassword getInstance() {
		if (mUpdate == null) {
			mUpdate = new UpdatePassword();
		}
		return mUpdate;
	}
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOldPwd() {
		return oldPwd;
	}

	public void setOldPwd(String oldPwd) {
		this.oldPwd = oldPwd;
	}

	public String getNewPwd() {
		return newPwd;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public int getIsErrorFlag() {
		return isErrorFlag;
	}

	public void setIsErrorFlag(int isErrorFlag) {
		this.isErrorFlag = isErrorFlag;
	}
}
