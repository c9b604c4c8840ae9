/*
 * Carries the state for one log-upload exchange with a server and gathers the local log files to
 * send. setMessageBody() encodes a protobuf LogUpLoad into msgBodyBuf, and packMessage() wraps it
 * in a 12-byte header of length, message ID and CRC32. In the reverse direction, parseHostMsg()
 * strips that header and records msgID, which parseMsgBody() then reads to decide whether to
 * decode a LogResponse. getAllSendLog() and getAllCrashLog() list files from the crash and
 * running-log folders and append names and paths to instance lists that persist across calls.
 */
package com.ralvalia.yfq.IntelligentPension.client.logprotocol;

import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.DirectoryUtli;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;

public class ResponseHostRequest {

	/**
	 * The three header fields are written by packMessage() when sending and by parseHostMsg() when
	 * receiving, so they hold whichever frame was handled last.
	 */
	private int msgLen;// 消息长度
	private int msgID;// 消息id
	private int CRC;// 循环码校验

	private int hostReCheckFlag;// 返回日志是否接收成功的标志
	private int hostReslogTyp;// 返回日志类型
	private String hostReLogMd5;// 服务器返回终端日志md5值
	private String hostResHostID;// 要上传日志设备的逻辑ID
	private String hostResLogName;// 返回日志名称
	private int hostResUpLoadLen;// 返回的继续上传的日志断点

	/**
	 * The up* fields only go through their getters and setters; setMessageBody() takes its values
	 * as parameters and neither reads nor writes these fields.
	 */
	private String upLogMd5;// web上传的文件md5
	private String upHostID;// 标示web
	private int upLogLen;// web上传长度
	private int upTType;// 标示web
	private int upLogType;// web上传日志类型
	private String upLogName;// web上传文件名
	private int upLogCount;
	private byte[] msgBodyBuf;

	public static final String TAG = "responseHostRequest";
	/**
	 * packMessage() always stamps HOSTLOGUP as the ID, and parseMsgBody() decodes only
	 * WEBRESPONSE.
	 */
	public static final int WEBREQUEST = 1;// web上传的消息ID号
	public static final int HOSTLOGUP = 2;// 上传日志消息ID号
	public static final int WEBRESPONSE = 3;// 接收服务器的消息ID号

	/**
	 * The name comes from the time this object was created, in the form
	 * yyyy_MM_dd__HH_mm_ss_log.txt; getAllSendLog() takes the text before "_log" as a file's date.
	 */
	private String mLogFileName = DateUtil.getCurrentDateTime("yyyy_MM_dd__HH_mm_ss") + "_log.txt";// 客户端程序运行日志名称
	/**
	 * Both folder paths are static and computed once, when the class loads.
	 */
	private static final String mLogPath = DirectoryUtli.getSdcardPath() + "/" + "YFQSmartPensionClient" + "/Log/";// 日志保存路径
	private static final String mCrashPath = DirectoryUtli.getSdcardPath() + "/" + "YFQSmartPensionClient" + "/Crash/";

	/**
	 * Nothing in this class clears these lists, so repeated calls on the same instance append to
	 * earlier results; only the setters replace them.
	 */
	private List<String> toSendLogFilePath = new ArrayList<String>();// 存放要发送的日志路径
	private List<String> AllCrashFileName = new ArrayList<String>();// 存放所有崩溃日志名称
	private List<String> toSendLogFileName = new ArrayList<String>();// 存放需要被上传的文件名称


	public int getUpTType() {
		return upTType;
	}

	public String getmLogFileName() {
		return mLogFileName;
	}

	public void setmLogFileName(String mLogFileName) {
		this.mLogFileName = mLogFileName;
	}

	public void setUpTType(int upTType) {
		this.upTType = upTType;
	}

	public String getUpHostID() {
		return upHostID;
	}

	public void setUpHostID(String upHostID) {
		this.upHostID = upHostID;
	}

	public int getUpLogType() {
		return upLogType;
	}

	public void setUpLogType(int upLogType) {
		this.upLogType = upLogType;
	}

	public String getUpLogName() {
		return upLogName;
	}

	public void setUpLogName(String upLogName) {
		this.upLogName = upLogName;
	}

