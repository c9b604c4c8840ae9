/*
 * Shows the stored users, lets one be picked, and hands off to the main screen. onCreate loads
 * users from the database into the UserList. A tap copies that user's fields into the shared
 * ServerInformation user and, if the user has a non-blank password, first opens PopUpPassword for
 * a result. onActivityResult finishes the flow: an OK password result opens MainActivity, and an
 * OK new-user result reloads the list. Orientation comes from GlobalInfo.mDisplayInLandscape both
 * at creation and on every configuration change.
 */
package com.bridezo.healthmonitor_md001;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bridezo.base.MResource;

public class LoginActivity extends Activity 
{
	private static final String TAG = "LoginActivity";
	
    private LoginActivity mContext;
    public final static int REQUEST_NEW_USER = 0;
	private final static int REQUEST_PASSWORD = 2;	    
    
    private TextView mBtnNewUser;
    private UserList mUserList;
    private DataProtocol.UserItem [] mItems;

    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		
		super.onCreate(savedInstanceState);

		// Makes sure the singleton and its ServerInformation exist before the click handler reads
		// them.
		GlobalInfo.getDefaultInstance();

        if (GlobalInfo.mDisplayInLandscape)// 横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        else// 竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		mContext = this;

		// Layout and view ids are looked up by name through MResource rather than through R
		// constants.
		setContentView(MResource.getIdByName(getApplication(), "layout", "login_activity"));

		mBtnNewUser = (TextView)findViewById(MResource.getIdByName(getApplication(), "id", "login_new_user"));
		mBtnNewUser.setOnClickListener(new OnNewUserClickListener());


		mUserList = (UserList)findViewById(MResource.getIdByName(getApplication(), "id", "login_user_list"));


		// When this returns null, the log loop is skipped and null is passed straight to the list.
		mItems = UserListDataBaseHelper.getUserListFromDB(this);

		if (mItems != null)
		{

			for (int n=0; n<mItems.length; n++)
			{
				Debug.i(TAG, "+++++++++++++user " + n + "++++++++++");

				Debug.i(TAG, "name: " + mItems[n].name);
				// Only whether a password exists is logged, not its value.
				Debug.i(TAG, "password: " + (mItems[n].password != null ? "***" : null));
				Debug.i(TAG, "sex: " + mItems[n].sex);
				Debug.i(TAG, "age: " + mItems[n].age);
				Debug.i(TAG, "email:  " + mItems[n].email);
				Debug.i(TAG, "deviceid:  " + mItems[n].deviceid);
				Debug.i(TAG, "boundaddr:  " + mItems[n].boundaddr);
			}
		}
		
		mUserList.setData(mItems);
		
		mUserList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) 
			{
				
				
				DataProtocol.ServerInformation sInfo = GlobalInfo.getDefaultInstance().mServerInformation;
				
				
				Debug.i(TAG, "+++++++++++++select user " + position + "++++++++++");

				
				Debug.i(TAG, "name: " + mItems[position].name);
				Debug.i(TAG, "password: " + (mItems[position].password != null ? "***" : null));
				Debug.i(TAG, "sex: " + mItems[position].sex);
				Debug.i(TAG, "age: " + mItems[position].age);
				Debug.i(TAG, "email: " + mItems[position].email);
				Debug.i(TAG, "deviceid: " + mItems[position].deviceid);
				Debug.i(TAG, "boundaddr: " + mItems[position].boundaddr);
				
				// name, deviceid and boundaddr are copied with new String, which throws on null,
				// so these must be set for the chosen user; sex and age are assigned directly.
				sInfo.mUser.name = new String(mItems[position].name);
				sInfo.mUser.sex = mItems[position].sex;
				sInfo.mUser.age = mItems[position].age;
				sInfo.mUser.deviceid = new String(mItems[position].deviceid);
				sInfo.mUser.boundaddr = new String(mItems[position].boundaddr );
				
				String lCurDeviceId = mItems[position].deviceid;
				
				
				// A password made only of whitespace counts as none, and that user goes straight
				// to MainActivity.
				if ((mItems[position].password != null) 
					&& !mItems[position].password.trim().equals(""))
				{
					Intent intent = new Intent(mContext, PopUpPassword.class);
					Debug.i(TAG, "login user name = " + mItems[position].name);
					Debug.i(TAG, "login password = ***");
					intent.putExtra("user", mItems[position].name);
					// PopUpPassword receives the expected password in the extras, and its outcome
					// comes back under REQUEST_PASSWORD in onActivityResult.
					intent.putExtra("password", mItems[position].password);
					startActivityForResult(intent, REQUEST_PASSWORD);
				}
				else
				{
					Intent intent = new Intent(mContext, MainActivity.class);
					// Finishing before starting MainActivity takes the login screen off the back
					// stack.
					mContext.finish();
					mContext.startActivity(intent);
				}
			}
		});
		


	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Results other than OK fall through both cases, which leaves the list showing and nothing
		// changed.
		switch (requestCode) 
		{
			case REQUEST_NEW_USER:
			{
				if (resultCode == RESULT_OK) 
				{
			       	// Re-reads the whole list so that a user added by PopUpNewUser appears.
			       	mItems = UserListDataBaseHelper.getUserListFromDB(this);
			    	mUserList.setData(mItems);
				}
				break;
			}
			case REQUEST_PASSWORD:
			{
				if (resultCode == RESULT_OK) 
				{
					Intent intent = new Intent(mContext, MainActivity.class);
					mContext.finish();
					mContext.startActivity(intent);
			    }
				break;
			}
		}
	}	    
	    
	    @Override
	    public void onConfigurationChanged(Configuration newConfig) 
	    {
	    	// The saved language index replaces the system locale before the base class applies
	    	// the change; an index outside 0 to 2 throws.
	    	newConfig.locale = GlobalInfo.mLocales[GlobalInfo.getDefaultInstance().mLanguageSelect];
	    	super.onConfigurationChanged(newConfig);
	        
	        
			GlobalInfo.getDefaultInstance();

	        if (GlobalInfo.mDisplayInLandscape)// 横屏
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	        else// 竖屏
	            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);	       
	    }


	    
	    private class OnNewUserClickListener implements View.OnClickListener
	    {
	        @Override
	        public void onClick(View v)
	        {
	            Intent intent = new Intent(mContext,PopUpNewUser.class);
	            startActivityForResult(intent, REQUEST_NEW_USER);
	        }
	    }	    
	    
	   
	 
}
