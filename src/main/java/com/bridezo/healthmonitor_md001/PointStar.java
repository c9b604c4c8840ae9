/*
 * Shows a row of star views that turns a 0–100 score into a star count, repainting each star as
 * selected or not.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.bridezo.base.MResource;

public class PointStar extends LinearLayout{

	public static final int TOTAL_STAR = 5;
	private Context mConext = null;
	public PointStar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mConext = context;
		
		for (int i = 0; i < TOTAL_STAR; i++) {
			// Attaching each inflated star layout to this row gives the children that setPoint
			// reaches by index 0 to 4.
			LayoutInflater.from(mConext).inflate(MResource.getIdByName(getContext(), "layout", "star"),this);
		}
	}
	
	public void setPoint(int point){
		if (point>100){
			point=100;
		}
		int starNum=0;
		
		// E.g. 65 falls in the under-77 band and lights three stars; negative scores light none.
		if (point<10){
			starNum=0;
		}else if (point<30){
			starNum=1;
		}else if (point<60){
			starNum=2;
		}else if (point<77){
			starNum=3;
		}else if (point<94){
			starNum=4;
		}else{
			starNum=TOTAL_STAR;
		}
		
		int i;
		for (i=0; i<starNum;i++){
			this.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "star_select")));
		}
		for (i=starNum; i<TOTAL_STAR; i++){
			this.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(MResource.getIdByName(getContext(), "drawable", "star_not_select")));
		}
	}
}
