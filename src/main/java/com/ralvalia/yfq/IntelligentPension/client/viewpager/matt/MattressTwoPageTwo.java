/*
 * getChart places a chart view in the given layout. drawLine then passes it the values and start
 * time and scrolls the parent horizontal scroll view to the chart's reported x. The parent must be
 * a HorizontalScrollView for the constructor's cast to succeed, and getChart must come first.
 */
package com.ralvalia.yfq.IntelligentPension.client.viewpager.matt;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralvalia.yfq.IntelligentPension.client.data.chart.PageTwoTableTwo;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.MattressValue;

public class MattressTwoPageTwo {
	private Context context;
	PageTwoTableTwo mShap;
	private LinearLayout heart;
	HorizontalScrollView scrollView = null;

	public MattressTwoPageTwo(Context context, LinearLayout heart) {
		this.context = context;
		this.heart = heart;
		this.scrollView = (HorizontalScrollView) heart.getParent();
	}

	public void getChart() {
		mShap = new PageTwoTableTwo(context);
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
		mShap.drawLine(valueHs, startTime);
		int x = mShap.getScrollx();
		scrollView.scrollTo(x, 0);
	}

}
