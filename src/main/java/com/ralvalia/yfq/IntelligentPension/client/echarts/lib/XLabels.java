/*
 * Holds the x label style as package fields that LineChart's drawData reads directly; a null
 * typeface leaves the paint's default font.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

import android.graphics.Color;
import android.graphics.Typeface;

/**
 * Style of the labels under the x axis; adjusted labels skip some so that none overlap.
 */
public class XLabels {

	int mTextColor = Color.BLACK;
	Typeface mTypeface;
	boolean mAdjustXLabels = true;

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public void setTypeface(Typeface tf) {
		mTypeface = tf;
	}

	public void setAdjustXLabels(boolean adjust) {
		mAdjustXLabels = adjust;
	}
}
