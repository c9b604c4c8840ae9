/*
 * Serializes message 0x0020, a request to switch a device service or rule service on or off, into
 * an 84-byte body. The body is a 64-byte user name followed by five 4-byte ints. Callers set node
 * id, device index, order id, index type and work state, then call convertObjectToBytes. It writes
 * the fields in that fixed order and advances the static waterId.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

public class ClientOpenOrCloseDevice extends BaseData {
	@Override
	public byte[] convertObjectToBytes() {
		mBytesBuf = new byte[MSG_BODY_LEN];
		memset(mBytesBuf, (byte)0x00);
		// A null user name leaves the first 64 bytes as zeros. A set name must encode to 64 bytes
		// or fewer.
		if(userName != null){
			byte[] usernamebuf = userName.getBytes();
			System.arraycopy(usernamebuf, 0, mBytesBuf, 0, usernamebuf.length);
		}
		// The ints go at offsets 64, 68, 72, 76 and 80, each being the sum of the field lengths
		// before it.
		BinaryUtil.copyIntToBuf(mBytesBuf, MSG_NUSERNAME_LEN, nodeID);
		BinaryUtil.copyIntToBuf(mBytesBuf, MSG_NUSERNAME_LEN+MSG_NODEID_LEN, deviceIndex);
		BinaryUtil.copyIntToBuf(mBytesBuf, MSG_NUSERNAME_LEN+MSG_NODEID_LEN+MSG_NODEINDEX_LEN, orderId);
		BinaryUtil.copyIntToBuf(mBytesBuf, MSG_NUSERNAME_LEN+MSG_NODEID_LEN+MSG_NODEINDEX_LEN+MSG_ORDER_LEN, indexType);
		BinaryUtil.copyIntToBuf(mBytesBuf, MSG_NUSERNAME_LEN+MSG_NODEID_LEN+MSG_NODEINDEX_LEN+MSG_ORDER_LEN+MSG_TYPE_LEN, workState);
		waterId++;
		return mBytesBuf;
	}
	public void setIndexType(int indexType) {
		this.indexType = indexType;
	}
	public int getIndexType() {
		return indexType;
	}
	@Override
	public short getMsgId() {
		return MSG_ID;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public int getOrderId() {
		return orderId;
	}
	@Override
	public short getmWaterId() {
		return waterId;
	}
	
	public int getNodeID() {
		return nodeID;
	}
	public void setNodeID(int nodeID) {
		this.nodeID = nodeID;
	}
	public int getDeviceIndex() {
		return deviceIndex;
	}
	public void setDeviceIndex(int deviceIndex) {
		this.deviceIndex = deviceIndex;
	}
	public int getWorkState() {
		return workState;
	}
	public void setWorkState(int workState) {
		this.workState = workState;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}

	private final short MSG_NUSERNAME_LEN = 64;
	private final short MSG_NODEID_LEN = 4;
	private final short MSG_NODEINDEX_LEN = 4;
	private final short MSG_ORDER_LEN = 4;
	private final short MSG_TYPE_LEN = 4;
	private final short MSG_WORKSTATE_LEN = 4;
	/**
	 * 64+4+4+4+4+4 = 84 bytes.
	 */
	private final short MSG_BODY_LEN = (short)(MSG_NUSERNAME_LEN+
										(MSG_NODEID_LEN+
										(MSG_NODEINDEX_LEN+
										(MSG_ORDER_LEN+
										(MSG_TYPE_LEN+
										(MSG_WORKSTATE_LEN))))));
	// client向server请求打开/关闭某个设备      0x0020
	public static final short MSG_ID = 0x0020;     
	private int nodeID;
	private int deviceIndex;
	private int orderId;
	//表示需要控制的是设备服务 还是规则服务  0 表示设备服务 1 表示规则服务
	private int indexType;
	private int workState;
	private String userName;
	/**
	 * Shared by all instances and advanced once per serialization; starts at -1.
	 */
	public static short waterId = -1;
	public static int mErrorFlag = 65535;                   //全1，为合法，默认是合法的

}
