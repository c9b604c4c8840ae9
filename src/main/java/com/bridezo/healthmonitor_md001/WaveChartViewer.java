/*
 * Draws a line chart of the points held by BaseChartViewer over colored bands for the low, normal
 * and high ranges. drawContent paints the bands first, then joins the points whose x lies between
 * mXmin and mXmax into one stroked path. The thresholds and the wave color come only from their
 * setters and default to 0 until they are called.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.bridezo.base.MResource;

public class WaveChartViewer extends BaseChartViewer {
	private int mWaveColor;
	private float mThresholdLow;
	private float mThresholdHight;
	
	public WaveChartViewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	public WaveChartViewer(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public WaveChartViewer(Context context){
		super(context);
		init();
	}
	
	private void init(){
		setMaxScaleTextNum(3);	
	}

	@Override
	protected void drawContent(Canvas canvas, Paint paint) {
		drawBackground(canvas);
		
		if (mValueList.size() == 0){
			return;
		}
		Paint wave_paint = new Paint();
		wave_paint.setColor(mWaveColor);
		wave_paint.setAntiAlias(true);
		wave_paint.setStyle(Paint.Style.STROKE);
		
		int i;
		// The scan assumes points are ordered by x: it skips leading points before mXmin and stops
		// at the first one past mXmax.
		for (i = 0; i < mValueList.size(); ++i){
			if (mValueList.get(i).x >= mXmin){
				break;
			}
		}
		
		// When every point lies left of mXmin, only the bands are drawn.
		if (i >= mValueList.size()){
			return;
		}
		
		Path path = new Path();
		
		path.moveTo(mValueList.get(i).x, mValueList.get(i).y);
		for (; i < mValueList.size(); ++i){
			if (mValueList.get(i).x > mXmax){
				break;
			}
			path.lineTo(mValueList.get(i).x, mValueList.get(i).y);		
		}
		
		canvas.drawPath(path, wave_paint);
	}
	
	public void drawBackground(Canvas canvas){
		Paint paint = new Paint();
		float ytemp;
		// The low band is painted only when the visible y range reaches below the low threshold.
		if (mYmin < mThresholdLow){
			paint.setColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "trend_low_color")));
			canvas.drawRect(mXmin, mThresholdLow, mXmax, mYmin, paint);
		}
		
		// The top of the normal band is capped at mYmax. For example, with mYmax 150 and a high
		// threshold of 200, the band runs from the low threshold to 150.
		if (mYmax < mThresholdHight){
			ytemp = mYmax;
		} else {
			ytemp = mThresholdHight;
		}
		paint.setColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "trend_normal_color")));
		canvas.drawRect(mXmin, mThresholdLow, mXmax, ytemp, paint);
		
		// Painted only when the visible range reaches above the high threshold; ytemp then equals
		// that threshold.
		if (mYmax > mThresholdHight){
			paint.setColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "trend_hight_color")));
			canvas.drawRect(mXmin, mYmax - mYmax/20, mXmax, ytemp, paint);
		}
	}
	
	public void setWaveColor(int color){
		mWaveColor = color;
	}
	
	public void setThresholdLow(float threshold){
		mThresholdLow = threshold;
	}
	
	public void setThresholdHigh(float threshold){
		mThresholdHight = threshold;
	}
	
}
