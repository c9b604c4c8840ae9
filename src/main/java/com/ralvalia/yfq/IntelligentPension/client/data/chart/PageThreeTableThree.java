/*
 * Draws a line chart of sleep scores by day of month on a fixed grid. drawLine copies each
 * record's day and score into arrays, sorts the days in ascending order and invalidates. onDraw
 * then draws the axes: five Y ticks labelled 100 down to 20 plus a 0 label, and 31 vertical grid
 * lines labelled every fifth day. It then joins the points in day order, looking each score up
 * again by its day in the stored list. The layout sizes are static and are reset by every
 * constructor, so all instances share the values of the most recently built one.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ralvalia.yfq.IntelligentPension.client.data.matt.MattDbSleepData;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.List;

/**
 * 折线图
 * 
 */
public class PageThreeTableThree extends View 
{
	
	private Paint paint_canvas = new Paint();
	private Paint paint_line = new Paint();
	private Paint paint_txt = new Paint();
	private Paint paint_point = new Paint();
	
	private Canvas mCanvas;
	private Bitmap mBitmap;
	
	/**
	 * Used by onDraw as the current point while it walks the data; each frame overwrites them.
	 */
	private float xValue, yValue;
	private boolean isDraw = false;
	private Context context;
	/**
	 * Scores in list order. onDraw reads only their count, because it looks each score up by day.
	 */
	private float[] valuesY;
	/**
	 * Days of month, sorted ascending after drawLine fills them. Each day is scaled by X_LEN to
	 * give its X position.
	 */
	private float[] valuesX;
	private List<MattDbSleepData> scoresList;
	
	/**
	 * Pixel height of one tick step; the Y axis spans Y_COUNT of these.
	 */
	public static int Y_LEN;
	/**
	 * Pixel width of one day; the X axis spans 31 of them.
	 */
	public static int X_LEN;
	public static int PADDING_LEFT;
	public static int PADDING_TOP;
	public static int MAX_Y_LEN;
	public static int Y_COUNT;
	/**
	 * Score units per Y_LEN step. With MAX_Y_LEN 100 and Y_COUNT 5, the axis covers 100 down to 0.
	 */
	public static int Y_ONE_DATA_SHOW_LEN;
	
	public PageThreeTableThree(Context context) 
	{
		super(context);
		this.context = context;
		Y_LEN = Utils.dipTurnPx(context, 25);
		X_LEN = Utils.dipTurnPx(context, 6.5f);
		PADDING_LEFT = Utils.dipTurnPx(context, 20);
		PADDING_TOP = Utils.dipTurnPx(context, 10);
		MAX_Y_LEN = 100;
		Y_COUNT = 5;
		Y_ONE_DATA_SHOW_LEN = 20;
		initLinePaint();
		initTxtPaint(context);
		initPointPaint();
	}
	
	private void initCanvas()
	{
		paint_canvas.setColor(Color.WHITE);
	}
	
	public void initLinePaint()
	{
		paint_line.setColor(Color.BLACK);
		paint_line.setStrokeWidth(2);
	}
	
	public void initTxtPaint(Context context)
	{
		paint_txt.setColor(Color.BLACK);
		paint_txt.setTextSize(Utils.spTurnPx(context, 10));
	}
	
	public void initPointPaint()
	{
		paint_point.setColor(Color.BLUE);
		paint_point.setAntiAlias(true);
		paint_point.setDither(true);
		paint_point.setStyle(Paint.Style.STROKE);
		paint_point.setStrokeJoin(Paint.Join.ROUND);
		paint_point.setStrokeCap(Paint.Cap.ROUND);
		paint_point.setStrokeWidth(2);
	}
	
