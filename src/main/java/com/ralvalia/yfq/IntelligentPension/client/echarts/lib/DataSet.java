/*
 * Holds one series' entries, label and colour list, and works out the minimum, maximum and
 * absolute sum that the charts scale by.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * The entries of one series with its label and colours.
 */
public class DataSet {

	protected ArrayList<Entry> mYVals;
	protected String mLabel;
	/**
	 * This list is never empty: the constructor and setColor each add one colour, and setColors
	 * ignores an empty list, so getColor cannot take a modulo by zero.
	 */
	protected ArrayList<Integer> mColors = new ArrayList<Integer>();

	public DataSet(ArrayList<Entry> yVals, String label) {
		mYVals = yVals == null ? new ArrayList<Entry>() : yVals;
		mLabel = label;
		mColors.add(Color.rgb(140, 234, 255));
	}

	public ArrayList<Entry> getYVals() {
		return mYVals;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColor(int color) {
		mColors = new ArrayList<Integer>();
		mColors.add(color);
	}

	public void setColors(ArrayList<Integer> colors) {
		if (colors != null && !colors.isEmpty()) {
			mColors = colors;
		}
	}

	/** The colour of entry i; the colours repeat when there are fewer than entries. */
	public int getColor(int index) {
		// With 5 entries and 2 colours, entry 4 takes colour 0.
		return mColors.get(index % mColors.size());
	}

	public float getYMin() {
		// An empty set returns Float.MAX_VALUE here and -Float.MAX_VALUE from getYMax, which is
		// why LineChart skips empty sets.
		float min = Float.MAX_VALUE;
		for (Entry e : mYVals) {
			min = Math.min(min, e.getVal());
		}
		return min;
	}

	public float getYMax() {
		float max = -Float.MAX_VALUE;
		for (Entry e : mYVals) {
			max = Math.max(max, e.getVal());
		}
		return max;
	}

	public float getYValueSum() {
		float sum = 0;
		for (Entry e : mYVals) {
			// Negative values count by their size, so the values 3 and -1 sum to 4.
			sum += Math.abs(e.getVal());
		}
		return sum;
	}
}
