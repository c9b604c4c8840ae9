/*
 * Overlay view that draws a dashed red rectangle and a list of marker bitmaps on top of the
 * floor-plan image. drawRect(int...) and drawMarker(int, int) store coordinates and start a Timer
 * that posts to mHandler every 400 ms. The handler invalidates on its own thread, and each onDraw
 * toggles the rectangle between its stored bounds and empty, which makes it blink. Markers in
 * positionList are added or removed and redrawn at once, without the timer. The timer stops on
 * detach, and when neither the rectangle nor the single marker position is set; it restarts on
 * attach if either is.
 */
package com.ralvalia.yfq.IntelligentPension.client.indoorTracker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ralvalia.yfq.IntelligentPension.client.data.IndoorWayPosition;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyImageView extends ImageView {
	// 实际的红色提示尺寸(单位：px)
	static final int RED_TIP_DIAMETER = 65;

	// 用来标记区域的矩形框所在的坐标
	int mTop, mBottom, mLeft, mRight;
	// 标记的显示/隐藏状态
	final byte SHOW = 1;
	final byte DISMISS = 0;

	// 矩形框画笔
	Paint mRectPaint;
	// 矩形框画笔Rect
	Rect mRect;
	// 定位标记图片
	Bitmap mMarkerBitmap;
	 // 默认透明图片，用于处理消失样式的标记
	Bitmap mMarkerTransparentBitmap;
	
	// 其左上角出现标记位置的X、Y坐标，单位px
	int mMarkerLeft, mMarkerTop;
	// 用来绘制定位标识的画笔
	Paint mMarkerPaint;
	// 控制两个红点的闪烁效果
	private Handler mHandler;
	// 定时器
	Timer mTimer;
	
	byte operatorType=SHOW;
	
	 /**
	  * Each entry is drawn on every onDraw, in insertion order, so later markers paint over
	  * earlier ones.
	  */
	 List<IndoorWayPosition> positionList=new ArrayList<IndoorWayPosition>();

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Timer ticks arrive on a background thread; routing them through this Handler makes
		// invalidate run on the handler's thread instead.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				invalidate();
			}
		};
		mTimer = null;

		// 定义画笔
		mRectPaint = new Paint();
		// 定义虚线样式
		PathEffect effects = new DashPathEffect(new float[] { 1, 2, 4, 8 }, 1);
		// Dash intervals of 1 on, 2 off, 4 on, 8 off pixels, starting 1 pixel into the pattern.
		mRectPaint.setPathEffect(effects);
		mRectPaint.setAntiAlias(true);
		mRectPaint.setColor(Color.RED);
		mRectPaint.setStrokeWidth(3);
		mRectPaint.setStyle(Paint.Style.STROKE); // 设置空心

		// 定义矩形框
		mRect = new Rect(mLeft, mTop, mRight, mBottom);

		// 定义红点画笔
		mMarkerPaint = new Paint();
		mMarkerPaint.setAlpha(255);
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The rectangle is drawn first, so markers appear above it.
		drawRect(canvas);

		drawMarker(canvas);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Resumes blinking after reattach if a rectangle or marker position is still set.
		if (isRectShowing() || isMarkerShowing()) {
			startTimer();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		stopTimer();
		// Drops ticks already queued so no invalidate runs after detach.
		mHandler.removeCallbacksAndMessages(null);
		super.onDetachedFromWindow();
	}


	
	/**
	 * 以指定的坐标标识出当事人的位置
	 * 
	 * @param x
	 *            当事人位置X坐标
	 * @param y
	 *            当事人位置Y坐标
	 */
	public void drawMarker(int x, int y) {
		// These values only feed isMarkerShowing; a marker at (0, 0) counts as hidden and will not
		// keep the timer alive.
		mMarkerLeft = x;
		mMarkerTop = y;

		// 开启定时器使红点闪烁起来
		startTimer();

	}
	
	/**
	 * 在指定位置添加一个标记
	 * 
	 * @param newPostion
	 *            要标记的位置
	 */
	public void drawMarker(IndoorWayPosition newPostion) {
		
		// 不需要开启定时器，直接刷新即可
		
		positionList.add(newPostion);
		
		// Called directly, so this overload must run on the UI thread.
		this.invalidate();

	}
	
	/**
	 * 移除与指定位置坐标相同的标记
	 * 
	 * @param newPostion
	 *            要移除标记的位置
	 */
	public void dismissMarker(IndoorWayPosition newPostion) {
		
		// 不需要开启定时器，直接刷新即可
		for(IndoorWayPosition pos:positionList){
			// Coordinates must match exactly and only the first match is removed; the break is
			// needed because continuing the for-each after remove would throw
			// ConcurrentModificationException.
			if(pos.getxPos()==newPostion.getxPos()&&pos.getyPos()==newPostion.getyPos()) {
				positionList.remove(pos);
				break;
			}
		}
		
		this.invalidate();

	}

	/**
	 * 以指定的坐标标识出当事人的区域范围
	 * 
	 * @param top
	 *            当前区域的上边界
	 * @param bottom
	 *            当前区域的下边界
	 * @param left
	 *            当前区域的左边界
	 * @param right
	 *            当前区域的右边界
	 */
	public void drawRect(int top, int bottom, int left, int right) {
		// Any positive edge makes isRectShowing true; all zeros means hidden.
		mTop = top;
		mBottom = bottom;
		mLeft = left;
		mRight = right;

		// 开启定时器使红点闪烁起来
		startTimer();
	}

	/**
	 * 清除矩形框标记
	 */
	public void dismissRect() {
		mTop = 0;
		mBottom = 0;
		mLeft = 0;
		mRight = 0;
		// The timer keeps running while a marker position is still set.
		if (!isMarkerShowing()) {
			stopTimer();
		}

		// Posts through the handler rather than calling invalidate, so this can be called from any
		// thread.
		mHandler.sendEmptyMessage(0);
	}

	/**
	 * 判断当前画布上是否显示了矩形框
	 * 
	 * @return 若显示了，返回true
	 */
	private boolean isRectShowing() {
		return mTop > 0 || mBottom > 0 || mLeft > 0 || mRight > 0;
	}

	/**
	 * 判断当前画布上是否显示了定位标记
	 * 
	 * @return 若显示了，返回true
	 */
	private boolean isMarkerShowing() {
		return mMarkerLeft > 0 || mMarkerTop > 0;
	}

	/**
	 * 清除定位标记
	 */
	public void dismissMarker() {
		mMarkerLeft = 0;
		mMarkerTop = 0;
		if (!isRectShowing()) {
			stopTimer();
		}

		mHandler.sendEmptyMessage(0);
	}

	/**
	 * 根据给出的上下左右坐标画一个矩形框
	 * 
	 * @param canvas
	 *            用来画东西的画布
	 */
	private void drawRect(Canvas canvas) {
		// 画矩形框
		if (mRect.isEmpty()) {
			// Toggles on each draw: an empty rect takes the stored bounds, a non-empty one is
			// cleared. At 400 ms ticks the frame shows for 400 ms and hides for 400 ms; with
			// all-zero bounds it stays empty.
			mRect.set(mLeft, mTop, mRight, mBottom);
		} else {
			mRect.set(0, 0, 0, 0);
		}
		canvas.drawRect(mRect, mRectPaint);
	}

	/**
	 * 根据X、Y轴位置画当事人的标记
	 * 
	 * @param canvas
	 *            用来画东西的画布
	 */
	private void drawMarker(Canvas canvas) {
		if(positionList!=null){
		TLog.v("MyImageView->", "开始画");		
		for(IndoorWayPosition pos:positionList){
				Bitmap curBitMap=pos.getmMarkerBitmap();
				// Alpha is only ever set to 255, and the bitmap is drawn whatever the operator
				// type.
				if(pos.getOperatorType()==SHOW){
					mMarkerPaint.setAlpha(255);
				}
				TLog.v("MyImageView->", "开始画 ("+pos.getxPos()+", "+pos.getyPos()+")");
					// The position is the bitmap's top-left corner, not its center.
					canvas.drawBitmap(curBitMap, pos.getxPos(), pos.getyPos(),
							mMarkerPaint); 
			
			}
		
		}
		
		
	}

	/**
	 * 开启定时器使红点闪烁起来
	 */
	private void startTimer() {

		// At most one timer exists, so repeated drawRect or drawMarker calls do not stack ticks.
		if (mTimer == null) {
			mTimer = new Timer();
			TimerTask task = new TimerTask() {

				public void run() {
					mHandler.sendEmptyMessage(0);
				}
			};
			// First tick is immediate, then one every 400 ms on the Timer's background thread.
			mTimer.schedule(task, 0, 400);
		}
	}

	/**
	 * 停止定时器
	 */
	private void stopTimer() {
		if (mTimer != null) {
			mTimer.cancel();
			// A cancelled Timer cannot be scheduled again, so clearing the field lets startTimer
			// create a fresh one.
			mTimer = null;
		}
	}
}
