/*
 * Runs a dialog-style screen that collects a new user's name, password, sex, age and email, checks
 * them, and stores the user through UserListDataBaseHelper. The create button reads the fields in
 * order and stops at the first failure with a toast, moving focus to the field at fault. On
 * success it inserts the row, closes the helper, broadcasts a user-list change and finishes with
 * RESULT_OK. Cancel finishes without setting a result, so the caller sees RESULT_CANCELED.
 */
package com.bridezo.healthmonitor_md001;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.bridezo.base.MResource;

public class PopUpNewUser extends Activity {
	private PopUpNewUser mContext;
	private UserListDataBaseHelper mDb;
	private TextView mNewBtn;
	private TextView mNewCancelBtn;
	private EditText mEditTextName;
	private EditText mEditTextPassword;
	private EditText mEditTextAge;
	private EditText mEditTextEmail;
	private RadioGroup mRadioGroup;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(GlobalInfo.getDefaultInstance().mDisplayInLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// remove title
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setContentView must come after both requestWindowFeature calls, since Android rejects
		// feature requests once content is set.
		setContentView(MResource.getIdByName(getApplication(),"layout", "popup_new_user"));
		
		mNewBtn = (TextView)findViewById(MResource.getIdByName(getApplication(),"id", "popup_new_user_new_button"));
		mNewCancelBtn = (TextView)findViewById(MResource.getIdByName(getApplication(),"id", "popup_new_user_new_cancel_button"));
		mEditTextName = (EditText)findViewById(MResource.getIdByName(getApplication(),"id", "popup_new_user_name"));
		mEditTextPassword = (EditText)findViewById(MResource.getIdByName(getApplication(),"id", "popup_new_user_password"));
		mEditTextAge = (EditText)findViewById(MResource.getIdByName(getApplication(),"id", "popup_new_user_age"));
		mEditTextEmail = (EditText)findViewById(MResource.getIdByName(getApplication(),"id", "popup_new_user_email"));
		mRadioGroup = (RadioGroup) findViewById(MResource.getIdByName(getApplication(),"id", "popup_new_user_sex"));
		// The helper stays open for the screen's life and is closed only after a successful
		// insert.
		mDb = new UserListDataBaseHelper(this);
		
		mContext=this;
		
		mNewBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				DataProtocol.UserItem item = new DataProtocol.UserItem();
				item.deviceid = "";
				item.boundaddr = "";
				item.name = mEditTextName.getText().toString().trim();
				// The trimmed name must be non-empty, so a name made only of spaces is rejected
				// too.
				if ((item.name.equals(""))||(null==item.name)){
					//拒绝创建
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(),"string", "new_user_error_name")), Toast.LENGTH_SHORT);
					toast.show();
					mEditTextName.requestFocus();
					mEditTextName.setSelection(mEditTextName.getText().length());
					
					return;
				}
				
				// The password is stored as typed after trimming and may be empty.
				item.password = mEditTextPassword.getText().toString().trim();
				// Any checked id other than the male button, including no selection at all (-1),
				// yields FEMALE.
				if (mRadioGroup.getCheckedRadioButtonId() == MResource.getIdByName(getApplication(),"id", "popup_new_user_radio_male")){
					item.sex = DataProtocol.UserItem.MALE;
				}else{
					item.sex = DataProtocol.UserItem.FEMALE;
				}

				if ((mEditTextAge.getText().toString().trim().equals(""))||(null==mEditTextAge.getText().toString())){
					//拒绝创建
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(),"string", "new_user_error_age")),
							Toast.LENGTH_SHORT);
					toast.show();
					mEditTextAge.requestFocus();
					mEditTextAge.setSelection(mEditTextAge.getText().length());
					
					return;
				}
				// parseInt accepts signs, so "0" or "-3" pass and are stored; only text that is
				// not an integer, like "3a", is rejected here.
				try {
					item.age = Integer.parseInt(mEditTextAge.getText().toString().trim());
				} catch (NumberFormatException e) {
					Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(),"string", "new_user_error_age")),
							Toast.LENGTH_SHORT).show();
					mEditTextAge.requestFocus();
					mEditTextAge.setSelection(mEditTextAge.getText().length());
					return;
				}

				item.email = mEditTextEmail.getText().toString().trim();
				
				// Checking the name before insert keeps one row per name; a positive count from
				// find means the name is taken.
				if (mDb.find(item.name)>0){ //检查用户名是否已存在，以免覆盖。
					Toast toast = Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(),"string", "new_user_error_name_exists")),
							Toast.LENGTH_SHORT);
					toast.show();
					mEditTextName.requestFocus();
					mEditTextName.setSelection(mEditTextName.getText().length());
					
					return;
				}
				//向dadabase插入值
				mDb.insert(item);
				mDb.close();
				// The broadcast lets receivers registered for this action refresh their user list.
				Intent intent = new Intent()
				.setAction("com.bridezo.healthmonitor_md001.USER_LIST_CHANGE");
				sendBroadcast(intent);
				setResult(RESULT_OK);
				mContext.finish();
			}
		});
		
		mNewCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mContext.finish();
			}
		});
	}
	
	/**
	 * Forces the locale chosen in GlobalInfo before the framework applies the new configuration,
	 * then reapplies the stored orientation so rotation does not override it.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		newConfig.locale = GlobalInfo.mLocales[GlobalInfo.getDefaultInstance().mLanguageSelect];
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(GlobalInfo.getDefaultInstance().mDisplayInLandscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}	
}
