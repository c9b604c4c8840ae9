/*
 * Builds and parses the 8-byte heartbeat body (ID 0x105): the message ID as a 4-byte int at offset
 * 0, and at offset 4 a ping value, the current time in whole seconds cast to int.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.data;

import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

public class HeartBeat extends BaseData
{
	private int pingvalue= (int)(System.currentTimeMillis()/1000);

	public static final short  MSG_ID      = 0x105;

	public static final short  MSG_BODY_LEN      = 8;

	public HeartBeat()
	{
		super(MSG_ID);
	}

	public void setPingvalue(int pingvalue)
	{
		this.pingvalue = pingvalue;
	}

	public int getPingvalue()
	{
		return pingvalue;
	}

	public byte[]  convertObjectToBytes()
	{
	    byte bytes[] = new byte[HeartBeat.MSG_BODY_LEN];
	    this.memset(bytes, (byte)0);

		// Refreshed on every call, so a value from setPingvalue is replaced before it is sent; the
		// result is a local array, not mBytesBuf.
		pingvalue = (int)(System.currentTimeMillis()/1000);

		BinaryUtil.copyIntToBuf(bytes, 0, MSG_ID);
		BinaryUtil.copyIntToBuf(bytes, 4, pingvalue);

	    return bytes;
	}

	@Override
	public BaseData convertBytesToObject(byte[] bytes, int length,
			int startIndex)
    {
    	HeartBeat lBaseData = this;
    	// Bodies of 8 bytes or more pass, and parsing succeeds only if the first int equals 0x105
    	// (261); otherwise null is returned and pingvalue keeps its value.
    	if (bytes == null || startIndex < 0 || startIndex > bytes.length-1 || length < 0   || startIndex+length > bytes.length )
    	{
    		lBaseData = null;
    	}
    	else if (length < MSG_BODY_LEN)
    	{
    		lBaseData = null;
    	}
    	else
    	{
    		int lMsgID = BinaryUtil.ConvertBytesToInt(bytes, startIndex);

			if(lMsgID != MSG_ID)
			{
				lBaseData = null;
			}
    		else
    		{
    			this.pingvalue = BinaryUtil.ConvertBytesToInt(bytes, startIndex+4);
    		}
    	}

        return lBaseData;
    }
}
