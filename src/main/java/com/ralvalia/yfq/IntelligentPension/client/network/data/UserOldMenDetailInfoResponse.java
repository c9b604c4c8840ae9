/*
 * Parses the 0x0055 body: version and profile go through UserDetailInfoResponse, then the elder
 * block is read at fixed offsets after them. The fields are filled only when the whole body
 * parses; otherwise the method returns null.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

/**
 * 0x0055 from the server: the stored profile of a logged-in elder. Body: data version int32, the
 * 563-byte profile, then the elder block that UserOldMenDetailInfo writes (317 bytes): body state
 * 1, height float 4, weight float 4, eating 100, phone habit 1, history 100, language 1, hobby
 * 100, blood type 5, live state 1.
 */
public class UserOldMenDetailInfoResponse extends UserDetailInfoResponse {

	/**
	 * Start of the elder block inside the body: 4 + 563 = 567 when the profile is 563 bytes.
	 */
	private static final int ELDER_OFFSET = VERSION_LEN + MSG_BODY_LEN;

	private byte bodyState;
	private float height;
	private float weight;
	private String eatNum;
	private byte usePhoneState;
	private String medicalHistory;
	private byte chineseLang;
	private String hobby;
	private String bloodType;
	private byte liveState;

	public UserOldMenDetailInfoResponse() {
		super(UserOldMenDetailInfo.MSG_ID);
	}

	@Override
	public BaseData convertBytesToObject(byte[] bytes, int length, int startIndex) {
		// The length is checked before the parent runs, so a short body does not even set the data
		// version. With a 563-byte profile, the minimum is 567 + 317 = 884 bytes.
		if (length < ELDER_OFFSET + UserOldMenDetailInfo.MSG_CHILD_BODY_LEN
				|| super.convertBytesToObject(bytes, length, startIndex) == null) {
			return null;
		}
		// The parent already checked that startIndex + length lies within bytes, and length covers
		// the elder block, so every read below stays inside the array.
		int index = startIndex + ELDER_OFFSET;
		bodyState = bytes[index];
		// Offsets follow the field sizes: state at 0, height at 1, weight at 5, eating at 9 (100
		// bytes, ending at 108), then phone at 109, and so on.
		height = BinaryUtil.ConvertByteArrToFloat(bytes, index + 1);
		weight = BinaryUtil.ConvertByteArrToFloat(bytes, index + 5);
		eatNum = BinaryUtil.ConvertBytesToString(bytes, index + 9, 100);
		usePhoneState = bytes[index + 109];
		medicalHistory = BinaryUtil.ConvertBytesToString(bytes, index + 110, 100);
		chineseLang = bytes[index + 210];
		hobby = BinaryUtil.ConvertBytesToString(bytes, index + 211, 100);
		bloodType = BinaryUtil.ConvertBytesToString(bytes, index + 311, 5);
		// Offset 316 is the last byte, so the block spans 317 bytes.
		liveState = bytes[index + 316];
		return this;
	}

	public byte getBodyState() {
		return bodyState;
	}
	public float getHeight() {
		return height;
	}
	public float getWeight() {
		return weight;
	}
	public String getEatNum() {
		return eatNum;
	}
	public byte getUsePhoneState() {
		return usePhoneState;
	}
	public String getMedicalHistory() {
		return medicalHistory;
	}
	public byte getChineseLang() {
		return chineseLang;
	}
	public String getHobby() {
		return hobby;
	}
	public String getBloodType() {
		return bloodType;
	}
	public byte getLiveState() {
		return liveState;
	}
}