	public int getUpLogLen() {
		return upLogLen;
	}

	public void setUpLogLen(int upLogLen) {
		this.upLogLen = upLogLen;
	}

	public String getUpLogMd5() {
		return upLogMd5;
	}

	public void setUpLogMd5(String upLogMd5) {
		this.upLogMd5 = upLogMd5;
	}

	public int getHostResUpLoadLen() {
		return hostResUpLoadLen;
	}

	public void setHostResUpLoadLen(int hostResUpLoadLen) {
		this.hostResUpLoadLen = hostResUpLoadLen;
	}

	public String getHostResHostID() {
		return hostResHostID;
	}

	public void setHostResHostID(String hostResHostID) {
		this.hostResHostID = hostResHostID;
	}

	public int getHostReslogTyp() {
		return hostReslogTyp;
	}

	public void setHostReslogTyp(int hostReslogTyp) {
		this.hostReslogTyp = hostReslogTyp;
	}

	public String getHostResLogName() {
		return hostResLogName;
	}

	public void setHostResLogName(String hostResLogName) {
		this.hostResLogName = hostResLogName;
	}

	public int getHostReCheckFlag() {
		return hostReCheckFlag;
	}

	public void setHostReCheckFlag(int hostReCheckFlag) {
		this.hostReCheckFlag = hostReCheckFlag;
	}

	public String getHostReLogMd5() {
		return hostReLogMd5;
	}

	public void setHostReLogMd5(String hostReLogMd5) {
		this.hostReLogMd5 = hostReLogMd5;

	}

	public int getMsgLen() {
		return msgLen;
	}

	public void setMsgLen(int msgLen) {
		this.msgLen = msgLen;
	}

	public int getMsgID() {
		return msgID;
	}

	public void setMsgID(int msgID) {
		this.msgID = msgID;
	}

	public int getCRC() {
		return CRC;
	}

	public void setCRC(int cRC) {
		CRC = cRC;
	}

	public byte[] getMsgBodyBuf() {
		return msgBodyBuf;
	}

	public void setMsgBodyBuf(byte[] msgBodyBuf) {
		this.msgBodyBuf = msgBodyBuf;
	}

	public List<String> getToSendLogFilePath() {
		return toSendLogFilePath;
	}

	public void setToSendLogFilePath(List<String> toSendLogFilePath) {
		this.toSendLogFilePath = toSendLogFilePath;
	}



	public ResponseHostRequest() {

	}


