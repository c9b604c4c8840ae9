/*
 * Fetches the update XML from the configured URL and passes the parsed map to the listener's
 * onXmlFinish, on whatever thread runs this Runnable. Parse failures and download failures go to
 * the error listener with different messages.
 */
package com.ralvalia.yfq.IntelligentPension.client.updates;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 描述：下载XML
 */
public class ThreadDownloadXml implements Runnable {
	IDownListener listener;
	IErrorListener errorListener;
	ExtraConfig config;

	public ThreadDownloadXml(ExtraConfig config, IDownListener listener,
			IErrorListener errorListener) {
		this.config = config;
		this.listener = listener;
		this.errorListener = errorListener;
	}

	public void run() {
		// xml文件地址不为空,说明想要使用升级程序
		if (config != null && config.getXmlUrl() != null) {
			try {
				// 发送请求读取xml
				URL url = new URL(config.getXmlUrl());
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// This bounds only the connect phase, at 10 seconds.
				conn.setConnectTimeout(10000);
				conn.connect();
				
				// 输入流
				InputStream is = conn.getInputStream();
				// With no listener the body is never parsed and nothing is reported.
				if (this.listener != null) {
					try {
						Map<String, String> map = ParseXmlUtil
								.parseUpdateXml(is);
						// 下载完成,向主线程发送消息
						this.listener.onXmlFinish(map);
					} catch (Exception e) {
						// 出错
						if (errorListener != null) {
							// 解析xml错误,第二个是有可能因为服务器把xml改变了
							errorListener.onXmlFailed("解析xml错误,xml格式被服务器修改");
						}
						return;
					}
				}

				is.close();
			} catch (Exception e) {
				// 下载xml失败
				if (errorListener != null) {
					// Any other failure lands here with the URL in the message, including an
					// unreachable host or an HTTP error status thrown by getInputStream.
					errorListener.onXmlFailed("下载xml失败 : " + config.getXmlUrl());
				}
			}
		}
	}
}
