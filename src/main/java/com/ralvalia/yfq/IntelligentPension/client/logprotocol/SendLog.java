/*
 * Uploads a list of log files to a log server over one TCP connection, with ResponseHostRequest
 * building each metadata frame. For each file, sendAllLog() sends a metadata frame and reads the
 * server's reply. The reply either starts with N, T or F or carries a 4-byte resume offset, and
 * sendFile() then streams the file from that offset before the next reply is read. A T reply moves
 * on to the next file, and the loop ends after the last one, on an empty reply or on an I/O error.
 * The lock serializes sendAllLog() calls on one instance, and each call opens its own socket.
 */
package com.ralvalia.yfq.IntelligentPension.client.logprotocol;

import com.ralvalia.yfq.IntelligentPension.client.data.HostSendLogMsg;
import com.ralvalia.yfq.IntelligentPension.client.utils.BinaryUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.MD5Util;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

public class SendLog {

	private Socket socket;
	private ResponseHostRequest hostRequest;
	/**
	 * Guards sendAllLog(), because the socket and hostRequest fields are reused by every call on
	 * this instance.
	 */
	private Object lock = new Object();
	private static final String TAG = "SendLog";
	/** The log server of the uploads the client starts (a LOG part of ip_port.txt may name another). */
	public static String ip = "203.0.113.10";
	/**
	 * Public static and mutable, so the ip and port values seen when sendAllLog() connects are the
	 * ones used.
	 */
	public static int port = 9087;
	HostSendLogMsg hostSendLogMsg = HostSendLogMsg.getInstance();

	/*
	 * 读取服务器的一次返回（最多1024字节）
	 */
	@SuppressWarnings("resource")
	public byte[] toByteArray(InputStream input) throws IOException {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n = 0;
		// The loop ends after the first read, so the result is a single chunk of at most 1024
		// bytes, or an empty array if the stream is already at its end.
		while (-1 != (n = input.read(buffer, 0, 1024))) {
			TLog.v("Test", "read = " + n);

			output.write(buffer, 0, n);

			break;
		}
		byte[] arrayOut = output.toByteArray();
		TLog.v("sendLog", arrayOut, 0, arrayOut.length);
		return arrayOut;
	}

	/*
	 * 从指定位置 上传文件
	 */
	public void sendFile(OutputStream outputStream, int length, File file) {
		// Counts the bytes actually sent: a 3000-byte file resumed at offset 1000 sends 2000
		// bytes, in reads of 1024 and 976.
		int writeLen = 0;
		try {
			// 随机流 操作文件的任意位置 模式r 只读
			RandomAccessFile rmf = new RandomAccessFile(file, "r");
			// 在指定位置，上传文件（length表示服务器返回的位置）
			rmf.seek(length);
			// 读取流,从指定位置开始读
			byte[] buffer = new byte[1024];
			int temp = 0;
			while ((temp = rmf.read(buffer, 0, buffer.length)) != -1) {
				// 上传流
				outputStream.write(buffer, 0, temp);
				TLog.v(TAG, "文件读取大小" + temp);
				writeLen += temp;
				// 刷新输出流
				outputStream.flush();
			}
			TLog.v(TAG, "文件上传完成文件写入大小" + writeLen + "文件大小" + rmf.length());
			rmf.close();
		} catch (Exception e) {
			TLog.v(TAG, "向服务器发送个文件失败");
			e.printStackTrace();
		}

	}

	/*
	 * 向服务器发送日志的消息msg
	 */
	public void sendLogMsg(OutputStream outputStream, String logName,
			File file, int logCount, boolean isSendByClient) {
		if (null == hostRequest) {
			hostRequest = new ResponseHostRequest();
		}
		int logLen = 0;
		String logMd5 = "0000";
		// When there is no file, identified by a null file or the placeholder name "没有文件", the
		// frame carries length 0 and the fixed MD5 text "0000".
		if (file!=null&&!logName.equals("没有文件")) {
			logLen = (int) file.length();
			logMd5 = MD5Util.getFileMD5(file);
		}
		// A client-started upload sends terminal type 0 and host ID "11", while a server-requested
		// upload copies the type, ID and log type from the HostSendLogMsg singleton.
		if (isSendByClient) {
			hostRequest.setMessageBody(0, "11", 0, logName,
					logLen, logMd5, logCount);// TType=0x00 HostID
		} else {
			hostRequest.setMessageBody(hostSendLogMsg.getTerminalType(),
					hostSendLogMsg.getTerminalId(), hostSendLogMsg.getLogType(),
					logName, logLen, logMd5, logCount);
		}
		TLog.v(TAG, "upLogName=" + logName + "upLogLen=" + logLen + "upLogMd5=" + logMd5 + "logcount=" + logCount);
		byte[] buffer = hostRequest.packMessage(); // 将要发送到服务器的消息报buffer

		TLog.v(TAG, "" + buffer);
		try {
			outputStream.write(buffer);
			outputStream.flush();
			TLog.v(TAG, "文件信息上传完成" + logName);
		} catch (IOException e) {
			TLog.v(TAG, "向服务器发送日志信息出现异常" + logName);
			e.printStackTrace();
		}

	}

