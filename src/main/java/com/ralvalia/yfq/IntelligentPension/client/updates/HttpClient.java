/*
 * Drives the update check as one shared object. setConfig stores the ExtraConfig and wires the
 * prompt dialog back to this client, and must run first, or start throws. start reads the
 * installed version code and launches ThreadDownloadXml on a new thread; onXmlFinish then compares
 * the published code with the installed one. When the published code is higher the prompt is
 * shown, and its confirm action calls startDownAPK, which hands all state to HttpDownloadService
 * through static fields and starts that service.
 */
package com.ralvalia.yfq.IntelligentPension.client.updates;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

import java.util.Map;

/**
 * HTTP请求操作入口类。 start:开始检测APK升级 registerErrorListener：注册监听错误对象接口
 * setConfig：配置参数及提示对话框
 */
public class HttpClient implements IDownListener {
	ExtraConfig config = null;
	int currentVersion = -1;
	private static HttpClient instance = null;
	IErrorListener errorListener;
	String packgeName = null, apkUrl, apkName;
	Activity activity = null;
	UpdateType type;
	AbUpdateDialog hintDialog = null;

	/**
	 * 设置应用包名
	 * 
	 * @param packgeName
	 */
	public void setPackgeName(String packgeName) {
		this.packgeName = packgeName;
	}

	/**
	 * 配置HttpClient
	 * */
	public void setConfig(ExtraConfig config) {
		this.config = config;
		// This activity is only provisional: start replaces it with the one held by the config.
		activity = TLApplication.getInstance().findActivity();
		setHintDialog(config.getHintDialog());
	}

	/**
	 * 设置提示对话框
	 * 
	 * @param hintDialog
	 */
	private void setHintDialog(AbUpdateDialog hintDialog) {
		this.hintDialog = hintDialog;
		if (this.hintDialog != null) {
			this.hintDialog.setHttpClient(HttpClient.this);
		}
	}

	/**
	 * 注册错误接口对象。
	 */
	public void registerErrorListener(IErrorListener errorListener) {
		this.errorListener = errorListener;
	}

	private HttpClient() {
	}

	// 构建成单例模式
	public static HttpClient newInstance() {
		// Created lazily; every later caller shares the same instance, so the config, dialog and
		// listener set by one caller remain for the next.
		if (instance == null) {
			synchronized (HttpClient.class) {
				if (instance == null) {
					instance = new HttpClient();
				}
			}
		}
		return instance;
	}

	public static enum UpdateType {
		/** 提示升级 */
		Hint,
		/** 静默升级 */
		Silent;
	}

	/**
	 * 开始检查更新
	 * 
	 * @param type
	 *            :更新类型，Hint为提示升级，Silent为静默升级
	 */
	public void start(UpdateType type) {

		if (config == null) {
			throw new NullPointerException("config is null");
		}

		this.packgeName = config.getPackgeName();
		this.activity = config.getActivity();
		if (packgeName == null) {
			throw new NullPointerException("packgeName is null");
		}
		if (activity == null) {
			throw new NullPointerException("activity is null");
		}
		this.type = type;
		// Kept in a field because onXmlFinish compares against it when the XML arrives later.
		currentVersion = HttpTool.getVersion(packgeName, this.activity);
		if (type == UpdateType.Hint) {
			// 提示的方式
			checkUpdateWithHintDialog();
		} else {
			// 静默升级
			checkUpdateSlient();
		}
	}

	/************** 静默升级 ************/
	private void checkUpdateSlient() {
		startDownXml();
	}

	/************ 提示升级 ****************/
	Dialog dialogXml = null;

	private void checkUpdateWithHintDialog() {
		dialogXml = new AlertDialog.Builder(this.activity).setMessage("正在检查版本...")
				.show();
		dialogXml.show();
		startDownXml();
	}

	// 开始下载Xml
	private void startDownXml() {
		// 开始下载版本信息
		new Thread(new ThreadDownloadXml(this.config, this, errorListener))
				.start();
	}

	// XMl下载完毕 ，返回参数
	@Override
	public void onXmlFinish(final Map<String, String> map) {
		// A null map is ignored entirely, so the checking message is left on screen.
		if (map != null) {
			if (dialogXml != null) {
				dialogXml.dismiss();
			}
			activity.runOnUiThread(new Runnable() {
				public void run() {
					apkName = map.get("name");
					// parseInt throws if the map has no numeric version entry. Example: with an
					// installed code of 3 and a published code of 4 the prompt is shown; with 4
					// and 4 the else branch runs instead.
					int nLatestVersionCode = Integer.parseInt(map.get("version"));
					String nLatestVersionName = map.get("versionname");
					apkUrl = map.get("url");
					String info = map.get("info");
					// Silent mode still shows the prompt when a dialog is configured; only the
					// up-to-date toast is limited to Hint mode.
					if (currentVersion < nLatestVersionCode) {
						if (hintDialog != null) {
							hintDialog.setUpdateInfo(info);
							hintDialog.setApkName(apkName);
							hintDialog.show();
						}
					} else {
						if (type == UpdateType.Hint) {
							Toast.makeText(activity, "已经是最新版本!",
									Toast.LENGTH_SHORT).show();
							if (dialogXml != null) {
								dialogXml.dismiss();
							}
						}
					}
				}
			});
		}
	}

	// -----------------------------------------------------Down APK-----------------------------------------------------------------
	void startDownAPK() {
		// The service reads these static fields in its onCreate, so all of them must be set before
		// startService is called.
		HttpDownloadService.apkName = apkName;
		HttpDownloadService.apkUrl = apkUrl;
		HttpDownloadService.config = config;
		HttpDownloadService.errorListener = errorListener;
		HttpDownloadService.activity = activity;
		HttpDownloadService.client = HttpClient.this;
		HttpDownloadService.packgeName = packgeName;
		activity.startService(new Intent(activity, HttpDownloadService.class));
	}

	@Override
	public void onFinish(String path) {	
	}

	@Override
	public void onStart(int max) {
		// setMax comes first because show draws the bar using the stored maximum.
		NotifycationManager.getInstance(activity).setMax(max);
		NotifycationManager.getInstance(activity)
				.show(config.getNotifyCation_icon(),
						config.getNotifyCation_content(), packgeName,
						config.getNotifyCation_layoutId(),
						config.getNotifyCation_progressId(),config.getNotifyCation_btnId(), activity, HttpClient.this);
	}

	@Override
	public void onDownloading(int pro) {

	}

	@Override
	public void onCancled() {

	}
}
