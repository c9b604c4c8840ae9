/*
 * Draws a wide chart of mattress readings: three colored value bands, a 0 to 40 vertical scale, 48
 * labeled columns (1 to 23, then 0 to 23) and a blue line through the samples. Sizes live in
 * static fields that the constructor sets before building the bands, so every instance shares and
 * overwrites them. A caller passes an array of readings and a start time to drawLine, which
 * triggers a redraw. onDraw then picks the XK or Madia routine from MattressHelper.mattBTType; the
 * two differ in how far each array slot advances along x and in how they restart at a new session.
 * getScrollx gives the pixel offset of the start time.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.ralvalia.yfq.IntelligentPension.client.data.matt.MattressValue;
import com.ralvalia.yfq.IntelligentPension.client.data.matt2.MattressHelper;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 床垫柱状图
 * 
 */
public class PageTwoTableTwo extends View {
	private Context context;// 上下文
	private Canvas mCanvas;
	private Bitmap mBitmap;
	private List<ShapRect> rects;
	/**
	 * These sizes are static, so all instances share one set and each constructor resets them.
	 * X_LEN and Y_LEN are the pixel sizes of one column and one vertical step, MAX_Y_LEN is the
	 * top value of the scale and Y_COUNT the number of steps, so the plot height is Y_LEN *
	 * Y_COUNT.
	 */
	public static int X_LEN;
	public static int Y_LEN;
	public static int MAX_Y_LEN;
	public static int Y_COUNT;
	public static int PADDING_LEFT;
	public static int PADDING_TOP;

	private float xValue;
	private MattressValue yValue;
	/**
	 * Readings from drawLine; a slot's index sets its position within its session, and null slots
	 * are skipped.
	 */
	private MattressValue[] values;
	private Paint paint_canvas = new Paint();
	private Paint paint_line = new Paint();
	private Paint paint_txt = new Paint();
	private Paint paint_rect = new Paint();
	private Paint paint_point = new Paint();
	private boolean isDraw = false;
	/**
	 * Start time from drawLine; each reading's session offset is measured from it with
	 * DateUtil.getMinFromSecs.
	 */
	private int mStartTime = 0;
	private HorizontalScrollView mScrollView = null;

	public PageTwoTableTwo(Context context) {
		super(context);
		this.context = context;
		Y_LEN = Utils.dipTurnPx(context, 50);
		X_LEN = Utils.dipTurnPx(context, 80);
		MAX_Y_LEN = 40;
		Y_COUNT = 2;
		PADDING_LEFT = Utils.dipTurnPx(context, 20);
		PADDING_TOP = Utils.dipTurnPx(context, 10);
		initLinePaint();
		initTxtPaint(context);
		// Runs only after the static sizes above are set, because the band heights are computed
		// from them.
		initRect();
		initPointPaint();
	}

	/**
	 * Builds red, green and yellow bands across all 48 columns for values 40 to 30, 30 to 10 and
	 * 10 to 0. With H = Y_LEN * Y_COUNT, red is H*10/40 high, green starts there and is H*30/40 -
	 * H*10/40 high, and yellow starts at PADDING_TOP + H*30/40 and fills to H. For Y_LEN = 150 px,
	 * H = 300 and the heights are 75, 150 and 75; integer division rounds each term down.
	 */
	private void initRect() { // 初始化颜色块
		rects = new ArrayList<ShapRect>();
		rects.add(new ShapRect(PADDING_LEFT, PADDING_TOP, 48 * X_LEN, Y_LEN
				* Y_COUNT * (MAX_Y_LEN - 30) / MAX_Y_LEN, Color.RED));
		rects.add(new ShapRect(PADDING_LEFT, PADDING_TOP + Y_LEN * Y_COUNT
				* (MAX_Y_LEN - 30) / MAX_Y_LEN, 48 * X_LEN, Y_LEN * Y_COUNT
				* (MAX_Y_LEN - 10) / MAX_Y_LEN - Y_LEN * Y_COUNT
				* (MAX_Y_LEN - 30) / MAX_Y_LEN, Color.GREEN));
		rects.add(new ShapRect(PADDING_LEFT, PADDING_TOP + Y_LEN * Y_COUNT
				* (MAX_Y_LEN - 10) / MAX_Y_LEN - Y_LEN * Y_COUNT
				* (MAX_Y_LEN - 30) / MAX_Y_LEN + Y_LEN * Y_COUNT
				* (MAX_Y_LEN - 30) / MAX_Y_LEN, 48 * X_LEN, Y_LEN * Y_COUNT
				* (MAX_Y_LEN - 0) / MAX_Y_LEN - (Y_LEN * Y_COUNT
				* (MAX_Y_LEN - 10) / MAX_Y_LEN - Y_LEN * Y_COUNT
				* (MAX_Y_LEN - 30) / MAX_Y_LEN + Y_LEN * Y_COUNT
				* (MAX_Y_LEN - 30) / MAX_Y_LEN), Color.YELLOW));
	}

