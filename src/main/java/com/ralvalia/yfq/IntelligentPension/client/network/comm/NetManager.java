/*
 * Keeps one shared TCP client connection to the configured server and moves its traffic through a
 * Protocol object. getInstance lazily creates the single instance. init starts the NetEngine and,
 * only if that succeeds, creates and connects the ClientSocket and builds the receive buffer;
 * until then send returns false. Bytes read by the socket listener go into the RecvBuffer, whose
 * splitter hands them to Protocol.parse, while outgoing BaseData is packed by the same Protocol
 * and queued on the socket. Connection callbacks set the connected flag and start or stop the
 * heartbeat and login timers, and destory stops the engine and clears the instance so the next
 * getInstance builds a new one.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.comm;

import android.os.Handler;

import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.network.data.BaseData;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.HeartBeatTimer;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.Protocol;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.network.ftnio.net.ClientSocket;
import com.network.ftnio.net.NetEngine;
import com.network.ftnio.net.OnClientSocketListener;
import com.network.ftnio.net.RecvBuffer;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class NetManager {
	private static String TAG = "NetManager";

	private static String SERVER_IP = Constant.TCP_SERVER_IP;
	private static int SERVER_PORT = Constant.TCP_SERVER_PORT;

	private Protocol protocol;
	private NetEngine engine = null;
	private ClientSocket client = null;
	private RecvBuffer recvbuf = null;
	private boolean isConnected;
	private boolean isDeconnect = false;
	private Lock lock = new ReentrantLock();
	private Handler handler;
	
	private Object lockConn = new Object();
	
	private static NetManager instance;
	
	private NetManager(){}
	
	/**
	 * 是否已经与服务器连接
	 * @return
	 */
	public boolean isConnected() {
		boolean flag;
		// The read is taken under the lock so callers on other threads get the flag through one
		// guarded access.
		lock.lock();
		flag = isConnected;
		lock.unlock();
		return flag;
	}
	
	public void init() {
		protocol = new Protocol();
		isConnected = false;

		// If the engine fails to start, no socket or receive buffer is created and send keeps
		// failing with client == null.
		if (startEngine()) {
			initClientSocket();
			initRecvBuffer();
		}
	}

	public void destory() {
		if (engine != null) {
			engine.stopEngine();
			engine = null;
		}
		
		instance = null;
	}

	/**
	 * 初始化客户端连接
	 */
	private void initClientSocket() {
		// 多线程下防止建立多次连接
		synchronized (lockConn) {
			// A second init keeps the existing socket instead of opening another connection.
			if (client != null) {
				return;
			}

			// 构造一个客户端Socket，远端设备的IP和端口在下面设置
			client = new ClientSocket(new OnClientSocketListener() {
				@Override
				public void onConnecting() {
					isConnected = false;
					TLog.v(TAG+"->onConnecting()", "connecting");
				}

				@Override
				public void onConnected() {
					// Auto-reconnect starts off (see the setup below) and is switched on only
					// after the first successful connection, so a server that was never reached is
					// not retried automatically.
					client.setAutoConnect(true);
					TLog.e(TAG+"->onConnected", "连接服务器成功");
					isConnected = true;
					HeartBeatTimer.getInstance().startTimer();
					if(User.getInstance().getmUserName() != null){
						TLog.e(TAG+"->onConnected", "连接服务器成功，开启登录定时器");
						User.getInstance().startLoginTimer();
					}
					// Clears the disconnect mark set in onDisconnect once a reconnection succeeds.
					if(isDeconnect){
						isDeconnect = !isDeconnect;
					}
				}

				@Override
				public void onException(String exp) {
					isConnected = false;
				}

				@Override
				public void onDisconnect() {
					isConnected = false;
					isDeconnect = true;
					TLog.e(TAG+"->onDisconnect", "与服务器断开连接，关闭心跳定时器");
					HeartBeatTimer.getInstance().stopTimer(); // 断开连接，停止心跳定时检测
					if(User.getInstance() != null){
						TLog.e(TAG+"->onDisconnect", "与服务器断开连接，关闭登录定时器");
						User.getInstance().stopTimer();
					}
				}

				@Override
				public void onRead(byte[] data, final int len) {
					recvbuf.append(data, 0, len); // 添加数据到接收缓存区
				}
			});

			client.setRemoteIp(SERVER_IP); // 设置远程服务设备IP
			client.setRemotePort(SERVER_PORT); // 设置远程服务设备端口
			client.setAutoConnect(false); // 设置是否自动连接

			TLog.e("Connect", "连接服务器.......");
			client.connect();
			if(Constant.TCP_SERVER_IP == Constant.SERVER_IPS[0]){
				TLog.e(TAG + "->onConnecting", "现在连接的是测试服务器器" + Constant.TCP_SERVER_IP+":"+Constant.TCP_SERVER_PORT);
			}else {
				TLog.e(TAG + "->onConnecting", "现在连接的是运营服务器" + Constant.TCP_SERVER_IP+":"+Constant.TCP_SERVER_PORT);
			}

		}
	}

	/**
	 * 初始化接收缓存区
	 */
	private void initRecvBuffer() {
		recvbuf = new RecvBuffer(new RecvBuffer.Splitter() {
			@Override
			public int split(byte[] buffer, int len) {
				// Worked example: with len 100, if parse leaves 20 bytes unparsed, the splitter
				// reports 80 bytes consumed and the 20-byte tail stays unparsed.
				int remainlen = protocol.parse(buffer, 0, len); // 解析数据包，返回尚未解析的剩余长度
				return (len - remainlen);
			}
		});
	}

	/**
	 * 发送BaseData数据
	 * 
	 * @param data
	 * @return
	 */
	public boolean send(BaseData data) {
		// Stays false for null data, a missing socket, a null packet or a rejected queue push.
		boolean flag = false;
		if (data == null) {
			TLog.e(TAG, "send() -> invalid argument");
		} else if (client == null) {
			TLog.e(TAG, "send() -> client == null");
		} else {
			// 由协议类自己对BaseData对象进行封装
			byte[] sendBuff = protocol.packet(data);
			if (sendBuff != null) {
				flag = client.send(sendBuff, 0, sendBuff.length);// 发送到发送缓存区
				if(!flag){
					TLog.e(TAG, "send() -> 推送到发送队列：" + (flag ? "成功" : "失败"));
				}
			} else {
				TLog.e(TAG, "send() -> sendBuff == null");
			}
		}
		return flag;
	}

	/**
	 * 启动引擎
	 * 
	 * @return
	 */
	private boolean startEngine() {
		// An IOException from startEngine is printed and turned into false for init.
		engine = NetEngine.getInstance();
		try {
			engine.startEngine();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * 获取tcpserver服务ip
	 * 
	 * @return
	 */
	public String getServerIp() {
		return SERVER_IP;
	}

	/**
	 * 获取tcpserver服务端口
	 * 
	 * @return
	 */
	public int getServerPort() {
		return SERVER_PORT;
	}
	
	/**
	 * Double-checked locking: the class lock is taken only while no instance exists yet, and the
	 * second check stops two threads from each creating one.
	 */
	public static NetManager getInstance(){
		if(instance == null){
			synchronized (NetManager.class) {
				if(instance == null){
					instance = new NetManager();
				}
			}
		}
		return instance;
	}

	public ClientSocket getClient() {
		return client;
	}

	public void setHandler(Handler h) {
		this.handler = h;
	}
}
