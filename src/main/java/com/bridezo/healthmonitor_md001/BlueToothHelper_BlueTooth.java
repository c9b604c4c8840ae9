/*
 * Turns a single Bluetooth RFCOMM connection into a request/response channel. connect starts
 * ConnectThread, which opens the socket, starts WriteThread and ReadThread, and then runs a
 * server-information handshake with up to three tries. It reports success or failure through the
 * Handler and a state-change broadcast. Callers queue commands with sendCmd; WriteThread sends
 * each one after a start marker. ReadThread scans incoming bytes for that marker, reads a header
 * and a body, and stores the body in a one-slot queue chosen by command type, where recvBuffer
 * waits for it. Connection state, queues and threads are static and shared by the one default
 * instance, and disconnect tears all of them down and resets the state.
 */
package com.bridezo.healthmonitor_md001;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

public class BlueToothHelper_BlueTooth {

	/**
	 * Set in the constructor; ConnectThread uses it to cancel discovery before connecting.
	 */
	private static BluetoothAdapter mBluetoothAdapter;

	/**
	 * Created lazily by getDefaultBlueToothHelper. Most state is static, so every caller shares
	 * the same socket, threads and queues.
	 */
	public static BlueToothHelper_BlueTooth mDefaultBlueToothHelper = null;
	private static Handler mHandler = null;
	private static MainActivity mMainActivity;	
	private static GlobalInfo mGlobalInfo;

	public static final int REQUEST_ENABLE_BT = 0;

	/**
	 * Holds one of the STATE_* values. The constructor and disconnect set STATE_NULL, and
	 * ConnectThread sets STATE_CONNECTING and STATE_CONNECTED.
	 */
	private static int mState = 0;
	public static final int STATE_NULL = 10;
	public static final int STATE_CONNECTING = 11;
	public static final int STATE_CONNECTED = 12;

	public final static String BROADCAST_BT_STATE_CHANGE = "com.bridezo.healthmonitor_md001.btstateChange";

	public static final int MESSAGE_CONNECT_SUCESSED = 1;
	public static final int MESSAGE_CONNECTION_LOST = 2;
	public static final int MESSAGE_CONNECT_FAIL = 3;
	public static final int MESSAGE_TOAST = 4;
	public static final int MESSAGE_NO_DATA = 21;
	public static final int MESSAGE_TIMEOUT = 22;
	public static final int MESSAGE_BLUETOOTH_NOT_CONNECTED = 31;

	public static final String TOAST = "toast";

	public static final String TAG = null;

	private static BluetoothSocket mSocket;

	private static ReadThread mReadThread;
	private static WriteThread mWriteThread;
	private static ConnectThread mConnectThread;

	/**
	 * ReadThread sets this to true whenever bytes arrive. Nothing in this class sets it back to
	 * false, so resetting it through setAlive is left to callers.
	 */
	private boolean isAlive = false;

	public boolean getAlive(){
		return isAlive;
	}
	
	public void setAlive(boolean alive){
		isAlive=alive;
	}
	
	/**
	 * The command queue holds up to five outgoing buffers, and sendCmd blocks when it is full.
	 * Each response queue holds one buffer, and ReadThread is its only producer; clearing before
	 * put means the newest reply replaces any unread one, and put never waits.
	 */
	private static BlockingQueue<ByteBuffer> mCmdQueue;
	private static BlockingQueue<ByteBuffer> mHeartBeatQueue;
	private static BlockingQueue<ByteBuffer> mGetCurrentQueue;
	private static BlockingQueue<ByteBuffer> mGetHistoryDataQueue;
	private static BlockingQueue<ByteBuffer> mGetFileLengthQueue;
	private static BlockingQueue<ByteBuffer> mGetMonthFilesLengthListQueue;
	private static BlockingQueue<ByteBuffer> mGetServerInfoQueue;
	private static BlockingQueue<ByteBuffer> mResponseSetLanguageQueue;
	private static BlockingQueue<ByteBuffer> mServerUpdateQueue;

