/*
 * Draws a fixed-size line chart of temperature readings. The constructors convert dp sizes to
 * pixels, copy each reading into a map that holds an "MM-dd HH:mm:ss" label and the value as text,
 * and set up the paints. onMeasure sizes the view from the reading count and Y_COUNT. onDraw then
 * paints the axes with arrows, the Y labels, two rows of X labels, a shaded grid, the two red
 * limit lines and last the blue series with red points. All vertical positions share one baseline
 * at PADDING_TOP + (Y_COUNT + 2) * Y_LEN, and a value v sits (v - start_num) / j rows above it.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.ralvalia.yfq.IntelligentPension.client.bean.TmpDatas;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeasureTmp extends View {
	// 控件距离上边和左边的padding
	private int PADDING_TOP = 20;
	private int PADDING_LEFT = 30;
	// Y轴刻度个数
	private int Y_COUNT = 11;
	// 最大值
	private float maxT = 0.0f;
	// 实际映射的数据
	private List<Map<String, String>> datas;
	// 实际传入的数据
	private List<TmpDatas> realDatas;
	// 数据点的半径；
	private int data_r = 3;
	// x轴间距
	private int X_LEN = 30;
	// y轴间距
	private int Y_LEN = 40;
	// 初始值
	private float start_num = 30;

	/**
	 * Limit lines for the band; they are plotted on the same scale as readings, one Y_LEN per j
	 * units above start_num.
	 */
	private float minTmp = 36.3f;
	private float maxTmp = 37.2f;
	// Y轴单位说明
	private String Y_style = "单位:个数";
	// 数据单位
	private String Y_marks = "";
	// x轴坐标显示的天数
	private int days;
	/**
	 * How many widths of the digit "5" the Y labels are shifted left of the axis.
	 */
	private int t = 2;
	/**
	 * Value step between Y rows, used both for the labels and for mapping readings and limits to
	 * rows.
	 */
	private int j = 2;


	// 画笔
	private Paint valuePaint, bgPaint, rollerPaint, redPaint, linePaint,
			blackPaint;
	// 上下文
	private Context context;

	/**
	 * Layout-inflated path: realDatas starts as an empty list here, so the chart shows no
	 * readings.
	 */
	public MeasureTmp(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.realDatas = new ArrayList<TmpDatas>();
		changePx();
		initData();
		initPaint();
	}

	public MeasureTmp(Context context,
			List<TmpDatas> realDatas,
			int X_LEN,int Y_LEN,int PADDING_LEFT,
			float start_num,
			float minTmp,
			float maxTmp,
			String Y_style,
			String Y_marks,
			int t,
			int j,
			int Y_COUNT) {
		super(context);
		this.context = context;
		// Kept by reference but read only once, by initData, so later changes to this list do not
		// reach the chart.
		this.realDatas = realDatas;
		this.X_LEN = X_LEN;
		this.Y_LEN = Y_LEN;
		this.PADDING_LEFT = PADDING_LEFT;
		this.start_num = start_num;
		this.minTmp = minTmp;
		this.maxTmp = maxTmp;
		this.Y_style = Y_style;
		// 数据单位
		this.Y_marks = Y_marks;

		this.t = t;
		this.j = j;

		this.Y_COUNT = Y_COUNT;
		changePx();
		initData();
		initPaint();
	}

	// 统一转换单位
	private void changePx() {
		// Converts in place, so it must run exactly once per instance and before anything reads
		// these sizes; a second call would scale them again. The 9-pixel arrow strokes stay in raw
		// pixels.
		PADDING_TOP = Utils.dipTurnPx(context, PADDING_TOP);
		PADDING_LEFT = Utils.dipTurnPx(context, PADDING_LEFT);
		X_LEN = Utils.dipTurnPx(context, X_LEN);
		Y_LEN = Utils.dipTurnPx(context, Y_LEN);
	}

	private void initPaint() {
		// 画线
		rollerPaint = new Paint();
		rollerPaint.setColor(Color.parseColor("#2d2c2c"));
		rollerPaint.setStrokeWidth(2f);
		rollerPaint.setTextSize(Utils.spTurnPx(context, 13));
		rollerPaint.setAntiAlias(true);

		// 画点
		redPaint = new Paint();
		redPaint.setColor(Color.RED);
		redPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		redPaint.setAntiAlias(true);

		//画坐标轴
		blackPaint = new Paint();
		blackPaint.setColor(Color.parseColor("#afafaf"));
		blackPaint.setAntiAlias(true);

		// 画字
		valuePaint = new Paint();
		valuePaint.setColor(Color.parseColor("#6a6a6a"));
		valuePaint.setTextSize(Utils.spTurnPx(context, 7));
		valuePaint.setAntiAlias(true);

		// 画坐标背景
		bgPaint = new Paint();
		bgPaint.setColor(Color.parseColor("#f4f4f4"));
		bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		bgPaint.setAntiAlias(true);

		// 画实测数据连线
		linePaint = new Paint();
		linePaint.setColor(Color.parseColor("#5996e7"));
		linePaint.setStrokeWidth(2f);
		linePaint.setAntiAlias(true);

	}

	private void initData() {
		// 初始化数据
		datas = new ArrayList<Map<String, String>>();
		// days also sets the X-axis length in columns, which onDraw uses to place the axis end and
		// its arrow.
		days = realDatas.size();
		Log.e("-----有多少个数据--------", "" + datas);
		for (int i = 0; i < days; i++) {
			Map<String, String> map = new HashMap<String, String>();
			// The reading is stored as text and drawData parses "count" back to a float; duplicate
			// days still get separate columns.
			map.put("time", formatDay(realDatas.get(i).getDay()));
			map.put("count", realDatas.get(i).getTmp() + "");
			Log.e("-----起夜时间--------", formatDay(realDatas.get(i).getDay()));
			datas.add(map);
		}
		maxT = getMaxTmp(realDatas);
	}

