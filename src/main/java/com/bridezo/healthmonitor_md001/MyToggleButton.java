/*
 * An ImageView that acts as a two-state switch: setOn() and setOff() record the state and swap in
 * the "on" or "off" drawable looked up by name, and toggle() flips between them. The state starts
 * off, and this class sets no image until one of these is first called.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bridezo.base.MResource;

public class MyToggleButton extends ImageView
{


	private boolean mIsCheck = false;


	public MyToggleButton(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	public MyToggleButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public MyToggleButton(Context context) 
	{
		super(context);
	}


	public void setOn()
	{
		mIsCheck = true;	
		setImageDrawable(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "on")));
	}

	public void setOff()
	{
		mIsCheck = false;
		setImageDrawable(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "off")));
	}

	public void toggle()
	{
		if (mIsCheck)
		{
			setOff();
		}
		else 
		{
			setOn();
		}
	}

	public boolean isOn()
	{
		return mIsCheck;
	}
}
