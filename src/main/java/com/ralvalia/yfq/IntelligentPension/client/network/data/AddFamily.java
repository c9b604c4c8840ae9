/*
 * Builds the fixed 424-byte body of the add-family request (message ID 0x0106) from values set
 * through its setters. convertObjectToBytes zero-fills a new buffer and writes each string's
 * default-charset bytes and each int, through BinaryUtil, at fixed offsets, so unused space in a
 * slot stays zero. A shared instance is reached through getFamilyInfo and setFamilyInfo, and the
 * static WATYER_ID is shared by all instances. msgLen reports the head plus the body.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

/**添加家庭*/
public class AddFamily extends BaseData {

	private static final short MSG_ID_LEN = 2;
	private static final short MSG_lEN_LEN = 2;
	private static final short MSG_HEAD_LEN = MSG_ID_LEN+MSG_lEN_LEN;
	private static final short MSG_USER_NAME_LEN =  64;//户主账号
     private static final short MSG_FAMILY_NAME_LEN =  64 ;
	private static final short MSG_ADDRESS_PROVINCE_LEN = 4;
	private static final short MSG_ADDRESS_CITY_LEN = 4;
	private static final short MSG_ADDRESS_TOWN_LEN = 4;
	private static final short MSG_ADDRESS_DETAILS_LEN = 200;
	private static final short MSG_SERVICE_ID_LEN = 4;
	private static final short MSG_HOST_ID_LEN = 16;
	private static final short MSG_HOST_PWD_LEN = 64;
	/**
	 * Sums to 424: 64+64+4+4+4+200+4+16+64; the offsets in convertObjectToBytes must stay in step
	 * with these sizes.
	 */
	private static final short MSG_BODY_LEN = MSG_USER_NAME_LEN+MSG_FAMILY_NAME_LEN+MSG_ADDRESS_PROVINCE_LEN+MSG_ADDRESS_CITY_LEN+MSG_ADDRESS_TOWN_LEN+MSG_ADDRESS_DETAILS_LEN+MSG_SERVICE_ID_LEN+MSG_HOST_ID_LEN+MSG_HOST_PWD_LEN;

	/**返回错误值*/
	public int isAddFamilyFlag = 0xFFFF;

	/**
	 * The 4-byte head (2-byte ID plus 2-byte length) plus the 424-byte body gives 428; it is not
	 * recomputed, so setMsgLen changes it for this instance only.
	 */
	private short msgLen = MSG_HEAD_LEN+MSG_BODY_LEN;

	/**消息ID*/
	public static final short MSG_ID = 0x0106;

	/**水位*/
	public static short WATYER_ID = 0;

	/**
	 * Shared instance handed out by getFamilyInfo; setFamilyInfo may replace it or set it to null,
	 * after which the next getFamilyInfo builds a new one.
	 */
	private static AddFamily familyInfo = null;

	private String user;
	private String name;
	private int province;
	private int city;
	private int town;
	private String details;
	private int services;
	private String host_no;
	private String host_pwd;
	/**
	 * host_ip and host_port are only held for callers; convertObjectToBytes does not write them.
	 */
	private String host_ip;
	private String host_port;

	public AddFamily() {
		super(MSG_ID);
	}
	
