package com.ralvalia.yfq.IntelligentPension.client.updates;

import java.util.Map;

/**
 * 更新界面UI接口。下载过程同步到界面UI
 */
public interface IDownListener {
	/**Xml下载完毕*/
	void onXmlFinish(Map<String, String> map);
	/**开始下载APK*/
	void onStart(int max);
	/**下载进度同步*/
	void onDownloading(int pro);
	/**APK下载完毕*/
	void onFinish(String path);
	/**取消更新*/
	void onCancled();
}
