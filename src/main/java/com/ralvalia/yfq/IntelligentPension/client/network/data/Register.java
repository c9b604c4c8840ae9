/*
 * Builds the 259-byte registration body (ID 0x0051): user name, password, phone and real name as
 * zero-padded UTF-8 slots, a one-byte actor, then an optional 50-byte invite code. Each string is
 * cut to its slot length before copying, so long input cannot shift later fields. A shared
 * instance is handed out by getInstance and can be replaced through setmRegister, and getmWaterId
 * returns the static waterId shared by all instances.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import java.io.UnsupportedEncodingException;

public class Register extends BaseData
{
	private   static final short  MSG_ID_LEN  = 2;
	private   static final short  MSG_lEN_LEN  = 2;
	private   static final short  MSG_HEAD_LEN = MSG_ID_LEN + MSG_lEN_LEN;

	/**
	 * The 4-byte head plus the 259-byte body gives 263.
	 */
	private   short   msgLen = MSG_HEAD_LEN + MSG_BODY_LEN;
	private   static Register  mRegister =  null;
	public    static final short  MSG_ID = 0x0051;
	/**
	 * Offsets: user name 0, password 64, phone 128, real name 144, actor 208, invite code
	 * 209..258.
	 */
	public    static final short  MSG_BODY_LEN = 64 + 64 + 16 + 64 + 1 + 50;
	private   String userName;
	private   String pwd;
	private   String phone;
	private   String realName;
	/**
	 * Held for callers only; convertObjectToBytes does not write it.
	 */
	private   String userId;
	private   byte actor;
	public    static short waterId = 0;
	private   String  inviteCode;
	
	public Register()
	{
		super(MSG_ID);
	}
	
	 public String getInviteCode() {
		return inviteCode;
	}
	public void setInviteCode(String inviteCode) {
		this.inviteCode = inviteCode;
	}
	public static Register getInstance(){
		if (mRegister ==null){
			mRegister = new Register();
		}
		return mRegister ;
	}
	@Override

	public byte[]  convertObjectToBytes()
	{
		byte[] bytes = null;
		mBytesBuf = new byte[Register.MSG_BODY_LEN];
		
		this.memset(mBytesBuf, (byte)0);		
		
		try {
			// userName, pwd, phone and realName must all be set; unlike inviteCode they are not
			// checked for null.
			bytes = userName.getBytes("UTF-8");
		} catch (Exception e) {		
			e.printStackTrace();
		}
		
		int copyNum = 0;
		
		if(bytes.length > 64)
		{
			copyNum = 64;
		}
		else
		{
			copyNum = bytes.length;
		}
		
		System.arraycopy(bytes, 0, mBytesBuf, 0, copyNum);
		
		try {
			bytes = pwd.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
		
			e.printStackTrace();
		}
		
		if(bytes.length > 64)
		{
			copyNum = 64;
		}
		else
		{
			copyNum =bytes.length;
		}		
		
		System.arraycopy(bytes, 0, mBytesBuf, 64, copyNum);
		
		try {
			bytes = phone.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
		}

		if(bytes.length > 16)
		{
			copyNum = 16;
		}
		else
		{
			copyNum =bytes.length;
		}

		System.arraycopy(bytes, 0, mBytesBuf, 64 + 64, copyNum);
		
		try {
			bytes = realName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
		
			e.printStackTrace();
		}

		if(bytes.length > 64)
		{
			copyNum = 64;
		}
		else
		{
			copyNum =bytes.length;
		}
		
		System.arraycopy(bytes, 0, mBytesBuf, 64 + 64 + 16, copyNum);
		
		// The actor byte sits at 208, directly after the 64-byte real-name slot at 144.
		mBytesBuf[64 + 64 + 16 + 64] = actor;
		
		// With no invite code, its 50 bytes stay zero from the fill above.
		if(inviteCode != null){
			try {
				bytes = inviteCode.getBytes("UTF-8");
			} catch (UnsupportedEncodingException e) {			
				e.printStackTrace();
			}
			if(bytes.length > 50)
			{
				copyNum = 50;
			}
			else
			{
				copyNum =bytes.length;
			}
			
			System.arraycopy(bytes, 0, mBytesBuf, 64 + 64 + 16 + 64 +1 , copyNum);
		}	
		
		return mBytesBuf;
	}
	
	/**
	 * Overrides the inherited per-instance getter, so setmWaterId on a Register does not change
	 * what this returns.
	 */
	public short getmWaterId() {
		return waterId;
	}
	
	public short getMsgLen() {
		return msgLen;
	}

	public void setMsgLen(short msgLen) {
		this.msgLen = msgLen;
	}

	/**
	 * Starts at 0xFFFF and changes only through setErrorCodeFlag or direct access to the public
	 * field.
	 */
	public int isErrorCodeFlag = 0xFFFF;
	
	public int getErrorCodeFlag(){
		return isErrorCodeFlag;
	}
	
	public void setErrorCodeFlag(int isErrorCodeFlag){
		this.isErrorCodeFlag = isErrorCodeFlag;
	}

	public static void setmRegister(Register mRegister) {
		Register.mRegister = mRegister;
	}

	public String getUserName()
	{
		return userName;
	}

	public void setUserName(String userName)
	{
		this.userName = userName;
	}

	public String getPwd()
	{
		return pwd;
	}

	public void setPwd(String pwd)
	{
		this.pwd = pwd;
	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	public String getRealName()
	{
		return realName;
	}

	public void setRealName(String realName)
	{
		this.realName = realName;
	}
	
	public void setActor(byte actor)
	{
		this.actor = actor;
	}
	
	public byte getActor()
	{
		return actor;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
