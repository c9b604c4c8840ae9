package com.ralvalia.yfq.IntelligentPension.client.updates;

/**
 * 错误对象接口，向外暴露错误原因。
 */
public interface IErrorListener {
	/***
	 * Xml下载失败
	 * 
	 */
	void onXmlFailed(String msg);

	/***
	 * APK下载失败
	 * 
	 */
	void onAPKFailed(String msg);
}