public float getMaxTmp(List<TmpDatas> realdatas2) {
	// Starts at 0, so an empty list, or readings that are all 0 or below, give 0.
	float maxnum = 0;
	if (realdatas2.size()!=0) {
		for (int i = 0; i <realdatas2.size(); i++) {
			float tmps = realdatas2.get(i).getTmp();
			if (tmps>maxnum) {
				maxnum=tmps;
			}
		}
		return maxnum;
	}
	return maxnum;
}

//yyyy-mm-dd HH:MM:ss 
	private String formatDay(String day) {
		// Needs at least two '-' in day. For input shaped yyyy-MM-dd HH:mm:ss, index 1 is MM and
		// index 2 is "dd HH:mm:ss", giving "MM-dd HH:mm:ss", which onDraw cuts into its two label
		// rows.
		String d = day.split("-")[1];
		String h = day.split("-")[2];
	return d+"-"+h;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// 画坐标轴线
		canvas.drawLine(PADDING_LEFT, PADDING_TOP, PADDING_LEFT, PADDING_TOP
				+ Y_LEN * Y_COUNT + Y_LEN * 2, rollerPaint);
		// The X axis runs along the baseline for days + 2 columns, one column past the grid, so
		// its arrow sits beyond the last reading.
		canvas.drawLine(PADDING_LEFT, PADDING_TOP + Y_LEN * Y_COUNT + Y_LEN * 2,
				PADDING_LEFT + days * X_LEN + X_LEN * 2,
				PADDING_TOP + Y_LEN * Y_COUNT + Y_LEN * 2, rollerPaint);
		//画X轴Y轴的箭头
		canvas.drawLine(PADDING_LEFT - 9, PADDING_TOP + 9, PADDING_LEFT,
				PADDING_TOP, rollerPaint);
		canvas.drawLine(PADDING_LEFT + 9, PADDING_TOP + 9, PADDING_LEFT,
				PADDING_TOP, rollerPaint);
		canvas.drawLine(
				PADDING_LEFT + days * X_LEN + X_LEN * 2 - 9,
				PADDING_TOP + Y_LEN * Y_COUNT + Y_LEN * 2
						- 9,
				PADDING_LEFT + days * X_LEN + X_LEN * 2,
				PADDING_TOP + Y_LEN * Y_COUNT + Y_LEN * 2,
				rollerPaint);
		canvas.drawLine(
				PADDING_LEFT + days * X_LEN + X_LEN * 2 - 9,
				PADDING_TOP + Y_LEN * Y_COUNT + Y_LEN * 2
						+ 9,
				PADDING_LEFT + days * X_LEN + X_LEN * 2,
				PADDING_TOP + Y_LEN * Y_COUNT + Y_LEN * 2,
				rollerPaint);

		
		//画标题
		float y = rollerPaint.measureText(Y_style);
		// The unit caption is centred on the Y axis, 3 pixels above its top.
		canvas.drawText(Y_style, PADDING_LEFT - y / 2, PADDING_TOP - 3,
				rollerPaint);

		// 画Y轴参数
		float h = valuePaint.measureText("5");
		for (int i = 0; i < Y_COUNT + 1; i++) {
			// Label i sits i rows above the baseline, on the row where a reading of start_num + j
			// * i is plotted; adding h lowers the text by about one digit width.
			canvas.drawText(start_num + j * i + Y_marks,
					PADDING_LEFT - t * h, PADDING_TOP + Y_LEN * Y_COUNT + Y_LEN
							* 2 - Y_LEN * i + h, valuePaint);
		}
		// 画X轴参数
		float w = valuePaint.measureText("12-09");

		//画上面X轴参数距离
		for (int j = 0; j < datas.size(); j++) {
			// In both label loops j is the loop index and hides the field j. substring(0, 5) takes
			// MM-dd, and the text is centred under column j + 1, which is where drawData places
			// reading j.
			canvas.drawText(datas.get(j).get("time").substring(0, 5),
					PADDING_LEFT + X_LEN - w / 2 + X_LEN * j,
					PADDING_TOP + Y_LEN * Y_COUNT + Y_LEN * 2 + h * 2,
					valuePaint);
		}

		// 画下面X轴参数距离
		float ws = valuePaint.measureText("08:08");
		for (int j = 0; j < datas.size(); j++) {
			// substring(6, 11) takes HH:mm, so every label must be at least 11 characters long;
			// this row sits 1.5 digit widths below the date row.
			canvas.drawText(datas.get(j).get("time").substring(6, 11),
					PADDING_LEFT + X_LEN - ws / 2 + X_LEN * j,
					(float) (PADDING_TOP + Y_LEN * Y_COUNT + Y_LEN * 2 + h
							* 3.5), valuePaint);
		}

		// 画背景
		canvas.drawRect(PADDING_LEFT + 1, PADDING_TOP + Y_LEN * Y_COUNT
				+ Y_LEN * 2 - (Y_COUNT + 1) * Y_LEN, PADDING_LEFT
				+ (0 + datas.size()) * X_LEN, PADDING_TOP + Y_LEN * Y_COUNT
				+ Y_LEN * 2 - 1, bgPaint);

		// 画横向网格线
		for (int i = 1; i < Y_COUNT + 1; i++) {
			// Horizontal lines for rows 1 to Y_COUNT reach one column past the last reading, the
			// same width as the limit lines.
			canvas.drawLine(PADDING_LEFT, PADDING_TOP + Y_LEN * Y_COUNT + Y_LEN
					* 2 - Y_LEN * i,
					PADDING_LEFT + (datas.size() + 1) * X_LEN, PADDING_TOP
							+ Y_LEN * Y_COUNT + Y_LEN * 2 - Y_LEN * i,
					blackPaint);

		}
		// 画纵向网格线
		for (int j = 1; j < datas.size() + 1; j++) {
			// Vertical lines start one row below PADDING_TOP, at the top of the shaded area, and
			// run down to the baseline.
			canvas.drawLine(PADDING_LEFT + X_LEN * j, PADDING_TOP + Y_LEN,
					PADDING_LEFT + X_LEN * j, PADDING_TOP + Y_LEN * Y_COUNT
							+ Y_LEN * 2, blackPaint);
		}

		// 画上限线
		float maxTmp = this.maxTmp;
		// Limit lines are drawn before drawData so the series paints over them; the stroke width
		// is set on the red paint that drawData also uses for its filled points.
		redPaint.setStrokeWidth(2F);
		// Maps value v to PADDING_TOP + Y_LEN * (Y_COUNT + 2 - (v - start_num) / j). With start_num
		// 30, Y_COUNT 11 and j 1, v = 37.2 lands 5.8 rows below PADDING_TOP.
		canvas.drawLine(
				PADDING_LEFT,
				PADDING_TOP
						+ Y_LEN * (Y_COUNT + 2 - (this.maxTmp - start_num) / j),
						PADDING_LEFT + ( datas.size() + 1) * X_LEN, PADDING_TOP
						+ Y_LEN * (Y_COUNT + 2 - (this.maxTmp - start_num) / j), redPaint);

		// 画下限线
		float minTmp = this.minTmp;
		redPaint.setStrokeWidth(2F);
		// Uses the same mapping as the upper line; with the defaults, minTmp sits 0.9 / j rows
		// below maxTmp.
		canvas.drawLine(
				PADDING_LEFT,
				PADDING_TOP
						+ Y_LEN * (Y_COUNT + 2 - (this.minTmp - start_num) / j),
						PADDING_LEFT + ( datas.size() + 1) * X_LEN, PADDING_TOP
						+ Y_LEN * (Y_COUNT + 2 - (this.minTmp - start_num) / j), redPaint);


		// 画实测数据
		drawData(canvas);

		super.onDraw(canvas);
	}

	/**
	 * 画实测数据的点和连线
	 */
	private void drawData(Canvas canvas) {
		List<Point> points = new ArrayList<Point>();
		for (int i = 0; i < datas.size(); i++) {
			float y = Float.parseFloat(datas.get(i).get("count"));
			TLog.e("Point-->y:", y + ";");
			// The int cast truncates the computed y, so a point can land up to one pixel above its
			// exact row.
			points.add(new Point((i + 1) * X_LEN + PADDING_LEFT, (int) (PADDING_TOP + Y_LEN
					* (Y_COUNT + 2 - (Float
							.parseFloat(datas.get(i).get("count")) - start_num) / j)

					)));
		}

		// Each pass draws the segment from point i to point i + 1 and then point i's dot, so the
		// dots cover the line ends; the loop stops one short, so the last dot is drawn after it.
		for (int i = 0; i < points.size() - 1; i++) {
			canvas.drawLine(points.get(i).x, points.get(i).y,
					points.get(i + 1).x, points.get(i + 1).y, linePaint);
			canvas.drawCircle(points.get(i).x, points.get(i).y, data_r,
					redPaint);
		}
		// With no readings neither the loop nor this dot draws anything.
		if (!points.isEmpty()) {
			canvas.drawCircle(points.get(points.size() - 1).x,
					points.get(points.size() - 1).y, data_r, redPaint);
		}

	}

	/**
	 * Ignores the parent's measure specs. Width is n + 2 columns plus PADDING_LEFT plus 10 pixels,
	 * and height is Y_COUNT + 3 rows plus PADDING_TOP, which leaves one row under the baseline for
	 * the two X label rows; for example, 7 readings with X_LEN 60 px give a width of 540 +
	 * PADDING_LEFT + 10.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 根据数据个数和刻度个数计算宽高
		setMeasuredDimension(datas.size() * X_LEN + 2 * X_LEN + PADDING_LEFT+10, Y_LEN
				* Y_COUNT + 3 * Y_LEN + PADDING_TOP);
	}
	
	
}
