package org.achartengine.renderer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.graphics.Color;

/**
 * Stand-in for achartengine's DefaultRenderer (the chart library is not served by any registry):
 * the series renderers, background, labels and title that GraphicalView draws a chart with.
 */
public class DefaultRenderer implements Serializable {

	private final List<SimpleSeriesRenderer> mRenderers = new ArrayList<SimpleSeriesRenderer>();
	private int mBackgroundColor = Color.BLACK;
	private boolean mApplyBackgroundColor;
	private int mLabelsColor = Color.LTGRAY;
	private float mLabelsTextSize = 14;
	private String mChartTitle = "";
	private float mChartTitleTextSize = 16;

	public void addSeriesRenderer(SimpleSeriesRenderer renderer) {
		mRenderers.add(renderer);
	}

	public int getSeriesRendererCount() {
		return mRenderers.size();
	}

	public SimpleSeriesRenderer getSeriesRendererAt(int index) {
		return mRenderers.get(index);
	}

	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}

	public int getBackgroundColor() {
		return mBackgroundColor;
	}

	public void setApplyBackgroundColor(boolean apply) {
		mApplyBackgroundColor = apply;
	}

	public boolean isApplyBackgroundColor() {
		return mApplyBackgroundColor;
	}

	public void setLabelsColor(int color) {
		mLabelsColor = color;
	}

	public int getLabelsColor() {
		return mLabelsColor;
	}

	public void setLabelsTextSize(float textSize) {
		mLabelsTextSize = textSize;
	}

	public float getLabelsTextSize() {
		return mLabelsTextSize;
	}

	public void setChartTitle(String title) {
		mChartTitle = title;
	}

	public String getChartTitle() {
		return mChartTitle;
	}

	public void setChartTitleTextSize(float textSize) {
		mChartTitleTextSize = textSize;
	}

	public float getChartTitleTextSize() {
		return mChartTitleTextSize;
	}
}
