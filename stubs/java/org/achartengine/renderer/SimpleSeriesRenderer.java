package org.achartengine.renderer;

import java.io.Serializable;

import android.graphics.Color;

/**
 * Stand-in for achartengine's SimpleSeriesRenderer (the chart library is not served by any
 * registry): the colour of one series, or of one pie slice.
 */
public class SimpleSeriesRenderer implements Serializable {

	private int mColor = Color.BLUE;

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}
}
