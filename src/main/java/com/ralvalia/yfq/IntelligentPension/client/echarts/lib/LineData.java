/*
 * Keeps the x labels and line series for LineChart. Null lists become empty so that hasData can
 * test their size, and the lists given are kept as they are, not copied.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

import java.util.ArrayList;

/**
 * The x labels of a line chart and its series.
 */
public class LineData {

	private ArrayList<String> mXVals;
	private ArrayList<LineDataSet> mDataSets;

	public LineData(ArrayList<String> xVals, ArrayList<LineDataSet> dataSets) {
		mXVals = xVals == null ? new ArrayList<String>() : xVals;
		mDataSets = dataSets == null ? new ArrayList<LineDataSet>() : dataSets;
	}

	public ArrayList<String> getXVals() {
		return mXVals;
	}

	public ArrayList<LineDataSet> getDataSets() {
		return mDataSets;
	}
}
