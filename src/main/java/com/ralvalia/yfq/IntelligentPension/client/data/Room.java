/*
 * Models a room, or space partition, of a house and keeps the decoded rooms in two static
 * collections: the mRooms list and roomMap keyed by domain id. convertBytesToObject parses a
 * room-list message into new Room objects and fills both collections. The static helpers then look
 * up, rename, add and remove rooms by domain id. getItemDataLists builds the list of rooms whose
 * house matches the house type saved in preferences. The per-instance getters map the room type
 * code to a display name and a drawable.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import android.util.Log;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.indoorTracker.Divide;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.SaveTool;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *作用:空间分区的对象 
 */

public class Room extends BaseData {
	public final static short MSG_ID = 11;
	private final String TAG = "Room";
	 private short roomNum;//房间个数
	private int mHouseId;//房屋id
	private int mDomainId;//空间分区id
	private String mDomainName;//空间名称
	public final static int ROOM_ID_INVALID = -1;
	public final static byte ROOM_TYPE_INVALID = 0;
	public final static byte ROOM_TYPE_AISLE = 1;//走廊
	public final static byte ROOM_TYPE_BALCONY = 2;//阳台
	public final static byte ROOM_TYPE_BEDROOM = 3;//卧室
	public final static byte ROOM_TYPE_KITCHEN = 4;//厨房
	public final static byte ROOM_TYPE_RESTAURANT = 5;//饭厅
	public final static byte ROOM_TYPE_DRAWINGROOM = 6;//客厅
	public final static byte ROOM_TYPE_STUDY = 7;//书房
	public final static byte ROOM_TYPE_TOILET = 8;//卫生间
	public final static byte ROOM_TYPE_DOOR = 9;//大门
	private  int mRoomType=ROOM_TYPE_INVALID;//空间的类型

	private String mRoomName;//	自定义的房间名
    /**
     * This field is static, so every Room shares it, and getmDomainPic overwrites it on each call.
     */
    private static int mDomainPic;//相应空间的名称图片
	/**
	 * Decoding appends to this list and it is not cleared in this class, so it keeps rooms from
	 * earlier messages, unlike roomMap.
	 */
	public  static List<Room> mRooms=new ArrayList<Room>();
	/**
	 * Keyed by domain id, so a later room with the same id replaces the earlier one.
	 */
	public static Map<Integer, Room> roomMap = new HashMap<Integer, Room>();
    private String mDeviceId;//设备id
	public Room() {
		super(MSG_ID);
		mRoomType=ROOM_TYPE_INVALID;

	}
	
	public Room(int domainId, int roomType, String roomName ,int houseId) {
		super(MSG_ID);
		mRoomType=roomType;
		mRoomName=roomName;
		mDomainId=domainId;
		mHouseId=houseId;
	}
	/**
	 * Only the type, name and domain id are stored here; the house id stays 0.
	 */
	public Room(String deviceId, int domainId, String domainName,byte roomType) {
		super(MSG_ID);
		mRoomType=roomType;
		mRoomName=domainName;
		mDomainId=domainId;
	}

	@Override
	public BaseData convertBytesToObject(byte[] cs, int len, int offset) {
		    // At least the 6-byte header is required: a 2-byte room count followed by a 4-byte
		    // house id.
		    if(cs==null||offset<0||offset>cs.length-1||len<6||offset+len>cs.length){
			return null;
			}
		    short count=BinaryUtil.ConvertBytesToShort(cs,offset);
		    // Each room record is 40 bytes, so 3 rooms need 6 + 120 = 126 bytes. A shorter message
		    // is rejected before roomMap is cleared. A count of zero or less passes this check,
		    // clears the map and adds nothing.
		    if(6+count*40>len){
			return null;
			}
		    roomMap.clear();
			roomNum=count;
			mHouseId=BinaryUtil.ConvertBytesToInt(cs,offset+2);
			TLog.v(TAG+"->convertBytesToObject() 房间个数:","roomNum = "+roomNum);
			TLog.v(TAG+"->convertBytesToObject() ","mHouseId = "+mHouseId);
			// Each record holds the domain id at +0, the type at +4 and a 32-byte name at +8.
			// After the loop, this instance's fields hold the last record's values.
			int offset1 = offset+6;
			for (int i = 0; i < roomNum; i++) {
				mDomainId=BinaryUtil.ConvertBytesToInt(cs,offset1);
				 mRoomType=BinaryUtil.ConvertBytesToInt(cs,offset1+4);
				 mRoomName=BinaryUtil.ConvertBytesToString(cs,offset1+8,32);
			     Room room=new Room(mDomainId,mRoomType,mRoomName,mHouseId);
			     TLog.v(TAG+"->convertBytesToObject() ","mRoomType = "+mRoomType);
				 TLog.v(TAG+"->convertBytesToObject() ","mRoomName = "+mRoomName);
				 TLog.v(TAG+"->convertBytesToObject() ","mDomainId = "+mDomainId);
				 TLog.v("Room................... ", "..................");
			    offset1 += 40;
				mRooms.add(room);
				 roomMap.put(mDomainId, room);
			}
			return this;
	}

	/**
	 * Returns true when the domain id is a key in roomMap.
	 */
	public static boolean getDomians(int domainId) {
		for(int keys : roomMap.keySet()){
			if(keys == domainId){
				return true;
			}
		}
		return false;

	}

	public int getmDomainId() {
		return mDomainId;
	}

	public void setmDomainId(int mDomainId) {
		this.mDomainId = mDomainId;
	}

	public String getDeviceId() {
		return mDeviceId;
	}

