/*
 * Adds the gap between slices to a series.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

import java.util.ArrayList;

/**
 * A series drawn as the slices of a pie, one colour per entry.
 */
public class PieDataSet extends DataSet {

	private float mSliceSpace = 0f;

	public PieDataSet(ArrayList<Entry> yVals, String label) {
		super(yVals, label);
	}

	/** Gap between slices in degrees (0 to 45). */
	public void setSliceSpace(float degrees) {
		// The gap is clamped, so 60 becomes 45; PieChart applies it only when there is more than
		// one slice.
		mSliceSpace = Math.max(0f, Math.min(45f, degrees));
	}

	public float getSliceSpace() {
		return mSliceSpace;
	}
}
