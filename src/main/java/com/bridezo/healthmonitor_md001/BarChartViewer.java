/*
 * Draws a bar chart on the base chart's data-scaled canvas: each point becomes a bar from the
 * previous point's x to its own x, and from mYmin up to its y. Each bar's color comes from
 * comparing its height with three thresholds that pick one of four color resources. The thresholds
 * start at 0, so without setThreshold only two of those colors can appear.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.bridezo.base.MResource;

/**
 * 绘制分布图类
 * */

public class BarChartViewer extends BaseChartViewer {
	private float mThres1;
	private float mThres2;
	private float mThres3;
	
	public BarChartViewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public BarChartViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BarChartViewer(Context context) {
		super(context);
	}

	/**
	 * Widens the space left of the y axis to fit num label characters; see setMaxScaleTextNum.
	 */
	public void setMaxYScaleTextNum(int num) {
		setMaxScaleTextNum(num);
	}

	//生成分布图的内容
	@Override
	protected void drawContent(Canvas canvas, Paint paint) {
		if (mValueList.size() == 0) {
			return;
		}

		float downY = mYmin;

		float lastX = mXmin;
		float topY = mYmin;

		// 丢弃中心点X轴坐标小于数据下限的点
		int i = 0;
		float currentX;
		// Skips leading points left of the range. Points are taken as sorted by x, because each
		// bar starts where the previous one ended.
		for (i = 0; i < mValueList.size() && mValueList.get(i).x < mXmin; i++) {
		}

		if(i < mValueList.size()) {
			for (i = i; i < mValueList.size(); i++) {
				currentX = lastX;
				// E.g. range 0..100 with points (10, 5) and (25, 40) gives a bar over 0..10 at
				// height 5 and one over 10..25 at height 40; x and y above the maxima are clamped.
				lastX = mValueList.get(i).x <= mXmax ? mValueList.get(i).x : mXmax;
				topY = mValueList.get(i).y <= mYmax ? mValueList.get(i).y : mYmax;
				paint.setColor(getColor(topY));
				canvas.drawRect(currentX, topY, lastX, downY, paint);
				// The first bar that reaches mXmax ends the chart, so later points are not drawn.
				if(lastX==mXmax){
					return;
				}
			}	
		}
	}

	//返回分布图的颜色（由阈值来决定）
	private int getColor(float statisValue) {
		// Checks run from low to high with inclusive bounds, so the thresholds need to ascend; a
		// height equal to mThres1 takes the first color.
		if(statisValue <= mThres1){
			return getResources().getColor(MResource.getIdByName(getContext(), "color", "statis_thres1"));
		}else if(statisValue<=mThres2){
			return getResources().getColor(MResource.getIdByName(getContext(), "color", "statis_thres2"));
		}else if(statisValue<=mThres3){
			return getResources().getColor(MResource.getIdByName(getContext(), "color", "statis_thres3"));
		}
		return getResources().getColor(MResource.getIdByName(getContext(), "color", "statis_thres4"));
	}

	public void setThreshold(float threshold1, float threshold2,
			float threshold3) {
		this.mThres1 = threshold1;
		this.mThres2 = threshold2;
		this.mThres3 = threshold3;
	}
}
