/*
 * Holds the axis, grid and border settings shared by the axis charts. The setters only store
 * values, and the subclass's drawing code reads these protected fields on every draw. The label
 * style objects are created once and handed out by the getters, so callers change them in place
 * rather than replacing them.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * Base of the charts with axes: border, grid, axis labels, y range and the marker view.
 */
public abstract class BarLineChartBase extends Chart {

	public enum BorderPosition {
		LEFT, RIGHT, TOP, BOTTOM
	}

	protected boolean mDrawBorder = true;
	/**
	 * By default only the bottom edge gets a border line; a null array makes LineChart draw no
	 * border at all.
	 */
	protected BorderPosition[] mBorderPositions = {BorderPosition.BOTTOM};
	/**
	 * LineChart reads this when setData computes the y range, so it must be set before setData to
	 * take effect.
	 */
	protected boolean mStartAtZero = true;
	protected boolean mDrawVerticalGrid = true;
	protected boolean mDrawGridBackground = true;
	protected int mGridColor = Color.GRAY;
	protected float mGridWidth = 1f;
	protected boolean mDragScaleEnabled = true;
	protected boolean mPinchZoom = false;
	protected final XLabels mXLabels = new XLabels();
	protected final YLabels mYLabels = new YLabels();
	/**
	 * Null means no marker, and LineChart then draws only the vertical highlight line.
	 */
	protected MarkerView mMarkerView;

	public BarLineChartBase(Context context) {
		super(context);
	}

	public BarLineChartBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawBorder(boolean enabled) {
		mDrawBorder = enabled;
	}

	public void setBorderPositions(BorderPosition[] positions) {
		mBorderPositions = positions;
	}

	/** Whether the y axis starts at zero rather than at the smallest value. */
	public void setStartAtZero(boolean enabled) {
		mStartAtZero = enabled;
	}

	public void setDrawVerticalGrid(boolean enabled) {
		mDrawVerticalGrid = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setGridColor(int color) {
		mGridColor = color;
	}

	/** Grid line width in dp. */
	public void setGridWidth(float width) {
		mGridWidth = width;
	}

	/** Kept as given: these charts draw every entry at one scale, without dragging or zooming. */
	public void setDragScaleEnabled(boolean enabled) {
		mDragScaleEnabled = enabled;
	}

	/** Kept as given (see setDragScaleEnabled). */
	public void setPinchZoom(boolean enabled) {
		mPinchZoom = enabled;
	}

	public XLabels getXLabels() {
		return mXLabels;
	}

	public YLabels getYLabels() {
		return mYLabels;
	}

	/** The view drawn over a highlighted (tapped) entry. */
	public void setMarkerView(MarkerView v) {
		mMarkerView = v;
	}
}
