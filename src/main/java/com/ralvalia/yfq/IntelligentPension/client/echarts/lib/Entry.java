/*
 * Pairs a value with the index of its x label. Entry does not override equals, so the charts match
 * entries by identity.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

/**
 * One value of a data set, at the x index of its label.
 */
public class Entry {

	private float mVal;
	private int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
