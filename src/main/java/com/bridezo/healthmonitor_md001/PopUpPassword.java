/*
 * Shows a password prompt for the user named in the launching intent and compares what is typed
 * with the password passed in the same intent. A match broadcasts PASSWORD_OK, sets RESULT_OK and
 * closes; a mismatch only shows a toast and leaves the prompt open for another try. Cancel closes
 * with no result set.
 */
package com.bridezo.healthmonitor_md001;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bridezo.base.MResource;

public class PopUpPassword extends Activity {
	private static final String TAG = "PopUpPassword";
	/**
	 * Action string of the broadcast sent on a correct password; receivers must register for
	 * exactly this value.
	 */
	public static final String PASSWORD_OK = "com.bridezo.healthmonitor_md001.PASSWORD_OK";
	
	private Button mOkBtn;
	private Button mCancelBtn;
	private EditText mInputPasswordEdt;

	private String mUserName;
	private String mPassword;
	
	private PopUpPassword mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(GlobalInfo.getDefaultInstance().mDisplayInLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// remove title
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getIdByName(getApplication(),"layout", "popup_password"));
		// Both extras are read once here; if the password extra is absent it stays null and no
		// input can ever match, because equals with null is false.
		Intent intent = getIntent();  
		mUserName = intent.getStringExtra("user");
		mPassword = intent.getStringExtra("password");
		Debug.d(TAG, "userneme = " + mUserName);
		mOkBtn = (Button)findViewById(MResource.getIdByName(getApplication(), "id", "popup_password_ok"));
		mCancelBtn = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "popup_password_cancel"));
		mInputPasswordEdt = (EditText) findViewById(MResource.getIdByName(getApplication(), "id", "popup_password_input"));
		mContext=this;
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mContext.finish();
			}
		});
		
		mOkBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed before comparing, so spaces typed around it are ignored, while
				// the passed-in password is compared untrimmed.
				String inputPassword = mInputPasswordEdt.getText().toString().trim();
				if (inputPassword.equals(mPassword)){
					Intent intent = new Intent()
					.setAction(PASSWORD_OK);
					mContext.sendBroadcast(intent);
					Debug.d(TAG, "password is right");
					setResult(RESULT_OK);
					mContext.finish();
				}else{
					Toast toast = Toast.makeText(mContext, getResources().getString(MResource.getIdByName(getApplication(),"string", "popup_password_wrong_password")), Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
	}
	
	/**
	 * Reapplies the GlobalInfo locale and orientation on every configuration change so system
	 * values do not replace them.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		newConfig.locale = GlobalInfo.mLocales[GlobalInfo.getDefaultInstance().mLanguageSelect];
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(GlobalInfo.getDefaultInstance().mDisplayInLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
	}
	
}
