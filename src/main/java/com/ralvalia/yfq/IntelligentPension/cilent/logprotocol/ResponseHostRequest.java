/*
 * Finds local log or crash files whose file-name time falls in a range, wraps an upload request in
 * a framed message, and unpacks the server's framed reply. A frame is a 12-byte header of three
 * ints (total length, message ID, CRC32 of the body) followed by protobuf bytes. setMessageBody
 * has to run before packMessage, which returns null otherwise. parseHostMsg has to run before
 * parseMsgBody, because it stores the msgID that picks the body type. Paths and names found are
 * added to instance lists that no method here clears.
 */
package com.ralvalia.yfq.IntelligentPension.cilent.logprotocol;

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

/**
 * 该类用于完成Android手机发送的协议的封装和服务器返回的协议的解析
 */

public class ResponseHostRequest {
	/**
	 * Values for the header's second int: packMessage always writes HOSTLOGUP, and parseMsgBody
	 * decodes a body only when the received ID equals WEBRESPONSE.
	 */
	public static final int WEBREQUEST = 1;
	public static final int HOSTLOGUP = 2;
	public static final int WEBRESPONSE = 3;
	public static final String TAG = "responseHostRequest";
	private String mLogFileName = DateUtil
			.getCurrentDateTime("yyyy_MM_dd__HH_mm_ss") + "_log.txt";
	private static final String mLogPath = DirectoryUtli.getSdcardPath() + "/"
			+ "YFQSmartPensionClient" + "/Log/";
	private static final String mCrashPath = DirectoryUtli.getSdcardPath()
			+ "/" + "YFQSmartPensionClient" + "/Crash/";
	/**
	 * The up* values are only stored and returned by accessors; setMessageBody takes its values as
	 * parameters instead of reading these fields.
	 */
	private int upTType;
	private String upHostID;
	private int upLogType;
	private String upLogName;
	private int upLogLen;
	private String upLogMd5;
	/**
	 * The hostRe* fields hold the last LogResponse decoded by parseMsgBody and keep their earlier
	 * values when decoding fails or the ID differs.
	 */
	private int hostResUpLoadLen;
	private String hostResHostID;
	private int hostReslogTyp;
	private String hostResLogName;
	private int hostReCheckFlag;
	private String hostReLogMd5;
	private int upLogCount;
	/**
	 * getAllSendLog appends to both lists in step, so equal indexes refer to the same file;
	 * repeated queries add to earlier results.
	 */
	private List<String> toSendLogFilePath = new ArrayList<String>();
	private List<String> toSendLogFileName = new ArrayList<String>();
	private List<String> AllCrashFileName = new ArrayList<String>();

	// 客户端消息头内容
	private int msgLen;
	/**
	 * Set from a received header by parseHostMsg and read by parseMsgBody.
	 */
	private int msgID;
	private int CRC;
	private byte[] msgBodyBuf;

