/*
 * Draws a row of five equal segments behind the night-hint tab labels, filling the selected
 * segment and outlining the others. It keeps the label colors and a ViewPager in step with the
 * selection. When created inside a NightHintActivity, it looks up five TextViews through the
 * activity and gives each a click listener. A tap selects that index here and moves the activity's
 * pager to the same index. selectItem is the only place that changes currentIndex, and it repaints
 * through invalidate.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.NightHintActivity;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class NightHintBottomTab extends View{

	/**
	 * Only the length of this array is used, to set the number of segments.
	 */
	private String[] title = { "日统计","周统计", "月统计","详细", "起夜时间"};
	private Paint current_paint ;
	private Paint store_paint = new Paint();
	private Paint fill_paint = new Paint ();
	/**
	 * Corner radius in pixels for the two end segments.
	 */
	private int r = 3 ;
	/**
	 * Given in dp and converted to pixels once in init.
	 */
	private int tabHeight = 40;
	private int currentIndex = 0 ;
	
	private List<TextView> tabs = new ArrayList<TextView>();
	
	private Context context;
	public NightHintBottomTab(Context context) {
		super(context);
		this.context = context;
		init();
	}
	
	public NightHintBottomTab(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}
	
	public void init(){
		store_paint.setStyle(Paint.Style.STROKE);
		store_paint.setColor(Color.parseColor("#00b93e"));
		store_paint.setStrokeWidth(4);
		store_paint.setAntiAlias(true);
		
		
		fill_paint.setStyle(Paint.Style.FILL_AND_STROKE);
		fill_paint.setColor(Color.parseColor("#00b93e"));
		fill_paint.setAntiAlias(true);
		
		tabHeight = Utils.dipTurnPx(context, tabHeight);
		
		if(context instanceof NightHintActivity){
			
			// List order sets each tab's index. tab_4 sits at index 2, so tapping it selects
			// segment 2 and pager page 2.
			tabs.add((TextView) ((NightHintActivity) context).findViewById(R.id.tab_0));
			tabs.add((TextView) ((NightHintActivity) context).findViewById(R.id.tab_1));
			tabs.add((TextView) ((NightHintActivity) context).findViewById(R.id.tab_4));
			tabs.add((TextView) ((NightHintActivity) context).findViewById(R.id.tab_2));
			tabs.add((TextView) ((NightHintActivity) context).findViewById(R.id.tab_3));
			
			for(int i = 0 ; i < tabs.size(); i++){
				tabs.get(i).setOnClickListener(new TabClickListener(i));
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {

		// Integer division: a 503 px width gives 100 px segments and leaves the last 3 px undrawn.
		// With that width, segment 2 spans 200 to 300.
		int tabWidth = this.getMeasuredWidth() / title.length ;
		for(int i = 0 ; i < title.length; i++){
			
			if(i == currentIndex){
				current_paint = fill_paint;
			}else {
				current_paint = store_paint ;
			}
			// the outermost tabs get rounded corners
			if(i == 0 || i == title.length - 1){
				
				canvas.drawRoundRect(new RectF(i*tabWidth, 0, i*tabWidth + tabWidth, tabHeight), r, r, current_paint);
			}else {
				canvas.drawRect(i*tabWidth, 0, i*tabWidth + tabWidth, tabHeight, current_paint);
			}
			
		}
		super.onDraw(canvas);
	}
	
	
	/**
	 * An index outside 0 to 4 still sets currentIndex, leaving no label white and no segment
	 * filled.
	 */
	public void selectItem(int index){
		currentIndex = index ;
		for(int i = 0 ; i < tabs.size() ; i++){
			if(index == i){
				tabs.get(i).setTextColor(Color.WHITE);
			}else {
				tabs.get(i).setTextColor(Color.parseColor("#00b93e"));
			}
		}
		invalidate();
	}
	/**
	 * The index is fixed at construction, so each listener always drives the same segment and
	 * pager page.
	 */
	private class TabClickListener implements OnClickListener{
		private int position ;
		public TabClickListener(int index) {
			this.position = index ;
		}
		@Override
		public void onClick(View v) {
			selectItem(position);
			// Pager sync happens only here, so calling selectItem directly leaves the pager where
			// it was.
			if(context instanceof NightHintActivity){
				((NightHintActivity)context).getViewPagerHelper().getViewPager().setCurrentItem(position);
			}
		}
		
	}

}
