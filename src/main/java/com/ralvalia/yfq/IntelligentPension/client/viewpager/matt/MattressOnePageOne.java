/*
 * Holds a target LinearLayout and, when getChart is called, creates a PageOneGraphView with a
 * maximum value of 20, adds it to that layout and keeps it in the public mGraphView field.
 */
package com.ralvalia.yfq.IntelligentPension.client.viewpager.matt;

import android.content.Context;
import android.widget.LinearLayout;

import com.ralvalia.yfq.IntelligentPension.client.data.chart.PageOneGraphView;

public class MattressOnePageOne {
	private Context context;
	private LinearLayout heart;

	/**
	 * Null until getChart runs; each call replaces it with a new graph added to the layout.
	 */
	public PageOneGraphView mGraphView;

	public MattressOnePageOne(Context context,LinearLayout heart) {
		this.context = context;
		this.heart = heart;
	}

	public void getChart() {
		mGraphView = new PageOneGraphView(context);
		mGraphView.setMaxValue(20);
		heart.addView(mGraphView);
	}

	public void addDataToGraph(byte aspRate) {
	}

}
