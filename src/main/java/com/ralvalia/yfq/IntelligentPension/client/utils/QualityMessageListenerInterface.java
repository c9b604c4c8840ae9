/*
 * Callback contract reporting whether new messages exist or not.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

public interface QualityMessageListenerInterface {
	//有新消息时回调
	public void hasNewMessage();
	//没有新消息是调用
	public void noNewMessage();
}
