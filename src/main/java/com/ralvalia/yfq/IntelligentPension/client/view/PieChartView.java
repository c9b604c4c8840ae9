/*
 * Builds a pie chart from parallel lists of labels and values. The data constructor stores them,
 * turns them into one data set coloured from the given list, applies fixed styling and a
 * 1.5-second animation, and installs the chart as the only child of the given parent. The layout
 * constructor only initialises the base chart and sets no data.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.CandleEntry;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.Entry;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.Legend;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.MarkerView;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.PieChart;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.PieData;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.PieDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 饼状图
 */
public class PieChartView extends PieChart {

	private Context context;
	private String title ="统计图";
	private List<String> xValues;
	private List<Float> yValues;
	private ArrayList<Integer> colors;

	public PieChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChartView(ViewGroup parentView, Context context,
			List<String> xValues, List<Float> yValues, String title, ArrayList<Integer> colors) {
		super(context);
		// A null labels list, values list or title leaves the chart without data, and it is then
		// not added to the parent.
		if (xValues == null || yValues == null||title==null) {
			return;
		}
			this.xValues = xValues;
			this.yValues = yValues;
			this.title = title;
			// context must be set before setupChart runs, because setupChart loads both fonts from
			// its assets.
			this.context = context;
			this.colors = colors;
			// 生成一个数据
			PieData data = getData();
			setupChart(this, data);
		if (parentView != null) {
			// If the parent's only child is a pie chart, its drawing cache is dropped before all
			// children are removed, so this chart takes its place.
			if (parentView.getChildCount() == 1
					&& parentView.getChildAt(0) instanceof PieChart) {
				((PieChart) parentView.getChildAt(0)).destroyDrawingCache();
			}
			parentView.removeAllViews();
			parentView.addView(this);
		}
	}

	private void setupChart(PieChartView mChart, PieData data) {

		Typeface tf = Typeface.createFromAsset(context.getAssets(),
				"OpenSans-Light.ttf");

		 mChart.highlightValues(null);
		 mChart.setValueTypeface(tf);
		 mChart.setValueTextColor(Color.WHITE);
		 mChart.setValueTextSize(20f);
		 
		 mChart.setCenterTextTypeface(Typeface.createFromAsset(context.getAssets(),
		 "OpenSans-Bold.ttf"));
		 mChart.setCenterText(title);
		 mChart.setHoleRadius(60f);
		 mChart.setDescription("统计图");
		 mChart.setDrawYValues(false);
		 mChart.setDrawCenterText(false);
		 mChart.setDrawLegend(false);
		 mChart.setDrawHoleEnabled(true);
		 mChart.setRotationAngle(0);
		 // This later call is the one in effect, so the chart is drawn without a hole.
		 mChart.setDrawHoleEnabled(false);
		 mChart.setRotationEnabled(true);
		 mChart.setUsePercentValues(true);

		mChart.setData(data);

		mChart.animateXY(1500, 1500);

		Legend l = mChart.getLegend();
		if (l != null) {
			l.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
			l.setXEntrySpace(7f);
			l.setYEntrySpace(5f);
		}
		mChart.invalidate();
	}

	private PieData getData() {

		// 数据对应的标签
		ArrayList<String> xVals = new ArrayList<String>();
		// Labels are copied into a new list; the label at index i pairs with value i through that
		// value's Entry index.
		for (int i = 0; i < xValues.size(); i++)
			xVals.add(xValues.get(i));

		// 数据对应的值
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		for (int i = 0; i < yValues.size(); i++) {
			yVals.add(new Entry(yValues.get(i), i));
		}
		PieDataSet pset = new PieDataSet(yVals, title);
		pset.setColors(colors);
		// Slices get a 3-unit gap, except when there are exactly two values.
		if(yValues.size()!=2){
			pset.setSliceSpace(3f);
		}
		PieData data = new PieData(xVals, pset);
		return data;
	}

	private class MyMarkerView extends MarkerView {

		private TextView tvContent;

		/**
		 * The marker layout must contain a TextView with id tvContent.
		 */
		public MyMarkerView(Context context, int layoutResource) {
			super(context, layoutResource);
			tvContent = (TextView) findViewById(R.id.tvContent);
		}

		// callbacks every time the MarkerView is redrawn, can be used to update
		// the content (user-interface)
		@Override
		public void refreshContent(Entry e, int dataSetIndex) {
			// Candle entries are shown with the suffix XX, all other entries with YY.
			if (e instanceof CandleEntry) {
				CandleEntry ce = (CandleEntry) e;
				tvContent.setText("" + ce.getVal() + "XX");
			} else {
				tvContent.setText("" + e.getVal() + "YY");
			}
		}
	}

}
