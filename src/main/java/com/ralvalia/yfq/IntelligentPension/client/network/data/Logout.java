/*
 * Builds the 37-byte logout body (ID 0x002B), which holds the user ID's UTF-8 bytes, zero-padded.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import java.io.UnsupportedEncodingException;

public class Logout extends BaseData {
	
    private String userId;
    
    private static final short MSG_USER_ID_LEN = 37;
    
    public static final short MSG_ID = 0x002B;

	private static final short MSG_BODY_LEN= MSG_USER_ID_LEN;
    
    public Logout() {
        super(MSG_ID);
    }

	@Override
	public byte[] convertObjectToBytes() {
		 byte[] bytes = null;
		 mBytesBuf = new byte[MSG_BODY_LEN];
		 this.memset(mBytesBuf, (byte)0);

		 try {
			 bytes = userId.getBytes("UTF-8");
		 } catch (UnsupportedEncodingException e) {
			 e.printStackTrace();
		 }
		 
		 int copyNum = 0;
		 
		 // IDs longer than 37 bytes are cut to fit; userId must be set first, since getBytes is
		 // called on it.
		 if(bytes.length > MSG_USER_ID_LEN)
		 {
			 copyNum = MSG_USER_ID_LEN;
		 }
		 else
		 {
			 copyNum = bytes.length;
		 }
		 
		 System.arraycopy(bytes, 0, mBytesBuf, 0, copyNum);
		
		return mBytesBuf;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	




}
