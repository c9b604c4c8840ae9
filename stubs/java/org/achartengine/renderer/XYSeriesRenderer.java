package org.achartengine.renderer;

import org.achartengine.chart.PointStyle;

/**
 * Stand-in for achartengine's XYSeriesRenderer (the chart library is not served by any registry).
 * The project makes no view of an XY chart, so the point settings are taken and not drawn.
 */
public class XYSeriesRenderer extends SimpleSeriesRenderer {

	public void setFillPoints(boolean fill) {
	}

	public void setPointStyle(PointStyle style) {
	}

	public void setChartValuesTextSize(float textSize) {
	}

	/** No gradient is drawn. */
	public boolean isGradientEnabled() {
		return false;
	}
}