	/**
	 * 收集时间段内需要上传的本地日志（logType 0：崩溃日志，其他：运行日志）
	 *
	 * @return 要发送的日志路径
	 */
	public List<String> getAllSendLog(String logStart, String logEnd, int logType) {

		TLog.v(TAG, "开始时间=" + logStart + "结束时间=" + logEnd);
		// Both bounds are parsed with the same pattern, and the check further down includes both
		// ends, so a file dated exactly at logStart or logEnd is selected.
		long startTime = DateUtil.getMillisTimeOfAnyDate("yyyy-MM-dd HH:mm:ss", logStart);
		long endTime = DateUtil.getMillisTimeOfAnyDate("yyyy-MM-dd HH:mm:ss", logEnd);

		File file = null;
		// Type 0 reads the crash folder and any other type reads the running-log folder, but only
		// types 0 and 1 extract a date in the switch below.
		if (0 == logType) {
			file = new File(mCrashPath);
		} else {
			file = new File(mLogPath);
		}
		if (file.isDirectory()) {// 如果是文件夹
			// 获得文件夹下 的所有文件
			File[] allFile = file.listFiles();
			if (allFile == null) {
				return toSendLogFilePath;
			}
			// In name order, which for these dated names is time order.
			Arrays.sort(allFile);
			// This counter only advances for type 1 files. Against the number of files, folders left
			// out, it leaves out the last file, the newest, which TLog is still writing.
			int currentFile = 0;     //统计轮询到的文件数量
			// Counts only regular files, so it lines up with currentFile, which advances only for
			// files.
			int allFileNum = allFile.length;//获取总文件数量
			for (File folder : allFile) {
				if (folder.isDirectory()) {
					allFileNum--;
				}
			}
			for (File allfiles : allFile) {
				if (!allfiles.isDirectory()) {// 如果不是文件夹

					String fileName = allfiles.getName();
					String fileDate = null;// 文件名字提取出来的日期字符串
					TLog.v(TAG, "文件名字==----------" + fileName);
					switch (logType) {
						case 1:
							currentFile++;
							// A running-log name without "_log" makes indexOf return -1, and
							// substring then throws StringIndexOutOfBoundsException.
							fileDate = fileName.substring(0, fileName.indexOf("_log"));
							break;
						case 0:
							// For a crash log, the date is the text between the first "-" and the
							// first "." of the name.
							fileDate = fileName.substring(fileName.indexOf("-") + 1, fileName.indexOf("."));
							break;
					}
					long fileDateMisllis = DateUtil.getMillisTimeOfAnyDate(null,
							fileDate);
					// 在传输的文件的日期之间
					if ((fileDateMisllis < endTime && fileDateMisllis > startTime)
							|| fileDateMisllis == endTime || fileDateMisllis == startTime) {
						if (0 == logType) {
							toSendLogFileName.add(fileName);// 将被传输的文件名字添加进去
							toSendLogFilePath.add(mCrashPath + fileName);
						}
						else {
							TLog.v(TAG, "currentFile" + currentFile + "allFileNum" + allFileNum);
							// A type 1 file matches here only when it is not the last (newest)
							// file, so the log being written is never queued.
							if (currentFile != allFileNum) {
								toSendLogFileName.add(fileName);// 将被传输的文件名字添加进去
								toSendLogFilePath.add(mLogPath + fileName);
							}
						}


					}
				}
			}
		}

		// Returns the instance list itself, so the caller sees entries from every earlier call as
		// well.
		return toSendLogFilePath;
	}

	/**
	 * 获取所有的崩溃日志
	 *
	 * @return 崩溃日志路径
	 */
	public List<String> getAllCrashLog() {
		// A new path list is made per call, while the AllCrashFileName field keeps growing;
		// subfolders are listed too, since there is no isDirectory() check here.
		List<String> allCrashPath = new ArrayList<String>();
		File file = new File(mCrashPath);
		if (file.isDirectory()) {// 如果是文件夹
			// 获得文件夹下 的所有文件
			File[] fileArray = file.listFiles();
			if (fileArray == null) {
				return allCrashPath;
			}
			for (File toSendFile : fileArray) {
				String fileName = toSendFile.getName();
				AllCrashFileName.add(fileName);
				allCrashPath.add(mCrashPath + fileName);

			}
		}
		return allCrashPath;

	}

	public static String getMlogpath() {
		return mLogPath;
	}

	public static String getMcrashpath() {
		return mCrashPath;
	}

	public static String getTag() {
		return TAG;
	}

	public static int getWebrequest() {
		return WEBREQUEST;
	}

	public static int getHostlogup() {
		return HOSTLOGUP;
	}

	public static int getWebresponse() {
		return WEBRESPONSE;
	}

	public List<String> getAllCrashFileName() {
		return AllCrashFileName;
	}

	public void setAllCrashFileName(List<String> allCrashFileName) {
		AllCrashFileName = allCrashFileName;
	}

	public List<String> getToSendLogFileName() {
		return toSendLogFileName;
	}

	public void setToSendLogFileName(List<String> toSendLogFileName) {
		this.toSendLogFileName = toSendLogFileName;
	}

