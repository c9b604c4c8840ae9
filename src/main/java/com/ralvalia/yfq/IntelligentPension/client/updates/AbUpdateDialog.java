/*
 * Base class for the update prompt. HttpClient fills in the update text and APK name and shows the
 * dialog once a newer version is found; a subclass supplies the UI that calls sureDownloadAPK or
 * cancelDownloadAPK. HttpClient sets the client reference when the dialog is passed in through its
 * config.
 */
package com.ralvalia.yfq.IntelligentPension.client.updates;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 自定义提示用户更新对话框
 *
 */
public abstract class AbUpdateDialog  extends Dialog{
	HttpClient  httpClient;
	String updateInfo,apkName;
	/**
	 * 确认下载APK
	 */
	public void sureDownloadAPK(){
		// Does nothing until setHttpClient has been called, so a dialog that was not wired in
		// through HttpClient.setConfig cannot start a download.
		if (httpClient!=null) {
			httpClient.startDownAPK();
		}
	}
	/**
	 * 取消下载APK
	 */
	public void cancelDownloadAPK(){
		this.dismiss();
	}
	/**
	 * 设置对话框Client
	 * @param httpClient
	 */
	public void setHttpClient(HttpClient httpClient){
		this.httpClient=httpClient;
	}
	
	/**
	 * @return the updateInfo
	 */
	public String getUpdateInfo() {
		return updateInfo;
	}

	/**
	 * @param updateInfo the updateInfo to set
	 */
	public void setUpdateInfo(String updateInfo) {
		this.updateInfo = updateInfo;
	}

	/**
	 * @param apkName the apkName to set
	 */
	public void setApkName(String apkName){
		this.apkName=apkName;
	}
	
	public String getApkName(){
		return apkName;
	}
	protected AbUpdateDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public AbUpdateDialog(Context context, int theme) {
		super(context, theme);
	}

	public AbUpdateDialog(Context context) {
		super(context);
	}
	
}
