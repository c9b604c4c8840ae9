/*
 * Draws a line chart of night get-up counts per day, with one column per TimeData entry whose
 * height is the size of that entry's items list. The constructor computes the labels, counts and
 * vertical range once, and onMeasure sizes the view from them, so showing new data means building
 * a new view. Layout sizes start in dp and are converted to pixels before any use. onDraw then
 * draws the axes with arrowheads, labels, a grid and a red line at the highest count, and finally
 * the joined data points.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NightTongJiTu extends View {

	/** 上、左留白 间距 */
	private int PADDING_TOP = 20, PADDING_LEFT = 40;
	/** 横纵坐标的单位长度 */
	private int X_LEN = 30, Y_LEN = 20;

	private int max_Y = 10;
	private Paint redPaint;
	private Paint rollerPaint;

	private List<Map<String, String>> datas;

	private List<NightWeekTongJiTu.TimeData> realDatas;

	private Context context;

	private int days;

	private Paint blackPaint;

	private Paint valuePaint;

	private Paint bgPaint;
	private Paint linePaint;
	/** 数据的点半径 */
	private int data_r = 3;
	private int maxQiyeCount = 0;

	public NightTongJiTu(Context context, List<NightWeekTongJiTu.TimeData> timeDate) {
		super(context);

		this.context = context;
		this.realDatas = timeDate;
		changePx();
		initData();
		initPaint();
	}

	public NightTongJiTu(Context context, AttributeSet attr) {
		super(context, attr);

		this.context = context;
		changePx();
		initData();
		initPaint();
	}

	/**
	 * Converts the dp values to pixels in place, so it must run only once per instance, or the
	 * sizes would be scaled again.
	 */
	private void changePx() {
		PADDING_TOP = Utils.dipTurnPx(context, PADDING_TOP);
		PADDING_LEFT = Utils.dipTurnPx(context, PADDING_LEFT);
		X_LEN = Utils.dipTurnPx(context, X_LEN);
		Y_LEN = Utils.dipTurnPx(context, Y_LEN);
	}

	private void initPaint() {
		// 坐标轴及文字
		rollerPaint = new Paint();
		rollerPaint.setColor(Color.parseColor("#2d2c2c"));
		rollerPaint.setStrokeWidth(2);
		rollerPaint.setTextSize(Utils.spTurnPx(context, 10));
		rollerPaint.setAntiAlias(true);

		// 红色：数据点及最大值线
		redPaint = new Paint();
		redPaint.setColor(Color.RED);
		redPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		redPaint.setAntiAlias(true);

		blackPaint = new Paint();
		blackPaint.setColor(Color.parseColor("#afafaf"));
		blackPaint.setAntiAlias(true);

		valuePaint = new Paint();
		valuePaint.setColor(Color.parseColor("#6a6a6a"));
		valuePaint.setTextSize(Utils.spTurnPx(context, 10));
		valuePaint.setAntiAlias(true);

		bgPaint = new Paint();
		bgPaint.setColor(Color.parseColor("#f4f4f4"));
		bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		bgPaint.setAntiAlias(true);

		linePaint = new Paint();
		// 线的颜色
		linePaint.setColor(Color.parseColor("#5996e7"));
		linePaint.setStrokeWidth(2);
		linePaint.setAntiAlias(true);
	}

	/**
	 * max_Y is one more than the highest count, which leaves a free row above the top point. For
	 * example, counts 2, 0 and 3 give days 3, maxQiyeCount 3 and max_Y 4.
	 */
	private void initData() {
		datas = new ArrayList<Map<String, String>>();

		// 从布局创建时没有数据
		if (realDatas == null) {
			realDatas = new ArrayList<NightWeekTongJiTu.TimeData>();
		}
		days = realDatas.size();
		Log.e("-----有多少个数据--------", datas + "");
		// days 有几天数据
		for (int i = 0; i < days; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("time", formatDay(realDatas.get(i).dateTime));
			map.put("count", realDatas.get(i).items.size() + "");
			Log.e("-----起夜时间--------", formatDay(realDatas.get(i).dateTime));
			datas.add(map);
		}
		maxQiyeCount = getMaxQiyeCount(realDatas);
		max_Y = maxQiyeCount + 1;

	}

	/**
	 * Returns 0 for an empty list, so a chart with no data still gets a max_Y of 1.
	 */
	private int getMaxQiyeCount(List<NightWeekTongJiTu.TimeData> realDatas) {
		int count = 0;
		int maxQiyeCount = 0;
		for (int i = 0; i < realDatas.size(); i++) {
			count = realDatas.get(i).items.size();
			if (count > maxQiyeCount) {
				maxQiyeCount = count;
			}
		}
		return maxQiyeCount;
	}

	/**
	 * 将2015-12-08 转成 12-08
	 */
	private String formatDay(String s) {
		// Drops anything after the first space, such as a time of day, before splitting. A date
		// without two dashes throws ArrayIndexOutOfBoundsException.
		String[] str = s.split(" ")[0].split("-");
		String s1 = str[1];
		String s2 = str[2];

		return s1 + "-" + s2;
	}

	/**
	 * The baseline sits at PADDING_TOP + Y_LEN * (max_Y + 2), and a count v is drawn v rows above
	 * it. With max_Y 4, the baseline is six rows below the top padding, and a count of 3 lands
	 * three rows below it. The x axis runs one column past the last day.
	 */
	@Override
	protected void onDraw(Canvas canvas) {

		// 纵坐标
		canvas.drawLine(PADDING_LEFT, PADDING_TOP, PADDING_LEFT, PADDING_TOP
				+ Y_LEN * max_Y + Y_LEN * 2, rollerPaint);
		// 横坐标
		canvas.drawLine(PADDING_LEFT, PADDING_TOP + Y_LEN * max_Y + Y_LEN * 2,
				PADDING_LEFT + days * X_LEN + X_LEN * 1, PADDING_TOP + Y_LEN
						* max_Y + Y_LEN * 2, rollerPaint);
		// 纵坐标两侧倒三角
		canvas.drawLine(PADDING_LEFT - 9, PADDING_TOP + 9, PADDING_LEFT,
				PADDING_TOP, rollerPaint);
		canvas.drawLine(PADDING_LEFT + 9, PADDING_TOP + 9, PADDING_LEFT,
				PADDING_TOP, rollerPaint);
		// 横坐标两侧倒三角
		canvas.drawLine(PADDING_LEFT + days * X_LEN + X_LEN * 1 - 9,
				PADDING_TOP + Y_LEN * max_Y + Y_LEN * 2 - 9, PADDING_LEFT + days
						* X_LEN + X_LEN * 1, PADDING_TOP + Y_LEN * max_Y + Y_LEN
						* 2, rollerPaint);
		canvas.drawLine(PADDING_LEFT + days * X_LEN + X_LEN * 1 - 9,
				PADDING_TOP + Y_LEN * max_Y + Y_LEN * 2 + 9, PADDING_LEFT + days
						* X_LEN + X_LEN * 1, PADDING_TOP + Y_LEN * max_Y + Y_LEN
						* 2, rollerPaint);
		// 纵轴单位
		float width = rollerPaint.measureText("单位:次数");
		canvas.drawText("单位:次数", PADDING_LEFT - width / 2, PADDING_TOP - 3,
				rollerPaint);
		// The width of "0" serves as both the horizontal and the vertical offset for the value
		// labels.
		float h = valuePaint.measureText("0");

		for (int i = 0; i < max_Y + 1; i++) {
			canvas.drawText(i + "", PADDING_LEFT - 3 * h, PADDING_TOP + Y_LEN
					* max_Y + Y_LEN * 2 - Y_LEN * i + h, valuePaint);
		}

		// Each date label is centred under its column using the width of a five-character sample,
		// so labels of another length sit off centre.
		float w = valuePaint.measureText("12-09");

		for (int i = 0; i < datas.size(); i++) {
			canvas.drawText(datas.get(i).get("time"), PADDING_LEFT + X_LEN - w
					/ 2 + X_LEN * i, PADDING_TOP + Y_LEN * max_Y + Y_LEN * 2 + 3
					* h, valuePaint);
		}

		// 绘制背景线
		for (int i = 1; i < max_Y + 2; i++) {
			// Horizontal grid lines run through rows 1 to max_Y + 1, and the vertical lines that
			// follow mark each day column, starting one row below the top padding.
			canvas.drawLine(PADDING_LEFT, PADDING_TOP + Y_LEN * max_Y + Y_LEN
					* 2 - Y_LEN * i, PADDING_LEFT + datas.size() * X_LEN,
					PADDING_TOP + Y_LEN * max_Y + Y_LEN * 2 - Y_LEN * i,
					blackPaint);
		}
		for (int j = 1; j < datas.size() + 1; j++) {
			canvas.drawLine(PADDING_LEFT + X_LEN * j, PADDING_TOP + Y_LEN,
					PADDING_LEFT + X_LEN * j, PADDING_TOP + Y_LEN * max_Y
							+ Y_LEN * 2, blackPaint);
		}

		// 最大起夜次数线
		int c = maxQiyeCount;
		redPaint.setStrokeWidth(2);
		// The red line sits maxQiyeCount rows above the baseline, so it passes through the highest
		// point.
		canvas.drawLine(PADDING_LEFT, PADDING_TOP + Y_LEN * max_Y + Y_LEN * 2
				- Y_LEN * c, PADDING_LEFT + datas.size() * X_LEN, PADDING_TOP
				+ Y_LEN * max_Y + Y_LEN * 2 - Y_LEN * c, redPaint);

		// 绘制数据
		if (datas.size() > 0)
			drawData(canvas);

		super.onDraw(canvas);
	}

	/**
	 * 绘制数据 点
	 */
	private void drawData(Canvas canvas) {
		// 计算数据点的坐标
		List<Point> points = new ArrayList<Point>();
		// Day i sits at x = PADDING_LEFT + (i + 1) * X_LEN, matching its date label and vertical
		// grid line. drawData reads the last point, so it needs at least one entry, which the size
		// check in onDraw ensures.
		for (int i = 0; i < datas.size(); i++) {
			int x = PADDING_LEFT + (i + 1) * X_LEN;
			int y = PADDING_TOP + Y_LEN * max_Y + Y_LEN * 2
					- Integer.parseInt(datas.get(i).get("count")) * Y_LEN;
			points.add(new Point(x, y));
		}
		// 绘制点和线
		for (int i = 0; i < points.size() - 1; i++) {
			// Each segment is drawn before its start point so the circles sit on top of the lines,
			// and the last point gets its circle after the loop.
			canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i + 1).x,
					points.get(i + 1).y, linePaint);
			// 绘制点
			canvas.drawCircle(points.get(i).x, points.get(i).y, data_r, redPaint);
		}
		// 绘制最后一个点
		canvas.drawCircle(points.get(points.size() - 1).x, points
				.get(points.size() - 1).y, data_r, redPaint);
	}

	/**
	 * Ignores the parent's measure specs. Width fits the left padding, one column per day and two
	 * spare columns. Height fits max_Y + 5 rows plus the top padding, leaving room for date labels
	 * under the baseline. For example, 7 days with 40dp padding and 30dp columns give 310dp of
	 * width.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(PADDING_LEFT + X_LEN * datas.size() + X_LEN * 2,
				PADDING_TOP + Y_LEN * max_Y + Y_LEN * 5);
	}

}
