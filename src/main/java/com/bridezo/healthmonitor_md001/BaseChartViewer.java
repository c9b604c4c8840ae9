/*
 * Abstract Android view that draws a two-axis chart and leaves the plotting of data points to a
 * subclass. onLayout derives the plot rectangle from the view size and builds a matrix that flips
 * y, so drawing can use a bottom-left origin. onDraw applies that flip, draws the axes and ticks,
 * then scales and shifts the canvas so drawContent works directly in data units. The setters only
 * store ranges, tick positions and labels for the next draw; none of them invalidates the view.
 * processTouchEvent pans the x range on drag and toggles a zoom on double tap, but only when the
 * owning code passes touch events to it.
 */
package com.bridezo.healthmonitor_md001;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public abstract class BaseChartViewer extends View {

	/**
	 * Gap in pixels between the y tick labels and the y axis; it is also added to the origin's x
	 * so the labels fit to its left.
	 */
	private static final int SCALE_TEXT_OFFSET_AT_X = 14;
	/**
	 * Added with the text size to the origin's y, leaving room below the x axis for the x tick
	 * labels and the x axis name.
	 */
	private static final int SCALE_TEXT_OFFSET_AT_Y = 20;
	private static final int YLABEL_OFFSET_Y = 3;
	protected static final int ARROW_WIDTH = 10;
	protected static final int ARROW_HEIGHT = 10;
	protected static final int SCALE_LENGTH = 10;
	private static final String TAG = "BaseChartViewer";
	/**
	 * Two ACTION_DOWN events closer together than this many milliseconds count as a double tap.
	 */
	private static final long DOUBLE_CLICK_INTERVAL = 300;
	/**
	 * mZoomState value after a double tap has narrowed the x range; the next double tap restores
	 * that range.
	 */
	private static final int ZOOM_OUT = 1;
	
	/** 坐标轴 */
	protected ArrayList<Point> mValueList; // 数据点集合 |数据类型：Point
	/**
	 * Pixel positions in the flipped frame, where y grows upward from the bottom edge of the view.
	 */
	protected Point mChartOriginPosition; // 数据区域的原点位置
	protected Point mChartTopRightPosition; // 数据区域的最右上角位置
	/**
	 * Maps (x, y) to (x, mViewHeight - y). It is built in onLayout, so it stays the identity until
	 * the first layout.
	 */
	protected Matrix mUpsideDownMatrix; //镜像矩阵
	/**视图的宽高*/
	protected float mViewWidth;
	protected float mViewHeight;
	/** x轴刻度的长度 */
	private int SCALE_X_LENGTH = SCALE_LENGTH;
	/** 刻度字体大小 */
	private int SCALE_TEXT_SIZE = 20;
	/** 最大的刻度个数  |  默认值为5*/
	protected int SCALE_Y_MAX_TEXT_NUM = 5;
	/** 轴起点的值 */
	protected float mXmin = 0;
	/** 轴终点值 */
	protected float mXmax = 100;
	/** 轴起点值 */
	protected float mYmin = 0;
	/** 轴终点值 */
	protected float mYmax = 100;
	/** 坐标轴的刻度 */
	protected float[] mXScalePosition;
	protected float[] mYScalePosition;
	/** 刻度显示 */
	@SuppressWarnings("unused")
	private int mScaleTextColor = 0;
	private float mAxisWidth = 0;
	/** 坐标轴的颜色 */
	protected int mAxisColor = Color.RED;	//默认设置中的Color.RED;
	/** 刻度显示的内容 */
	protected String[] mXScaleText;
	protected String[] mYScaleText;
	private String mXLabel;
	private String mYLabel;
	/**
	 * Pixels kept free to the right of the x axis end for the arrow and the x axis name.
	 */
	private int mPaddingRight = 60;
	/**
	 * In data units; it is multiplied by the x scale ratio and shifted left when x tick text is
	 * placed.
	 */
	private float XSCALE_TEXT_OFFSET = 0;	//x轴刻度文字的偏移

	public BaseChartViewer(Context context) {
		super(context);
		init();
	}

	public BaseChartViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseChartViewer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Gives a default origin of (5*20+14, 20+20) = (114, 40) before the first layout; onLayout
	 * sets it again with the current sizes.
	 */
	private void init(){
		mValueList = new ArrayList<Point>();
		mChartOriginPosition = new Point();
		mChartOriginPosition.set(SCALE_Y_MAX_TEXT_NUM * SCALE_TEXT_SIZE
				+ SCALE_TEXT_OFFSET_AT_X, SCALE_TEXT_SIZE + SCALE_TEXT_OFFSET_AT_Y);
		mChartTopRightPosition = new Point();
		mChartTopRightPosition.set(0, 0);
		
		mUpsideDownMatrix = new Matrix();
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		mViewWidth = right - left;
		mViewHeight = bottom - top;
		mChartOriginPosition.set(SCALE_Y_MAX_TEXT_NUM * SCALE_TEXT_SIZE
				+ SCALE_TEXT_OFFSET_AT_X, SCALE_TEXT_SIZE
				+ SCALE_TEXT_OFFSET_AT_Y);
		// The top-right corner keeps mPaddingRight on the right and text size plus 10 on top; e.g.
		// a 600x400 view gives (540, 370), against an origin of (114, 40).
		mChartTopRightPosition.set((int)mViewWidth-mPaddingRight, (int)mViewHeight-SCALE_TEXT_SIZE-10);
		//y轴方向颠倒的矩阵,y轴颠倒翻转并平移视图高度
		mUpsideDownMatrix.setValues(new float[]{1,0,0,0,-1,mViewHeight,0,0,1});
	}
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// The paint carries the axis color and text size; drawAxis and drawScale copy it, while
		// drawContent receives it directly.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(mAxisColor);
		paint.setTextSize(SCALE_TEXT_SIZE);
		// Everything until the matching restore is drawn in the flipped frame, so larger y values
		// appear higher on screen.
		canvas.save();
		canvas.concat(mUpsideDownMatrix);
		drawAxis(canvas, paint);
		drawScale(canvas, paint);

		canvas.save();
		canvas.translate(mChartOriginPosition.x, mChartOriginPosition.y);
		// Pixels per data unit; with the 600x400 example and range 0..100, ratioY = (370-40)/100 =
		// 3.3 and ratioX = (540-114)/100 = 4.26.
		float ratioY = ((float)(mChartTopRightPosition.y-mChartOriginPosition.y))
				/(mYmax-mYmin);
		float ratioX = ((float)(mChartTopRightPosition.x-mChartOriginPosition.x))/(mXmax - mXmin);
		canvas.scale(ratioX, ratioY);
		// Translate, scale, translate: a data point (x, y) lands at origin + ((x - mXmin)*ratioX,
		// (y - mYmin)*ratioY).
		canvas.translate(-mXmin, -mYmin);
		drawContent(canvas, paint);
		canvas.restore();
		// The inner restore drops the data transform and the outer one drops the flip, leaving the
		// canvas as it came in.
		canvas.restore();
	}
	
	/**
	 * 画坐标轴
	 * */
	private void drawAxis(Canvas canvas, Paint p) {
		// The copy keeps this stroke width off the paint used for the ticks and the content; a
		// width of 0 keeps the paint's default.
		Paint paint = new Paint(p);
		if(mAxisWidth != 0){
			paint.setStrokeWidth(mAxisWidth);
		}
		// 纵轴
		canvas.drawLine(mChartOriginPosition.x, mChartOriginPosition.y,//直线的起点
				mChartOriginPosition.x, mChartTopRightPosition.y, paint);

		// 横轴
		canvas.drawLine(mChartOriginPosition.x, mChartOriginPosition.y,
				mChartTopRightPosition.x, mChartOriginPosition.y, paint);//终点

		// x轴箭头
		Path p1 = new Path();
		// The x arrow is a triangle whose tip sits 10 pixels right of the axis end.
		p1.moveTo(mChartTopRightPosition.x, mChartOriginPosition.y - ARROW_HEIGHT/2);
		p1.lineTo(mChartTopRightPosition.x + 10, mChartOriginPosition.y);
		p1.lineTo(mChartTopRightPosition.x, mChartOriginPosition.y + ARROW_HEIGHT/2);
		p1.close();
		canvas.drawPath(p1, paint);

		// y轴箭头
		Path p2 = new Path();
		// Because y is flipped, this tip points up on screen, 10 pixels above the axis end.
		p2.moveTo(mChartOriginPosition.x - ARROW_WIDTH/2, mChartTopRightPosition.y);
		p2.lineTo(mChartOriginPosition.x, mChartTopRightPosition.y + 10);
		p2.lineTo(mChartOriginPosition.x + ARROW_WIDTH/2, mChartTopRightPosition.y);
		p2.close();
		canvas.drawPath(p2, paint);
	}

	/**
	 * 	画刻度
	 */
	private void drawScale(Canvas canvas, Paint p) {
		Paint paint = new Paint(p);
		Paint text_paint = new Paint(p);
		text_paint.setColor(mScaleTextColor);
		float start_x, end_x, start_y, end_y, scale_height;

		// 画x轴的刻度
		if (mXScalePosition != null) {
			start_x = mChartOriginPosition.x;
			end_x = mChartTopRightPosition.x;
			// Each x tick runs from SCALE_X_LENGTH below the x axis to the top of the plot, so it
			// also serves as a vertical grid line.
			start_y = mChartOriginPosition.y - SCALE_X_LENGTH;
			end_y = mChartTopRightPosition.y;
			float ratioX = (end_x - start_x)/(mXmax - mXmin);
			for (int vIndex = 0; vIndex < mXScalePosition.length; vIndex++) {
				// Positions outside the current x range are skipped, which also hides ticks that
				// panning or zooming moves off the axis.
				if(mXScalePosition[vIndex] < mXmin || mXScalePosition[vIndex] > mXmax){
					continue;
				}
				// 画X轴刻度
				float startX = (mXScalePosition[vIndex] - mXmin)*ratioX + start_x;
				canvas.drawLine(startX,
						start_y, startX, end_y, paint);
				if (mXScaleText != null && vIndex < mXScaleText.length) {
					// Text drawn in the flipped frame would appear mirrored, so the matrix is
					// applied again to cancel the flip, and the y coordinate is converted by hand
					// as mViewHeight - y.
					canvas.save();
					canvas.concat(mUpsideDownMatrix);
					// Centres the label under the tick by half its estimated width, then moves it
					// left by XSCALE_TEXT_OFFSET data units. Its baseline sits one text size below
					// the tick's lower end.
					float ret = measureStringWidth(mXScaleText[vIndex]) / 2
							+XSCALE_TEXT_OFFSET*ratioX;
					//文字居中于刻度：起点减去字符串宽度的一半
					canvas.drawText(mXScaleText[vIndex], startX
							- ret, mViewHeight
							- (mChartOriginPosition.y - SCALE_X_LENGTH)
							+ SCALE_TEXT_SIZE, paint);
					canvas.restore();
				}
			}

		}
		//在坐标轴的末尾写字符
		if (mXLabel != null) {
			canvas.save();
			canvas.concat(mUpsideDownMatrix);
			// The x axis name goes just right of the arrow, with its baseline
			// SCALE_TEXT_OFFSET_AT_Y pixels below the x axis.
			canvas.drawText(mXLabel, mChartTopRightPosition.x + ARROW_WIDTH,
					mViewHeight- mChartOriginPosition.y+ (float) SCALE_TEXT_OFFSET_AT_Y, paint);
			canvas.restore();
		}

		// 画y轴刻度
		if (mYScalePosition != null) {
			// Y ticks are short marks, SCALE_LENGTH long, to the left of the y axis.
			start_x = mChartOriginPosition.x - SCALE_LENGTH;
			end_x = mChartOriginPosition.x;
			scale_height = mChartTopRightPosition.y - mChartOriginPosition.y;
			float ratioY = scale_height/(mYmax - mYmin);
			for (int hIndex = 0; hIndex < mYScalePosition.length; hIndex++) {
				// 画Y轴刻度
				if(mYScalePosition[hIndex] < mYmin || mYScalePosition[hIndex] > mYmax){
					continue;
				}
				// E.g. range 0..100, ratioY 3.3 and origin y 40 place a tick at 50 at 50*3.3 + 40
				// = 205 in the flipped frame.
				float startY = (mYScalePosition[hIndex] - mYmin)*ratioY + mChartOriginPosition.y ;
				canvas.drawLine(start_x, startY, end_x, startY, paint);
				if (mYScaleText != null && hIndex < mYScaleText.length) {
					canvas.save();
					canvas.concat(mUpsideDownMatrix);
					// Right-aligns the label SCALE_TEXT_OFFSET_AT_X pixels left of the axis, with
					// its baseline half a text size below the tick on screen.
					float ret = measureStringWidth(mYScaleText[hIndex]);
					canvas.drawText(mYScaleText[hIndex], mChartOriginPosition.x
							- SCALE_TEXT_OFFSET_AT_X - ret, mViewHeight
							- (startY - SCALE_TEXT_SIZE / 2), paint);
					canvas.restore();
				}
			}
		}
		//在Y轴的末尾写字符
		if (mYLabel != null) {
			canvas.save();
			canvas.concat(mUpsideDownMatrix);
			// The y axis name is centred on the axis above its arrow, YLABEL_OFFSET_Y +
			// ARROW_WIDTH pixels over the axis end.
			float ret = measureStringWidth(mYLabel) / 2;
			canvas.drawText(mYLabel, mChartOriginPosition.x - ret,
					mViewHeight
							- (mChartTopRightPosition.y + YLABEL_OFFSET_Y +ARROW_WIDTH),
					paint);
			canvas.restore();
		}
	}
	
	/**
	 * Each max must differ from its min, because onDraw, drawScale and getClickPosition divide by
	 * the difference.
	 */
	public void setRange(float xmin, float xmax, float ymin, float ymax) {
		this.mXmin = xmin;
		this.mXmax = xmax;
		this.mYmin = ymin;
		this.mYmax = ymax;
	}

	/**
	 * 设置坐标轴的颜色
	 * 
	 * @param axisColor
	 *            颜色
	 */
	public void setAxisColor(int axisColor) {
		this.mAxisColor = axisColor;
	}

	public void setAxisWidth(float width) {
		mAxisWidth = width;
	}

	/**
	 * 设置X轴刻度的显示位置
	 * @param xLabelPosition
	 *            坐标数组
	 */
	public void setXScalePosition(float[] xLabelPosition) {
		this.mXScalePosition = xLabelPosition;
	}

	public void setYScalePosition(float[] yLabelPosition) {
		this.mYScalePosition = yLabelPosition;
	}
	
	/**
	 * 设置X轴刻度数组
	 * @param xLabels 要显示的刻度
	 * */
	public void setXScaleText(String[] xLabels) {
		this.mXScaleText = xLabels;
	}

	public void setYScaleText(String[] yLabels) {
		this.mYScaleText = yLabels;
	}

	public void setXScaleTextOffset(float offset) {
		this.XSCALE_TEXT_OFFSET = offset;
	}
	
	/**
	 * 设置x轴的数字刻度
	 * 
	 * @param labelNums
	 *            要显示的数值
	 * */
	public void setXScaleText(int[] labelNums) {
		// A null array keeps the current labels. Labels pair with tick positions by index, and
		// positions past the end of the label array get no text.
		if (labelNums != null) {
			mXScaleText = new String[labelNums.length];
			for (int i = 0; i < labelNums.length; i++) {
				mXScaleText[i] = String.valueOf(labelNums[i]);
			}
		}
	}

	//设置Y轴的刻度
	public void setYScaleText(int[] labelNums) {
		if (labelNums != null) {
			mYScaleText = new String[labelNums.length];
			for (int i = 0; i < labelNums.length; i++) {
				mYScaleText[i] = String.valueOf(labelNums[i]);
			}
		}
	}

	/**
	 * 设置刻度文字颜色
	 * 
	 * @param color
	 */
	public void setScaleTextColor(int color) {
		this.mScaleTextColor = color;
	}

	/**
	 * 设置X轴Label
	 * 
	 * @param xLabel
	 */
	public void setXLabel(String xLabel) {
		this.mXLabel = xLabel;
	}
	
	/**
	 * 设置Y轴Label
	 * 
	 * @param yLabel
	 */
	public void setYLabel(String yLabel) {
		this.mYLabel = yLabel;
	}
	
	/**
	 * 添加数据点到绘图链表中
	 * 
	 * @param value
	 *            点
	 */
	public void pushOneValue(Point value) {
		// Points are kept in insertion order; BarChartViewer draws them in that order, so it
		// expects them ascending by x.
		mValueList.add(value);
	}

	/**
	 * The origin picks up the new size only at the next onLayout or setMaxScaleTextNum.
	 */
	public void setScaleTextSize(int textSize) {
		this.SCALE_TEXT_SIZE = textSize;
	}

	/**
	 * 添加数据点到绘图链表中
	 * 
	 * @param x
	 * @param y
	 */
	public void pushOneValue(float x, float y) {
		Point point = new Point();
		// The casts truncate toward zero because Point holds ints, so (2.7, 9.9) is stored as (2,
		// 9).
		point.set((int) x, (int) y);
		mValueList.add(point);
	}

	/**
	 * Moves the origin to leave room for maxNum label characters at the current text size; e.g. 3
	 * characters at size 20 give x = 3*20 + 14 = 74.
	 */
	public void setMaxScaleTextNum(int maxNum) {
		this.SCALE_Y_MAX_TEXT_NUM = maxNum;
		mChartOriginPosition.set(SCALE_Y_MAX_TEXT_NUM * SCALE_TEXT_SIZE
				+ SCALE_TEXT_OFFSET_AT_X, SCALE_TEXT_SIZE + SCALE_TEXT_OFFSET_AT_Y);
	}

	public void setXScaleLength(int length) {
		this.SCALE_X_LENGTH = length;
	}
	//测量字符串的宽度（按gb2312字节数估算）
	public float measureStringWidth(String str) {
		// Estimates the width from the GB2312 byte count (one byte per ASCII character, two per
		// Chinese character), with each byte costing half the text size. "100" at size 20 gives
		// 3*20/2 = 30; an encoding error leaves the width at 0.
		int strWidth = 0;
		try {
			strWidth = str.getBytes("gb2312").length;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return (SCALE_TEXT_SIZE) * strWidth / 2.0F;	
	}

	public void clear() {
		// Removes only the data points; the range, ticks and labels stay.
		mValueList.clear();
	}
	
	/**
	 * Pixel x of the last down or move event; drag distances are measured from it.
	 */
	private int mlastX;//鼠标上一次点击的位置X
	private int mlastY;//鼠标上一次点击的位置Y
	boolean mOnMoving = false;
	private long mLastClickTime;
	private static final int NO_ZOOM = 0;
	/**
	 * Holds NO_ZOOM or ZOOM_OUT and starts at 0, which is NO_ZOOM.
	 */
	private int mZoomState;
	/**
	 * Range saved by a zoom-in so that the next double tap can step back to it.
	 */
	private float mXMinBeforeZoom;
	private float mXMaxBeforeZoom;
	/**
	 * Returns true only right after a zoom-in, and false in every other case.
	 */
	public boolean processTouchEvent(final MotionEvent event){
		int action = event.getAction();
		switch(action){
		case MotionEvent.ACTION_DOWN:
			Debug.i(TAG,"action down");
			mlastX = (int) event.getX();
			mlastY = (int) event.getY();
			long currentClickTime =System.currentTimeMillis();
			long delta = currentClickTime - mLastClickTime;
			mLastClickTime=currentClickTime;
			// Only the gap to the previous down counts, and the time is stored before the test, so
			// a third quick tap counts as another double tap.
			if(delta<DOUBLE_CLICK_INTERVAL){
				Debug.i(TAG,"action double click "+mlastX+"  "+mlastY);
				switch(mZoomState){
				case NO_ZOOM:
					// The tap's pixel x, converted to data x and truncated to int, becomes the
					// centre of the zoomed window.
					int zoomMiddleX = (int)getClickPosition(mlastX);
					Debug.i(TAG,"action double click x value"+zoomMiddleX);
					mXMinBeforeZoom=mXmin;
					mXMaxBeforeZoom = mXmax;
					// The range moves in 100 equal steps toward centre ± 30; e.g. range 0..100
					// with centre 50 gives steps of 0.2 on each side and ends at 20..80.
					float deltaXLeft = (zoomMiddleX-30-mXmin)/100;//分100步缩放
					float deltaXRight = (mXmax-(zoomMiddleX+30))/100;	
					for(int i=0;i<100;i++){
						try {
							TimeUnit.MICROSECONDS.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						mXmin+=deltaXLeft;
						mXmax-=deltaXRight;
						invalidate();
					}
					mZoomState=ZOOM_OUT;
					return true;
				case ZOOM_OUT:
					// Moves back in 100 equal steps to the range saved at zoom-in.
					float deltaXLeftR = (mXmin - mXMinBeforeZoom)/100;
					float deltaXRightR = (mXMaxBeforeZoom - mXmax)/100;
					for(int i=0;i<100;i++){
						mXmin-=deltaXLeftR;
						mXmax+=deltaXRightR;
						invalidate();
					}
					mZoomState=NO_ZOOM;
					break;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging pans the x range opposite to the finger at one data unit per 10 pixels; a
			// move of 50 pixels to the right lowers both ends by 5. No movement returns early
			// without a redraw.
			int moveX = (int) event.getX();
			int deltaX = moveX-mlastX;
			if(deltaX==0){
				return false;
			}
			Debug.i(TAG,"action move");
			mOnMoving=true;
			mXmin-=deltaX/10.0F;
			mXmax-=deltaX/10.0F;
			mlastX =(int) event.getX();
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
			mOnMoving=false;
			break;	
		}
		return false;
	}
	
	float getLastClickPositionX(){
		return getClickPosition(mlastX);
	}
	
	float getClickPosition(int x){
		// Inverse of the x mapping in onDraw: pixel 327 with origin 114, end 540 and range 0..100
		// gives (213/426)*100 + 0 = 50.
		float xx=(float)(x-mChartOriginPosition.x)/(mChartTopRightPosition.x-mChartOriginPosition.x)*(mXmax-mXmin)+mXmin;
		return xx;
	}
	
	/**
	 * Called inside onDraw with the canvas already flipped, scaled and shifted, so coordinates are
	 * data values.
	 */
	abstract void drawContent(Canvas canvas, Paint paint);
}
