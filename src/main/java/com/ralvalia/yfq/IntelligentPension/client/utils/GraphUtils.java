/*
 * Builds an AChartEngine pie chart view from a list of Pie values, one slice per entry, coloured
 * from a fixed palette; the shared instance is created lazily and holds no state.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.ralvalia.yfq.IntelligentPension.client.bean.Pie;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

import java.util.List;

/**
 * Pie charts of the sleep stages. Slices are coloured in the order given (awake, shallow, middle,
 * deep on the mattress page) and labelled with their share of the total.
 */
public class GraphUtils {

	/**
	 * Slice i takes COLORS[i % 4], so a fifth slice repeats the first colour.
	 */
	private static final int[] COLORS = { Color.rgb(0xf5, 0xa6, 0x23), Color.rgb(0x7e, 0xd3, 0x21),
			Color.rgb(0x4a, 0x90, 0xe2), Color.rgb(0x41, 0x3f, 0x9c) };
	private static GraphUtils instance = null;

	private GraphUtils() {
	}

	public static synchronized GraphUtils getInstance() {
		if (instance == null) {
			instance = new GraphUtils();
		}
		return instance;
	}

	public View getPieChartView(Context context, List<Pie> pies) {
		// The total is summed first because every slice label is a share of it.
		int total = 0;
		for (Pie pie : pies) {
			total += pie.getValue();
		}
		CategorySeries series = new CategorySeries("");
		DefaultRenderer renderer = new DefaultRenderer();
		renderer.setLabelsColor(Color.DKGRAY);
		for (int i = 0; i < pies.size(); i++) {
			int value = pies.get(i).getValue();
			// Each share is rounded on its own, so values 1, 1, 1 read 33% each and need not add
			// up to 100; an all-zero total labels every slice 0% instead of dividing by zero.
			series.add(total == 0 ? "0%" : Math.round(value * 100f / total) + "%", value);
			SimpleSeriesRenderer slice = new SimpleSeriesRenderer();
			slice.setColor(COLORS[i % COLORS.length]);
			renderer.addSeriesRenderer(slice);
		}
		return ChartFactory.getPieChartView(context, series, renderer);
	}
}
