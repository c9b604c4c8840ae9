/*
 * getChart creates a chart view inside the given relative layout, and myDraw passes the values to
 * that chart's circle drawing. getChart must be called first, since myDraw uses the chart it
 * creates.
 */
package com.ralvalia.yfq.IntelligentPension.client.viewpager.matt;

import android.app.Activity;
import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.ralvalia.yfq.IntelligentPension.client.data.chart.PageThreeTableTwo;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.MattressValue;

public class MattressThreePageTwo {

	private Context context;
	// 图表
	PageThreeTableTwo mShap;
	private RelativeLayout sleep;
	HorizontalScrollView scrollView = null;
	/**
	 * The Activity serves only as the Context for the chart view.
	 */
	public MattressThreePageTwo(Activity mActivity, RelativeLayout sleep) {
		context = mActivity;
		this.sleep = sleep;
	}

	public void getChart() {
		mShap = new PageThreeTableTwo(context);
		this.sleep.addView(mShap);
	} //相对布局

	/**
	 * 画图
	 * 
	 * @param values
	 *            数据
	 * @param startTime
	 *            开始时间
	 */
	public void myDraw(MattressValue[] values, int startTime) {
		mShap.drawCircle(values);	//同上，以饼状图的形式来表示
	}
}
