/*
 * Encodes the login request, message id 4, as a 128-byte body with the user name and the password
 * in two 64-byte fields, and resends it until told to stop. startLoginTimer runs a task once a
 * second on a Timer thread. While the state is NONE, the task sends the shared instance through
 * NetManager and sets the state to DOING. After four ticks in DOING, it sets NONE again, so the
 * next tick resends. Any other state, such as DONE set through setSendLoginState, cancels the
 * timer, and so does stopTimer.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.io.UnsupportedEncodingException;
import java.util.Timer;
import java.util.TimerTask;

public class User extends BaseData {

	public static final short MSG_ID = 4;
	private static final short MSG_USER_NAME_LEN = 64;
	private static final short MSG_USER_PASSWORD_LEN = 64;
	private static final short MSG_BODY_LEN = MSG_USER_NAME_LEN
			+ MSG_USER_PASSWORD_LEN;
	/**
	 * The instance returned by getInstance is the object that the timer task sends.
	 */
	private static User mUser = null;
	private static User mCurrentLoginUser = null;
	//该用户是否已经登陆
	private int isHasLogin;
	//保存当前登陆用户信息
	private String mUserName;
	private String mPassWord;
	private int nVersionCode;
	private String userId;
	//保存用户登陆结果
	private int mErrorFlag	= 0xffff;
	
	private Timer timer = null;
	
	private int clock = 0;
	
	
	//发送状态标志： 
	//定时器每1秒检查一次是否收到应答
	//如超时未接受到应答则重新请求登陆
	public static final byte LOGIN_STATE_NONE = 0;//不处于发送状态
	public static final byte LOGIN_STATE_DOING = 1;//等待应答
	public static final byte LOGIN_STATE_DONE = 2;//收到应答
	
	/**
	 * Starts as NONE; the timer task reads it on every tick to decide whether to send, wait or
	 * stop.
	 */
	private byte loginState = LOGIN_STATE_NONE;
	
	/**
	 * Holds the check-and-create in startLoginTimer and the cancel in stopTimer under one monitor,
	 * so two calls do not both create a timer.
	 */
	private Object lock = new Object();
	
	@Override
	public byte[] convertObjectToBytes() {
		mBytesBuf = new byte[MSG_BODY_LEN];
		memset(mBytesBuf, (byte) 0);
		byte[] strBytes = null;
		try {
			strBytes = mUserName.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		int len = strBytes.length;
		// A longer UTF-8 name is cut at byte 64, which can split a multi-byte character.
		if (len > MSG_USER_NAME_LEN) {
			len = MSG_USER_NAME_LEN;
		}
		System.arraycopy(strBytes, 0, mBytesBuf, 0, len);
		// The password uses the platform default charset, not UTF-8, and is then clamped to 64
		// bytes and placed at offset 64.
		strBytes = mPassWord.getBytes();
		len = strBytes.length;
		if (len > MSG_USER_PASSWORD_LEN) {
			len = MSG_USER_PASSWORD_LEN;
		}
		System.arraycopy(strBytes, 0, 
				mBytesBuf, MSG_USER_NAME_LEN, len);
		return mBytesBuf;
	}
	
	public String getmUserName() {
		return mUserName;
	}

	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	public String getmPassWord() {
		return mPassWord;
	}

	public void setmPassWord(String mPassWord) {
		this.mPassWord = mPassWord;
	}

	public int isHasLogin() {
		return isHasLogin;
	}
	public void setVersionCode(int vCode) {
		nVersionCode = vCode;
	}
	public int getVersionCode() {
		return nVersionCode;
	}
	public void setHasLogin(int isHasLogin) {
		this.isHasLogin = isHasLogin;
	}
	public int getmErrorFlag() {
		return mErrorFlag;
	}
	public void setmErrorFlag(int mErrorFlag) {
		this.mErrorFlag = mErrorFlag;
	}
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public User()
	{
		super(MSG_ID);
	}
	public User(short msgID)
	{
		super(msgID);
	}
	
	public static User getInstance()
	{
		// The outer test skips locking once the instance exists. The inner test stops two threads
		// that both saw null from each creating one.
		if ((mUser) == null) {
			synchronized (User.class) {
				if ((mUser) == null) {
					(mUser) = new User();
				}
			}
		}
		return mUser;
	}
	
	public void startLoginTimer(){
		synchronized (lock) {
			// A timer is started only when none exists. Setting NONE first makes the first tick,
			// which runs with no delay, send at once; later ticks run every 1000 ms.
			if(timer == null){
				setSendLoginState(User.LOGIN_STATE_NONE);
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {	
						if(getSendLoginState() == LOGIN_STATE_NONE){
							clock = 0;
							NetManager.getInstance().send(User.getInstance());
							setSendLoginState(User.LOGIN_STATE_DOING);
							TLog.v("ReportMAC", "向服务器发送登录包:(" 
									+User.getInstance().mUserName +")");
						}else if(getSendLoginState() == LOGIN_STATE_DOING){
							clock++;
							// Example: the packet is sent at tick 0 and clock reaches 4 at tick 4.
							// The state then returns to NONE and tick 5 resends, so without a
							// reply the packet is sent about every five seconds.
							if(clock >= 4){
								clock = 0;
								setSendLoginState(User.LOGIN_STATE_NONE);
							}
						}else{
							clock = 0;
							// The task cancels its own timer and clears the field, so a later
							// startLoginTimer can create a new one.
							timer.cancel();
							timer = null;
						}
					}
				}, 0, 1000);
			}
		}
	}
	
	public void stopTimer(){
		synchronized (lock) {
			if(timer != null){
				timer.cancel();
				timer = null;
			}
		}
	}
	
	/**
	 * 设置登录发送状态
	 * @param state
	 */
	public void setSendLoginState(byte state){
		loginState = state;
	}
	
	/**
	 * 获得登录发送状态
	 * @return
	 */
	public byte getSendLoginState(){
		return loginState;
	}
}
