/*
 * Adds a chart view to the given layout; drawLine plots the values on it and scrolls the
 * surrounding horizontal scroll view to the offset the chart reports. The layout's parent must be
 * a HorizontalScrollView, and getChart must run before drawLine.
 */
package com.ralvalia.yfq.IntelligentPension.client.viewpager.matt;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralvalia.yfq.IntelligentPension.client.data.chart.PageTwoTableOne;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.MattressValue;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

public class MattressTwoPageOne {
	private Context context;
	private PageTwoTableOne mShap;
	private LinearLayout heart;
	private int mStartTime = 0;
	HorizontalScrollView scrollView = null;

	public MattressTwoPageOne(Context context, LinearLayout heart) {
		this.context = context;
		this.heart = heart;
		this.scrollView = (HorizontalScrollView) heart.getParent();
	}

	public void getChart() {
		mShap = new PageTwoTableOne(context);
		this.heart.addView(mShap);
	}

	/**
	 * 画图
	 * 
	 * @param valueHs
	 *            数据
	 * @param startTime
	 *            开始时间
	 */
	public void drawLine(MattressValue[] valueHs, int startTime) {
		// Null input is only logged; the call still goes on to the chart.
		if (valueHs == null || valueHs[0] == null) {
			TLog.v("MattressTwoPageOne > drawLine",
					"valueHs == null || valueHs[0] == null");
		}

		mShap.drawLine(valueHs, startTime);
		int x = mShap.getScrollx();	//判断数据量的多少，来绘图的位置
		scrollView.scrollTo(x, 0);
	}

}
