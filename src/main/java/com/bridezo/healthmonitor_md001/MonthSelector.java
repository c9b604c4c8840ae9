/*
 * A compound view that shows one year and month as text between previous and next arrows. Its
 * state is a year and a zero-based month seeded from today's date. Each arrow click steps the
 * month, wrapping across year boundaries, redraws the text and then calls the listener, while
 * set() changes the values without notifying it. Callers read the result through getYear() and
 * getMonth(), and the month stays zero-based.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridezo.base.MResource;

import java.util.Calendar;

public class MonthSelector extends LinearLayout {

	private ImageView mPrevMonthBtn = null;
	private ImageView mNextMonthBtn = null;


	private Calendar mRightNow;
	
    
	private int mSelectedYear;

	private int mSelectedMonth;
	private int mSelectedDay;
	private TextView mText;
	private OnMonthSelectedListener mOnMonthSelectedListener;

	private Context mConext;

	private OnClickListener mOnPrevMonthClick = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			showPrevMonth();
			if (mOnMonthSelectedListener != null)
			{
				// Fires after the text is updated, so the listener reads the new values through
				// getYear() and getMonth().
				mOnMonthSelectedListener.onMonthChange();
			}
		}
	};

	private OnClickListener mOnNextMonthClick = new OnClickListener()
	{
		@Override
		public void onClick(View v) 
		{
			showNextMonth();
			if (mOnMonthSelectedListener != null)
			{
				mOnMonthSelectedListener.onMonthChange();
			}
		}
	};


	public MonthSelector(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mConext = context;
		// Inflates into this layout, so the child lookups below must come after this call.
		LayoutInflater.from(mConext).inflate(MResource.getIdByName(getContext(), "layout", "month_selector"), this);
		
		mPrevMonthBtn = (ImageView) findViewById(MResource.getIdByName(getContext(), "id", "month_selector_prev"));
		mNextMonthBtn = (ImageView) findViewById(MResource.getIdByName(getContext(), "id", "month_selector_next"));
		mPrevMonthBtn.setOnClickListener(mOnPrevMonthClick);
		mNextMonthBtn.setOnClickListener(mOnNextMonthClick);
		mText = (TextView) findViewById(MResource.getIdByName(getContext(), "id", "month_selector_text"));
		init();
	}

	private void init()
	{
		//set today's date as the current date
		mRightNow = Calendar.getInstance();
		mSelectedYear = mRightNow.get(Calendar.YEAR);
		mSelectedMonth = mRightNow.get(Calendar.MONTH);
		mSelectedDay = mRightNow.get(Calendar.DATE);

		updateView();
	}

	/**
	 * month is zero-based like Calendar.MONTH and is shown as given plus one, so it should lie in
	 * 0 to 11.
	 */
	public void set(int year, int month)
	{
		mSelectedMonth = month;
		mSelectedYear = year;
		updateView();
	}

	private void updateView()
	{
		// The month is not zero-padded: for month index 0 the text ends in "-1", and for 11 it
		// ends in "-12".
		mText.setText(new StringBuilder(String.valueOf(mSelectedYear))
		.append("-")
		.append(mSelectedMonth+1).toString());
	}

	protected void showNextMonth()
	{
		// Index 11 is the last month, so stepping forward wraps to 0 and increments the year.
		if (mSelectedMonth == 11)
		{
			mSelectedMonth = 0;
			mSelectedYear ++;
		}
		else
		{
			mSelectedMonth ++;
		}
		updateView();
	}

	protected void showPrevMonth()
	{
		// Mirrors showNextMonth: from 0 it wraps to 11 and decrements the year.
		if (mSelectedMonth == 0)
		{
			mSelectedMonth = 11;
			mSelectedYear --;
		}
		else
		{
			mSelectedMonth --;
		}
		updateView();
	}

	/**
	 * @return the year
	 */
	public int getYear() {
		return mSelectedYear;
	}

	public void setOnMonthSelectedListener(OnMonthSelectedListener onMonthSelectedListener)
	{
		mOnMonthSelectedListener = onMonthSelectedListener;
	}

	/**
	 * @return the month
	 */
	public int getMonth() {
		return mSelectedMonth;
	}

	public interface OnMonthSelectedListener
	{
		public void onMonthChange();
	}
}
