package org.achartengine;

import android.content.Context;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Stand-in for achartengine's ChartFactory (the chart library is not served by any registry):
 * makes the view that draws a pie chart.
 */
public class ChartFactory {

	public static GraphicalView getPieChartView(Context context, CategorySeries dataset, DefaultRenderer renderer) {
		// No check is made, while achartengine throws IllegalArgumentException when item and
		// renderer counts differ.
		return new GraphicalView(context, dataset, renderer);
	}
}
