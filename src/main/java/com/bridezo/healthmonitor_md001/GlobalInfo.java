/*
 * Holds app-wide state in static fields: the chosen language index, the landscape flag, the
 * selected year, month and day, and one shared ServerInformation that the lazily built singleton
 * creates on first use. get() loads the language index from the private "globalInfo" preferences
 * and restore() writes it back under the same key, so the two act as a load and save pair.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

public class GlobalInfo 
{

	/**
	 * mLanguageSelect indexes this array, so it must stay within 0 to 2, and the order here fixes
	 * what each stored number means.
	 */
	public static final Locale[] mLocales = { Locale.SIMPLIFIED_CHINESE,Locale.ENGLISH,Locale.JAPANESE};
	public static DataProtocol.ServerInformation mServerInformation;	

	private static GlobalInfo mGlobalInfo = null;

    
    public static boolean mDisplayInLandscape = false;//横屏或竖屏
    
    
    public static int mSelectedMonth = 0;
    public static int mSelectedYear = 0;
    public static int mSelectedDay = 0;
	
        
	private static final String USE_LANGUAGE = "language";
	public static int mLanguageSelect = 0;

	private GlobalInfo() 
	{
		// init the global data
		if (mServerInformation == null)
			mServerInformation = new DataProtocol.ServerInformation();

	}

	public static GlobalInfo getDefaultInstance() 
	{
		if (mGlobalInfo == null)
			mGlobalInfo = new GlobalInfo();
		return mGlobalInfo;

	}

	// restore the settings if this exists
	public void get(Context context, GlobalInfo mGlobalInfo) 
	{
		SharedPreferences sp = context.getSharedPreferences("globalInfo",Context.MODE_PRIVATE);

		if (mServerInformation == null)
			mGlobalInfo = GlobalInfo.getDefaultInstance();

		mLanguageSelect =sp.getInt(USE_LANGUAGE, 0);
	}

	public void restore(Context context) 
	{
		// save the language selection to the preferences
		if (mServerInformation != null)
		{

			SharedPreferences sp = context.getSharedPreferences("globalInfo",Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putInt(USE_LANGUAGE, mLanguageSelect);
			editor.commit();
		}

	}

}
