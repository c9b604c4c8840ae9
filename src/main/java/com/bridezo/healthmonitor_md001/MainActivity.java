/*
 * Hosts four tab views under a top tab grid and keeps a Bluetooth link to a bound sensor alive.
 * Link events, real-time samples and overlay requests arrive as messages on mHandler, which runs
 * on the main thread and updates the real-time tab, shows toasts, adjusts the retry count and adds
 * or removes overlay windows. ConnectThread starts discovery whenever a bound address exists and
 * the helper is idle, and mReceiver connects when that address is found. HeartBeatRequester pings
 * the connected device and drops the link after repeated silent timeouts. mConnectTimes,
 * isTheConnectFinished and mIsBluetoothAvailable are shared by the UI thread, the receiver and
 * both threads, and the wake lock is held only while the real-time tab is active and the activity
 * is resumed.
 */
package com.bridezo.healthmonitor_md001;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bridezo.base.MResource;
import com.bridezo.base.TLOnBoundStateChangedListener;
import com.bridezo.base.TLOnCloseListener;

import java.util.List;
import java.util.Locale;

public class MainActivity extends ActivityGroup {
	
	public static final int REQUEST_CHANGE_LANGUAGE = 17;

	/**
	 * The _MID values are the baselines that mHandler adds to the filtered waves; for example, a
	 * raw breath sample of 130 enters FakeBreathWave.filter as 3.0, and the filter output is then
	 * shifted up by 50.
	 */
	public static final float HEART_VMAX = 128.0f;
	public static final float BREATH_VMAX = 205.0f;
	public static final float HEART_V_MID = 127.0f;
	public static final float BREATH_V_MID = 50.0f;
	
	private static final String TAG = "Main";
	
	static final int REQUEST_CONNECT_DEVICE_SECURE = 0;
	public static final int REQUEST_ENABLE_BT = 1;
	/**
	 * Retry limit: mReceiver connects while mConnectTimes < 5 and shows the error dialog once,
	 * when the count equals 5, raising it to 6. At 6 neither branch runs and ConnectThread (which
	 * needs <= 5) stops discovery until something resets the count.
	 */
	static final int CONNECT_MAX_TIMES = 5;
	
	// Tab indices
	private static final int TAB_REALTIME=0;
	private static final int TAB_TREND=1;
	private static final int TAB_STATIS=2;
	private static final int TAB_MORE=3;
	
	/**
	 * Filled in onCreate and indexed by GlobalInfo.mLanguageSelect in onActivityResult, which
	 * rejects any index outside 0..2.
	 */
	private static Locale [] mLocales = null;
		
	// Layout Views

	private FrameLayout mContainer;
	public TopBarGrid mTopBarGrid;
    
    /**
     * Holds the grid position of the selected tab; the four grid entries are in the same order as
     * the TAB_ constants, so a position can be passed straight to SwitchActivity.
     */
    private int mTabSelectNum = TAB_REALTIME;
    public boolean mIsBluetoothAvailable;
	public boolean mInitServerDone = false;
	private BlueToothHelper mBlueToothHelper = null;
	public TabInterface mActiveTab = null;;

	private GlobalInfo mGlobalInfo;
	// Tabs
	private TabRealTime mTabRealTime = null;
	private TabTrend mTabTrend = null;
	private TabStatis mTabStatis = null;
	private TabMoreSet mTabMoreSet = null;
	
	private OverlaysTextView mBodyMoveOverlaysTextView = null;
	private OverlaysTextView mAlarmOverlaysTextView = null;
	private WindowManager mWindowManager = null;
		
	private int mConnectTimes = 0;

	private boolean mIsBounding = false;
	
	/**
	 * Set to false while a user-driven bound or connect is pending (boundBluetooth,
	 * onActivityResult) and back to true by every connect outcome message; the receiver and
	 * ConnectThread do nothing while it is false.
	 */
	private boolean isTheConnectFinished = true;//whether the bluetooth connect task has finished
	
	private HeartBeatRequester mHeartBeatRequesterThread = null;
	private ConnectThread mConnectThread = null;
	
	private PowerManager mPowerManager = null;
	private PowerManager.WakeLock mWakeLock = null;
	
