/*
 * Parses one sleep section laid out as a 60-byte header, a 32-byte report, itemsCount 4-byte items
 * and a 4-byte end marker, and counts bed movement while reading the items. convertBytesToObject
 * checks bounds, the header magic and a header checksum before it reads the report, items and end,
 * and returns null on any failure. dataLen is set on every path, so SleepData can step to the next
 * section even after a failed parse.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.DirectoryUtli;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class SleepSection extends BaseData {
	//数据时间段数据类
	public static final int DATA_LEN = 96;
	int dat;
	public final static String SLEEP_DATA_DIR = DirectoryUtli.getSdcardPath() + "/MattressData";
	SleepDataHead head;
	SleepReport report;
	List<SleepItem> sleepList = new ArrayList<SleepItem>();
	StatisticsEnd end;
	int dataLen;
	
	private int moveBedTime = 0;//体动总时长
	private int moveBedCount = 0;//翻身次数
	private boolean curMoveBedStatus = false;
	
	
	public SleepSection() {
		super();
		this.head = new SleepDataHead();
		this.report = new SleepReport();
		this.end = new StatisticsEnd();
		
	}
	
	@Override
	public byte[] convertObjectToBytes() {
		// Each item adds 4 bytes; with 10 items a section takes 60 + 32 + 40 + 4 = 136 bytes.
		dataLen = SleepDataHead.DATA_LEN + SleepReport.DATA_LEN + SleepItem.DATA_LEN*head.getItemsCount() + StatisticsEnd.DATA_LEN;
		if (mBytesBuf == null) {
			mBytesBuf = new byte[dataLen];
			memset(mBytesBuf, (byte) 0);
		}
		System.arraycopy(head.convertObjectToBytes(), 0, mBytesBuf, 0, SleepDataHead.DATA_LEN);
		System.arraycopy(report.convertObjectToBytes(), 0, mBytesBuf, SleepDataHead.DATA_LEN, SleepReport.DATA_LEN);
		int n = 0;
		for (SleepItem item:sleepList) {
			System.arraycopy(item.convertObjectToBytes(), 0, mBytesBuf, SleepDataHead.DATA_LEN + SleepReport.DATA_LEN + SleepItem.DATA_LEN*n++, SleepItem.DATA_LEN);
		}
		System.arraycopy(end.convertObjectToBytes(), 0, mBytesBuf, SleepDataHead.DATA_LEN + SleepReport.DATA_LEN 
																					+ SleepItem.DATA_LEN*head.getItemsCount(), StatisticsEnd.DATA_LEN);
		return mBytesBuf;
	}

	@Override
	public BaseData convertBytesToObject(byte[] buf, int len,int offset) {
		int i = 0;
		int j = 0;
		
		TLog.v("SleepData > convertBytesToObject", "**********************数据头部*****************************");
		// If the header itself does not fit, dataLen becomes the bytes left from offset, for
		// example 50 when buf holds 100 bytes and offset is 50, which moves SleepData's position
		// to the end of buf and ends its loop.
		if (offset < 0 || (long) offset + SleepDataHead.DATA_LEN > buf.length) {
			dataLen = Math.max(0, buf.length - Math.max(0, offset));
			return null;
		}
		head.convertBytesToObject(buf, len,offset);
		// Computed as a long so a large itemsCount cannot overflow int before the bounds check; a
		// negative count or a section running past buf is rejected with dataLen set to the bytes
		// remaining.
		long sectionLen = SleepDataHead.DATA_LEN + SleepReport.DATA_LEN + (long) SleepItem.DATA_LEN * head.getItemsCount() + StatisticsEnd.DATA_LEN;
		if (head.getItemsCount() < 0 || offset + sectionLen > buf.length) {
			dataLen = buf.length - offset;
			return null;
		}
		// Once the whole section fits, dataLen is its full size even if the magic or checksum
		// check below fails, so the caller skips a bad section by its stated length.
		dataLen = (int) sectionLen;
		if(head.magic == SleepDataHead.DATA_TYPE_STATISTICS_HEADER) {
			TLog.v("SleepData > convertBytesToObject", "头部正确");
			// The checksum is the int sum of the six header ints plus the 32 name bytes at offset
			// + 16, each added as a signed byte; int addition wraps, and checkSum must equal that
			// wrapped sum.
			int sum = head.magic + head.headerLength + head.version + head.start_time + head.itemsCount + head.sleepPoint;
			TLog.v("SleepData > convertBytesToObject", "出了用户名外:result = " + sum);
			for(j = 0;j < 32; j++) {
				sum += (int)buf[offset + 16 + j];
			}
			TLog.v("SleepData > convertBytesToObject", "result = " + sum + ", checkSum = " + head.checkSum);
			if(sum == head.checkSum) {
				TLog.v("SleepData > convertBytesToObject", "数据头部分和校验成功");
				TLog.v("SleepData > convertBytesToObject", "**********************数据报告*****************************");
				report.convertBytesToObject(buf, len,offset + SleepDataHead.DATA_LEN);
				
				TLog.v("SleepData > convertBytesToObject", "**********************数据部分*****************************");
				for(i = 0;i < head.itemsCount; i++) {
					SleepItem item = new SleepItem();
					item.convertBytesToObject(buf, len,offset + SleepDataHead.DATA_LEN + SleepReport.DATA_LEN + SleepItem.DATA_LEN*i);
					sleepList.add(item);
					//计算体动时间
					//状态最低位为1计为体动
					if((item.getSleepStatus() & 0x01) == 1){
						moveBedTime++;
						if(!curMoveBedStatus){
							curMoveBedStatus = true;
							moveBedCount++;
						}	
					}else if(curMoveBedStatus){
						curMoveBedStatus = false;
						moveBedCount++;
					}
				}
				
				TLog.v("SleepData > convertBytesToObject", "**********************数据尾部*****************************");
				end.convertBytesToObject(buf, len,offset + SleepDataHead.DATA_LEN + SleepReport.DATA_LEN + SleepItem.DATA_LEN*head.itemsCount);
				// StatisticsEnd sets magic to this constant without reading buf, so once a header
				// passes, this check passes too.
				if(end.magic == StatisticsEnd.DATA_TYPE_STATISTICS_END) {
					TLog.v("SleepData > convertBytesToObject", "尾部正确");
					return this;
				}
				else
					return null;
			}
			else
				return null;
			
		}
		else
			return null;
	}

	public int getDat() {
		return dat;
	}

	public void setDat(int dat) {
		this.dat = dat;
	}

	public List<SleepItem> getSleepList() {
		return sleepList;
	}

	public void setSleepList(List<SleepItem> sleepList) {
		this.sleepList = sleepList;
	}

	public SleepDataHead getHead() {
		return head;
	}

	public void setHead(SleepDataHead head) {
		this.head = head;
	}

	public int getDataLen() {
		return dataLen;
	}

	public void setDataLen(int dataLen) {
		this.dataLen = dataLen;
	}

	public SleepReport getReport() {
		return report;
	}

	public void setReport(SleepReport report) {
		this.report = report;
	}

	public int getMoveBedTime() {
		return moveBedTime;
	}

	public void setMoveBedTime(int moveBedTime) {
		this.moveBedTime = moveBedTime;
	}

	public int getMoveBedCount() {
		return moveBedCount;
	}

	public void setMoveBedCount(int moveBedCount) {
		this.moveBedCount = moveBedCount;
	}

	public boolean isCurMoveBedStatus() {
		return curMoveBedStatus;
	}

	public void setCurMoveBedStatus(boolean curMoveBedStatus) {
		this.curMoveBedStatus = curMoveBedStatus;
	}
	
}