	public void setDeviceId(String deviceId) {
		this.mDeviceId = deviceId;
	}

	public int getRoomType() {
		return mRoomType;
	}

	public void setRoomType(int roomType) {
		this.mRoomType = roomType;
	}

	public String getRoomName() {
		return mRoomName;
	}

	public void setRoomName(String roomName) {
		this.mRoomName = roomName;
	}

	public int getmHouseId() {
		return mHouseId;
	}

	public void setmHouseId(int houseId) {
		this.mHouseId = houseId;
	}
	
	
	// 返回从1开始的序号
	public static byte getRoomTypeByName(String domainName){
		// The counter is raised before the comparison, so a match on the first name returns 1.
		// With no match the loop runs out and the number of names is returned.
		byte i = 0;
		for(String name : HousePictureSelectItemData.domainNameArray){
			Log.d("Room_getRoomTypeByName","name = " + name + "  domainName = " + domainName+"index = "+i);
			i++;
			if(name.equals(domainName)){
				Log.d("Room_getRoomTypeByName","name == domainName被调用了");
				return i;
			}
		}
		return i;
	}
		


	public String getmDomainName() {

		// The door and invalid types, and any other code, fall to the default name.
		switch (mRoomType) {
			case ROOM_TYPE_AISLE:
				mDomainName = "走廊";
                break;
			case ROOM_TYPE_BALCONY:
				mDomainName = "阳台";
				break;
			case ROOM_TYPE_BEDROOM:
				mDomainName = "卧室";
				break;
			case ROOM_TYPE_KITCHEN:
				mDomainName = "厨房";
				break;
			case ROOM_TYPE_RESTAURANT:
				mDomainName = "餐厅";

				break;
			case ROOM_TYPE_DRAWINGROOM:
				mDomainName = "客厅";
				break;
			case ROOM_TYPE_STUDY:
				mDomainName = "书房";
				break;
			case ROOM_TYPE_TOILET:
				mDomainName = "卫生间";
				break;
			default:
				mDomainName = "智能养老";
				break;
		}

		return mDomainName;
	}

	public int getmDomainPic() {
		Log.d("HouseDomainEditItemData_getmDomainPic","mRoomType = "+mRoomType);

		// The door, invalid and unknown types get the default icon.
		switch (mRoomType) {
			case ROOM_TYPE_AISLE:
				mDomainPic = R.drawable.domain_aisle;
				break;
			case ROOM_TYPE_BALCONY:
				mDomainPic = R.drawable.domain_balcony;
				break;
			case ROOM_TYPE_BEDROOM:
				mDomainPic = R.drawable.domain_bedroom;
				break;
			case ROOM_TYPE_KITCHEN:
				mDomainPic = R.drawable.domain_kichen;
                break;
			case ROOM_TYPE_RESTAURANT:
				mDomainPic = R.drawable.domain_restaurant;
				break;
			case ROOM_TYPE_DRAWINGROOM:
				mDomainPic = R.drawable.domain_sittingroom;
				break;
			case ROOM_TYPE_STUDY:
				mDomainPic = R.drawable.domain_studyroom;
				break;
			case ROOM_TYPE_TOILET:
				mDomainPic = R.drawable.domain_washroom;
				break;
			default:
				mDomainPic = R.drawable.tubiao;
				break;
		}
		return mDomainPic;
	}


	private static List<Room> mitemDataLists = null;
	/**
	 * Rebuilds the same shared list on every call, keeping only rooms whose house id from Divide
	 * equals the saved PREFERENCE_KEY_HOUSE_TYPE value. The order follows roomMap's key iteration,
	 * and a list a caller already holds is cleared and refilled by later calls.
	 */
	public static List<Room> getItemDataLists(){
		if(mitemDataLists == null){
			mitemDataLists = new ArrayList<Room>();
		}
		mitemDataLists.clear();


		for(int key : roomMap.keySet()){
			Room r = roomMap.get(key);
			if (Divide.getHouseIdByDomainId(r.getmDomainId()) == SaveTool.getInt("PREFERENCE_KEY_HOUSE_TYPE"))
				mitemDataLists.add(r);
		}
		return mitemDataLists;
	}

	public static void addItem(Room item){
		roomMap.put(item.getmDomainId(), item);
	}


	/**
	 * The index points into the freshly filtered list, not into roomMap, and the room is dropped
	 * from both. An index out of range throws IndexOutOfBoundsException.
	 */
	public static Room remove(int index) {
		Room r = getItemDataLists().remove(index);
		roomMap.remove(r.getmDomainId());
		return r;
	}

	public static Room get(int index) {
		return getItemDataLists().get(index);
	}

	/**
	 * Does nothing until getItemDataLists has run once; after that it rebuilds the list against
	 * the currently saved house type.
	 */
	public static void changeHouseType(){
		if(mitemDataLists != null){
			mitemDataLists.clear();
            getItemDataLists();
		}
	}


    /**
     * Despite the parameter name, it compares against roomMap's keys, which are domain ids, and
     * returns null when none matches.
     */
    public static Room getById(int houseId) {
	    for (int key : roomMap.keySet()) {
		    if (key == houseId) {
				return roomMap.get(key);
			}
	    }
		return null;
    }

	/**
	 * Renames the stored Room in place, so mRooms and any list from getItemDataLists that hold the
	 * same object see the change. An unknown id changes nothing.
	 */
	public static void updateRoomeName(int domainId, String roomName) {
		for (int key : roomMap.keySet()) {
			if (key == domainId) {
				Room room = roomMap.get(key);
				room.setRoomName(roomName);
			}
		}
	}
}
