/*
 * A row of page dots whose children are inflated from named layouts, with the selection shown by
 * swapping child backgrounds. setIndicatorNum() must run before setSelected(), because it rebuilds
 * the children and sets the count that setSelected() checks against. The first and last dots use
 * their own prev and next drawables, so the highlight depends on position as well as state.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bridezo.base.MResource;

public class PageIndicator extends LinearLayout{
	
	private static final String TAG = "PageIndicator";

	private int mIndicatorNum;
	private int mSelectedIndex = 0;

	private Context mConext;

	public PageIndicator(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mConext = context;
		LayoutInflater.from(mConext).inflate(MResource.getIdByName(getContext(), "layout", "indicator_selected"), this);
	}
	
	public void setIndicatorNum(int num){
		mIndicatorNum = num;
		removeAllViews();
		// Adds a first and a last child around num-2 middle ones, so num 4 gives prev, middle,
		// middle, next; for num below 2 the loop adds none and two children remain.
		LayoutInflater.from(mConext).inflate(MResource.getIdByName(getContext(), "layout", "indicator_prev_not_select"), this);
		for(int i = 1; i < num-1; i++)
			LayoutInflater.from(mConext).inflate(MResource.getIdByName(getContext(), "layout", "indicator_not_selected"), this);
		LayoutInflater.from(mConext).inflate(MResource.getIdByName(getContext(), "layout", "indicator_next_not_select"), this);
	}
	
	public void setSelected(int index){
		if(index < mIndicatorNum){
			// The previous index can exceed the count after setIndicatorNum shrinks it, so it
			// falls back to 0 before its child is reset.
			if(mSelectedIndex > mIndicatorNum - 1 )
				mSelectedIndex = 0;
			//set the old selected indicator 2 not_selected
			if(mSelectedIndex == 0){
				getChildAt(mSelectedIndex).setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "indicator_prev_not_select")));
			}else if(mSelectedIndex == mIndicatorNum - 1){
				getChildAt(mSelectedIndex).setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "indicator_next_not_select")));
			}else{
				getChildAt(mSelectedIndex).setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "indicator_not_select")));
			}
			//set the index selected indicator 2 selected
			mSelectedIndex = index;
			if(mSelectedIndex == 0){
				getChildAt(mSelectedIndex).setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "indicator_prev_select")));
			}else if(mSelectedIndex == mIndicatorNum - 1){
				getChildAt(mSelectedIndex).setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "indicator_next_select")));
			}else{
				getChildAt(mSelectedIndex).setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "indicator_selected")));
			}
		}
	}

}
