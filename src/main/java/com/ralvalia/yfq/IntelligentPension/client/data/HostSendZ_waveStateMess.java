/*
 * Decodes a host report that one device component changed its working state. It applies the new
 * state and IDs to the matching in-memory Furniture, then updates the on/off flag of the matching
 * Service. The Furniture lookup is by compantId. The Service is chosen by its fixed display name
 * together with the furniture type. A work state of 0 maps to on, and any other value maps to off.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.List;

/**
 * 返回主机状态改变的值
 */
public class HostSendZ_waveStateMess extends BaseData{
	
	private final String TAG = "HostSendZ_waveStateMess";
	
	public static final short MSG_ID = 0x001f;//31
	
	/**
	 * This static field is shared by all instances; nothing in this class changes it.
	 */
	public static short waterId = 0;
	
	public static short mErrorFlag = -1;

	private String hostId;//主机ID
	private int deviceId;//设备id
	private int compantId;//设备内部选项id
	private int orderId;  //设备内部id中 的单个配件id
	private byte compantWorkState;//表示compantId对应的opid的值
    private int compantType;//表示见主机通信协议	
    private int deviceType;//设备类型
	
	@Override
	public BaseData convertBytesToObject(byte[] buffer, int size, int offset){

		// Only the generic offset and size bounds are checked here. The decode reads 34 bytes
		// starting at offset.
		if(buffer==null ||
				offset<0 || offset > buffer.length-1 ||
				size<0 || (offset+size)>buffer.length ){
			return null;
		}
		
		// The layout is a 16-byte hostId, then four 4-byte ints (deviceId at 16, compantId at 20,
		// orderId at 24, compantType at 28), then a 2-byte state at 32.
		this.hostId = BinaryUtil.ConvertBytesToString(buffer, offset, 16);//主机ID
		
		this.deviceId = BinaryUtil.ConvertBytesToInt(buffer, offset+16);//设备id
		
		this.compantId = BinaryUtil.ConvertBytesToInt(buffer, offset+20);//设备内部选项id
		
		this.orderId = BinaryUtil.ConvertBytesToInt(buffer, offset+24);//设备内部id中 的单个配件id
		
		this.compantType = BinaryUtil.ConvertBytesToInt(buffer, offset+28);//设备内部id中 的单个配件类型
		
		// The 2-byte state is narrowed to a byte, so only its low 8 bits are kept.
		this.compantWorkState = (byte)BinaryUtil.ConvertBytesToShort(buffer, offset+32);//表示compantId对应的opid的值 
		
		
		TLog.v("HostSendZ_waveStateMess->convertBytesToObject()", "deviceId=" + deviceId);
		TLog.v("HostSendZ_waveStateMess->convertBytesToObject()","compantId="+compantId);
		TLog.v("HostSendZ_waveStateMess->convertBytesToObject()","workState="+compantWorkState);
		
		Furniture furniture = Furniture.getFurniture(compantId);// 从内存中获得指定的设备	
		
		if (furniture!=null) {
			TLog.v("HostSendZ_waveStateMess->convertBytesToObject()","设备的node "+furniture.getDeviceId());	
			TLog.v("HostSendZ_waveStateMessFurniture", "进行状态值更改");
			// The status is set using the furniture's existing type, before the IDs below are
			// overwritten with the values just received.
			furniture.setStatus(furniture.getType(), compantWorkState);//设置新的状态值

			furniture.setDeviceId(deviceId);//重新设置新的device_id 
			furniture.setCompantId(compantId);//重新设置 新的
			furniture.setOrderId(orderId);//重新设置 新的
			furniture.setCompantType(compantType);//重新设置 新的 		
			
			// deviceType changes only when a furniture is found. If the lookup returns null,
			// deviceType keeps its value from an earlier call on this object, or 0.
			deviceType = Furniture.getFurniture(compantId).getType();
		}
		
		// 设置对应service的开关状态
		List<Service> services = Service.getServices((byte) 0, (byte) 1);
		// Only services returned for the arguments (0, 1) are considered. Each of the three names
		// drives a different on/off slot (0, 1 or 2), and only when the device type matches that
		// name.
		for (Service service : services) {
			
			if (service.getName().equals("智能门锁")
					&& deviceType == Furniture.FURNITURE_TYPE_DOORLOCK) {
				
				// State 0 means on. For example, a door lock reporting 0 sets slot 0 to true, and
				// reporting 1 sets it to false.
				if (compantWorkState == 0)
					service.setOnOrOff0(true);
				else 
					service.setOnOrOff0(false);
			
			} else if (service.getName().equals("智能灯光")
					&& deviceType == Furniture.FURNITURE_TYPE_SOCKET) {
				
				if (compantWorkState == 0)
					service.setOnOrOff1(true);
				else 
					service.setOnOrOff1(false);
			
			} else if (service.getName().equals("智能报警")
					&& deviceType == Furniture.FURNITURE_TYPE_ALARM) {
				
				if (compantWorkState == 0)
					service.setOnOrOff2(true);
				else 
					service.setOnOrOff2(false);
			}

		}
		
		return this;
	}



	public int getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(int deviceId) {
		this.deviceId = deviceId;
	}

	public int getCompantId() {
		return compantId;
	}

	public void setCompantId(int compantId) {
		this.compantId = compantId;
	}

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public int getCompantType() {
		return compantType;
	}

	public void setCompantType(int compantType) {
		this.compantType = compantType;
	}

	public byte getCompantWorkState() {
		return compantWorkState;
	}

	public void setCompantWorkState(byte compantWorkState) {
		this.compantWorkState = compantWorkState;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}
	
}
