/*
 * Custom view that draws a scrolling waveform from float samples. addDataPoint accepts a sample
 * only after a draw pass has finished, because onDraw sets isDraw at its end, and then requests a
 * redraw. Each pass replays the whole dataList from the left edge, drawing a six-segment spike per
 * sample. Once the trace reaches the view width, the pass records the list size, so each later
 * accepted sample drops the oldest. The vertical scale comes from the view height and maxValue,
 * and both onSizeChanged and setMaxValue recompute it.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvalia.yfq.IntelligentPension.client.data.matt2.MattressHelper;

import java.util.ArrayList;
import java.util.List;

public class PageOneGraphView extends View {

	private Bitmap mBitmap;
	private Paint mPaint = new Paint();
	private int mColor;
	private float mLastValue;
	private float mYOffset;
	private float mScale;
	private float mWidth;
	private float mLastX;
	private float mSpeed = 1.0f;

	
	//是改变这个值，使坐标值改变。
	private float	maxValue = 1024;
	/**
	 * Starts false, so samples passed in before the first onDraw finishes are dropped.
	 */
	private boolean isDraw = false;
	private float	mDrawData = 0;
	private int listSize = 0;
	private List<Float> dataList = new ArrayList<Float>();
	
	public PageOneGraphView(Context context) {
		super(context);
		init();
	}
	
	public PageOneGraphView(Context context, AttributeSet attrs) {
		super(context,attrs);
		init();
	}
	
    public PageOneGraphView(Context context, LinearLayout layout) {
        super(context);
        init();
    }

    private void init() {
		mColor = Color.argb(192, 64, 128, 64);
		mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
	}

	/**
	 * 添加数据，并且调用invalidate方法。
	 * 目前屏幕坐标，左下角为起点。
	 * 
	 * @param value
	 */
	public void addDataPoint(float value) {
		if (isDraw == true) {
			isDraw = false;
			// listSize is nonzero only after a pass has filled the width; the oldest sample is
			// then dropped, which keeps the list length roughly constant: at 6 px per sample, a
			// 600 px wide view holds about 100 samples.
			if ((listSize == dataList.size()) && (listSize > 0)) {
				dataList.remove(0);
				listSize = 0;
			}
            dataList.add(value);
            mDrawData = value;
			this.invalidate();
		}
	}
	
	public void addHSKLDataPoint(float value) {
		if (isDraw == true) {
			isDraw = false;
			if ((listSize == dataList.size()) && (listSize > 0)) {
				dataList.remove(0);
				listSize = 0;
			}
			
            dataList.add(value);
            mDrawData = value;
			this.invalidate();
		}
	}
	
	/**
	 * 1024代表数字量所对应的最大值，其实这个值，改变的话，直接影响坐标轴上的其他值。
	 * @param maxValue
	 */
	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
		// Negative because screen y grows downward: a height of 200 with maxValue 1024 gives about
		// -0.195, so larger values plot higher. Before the first onSizeChanged, mYOffset is 0 and
		// mScale stays 0, but onSizeChanged recomputes it from the maxValue set here.
		this.mScale = -(mYOffset * (1.0f / this.maxValue));
	}

	/**
	 * 设置绘图速度就是调整x轴上绘图的速度。
	 * @param speed
	 */
	public void setSpeed(float speed) {
		this.mSpeed = speed;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
		mYOffset = h;
		mScale = -(mYOffset * (1.0f / maxValue));
		mWidth = w;
		// Starting at the right edge means the first pass draws off screen and, if dataList has
		// samples, records listSize at once.
		mLastX = mWidth;
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * 因为，很可能数据过多，所以 没绘制完就让主线程去处理其他事情，来不及绘制到Bitmap了，
	 * 数据又过去了，所以图形断线是正常现象。
	 */
	@Override
	protected void onDraw(Canvas canvas) {
	    // Both known mattress types use onDrawForMadia; any other type draws nothing and leaves
	    // isDraw unchanged, so no new samples are accepted.
	    switch (MattressHelper.mattBTType) {
            case MattressHelper.MATT_TYPE_MADIA:
                onDrawForMadia(canvas);
                break;

            case MattressHelper.MATT_TYPE_HSKL:
                onDrawForMadia(canvas);
                break;
            default:
                break;
        }
	}
	
	/**
	 * 因为，很可能数据过多，所以 没绘制完就让主线程去处理其他事情，来不及绘制到Bitmap了，
	 * 数据又过去了，所以图形断线是正常现象。
	 */
	private void onDrawForHSKL(Canvas canvas) {
        mSpeed = 2.0f;
        synchronized (this) {
            // 绘制多次
            for (Float oneData : dataList) {

            	float th = oneData;
            	// The baseline sits at five sixths of the height and rises 5/3 px per unit: height
            	// 300 and value 30 give 250 - 50 = 200.
            	float startY = mYOffset * 5 / 6 - (th * 5 / 3);
                float startX = mLastX + mSpeed;
                Paint paint = mPaint;
                int color = mColor;
                paint.setColor(color);
                canvas.drawLine(mLastX, mLastValue, startX, startY, paint);
                mLastValue = startY;
                mLastX += mSpeed;
            }
            if (mLastX >= mWidth) {
                listSize = dataList.size();
            }
            mLastX = 0;
        }
        isDraw = true;
    }	   
	
	/**
	 * 因为，很可能数据过多，所以 没绘制完就让主线程去处理其他事情，来不及绘制到Bitmap了，
	 * 数据又过去了，所以图形断线是正常现象。
	 */
    private void onDrawForMadia(Canvas canvas) {
        mSpeed = 1.0f;
        synchronized (this) {
            // 绘制多次
            for (Float oneData : dataList) {
                
                float th = oneData;

                float startX = mLastX + mSpeed;
                // The six y values around the midline use value fractions 1/10, 1/20 and 1/2 on
                // one side, then 1/2, 1/20 and 1/10 on the other: with height 200, maxValue 1024
                // and value 512 they are 90, 95, 50, 150, 105 and 110, a spike up then down.
                float startY = (mYOffset / 2) + (th / 10 * mScale);
                Paint paint = mPaint;
                int color = mColor;
                paint.setColor(color);
                // mLastValue carries over between passes, so the first segment of each pass starts
                // from the previous pass's last y (0, the top edge, before any draw).
                canvas.drawLine(mLastX, mLastValue, startX, startY, paint);
                mLastValue = startY;
                mLastX += mSpeed;
                
                float th11 = oneData;

                float startX11 = mLastX + mSpeed;
                float startY11 = (mYOffset / 2) + (th11 / 20 * mScale);
                paint = mPaint;
                int color11 = mColor;
                paint.setColor(color11);
                canvas.drawLine(mLastX, mLastValue, startX11, startY11, paint);
                mLastValue = startY11;
                mLastX += mSpeed;
                
                float th2 = oneData;
                float startX2 = mLastX + mSpeed;
                float startY2 = (mYOffset / 2) + (th2 / 2 * mScale);
                paint.setColor(mColor);
                canvas.drawLine(mLastX, mLastValue, startX2, startY2, paint);
                mLastValue = startY2;
                mLastX += mSpeed;
                
                float th3 = oneData;
                float startX3 = mLastX + mSpeed;
                float startY3 = (mYOffset / 2) - (th3 / 2 * mScale);
                paint = mPaint;
                paint.setColor(mColor);
                canvas.drawLine(mLastX, mLastValue, startX3, startY3, paint);
                mLastValue = startY3;
                mLastX += mSpeed;
                
                float th33 = oneData;
                float startX33 = mLastX + mSpeed;
                float startY33 = (mYOffset / 2) - (th33 / 20 * mScale);
                paint = mPaint;
                paint.setColor(mColor);
                canvas.drawLine(mLastX, mLastValue, startX33, startY33, paint);
                mLastValue = startY33;
                mLastX += mSpeed;
                
                float th333 = oneData;
                float startX333 = mLastX + mSpeed;
                float startY333 = (mYOffset / 2) - (th333 / 10 * mScale);
                paint = mPaint;
                paint.setColor(mColor);
                canvas.drawLine(mLastX, mLastValue, startX333, startY333, paint);
                mLastValue = startY333;
                mLastX += mSpeed;
            }
            // Records the list size once the trace reaches the width; addDataPoint uses it to
            // start dropping old samples.
            if (mLastX >= mWidth) {
                listSize = dataList.size();
            }
            // Resetting x makes the next pass redraw the whole list from the left edge.
            mLastX = 0;
        }
        isDraw = true;
    }
}
