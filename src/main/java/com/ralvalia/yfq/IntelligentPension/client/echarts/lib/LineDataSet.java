/*
 * Adds a line's drawing style to a series; LineChart reads the width, circle size, circle colour
 * and highlight colour each time it draws.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

import android.graphics.Color;

import java.util.ArrayList;

/**
 * A series drawn as a line through its entries, each marked with a circle.
 */
public class LineDataSet extends DataSet {

	private int mFillColor = Color.rgb(140, 234, 255);
	private float mLineWidth = 1f;
	private float mCircleSize = 4f;
	private int mCircleColor = Color.rgb(140, 234, 255);
	/**
	 * Colour of the vertical line that LineChart draws through a highlighted entry.
	 */
	private int mHighLightColor = Color.rgb(255, 187, 115);

	public LineDataSet(ArrayList<Entry> yVals, String label) {
		super(yVals, label);
	}

	/** Colour of the area under the line, drawn only where a chart fills it (these do not). */
	public void setFillColor(int color) {
		mFillColor = color;
	}

	/** Line width in dp (0.2 to 10). */
	public void setLineWidth(float width) {
		// Out-of-range widths are clamped, so 15 becomes 10 dp and 0 becomes 0.2 dp.
		mLineWidth = Math.max(0.2f, Math.min(10f, width));
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	/** Radius of the entry circles in dp. */
	public void setCircleSize(float size) {
		// LineChart also lifts the value text by this radius plus 2 dp.
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}

	public void setCircleColor(int color) {
		mCircleColor = color;
	}

	public int getCircleColor() {
		return mCircleColor;
	}

	public void setHighLightColor(int color) {
		mHighLightColor = color;
	}

	public int getHighLightColor() {
		return mHighLightColor;
	}
}
