package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's XYSeries (the chart library is not served by any registry): a titled
 * series of x, y points.
 */
public class XYSeries {

	private final String mTitle;
	/**
	 * Write-only here, while achartengine's XYSeries gives getX, getY and getItemCount.
	 */
	private final List<double[]> mPoints = new ArrayList<double[]>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public void add(double x, double y) {
		mPoints.add(new double[] { x, y });
	}
}
