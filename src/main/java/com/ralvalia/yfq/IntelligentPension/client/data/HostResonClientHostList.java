/*
 * Decodes a server reply that lists families and their hosts, then groups the hosts by family id.
 * The payload holds a 2-byte family count and a 2-byte host count. These are followed by 39-byte
 * family entries (37-byte id, 2-byte host count) and then 53-byte host entries (16-byte number,
 * 37-byte id). Hosts are handed out in order: the first family takes the first hostCount hosts,
 * the next family the following ones, and so on. getInstance returns one shared object, and each
 * parse clears its lists and map before refilling them.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName: HostResonClientHostList
 * @Description: 服务器返回指定家庭的主机列表
 * 
 */
public class HostResonClientHostList extends BaseData {
	
	public static final short MSG_ID = 0x011A;//282
    private static HostResonClientHostList instance = null;
    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static HostResonClientHostList getInstance(){
    	if (instance == null) {
			instance = new HostResonClientHostList();
		}
    	return instance;
    }
    
	private short familyCount;// 家庭个数 2
	private List<HostFamily> familyIdList = new ArrayList<HostFamily>();
	private short hostCount;// 主机个数 2
	private List<Host> hostList = new ArrayList<Host>();
	
    private Map<String, List<Host>> map  = new HashMap<String, List<Host>>();

	private class HostFamily {
		public String familyId;// 37
		public short hostCount;// 2 
	}
	public static class Host {
		public String hostNumber;// 16
		public String hostId;// 37
	}
	
	private int errorFlag = 0xFFFF;

	@Override
	public BaseData convertBytesToObject(byte[] buffer, int size, int position) {
		if (buffer == null || position < 0 || position > buffer.length - 1
				|| size < 0 || position + size > buffer.length) {
			return null;
		}
		
		errorFlag = BinaryUtil.ConvertBytesToShort(buffer, position + 1);
		
		int end = position + size;
		familyCount = BinaryUtil.ConvertBytesToShort(buffer, position);//2
		position +=2;
		hostCount = BinaryUtil.ConvertBytesToShort(buffer, position);//2
		position +=2;
		
		familyIdList.clear();
		hostList.clear();
		map.clear();
		
		// Stops at familyCount or when a full 39-byte entry would pass end, so a short payload
		// yields fewer families than announced.
		for (short i = 0; i < familyCount && position + 39 <= end; i++) {
			HostFamily familySimpleInfo = new HostFamily();
			familySimpleInfo.familyId = BinaryUtil.ConvertBytesToString(
					buffer, position, 37);//+37
			position += 37;
			familySimpleInfo.hostCount = BinaryUtil.ConvertBytesToShort(
					buffer, position);//+2
			position += 2;
			familyIdList.add(familySimpleInfo);
		}
		
		// Uses the same bound for 53-byte host entries, which begin right after the last family
		// entry read.
		for (short i = 0; i < hostCount && position + 53 <= end; i++) {
			Host host = new Host();
			
			host.hostNumber = BinaryUtil.ConvertBytesToString(
					buffer, position, 16);//+16
			position += 16;
			
			host.hostId = BinaryUtil.ConvertBytesToString(
					buffer, position, 37);//+37
			position += 37;
			
			hostList.add(host);
		}
		
		// 按各家庭的主机个数依次划分主机列表
		short tmpCount = 0;
		// tmpCount is the index of the current family's first host. Family host counts 2 and 3
		// give index ranges 0–1 and 2–4. A repeated family id overwrites its earlier map entry.
		for (int i=0; i<familyIdList.size(); i++) {
			map.put(familyIdList.get(i).familyId, subHostList(hostList, tmpCount, tmpCount + familyIdList.get(i).hostCount - 1));
			tmpCount += familyIdList.get(i).hostCount;
		}
		
		return this;
	}

	/**
	 * Copies the entries whose index lies in the inclusive range start..end. Indices beyond the
	 * list are simply absent, and an end below start (host count 0) gives an empty list.
	 */
	private List<Host> subHostList(List<Host> list, int start, int end) {
		List<Host> hostL = new ArrayList<Host>();
		for (int i = 0; i < list.size(); i++) {
			if (i >= start && i <= end) {
				hostL.add(list.get(i));
			}
		}
		return hostL;
	}

	public Map<String, List<Host>> getMap() {
		return map;
	}

	public int getErrorFlag() {
		return errorFlag;
	}

	public void setErrorFlag(int errorFlag) {
		this.errorFlag = errorFlag;
	}
	
	//日志输出
		@Override
		public String toString() {
			StringBuffer sb = new StringBuffer();
			sb.append("********服务器返回指定家庭的主机列表********"+"\r\n");
			sb.append("家庭个数:"+familyCount+"\r\n");
			for (short i = 0; i < familyIdList.size(); i++) {
				List<Host> tmp = map.get(familyIdList.get(i).familyId);
				sb.append("第"+(i+1)+"个家庭所包含的主机列表数:"+tmp.size()+" 信息如下:"+"\r\n");
				for (Host host : tmp) {
					sb.append("    "+"主机序列号:"+host.hostNumber+"---主机id:"+host.hostId+"\r\n");
				}
			}
			return sb.toString();
		}

}
