/*
 * Defines the six house layouts and the message that exchanges the current layout with the host.
 * Each layout index picks its name from TypeNameArray and its icon from btn_houseType_R_id by
 * position, so the two arrays must stay the same length and order. The current layout is kept in
 * preferences under PREFERENCE_KEY_HOUSE_TYPE. Decoding a host reply and calling
 * changeCurrentHouse both write that key, and getCurrentHouse reads it back. A change made through
 * changeCurrentHouse also calls Room.changeHouseType.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.SaveTool;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class House extends BaseData {
	
	public static final short MSG_ID = 0x06 ;
	public static final short MSG_HOUSE_ID = 0x42 ;
	
	public static final byte HOUSE_TYPE_INVALID = -1 ;
	public static final byte ONE_ROOM_ZERO_HALL = 0 ;
	public static final byte ONE_ROOM_ONE_HALL = 1 ;
	public static final byte TWO_ROOM_ONE_HALL = 2 ;
	public static final byte TWO_ROOM_TWO_HALL = 3 ;
	public static final byte THREE_ROOM_ONE_HALL = 4 ;
	public static final byte THREE_ROOM_TWO_HALL = 5 ;

	public static final int[] btn_houseType_R_id = {
		  R.drawable.house_select_onerooms,
		  R.drawable.house_select_oneroom_onehall,
		  R.drawable.house_select_tworoom_onehall,
		  R.drawable.house_select_tworoom_twohall,
		  R.drawable.house_select_threeroom_onehall,
		  R.drawable.house_select_threeroom_twohall};
	
	public static final String [] TypeNameArray = new String[]{
		"大单间",
		"一室一厅",
		"两室一厅",
		"两室两厅",
		"三室一厅",
		"三室两厅"			
	} ;
	
	/**
	 * This equals 6, the number of layouts. Valid layout indexes run from 0 to 5.
	 */
	public static final int MAX_HOUSE_TYPE = TypeNameArray.length ;
	
	private static List<House> mitemDataLists = null;
	
	public static int mErrorFlag = 0x0000FFFF;
	
	public static int markHouse ;
	
	private final String TAG = "House";
	private final short MSG_USERNAME_LEN = 64 ;
	private final short MSG_HUSETYPE = 1 ;
	/**
	 * The outgoing body is 65 bytes: a 64-byte user name field followed by a single byte holding
	 * the layout index.
	 */
	private final short MSG_BODY_LEN = MSG_USERNAME_LEN + MSG_HUSETYPE ;
	private String mUserName;
	private byte mHouseId = HOUSE_TYPE_INVALID;
	private int mIconId;
	public void setmUserName(String mUserName) {
		this.mUserName = mUserName;
	}

	private String mName = null ;
	
	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getmUserName() {
		return mUserName;
	}

	@Override
	public byte[] convertObjectToBytes() {
		// The buffer is zero-filled first, so a user name shorter than 64 bytes is padded with
		// zeros. mUserName must be set before this call. A name longer than 64 bytes would
		// overwrite the layout slot or overrun the buffer.
		mBytesBuf = new byte[MSG_BODY_LEN];
		memset(mBytesBuf, (byte) 0);
		byte[] bUserName = mUserName.getBytes();
		System.arraycopy(bUserName, 0, mBytesBuf, 0, bUserName.length);
		byte[] bHouseType = {mHouseId} ;
		System.arraycopy(bHouseType, 0, mBytesBuf, MSG_USERNAME_LEN, bHouseType.length);
		// waterId starts at -1, so the first message built is numbered 0, and each later build
		// adds 1.
		waterId++;
		return mBytesBuf;
	}
	
	@Override
	public BaseData convertBytesToObject(byte[] buffer, int size, int offset) {
		
		if(buffer==null ||
				offset<0 || offset > buffer.length-1 ||
				size<0 || (offset+size)>buffer.length ){
			return null;
		}
		
		// A 2-byte value at offset is narrowed to a byte and taken as the layout index. It is then
		// persisted as the current layout without any range check.
		mHouseId = (byte) BinaryUtil.ConvertBytesToShort(buffer, offset);
		House house = new House();
		house.setHouseId(mHouseId);
		TLog.v(TAG + "->convertBytesToObject() 户型", "mHouseId = " + mHouseId);
		
		// This write bypasses changeCurrentHouse, so Room.changeHouseType is not called for a
		// layout that comes from the host.
		SaveTool.save("PREFERENCE_KEY_HOUSE_TYPE", mHouseId);
		
		return this;
	}


	@Override
	public short getMsgId() {
		return MSG_ID;
	}

	private short waterId = -1;
	@Override
	public short getmWaterId() {
		return waterId;
	}

	public byte getHouseId() {
		return mHouseId;
	}

	public void setHouseId(byte houseType) {
		this.mHouseId = houseType;
	}

	public int getIconId() {
		return mIconId;
	}

	public void setIconId(int iconId) {
		this.mIconId = iconId;
	}
	
	public House() {
		super(MSG_ID);
	}

	/**
	 * houseType indexes both lookup arrays directly. The assert only runs when assertions are
	 * enabled, so an index outside 0 to 5 otherwise throws ArrayIndexOutOfBoundsException.
	 */
	public House(byte houseType) {
		super(MSG_ID);
		
		assert(houseType >= 0 && houseType < TypeNameArray.length);
		
		this.mHouseId = houseType ;
		
		this.mName = TypeNameArray[houseType] ;
		
		this.mIconId = btn_houseType_R_id[houseType];
	}
	
	private static House mCurrentHouse;
	/**
	 * Builds a fresh House from the stored preference on every call. The stored value must already
	 * be a valid index, or the constructor throws.
	 */
	public static House getCurrentHouse() {
		
		byte houseId = (byte) SaveTool.getInt("PREFERENCE_KEY_HOUSE_TYPE");
		mCurrentHouse = new House(houseId);
		
		return mCurrentHouse;
	}
	
	/**
	 * Returns false only for an out-of-range index. Choosing the layout that is already current
	 * returns true without saving anything or notifying Room.
	 */
	public static boolean changeCurrentHouse(byte houseId) {
		
		if (houseId < 0 || houseId > (TypeNameArray.length - 1)) {
			return false ;
		}
		
		if (houseId != getCurrentHouse().getHouseId()) {
			SaveTool.save("PREFERENCE_KEY_HOUSE_TYPE", houseId) ;
			mCurrentHouse = new House(houseId);
			Room.changeHouseType();
		}
		
		return true ;
	}
	
	/***
	 * 获取所有户型
	 * @return 户型列表
	 */
	public static List<House> getHouses() {
		
		// The layout list is built once and then cached, so every caller shares the same House
		// objects.
		assert(btn_houseType_R_id.length == TypeNameArray.length);
		
		if (mitemDataLists == null) {
			mitemDataLists = new ArrayList<House>();
			House itemData ;
			for (byte i = 0; i < btn_houseType_R_id.length; ++i) {
				itemData = new House(i);
				mitemDataLists.add(itemData);
			}
		}
		return mitemDataLists;
	}
	
	/**
	 * Linear search by layout index over the cached list. It returns null when no layout has that
	 * index, for example 7.
	 */
	public static House getHouse(int houseType) {

		List<House> houses = getHouses() ;

		for (House house : houses) {
			if (house.mHouseId == houseType) {
				return house ;
			}
		}

		return null ;
	}
	
}