	private void initCanvas() { // 初始化画布
		paint_canvas.setColor(Color.WHITE);
	}

	public void initLinePaint() { // 初始化线画笔
		paint_line.setColor(Color.BLACK);
		paint_line.setStrokeWidth(2);
	}

	public void initTxtPaint(Context context) { // 初始化文本画笔
		paint_txt.setColor(Color.BLACK);
		paint_txt.setTextSize(Utils.spTurnPx(context, 10));
	}
	
	public void initPointPaint() { // 初始化点画笔
		paint_point.setColor(Color.BLUE);
		paint_point.setAntiAlias(true);
		paint_point.setDither(true);
		paint_point.setStyle(Paint.Style.STROKE);
		paint_point.setStrokeJoin(Paint.Join.ROUND);
		paint_point.setStrokeCap(Paint.Cap.ROUND);
		paint_point.setStrokeWidth(2);
	}

	/**
	 * Stores the readings and start time, and redraws only when slot 0 holds a reading; otherwise
	 * it just logs, though the stored array is still drawn at the next redraw. The array needs at
	 * least one slot, since slot 0 is read.
	 */
	public void drawLine(MattressValue[] valus,int startTime) {
		mStartTime = startTime;
		isDraw = true;
		values = valus;
		if (values[0] == null) {
			TLog.v("PageTwoTableOne > drawLine", "values[0] == null");
		} else {
			invalidate();
		}
	}
	
	/**
	 * @return 设定 ScrollX 的位置
	 */
	public int getScrollx() {
		// The getMinFromSecs result is divided by 60 to get columns and scaled by X_LEN: a result
		// of 90 with X_LEN = 240 gives 360 + PADDING_LEFT, truncated to int.
		double scrollx = ((DateUtil.getMinFromSecs(mStartTime, mStartTime)*1.0) / 60) * X_LEN + PADDING_LEFT;
		return (int) scrollx;
	}
	

	/**
	 * onDraw overwrites xValue and yValue as loop variables whenever values is set.
	 */
	public void drawPoint(float x, MattressValue y) {
		isDraw = true;
		xValue = x;
		yValue = y;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Any other device type gets only the default View drawing.
		switch (MattressHelper.mattBTType) {
		case MattressHelper.MATT_TYPE_MADIA:
			onDrawMadia(canvas);
			break;
		case MattressHelper.MATT_TYPE_XIKANG:
			onDrawXK(canvas);
			break;
		}
	}
	
