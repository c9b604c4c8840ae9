/*
 * Mirrors log messages to logcat and appends them to a single text file under the log directory,
 * one line per call. Verbose calls and byte dumps log only when DEBUG is set, while the string
 * error method always logs. Every write takes a shared lock, prunes old files in the log and crash
 * directories, and on first use opens the file under a timestamped name. The stream stays open
 * until closeLogFile.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TLog {

    private static boolean DEBUG = true;
    private static FileOutputStream mLogFos = null;
    private static final String mLogPath = DirectoryUtli.getSdcardPath()+ "/" + "YFQSmartPensionClient"
    		+ "/Log/";
    private static final String crashLogPath = DirectoryUtli.getSdcardPath() 
    		+ "/" + "YFQSmartPensionClient" + "/Crash";
    private static String mLogFileName = null;
    private static Lock mLock = new ReentrantLock();
    
    public static void v(String tag, String msg) {
    	if (DEBUG) {
    		Log.v(tag, msg);
    		wirte(DateUtil.getCurrentDateTime(null) + ": " + tag + ": " + msg);
    	}
    }
    
    public static void e(String tag, String msg) {
    	Log.e(tag, msg);
    	wirte(DateUtil.getCurrentDateTime(null) + ": ERROR: " + tag + ": " + msg);
    }
    
    /**
     * Dumps buf[start..end) as hex bytes, ten per line. Start 0 and end 12 give ten values, a line
     * break, then two more. It logs nothing unless start < end and end is at most buf.length - 1.
     */
    public static void v(String tag, byte buf[], int start, int end) {
    	if (!DEBUG || buf == null
    			|| start >= end
    			|| end > buf.length - 1){
    		return;
    	}
    	String str = "";
    	for (int i = start; i < end; i++){
    		str += String.format("0x%02x", buf[i]);
    		str += ((i + 1) % 10 == 0) ? ",\n" : ", ";
    	}
    	str += "\n";
    	Log.v(tag, str);
    	wirte(DateUtil.getCurrentDateTime(null) + ": " + tag + ": " + str);
    }
    
    public static void e(String tag, byte buf[], int start, int end) {
    	if (!DEBUG || buf == null
    			|| start >= end
    			|| end > buf.length - 1){
    		return;
    	}
    	String str = "";
    	for (int i = start; i < end; i++){
    		str += String.format("0x%02x", buf[i]);
    		str += ((i + 1) % 10 == 0) ? ",\n" : ", ";
    	}
    	str += "\n";
    	Log.e(tag, str);
    	wirte(DateUtil.getCurrentDateTime(null) + " ERROR: " + tag + ": " + str);
    }
    
    /**
     * Each early return releases the lock itself, because there is no finally block.
     */
    private static void wirte(String msg) {
    	mLock.lock();
    	cleanLog(mLogPath, crashLogPath);
    	if (mLogFos == null) {
    		if (!DirectoryUtli.createDirectory(getLogPath())) {
    			mLock.unlock();
    			return;
    		}
    		try {
    			// The file name is fixed when the stream first opens, so every later message goes
    			// to that one file.
    			mLogFileName = DateUtil.getCurrentDateTime("yyyy_MM_dd__HH_mm_ss") + "_log.txt";
    			String logFileName = getLogPath() + mLogFileName;
				mLogFos = new FileOutputStream(logFileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				mLock.unlock();
				return;
			}
    	}
		FileUtil.write(mLogFos, msg + "\n");
		mLock.unlock();
    }
    
    public static String getLogPath() {
    	return mLogPath;
    }
    
    public static String getLogFileName() {
    	return mLogFileName;
    }
    
    public static void closeLogFile() {
    	if (mLogFos != null) {
			try {
				mLogFos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
    	}
    }
    
    /**
     * Deletes expired files in both directories, then enforces a 500 MiB (524,288,000-byte) cap.
     * The log directory is removed if it alone exceeds the cap, otherwise the crash directory if
     * it does, otherwise the log directory if the two together exceed it.
     */
    public static void cleanLog(String log_path, String crash_path){
    	
		del7DayLog(log_path);
		del7DayLog(crash_path);
	
		long logs = DirectoryUtli.getFileLength(log_path);
		long crash = DirectoryUtli.getFileLength(crash_path);
		
		if (logs > 500 * 1024 * 1024) {
			DirectoryUtli.DeleteFile(log_path);
		}
		else if (crash > 500 * 1024 * 1024) {
			DirectoryUtli.DeleteFile(crash_path);
		}
		else if (logs + crash > 500 * 1024 * 1024) {
			DirectoryUtli.DeleteFile(log_path);
		}
    }
    
	/**
	 * Deletes files whose last-modified time DateUtil.isOverDate reports as expired, and creates
	 * the directory if it is missing. The loop stops at the first listed file that no longer
	 * exists.
	 */
	public static void del7DayLog(String path){
		File file = new File(path);
		if(file.exists()){
			File[] files = file.listFiles();
			if(files == null || files.length <= 0)
				return;
			for (File fl: files) {
				if(!fl.exists())
					return;
				long lasttime = fl.lastModified();
				if(DateUtil.isOverDate(lasttime))
					fl.delete();
			}
		}else{
			file.mkdirs();
		}
	}
}
