/*
 * Holds a target LinearLayout and, on getChart, adds a PageOneGraphView with a maximum value of
 * 100 to it. addDataToGraph passes each byte on to mShap.drawGraph.
 */
package com.ralvalia.yfq.IntelligentPension.client.viewpager.matt;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralvalia.yfq.IntelligentPension.client.data.chart.PageOneGraphView;
import com.ralvalia.yfq.IntelligentPension.client.data.chart.PageOneTableTwo;

public class MattressOnePageTwo {
	private Context context;
	private LinearLayout breath;

	/**
	 * This class never assigns it, so it must be set from outside before addDataToGraph is called.
	 */
	public PageOneTableTwo mShap;
	public PageOneGraphView mGraphView;

	public MattressOnePageTwo(Context context, LinearLayout breath) {
		this.context = context;
		this.breath = breath;
	}

	public void getChart() {
		mGraphView = new PageOneGraphView(context);
		mGraphView.setMaxValue(100);
		breath.addView(mGraphView);
	}

	public void addDataToGraph(byte aspRate) {
		mShap.drawGraph(aspRate);
	}
}