	/**
	 * Receives messages from the Bluetooth helper, from the tabs (which are built with this
	 * handler) and from this class's own threads, and handles them on the main thread, so its UI
	 * and window-manager calls are made from there.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@SuppressLint({ "SimpleDateFormat", "UseValueOf" })
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TabRealTime.MESSAGE_NEW_DATA:
				DataProtocol.RealTimeValues realTimeValues = (DataProtocol.RealTimeValues) msg.obj;
				// Raw samples are centred on 127 before filtering; for example, a heart sample of
				// 127 enters the filter as 0.0, and the result is offset by HEART_V_MID.
				float breath = BREATH_V_MID + FakeBreathWave.filter(realTimeValues.mBreath - 127.0f);
				float heartBeat = HEART_V_MID + FakeHeartWave.filter(realTimeValues.mHeartBeat - 127.0f);
				
				mTabRealTime.pushOneBreathPoint(breath);	
				mTabRealTime.pushOneHeartPoint(heartBeat);
				mTabRealTime.updateBreathRate(realTimeValues.mBreathRate);
				mTabRealTime.updateHeartRate(realTimeValues.mHeartBeatRate);
				break;
			case BlueToothHelper.MESSAGE_NO_DATA:
				Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(), "string", "bluetooth_no_data")),Toast.LENGTH_SHORT).show();
				break;
			case BlueToothHelper.MESSAGE_TIMEOUT:
				Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(), "string", "bluetooth_timeout")),Toast.LENGTH_SHORT).show();
				break;
			case BlueToothHelper.MESSAGE_CONNECTION_LOST:
				// A lost link zeroes the retry count so ConnectThread starts a fresh series of up
				// to CONNECT_MAX_TIMES attempts.
				isTheConnectFinished = true;
				mConnectTimes = 0;
				Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(), "string", "bluebooth_connected_lost")),Toast.LENGTH_SHORT).show();
				break;	
			case BlueToothHelper.MESSAGE_CONNECT_FAIL:
				isTheConnectFinished = true;
				// Each failure counts toward CONNECT_MAX_TIMES. During a bound, the user is asked
				// again instead of leaving auto-reconnect to retry.
				mConnectTimes++;
				Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(), "string", "connect_fail")),Toast.LENGTH_SHORT).show();
				if(mIsBounding )
				{
					//Unsuccessful, continue to bound
					showBoundDialog();
				}
				break;
			case BlueToothHelper.MESSAGE_CONNECT_SUCESSED:
				isTheConnectFinished = true;
				// A "connected" message is acted on only if the helper is still STATE_CONNECTED, which
				// the heartbeat thread also treats as connected. A late message after a disconnect
				// therefore neither resets the retry count nor starts the real-time tab.
				if (mBlueToothHelper.getState() == BlueToothHelper.STATE_CONNECTED)
				{
					mConnectTimes = 0;
					Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(), "string", "connecting_successed")),Toast.LENGTH_SHORT).show();
					Debug.i(TAG, "connection successed");
					if(mActiveTab.getCurrentTabId()==TAB_REALTIME)
					{
						mTabRealTime.start();
					}

					if(mIsBounding)
					{
						// During a bound, msg.obj carries the connected address as a String; it
						// becomes the user's bound address and is written to the local database
						// before the bound flag is cleared.
						GlobalInfo.mServerInformation.mUser.boundaddr = new String((String) msg.obj);
						//Update the bound information to the local database
						UserListDataBaseHelper.restoreUserInfo(MainActivity.this, GlobalInfo.mServerInformation.mUser);
						mIsBounding = false;
					}
				}
				break;
			case BlueToothHelper.MESSAGE_BLUETOOTH_NOT_CONNECTED:
				isTheConnectFinished = true;
				Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(), "string", "bluebooth_not_connected")),Toast.LENGTH_SHORT).show();
				break;
			// Overlays are shown only when this app's package is on top of the task list, so they
			// do not cover other apps.
			case 1110: // alarm
				if(isTopActivity(MainActivity.this)== true)
				{
					showAlarmOverlays();
				}
				break;
			case 1111: // no alarm
				removeAlarmOverlays();
				break; 
			case 2220: // body move
				if(isTopActivity(MainActivity.this)== true)
				{
					showBodyMoveOverlays();
				}
				break;
			case 2221: // no body move
				removeBodyMoveOverlays();
				break;
			// Posted by SwitchActivity and by the HOME key handler to remove both overlays
			// together.
			case 4444: // clear overlays
				removeAlarmOverlays();
				removeBodyMoveOverlays();
				break;
			default:
				break;
			}
		}
	};
	

	/**
	 * On touch-down, every grid cell is reset to the plain background. Returning false lets the
	 * grid still deliver the click, and ItemClickEvent then paints the touched cell as selected,
	 * so the reset must come first.
	 */
	private View.OnTouchListener mTopBarTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				for (int i = 0; i < mTopBarGrid.getCount(); i++) {
					mTopBarGrid.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "topbar_tab_background")));
				}
				break;
			default:
				break;
			}
			return false;
		}
	};

	// Receives Bluetooth discovery broadcasts
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Found devices are ignored while a user-driven bound or connect is pending, so an
			// automatic connect cannot race it.
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				if( isTheConnectFinished == false)
				{					
					return;
				}
					
				// Get the BluetoothDevice object from the Intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

				//check whether need to connect
				if( mIsBluetoothAvailable == true)
				{
					// Only the device whose address equals the stored bound address triggers a
					// connect; any other found device is ignored.
					if( null != GlobalInfo.mServerInformation.mUser.boundaddr )
					{
						if(  device.getAddress().equals(GlobalInfo.mServerInformation.mUser.boundaddr ) == true)
						{
							// A connect is started only from STATE_NULL. Any other helper state
							// means a connection exists or is in progress.
							if (mBlueToothHelper.getState() != BlueToothHelper.STATE_NULL )
								return;
							
							// Discovery is cancelled before connecting, and this also happens when
							// the retry limit is hit, so the dialog is not followed by more
							// scanning from this call.
							BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
							bluetoothAdapter.cancelDiscovery();
							if (mConnectTimes == CONNECT_MAX_TIMES)
							{
								showConnectErrorDialog();
								mConnectTimes++;
							}	
							else if (mConnectTimes < CONNECT_MAX_TIMES)
							{
								mBlueToothHelper.connect(device );
								Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(), "string", "connecting")),Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			} else{
				if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				}
			}
		}
	};


	/**
	 * Shutdown path shared by the back key, the language change and onDestroy. Both threads are
	 * stopped through cancel (flag plus interrupt) and their fields cleared, the wake lock and
	 * overlays are released, then the close callback runs before finish.
	 */
	private final void exit_app() {
		isTheConnectFinished = true;
	
		if( mWakeLock.isHeld() )
		{
			mWakeLock.release();
		}
		if( mConnectThread != null )
		{
			mConnectThread.cancel();
		}
		if( mHeartBeatRequesterThread != null )
		{
			mHeartBeatRequesterThread.cancel();
		}
			
		mConnectThread = null;
		mHeartBeatRequesterThread = null;
		
		removeAlarmOverlays();
		removeBodyMoveOverlays();
		
		TLOnCloseListener.getOnCloseCallBack().onClose();
		finish();
	}
	
	/**
	 * Reacquires the wake lock released in onPause, but only if the real-time tab is the active
	 * one.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if( mActiveTab != null ) 
		{
			if( mActiveTab.getCurrentTabId() == TAB_REALTIME)
			{
				if( !mWakeLock.isHeld() )
				{
					mWakeLock.acquire();
				}
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if( mWakeLock.isHeld() )
		{
			mWakeLock.release();
		}
	}
	
	@SuppressLint("UseSparseArrays")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: user info is set before the helper and auto-connect start,
		// tryOpenBluetooth needs mBlueToothHelper, and SwitchActivity must have set mActiveTab
		// before HeartBeatRequester starts, because that thread reads mActiveTab without a null
		// check.
		super.onCreate(savedInstanceState);
		
		// If the launching intent has no extras, the exception is swallowed and the address stays
		// empty.
		String deviceAddress = "";
		
		Bundle extraBundle = MainActivity.this.getIntent().getExtras(); 
		try
		{
			extraBundle.getString("name"); 
			deviceAddress = extraBundle.getString("address");
		}
		catch(Exception e)
		{}
		
		setRequestedOrientation(GlobalInfo.getDefaultInstance().mDisplayInLandscape?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		mGlobalInfo = GlobalInfo.getDefaultInstance();
		mGlobalInfo.get(this, mGlobalInfo);
		
		// A launch intent with extras fills the user record in place of a login: both the name and
		// the bound address are set to the device address. Started from LoginActivity (no
		// extras), the user picked there stays.
		if (extraBundle != null)
		{
			GlobalInfo.mServerInformation.mUser.name = deviceAddress;
			GlobalInfo.mServerInformation.mUser.sex = DataProtocol.UserItem.MALE;
			GlobalInfo.mServerInformation.mUser.age = 10;
			GlobalInfo.mServerInformation.mUser.deviceid = "";
			GlobalInfo.mServerInformation.mUser.boundaddr = deviceAddress;
		}
		
		// Index order here is the order GlobalInfo.mLanguageSelect is checked against in
		// onActivityResult.
		mLocales = new Locale[]{Locale.SIMPLIFIED_CHINESE,Locale.ENGLISH,Locale.JAPANESE};
		
		mWindowManager = (WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE); 
		// FULL_WAKE_LOCK keeps the screen on; it is acquired only for the real-time tab
		// (SwitchActivity, onResume) and released in onPause, on tab change and in exit_app.
		mWakeLock = this.mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "Medica Lock");
		
		mConnectTimes = 0;
		Debug.i(TAG, "Main Activity start...");
		Debug.i(TAG, "Login user: " + GlobalInfo.mServerInformation.mUser.name);

		
		setContentView(MResource.getIdByName(getApplication(), "layout", "activity_main"));

		// Top bar tab titles and icons
		String[] name = new String[] { 
				getResources().getString(MResource.getIdByName(getApplication(), "string", "tab_title_realtime")),
				getResources().getString(MResource.getIdByName(getApplication(), "string", "tab_title_trend")),
				getResources().getString(MResource.getIdByName(getApplication(), "string", "tab_title_statis")), 
				getResources().getString(MResource.getIdByName(getApplication(), "string", "more_bar_title_set")) };
		int[] iconarray = new int[] {MResource.getIdByName(getApplication(), "drawable", "tab_real_time"),
				MResource.getIdByName(getApplication(), "drawable", "tab_trend"),
				MResource.getIdByName(getApplication(), "drawable", "tab_statis"),
				MResource.getIdByName(getApplication(), "drawable", "tab_more")
				};

		mTopBarGrid = (TopBarGrid) findViewById(MResource.getIdByName(getApplication(), "id", "top_bar_grid"));
		// Config GridView 
		mTopBarGrid.setNumColumns(name.length);
		mTopBarGrid.setSelector(new ColorDrawable(Color.TRANSPARENT));

		mTopBarGrid.setGravity(Gravity.CENTER);

		
		mTopBarGrid.setVerticalSpacing(0);
		mTopBarGrid.setOnScrollListener(null);

		// Set adapter
		TopBarAdapter adapter = new TopBarAdapter(this, name, iconarray);
		
		mTopBarGrid.setAdapter(adapter);
		// Set listener
		mTopBarGrid.setOnItemClickListener(new ItemClickEvent());
		mTopBarGrid.setOnTouchListener(mTopBarTouchListener);

		mContainer = (FrameLayout) findViewById(MResource.getIdByName(getApplication(), "id", "Container"));

		// The helper reports to mHandler; ConnectThread also creates it with the same arguments if
		// it is ever null.
		mBlueToothHelper = BlueToothHelper.getDefaultBlueToothHelper(mHandler,this);
		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothDevice.ACTION_NAME_CHANGED);
		filter.addAction(BluetoothDevice.ACTION_CLASS_CHANGED);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		// The receiver stays registered for the life of the activity and is unregistered in
		// onDestroy.
		registerReceiver(mReceiver, filter);
		isTheConnectFinished = true;
		tryConnectBluetooth();
		
		// All four tabs are built up front and deactivated; SwitchActivity then activates exactly
		// one.
		mTabRealTime = new TabRealTime(this, mHandler);
		mTabRealTime.disActivate();
		
		mTabTrend = new TabTrend(this, mHandler);
		mTabTrend.disActivate();
		mTabStatis = new TabStatis(this, mHandler);
		mTabStatis.disActivate();
		mTabMoreSet = new TabMoreSet(this, mHandler);
		mTabMoreSet.disActivate();
		SwitchActivity(TAB_REALTIME);
		
		
		mHeartBeatRequesterThread = new HeartBeatRequester(); //maintain the heartbeat of the device
		mConnectThread = new ConnectThread(); //connect the paired device automatically

		mHeartBeatRequesterThread.start();
		mConnectThread.start();
	
		mGlobalInfo.restore(this);
	}

	
	/**
	 * Starts the device picker; its result is handled under REQUEST_CONNECT_DEVICE_SECURE in
	 * onActivityResult. mIsBounding makes a later failure re-prompt and a later success store the
	 * address, and the connect flag is cleared so automatic connects stay idle meanwhile.
	 */
	private void boundBluetooth() {
		isTheConnectFinished = false;
		Intent intentBuild = new Intent(this, DeviceListActivity.class);
		// Launch the DeviceListActivity to see devices and do scan
		Intent serverIntent = new Intent(this, DeviceListActivity.class);
		mConnectTimes = 0;
		mIsBounding = true;
		BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bluetoothAdapter.cancelDiscovery();
		startActivityForResult(serverIntent, REQUEST_CONNECT_DEVICE_SECURE);
	}

	/**
	 * When the adapter is off, the method returns false at once and asks the system to enable
	 * Bluetooth. The user's answer arrives as REQUEST_ENABLE_BT in onActivityResult, which on OK
	 * calls tryConnectBluetooth again.
	 */
	public boolean tryOpenBluetooth()
	{
		BluetoothAdapter bluetoothAdapter = mBlueToothHelper.getDefaultAdapter();
		if((bluetoothAdapter.isEnabled()==false)){
			mIsBluetoothAvailable = false;
			Intent enableBtIntent = new Intent(
					BluetoothAdapter.ACTION_REQUEST_ENABLE);
			startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
		} else {
			mIsBluetoothAvailable = true;

		}
		return mIsBluetoothAvailable;
	}
	
	/**
	 * Runs only when Bluetooth is on: it reports the old binding, disconnects, clears and saves an
	 * empty bound address, then opens the picker.
	 */
	public void reBoundBluetooth()
	{
		if( tryOpenBluetooth() == true )
		{	
			if( null != GlobalInfo.mServerInformation.mUser.boundaddr )
			{
				if( BluetoothAdapter.checkBluetoothAddress(GlobalInfo.mServerInformation.mUser.boundaddr) == true)
				{
					// The old binding is reported as UNBOUND only when the stored
					// address is a valid Bluetooth address.
					TLOnBoundStateChangedListener.getOnBoundStateChangedCallBack().onBoundStateChanged(TLOnBoundStateChangedListener.UNBOUND, "", GlobalInfo.mServerInformation.mUser.boundaddr);
				}
			}
			mBlueToothHelper.disconnect();

			// An empty address fails ConnectThread's bound-address check, so auto-reconnect stays
			// off until a new device is bound.
			GlobalInfo.mServerInformation.mUser.boundaddr = new String("");
			//Update the bound information to the local database
			UserListDataBaseHelper.restoreUserInfo(MainActivity.this, GlobalInfo.mServerInformation.mUser);

			boundBluetooth();
		}
	}
	
	/**
	 * Does not connect by itself. A valid stored address only shows a toast, and the actual
	 * connect comes from ConnectThread's discovery plus mReceiver; a missing or invalid address
	 * asks the user to bound a device.
	 */
	public void tryConnectBluetooth()
	{
		mConnectTimes = 0;
		if( tryOpenBluetooth() == true )
		{	
			if( null != GlobalInfo.mServerInformation.mUser.boundaddr )
			{
				if( BluetoothAdapter.checkBluetoothAddress(GlobalInfo.mServerInformation.mUser.boundaddr) == true)
				{
					Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(), "string", "start_auto_connect")),Toast.LENGTH_SHORT).show();
				}
				else
				{
					showBoundDialog();
				}
			}
			else
			{
				showBoundDialog();
			}
		}
	}
	/**
	 * OK starts boundBluetooth; Cancel only dismisses, leaving the current bound state unchanged.
	 */
	private void showBoundDialog() {  
        Dialog alertDialog = new AlertDialog.Builder(this).  
            setIcon(android.R.drawable.ic_dialog_alert).  
            setTitle(getResources().getString(MResource.getIdByName(getApplication(), "string", "alert_diag_title"))).  
            setMessage(getResources().getString(MResource.getIdByName(getApplication(), "string", "are_you_sure_to_bound"))).  
            setPositiveButton(MResource.getIdByName(getApplication(), "string", "ok"), new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                    dialog.dismiss();  
                    boundBluetooth();
                }  
            }).
            setNegativeButton(MResource.getIdByName(getApplication(), "string", "cancel"), new DialogInterface.OnClickListener() {  
	            @Override  
	            public void onClick(DialogInterface dialog, int which) {  
	            	dialog.dismiss();  
	            }  
	        }).
            create();  

        alertDialog.show();
	}
	
	/**
	 * Shown once per retry series, when mReceiver finds the count equal to CONNECT_MAX_TIMES.
	 */
	private void showConnectErrorDialog() {  
        Dialog alertDialog = new AlertDialog.Builder(this).  
            setIcon(android.R.drawable.ic_dialog_alert).  
            setTitle(getResources().getString(MResource.getIdByName(getApplication(), "string", "alert_diag_title"))).  
            setMessage(getResources().getString(MResource.getIdByName(getApplication(), "string", "bound_fail"))).  
            setPositiveButton(MResource.getIdByName(getApplication(), "string", "ok"), new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int which) {  
                    dialog.dismiss();
                }  
            }). 
            create();  

        alertDialog.show();
	}
	/**
	 * Clears both overlays first, then deactivates the current tab and releases the wake lock
	 * before activating the new one; only the real-time tab takes the lock again. An id outside
	 * 0..3 deactivates the current tab without activating another.
	 */
	private void SwitchActivity(int id) {
		mHandler.obtainMessage(4444).sendToTarget();
		if(this.mActiveTab !=null)
		{			
			this.mActiveTab.disActivate();
			if( mWakeLock.isHeld() )
			{
				mWakeLock.release();
			}
		}
		
		switch(id)
		{
			case TAB_REALTIME:
				mActiveTab = mTabRealTime;
				mActiveTab.activate();
				if( !mWakeLock.isHeld() )
				{
					mWakeLock.acquire();
				}
			break;
			case TAB_TREND:
				mActiveTab = mTabTrend;
				mActiveTab.activate();
			break;
			case TAB_STATIS:
				mActiveTab = mTabStatis;
				mActiveTab.activate();		
			break;
			
			case TAB_MORE:
				mActiveTab = mTabMoreSet;
				mActiveTab.activate();
			break;
			default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CONNECT_DEVICE_SECURE:
			// When DeviceListActivity returns with a device to connect
			if (resultCode == Activity.RESULT_OK) {
				// The flag stays false until the helper posts an outcome message, so the receiver
				// cannot start a second connect meanwhile.
				isTheConnectFinished = false;
				mConnectTimes = 0;
				String address = data.getExtras().getString(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
				// Get the BLuetoothDevice object
				BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
				BluetoothDevice btDevice = btAdapter.getRemoteDevice(address);
				if(btDevice==null)
				{
					Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(), "string", "connect_fail")),Toast.LENGTH_SHORT).show();
					isTheConnectFinished = true;
					break;
				}
					

				// An existing link or attempt is dropped first, because the new connect is made
				// regardless of helper state, unlike the receiver path.
				if( mBlueToothHelper.getState() != BlueToothHelper.STATE_NULL )
				{
					mBlueToothHelper.disconnect();
				}
				// Attempt to connect to the device
				BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				bluetoothAdapter.cancelDiscovery();
				mBlueToothHelper.connect(btDevice);
				Toast.makeText(getApplicationContext(), getResources().getString(MResource.getIdByName(getApplication(), "string", "connecting")),Toast.LENGTH_SHORT).show();
			}
			else
			{
				// A cancelled picker re-enables automatic connects without connecting.
				isTheConnectFinished = true;
			}
			break;
		case REQUEST_ENABLE_BT:
			// When the request to enable Bluetooth returns
			if (resultCode == Activity.RESULT_OK) {
				mIsBluetoothAvailable = true;
				mConnectTimes = 0;
				tryConnectBluetooth();
				
			} else {
				// User did not enable Bluetooth or an error occurred
				Debug.d(TAG, "BT not enabled");
				mIsBluetoothAvailable = false;
			}
			break;
			
		case REQUEST_CHANGE_LANGUAGE:
			if( resultCode == Activity.RESULT_OK )
			{
				// Guards the mLocales index against an out-of-range selection.
				if(GlobalInfo.mLanguageSelect<0 || GlobalInfo.mLanguageSelect>=mLocales.length)
					break;				
				Locale local = mLocales[GlobalInfo.mLanguageSelect];		
				// Only an actual locale change restarts the app: settings are saved, Preface is
				// started, any link is closed and this activity exits.
				if(!Locale.getDefault().equals(local))
				{
					mGlobalInfo.restore(getApplicationContext());
						
					Intent intent = new Intent(this,Preface.class);
					startActivity(intent);
						
					if( mBlueToothHelper.getState() != BlueToothHelper.STATE_NULL )
					{
						BlueToothHelper bluehelper = BlueToothHelper.getDefaultBlueToothHelper(null,null);
						bluehelper.disconnect();
					}
						
					exit_app();		
				}					
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Polls every 5 s, or every 2 s right after it has asked for discovery. It only starts scans;
	 * connecting is done by mReceiver when the bound address is found.
	 */
	class ConnectThread extends Thread
	{
	      private boolean mShouldRunning = true;
	      public ConnectThread() {
	          mShouldRunning = true;
	      }
	      
	      @Override
	      public void run() {
	    	  
	          if( null == mBlueToothHelper)
	          {
	        	  mBlueToothHelper = BlueToothHelper.getDefaultBlueToothHelper(mHandler,MainActivity.this);
	          }
	          
	          try {
				while (mShouldRunning) {
				    // Auto-reconnect runs only while Bluetooth is on, no attempt is pending and
				    // fewer than CONNECT_MAX_TIMES + 1 attempts have been counted. A bound address
				    // is also required, and the helper must report STATE_NULL, meaning no
				    // connection.
				    if (mIsBluetoothAvailable == true && isTheConnectFinished == true && mConnectTimes <= CONNECT_MAX_TIMES) {
			    		boolean isCondition2 = (GlobalInfo.mServerInformation.mUser.boundaddr != null) && (!GlobalInfo.mServerInformation.mUser.boundaddr.trim().equals("")); 
			    		boolean isCondition3 = mBlueToothHelper.getState() == BlueToothHelper.STATE_NULL;
				    	if (isCondition2 && isCondition3) { 
				    	    Debug.i(TAG, "----------------" + BluetoothAdapter.getDefaultAdapter().isDiscovering());
				    		// The flag is read again just before starting discovery, because the
				    		// UI thread may have cleared it since the outer check.
				    		if (BluetoothAdapter.getDefaultAdapter().isDiscovering() == false && isTheConnectFinished == true)
					    			BluetoothAdapter.getDefaultAdapter().startDiscovery();
				    		Thread.sleep(2000);
				    		continue;
				    	}
					}
					Thread.sleep(5000);
				}  
	          } catch (InterruptedException e) {
				e.printStackTrace();
	          }
	      }
	  
	      /**
	       * The interrupt wakes the thread from sleep; the resulting InterruptedException ends
	       * run, so the thread cannot be restarted.
	       */
	      public void cancel() {
	          mShouldRunning = false;
	          this.interrupt();
	      }
	  }
	
	/**
	 * One cycle is a heartbeat exchange (only when connected) followed by ten 300 ms waits that
	 * also check the overlays, so heartbeats go out roughly every 3 s plus exchange time.
	 */
	private class HeartBeatRequester extends Thread
	{
		private int timeOutTimes = 0;
		private boolean mShouldRunning = true;
		public HeartBeatRequester() {
		    timeOutTimes = 0;
		    mShouldRunning = true;
		}
		
	    @Override
	    public void run() {
	        try {
			while (mShouldRunning) {

				
				// Heartbeats are exchanged only in STATE_CONNECTED. The helper's alive flag is
				// cleared first, so any data received during the wait sets it again and counts as
				// life even if the heartbeat reply itself times out.
				if (mIsBluetoothAvailable && (mBlueToothHelper != null) && (mBlueToothHelper.getState() == BlueToothHelper.STATE_CONNECTED)) {
	
					// The alive flag is cleared only after the command has been sent; if sending
					// fails, the cycle skips the exchange entirely.
					if (DataProtocolBlueTooth.sendHeartBeatCmd(100)) {
						mBlueToothHelper.setAlive(false);

						if (DataProtocolBlueTooth.recvHeartBeat(100, 1000) != DataProtocol.RECV_OK) {
							timeOutTimes++;
							// Example: reply timeouts in three cycles with no other data each time
							// give counts 1, 2, 3, and the third one disconnects. Any data seen
							// during a wait resets the count to 0.
							if (mBlueToothHelper.getAlive() == true) {
								timeOutTimes = 0;
							} else {
								// After 3 consecutive timeouts with no other traffic, the link is
								// dropped and MESSAGE_CONNECTION_LOST is posted, which
								// resets the retry count for auto-reconnect.
								if (timeOutTimes >= 3) {
									mBlueToothHelper.disconnect();
									mHandler.obtainMessage(BlueToothHelper.MESSAGE_CONNECTION_LOST).sendToTarget();
								}
							}
							Debug.i(TAG, "recvHeartBeat TimeOut!");
						} else {
							timeOutTimes = 0;
							Debug.i(TAG, "recvHeartBeat OK!");
						}
					}
				}
				
				// The overlays are removed through the handler, not here, because window-manager
				// views must be removed on the thread that added them.
				for (int i = 0; i < 10; i++) {
					Thread.sleep(300);
					
					if(mAlarmOverlaysTextView != null )
					{
						// An overlay is kept only while the real-time tab is active and the app is
						// on top; otherwise a removal message is posted each 300 ms until the
						// field becomes null.
						if(mActiveTab.getCurrentTabId() != TAB_REALTIME || isTopActivity(MainActivity.this)== false)
						{
							mHandler.obtainMessage(1111).sendToTarget();
						}
					}
					if(mBodyMoveOverlaysTextView != null  )
					{
						if(mActiveTab.getCurrentTabId() != TAB_REALTIME || isTopActivity(MainActivity.this)== false)
						{
							mHandler.obtainMessage(2221).sendToTarget();
						}
					}
				}
			}
		} catch (InterruptedException e) {
	        e.printStackTrace();
	    }
    }
  
    public void cancel() {
        mShouldRunning = false;
        this.interrupt();
    }
}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(MResource.getIdByName(getApplication(), "menu", "option_menu"), menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The scan item is consumed with no further action; every other item is left unhandled.
		if (id == MResource.getIdByName(getApplication(), "id", "secure_connect_scan")) {
			return true;
		}

		return false;
	}
	/**
	 * Resets the static TopBarItem.mIsFirstInit so the next instance sets up its top bar again,
	 * then closes the link if connected and goes through the common exit path.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		Debug.i(TAG, "onDestroy");
		
		TopBarItem.mIsFirstInit = true;
		mActiveTab.disActivate();
		// Unregister broadcast listeners
		this.unregisterReceiver(mReceiver);
		if (mBlueToothHelper.getState() == BlueToothHelper.STATE_CONNECTED) {
			BlueToothHelper bluehelper = BlueToothHelper.getDefaultBlueToothHelper(null,null);
			bluehelper.disconnect();
		}
		exit_app();
	}
	
	/**
	 * Back first closes an open calendar, checking the trend tab before the statistics tab, and
	 * exits only when neither is open. Home just clears overlays. Both keys are consumed, and
	 * other keys go to the default handling.
	 */
	public  boolean onKeyDown(int keyCode, KeyEvent event){ 
		boolean ret = false;

		if(keyCode == KeyEvent.KEYCODE_BACK )
		{ 
			if (true == TabTrend.mIsCalendarViewVisible) {
				TabTrend.mIsCalendarViewVisible = false;
				if(TabTrend.mCalendarView!=null)
					TabTrend.mCalendarView.setVisibility(View.INVISIBLE);
				if(TabTrend.mCalendarView!=null)
					TabTrend.mCalendarView.setVisibility(View.INVISIBLE);
				TabTrend.repaintChart();
			} else if (true == TabStatis.mIsCalendarViewVisible ) {
				TabStatis.mIsCalendarViewVisible = false;
				if(TabStatis.mCalendarView!=null)
					TabStatis.mCalendarView.setVisibility(View.INVISIBLE);
				TabStatis.repaintChart();
			} else {
				exit_app();
			}
			ret = true;
		}
		else if ((keyCode == KeyEvent.KEYCODE_HOME)) {
			mHandler.obtainMessage(4444).sendToTarget();
			ret = true;
		} else {
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	/**
	 * Compares package names only, so any activity of this app at the top of the most recent task
	 * counts as on top; an empty task list returns false.
	 */
	protected static boolean isTopActivity(Activity activity) {  
	    ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);  
	    List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);  
	    if (tasksInfo.size() > 0) {  
            return activity.getPackageName().equals(tasksInfo.get(0).topActivity.getPackageName());  
	    }  
	    return false;  
	}
	

	/**
	 * The grid position equals the TAB_ index. Clicking the tab that is already selected repaints
	 * it but does not switch.
	 */
	private class ItemClickEvent implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent,// The AdapterView where the
													// click happened
				View view,// The view within the AdapterView that was clicked
				int position,// The position of the view in the adapter
				long rowId// The row id of the item that was clicked
		) 
		{
			view.setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(getApplication(), "drawable", "topbar_tab_background_selected")));
			if (mTabSelectNum != position) {
				mTabSelectNum = position;
				SwitchActivity(mTabSelectNum);
			}
		}
	}

	/**
	 * Any previous alarm overlay is removed first, so at most one exists. It sits at the right
	 * edge and takes no focus or touches, so input goes to what lies beneath.
	 */
	private void showAlarmOverlays()
	{
		removeAlarmOverlays();
		
		//call the system window using window manager (Permission: android.permission.SYSTEM_ALERT_WINDOW) 
		WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
		
		params.type=WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		params.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.width=WindowManager.LayoutParams.WRAP_CONTENT;
		params.height=WindowManager.LayoutParams.WRAP_CONTENT;
		params.alpha = 1.0f;
		params.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
		
		mAlarmOverlaysTextView = new OverlaysTextView(this,getResources().getString(MResource.getIdByName(getApplication(), "string", "overlays_alarm")));
		if(mWindowManager!=null)
			mWindowManager.addView(mAlarmOverlaysTextView, params);
	}
	
	/**
	 * Mirrors the alarm overlay but on the left edge, so both can be shown together without
	 * overlapping.
	 */
	private void showBodyMoveOverlays()
	{
		removeBodyMoveOverlays();
		
		//call the system window using window manager (Permission: android.permission.SYSTEM_ALERT_WINDOW) 
		WindowManager.LayoutParams params =  new WindowManager.LayoutParams();
		
		params.type=WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
		params.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.width=WindowManager.LayoutParams.WRAP_CONTENT;
		params.height=WindowManager.LayoutParams.WRAP_CONTENT;
		params.alpha = 1.0f;
		params.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
		
		mBodyMoveOverlaysTextView = new OverlaysTextView(this,getResources().getString(MResource.getIdByName(getApplication(), "string", "overlays_bodymove")));
		if(mWindowManager!=null)
			mWindowManager.addView(mBodyMoveOverlaysTextView, params);
	}


	/**
	 * Nulling the field is what stops HeartBeatRequester from posting further removal messages,
	 * and it makes a repeated call a no-op.
	 */
	private void removeAlarmOverlays() 
	{
		if(mAlarmOverlaysTextView!=null && mWindowManager!=null)
		{
			mWindowManager.removeView(mAlarmOverlaysTextView);
			mAlarmOverlaysTextView = null;
		}
	}
	
	private void removeBodyMoveOverlays() 
	{
		if(mBodyMoveOverlaysTextView!=null && mWindowManager!=null)
		{
			mWindowManager.removeView(mBodyMoveOverlaysTextView);
			mBodyMoveOverlaysTextView = null;
		}
	}
	/**
	 * The locale chosen in settings is written into the new configuration before super handles it,
	 * so a system configuration change keeps the app's language; the saved orientation is then
	 * applied again.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		newConfig.locale = GlobalInfo.mLocales[GlobalInfo.getDefaultInstance().mLanguageSelect];			
		//Refresh UI according to the new configuration
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(GlobalInfo.getDefaultInstance().mDisplayInLandscape?ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