	/**
	 * 画折线图
	 * 
	 * @param scoreList
	 */
	public void drawLine(List<MattDbSleepData> scoreList)
	{
		// An empty list only logs; the stored arrays keep their earlier contents, so the previous
		// chart stays on screen.
		if (scoreList.size() > 0)
		{
			float[] valusY = new float[scoreList.size()];
			float[] valusX = new float[scoreList.size()];
			// Kept because getYValByXVal reads scores from it by day, and sortValuesX checks its
			// size.
			scoresList = scoreList;
			int index = 0;
			for (MattDbSleepData score : scoreList)
			{
				valusY[index] = score.getmSleepScore();
				valusX[index] = score.getmDay();
				index++;
			}
			
			if (valusX.length > 0 && valusY.length > 0)
			{
				isDraw = true;
				this.valuesY = valusY;
				this.valuesX = valusX;
				// Only the X array is sorted. Y values are fetched by day later, so their order
				// does not matter.
				sortValuesX();
				invalidate();
			}
		}
		else
		{
			TLog.v("PageThreeTableThree > drawLine", "scoreList.size() 小于零");
		}
	}
	
	/**
	 * 将valuesX中的值从小到大排序
	 * 
	 */
	private void sortValuesX()
	{
		TLog.v("PageThreeTableThree > sortValuesX", "开始排序");
		if (valuesX != null && valuesX.length > 0 && scoresList.size() > 0)
		{
			// Bubble sort: each outer pass carries the smallest remaining value down toward index
			// 0, and when i is 0 the inner range is empty. Example: {5, 2, 9} swaps 2 and 5 on the
			// first pass and becomes {2, 5, 9}.
			for (int i = valuesX.length - 1; i >= 0; i--)
			{
				for (int j = valuesX.length - 1; j > valuesX.length - 1 - i; j--)
				{
					if (valuesX[j] < valuesX[j - 1])
					{
						float pVal = valuesX[j];
						valuesX[j] = valuesX[j - 1];
						valuesX[j - 1] = pVal;
					}
				}
			}
		}
		else
		{
			TLog.v("PageThreeTableThree > sortValuesX", "排序不成功");
		}
	}
	
	/**
	 * 画点
	 * 
	 * @param x
	 * @param y
	 */
	public void drawPoint(float x, float y)
	{
		isDraw = true;
		xValue = x;
		yValue = y;
		invalidate();
	}
	
	/**
	 * 根据xVal的值返回该点y轴的值
	 * 
	 * @return 找不到时返回0
	 */
	public float getYValByXVal(float xVal)
	{
		// Returns the score of the first record whose day equals xVal under exact float
		// comparison, so with duplicate days the earliest record in list order wins. It returns 0
		// when no day matches or no data is stored.
		float yVal = 0;
		if (valuesY != null && valuesY.length > 0)
		{
			if (scoresList.size() > 0)
			{
				for (MattDbSleepData score : scoresList)
				{
					if (score.getmDay() == xVal)
					{
						yVal = score.getmSleepScore();
						break;
					}
				}
			}
		}
		return yVal;
	}
	
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		
		
		// 画坐标轴
		// y 轴
		// 线
		canvas.drawLine(PADDING_LEFT, PADDING_TOP, PADDING_LEFT, Y_LEN * 5 + PADDING_TOP, paint_line);
		// 刻度值
		for (int i = 0; i < Y_COUNT; i++)
		{
			canvas.drawLine(PADDING_LEFT - 5, Y_LEN * i + PADDING_TOP, PADDING_LEFT, Y_LEN * i + PADDING_TOP, paint_line);
			// Each tick moves down one Y_LEN and lowers the label by Y_ONE_DATA_SHOW_LEN: i = 0
			// prints 100 at PADDING_TOP, and i = 1 prints 80. The 5sp offset moves the text
			// baseline near the tick.
			canvas.drawText((MAX_Y_LEN - i * Y_ONE_DATA_SHOW_LEN) + "", PADDING_LEFT - Utils.dipTurnPx(context, 20), Y_LEN * i + PADDING_TOP + Utils.spTurnPx(context, 5), paint_txt);
		}
		canvas.drawText(0 + "", PADDING_LEFT - Utils.dipTurnPx(context, 20), Y_LEN * Y_COUNT + PADDING_TOP + Utils.spTurnPx(context, 5), paint_txt);
		