	/**
	 * Keeps files whose time, taken from the file name, lies between startTime and stopTime
	 * inclusive; the bounds are parsed with yyyy-MM-dd HH:mm:ss, while file-name dates go to
	 * DateUtil with a null pattern. The returned list is the toSendLogFilePath field itself, and
	 * matching names go to toSendLogFileName.
	 */
	public List<String> getAllSendLog(String startTime, String stopTime,
			int logType) {
		TLog.v(TAG, "开始时间=" + startTime + "结束时间=" + stopTime);
		long mstartTime, mstopTime;
		mstartTime = DateUtil.getMillisTimeOfAnyDate("yyyy-MM-dd HH:mm:ss",
				startTime);
		mstopTime = DateUtil.getMillisTimeOfAnyDate("yyyy-MM-dd HH:mm:ss",
				stopTime);
		File mfile;
		if (logType == 0) {
			mfile = new File(mCrashPath);
		} else {
			mfile = new File(mLogPath);
		}

		if (mfile.isDirectory()) {
			// listFiles returns null if the directory cannot be read; nothing is added then.
			File[] files = mfile.listFiles();
			if (files == null) {
				return toSendLogFilePath;
			}
			// 查询得到的文件日期时间戳
			long queryFileTime;
			String queryFileName = null;
			// In name order, which for these dated names is time order.
			Arrays.sort(files);
			// Counts only regular entries, so allFileNum equals the position the last file reaches
			// in currentFile; two subfolders among five entries leave it at 3.
			int allFileNum = files.length;
			for (File folder : files) {
				if (folder.isDirectory()) {
					allFileNum--;
				}
			}
			int currentFile = 0;
			for (File file : files) {
				if (!file.isDirectory()) {
					queryFileName = file.getName();
					// 文件名中包含的日期
					String queryFileDate = null;
					TLog.v(TAG, "文件名字==----------" + queryFileName);
					// Crash names use the text between the first '-' (or the start, if there is
					// none) and the first '.', and log names use the prefix before "_log". A name
					// lacking '.' or "_log" makes indexOf return -1, and substring then throws
					// StringIndexOutOfBoundsException, which is not caught here.
					switch (logType) {
					case 0:
						queryFileDate = queryFileName.substring(
								queryFileName.indexOf("-") + 1,
								queryFileName.indexOf("."));
						break;
					case 1:
						currentFile++;
						queryFileDate = queryFileName.substring(0,
								queryFileName.indexOf("_log"));
						break;
					default:
						break;
					}

					// 把文件日期转换为毫秒时间戳
					queryFileTime = DateUtil.getMillisTimeOfAnyDate(null,
							queryFileDate);
					// Same as start <= time <= stop: with start 1000 and stop 2000, times 1000 and
					// 2000 pass and 2001 does not.
					if ((queryFileTime < mstopTime && queryFileTime > mstartTime)
							|| queryFileTime == mstopTime
							|| queryFileTime == mstartTime) {
						if (logType == 0) {
							toSendLogFileName.add(queryFileName);
							toSendLogFilePath.add(mCrashPath + queryFileName);

						} else {
							TLog.v(TAG, "currentFile" + currentFile
									+ "allFileNum" + allFileNum);
							// Leaves out the last file in name order, the newest, which TLog is
							// still writing.
							if (currentFile != allFileNum) {
								toSendLogFileName.add(queryFileName);
								toSendLogFilePath.add(mLogPath + queryFileName);

							}

						}

					}

				}
			}

		}
		return toSendLogFilePath;

	}

	/**
	 * Returns a new list with the path of every entry in the crash directory, subdirectories
	 * included, with no time filter; it is empty when the directory is missing or unreadable. Each
	 * call also appends the same names to AllCrashFileName.
	 */
	public List<String> getAllCrashLog() {
		List<String> toSendLogFilePath = new ArrayList<String>();
		File mfile = new File(mCrashPath);
		if (mfile.isDirectory()) {
			File[] files = mfile.listFiles();
			if (files == null) {
				return toSendLogFilePath;
			}
			for (File toSendFile : files) {
				String name = toSendFile.getName();
				AllCrashFileName.add(name);
				toSendLogFilePath.add(mCrashPath + name);

			}

		}
		return toSendLogFilePath;
	}

