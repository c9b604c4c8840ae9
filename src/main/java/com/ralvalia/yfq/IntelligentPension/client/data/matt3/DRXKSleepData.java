/*
 * Decodes one fixed-size sleep record from a byte buffer: a 70-byte summary section followed by
 * four 241-byte raw blocks, 1034 bytes in all. convertBytesToObject checks that the whole record
 * fits in the buffer. It then has convertNoSleepBytesToObject read the summary fields at fixed
 * offsets, and the four set…Data methods copy the blocks in order while a running offset advances.
 * getXKStartTime later turns the seven start-time bytes filled by that parse into a formatted
 * string and a DateUtil number, so it gives meaningful output only after a parse.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.matt3;

import android.util.Log;

import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DRXKSleepData extends BaseData
{
	/**
	 * Set by getXKStartTime to the formatted start time; it stays null until that call and becomes
	 * an empty string when DateUtil gives zero or less.
	 */
	private String startTimeStr;
	public static String startFileName = "";
	public static String endFileName = "";
	public static String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * Defaults for the first three summary bytes; convertNoSleepBytesToObject overwrites each of
	 * them with the record's bytes at offsets 0, 1 and 2.
	 */
	public byte sleepStart = (byte) 0xCC;
	public byte protocolVersion = 0x11;
	public byte deviceType = 0x01;
	/**
	 * getXKStartTime reads startTime as two year bytes (high byte first), then month, day, hour,
	 * minute and second.
	 */
	public byte[] startTime = new byte[7];
	public byte[] endTime = new byte[7];
	
	private short awakeTime; 		//醒来时长
	private short lowSleepTime; 	//浅睡时长
	private short midSleepTime; 	//中睡时长
	private short deepSleepTime; 	//深睡时长
	
	/**
	 * Sum of the four stage durations, held as an int so that adding four shorts cannot overflow;
	 * set by convertNoSleepBytesToObject or setTotalTime.
	 */
	private int totalTime; 			//总睡时长
	
	public short allSleepTime; //睡眠总时长
	public byte[] temperate = new byte[12];//十二段平均温度值
	public byte[] humidity = new byte[12];//十二段平均湿度值
	public byte averageBreath; //平均呼吸频率
	public byte maxBreath; //最大呼吸频率
	public byte minBreath; //最小呼吸频率
	public byte validBreathNum; //有效呼吸特征数
	public byte averageBeat; //平均心跳频率
	public byte maxBeat; //最大心跳频率
	public byte minBeat; //最小心跳频率
	public byte validBeatNum; //有效心跳特征数
	public byte maxBodyMovEnergy; //最大体动能量
	public byte[] invalidData = new byte[5]; //预留，不用于有效数据
	
	private short bodyMovNum;//翻身的次数
	public short sleepDataNum; //睡眠数据包的总片数
	public byte sleepPoint; //有效睡眠点编号起点
	public byte sleepEnd; //本次有效睡眠结束时的最后一片睡眠数据包里有效睡眠数据长度
 
	public short getAwakeTime()
	{
		return awakeTime;
	}

	public void setAwakeTime(short awakeTime)
	{
		this.awakeTime = awakeTime;
	}

	public short getLowSleepTime()
	{
		return lowSleepTime;
	}

	public void setLowSleepTime(short lowSleepTime)
	{
		this.lowSleepTime = lowSleepTime;
	}

	public short getMidSleepTime()
	{
		return midSleepTime;
	}

	public void setMidSleepTime(short midSleepTime)
	{
		this.midSleepTime = midSleepTime;
	}

	public short getDeepSleepTime()
	{
		return deepSleepTime;
	}

	public void setDeepSleepTime(short deepSleepTime)
	{
		this.deepSleepTime = deepSleepTime;
	}

	public int getTotalTime()
	{
		return totalTime;
	}

	public void setTotalTime(int totalTime)
	{
		this.totalTime = totalTime;
	}

	public short getBodyMovNum()
	{
		return bodyMovNum;
	}

	public void setBodyMovNum(short bodyMovNum)
	{
		this.bodyMovNum = bodyMovNum;
	}

	public byte getSleepPoint()
	{
		return sleepPoint;
	}

	public void setSleepPoint(byte sleepPoint)
	{
		this.sleepPoint = sleepPoint;
	}

	/**
	 * Reads the 70-byte summary starting at position; msgLen is not used, so the caller must
	 * ensure position + 70 lies within msgBuf. Layout: 0-2 single bytes, 3-9 start time, 10-16 end
	 * time, 17-24 four two-byte stage durations, 25 total, 27-38 temperatures, 39-50 humidity,
	 * 51-59 breath, heartbeat and movement bytes, 60-64 reserved, 65 turn count, 67 slice count,
	 * then 68 and 69.
	 */
	public void convertNoSleepBytesToObject(byte[] msgBuf, int msgLen, int position)
	{
		sleepStart = msgBuf[position];
		protocolVersion = msgBuf[position + 1];
		deviceType = msgBuf[position + 2];
		System.arraycopy(msgBuf, position + 3, startTime, 0, 7);
		System.arraycopy(msgBuf, position + 10, endTime, 0, 7);
		awakeTime = BinaryUtil.ConvertBytesToShort(msgBuf, position + 17);
		lowSleepTime = BinaryUtil.ConvertBytesToShort(msgBuf, position + 19);
		midSleepTime = BinaryUtil.ConvertBytesToShort(msgBuf, position + 21);
		deepSleepTime = BinaryUtil.ConvertBytesToShort(msgBuf, position + 23);
		
		Log.e("觉醒时长", awakeTime + "");
		Log.e("浅睡时长", lowSleepTime + "");
		Log.e("中睡时长", midSleepTime + "");
		Log.e("深睡时长", deepSleepTime + "");
		
		// For example, stage durations 30, 120, 90 and 60 give a totalTime of 300; allSleepTime
		// below is read separately from the record, not taken from this sum.
		totalTime = awakeTime + lowSleepTime + midSleepTime + deepSleepTime;
		Log.e("总睡时长", totalTime + "");
		allSleepTime = BinaryUtil.ConvertBytesToShort(msgBuf, position + 25);
		System.arraycopy(msgBuf, position + 27, temperate, 0, 12);
		System.arraycopy(msgBuf, position + 39, humidity, 0, 12);
		averageBreath = msgBuf[position + 51];
		maxBreath = msgBuf[position + 52];
		minBreath = msgBuf[position + 53];
		validBreathNum = msgBuf[position + 54];
		averageBeat = msgBuf[position + 55];
		maxBeat = msgBuf[position + 56];
		minBeat = msgBuf[position + 57];
		validBeatNum = msgBuf[position + 58];
		maxBodyMovEnergy = msgBuf[position + 59];
		System.arraycopy(msgBuf, position + 60, invalidData, 0, 5);
		bodyMovNum = BinaryUtil.ConvertBytesToShort(msgBuf, position + 65);
		Log.e("体动", bodyMovNum + "");
		// 片数只占一个字节，放入两字节缓冲区后再转换
		byte[] temp = new byte[2];
		temp[0] = msgBuf[position + 67];
		sleepDataNum = BinaryUtil.ConvertBytesToShort(temp, 0);
		Log.e("睡眠次数", sleepDataNum + "");
		sleepPoint = msgBuf[position + 68];
		sleepEnd = msgBuf[position + 69];
		TLog.v("DRXKSleepData > convertNoSleepBytesToObject", "sleepStart = " + sleepStart
				+ ", protocolVersion = " + protocolVersion + ", deviceType = " + deviceType
				+ "开始时间" + startTime + "结束时间" + endTime
				+ ", awakeTime = " + awakeTime + ", lowSleepTime = " + lowSleepTime
				+ ", midSleepTime = " + midSleepTime + ", deepSleepTime = " + deepSleepTime
				+ ", allSleepTime = " + allSleepTime + ", temperate = " + temperate
				+ ", humidity = " + humidity + ", averageBreath = " + averageBreath
				+ ", maxBreath = " + maxBreath + ", minBreath = " + minBreath
				+ ", validBreathNum = " + validBreathNum + ", averageBeat = " + averageBeat
				+ ", maxBeat = " + maxBeat + ", minBeat = " + minBeat + "validBeatNum = "
				+ validBeatNum + ", maxBodyMovEnergy = " + maxBodyMovEnergy + ",invalidData = invalidData"
				+ ", bodyMovNum = " + bodyMovNum + ", sleepDataNum = " + sleepDataNum
				+ ", sleepPoint = " + sleepPoint + ", sleepEnd = " + sleepEnd
		);
	}

	/**
	 * Section sizes in bytes; MSG_BODY_LEN is 70 + 4 × 241 = 1034, which is the span
	 * convertBytesToObject requires and the record stride SendDRXKSleepData uses.
	 */
	public static final int MSG_NO_SLEEP_DATA_LEN = 70;
	public static final int MSG_SLEEP_DATA_LEN = 241;
	public static final int MSG_BREATH_DATA_LEN = 241;
	public static final int MSG_BEAT_DATA_LEN = 241;
	public static final int MSG_BODY_MOVE_DATA_LEN = 241;
	public static final int MSG_BODY_LEN = MSG_NO_SLEEP_DATA_LEN + MSG_SLEEP_DATA_LEN + MSG_BREATH_DATA_LEN + MSG_BEAT_DATA_LEN + MSG_BODY_MOVE_DATA_LEN;
	public byte[] sleepData = new byte[MSG_SLEEP_DATA_LEN];//睡眠数据预留数组
	public byte[] breathData = new byte[MSG_BREATH_DATA_LEN];//呼吸数据预留数组
	public byte[] beatData = new byte[MSG_BEAT_DATA_LEN];//心跳数据预留数组
	public byte[] bodyMovData = new byte[MSG_BODY_MOVE_DATA_LEN];//体动数据预留数组
	/**
	 * Copies min(msgLen, 241) bytes from position. msgLen is the whole message length, so when
	 * this is called from convertBytesToObject, which needs msgLen of at least 1034, it always
	 * copies the full 241. The same holds for the three setters below. The TLog call dumps msgBuf
	 * from index 9 to its end.
	 */
	public void setSleepData(byte[] msgBuf, int msgLen, int position) {
		System.arraycopy(msgBuf, position, sleepData, 0, msgLen > MSG_SLEEP_DATA_LEN ? MSG_SLEEP_DATA_LEN : msgLen);
		TLog.v("该天所有数据==============>", msgBuf, 9, msgBuf.length-1);
		Log.e("==============>", "打印熙康历史数据日志了");
	}

	public void setBreathData(byte[] msgBuf, int msgLen, int position) {
		System.arraycopy(msgBuf, position, breathData, 0, msgLen > MSG_BREATH_DATA_LEN ? MSG_BREATH_DATA_LEN : msgLen);
	}
	public void setBeatData(byte[] msgBuf, int msgLen, int position) {
		System.arraycopy(msgBuf, position, beatData, 0, msgLen > MSG_BEAT_DATA_LEN ? MSG_BEAT_DATA_LEN : msgLen);
	}
	public void setBodyMovData(byte[] msgBuf, int msgLen, int position) {
		System.arraycopy(msgBuf, position, bodyMovData, 0, msgLen > MSG_BODY_MOVE_DATA_LEN ? MSG_BODY_MOVE_DATA_LEN : msgLen);
	}
	/**
	 * Turns a signed byte into its unsigned value in the range 0..255; for example, (byte) 0xC8
	 * reads as -56 and becomes 200.
	 */
	public static int tranByteToInt(byte data) {
		int temp = data;
		if (temp < 0) {
			temp += 256;
		}
		return temp;
	}
	/**
	 * Builds a "year-MM-dd HH:mm:ss" string from startTime and passes it to
	 * DateUtil.getDateSecByTime. The result is cast to int and returned, and it is also formatted
	 * back through convert2String into startTimeStr. Call this after a parse; otherwise startTime
	 * still holds its initial contents.
	 */
	public int getXKStartTime() {
		String realTime = "";
		// The year is big-endian across two unsigned bytes, high byte times 256 plus low byte; for
		// example, 0x01 and 0xC8 give 256 + 200 = 456.
		int year = tranByteToInt(startTime[0]) * 256 + tranByteToInt(startTime[1]);
		realTime = realTime + year + "-";
		// Each remaining field gets a leading "0" when it is below 10, so 3 becomes "03" and the
		// string matches the two-digit layout of DATE_FORMAT.
		if (startTime[2] < 10) {
			realTime = realTime + "0" + startTime[2] + "-";
		} else {
			realTime = realTime + startTime[2] + "-";
		}
		if (startTime[3] < 10) {
			realTime = realTime + "0" + startTime[3] + " ";
		} else {
			realTime = realTime + startTime[3] + " ";
		}
		if (startTime[4] < 10) {
			realTime = realTime + "0" + startTime[4] + ":";
		} else {
			realTime = realTime + startTime[4] + ":";
		}
		if (startTime[5] < 10) {
			realTime = realTime + "0" + startTime[5] + ":";
		} else {
			realTime = realTime + startTime[5] + ":";
		}
		if (startTime[6] < 10) {
			realTime = realTime + "0" + startTime[6];
		} else {
			realTime = realTime + startTime[6];
		}
		startTimeStr = convert2String(DateUtil.getDateSecByTime(realTime), DATE_FORMAT);
		return (int) DateUtil.getDateSecByTime(realTime);
	}
	/**
	 * Returns null when msgBuf is null, position is negative, or msgLen or the bytes after
	 * position number fewer than 1034. Otherwise it fills this object in place and returns it. The
	 * check keeps every arraycopy below in bounds.
	 */
	@Override
	public BaseData convertBytesToObject(byte[] msgBuf, int msgLen, int position)
	{
		if (msgBuf == null || msgLen < MSG_BODY_LEN || position < 0
				|| msgBuf.length - position < MSG_BODY_LEN)
		{
			return null;
		}
		convertNoSleepBytesToObject(msgBuf, msgLen, position);
		// _position walks the record, so the four blocks start 70, 311, 552 and 793 bytes past
		// position and the last one ends at 1034.
		int _position = position + MSG_NO_SLEEP_DATA_LEN;
		setSleepData(msgBuf, msgLen, _position);
		_position += MSG_SLEEP_DATA_LEN;

		setBreathData(msgBuf, msgLen, _position);
		_position += MSG_BREATH_DATA_LEN;

		setBeatData(msgBuf, msgLen, _position);
		_position += MSG_BEAT_DATA_LEN;

		setBodyMovData(msgBuf, msgLen, _position);
		return this;
	}
	
	/**
	 * Reports message id 0.
	 */
	@Override
	public short getMsgId()
	{
		return 0;
	}

	/**
	 * Formats using the default locale and time zone; zero or negative input gives an empty string
	 * instead of an epoch date.
	 */
	public static String convert2String(long milliSeconds, String format) {
		if (milliSeconds > 0) {
			SimpleDateFormat sf = new SimpleDateFormat(format);
			Date date = new Date(milliSeconds);
			return sf.format(date);
		}
		else {
			return "";
		}
	}
}
