/*
 * Uploads a list of log files to a fixed server, opening one TCP connection per sendAllLog call.
 * For each file it first writes a framed info message built by ResponseHostRequest, then acts on
 * the server's reply. 'N' sends the whole file, 'F' resends from the last offset, 'T' moves to the
 * next file, and any other reply is read as an int resume offset. The lock serializes sendAllLog
 * calls on one instance, which share the socket and hostRequest fields.
 */
package com.ralvalia.yfq.IntelligentPension.cilent.logprotocol;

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
	private Object lock = new Object();
	private static final String TAG = "SendLog";
	private static final String ip = "203.0.113.10";
	private static final int port = 9087;
	HostSendLogMsg hostSendLogMsg = HostSendLogMsg.getInstance();

	/**
	 * Does one read of at most 1024 bytes rather than reading to end of stream. It blocks until
	 * the server sends data or closes, and end of stream gives an empty array.
	 */
	public byte[] toByteArray(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;
		byte[] buffer = new byte[1024];
		if ((len = in.read(buffer, 0, buffer.length)) > 0) {
			TLog.v("Test", "read = " + len);
			out.write(buffer, 0, len);
		}
		byte[] data = out.toByteArray();
		TLog.v("sendLog", data, 0, data.length);
		return data;
	}

	/**
	 * Streams the file from byte offset csPoint to its end in 1024-byte chunks; a 2500-byte file
	 * with csPoint 1000 goes out as 1024 then 476 bytes, so writelen is 1500. Exceptions are
	 * logged and not rethrown.
	 */
	public void sendFile(OutputStream outputStream, int csPoint, File toSendFile) {

		try {
			RandomAccessFile fileOutStream = new RandomAccessFile(toSendFile,
					"r");
			fileOutStream.seek(csPoint);
			byte[] buffer = new byte[1024];
			int writelen = 0;

			while (true) {
				int len = fileOutStream.read(buffer, 0, buffer.length);
				if (len == -1) {
					TLog.v(TAG, "文件上传完成文件写入大小" + writelen + "文件大小"
							+ fileOutStream.length());
					fileOutStream.close();
					return;
				} else {
					outputStream.write(buffer, 0, len);
					TLog.v(TAG, "文件读取大小" + len);
					writelen += len;
					outputStream.flush();

				}

			}
		} catch (Exception e) {
			TLog.v(TAG, "向服务器发送个文件失败");
			e.printStackTrace();
		}
	}

	/**
	 * Sends the file's length and MD5, or length 0 and the placeholder MD5 when the file is null
	 * or the name is the no-file marker. Automatic uploads use fixed terminal values, and manual
	 * ones read them from HostSendLogMsg. The reused hostRequest has its body overwritten on each
	 * call.
	 */
	public void sendLogMsg(OutputStream outputStream, String upLogFileName,
			File toSendFile, int logcount, boolean isauto) {

		String upLogMd5;
		int upLogLen;
		if (hostRequest == null) {
			hostRequest = new ResponseHostRequest();
		}
		if (toSendFile == null || upLogFileName.equals("没有文件")) {
			upLogMd5 = "0000";
			upLogLen = 0;
		} else {
			upLogLen = (int) toSendFile.length();
			upLogMd5 = MD5Util.getFileMD5(toSendFile);
		}

		if (isauto) {
			hostRequest.setMessageBody(0, "11", 0, upLogFileName,
					upLogLen, upLogMd5, logcount);
		} else {
			hostRequest.setMessageBody(hostSendLogMsg.getTerminalType(),
					hostSendLogMsg.getTerminalId(),
					hostSendLogMsg.getLogType(), upLogFileName,
					upLogLen, upLogMd5, logcount);
		}
		TLog.v(TAG, "upLogName=" + upLogFileName + "upLogLen=" + upLogLen
				+ "upLogMd5=" + upLogMd5 + "logcount=" + logcount);
		byte[] sendMsg = hostRequest.packMessage();
		TLog.v(TAG, sendMsg + "");
		try {
			outputStream.write(sendMsg);
			outputStream.flush();
			TLog.v(TAG, "文件信息上传完成" + upLogFileName);

		} catch (IOException e) {
			TLog.v(TAG, "向服务器发送日志信息出现异常" + upLogFileName);
			e.printStackTrace();
		}

	}

	/**
	 * Both lists are read by the same index i, and logCount comes from the name list. issendmsg
	 * false means the info message for file i still has to go out; after file data is sent, the
	 * next pass only waits for a reply. With two files: info 0, 'N', 'T' moves i to 1, info 1,
	 * 'N', and 'T' makes i 2, ending the loop.
	 */
	public void sendAllLog(List<String> mSendFileName,
			List<String> mSendFilePath, boolean isauto) {
		synchronized (lock) {
			boolean issendmsg = false;
			InputStream inputStream = null;
			OutputStream outputStream = null;
			int i = 0;
			File toSendFile = null;
			int csPoint = 0;
			String name;
			socket = new Socket();
			try {
				socket.connect(new InetSocketAddress(ip, port));
				inputStream = socket.getInputStream();
				outputStream = socket.getOutputStream();
				int logCount = mSendFileName.size();
				TLog.v(TAG, "连接状态=" + socket.isConnected() + "日志名字数量=" + logCount
						+ "日志路径数量=" + mSendFilePath.size());
				while (true) {

					TLog.v(TAG, "循环发送文件");
					if (mSendFilePath.size() == 0
							|| mSendFileName.size() == 0) {
						toSendFile = null;
						name = "没有文件";
					} else {
						toSendFile = new File(mSendFilePath.get(i));
						name = mSendFileName.get(i);
					}
					if (issendmsg == false) {

						sendLogMsg(outputStream, name, toSendFile, logCount,
								isauto);
						// 没有日志时只发送日志信息
						if (logCount == 0) {
							break;
						}
					}
					byte[] serverRes = toByteArray(inputStream);

					// An empty read, as when the server closes the connection, ends the whole
					// upload.
					if (serverRes == null || serverRes.length == 0) {
						TLog.v(TAG, "server return null");
						break;
					} else {
						char state = (char) serverRes[0];
						if ('N' == state) {
							TLog.v(TAG, "没有断点" + state);
							// Reset so that a later 'F' for this file resends it from the start.
							csPoint = 0;
							sendFile(outputStream, csPoint, toSendFile);
							issendmsg = true;
						} else if ('T' == state) {
							TLog.v(TAG, "文件上传成功，准备上传下一个文件" + state);
							i++;
							issendmsg = false;
							if (i == logCount) {
								TLog.v(TAG, "自动上传所有崩溃日志完成");
								break;
							}

						} else if ('F' == state) {
							TLog.v(TAG, "文件上传失败，需要重传" + state);
							sendFile(outputStream, csPoint, toSendFile);
							issendmsg = true;
						} else {
							// 服务器返回断点位置
							csPoint = BinaryUtil.ConvertBytesToInt(
									serverRes, 0);
							TLog.v(TAG, "日志上传断点=" + csPoint);
							sendFile(outputStream, csPoint, toSendFile);
							issendmsg = true;

						}

					}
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

	// 删除本地文件
	private void deleteCrashFile(File toSendFile) {

		if (toSendFile.isFile() && toSendFile.exists()) {
			toSendFile.delete();
			// exists() prints false here when the delete succeeded.
			TLog.v(TAG, toSendFile.exists() + "---");

		}
	}

}