	private void onDrawXK(Canvas canvas) {
		for (ShapRect r : rects) {
			r.MyDraw(canvas, paint_rect);
		}
		canvas.drawLine(PADDING_LEFT, PADDING_TOP, PADDING_LEFT, Y_LEN * Y_COUNT
				+ PADDING_TOP, paint_line);
		for (int i = 0; i < Y_COUNT; i++) {
			canvas.drawLine(PADDING_LEFT - 5, Y_LEN * i + PADDING_TOP,
					PADDING_LEFT, Y_LEN * i + PADDING_TOP, paint_line);
			// Labels 40 at the top and 20 one step down; the 0 label at the bottom is drawn after
			// the loop.
			canvas.drawText((40 - i * 20) + "", PADDING_LEFT
					- Utils.dipTurnPx(context, 20),
					Y_LEN * i + PADDING_TOP + Utils.spTurnPx(context, 5),
					paint_txt);
		}
		canvas.drawText("0", PADDING_LEFT - Utils.dipTurnPx(context, 20),
				Y_LEN * Y_COUNT + PADDING_TOP + Utils.spTurnPx(context, 5),
				paint_txt);
		// The horizontal axis is drawn in two pieces of 23 and 25 columns, together the 48 columns
		// that onMeasure sizes for.
		canvas.drawLine(PADDING_LEFT, Y_LEN * Y_COUNT + PADDING_TOP, X_LEN * 23
				+ PADDING_LEFT, Y_LEN * Y_COUNT + PADDING_TOP, paint_line);
		canvas.drawLine(X_LEN * 23 + PADDING_LEFT, Y_LEN * Y_COUNT
				+ PADDING_TOP, X_LEN * 23 + PADDING_LEFT + X_LEN * 25, Y_LEN
				* Y_COUNT + PADDING_TOP, paint_line);
		// Grid lines use the shared line paint at low alpha; alpha is reset to 255 afterwards so
		// the next frame's axes stay opaque.
		paint_line.setAlpha(100);
		for (int i = 1; i <= 23; i++) {
			canvas.drawLine(X_LEN * i + PADDING_LEFT, PADDING_TOP, X_LEN * i
					+ PADDING_LEFT, Y_LEN * Y_COUNT + PADDING_TOP, paint_line);
			canvas.drawText(i + "", X_LEN * i + PADDING_LEFT
					- Utils.dipTurnPx(context, 5), Y_LEN * Y_COUNT
					+ PADDING_TOP + Utils.dipTurnPx(context, 10), paint_txt);
			// After column 23 the inner loop draws columns 24 to 47, labeled 0 to 23, so the
			// labels restart at 0.
			if (i == 23) {
				for (int j = 0; j < 24; j++) {
					canvas.drawLine(X_LEN * i + PADDING_LEFT + (j + 1) * X_LEN,
							PADDING_TOP,
							X_LEN * i + PADDING_LEFT + (j + 1) * X_LEN, Y_LEN
									* Y_COUNT + PADDING_TOP, paint_line);
					canvas.drawText(
							j + "",
							X_LEN * i + PADDING_LEFT + (j + 1) * X_LEN
									- Utils.dipTurnPx(context, 5), Y_LEN
									* Y_COUNT + PADDING_TOP
									+ Utils.dipTurnPx(context, 10), paint_txt);
				}
			}
		}
		paint_line.setAlpha(255);
		if (values != null) {
			isDraw = false;
			float lastx = 0;
			// The first segment starts from value 0 at the start-time origin, so a session that
			// begins at mStartTime rises from the axis.
			MattressValue lastY = new MattressValue(0, mStartTime);
			int count = 0;
			for (int i = 0; i < values.length; i++) {
				// Here each slot adds 3 to count, so a slot is three minutes: count 30 gives
				// xValue 0.5, half a column past the session origin.
				xValue = (float) ((1.0 / 60) * count);
				if (values[i] != null) {
					yValue = values[i];
					// A new session start resets count and draws no joining segment; the reading
					// becomes the first point of the new run.
					if(yValue.getStartTime() != lastY.getStartTime()){
						count = 0;
						xValue = (float) ((1.0 / 60) * count);
					} else {
						// Value v maps to y = (40 - v) / 20 * Y_LEN. So v = 40 is at the top and v
						// = 0 is two Y_LEN down at the axis.
						canvas.drawLine(
								(float) (X_LEN * lastx + PADDING_LEFT + ((DateUtil.getMinFromSecs(mStartTime, lastY.getStartTime())*1.0) / 60 * X_LEN)),
								(float) ((MAX_Y_LEN - lastY.getMattValue()) * 1.0 / 20 * Y_LEN + PADDING_TOP),
								(float) (X_LEN * xValue + PADDING_LEFT + ((DateUtil.getMinFromSecs(mStartTime, yValue.getStartTime())*1.0) / 60 * X_LEN)),
								(float) ((MAX_Y_LEN - yValue.getMattValue()) * 1.0 / 20 * Y_LEN + PADDING_TOP), 
								paint_point);
					}
					lastx = xValue;
					lastY = yValue;
				}
				// count also advances over null slots, leaving a time gap that the next segment
				// bridges from the last reading.
				count+=3;
			}
		}
	}

