/*
 * Builds the 144-byte body of the forgotten-password message (0x0131): user name at offset 0,
 * phone at 64 and password at 80, each as default-charset bytes in a zero-filled buffer.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

/**忘记密码*/
public class FoundPWD extends BaseData {

	/**消息ID*/
	public static final short MSG_ID = 0x0131;

	/**用户名长度*/
	public static final short MSG_NAME_LEN = 64;
	/**电话号码长度*/
	public static final short MSG_PHONE_LEN = 16;
	/**密码长度*/
	public static final short MSG_PWD_LEN = 64;
	/**消息体总共长度*/
	public static final short MSG_BODY_LEN = MSG_NAME_LEN + MSG_PHONE_LEN + MSG_PWD_LEN;

	/**错误值*/
	public static int errorCode = 0xFFFF;

	private String userName;

	private String phone;

	private String pwd;

	public FoundPWD() {
		super(MSG_ID);
	}

	@Override
	public byte[] convertObjectToBytes() {
		mBytesBuf = new byte[MSG_BODY_LEN];
		this.memset(mBytesBuf,(byte)0);
		
		// Strings are copied whole, so each must fit its slot: 64 bytes for the name, 16 for the
		// phone, 64 for the password; all three must be set before this call.
		byte[] tBufArray = userName.getBytes();
		System.arraycopy(tBufArray, 0, mBytesBuf, 0, tBufArray.length);
		
		tBufArray = phone.getBytes();
		System.arraycopy(tBufArray, 0, mBytesBuf, 64, tBufArray.length);
		
		tBufArray = pwd.getBytes();
		System.arraycopy(tBufArray, 0, mBytesBuf, 80, tBufArray.length);

		return mBytesBuf;
	}



	public String getUserName() {
		return userName;
	}



	public void setUserName(String userName) {
		this.userName = userName;
	}



	public String getPhone() {
		return phone;
	}



	public void setPhone(String phone) {
		this.phone = phone;
	}



	public String getPwd() {
		return pwd;
	}



	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
	/**忘记密码返回错误码*/
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * Writes the static field, so the value is shared by every FoundPWD instance and getErrorCode
	 * returns the last value set on any of them; it starts at 0xFFFF.
	 */
	public void setErrorCode(int errorCode) {
		FoundPWD.errorCode = errorCode;
	}

	
	
}
