/*
 * Holds the slice labels and the single pie series. Null labels become empty, while a null series
 * is kept and makes PieChart's hasData false.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

import java.util.ArrayList;

/**
 * The labels of a pie chart's slices and its one series.
 */
public class PieData {

	private ArrayList<String> mXVals;
	private PieDataSet mDataSet;

	public PieData(ArrayList<String> xVals, PieDataSet dataSet) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSet = dataSet;
	}

	public ArrayList<String> getXVals() {
		return mXVals;
	}

	public PieDataSet getDataSet() {
		return mDataSet;
	}
}
