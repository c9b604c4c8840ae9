/*
 * Holds one lazily created shared instance that keeps the application context, a private
 * SharedPreferences file named rc_tokrn, and a chat title set by callers.
 */
package com.ralvalia.yfq.IntelligentPension.client.application;

import android.content.Context;
import android.content.SharedPreferences;

import io.rong.imlib.model.UserInfo;

public class ChatContext {
	
	private static ChatContext mDemoContext;

	private SharedPreferences mPreferences;
	public  Context mContext;
	private String chatTitle;

	/**
	 * The first call needs TLApplication.getInstance() to return a usable context, because the
	 * preferences file is opened from it right away.
	 */
	public static ChatContext getInstance() {
		if (mDemoContext == null) {
			mDemoContext = new ChatContext();
			mDemoContext.mContext = TLApplication.getInstance();
			mDemoContext.mPreferences =mDemoContext. mContext.getSharedPreferences("rc_tokrn", Context.MODE_PRIVATE);
		}
		return mDemoContext;
	}

	public SharedPreferences getSharedPreferences() {
		return mPreferences;
	}

	public void setSharedPreferences(SharedPreferences preferences) {
		mPreferences = preferences;
	}

	public String getChatTitle() {
		return chatTitle;
	}

	public void setChatTitle(String chatTitle) {
		this.chatTitle = chatTitle;
	}

	public UserInfo getUserInfoById(String userId){
		return null;
		
	}

}
