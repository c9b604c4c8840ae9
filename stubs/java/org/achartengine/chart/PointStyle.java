package org.achartengine.chart;

/**
 * Stand-in for achartengine's PointStyle (the chart library is not served by any registry): the
 * shapes of the points of a series.
 */
public enum PointStyle {
	/**
	 * achartengine also has X, TRIANGLE and POINT.
	 */
	SQUARE, CIRCLE, DIAMOND
}
