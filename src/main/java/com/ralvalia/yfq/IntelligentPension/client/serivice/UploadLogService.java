/*
 * Uploads the log files of the last seven days on a worker thread, then stops the service.
 * ResponseHostRequest collects the file paths for the window, and SendLog sends them under the
 * name that the request gives.
 */
package com.ralvalia.yfq.IntelligentPension.client.serivice;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralvalia.yfq.IntelligentPension.client.logprotocol.ResponseHostRequest;
import com.ralvalia.yfq.IntelligentPension.client.logprotocol.SendLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;

import java.util.List;

/**
 * Started at login: uploads the run logs of the last 7 days (the Log folder, less the file this
 * run writes) to the log server, then stops.
 */
public class UploadLogService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// onStartCommand runs on the main thread, so the collecting and sending run on a thread of
		// their own.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ResponseHostRequest request = new ResponseHostRequest();
				// The window starts at midnight seven days back and ends at the current time.
				String start = DateUtil.getDateByOffset(-7, "yyyy-MM-dd") + " 00:00:00";
				String end = DateUtil.getCurrentDateTime("yyyy-MM-dd HH:mm:ss");
				List<String> paths = request.getAllSendLog(start, end, 1);
				if (!paths.isEmpty()) {
					new SendLog().sendAllLog(request.getToSendLogFileName(), paths, true);
				}
				// Stops the service only if no newer start request has come in since startId.
				stopSelf(startId);
			}
		}).start();
		// If the process is killed, the service is not restarted.
		return START_NOT_STICKY;
	}
}
