/*
 * Decodes a pushed weather record from a fixed-layout byte buffer, stores it as an unread row
 * through MessageProvider, and signals that a new message arrived. convertBytesToObject overwrites
 * this object's fields on every call, so the shared getInstance object only ever holds the latest
 * record. If LeftMenu.instance exists, it is notified at once. Otherwise the static
 * dayMessageCount is set to 1, so the new message can be noticed later.
 */
package com.ralvalia.yfq.IntelligentPension.client.data;

import android.content.ContentValues;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.fragment.LeftMenu;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.MessageProvider;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class HostSendWeather extends BaseData {

	public static final short MSG_ID = 0x132;	//天气记录
	
	private static final String TAG = "HostSendWeather";
	
	public short mWaterId = 0;
	
	private String userId ;			//64
	private long msgDate ;			// 增加，时间
	private String msgTitle ;		//100 标题
	private int    msgLength ;		//4   内容长度
	private String msgTemp ;		//4   温度
	private String msgWeather ;		//50  天气
	private String msgPM ;			//4   PM2.5
	private String msgSolar ;		//20  日出日落
	private String msgDaily ;		//20  生活指数
	private String msgContent ;		//     内容
	
	private String msgId;
	
	private static HostSendWeather instance = null;
	
	/**
	 * Lazily creates a single shared object, with no synchronization. The public constructor still
	 * lets callers make separate objects.
	 */
	public static HostSendWeather getInstance() {
		
		if (instance == null) {
			instance = new HostSendWeather() ;
		}
		
		return instance ;
	}
	
	public HostSendWeather() {
		
	}
	
	@Override
	public BaseData convertBytesToObject(byte[] buffer, int size, int offset) {
		
		// Rejects bad offset or size values, and any buffer shorter than 303 bytes in total. The
		// 303 bytes are the fixed header before the content: 64 + 37 + 100 + 4 + 4 + 50 + 4 + 20 +
		// 20. The total-length check does not account for offset.
		if (buffer == null 
				|| offset < 0 || offset > buffer.length - 1
				|| size < 0 || (offset + size) > buffer.length 
				|| buffer.length < 303 ) {
			
			return null ;
		}
		
		TLog.v(TAG, "offset=" + offset) ;
		
		// The header is packed with no gaps. userId is at 0, msgId at 64, title at 101, the
		// content length at 201, temp at 205, weather at 209, PM at 259, solar at 263, daily at
		// 283, and the content starts at 303.
		this.userId = BinaryUtil.ConvertBytesToString(buffer, offset, 64) ;
		this.msgId = BinaryUtil.ConvertBytesToString(buffer, offset + 64, 37);
		this.msgTitle = BinaryUtil.ConvertBytesToString(buffer, offset + 64 + 37, 100) ;
		this.msgLength = BinaryUtil.ConvertBytesToInt(buffer, offset + 164 + 37) ;
		// Content must fit in what follows the 303-byte header. For example, a 400-byte buffer
		// read from offset 0 allows at most 97 content bytes; anything larger returns null before
		// any further field is read.
		if (this.msgLength < 0 || this.msgLength > buffer.length - offset - 266 - 37) {
			return null ;
		}
		// Temperature and PM arrive as 4-byte floats but are kept as their decimal strings,
		// because that is how they are written to the database.
		this.msgTemp = "" + BinaryUtil.ConvertByteArrToFloat(buffer, offset + 168 + 37) ;
		this.msgWeather = BinaryUtil.ConvertBytesToString(buffer, offset + 172 + 37, 50) ;
		this.msgPM = "" + BinaryUtil.ConvertByteArrToFloat(buffer, offset + 222 + 37);
		this.msgSolar = BinaryUtil.ConvertBytesToString(buffer, offset + 226 + 37, 20) ;
		this.msgDaily = BinaryUtil.ConvertBytesToString(buffer, offset + 246 + 37, 20) ;
		this.msgContent = BinaryUtil.ConvertBytesToString(buffer, offset + 266 + 37, this.msgLength) ;
		// The record time is the local receive time, not a value carried in the buffer.
		this.msgDate = System.currentTimeMillis();
		
		String string = this.toString() ;
		
		ContentValues values = new ContentValues() ;
		values.put("user_id", this.userId) ;
		values.put("msg_id", this.msgId);
		values.put("msg_title", this.msgTitle) ;
		values.put("temp", msgTemp) ;
		values.put("weather", this.msgWeather) ;
		values.put("air_PM", this.msgPM) ;
		values.put("solar", this.msgSolar) ;
		values.put("daily", this.msgDaily) ;
		values.put("msg_content", this.msgContent) ;
		values.put("msg_time",this.msgDate);
		// A new row is always written with state 0, meaning unread.
		values.put("sate", 0);//天气主动收到就是未读
		
		TLog.v(TAG, "天气消息---" + string) ;
		TLog.v(TAG, "天气消息---" + msgId) ;
		
		// Every successful decode inserts a row. Decoding the same buffer twice therefore stores
		// two rows.
		TLApplication
				.getInstance()
				.getContentResolver()
				.insert(MessageProvider.MSG_URI, values);
        
		if (LeftMenu.instance != null) {
			LeftMenu.instance.hasNewMessage() ;
		} else {
			dayMessageCount = 1 ;
		}

		return this;
	}

	@Override
	public short getmWaterId() {
		return this.mWaterId;
	}
	
	@Override
	public void setmWaterId(short number) {
		this.mWaterId = number ;
	}
	
	@Override
	public short getMsgId() {
		return MSG_ID;
	}

	public String getUserId() {
		return userId;
	}
	public long getMsgDate() {
		return msgDate;
	}
	public void setMsgDate(long msgDate) {
		this.msgDate = msgDate;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMsgTitle() {
		return msgTitle;
	}

	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}

	public int getMsgLength() {
		return msgLength;
	}

	public void setMsgLength(int msgLength) {
		this.msgLength = msgLength;
	}

	public String getMsgTemp() {
		return msgTemp;
	}

	public void setMsgTemp(String msgTemp) {
		this.msgTemp = msgTemp;
	}

	public String getMsgWeather() {
		return msgWeather;
	}

	public void setMsgWeather(String msgWeather) {
		this.msgWeather = msgWeather;
	}

	public String getMsgSolar() {
		return msgSolar;
	}

	public void setMsgSolar(String msgSolar) {
		this.msgSolar = msgSolar;
	}
    
	public String getMsgPM() {
		return msgPM;
	}

	public void setMsgPM(String msgPM) {
		this.msgPM = msgPM;
	}

	public String getMsgDaily() {
		return msgDaily;
	}

	public void setMsgDaily(String msgDaily) {
		this.msgDaily = msgDaily;
	}

	public String getMsgContent() {
		return msgContent;
	}

	public void setMsgContent(String msgContent) {
		this.msgContent = msgContent;
	}

	/**
	 * Set to 1 only when a weather message arrives while LeftMenu.instance is null. Nothing in
	 * this class clears it.
	 */
	public static int dayMessageCount = 0;
	
	@Override
	public String toString() {
		return "HostSendWeather [mWaterId=" + mWaterId + ", userId=" + userId
				+ ", msgTitle=" + msgTitle + ", msgLength=" + msgLength
				+ ", msgTemp=" + msgTemp + ", msgWeather=" + msgWeather
				+ ", msgPM=" + msgPM + ", msgSolar=" + msgSolar
				+ ", msgDaily=" + msgDaily + ", msgContent=" + msgContent + "]";
	}

}