	/*
	 * 上传所有日志 参数，将要上传到的文件名字符串，将要上传的文件的路径，要上传文件的个数
	 */
	public void sendAllLog(final List<String> crashName,
			final List<String> crashPath, final boolean isNeedDeleteFile) {

		synchronized (lock) {
			boolean isNeedSendFileMsg = false;
			int i = 0;
			int allLogNum = 0;
			int upLogLen = 0; // 服务器返回来的断点位置
			// A fresh socket is made per call and stored in the field, replacing any earlier one.
			socket = new Socket();
			try {
				// A server-requested upload goes to the log server that its 0x0134 names.
				socket.connect(isNeedDeleteFile ? new InetSocketAddress(ip, port)
						: new InetSocketAddress(hostSendLogMsg.getIP(), hostSendLogMsg.getPORT()));

				InputStream inputStream = socket.getInputStream();
				OutputStream outputStream = socket.getOutputStream();
				allLogNum = crashName.size();
				TLog.v(TAG, "连接状态=" + socket.isConnected() + "日志名字数量=" + allLogNum + "日志路径数量=" + crashPath.size());
				while (true) {
					TLog.v(TAG, "循环发送文件");
					File file = null;
					String logName = "没有文件";
					// crashName and crashPath are both indexed by i, so they must have the same
					// length and order.
					if (crashPath.size()!=0&&crashName.size()!=0) {
						file = new File(crashPath.get(i));
						logName = crashName.get(i);
					}

					// Metadata is sent only when a file is started; after file data has been
					// streamed, the loop skips straight to reading the server's verdict.
					if (!isNeedSendFileMsg) {
						sendLogMsg(outputStream, logName, file, allLogNum,
								isNeedDeleteFile);
						// An empty list still sends one metadata frame with count 0, which tells
						// the server there is nothing to send, and then stops.
						if (allLogNum == 0) {
							break;
						}
					}
					/* 接受服务器端返回的消息 */
					byte[] buffer = toByteArray(inputStream);
					if (buffer == null || buffer.length == 0) {
						TLog.v(TAG, "server return null");
						break;
					}
					// 服务器返回的首字节表示处理结果
					char trueorFalse = (char) buffer[0];
					if ('N' == trueorFalse) {// 没有断点，从头上传
						TLog.v(TAG, "没有断点" + trueorFalse);
						upLogLen = 0;
						sendFile(outputStream, upLogLen, file);
						isNeedSendFileMsg = true;
						continue;

					} else if ('T' == trueorFalse) {// 服务器成功接收，上传下一个日志
						TLog.v(TAG, "文件上传成功，准备上传下一个文件" + trueorFalse);
						i++;
						isNeedSendFileMsg = false;
						// i reaching allLogNum means every listed file has been acknowledged.
						if (i == allLogNum) {
							TLog.v(TAG, "自动上传所有崩溃日志完成");
							break;
						}
						continue;
					} else if ('F' == trueorFalse) {// 文件上传不成功，需要重新上传
						TLog.v(TAG, "文件上传失败，需要重传" + trueorFalse);
						// Resends from the last known offset, which is 0 after an N reply or the
						// most recent integer offset the server sent.
						sendFile(outputStream, upLogLen, file);
						isNeedSendFileMsg = true;
						continue;
					}
					/* 需要把字节转为整数，确定断点 */
					upLogLen = BinaryUtil.ConvertBytesToInt(buffer, 0);
					TLog.v(TAG, "日志上传断点=" + upLogLen);
					// 根据返回的长度，开始上传文件
					sendFile(outputStream, upLogLen, file);
					isNeedSendFileMsg = true;

				}
				// Streams and socket are closed here on the normal path; the finally block closes
				// the socket on any other exit.
				outputStream.close();
				inputStream.close();
				socket.close();

			} catch (IOException e) {
				TLog.v(TAG, "自动上传异常");
				e.printStackTrace();
			} finally {
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Deletes only a regular file that exists, then logs whether it is still present, which prints
	 * false after a successful delete.
	 */
	private void deleteCrashFile(File file) {
		if (file.isFile() && file.exists()) {
			file.delete();
			TLog.v(TAG, file.exists() + "---");
		}
	}


}
