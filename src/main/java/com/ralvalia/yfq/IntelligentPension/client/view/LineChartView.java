/*
 * Wraps LineChart as a configured line chart built from parallel lists of x labels and y values.
 * The XML constructor starts with empty lists and a blue background; the programmatic one fills a
 * parent ViewGroup, showing a plain TextView when there is exactly one point and otherwise this
 * chart on white. getData turns the lists into a single LineDataSet. setupChart then applies
 * styling, data, a value marker and an X animation. onTouchEvent stops parents from intercepting
 * touches so dragging and zooming reach the chart.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.BarLineChartBase;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.CandleEntry;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.Entry;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.Legend;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.LineChart;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.LineData;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.LineDataSet;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.MarkerView;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.XLabels;
import com.ralvalia.yfq.IntelligentPension.client.echarts.lib.YLabels;

import java.util.ArrayList;
import java.util.List;

public class LineChartView extends LineChart {
	private Typeface mTf;
	private String title = "统计图";
	private boolean xIsAdjust = true;
	private List<String> xValues;
	private List<Float> yValues;

	private Context context;

	/**
	 * The XML constructor starts with empty value lists, so getData() builds an empty chart here.
	 */
	public LineChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.xValues = new ArrayList<String>();
		this.yValues = new ArrayList<Float>();
		mTf = Typeface.createFromAsset(context.getAssets(), "OpenSans-Bold.ttf");
		LineData data = getData();
		setupChart(this, data, Color.BLUE);
	}

	public LineChartView(ViewGroup parentView, Context context,
			List<String> xValues, List<Float> yValues, String title,
			boolean xIsAdjust) {
		super(context);
		// Any null argument leaves the chart without data, styling or a parent.
		if (xValues == null || yValues == null || title == null) {
			return;
		}
		this.xValues = xValues;
		this.yValues = yValues;
		this.xIsAdjust = xIsAdjust;
		this.title = title;
		this.context = context;
		// A single point is shown as text with its value and time; setupChart is not called in
		// this branch.
		if (xValues.size() == 1) {
			TextView textView = new TextView(context);
			textView.setTextColor(Color.GRAY);
			textView.setTextSize(16f);
			textView.setText("值　: " + yValues.get(0) + "\r\n" + "\r\n"
					+ "时间: " + xValues.get(0));
			if (parentView != null) {
				// Replaces everything already in the parent with the text or the chart.
				parentView.removeAllViews();
				parentView.addView(textView);
			}
		} else {
			mTf = Typeface.createFromAsset(context.getAssets(),
					"OpenSans-Bold.ttf");
			LineData data = getData();
			setupChart(this, data, Color.WHITE);
			if (parentView != null) {
				parentView.removeAllViews();
				parentView.addView(this);
			}
		}
	}

	private LineData getData() {

		// x轴的显示值
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < xValues.size(); i++) {
			xVals.add(xValues.get(i));
		}

		// y轴的数据
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		for (int i = 0; i < yValues.size(); i++) {
			// Each value's x index is its position in yValues, matching the label at the same
			// position in xVals; the two lists are not checked for equal size.
			yVals.add(new Entry(yValues.get(i), i));
		}

		// create a dataset
		LineDataSet set1 = new LineDataSet(yVals, title);

		set1.setFillColor(Color.BLUE);
		set1.setLineWidth(1.75f); // 线宽
		set1.setCircleSize(3f);// 显示的圆形大小
		set1.setColor(Color.RED);// 显示颜色
		set1.setCircleColor(Color.RED);// 圆形的颜色
		set1.setHighLightColor(Color.GREEN); // 高亮的线的颜色

		ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
		dataSets.add(set1); // add the datasets

		// create a data object with the datasets
		LineData data = new LineData(xVals, dataSets);

		return data;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		this.getParent().requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(event);

	}

	private void setupChart(LineChart chart, LineData data, int color) {
		chart.setDrawBorder(true);
		chart.setBorderPositions(new BarLineChartBase.BorderPosition[] {
				BarLineChartBase.BorderPosition.BOTTOM, BarLineChartBase.BorderPosition.LEFT });
		chart.setStartAtZero(true);
		chart.setDrawYValues(false);// 是否显示y轴坐标值
		// Called after the earlier setDrawBorder(true), so this later false is the setting in
		// force when setupChart returns.
		chart.setDrawBorder(false);// 边框
		// Hide the description
		chart.setDescription("");
		chart.setDescriptionTextSize(20f);
		chart.setNoDataTextDescription("没有数据~");

		chart.setDrawVerticalGrid(true);
		chart.setDrawGridBackground(false);
		chart.setGridColor(Color.GRAY);
		chart.setGridWidth(1.25f);

		// enable scaling and dragging
		chart.setTouchEnabled(true);
		chart.setDragScaleEnabled(true);

		// if disabled, scaling can be done on x- and y-axis separately
		chart.setPinchZoom(false);

		chart.setBackgroundColor(color);
		chart.setValueTypeface(mTf);

		// add data
		chart.setData(data);

		// context is assigned in both constructors before this call.
		MyMarkerView mv = new MyMarkerView(context, R.layout.custom_marker_view);
		// Negative offsets of half the marker's measured width and its full height are meant to
		// centre the marker horizontally over the touched point and raise it above the point.
		mv.setOffsets(-mv.getMeasuredWidth() / 2, -mv.getMeasuredHeight());
		chart.setMarkerView(mv);

		Legend l = chart.getLegend();
		if (l != null) {
			// modify the legend ...
			l.setForm(Legend.LegendForm.CIRCLE);
			l.setFormSize(6f);
			l.setTextColor(Color.GRAY);
			l.setTypeface(mTf);
		}

		YLabels y = chart.getYLabels();
		if (y != null) {
			y.setTextColor(Color.BLACK);
			y.setTypeface(mTf);
			// Asks for four more labels than there are values, e.g. 5 values request 9 Y labels.
			y.setLabelCount(yValues.size() + 4);
		}

		XLabels x = chart.getXLabels();
		if (x != null) {
			x.setTextColor(Color.BLACK);
			// Taken from the constructor's xIsAdjust argument; the XML constructor keeps the
			// default true.
			x.setAdjustXLabels(xIsAdjust);
			x.setTypeface(mTf);
		}
		chart.animateX(4000);
	}

	private class MyMarkerView extends MarkerView {

		private TextView tvContent;

		public MyMarkerView(Context context, int layoutResource) {
			super(context, layoutResource);
			tvContent = (TextView) findViewById(R.id.tvContent);
		}

		// callbacks every time the MarkerView is redrawn, can be used to update
		// the content (user-interface)
		@Override
		public void refreshContent(Entry e, int dataSetIndex) {
			// Both branches show the entry's getVal() as plain text.
			if (e instanceof CandleEntry) {
				CandleEntry ce = (CandleEntry) e;
				tvContent.setText("" + ce.getVal());
			} else {
				tvContent.setText("" + e.getVal());
			}
		}
	}
}
