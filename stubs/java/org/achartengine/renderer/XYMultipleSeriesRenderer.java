package org.achartengine.renderer;

import android.graphics.Paint;

/**
 * Stand-in for achartengine's XYMultipleSeriesRenderer (the chart library is not served by any
 * registry). The project makes no view of an XY chart, so the settings of axes, grid, legend,
 * zoom and pan are taken and not drawn; the rest is DefaultRenderer's.
 */
public class XYMultipleSeriesRenderer extends DefaultRenderer {

	public void setXLabelsAlign(Paint.Align align) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setFitLegend(boolean fit) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setXAxisMax(double max) {
	}

	public void setYAxisMax(double max) {
	}

	public void setYAxisMin(double min) {
	}

	public void setXTitle(String title) {
	}

	public void setYTitle(String title) {
	}

	public void setXLabelsColor(int color) {
	}

	public void setYLabelsColor(int scale, int color) {
	}

	public void setGridColor(int color) {
	}

	public void setZoomButtonsVisible(boolean visible) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setPointSize(float size) {
	}

	public void setShowGridX(boolean show) {
	}

	public void setShowGridY(boolean show) {
	}

	public void setMarginsColor(int color) {
	}

	public void setAxesColor(int color) {
	}

	public void setAxisTitleTextSize(float textSize) {
	}

	public void setLegendTextSize(float textSize) {
	}

	public void setShowLegend(boolean show) {
	}
}
