/*
 * Draws a 48-hour chart of MattressValue samples: three coloured bands, a y axis labelled 200 down
 * to 0 in steps of 50, an hour axis, and a polyline through the samples. Callers pass the series
 * and a base time to drawLine, which stores them and requests a redraw. onDraw then picks one of
 * two renderers from the static MattressHelper.mattBTType. Both renderers draw the same bands and
 * axes and differ only in sample spacing. Pixel sizes live in static fields that every constructor
 * call rewrites, so all instances share the last computed values.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.view.View;

import com.ralvalia.yfq.IntelligentPension.client.data.matt.MattressValue;
import com.ralvalia.yfq.IntelligentPension.client.data.matt2.MattressHelper;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class PageTwoTableOne extends View{
	private Context context;
	private Paint paint_canvas=new Paint();
	private Paint paint_line=new Paint();
	private Paint paint_txt=new Paint();
	private Paint paint_rect = new Paint();
	private Paint paint_point = new Paint();

	private List<ShapRect> rects;
	public static int Y_LEN;	//50 个值一格
	public static int X_LEN;	//1 小时
	public static int PADDING_LEFT;	//0 标点
	public static int PADDING_TOP;	// 起始绘制纵坐标
	/**
	 * Holds the value at the top of the y axis (200), not a pixel length; a value v sits
	 * (MAX_Y_LEN - v)/50*Y_LEN below PADDING_TOP.
	 */
	public static int MAX_Y_LEN;
	public static int Y_COUNT;

	private float xValue;
	private MattressValue yValue;
	/**
	 * Samples drawn in array order; a null entry stops drawing at that index.
	 */
	private MattressValue[] values;

	private boolean isDraw=false;

	private Bitmap mBitmap;
	private Canvas mCanvas;

	/**
	 * Base time; each run's horizontal offset is measured from it through DateUtil.getMinFromSecs.
	 */
	private int mStartTime=0;
	
	public PageTwoTableOne(Context context) {
		super(context);
		this.context=context;
		// These fields are assigned through this but are static, so constructing another instance
		// recomputes them for every instance.
		this.Y_LEN = Utils.dipTurnPx(context, 25);
		this.X_LEN = Utils.dipTurnPx(context, 80);
		this.PADDING_LEFT = Utils.dipTurnPx(context, 20);
		this.PADDING_TOP = Utils.dipTurnPx(context, 10);
		this.MAX_Y_LEN = 200;
		this.Y_COUNT = 4;
		initLinePaint();
		initTxtPaint(context);
		// initRect must follow the assignments above because it reads them; it builds the band
		// geometry once, so later changes to the statics do not move the bands.
		initRect();
		initPointPaint();
	}
	
	private void initRect(){
		rects = new ArrayList<ShapRect>();
		// Each band spans the 48-cell width, and heights use the curve's mapping with 4*Y_LEN
		// covering 200 units, in integer pixels. Red covers values 200 to 120: with Y_LEN = 50 px
		// that is 200*80/200 = 80 px.
		rects.add(new ShapRect(PADDING_LEFT, PADDING_TOP, X_LEN*48, Y_LEN*Y_COUNT*(MAX_Y_LEN-120)/MAX_Y_LEN,Color.RED));
		// Green starts where red ends and covers 120 to 50: 200*150/200 - 80 = 70 px with Y_LEN =
		// 50.
		rects.add(new ShapRect(PADDING_LEFT, Y_LEN*Y_COUNT*(MAX_Y_LEN-120)/MAX_Y_LEN + PADDING_TOP, X_LEN*48, Y_LEN*Y_COUNT*(MAX_Y_LEN-50)/MAX_Y_LEN-Y_LEN*Y_COUNT*(MAX_Y_LEN-120)/MAX_Y_LEN,Color.GREEN));
		// Yellow's top simplifies to the value-50 line, 3*Y_LEN + PADDING_TOP, and it fills down
		// to 0, one Y_LEN high (50 px in the example).
		rects.add(new ShapRect(PADDING_LEFT, Y_LEN*Y_COUNT*(MAX_Y_LEN-50)/MAX_Y_LEN-Y_LEN*Y_COUNT*(MAX_Y_LEN-120)/MAX_Y_LEN + Y_LEN*Y_COUNT*(MAX_Y_LEN-120)/MAX_Y_LEN + PADDING_TOP, X_LEN*48, Y_LEN*Y_COUNT*(MAX_Y_LEN-0)/MAX_Y_LEN-(Y_LEN*Y_COUNT*(MAX_Y_LEN-50)/MAX_Y_LEN-Y_LEN*Y_COUNT*(MAX_Y_LEN-120)/MAX_Y_LEN + Y_LEN*Y_COUNT*(MAX_Y_LEN-120)/MAX_Y_LEN),Color.YELLOW));
	}
	
	private void initCanvas(){
		paint_canvas.setColor(Color.WHITE);
	}
	
	public void initLinePaint(){
		paint_line.setColor(Color.BLACK);
		paint_line.setStrokeWidth(2);
	}
	
	public void initTxtPaint(Context context){
		paint_txt.setColor(Color.BLACK);
		paint_txt.setTextSize(Utils.spTurnPx(context, 10));
	}

	public void initPointPaint(){
		paint_point.setColor(Color.BLUE);
		paint_point.setAntiAlias(true);
		paint_point.setDither(true);
		paint_point.setStyle(Style.STROKE);
		paint_point.setStrokeJoin(Join.ROUND);
		paint_point.setStrokeCap(Cap.ROUND);
		paint_point.setStrokeWidth(2);
	}

	/**
	 * 设置曲线数据并刷新绘制
	 */
	public void drawLine(MattressValue[] valus, int startTime){
		// values is replaced before the null check, so a rejected array is still what the next
		// redraw reads; its loop then stops at the first entry.
		isDraw=true;
		values=valus;
		if(values[0] == null){
			TLog.v("PageTwoTableOne > drawLine" , "values[0] == null");
			return;
		}
		mStartTime = startTime;
		invalidate();
	}
	/**
	 * 获得滑动位置
	 * */
	public int getScrollx(){
		// Divides the DateUtil result by 60 and multiplies by X_LEN, the same x mapping the
		// renderers use for run offsets, then adds PADDING_LEFT; the cast truncates.
		return (int) (PADDING_LEFT+DateUtil.getMinFromSecs(mStartTime, mStartTime)*1d/60*X_LEN);
	}
	/**
	 * 绘制点的方法
	 * */
	public void drawPoint(float x,MattressValue y){
		isDraw=true;
		xValue=x;
		yValue=y;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Read on every draw, so a type change takes effect at the next invalidate; any other
		// value leaves the view blank, axes included.
		switch (MattressHelper.mattBTType) {
		case MattressHelper.MATT_TYPE_MADIA:		// 麦迪雅数据
			onDrawMadia(canvas);
			break;
		case MattressHelper.MATT_TYPE_XIKANG:		// 信科数据
			onDrawXK(canvas);
			break;
		default:
			break;
		}

	}

	/***
	 * 信科数据绘制
	 * */
	private void onDrawXK(Canvas canvas ){
		for(ShapRect rect : rects){
			rect.MyDraw(canvas, paint_rect);
		}
		canvas.drawLine(PADDING_LEFT, PADDING_TOP, PADDING_LEFT, Y_COUNT* Y_LEN + PADDING_TOP, paint_line);

		for (int i = 0; i < Y_COUNT; i++) {	//纵坐标
			// Ticks at i*Y_LEN are labelled 200, 150, 100, 50; the 0 label below sits on the
			// baseline at row Y_COUNT.
			canvas.drawLine(PADDING_LEFT-5, i * Y_LEN + PADDING_TOP, PADDING_LEFT, i * Y_LEN+PADDING_TOP, paint_line);
			canvas.drawText((MAX_Y_LEN-i*50)+"", PADDING_LEFT-Utils.dipTurnPx(context, 20), i*Y_LEN+PADDING_TOP+Utils.spTurnPx(context, 5), paint_txt);
		}
		canvas.drawText("0",PADDING_LEFT-Utils.dipTurnPx(context, 20),Y_COUNT*Y_LEN+PADDING_TOP+Utils.spTurnPx(context, 5),paint_txt);

		// 横坐标
		canvas.drawLine(PADDING_LEFT, Y_COUNT*Y_LEN+PADDING_TOP, X_LEN*23+PADDING_LEFT, Y_COUNT*Y_LEN+PADDING_TOP, paint_line);
		// The baseline is drawn in two pieces, 23 cells then 25, together the 48-cell width used
		// by the bands and onMeasure.
		canvas.drawLine(X_LEN*23+PADDING_LEFT, Y_COUNT*Y_LEN+PADDING_TOP, X_LEN*23+PADDING_LEFT+X_LEN*25, Y_COUNT*Y_LEN+PADDING_TOP, paint_line);

		// Grid lines are translucent; alpha is restored afterwards because paint_line also draws
		// the solid axes on the next frame.
		paint_line.setAlpha(100);
		for (int i = 1; i <= 23; i++) {
			canvas.drawLine(X_LEN * i + PADDING_LEFT, PADDING_TOP, X_LEN * i+ PADDING_LEFT, Y_COUNT* Y_LEN+PADDING_TOP, paint_line);
			canvas.drawText(i + "", X_LEN * i + PADDING_LEFT- Utils.dipTurnPx(context, 5), Y_COUNT* Y_LEN+PADDING_TOP+ Utils.dipTurnPx(context, 10), paint_txt);

			// Cells 1 to 23 carry their own index; at 23 the inner loop adds lines at cells 24 to
			// 47 labelled 0 to 23, so the second day's hours restart at 0.
			if (i == 23) {
				for (int j = 0; j < 24; j++) {
					canvas.drawLine((X_LEN * i + PADDING_LEFT + (j + 1) * X_LEN), PADDING_TOP,
							(X_LEN * i + PADDING_LEFT + (j + 1) * X_LEN), Y_COUNT * Y_LEN + PADDING_TOP,	paint_line);
					canvas.drawText(j + "", X_LEN * i + PADDING_LEFT+ (j + 1) * X_LEN - Utils.dipTurnPx(context, 5),
							Y_COUNT * Y_LEN + PADDING_TOP + Utils.dipTurnPx(context, 10), paint_txt);
				}
			}
		}
		paint_line.setAlpha(255);

		//点
		if (null != values && values.length > 0) {// 如果绘制为非null，就绘制这个路径
			isDraw=false;
			
			float tempX = 0;
			int i =0;
			float dx = 0;	// 横坐标的该点的值
			MattressValue dy;	// 下一个点的 y 坐标
			float dx1=0,dy1=0;
			tempX=0;
			
			int count=0;//计数
			// Seed point with value 0 at mStartTime; if the first sample has that start time,
			// count is still 0, so both ends share x and a vertical stroke rises from the
			// baseline.
			MattressValue starty=new MattressValue(0, mStartTime);
			while (i<values.length) {
				// dx is the offset within the current run in hours; count grows by 3 here, so
				// samples are 3/60 hour apart, 12 px when X_LEN is 240 px.
				dx=(float) (1d/60*count);
				dy=values[i];
				
				// A null entry ends the whole draw, skipping all later samples.
				if(values[i]==null){
					TLog.v("PageTwoTableOne > onDraw", "values[i] == null, i = " + i + "values.length = " + values.length);
					return;
				}
				// A new start time begins a new run: count resets and no segment joins it to the
				// previous run.
				if (dy.getStartTime() != starty.getStartTime()) {
					count=0;
					dx=(float) (1d/60*count);
				}else{
					dx1=tempX;
					dy1=starty.getMattValue();
					// Here the y scale is 50 value units per Y_LEN, the same as the other data
					// type. Value 200 maps to PADDING_TOP; value 50 maps to 3 Y_LEN
					// below it.
					canvas.drawLine((float)(DateUtil.getMinFromSecs(mStartTime, starty.getStartTime())*1d/60*X_LEN+X_LEN * dx1 + PADDING_LEFT), (float)((MAX_Y_LEN-dy1)*1d/50*Y_LEN + PADDING_TOP)
							,(float) (DateUtil.getMinFromSecs(mStartTime, dy.getStartTime())*1d/60*X_LEN+dx * X_LEN + PADDING_LEFT), (float)((MAX_Y_LEN-dy.getMattValue())*1d/50*Y_LEN + PADDING_TOP)
							,paint_point);
				}
				tempX = dx;
				// The current sample becomes the start of the next segment.
				starty = dy;
				count += 3;
				i++;
			}
		}
	}
	
	/**
	 * 麦迪雅数据绘制
	 * */
	private void onDrawMadia(Canvas canvas){
		// Same bands and axes as onDrawXK; only the per-sample step below differs.
		for(ShapRect rect : rects){
			rect.MyDraw(canvas, paint_rect);
		}

		// 纵坐标
		canvas.drawLine(PADDING_LEFT, PADDING_TOP, PADDING_LEFT, Y_COUNT* Y_LEN + PADDING_TOP, paint_line);

		int i = 0;
		for (i = 0; i < Y_COUNT; i++) {	//纵坐标
			canvas.drawLine(PADDING_LEFT-5, i * Y_LEN + PADDING_TOP, PADDING_LEFT, i * Y_LEN+PADDING_TOP, paint_line);
			canvas.drawText((MAX_Y_LEN-i*50)+"", PADDING_LEFT-Utils.dipTurnPx(context, 20), i*Y_LEN+PADDING_TOP+Utils.spTurnPx(context, 5), paint_txt);
		}
		canvas.drawText("0",PADDING_LEFT-Utils.dipTurnPx(context, 20),Y_COUNT*Y_LEN+PADDING_TOP+Utils.spTurnPx(context, 5),paint_txt);

		// 横坐标
		canvas.drawLine(PADDING_LEFT, Y_COUNT*Y_LEN+PADDING_TOP, X_LEN*23+PADDING_LEFT, Y_COUNT*Y_LEN+PADDING_TOP, paint_line);
		canvas.drawLine(X_LEN*23+PADDING_LEFT, Y_COUNT*Y_LEN+PADDING_TOP, X_LEN*23+PADDING_LEFT+X_LEN*25, Y_COUNT*Y_LEN+PADDING_TOP, paint_line);

		paint_line.setAlpha(100);
		for (i = 1; i <= 23; i++) {
			canvas.drawLine(X_LEN * i + PADDING_LEFT, PADDING_TOP, X_LEN * i+ PADDING_LEFT, Y_COUNT* Y_LEN+PADDING_TOP, paint_line);
			canvas.drawText(i + "", X_LEN * i + PADDING_LEFT- Utils.dipTurnPx(context, 5), Y_COUNT* Y_LEN+PADDING_TOP+ Utils.dipTurnPx(context, 10), paint_txt);

			if (i == 23) {
				for (int j = 0; j < 24; j++) {
					canvas.drawLine((X_LEN * i + PADDING_LEFT + (j + 1) * X_LEN), PADDING_TOP,
							(X_LEN * i + PADDING_LEFT + (j + 1) * X_LEN), Y_COUNT * Y_LEN + PADDING_TOP,	paint_line);
					canvas.drawText(j + "", X_LEN * i + PADDING_LEFT+ (j + 1) * X_LEN - Utils.dipTurnPx(context, 5),
							Y_COUNT * Y_LEN + PADDING_TOP + Utils.dipTurnPx(context, 10), paint_txt);
				}
			}
		}
		paint_line.setAlpha(255);

		//点
		if (null != values && values.length > 0) {// 如果绘制为非null，就绘制这个路径
			isDraw=false;
			
			float tempX = 0;
			i =0;
			float dx = 0;	// 横坐标的该点的值
			MattressValue dy;	// 下一个点的 y 坐标
			float dx1=0,dy1=0;
			tempX=0;
			
			int count=0;//计数
			MattressValue starty=new MattressValue(0, mStartTime);
			while (i<values.length) {
				// count grows by 1 here, so samples are 1/60 hour apart: 4 px each at X_LEN = 240
				// px.
				dx=(float) (1d/60*count);
				dy=values[i];
				
				if(values[i]==null){
					TLog.v("PageTwoTableOne > onDraw", "values[i] == null, i = " + i + "values.length = " + values.length);
					return;
				}
				if (dy.getStartTime() != starty.getStartTime()) {
					count=0;
					dx=(float) (1d/60*count);
				}else{
					dx1=tempX;
					dy1=starty.getMattValue();
					// x is the DateUtil offset divided by 60 times X_LEN, plus dx*X_LEN and
					// PADDING_LEFT. Example: offset 90, dx 0.5, X_LEN 240, PADDING_LEFT 60 gives
					// 360 + 120 + 60 = 540 px.
					canvas.drawLine((float)(DateUtil.getMinFromSecs(mStartTime, starty.getStartTime())*1d/60*X_LEN+X_LEN * dx1 + PADDING_LEFT), (float)((MAX_Y_LEN-dy1)*1d/50*Y_LEN + PADDING_TOP)
							,(float) (DateUtil.getMinFromSecs(mStartTime, dy.getStartTime())*1d/60*X_LEN+dx * X_LEN + PADDING_LEFT), (float)((MAX_Y_LEN-dy.getMattValue())*1d/50*Y_LEN + PADDING_TOP)
							,paint_point);
				}
				tempX = dx;
				starty = dy;
				count ++;
				i++;
			}
		}
		
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size computed by super is overridden below, so the parent's measure specs do not
		// limit the final size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// X_LEN is already in pixels; the measured width covers the 48 hour cells plus padding
		// on both sides. The height is fixed at 300dp.
		setMeasuredDimension(PADDING_LEFT + X_LEN * 48 + PADDING_LEFT,
				Utils.dipTurnPx(context, 300));
	}

}
