/*
 * Serializes one shared room-setting record into a fixed 108-byte message body holding user name,
 * room type, room name, house type and domain id, in that order. Callers get the single instance
 * through getRoomSeting, fill it with the setters, then call convertObjectToBytes, which also
 * raises the class-wide waterId counter.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

/************************************************************
 * 
 * 
 * 新增场景数据处理<br>
 * 
 * 
 ************************************************************/

public class RoomSetting 
extends
	BaseData
{
	public static final short MSG_ID_SETTING = 0x07;
	
	public static final short MSG_ID_ALTER = 0x22;
	
	private static final short MSG_HOUSETYOE_LEN = 4;
	
	private static final short MSG_USERNAME_LEN = 64;
	
	private static final short MSG_ROOMTYPE_LEN = 4;
	
	private static final short MSG_ROOMNAME_LEN = 32;
	
	private static final short MSG_DOMAINID_LEN = 4;	
	
	/**
	 * 4 + 64 + 4 + 32 + 4 = 108 bytes, written as user name 0–63, room type 64–67, room name
	 * 68–99, house type 100–103 and domain id 104–107.
	 */
	private static final short MSG_BODY_LEN =  MSG_HOUSETYOE_LEN +
												MSG_USERNAME_LEN +
												MSG_ROOMTYPE_LEN +
												MSG_ROOMNAME_LEN +
												MSG_DOMAINID_LEN;	

	public  int isErrorFlag = 0xffff;
	
	/**
	 * Starts at -1 and is raised by one on every convertObjectToBytes call; being static, it is
	 * shared by every use of this class.
	 */
	public static short waterId = -1;
	
	private int houseType;
	
	private String userName;
	
	private int roomType;
	
	private String roomName;
	
	private int domainId;
	
	private static RoomSetting mRoomSeting = null;
	/**
	 * 获取对象的实例
	 * @return 单例对象
	 */
	public static RoomSetting getRoomSeting(){
		if (mRoomSeting == null) {
			mRoomSeting = new RoomSetting();
		}
		return mRoomSeting;
	}
	
	/**
	 * 私有构造函数<br>
	 */
	private RoomSetting()
	{
		// The constructor is private, so getRoomSeting is the only way to get an instance, and it
		// always registers MSG_ID_SETTING.
		super(MSG_ID_SETTING);
	}

	public int getIsErrorFlag() {
		return isErrorFlag;
	}

	public void setIsErrorFlag(int isErrorFlag) {
		this.isErrorFlag = isErrorFlag;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getRoomType() {
		return roomType;
	}

	public void setRoomType(int roomType) {
		this.roomType = roomType;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public int getHouseType() {
		return houseType;
	}

	public void setHouseType(int houseType) {
		this.houseType = houseType;
	}
	
	public int getDomainId() {
		return domainId;
	}

	public void setDomainId(int domainId) {
		this.domainId = domainId;
	}

	@Override
	public byte[] convertObjectToBytes()
	{
		mBytesBuf = new byte[MSG_BODY_LEN];
		memset(mBytesBuf,(byte)0);
				
		int copyed = 0x00;
		int needCopy = 0;
		// userName and roomName must be set before this call, because getBytes is called on them;
		// the default charset decides the byte count.
		byte tmp[] = userName.getBytes();
		
		// A name longer than its slot is cut, so a 70-byte user name writes only 64 bytes; shorter
		// names stay zero-padded, and the offset always advances by the full slot.
		if(tmp.length > MSG_USERNAME_LEN){
			needCopy = MSG_USERNAME_LEN;
		}
		else {
			needCopy = tmp.length;
		}
		
		System.arraycopy(tmp,0,mBytesBuf,copyed,needCopy);
		copyed += MSG_USERNAME_LEN;
		
		BinaryUtil.copyIntToBuf(mBytesBuf,copyed,roomType);
		copyed += MSG_ROOMTYPE_LEN;
		tmp =  roomName.getBytes();
		
		if(tmp.length > MSG_ROOMNAME_LEN){
			needCopy = MSG_ROOMNAME_LEN;
		}
		else {
			needCopy = tmp.length;
		}
		
		System.arraycopy(tmp,0,mBytesBuf,copyed,needCopy);
		copyed += MSG_ROOMNAME_LEN;	
		
		BinaryUtil.copyIntToBuf(mBytesBuf,copyed,houseType);
		copyed += MSG_HOUSETYOE_LEN;	
		
		BinaryUtil.copyIntToBuf(mBytesBuf,copyed,domainId);
		waterId++;

		return mBytesBuf;
	}	

}
