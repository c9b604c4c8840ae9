/*
 * Sends a heartbeat through NetManager every 3 seconds from one shared timer and adds 3 to a
 * seconds counter on each tick. When the counter passes 15, the client socket is closed and
 * reconnected. zeroCount resets the countdown. startTimer and stopTimer share one lock, so the
 * running flag, timer and task change together.
 */
package com.ralvalia.yfq.IntelligentPension.client.network.protocol;

import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.HeartBeat;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.network.ftnio.net.ClientSocket;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatTimer {
	private static HeartBeatTimer instance;
	private NetManager netManager;
	private HeartBeatTimer(){};
	public static HeartBeatTimer getInstance() {
        if (instance == null) {
            instance = new HeartBeatTimer();
        }
        return instance;
    }
	//定时间隔为3秒
	private final int period = 3000;
	/**
	 * Seconds since the last reset. It grows by 3 per tick and is cleared by startTimer, zeroCount
	 * and the timeout branch.
	 */
	private  int nCount;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private Object mLock = new Object();
	private boolean mIsTimerRunning = false;
	
	public void startTimer() {
		synchronized(mLock) {
			// A second start while running returns here, so the task is never scheduled twice on
			// the timer.
			if(mIsTimerRunning) {
				return;
			}
			if(mTimer == null) {
				mTimer = new Timer();
			}
			
			if(mTimerTask == null) {
				mTimerTask = new TimerTask() {
					
					@Override
					public void run() {
							netManager = NetManager.getInstance();
							HeartBeat data = new HeartBeat();
							netManager.send(data);
							// Ticks run at 0s, 3s and so on. After the fifth tick the count is 15,
							// which is not over the limit. The sixth tick, at 15s, makes it 18 and
							// triggers the reconnect.
							nCount += 3;
							//15秒未收到心跳
							if (nCount > 15)
							{
								TLog.e("HeartBeat","心跳超时，断开-重连服务器");
								// Cleared before reconnecting, so the next timeout again needs six
								// ticks without a reset.
								nCount = 0;
								if (netManager != null) {
									ClientSocket cs = netManager.getClient();
									if (cs != null) {
										cs.close();
										cs.connect();
									}
								}
							}
						}
				};
			}
			nCount = 0;
			//立即发送一次心跳
			mIsTimerRunning = true;
			mTimer.schedule(mTimerTask, 0, period);
		}
	}
	
	public void stopTimer() {
		synchronized(mLock) {
			if(mTimerTask != null) {
				// Both objects are cancelled and nulled because a cancelled java.util.Timer cannot
				// schedule again. The next startTimer creates fresh ones.
				mTimerTask.cancel();
				mTimerTask = null;
			}
			
			if(mTimer != null) {
				mTimer.cancel();
				mTimer = null;
			}
			mIsTimerRunning = false;
		}
	}
	
	public void zeroCount(){
		nCount = 0;
	}
	
}
