/*
 * Splash screen that prepares global settings before anything is shown. init loads stored
 * settings, picks orientation from the screen's aspect ratio and applies the selected language
 * locale. After the layout is set, a worker thread waits PRE_FACE_SHOW_TIME ms and posts
 * SHOW_LOGIN to a static handler. The handler then starts LoginActivity and finishes the splash
 * through the static mContext reference.
 */
package com.bridezo.healthmonitor_md001;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;

import com.bridezo.base.MResource;

import java.util.Locale;

public class Preface extends Activity {
	private static final String TAG = "Preface";
	private static final int FIXED_LANGUAGE = 1;

	protected static final int SHOW_LOGIN = 0;
	protected static final long PRE_FACE_SHOW_TIME = 1000;

	/**
	 * Static so the static handler can reach the current splash instance; it is set in onCreate
	 * before the worker thread starts.
	 */
	private static Preface mContext = null;

	private static final Handler mPreHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHOW_LOGIN:
				// If no instance was stored, the message is dropped and no login screen opens.
				if (mContext != null) {
					Intent intent = new Intent(mContext, LoginActivity.class);
					mContext.startActivity(intent);
					mContext.finish();
				}
				break;

			default:
				break;
			}
		}
	};

	private GlobalInfo mGlobalInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and setContentView so the locale is already in place when the
		// layout is inflated.
		init();
		super.onCreate(savedInstanceState);
		GlobalInfo.getDefaultInstance();
		setRequestedOrientation(GlobalInfo.mDisplayInLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(MResource.getIdByName(getApplication(), "layout",
				"pre_face"));

		mContext = this;
		Runnable r = new Runnable() {
			@Override
			public void run() {
				try {
					// Sleeping on a worker thread keeps the UI thread free while the splash shows;
					// an interrupt is only printed and the login message is still sent.
					Thread.sleep(PRE_FACE_SHOW_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				mPreHandler.sendEmptyMessage(SHOW_LOGIN);
			}

		};
		Thread t = new Thread(r);
		t.start();
	}

	private void init() {
		mGlobalInfo = GlobalInfo.getDefaultInstance();
		mGlobalInfo.get(getApplicationContext(), mGlobalInfo);
		// Wide screens use portrait, squarer ones landscape: 1024x768 gives 1.33, so landscape;
		// 1920x1080 gives 1.78, so portrait.
		GlobalInfo.mDisplayInLandscape = getAspectRatio() < 1.5;
		GlobalInfo.mLanguageSelect = FIXED_LANGUAGE;
		mGlobalInfo.restore(getApplicationContext());
		// An out-of-range language index is reset to 0 and settings are restored again, so the
		// mLocales lookup below stays in bounds.
		if ((GlobalInfo.mLanguageSelect < 0)
				|| (GlobalInfo.mLanguageSelect >= GlobalInfo.mLocales.length)) {
			GlobalInfo.mLanguageSelect = 0;
			mGlobalInfo.restore(getApplicationContext());
		}
		Locale locale = GlobalInfo.mLocales[GlobalInfo.mLanguageSelect];
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getResources().updateConfiguration(config,
				getResources().getDisplayMetrics());
	}

	private float getAspectRatio() {
		float ratio = 0;
		DisplayMetrics dm = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(dm);
		float dmWidth = dm.widthPixels;
		float dmHeight = dm.heightPixels;
		// Dividing the larger side by the smaller keeps the ratio at or above 1 whatever the
		// current orientation.
		if (dmWidth > dmHeight) {
			ratio = dmWidth / dmHeight;
		} else {
			ratio = dmHeight / dmWidth;
		}
		return ratio;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		newConfig.locale = GlobalInfo.mLocales[GlobalInfo.getDefaultInstance().mLanguageSelect];
		super.onConfigurationChanged(newConfig);
		GlobalInfo.getDefaultInstance();
		setRequestedOrientation(GlobalInfo.mDisplayInLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