		// x 轴，—
		// 线
		canvas.drawLine(PADDING_LEFT, Y_LEN * Y_COUNT + PADDING_TOP, X_LEN*31 + PADDING_LEFT, Y_LEN * Y_COUNT + PADDING_TOP, paint_line);
		// 垂直网格线
		paint_line.setAlpha(100);
		// Day i sits i day widths right of the Y axis, so day 1 is one X_LEN in and day 31 ends
		// the axis.
		for (int i = 1; i <= 31; i++)
		{
			canvas.drawLine(X_LEN*i + PADDING_LEFT, PADDING_TOP, X_LEN*i + PADDING_LEFT, Y_COUNT * Y_LEN + PADDING_TOP, paint_line);
			if (i % 5 == 0)
			{
				canvas.drawText(i + "", X_LEN * i + PADDING_LEFT - (Utils.dipTurnPx(context, 4)), Y_COUNT * Y_LEN + PADDING_TOP + (Utils.dipTurnPx(context, 10)), paint_txt);
			}
		}
		// Full opacity is restored because the same paint draws the axes on the next frame.
		paint_line.setAlpha(255);
		
		if (valuesY != null && valuesX != null)
		{
			TLog.v("PageThreeTableThree > onDraw", "valuesY.length = " + valuesY.length + "valuesX.length = " + valuesX.length);
			isDraw = false;
			// 画线
			// 画第一个点
			float pXValue, pYValue;
			// The first point is drawn alone so the loop can join each later point to the one
			// before it. With a single record only this dot appears.
			pXValue = valuesX[0];
			pYValue = getYValByXVal(valuesX[0]);
			// Y maps with MAX_Y_LEN at the top and each Y_ONE_DATA_SHOW_LEN points spanning one
			// Y_LEN, so a score of 100 sits at PADDING_TOP and a score of 80 sits one Y_LEN lower,
			// at PADDING_TOP + Y_LEN.
			canvas.drawPoint(X_LEN * pXValue + PADDING_LEFT, (float) ((MAX_Y_LEN - pYValue) * 1.0 / Y_ONE_DATA_SHOW_LEN * Y_LEN + PADDING_TOP), paint_point);
			// 画余下的点
			for (int i = 1; i < valuesY.length; i++)
			{
				xValue = valuesX[i];
				yValue = getYValByXVal(valuesX[i]);
				// Draws the segment from the previous point to the current one, then the current
				// point itself.
				canvas.drawLine(pXValue * X_LEN + PADDING_LEFT, (float) ((MAX_Y_LEN - pYValue) * 1.0 / Y_ONE_DATA_SHOW_LEN * Y_LEN + PADDING_TOP), 
						xValue * X_LEN + PADDING_LEFT, (float) ((MAX_Y_LEN - yValue) * 1.0 / Y_ONE_DATA_SHOW_LEN * Y_LEN + PADDING_TOP), paint_point);
				TLog.v("Talbe > onDraw", "xValue = " + xValue + ", yValue = " + yValue);
				canvas.drawPoint(xValue * X_LEN + PADDING_LEFT, (float) ((MAX_Y_LEN - yValue) * 1.0 / Y_ONE_DATA_SHOW_LEN * Y_LEN + PADDING_TOP), paint_point);
				
				pXValue = xValue;
				pYValue = yValue;
			}
		}
		else
		{
			TLog.v("PageThreeTableThree > onDraw", "valuesY == null || valuesX == null");
		}
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		// The measure specs are ignored: the width is 35 day widths and the height 300dp, both set
		// below.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// X_LEN is already in pixels, and it goes through dipTurnPx again here.
		setMeasuredDimension(Utils.dipTurnPx(context, X_LEN * 35), Utils.dipTurnPx(context, 300));
	}
}
