/*
 * Parses the 0x0052 body: it reads a leading int32 data version, then passes the rest to
 * UserDetailInfo's parser, moved past those four bytes.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

/**
 * 0x0052 from the server: the stored profile of the logged-in user. Body: data version int32,
 * then the 563-byte profile of UserDetailInfo.
 */
public class UserDetailInfoResponse extends UserDetailInfo {

	protected static final int VERSION_LEN = 4;

	private int dataVersionNum;

	public UserDetailInfoResponse() {
		// The other constructor is protected so that a subclass can reuse this layout under its
		// own message id.
		this(MSG_ID);
	}

	protected UserDetailInfoResponse(short msgId) {
		// Passes the total length (version + profile + header) and the body length (version +
		// profile).
		super(msgId, (short) (VERSION_LEN + MSG_BODY_LEN + MSG_HEAD_LEN), (short) (VERSION_LEN + MSG_BODY_LEN));
	}

	@Override
	public BaseData convertBytesToObject(byte[] bytes, int length, int startIndex) {
		// Returns null and leaves every field unchanged for null bytes, a negative start, a body
		// shorter than version plus profile, or a range past the array end.
		if (bytes == null || startIndex < 0 || length < VERSION_LEN + MSG_BODY_LEN || startIndex + length > bytes.length) {
			return null;
		}
		dataVersionNum = BinaryUtil.ConvertBytesToInt(bytes, startIndex);
		// Both the length and the start shift by the 4 version bytes.
		return super.convertBytesToObject(bytes, length - VERSION_LEN, startIndex + VERSION_LEN);
	}

	public int getDataVersionNum() {
		return dataVersionNum;
	}
}