	/*
	 * 封装消息体
	 */
	public void setMessageBody(int upTType, String upHostID,
							   int upLogType, String upLogName, int upLogLen,
							   String upLogMd5, int upLogCount) {
		try {

			LogProtocol.LogUpLoad.Builder up = LogProtocol.LogUpLoad
					.newBuilder();
			up.setTType(upTType);
			up.setHostId(upHostID);
			up.setLogType(upLogType);
			up.setLogName(upLogName);
			up.setLogLen(upLogLen);
			up.setLogMd5(upLogMd5);
			up.setLogMax(upLogCount);
			LogProtocol.LogUpLoad logUpLoad = up.build();
			// If building or encoding throws, the exception is only printed, and msgBodyBuf keeps
			// its earlier value, which is null if it was never set.
			msgBodyBuf = logUpLoad.toByteArray();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/*
	 * 封装消息
	 */
	public byte[] packMessage() {
		// 计算出消息报的总长度 消息头 12个字节：消息长度 消息类型 循环校验码,消息体字节数组的长度
		byte[] msgbuf = null;
		if (msgBodyBuf == null) {
			return null;

		}
		// Total length is the body plus the 12-byte header; a 30-byte body gives msgLen 42, with
		// the body at offsets 12 to 41.
		msgLen = msgBodyBuf.length + 12;
		msgbuf = new byte[msgLen];
		// 将消息头和消息体拷贝到字节数组中
		System.arraycopy(msgBodyBuf, 0, msgbuf, 12, msgBodyBuf.length);

		// 计算"消息体"的CRC码（循环校验）
		CRC32 crc32 = new CRC32();
		// The CRC covers the body bytes only, so writing the header afterwards does not change it.
		crc32.update(msgbuf, 12, msgBodyBuf.length);

		// 将信息头部和CRC码拷贝到字节数组中
		BinaryUtil.copyIntToBuf(msgbuf, 0, msgLen); // 消息总长度
		BinaryUtil.copyIntToBuf(msgbuf, 4, HOSTLOGUP); // 消息ID
		// CRC32.getValue() returns an unsigned 32-bit value in a long; the int cast keeps the low
		// 32 bits, which can make it negative.
		CRC = (int) crc32.getValue();
		BinaryUtil.copyIntToBuf(msgbuf, 8, CRC); // CRC码，循环校验

		return msgbuf;

	}

	/**
	 * 解析上传日志的回复消息
	 */
	public byte[] parseHostMsg(byte[] protobufArray) {
		byte[] protobuf = null;

		byte[] b = protobufArray;
		// The input must be non-null, because its length is used here before any check.
		TLog.v(TAG, b, 0, b.length);
		// An empty reply means the server has no request, and the method returns null.
		if (protobufArray.length != 0) {

			if (b.length < 12) {
				TLog.v(TAG, "消息长度不正确 len=" + b.length);
				return null;
			}
			msgLen = BinaryUtil.ConvertBytesToInt(b, 0); // 消息长度
			// Bytes beyond msgLen are ignored; a 50-byte buffer declaring msgLen 42 yields a
			// 30-byte body.
			if (msgLen < 12 || msgLen > b.length) {
				TLog.v(TAG, "消息长度不正确 msglen=" + msgLen + " len=" + b.length);
				return null;
			}
			protobuf = new byte[msgLen - 12];
			msgID = BinaryUtil.ConvertBytesToInt(b, 4); // 消息ID
			CRC = BinaryUtil.ConvertBytesToInt(b, 8); // 消息校验码
			System.arraycopy(b, 12, protobuf, 0, msgLen - 12);// 将消息体赋值到protobuf中
			TLog.v(TAG, "msglen=" + msgLen + "msgid=" + msgID + "crc=" + CRC);
		} else {
			TLog.v(TAG, "服务器没有日志上传请求");
		}

		return protobuf;

	}

	/**
	 * Expects the body returned by parseHostMsg(); a null body, which that method returns on any
	 * bad or empty frame, leaves every field unchanged.
	 */
	public void parseMsgBody(byte[] msgBody) {

		if (null == msgBody) {
			return;
		}

		// msgID comes from the preceding parseHostMsg() call, and only WEBRESPONSE is
		// decoded. If decoding fails, the previous response fields are left in place.
		switch (msgID) {
			case WEBRESPONSE:// 响应

				try {
					LogProtocol.LogResponse logResponse = LogProtocol.LogResponse
							.parseFrom(msgBody);
					hostResHostID = logResponse.getHostId();
					hostReslogTyp = logResponse.getLogType();
					hostResLogName = logResponse.getLogName();
					hostResUpLoadLen = logResponse.getUploadLen();
					hostReCheckFlag = logResponse.getCheckFlag();
					hostReLogMd5 = logResponse.getLogMd5();

				} catch (InvalidProtocolBufferException e) {
					TLog.v(TAG, "消息解析失败");
					e.printStackTrace();
				}
				break;

		}
	}



}
