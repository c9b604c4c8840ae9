package org.achartengine.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for achartengine's CategorySeries (the chart library is not served by any registry):
 * the named values a pie chart shows, one slice each.
 */
public class CategorySeries implements Serializable {

	/**
	 * Never read back, while achartengine's CategorySeries returns it from getTitle.
	 */
	private final String mTitle;
	private final List<String> mCategories = new ArrayList<String>();
	private final List<Double> mValues = new ArrayList<Double>();

	public CategorySeries(String title) {
		mTitle = title;
	}

	public void add(String category, double value) {
		mCategories.add(category);
		mValues.add(value);
	}

	public int getItemCount() {
		return mValues.size();
	}

	public String getCategory(int index) {
		return mCategories.get(index);
	}

	public double getValue(int index) {
		return mValues.get(index);
	}
}