	/**
	 * Called from the constructor. It builds new queue objects, so any buffered data is discarded.
	 */
	private void mQueuesInit() {
		mCmdQueue = new ArrayBlockingQueue<ByteBuffer>(5);
		mHeartBeatQueue = new ArrayBlockingQueue<ByteBuffer>(1);
		mGetCurrentQueue = new ArrayBlockingQueue<ByteBuffer>(1);
		mGetHistoryDataQueue = new ArrayBlockingQueue<ByteBuffer>(1);
		mGetFileLengthQueue = new ArrayBlockingQueue<ByteBuffer>(1);
		mGetMonthFilesLengthListQueue = new ArrayBlockingQueue<ByteBuffer>(1);
		mGetServerInfoQueue = new ArrayBlockingQueue<ByteBuffer>(1);
		mResponseSetLanguageQueue = new ArrayBlockingQueue<ByteBuffer>(1);
		mServerUpdateQueue = new ArrayBlockingQueue<ByteBuffer>(1);
	}

	/**
	 * Empties the queues but keeps the same queue objects, so a thread already waiting in
	 * recvBuffer or in WriteThread's take keeps waiting on them.
	 */
	private void mQueuesClear(){
		if(mCmdQueue != null)
			mCmdQueue.clear();
		if(mHeartBeatQueue != null)
			mHeartBeatQueue.clear();
		if(mGetCurrentQueue != null)
			mGetCurrentQueue.clear();
		if(mGetHistoryDataQueue != null)
			mGetHistoryDataQueue.clear();
		if(mGetFileLengthQueue != null)
			mGetFileLengthQueue.clear();
		if(mGetMonthFilesLengthListQueue != null)
			mGetMonthFilesLengthListQueue.clear();
		if(mGetServerInfoQueue != null)
			mGetServerInfoQueue.clear();
		if(mResponseSetLanguageQueue != null)
			mResponseSetLanguageQueue.clear();
		if(mServerUpdateQueue != null)
			mServerUpdateQueue.clear();
	}

	/**
	 * The handler argument is not stored here; getDefaultBlueToothHelper assigns mHandler after
	 * construction.
	 */
	private BlueToothHelper_BlueTooth(Handler mControlCodeHandler) {
		mGlobalInfo = GlobalInfo.getDefaultInstance();
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();	
		mState = STATE_NULL;
		mQueuesInit();
	}

	/**
	 * The handler is replaced on every call that passes a non-null one, but the activity is kept
	 * from the first non-null call only. For example, calling with (h1, a1) and then (h2, a2)
	 * leaves mHandler as h2 and mMainActivity as a1.
	 */
	public static BlueToothHelper_BlueTooth getDefaultBlueToothHelper(
			Handler handler, MainActivity activity) {
		if (mDefaultBlueToothHelper == null) {
			mDefaultBlueToothHelper = new BlueToothHelper_BlueTooth(handler);
		}

		if (handler != null) {
			mHandler = handler;
		}		

		if (mMainActivity == null) {
			mMainActivity = activity;
		}

		if (mGlobalInfo == null) {
			mGlobalInfo = GlobalInfo.getDefaultInstance();
		}

		return mDefaultBlueToothHelper;
	}

	/**
	 * Returns the existing instance without changing the handler or activity. If none exists yet,
	 * it creates one with no handler.
	 */
	public static BlueToothHelper_BlueTooth getDefaultBlueToothHelper() {
		return getDefaultBlueToothHelper(null, null);
	}

