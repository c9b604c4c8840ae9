/*
 * Decodes message 289, which carries a user name, a host id and a one-byte state, reading 81 bytes
 * from the given offset. getInstance creates the shared instance on demand. getHoststate returns
 * it without creating it, so it yields null before the first getInstance call.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.bt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

public class HostSendMattState extends BaseData{
	
	    public static final  short  MSG_ID = 289;
		
		private static  final short MSG_USER_NAME_LEN = 64;
		private static final short MSG_HOST_ID = 16;
		private static final short MSG_STATE = 1;
		
		private static HostSendMattState hoststate = null;

		  private int         state;
	      private String              hostid;     // 设备信息
	      private String      userName;
	    	
	    	
	    	public static HostSendMattState getInstance() {
	    		if ( hoststate == null )
	    			hoststate = new HostSendMattState();
	    		
	    		return hoststate;
	    	}

			@Override
			public short getMsgId() {
				return MSG_ID;	
			}

			@Override
			public byte[] convertObjectToBytes() {
				return mBytesBuf;
			}

			@Override
			public BaseData convertBytesToObject(byte[] buf, int len, int offset) {
				userName = BinaryUtil.ConvertBytesToString( buf, offset, MSG_USER_NAME_LEN );
				offset  += MSG_USER_NAME_LEN;
				// The 16-byte host id follows the name at offset 64, and the state byte sits at
				// offset 80.
				hostid = BinaryUtil.ConvertBytesToString( buf, offset, MSG_HOST_ID );
				offset  += MSG_HOST_ID;
				// buf[offset] is a signed Java byte, so the stored state lies between -128 and
				// 127; a raw 0xFF becomes -1.
				state = buf[offset];

				
				return this;
			}

			public String getUserName() {
				return userName;
			}

			public void setUserName(String userName) {
				this.userName = userName;
			}

			public String getHostid() {
				return hostid;
			}

			public int getState() {
				return state;
			}

			public static HostSendMattState getHoststate() {
				return hoststate;
			}

}