	/**
	 * Same frame as onDrawXK; only the data loop differs.
	 */
	private void onDrawMadia(Canvas canvas) {
		for (ShapRect r : rects) {
			r.MyDraw(canvas, paint_rect);
		}
		canvas.drawLine(PADDING_LEFT, PADDING_TOP, PADDING_LEFT, Y_LEN * Y_COUNT
				+ PADDING_TOP, paint_line);
		for (int i = 0; i < Y_COUNT; i++) {
			canvas.drawLine(PADDING_LEFT - 5, Y_LEN * i + PADDING_TOP,
					PADDING_LEFT, Y_LEN * i + PADDING_TOP, paint_line);
			canvas.drawText((40 - i * 20) + "", PADDING_LEFT
					- Utils.dipTurnPx(context, 20),
					Y_LEN * i + PADDING_TOP + Utils.spTurnPx(context, 5),
					paint_txt);
		}
		canvas.drawText("0", PADDING_LEFT - Utils.dipTurnPx(context, 20),
				Y_LEN * Y_COUNT + PADDING_TOP + Utils.spTurnPx(context, 5),
				paint_txt);
		canvas.drawLine(PADDING_LEFT, Y_LEN * Y_COUNT + PADDING_TOP, X_LEN * 23
				+ PADDING_LEFT, Y_LEN * Y_COUNT + PADDING_TOP, paint_line);
		canvas.drawLine(X_LEN * 23 + PADDING_LEFT, Y_LEN * Y_COUNT
				+ PADDING_TOP, X_LEN * 23 + PADDING_LEFT + X_LEN * 25, Y_LEN
				* Y_COUNT + PADDING_TOP, paint_line);
		paint_line.setAlpha(100);
		for (int i = 1; i <= 23; i++) {
			canvas.drawLine(X_LEN * i + PADDING_LEFT, PADDING_TOP, X_LEN * i
					+ PADDING_LEFT, Y_LEN * Y_COUNT + PADDING_TOP, paint_line);
			canvas.drawText(i + "", X_LEN * i + PADDING_LEFT
					- Utils.dipTurnPx(context, 5), Y_LEN * Y_COUNT
					+ PADDING_TOP + Utils.dipTurnPx(context, 10), paint_txt);
			if (i == 23) {
				for (int j = 0; j < 24; j++) {
					canvas.drawLine(X_LEN * i + PADDING_LEFT + (j + 1) * X_LEN,
							PADDING_TOP,
							X_LEN * i + PADDING_LEFT + (j + 1) * X_LEN, Y_LEN
									* Y_COUNT + PADDING_TOP, paint_line);
					canvas.drawText(
							j + "",
							X_LEN * i + PADDING_LEFT + (j + 1) * X_LEN
									- Utils.dipTurnPx(context, 5), Y_LEN
									* Y_COUNT + PADDING_TOP
									+ Utils.dipTurnPx(context, 10), paint_txt);
				}
			}
		}
		paint_line.setAlpha(255);
		if (values != null) {
			isDraw = false;
			float lastx = 0;
			MattressValue lastY = new MattressValue(0, mStartTime);
			int count = 0;
			for (int i = 0; i < values.length; i++) {
				// Here x follows count, the offset within the current session, so one slot is one
				// minute.
				xValue = (float) ((1.0 / 60) * count);
				yValue = values[i];
				if (lastY != null && yValue != null) {
					// At a new session the reading becomes the start point and count becomes 1, so
					// the next slot lands one minute after it.
					if(yValue.getStartTime() != lastY.getStartTime()){
						count = 0;
						xValue = (float) ((1.0 / 60) * count);
						lastx = xValue;
						lastY = yValue;
						count++;
						continue;
					}
					canvas.drawLine(
							(float) (X_LEN * lastx + PADDING_LEFT + ((DateUtil.getMinFromSecs(mStartTime, lastY.getStartTime())*1.0) / 60 * X_LEN)),
							(float) ((MAX_Y_LEN - lastY.getMattValue()) * 1.0 / 20 * Y_LEN + PADDING_TOP),
							(float) (X_LEN * xValue + PADDING_LEFT + ((DateUtil.getMinFromSecs(mStartTime, yValue.getStartTime())*1.0) / 60 * X_LEN)),
							(float) ((MAX_Y_LEN - yValue.getMattValue()) * 1.0 / 20 * Y_LEN + PADDING_TOP), 
							paint_point);
					lastx = xValue;
					lastY = yValue;
				}
				// Advances over null slots too, so they become gaps bridged by the next segment.
				count++;
			}
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Ignores the parent's constraints and sets a fixed size, with a height of 300 dp.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// X_LEN is already in pixels, so the width is the 48 columns plus padding on both sides.
		setMeasuredDimension(X_LEN * 48 + PADDING_LEFT * 2,
				Utils.dipTurnPx(context, 300));
	}

}
