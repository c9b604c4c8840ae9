package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's XYMultipleSeriesDataset (the chart library is not served by any
 * registry): the series of one XY chart.
 */
public class XYMultipleSeriesDataset {

	/**
	 * Write-only here, while achartengine reads the series back with getSeriesAt.
	 */
	private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

	public void addSeries(XYSeries series) {
		mSeries.add(series);
	}
}
