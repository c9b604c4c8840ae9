/*
 * Holds the settings the update flow reads: where the version XML lives, the folder the APK is
 * saved to, the notification icon, text and view ids, the package name, an optional prompt dialog
 * and the activity given at construction. HttpClient.start requires the package name and activity
 * to be non-null. HttpDownloadService and NotifycationManager read the folder and notification
 * values later, during the download.
 */
package com.ralvalia.yfq.IntelligentPension.client.updates;

import android.app.Activity;
import android.os.Environment;

/**
 * 参数配置。  xmlUrl：远程服务器配置xml文件路径。            apkSaveFolder:APK下载到本地保存路径
 *           notifyCation_icon 通知栏icon             notifyCation_content通知栏content
 *           notifyCation_layoutId通知栏显示view的样式Id     notifyCation_progressId通知栏显示Progress的Id
 */
public class ExtraConfig {
	private String xmlUrl = "http://203.0.113.10:4075/XmlUpdate/apk_client.xml";
	private String apkSaveFolder = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/httpdown/";
	/**
	 * These ids default to 0 until set. NotifycationManager.show uses them as the layout, progress
	 * bar and cancel button ids.
	 */
	private int notifyCation_icon, notifyCation_layoutId,
			notifyCation_progressId,notifyCation_btnId;
	private String notifyCation_content, packgeName;
	/**
	 * Optional; when it is null, finding a newer version produces no prompt.
	 */
	AbUpdateDialog hintDialog;
	Activity activity;

	public ExtraConfig(Activity activity) {
		this.activity = activity;
	}

	public String getXmlUrl() {
		return xmlUrl;
	}

	public void setXmlUrl(String xmlUrl) {
		this.xmlUrl = xmlUrl;
	}

	public void setApkSaveFolder(String apkSaveFolder) {
		this.apkSaveFolder = apkSaveFolder;
	}

	public String getApkSaveFolder() {
		return apkSaveFolder;
	}

	public void setNotifyCation_icon(int notifyCation_icon) {
		this.notifyCation_icon = notifyCation_icon;
	}

	public int getNotifyCation_icon() {
		return notifyCation_icon;
	}

	public void setNotifyCation_content(String notifyCation_content) {
		this.notifyCation_content = notifyCation_content;
	}

	public String getNotifyCation_content() {
		return notifyCation_content;
	}

	public int getNotifyCation_layoutId() {
		return notifyCation_layoutId;
	}

	public int getNotifyCation_progressId() {
		return notifyCation_progressId;
	}

	public void setNotifyCation_layoutId(int notifyCation_layoutId) {
		this.notifyCation_layoutId = notifyCation_layoutId;
	}

	public void setNotifyCation_progressId(int notifyCation_progressId) {
		this.notifyCation_progressId = notifyCation_progressId;
	}

	public String getPackgeName() {
		return packgeName;
	}

	public void setPackgeName(String packgeName) {
		this.packgeName = packgeName;
	}

	public void setHintDialog(AbUpdateDialog hintDialog) {
		this.hintDialog = hintDialog;
	}

	public AbUpdateDialog getHintDialog() {
		return hintDialog;
	}

	public Activity getActivity() {
		return activity;
	}

	public void setNotifyCation_btnId(int notifyCation_btnId) {
		this.notifyCation_btnId = notifyCation_btnId;
	}

	public int getNotifyCation_btnId() {
		return notifyCation_btnId;
	}

}