	@Override
	public byte[] convertObjectToBytes() {
		mBytesBuf = new byte[MSG_BODY_LEN];
		// A new array already holds zeros; the fill keeps every byte after a short string zero
		// within its slot.
		this.memset(mBytesBuf,(byte)0);

		/**户主帐号*/
		byte[] tBufArray = user.getBytes();
		// Strings are copied whole, not cut, so each must fit its slot: 64 bytes for user and
		// name, 200 for details, 16 for host_no, 64 for host_pwd; a null field throws
		// NullPointerException at getBytes.
		System.arraycopy(tBufArray, 0, mBytesBuf, 0, tBufArray.length);
		/**家庭名字*/
		tBufArray = name.getBytes();
        System.arraycopy(tBufArray, 0, mBytesBuf, 64, tBufArray.length);
		/**地址*/
		BinaryUtil.copyIntToBuf(mBytesBuf, 128, province);
        BinaryUtil.copyIntToBuf(mBytesBuf, 132, city);
        BinaryUtil.copyIntToBuf(mBytesBuf, 136, town);
        tBufArray = details.getBytes();
        System.arraycopy(tBufArray, 0, mBytesBuf, 140, tBufArray.length);

        /**服务ID*/
        BinaryUtil.copyIntToBuf(mBytesBuf, 340, services);

		/**主机ID*/
		tBufArray = host_no.getBytes();
		System.arraycopy(tBufArray, 0, mBytesBuf, 344, tBufArray.length);
		/**主机密码*/
		tBufArray = host_pwd.getBytes();
		// The password slot runs from 360 to 423, the last byte of the 424-byte body.
		System.arraycopy(tBufArray, 0, mBytesBuf, 360, tBufArray.length);

		return mBytesBuf;
	}
	  
	/**添加家庭结果标志*/
	public int getIsAddFamilyFlag(){
		return isAddFamilyFlag;
	}

	/**获取对象*/
	public static AddFamily getFamilyInfo(){
		// Created on the first call, so all callers share one object whose fields persist between
		// requests.
		if(familyInfo == null)	familyInfo =  new AddFamily();
		return familyInfo;
	}

	public static void setFamilyInfo(AddFamily familyInfo){
		AddFamily.familyInfo = familyInfo;
	}
		
    /**取得水位*/
	public static short getWATYER_ID() {
		return WATYER_ID;
	}

	/**设置水位*/
	public static void setWATYER_ID(short wATYER_ID) {
		WATYER_ID = wATYER_ID;
	}

	public short getMsgLen() {
		return msgLen;
	}
	
	public void setMsgLen(short msgLen) {
		this.msgLen = msgLen;
	}

	public static short getMsgLenLen() {
		return MSG_lEN_LEN;
	}

	public String getUser() {
		return user;
	}

	
	public void setUser(String user) {
		this.user = user;
	}

	
	public void setName(String name) {
		this.name = name;
	}

	
	public String getName(){
		return name;
	}
	
	public int getProvince() {
		return province;
	}

	
	public void setProvince(int province) {
		this.province = province;
	}

	
	public int getCity() {
		return city;
	}

	
	public void setCity(int city) {
		this.city = city;
	}

	
	public int getTown() {
		return town;
	}

	
	public void setTown(int town) {
		this.town = town;
	}

	
	public String getDetails() {
		return details;
	}

	
	public void setDetails(String details) {
		this.details = details;
	}

	
	public int getServices() {
		return services;
	}

	
	public void setServices(int services) {
		this.services = services;
	}

	
	public String getHost_no() {
		return host_no;
	}

	
	public void setHost_no(String host_no) {
		this.host_no = host_no;
	}

	
	public String getHost_pwd() {
		return host_pwd;
	}

	
	public void setHost_pwd(String host_pwd) {
		this.host_pwd = host_pwd;
	}

	
	public String getHost_ip() {
		return host_ip;
	}

	
	public void setHost_ip(String host_ip) {
		this.host_ip = host_ip;
	}

	
	public String getHost_port() {
		return host_port;
	}

	
	public void setHost_port(String host_port) {
		this.host_port = host_port;
	}

	@Override
	public String toString() {
		return "AddFamily [isAddFamilyFlag=" + isAddFamilyFlag + ", msgLen="
				+ msgLen + ", user=" + user + ", name=" + name + ", province="
				+ province + ", city=" + city + ", town=" + town
				+ ", details=" + details + ", services=" + services
				+ ", host_no=" + host_no + ", host_pwd=" + host_pwd
				+ ", host_ip=" + host_ip + ", host_port=" + host_port + "]";
	}


	
}
