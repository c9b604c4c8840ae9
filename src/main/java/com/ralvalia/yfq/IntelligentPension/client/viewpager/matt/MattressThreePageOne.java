/*
 * Wraps a chart view: getChart creates it and adds it to the given layout. myDraw hands it the
 * values and start time, then scrolls the enclosing horizontal scroll view to the x offset the
 * chart reports. getChart must run before myDraw. The layout's parent must be a
 * HorizontalScrollView, or the constructor's cast fails.
 */
package com.ralvalia.yfq.IntelligentPension.client.viewpager.matt;

import android.content.Context;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.ralvalia.yfq.IntelligentPension.client.data.chart.PageThreeTableOne;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.MattressValue;

public class MattressThreePageOne {

	private Context context;
	// 图表
	PageThreeTableOne mShap;
	private String[] ylable1 = new String[] { "清醒", "浅睡眠", "中睡眠", "深睡眠" };
	private LinearLayout sleep;
	HorizontalScrollView scrollView = null;

	public MattressThreePageOne(Context context, LinearLayout sleep) {
		this.context = context;
		this.sleep = sleep;
		this.scrollView = (HorizontalScrollView) sleep.getParent();
	}

	public void getChart() {
		mShap = new PageThreeTableOne(context);
		this.sleep.addView(mShap);
	} //线性布局

	/**
	 * 画图
	 * 
	 * @param values
	 *            数据
	 * @param startTime
	 *            开始时间
	 */
	public void myDraw(MattressValue[] values, int startTime) {
		mShap.drawRect(values, startTime); //调用函数绘图
		int x = mShap.getScrollx();
		scrollView.scrollTo(x, 0); //判断数据量的多少，来绘图的位置
	}
}