	public BluetoothAdapter getDefaultAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}

	// 蓝牙是否打开
	public static Boolean isBluetoothEnable() {
		// A null adapter means the device has no Bluetooth, which is reported as disabled.
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (bluetoothAdapter == null) {
			return false;
		} else {
			return bluetoothAdapter.isEnabled();
		}
	}

	/**
	 * Each call creates a fresh ConnectThread, whose constructor replaces the shared mSocket.
	 * Threads from an earlier connection are not cancelled here.
	 */
	public void connect(BluetoothDevice device) {
		mConnectThread = new ConnectThread(device);
		mConnectThread.start();
	}

	/**
	 * ConnectThread.cancel closes and nulls mSocket before the I/O threads are stopped. All three
	 * fields are nulled even if their threads had already ended, so the progress getters return -1
	 * afterwards.
	 */
	public void cancelConnecting() {
		if (mConnectThread != null && mConnectThread.isAlive()) {
			mConnectThread.cancel();
		}
		mConnectThread = null;
		if (mWriteThread != null && mWriteThread.isAlive()) {
			mWriteThread.cancel();
		}
		mWriteThread = null;
		if (mReadThread != null && mReadThread.isAlive()) {
			mReadThread.cancel();
		}
		mReadThread = null;
	}

	/**
	 * Closes mSocket, cancels the threads (mWriteThread, mConnectThread,
	 * mReadThread), clears the queues and broadcasts the state change
	 */
	public void disconnect() {
		// The streams are closed before the socket, and each failure is only logged. The finally
		// block still attempts the socket close if closing a stream throws.
		if(mSocket != null){
			try {
				// 关闭输入流
				if (mSocket.getInputStream() != null) {
					mSocket.getInputStream().close();
				}
				// 关闭输出流
				if (mSocket.getOutputStream() != null) {
					mSocket.getOutputStream().close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					if (mSocket != null) {
						mSocket.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		mSocket = null;
		// mSocket is already null here, so the ConnectThread cancel inside cancelConnecting has no
		// socket left to close.
		cancelConnecting();
		mQueuesClear();
		mState = STATE_NULL;
		// Receivers of this broadcast see getState() return STATE_NULL.
		if (mMainActivity != null) {
			Intent btIntent = new Intent().setAction(BROADCAST_BT_STATE_CHANGE);
			mMainActivity.sendBroadcast(btIntent);
		}
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}
	
	/**
	 * The write and read size/position pairs report progress on the current transfer, or -1 when
	 * that thread does not exist.
	 */
	public int getWriteSize()
	{
		if(mWriteThread != null)
			return mWriteThread.GetSize();
		return -1;
	}
	
	public int getWritePos()
	{
		if(mWriteThread != null)
			return mWriteThread.GetPos();
		return -1;
	}

	public int getReadSize()
	{
		if(mReadThread != null)
			return mReadThread.GetSize();
		return -1;
	}
	
	public int getReadPos()
	{
		if(mReadThread != null)
			return mReadThread.GetPos();
		return -1;
	}
	
	/**
	 * Blocks while five commands are waiting and returns false only if interrupted. WriteThread
	 * sends cmdBuffer.array() in full, ignoring the buffer's position and limit, so the backing
	 * array must hold exactly the bytes to send.
	 */
	public static boolean sendCmd(ByteBuffer cmdBuffer) {
		boolean ret = false;
		try {
			mCmdQueue.put(cmdBuffer);
			ret = true;
		} catch (InterruptedException e) {
		}
		return ret;
	}

	/**
	 * Waits up to timeOut milliseconds on the response slot for cmdType. It returns null on
	 * timeout or for a type with no case. A reply stored before the call, even one for an earlier
	 * request, is returned at once.
	 */
	public static ByteBuffer recvBuffer(int cmdType, final int timeOut) throws InterruptedException {
		ByteBuffer mBuffer = null;
		switch(cmdType) {
		case DataProtocol.DS_REQUEST_HEARTBEAT:
			mBuffer = mHeartBeatQueue.poll(timeOut, TimeUnit.MILLISECONDS);
			break;
		case DataProtocol.DS_REQUEST_GET_SERVER_INFO:
			mBuffer = mGetServerInfoQueue.poll(timeOut, TimeUnit.MILLISECONDS);
			break;
		case DataProtocol.DS_REQUEST_GET_FILE_LENGTH:
			mBuffer = mGetFileLengthQueue.poll(timeOut, TimeUnit.MILLISECONDS);
			break;
		case DataProtocol.DS_REQUEST_GET_ONE_MONTH_FILES_LENGTH:
			mBuffer = mGetMonthFilesLengthListQueue.poll(timeOut, TimeUnit.MILLISECONDS);
			break;
		case DataProtocol.DS_REQUEST_GET_CURRENT:
			mBuffer = mGetCurrentQueue.poll(timeOut, TimeUnit.MILLISECONDS);
			break;
		case DataProtocol.DS_REQUEST_GET_FILE:
			mBuffer = mGetHistoryDataQueue.poll(timeOut, TimeUnit.MILLISECONDS);
			break;
		case DataProtocol.DS_REQUEST_SET_LANGUAGE:
			mBuffer = mResponseSetLanguageQueue.poll(timeOut, TimeUnit.MILLISECONDS);
			break;
		case DataProtocol.DS_REQUEST_UPDATE:
			mBuffer = mServerUpdateQueue.poll(timeOut, TimeUnit.MILLISECONDS);
			break;
		}
		return mBuffer;
	}

	private class ReadThread extends Thread {

		/**
		 * Caps each read call at 512 bytes and is also the initial allocation in readMessage.
		 */
		private static final int MAX_READ_SIZE = 512;
		private final InputStream mInStream;
		private boolean mShouldRunning;
		int mBufferSize;
		int mPos;

		/**
		 * If the stream cannot be obtained, mInStream stays null and run returns immediately.
		 */
		public ReadThread(BluetoothSocket socket) {
			InputStream tmpIn = null;
			try {
				if (socket != null) {
					tmpIn = socket.getInputStream();
				}
			} catch (IOException e) {
			}
			mInStream = tmpIn;
			mShouldRunning = true;
		}
		
		public int GetSize()
		{
			return mBufferSize;
		}
		
		public int GetPos()
		{
			return mPos;
		}

		/**
		 * Fills arr completely in chunks of at most 512 bytes and updates mPos so getReadPos shows
		 * progress. It returns false at end of stream. A 1200-byte array, for example, is read as
		 * at most 512, 512 and 176 bytes.
		 */
		private boolean readBuffer(InputStream instr, byte[] arr) throws IOException {
			int readPos = 0;
			int numRead = arr.length - readPos;
			mBufferSize = arr.length;
			mPos = 0;
			do {
				int countRead = 0;
				if (numRead < MAX_READ_SIZE) {
					countRead = numRead;
				} else {
					countRead = MAX_READ_SIZE;
				}
				countRead = mInStream.read(arr, readPos, countRead);
				if (countRead < 0) {
					return false;
				}
				readPos = readPos + countRead;
				mPos = readPos;
				numRead = numRead - countRead;	
				setAlive(true);
			} while (numRead > 0);
			return true;
		}

		/**
		 * The buffer starts at no more than 512 bytes and doubles only as data arrives, capped at
		 * size, so a large declared length allocates memory only as bytes are actually received.
		 * For size 1500 it grows from 512 to 1024 to 1500. Size 0 returns an empty array, a
		 * negative size throws, and end of stream returns null.
		 */
		private byte[] readMessage(InputStream instr, int size) throws IOException {
			if (size < 0) {
				throw new IllegalArgumentException("size: " + size);
			}
			byte[] arr = new byte[Math.min(size, MAX_READ_SIZE)];
			int readPos = 0;
			mBufferSize = size;
			mPos = 0;
			while (readPos < size) {
				if (readPos == arr.length) {
					arr = Arrays.copyOf(arr, (int) Math.min((long) size, arr.length * 2L));
				}
				int countRead = instr.read(arr, readPos, Math.min(arr.length - readPos, MAX_READ_SIZE));
				if (countRead < 0) {
					return null;
				}
				readPos = readPos + countRead;
				mPos = readPos;
				setAlive(true);
			}
			return arr;
		}

		@Override
		public void run() {
			// Must match the marker WriteThread sends; each received byte is compared against
			// these bytes in order.
			byte[] START_ARR = "#medica##start#".getBytes();
			DataProtocol.MsgHeader msgHeader = new DataProtocol.MsgHeader();
			if (mInStream != null) {
				while (mShouldRunning) {
					boolean bHasHeader = true;
					try {
						for (int i = 0; i < START_ARR.length; ++i) {
							int a0 = mInStream.read();
							if (a0 < 0) {
								throw new IOException("end of stream");
							}
							// Matching is byte by byte against the start marker; any mismatch
							// abandons this attempt and scanning restarts from the
							// first marker byte on the next loop pass.
							if ((a0 < 0) || ((a0 & 0xFF) != START_ARR[i])) {
								bHasHeader = false;
								break;
							}
						}
						if (!bHasHeader) {
							continue;
						}
						// Header fields are decoded little-endian from exactly LEN bytes.
						ByteBuffer headerBuf = ByteBuffer.allocate(DataProtocol.MsgHeader.LEN).order(ByteOrder.LITTLE_ENDIAN);
						if (!readBuffer(mInStream, headerBuf.array())) {
							throw new IOException("end of stream");
						}
						// An invalid header sends the loop back to searching for the marker.
						if (!msgHeader.parse(headerBuf)) {
							continue;
						}
						// Reads the declared payload length plus eight more bytes as one message.
						// A header length of 100, for example, reads 108 bytes. If the sum
						// overflows to a negative size, readMessage throws
						// IllegalArgumentException, which is logged below.
						byte[] msgArr = readMessage(mInStream, msgHeader.length + 4 + 4);
						if (msgArr == null) {
							throw new IOException("end of stream");
						}
						ByteBuffer msgBuf = ByteBuffer.wrap(msgArr).order(ByteOrder.LITTLE_ENDIAN);
						// route the message to the queue of its command type
						switch (msgHeader.cmdType) {
						case DataProtocol.DS_REQUEST_HEARTBEAT:
							mHeartBeatQueue.clear();
							mHeartBeatQueue.put(msgBuf);
							break;
						case DataProtocol.DS_REQUEST_GET_SERVER_INFO:
							mGetServerInfoQueue.clear();
							mGetServerInfoQueue.put(msgBuf);
							break;
						case DataProtocol.DS_REQUEST_GET_FILE_LENGTH:
							mGetFileLengthQueue.clear();
							mGetFileLengthQueue.put(msgBuf);
							break;
						case DataProtocol.DS_REQUEST_GET_ONE_MONTH_FILES_LENGTH:
							mGetMonthFilesLengthListQueue.clear();
							mGetMonthFilesLengthListQueue.put(msgBuf);
							break;
						case DataProtocol.DS_REQUEST_GET_CURRENT:
							mGetCurrentQueue.clear();
							mGetCurrentQueue.put(msgBuf);
							break;
						case DataProtocol.DS_REQUEST_GET_FILE:
							mGetHistoryDataQueue.clear();
							mGetHistoryDataQueue.put(msgBuf);
							break;
						case DataProtocol.DS_REQUEST_SET_LANGUAGE:
							mResponseSetLanguageQueue.clear();
							mResponseSetLanguageQueue.put(msgBuf);
							break;
						case DataProtocol.DS_REQUEST_UPDATE:
							mServerUpdateQueue.clear();
							mServerUpdateQueue.put(msgBuf);
							break;
						default:
							break;
						}
					} catch (IOException e) {
						e.printStackTrace();
						// Any IOException, including end of stream, stops the thread. The other
						// exceptions are logged, and the loop resumes with a new marker search.
						mShouldRunning = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
					} catch (BufferUnderflowException e) {
						e.printStackTrace();
					} catch (IllegalArgumentException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * A read blocked on the socket ends when the socket is closed, as disconnect does; the
		 * resulting IOException then stops the loop.
		 */
		public void cancel() {
			interrupt();
			mShouldRunning = false;
		}
	}

	private class WriteThread extends Thread {

		private static final int MAX_WRITE_SIZE = 512;
		int mBufferSize;
		int mPos;
		private final OutputStream mOutStream;
		private boolean mShouldRunning;

		/**
		 * The socket must not be null here. ConnectThread creates this thread only after connect
		 * succeeded on a non-null socket.
		 */
		public WriteThread(BluetoothSocket socket) {
			OutputStream tmpOut = null;
			try {
				tmpOut = socket.getOutputStream();
			} catch (IOException e) {
			}
			mOutStream = tmpOut;
			mShouldRunning = true;
		}
		
		public int GetSize()
		{
			return mBufferSize;
		}
		
		public int GetPos()
		{
			return mPos;
		}
		
		@Override
		public void run() {
			// Each frame on the wire is this marker followed by the whole backing array of the
			// command buffer.
			byte[] START_ARR = "#medica##start#".getBytes();
			if (mOutStream != null) {
				while (mShouldRunning) {
					try {
						// Progress is reset so the getters report 0 while take waits for the next
						// command.
						mPos = 0;
						mBufferSize = 0;
						
						ByteBuffer cmdBuffer = mCmdQueue.take();
						mOutStream.write(START_ARR);
						byte[] buf = cmdBuffer.array();
						mBufferSize = buf.length;
						int writePos = 0;
						int numWrite = buf.length - writePos;
						// Writes in chunks of at most 512 bytes; 1300 bytes go out as 512, 512 and
						// 276. An empty buffer makes a single zero-length write.
						do {
							int countWrite = 0;
							if (numWrite < MAX_WRITE_SIZE) {
								countWrite = numWrite;
							} else {
								countWrite = MAX_WRITE_SIZE;
							}
							mOutStream.write(buf, writePos, countWrite);
							writePos = writePos + countWrite;
							mPos = writePos;
							numWrite = numWrite - countWrite;
						} while (numWrite > 0);
					} catch (IOException e) {
						// A failed write is only logged, and the loop moves on to the next
						// command.
						e.printStackTrace();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * interrupt wakes a thread blocked in take with InterruptedException, and the cleared flag
		 * then ends the loop.
		 */
		public void cancel() {
			mShouldRunning = false;
			this.interrupt();
		}
	}

	class ConnectThread extends Thread {
		private final UUID MY_UUID = UUID
				.fromString("00001101-0000-1000-8000-00805F9B34FB");

		/**
		 * Replaces the shared mSocket. If socket creation fails it becomes null, which run turns
		 * into an IOException.
		 */
		public ConnectThread(BluetoothDevice device) {
			BluetoothSocket tmp = null;

			// Get a BluetoothSocket to connect with the given
			// BluetoothDevice
			try {
				tmp = device.createRfcommSocketToServiceRecord(MY_UUID);
			} catch (IOException e) {
			}
			mSocket = tmp;
		}

		public synchronized void run() {
			mBluetoothAdapter.cancelDiscovery();
			try {
				// Connect the device through the socket. This will block
				// until it succeeds or throws an exception
				mState = STATE_CONNECTING;
				// The broadcast is sent after mState changes so receivers read STATE_CONNECTING.
				// The same intent is sent again once connected.
				Intent btIntent = new Intent()
						.setAction(BROADCAST_BT_STATE_CHANGE);
				if (mMainActivity != null)
					mMainActivity.sendBroadcast(btIntent);
				Debug.d(TAG, "connecting ...");
				if (mSocket == null) {
					throw new IOException("socket not created");
				}
				mSocket.connect();

				// 到这里，我们以假设已经连接上了
				mWriteThread = new WriteThread(mSocket);
				// Both I/O threads must run before the handshake, because the request goes out
				// through WriteThread and the reply arrives through ReadThread's queue.
				mWriteThread.start();
				mReadThread = new ReadThread(mSocket);
				mReadThread.start();
				
				int mErrorCode;
				String errorString = null;
				// The shared GlobalInfo object is filled in place by the send and receive calls,
				// so after success it holds the device ID and version logged below.
				DataProtocol.ServerInformation serverInfo = GlobalInfo.mServerInformation;
				do {
					// Up to three attempts in total: tryTime counts 2, 1, 0, and only falls below
					// zero when none got a reply code RECV_OK.
					int tryTime = 2;
					TimeZone tz = TimeZone.getDefault();
					do {
						// Refreshed on each try, in seconds. A raw offset of 28,800,000 ms becomes
						// 28800; the raw offset excludes daylight saving.
						serverInfo.mTime.timeStamp = (int)(System.currentTimeMillis() / 1000);
						serverInfo.mTime.timeZoneOffset = tz.getRawOffset() / 1000;
			            boolean ret = DataProtocolBlueTooth
			                    .sendGetServerInformationCmd(100, serverInfo);
						if(ret) {
			                mErrorCode = DataProtocolBlueTooth
			                        .recvGetServerInformation(100, 1000, serverInfo);
							if(mErrorCode == DataProtocol.RECV_OK)
								break;
						}
					} while(--tryTime >= 0);
					// When every try fails, the handler gets MESSAGE_CONNECT_FAIL first. Then
					// disconnect closes the socket, stops both threads and broadcasts STATE_NULL.
					if (tryTime < 0) {
						mHandler.obtainMessage(MESSAGE_CONNECT_FAIL).sendToTarget();
						disconnect();
						return;
					}
				} while(false);

				Debug.i(TAG, "ERR = " + errorString + ",ID = " + serverInfo.mDevice.deviceId);
				Debug.i(TAG, "Server Version = " + serverInfo.mVersion.version);

				Debug.d(TAG, "connect successful");
				// The state becomes connected only after the handshake succeeds, not when the
				// socket connects.
				mState = STATE_CONNECTED;
				if (mMainActivity != null)
					mMainActivity.sendBroadcast(btIntent);
				if (mHandler != null) {
					// The remote device address travels as the message object.
					mHandler.obtainMessage(MESSAGE_CONNECT_SUCESSED, mSocket.getRemoteDevice().getAddress()).sendToTarget();
				}
			} catch (IOException connectException) {
				// Unable to connect; close the socket and get out
				try {
					// Reached when the socket was not created or connect failed. The state is
					// reset, and both a toast message and MESSAGE_CONNECT_FAIL are sent.
					if (mSocket != null)
						mSocket.close();
					Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
					Bundle bundle = new Bundle();
					bundle.putString(TOAST, "connect failed");
					msg.setData(bundle);
					mHandler.sendMessage(msg);
					mState = STATE_NULL;
					Intent btIntent = new Intent()
							.setAction(BROADCAST_BT_STATE_CHANGE);
					Debug.d(TAG, "connect fail");
					if (mMainActivity != null)
						mMainActivity.sendBroadcast(btIntent);
					if (mHandler != null) {
						mHandler.obtainMessage(MESSAGE_CONNECT_FAIL)
								.sendToTarget();
					}
				} catch (IOException closeException) {
				}
				return;
			}
		}

		/** Will cancel an in-progress connection, and close the socket */
		public void cancel() {
			// Closing the socket from another thread makes a blocked connect throw, and run
			// handles that as a failed connection.
			try {
				if (mSocket != null)
					mSocket.close();
				mSocket = null;
			} catch (IOException e) {
			}
		}
	}

}