	/**
	 * Encodes the arguments into a LogUpLoad protobuf and keeps its bytes for packMessage;
	 * upLogCount goes into the LogMax field. If building throws, the exception is only printed and
	 * msgBodyBuf keeps its earlier value, which is null on a fresh instance.
	 */
	public void setMessageBody(int upTType, String upHostID, int upLogType,
			String upLogName, int upLogLen, String upLogMd5, int upLogCount) {

		try {
			LogProtocol.LogUpLoad.Builder mLogUpLoad = LogProtocol.LogUpLoad.newBuilder();
			mLogUpLoad.setTType(upTType);
			mLogUpLoad.setHostId(upHostID);
			mLogUpLoad.setLogType(upLogType);
			mLogUpLoad.setLogName(upLogName);
			mLogUpLoad.setLogLen(upLogLen);
			mLogUpLoad.setLogMd5(upLogMd5);
			mLogUpLoad.setLogMax(upLogCount);
			LogProtocol.LogUpLoad logUpLoad = mLogUpLoad.build();
			msgBodyBuf = logUpLoad.toByteArray();

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * For a 20-byte body, msgLen is 32 and the body fills bytes 12..31. The CRC covers only those
	 * 20 bytes, and the header ints are length 32, HOSTLOGUP and the CRC, cast from its unsigned
	 * long to the low 32 bits.
	 */
	public byte[] packMessage() {
		if (msgBodyBuf == null) {
			return null;
		}
		msgLen = msgBodyBuf.length + 12;

		byte[] msgbuf = new byte[msgLen];
		System.arraycopy(msgBodyBuf, 0, msgbuf, 12, msgBodyBuf.length);
		CRC32 crc32 = new CRC32();
		crc32.update(msgbuf, 12, msgBodyBuf.length);
		BinaryUtil.copyIntToBuf(msgbuf, 0, msgLen);
		BinaryUtil.copyIntToBuf(msgbuf, 4, HOSTLOGUP);
		CRC = (int) crc32.getValue();
		BinaryUtil.copyIntToBuf(msgbuf, 8, CRC);
		return msgbuf;
	}

	/**
	 * Returns the body after the 12-byte header. It returns null when the buffer is empty, shorter
	 * than 12 bytes, or declares a length under 12 or beyond the buffer. Bytes past the declared
	 * length are ignored: a 40-byte buffer declaring 30 yields an 18-byte body, and a declared 12
	 * yields an empty array rather than null.
	 */
	public byte[] parseHostMsg(byte[] hostMsgBuf) {
		// 解析消息头，返回消息体
		TLog.v(TAG, hostMsgBuf, 0, hostMsgBuf.length);
		byte[] hostLenBuf = null;
		if (hostMsgBuf.length == 0) {
			TLog.v(TAG, "服务器没有日志上传请求");
		} else if (hostMsgBuf.length < 12) {
			TLog.v(TAG, "消息长度错误 length=" + hostMsgBuf.length);
		} else {
			msgLen = BinaryUtil.ConvertBytesToInt(hostMsgBuf, 0);
			if (msgLen < 12 || msgLen > hostMsgBuf.length) {
				TLog.v(TAG, "消息长度错误 msglen=" + msgLen + " length="
						+ hostMsgBuf.length);
				return null;
			}
			hostLenBuf = new byte[msgLen - 12];
			msgID = BinaryUtil.ConvertBytesToInt(hostMsgBuf, 4);
			CRC = BinaryUtil.ConvertBytesToInt(hostMsgBuf, 8);
			// 此处未校验CRC
			System.arraycopy(hostMsgBuf, 12, hostLenBuf, 0, msgLen - 12);
			TLog.v(TAG, "msglen=" + msgLen + "msgid=" + msgID + "crc=" + CRC);
		}
		return hostLenBuf;
	}

	/**
	 * Ignores a null body or any ID other than WEBRESPONSE; parseFrom throws before any field is
	 * assigned, so a parse error leaves the hostRe* fields unchanged.
	 */
	public void parseMsgBody(byte[] azBuf) {
		if (azBuf != null) {
			switch (msgID) {

			case WEBRESPONSE:

				LogProtocol.LogResponse logRes;
				try {
					logRes = LogProtocol.LogResponse.parseFrom(azBuf);
					hostResHostID = logRes.getHostId();
					hostReslogTyp = logRes.getLogType();
					hostResLogName = logRes.getLogName();
					hostResUpLoadLen = logRes.getUploadLen();
					hostReCheckFlag = logRes.getCheckFlag();
					hostReLogMd5 = logRes.getLogMd5();

				} catch (InvalidProtocolBufferException e) {
					TLog.v(TAG, "消息解析失败");
					e.printStackTrace();
				}
				break;

			default:
				break;
			}
		}
	}

	public String getmLogFileName() {
		return mLogFileName;
	}

	public void setmLogFileName(String mLogFileName) {
		this.mLogFileName = mLogFileName;
	}

	public int getUpTType() {
		return upTType;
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

	/**
	 * getAllSendLog appends to whatever list is set here.
	 */
	public void setToSendLogFilePath(List<String> toSendLogFilePath) {
		this.toSendLogFilePath = toSendLogFilePath;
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

}
