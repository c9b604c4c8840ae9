/*
 * A background service that, once a user is logged in, registers an AlarmBroadcast receiver for
 * the "BC_ACTION" action and then sends that action itself when the account's stored weekly marker
 * differs from the current week string. The stored marker is read from a private SharedPreferences
 * file keyed by the account name, and the receiver is unregistered when the service is destroyed.
 */
package com.ralvalia.yfq.IntelligentPension.client.serivice;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.broadcast.AlarmBroadcast;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;

public class NotifyService extends Service {
	SharedPreferences sp;
	private AlarmBroadcast broadcast;
	
	public NotifyService() {
		// The preferences come from the application singleton rather than the service context, so
		// they can be opened in the constructor before the service is attached.
		sp=TLApplication.getInstance().getSharedPreferences("5H_NMQ", MODE_PRIVATE);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onCreate(){
		super.onCreate();
		// With no logged-in user nothing is registered and broadcast stays null, which is why
		// onDestroy checks it before unregistering.
		if(UserSet.getInstance().getUserLogined()==null)return;
		if(broadcast==null){
			IntentFilter filter = new IntentFilter("BC_ACTION");
			broadcast = new AlarmBroadcast();
			registerReceiver(broadcast,filter);
			// The receiver is registered first, so the broadcast sent by checkReporter can reach
			// it.
			checkReporter();
		}
	}

	
	
	private void checkReporter(){
		// The marker is the week value with "week" appended; if getWeek() gives 3, date is
		// "3week".
		String date=SelectDateUtils.getWeek()+"week";//生成每周星期值
		
		if(UserSet.getInstance().getUserLogined()==null)return;
		if(UserSet.getInstance().getUserLogined().getAccount()==null)return;
		// An account with no entry yields "", which never equals the non-empty date, so a first
		// run always sends the broadcast.
		String spDate=sp.getString(UserSet.getInstance().getUserLogined().getAccount(), "");
		//比较判断SharedPreferences日期成员和当前星期是否匹配
		if(!spDate.equals(date)){
			//实现发送广播
			Intent intents=new Intent();
			intents.setAction("BC_ACTION");
			sendBroadcast(intents);
		}	
	}
	
	
	
	
	public void onDestroy(){
		if(null != broadcast){
			unregisterReceiver(broadcast);
		}
		super.onDestroy();
	}
}
