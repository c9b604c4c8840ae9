/*
 * Encodes the elderly-user detail record, message id 0x0055. The UserDetailInfo parent encoder
 * runs first, then this class writes its own fields into mBytesBuf from byte 563. The child area,
 * in order, is: body state (1 byte), height and weight as 4-byte floats, eating text (100),
 * phone-use byte, medical history (100), language byte, hobby (100), blood type (5) and
 * living-type byte. It is 317 bytes, so the last child byte is at 879. getInstance and
 * getInstance_2 return the same instance, which is created on first use.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

import java.io.UnsupportedEncodingException;

public class UserOldMenDetailInfo extends UserDetailInfo {
	

	public static final short MSG_ID = 0x0055;
	
	
	/**
	 * 1+4+4+100+1+100+1+100+5+1 = 317 bytes, the width of the child area written by
	 * convertObjectToBytes.
	 */
	public static final short MSG_CHILD_BODY_LEN  = 1+4+4+100+1+100+1+100+5+1;
	/**
	 * Returns the same object as getInstance_2, typed as UserDetailInfo.
	 */
	public static UserDetailInfo getInstance()
	{
		return getInstance_2();
	}
	
	//身高 M/X
	private static final short MSG_HEIGHT_LEN = 4;
	//体重 KG/X
	private static final short MSG_WEIGHT_LEN = 4;
	private static final short MSG_EAT_NUM_LEN = 100;
	private static final short MSG_USE_PHONE_STATE_LEN = 1;
	private static final short MSG_MEDICAL_HISTORY_LEN = 100;
	private static final short MSG_HOBBY_LEN = 100;
	private static final short MSG_BLOOD_TYPE_LEN = 5;
	private static final short MSG_BODY_STATE_LEN = 1;
	private static final short MSG_CHINESE_LANG_LEN = 1;
	private static final short MSG_LIVE_STATE_LEN = 1;
	
	/**
	 * Created on first use by getInstance_2 and shared through both accessors.
	 */
	private static UserOldMenDetailInfo mUserInfo = null;
	//身高 M/X
	private float height;
	//体重 KG/X
	private float weight;
	//饮食数量
	private String eatNum;
	//使用手机习惯
	private byte usePhoneState;
	//病史
	private String medicalHistory;
	//爱好
	private String hobby;
	//血型
	private String bloodType;
	//健康状态
	private byte bodyState;
	//语言状态
	private byte chineseLang;
	//居住类型
	private byte liveState;
	public float getHeight() {
		return height;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}
	public UserOldMenDetailInfo() {
		super(MSG_ID , (short) 884 , (short) 880);
	}
	
	@Override
	public byte[] convertObjectToBytes() {
		// The parent encoder runs first; the child fields below go into mBytesBuf at fixed
		// positions after the parent's part.
		super.convertObjectToBytes();
		int offset = 563;//子类数据的起始位置
		// index advances by each field's full width even when a string is null or shorter, so
		// every later field keeps a fixed position.
		int index = 0;
		int len;
		mBytesBuf[offset + index] = bodyState;
		index += MSG_BODY_STATE_LEN;
		byte[] strBytes = BinaryUtil.ConvertFloatToByteArr(height);
		System.arraycopy(strBytes, 0, mBytesBuf, offset + index,
				strBytes.length);
		index += MSG_HEIGHT_LEN;
		
		strBytes = BinaryUtil.ConvertFloatToByteArr(weight);
		
		System.arraycopy(strBytes, 0, mBytesBuf, offset + index,
				strBytes.length);
		index += MSG_WEIGHT_LEN;
		
		// A null string field is skipped entirely, leaving its bytes in the buffer untouched.
		strBytes = null;
		if(eatNum != null){
			try {
				strBytes = eatNum.getBytes("utf-8");
			} catch (Exception e) {
				e.printStackTrace();
			}
			len = strBytes.length;
			// Text longer than the field is cut, e.g. 120 UTF-8 bytes become 100, which can split
			// a multi-byte character.
			if (len > MSG_EAT_NUM_LEN) {
				len = MSG_EAT_NUM_LEN;
			}
			System.arraycopy(strBytes, 0, mBytesBuf, offset + index,
					len);
		}
		// Advances by the full 100 bytes whatever was copied; the eating text occupies child bytes
		// 9–108.
		index += MSG_EAT_NUM_LEN;
		
		mBytesBuf[offset + index] = usePhoneState;
		index += MSG_USE_PHONE_STATE_LEN;
		
		if(medicalHistory != null){
			try {
				strBytes = medicalHistory.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			len = strBytes.length;
			if (len > MSG_MEDICAL_HISTORY_LEN) {
				len = MSG_MEDICAL_HISTORY_LEN;
			}
			System.arraycopy(strBytes, 0, mBytesBuf, offset + index,
					len);
		}
		
		index += MSG_MEDICAL_HISTORY_LEN;
		
		// The language byte sits at child offset 210, between medical history and hobby, so the
		// byte order differs from the order the fields are declared in.
		mBytesBuf[offset + index] = chineseLang;
		index += MSG_CHINESE_LANG_LEN;
		
		if(hobby != null){
			try {
				strBytes = hobby.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			len = strBytes.length;
			if (len > MSG_HOBBY_LEN) {
				len = MSG_HOBBY_LEN;
			}
			System.arraycopy(strBytes, 0, mBytesBuf, offset + index,
					len);
		}
		index += MSG_HOBBY_LEN;
		
		if(bloodType != null){
			try {
				strBytes = bloodType.getBytes("utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			len = strBytes.length;
			if (len > MSG_BLOOD_TYPE_LEN) {
				len = MSG_BLOOD_TYPE_LEN;
			}
			System.arraycopy(strBytes, 0, mBytesBuf, offset + index,
					len);
		}
		// After blood type, index is 316, the last child byte, which is absolute position 563 +
		// 316 = 879.
		index += MSG_BLOOD_TYPE_LEN;
		//居住类型
		mBytesBuf[offset + index] = liveState;
		
		return mBytesBuf;
		
	}

	/**
	 * Creates the instance on the first call and returns it on every call, including calls made
	 * through getInstance.
	 */
	public static UserOldMenDetailInfo getInstance_2() {
		if (mUserInfo == null) {
			mUserInfo = new UserOldMenDetailInfo();
		}
		return mUserInfo;
	}

	public byte getBodyState() {
		return bodyState;
	}

	public void setBodyState(byte bodyState) {
		this.bodyState = bodyState;
	}

	public String getEatNum() {
		return eatNum;
	}

	public void setEatNum(String eatNum) {
		this.eatNum = eatNum;
	}

	public byte getUsePhoneState() {
		return usePhoneState;
	}

	public void setUsePhoneState(byte usePhoneState) {
		this.usePhoneState = usePhoneState;
	}

	public String getMedicalHistory() {
		return medicalHistory;
	}

	public void setMedicalHistory(String medicalHistory) {
		this.medicalHistory = medicalHistory;
	}

	public byte getChineseLang() {
		return chineseLang;
	}

	public void setChineseLang(byte chineseLang) {
		this.chineseLang = chineseLang;
	}

	public String getHobby() {
		return hobby;
	}

	public void setHobby(String hobby) {
		this.hobby = hobby;
	}

	public String getBloodType() {
		return bloodType;
	}

	public void setBloodType(String bloodType) {
		this.bloodType = bloodType;
	}

	public byte getLiveState() {
		return liveState;
	}

	public void setLiveState(byte liveState) {
		this.liveState = liveState;
	}

}
