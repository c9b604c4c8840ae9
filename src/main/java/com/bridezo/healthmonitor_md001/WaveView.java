/*
 * An OpenGL surface view that holds a bounded list of sample values together with the axis range,
 * padding, scale marks, labels and colors. The SeriesRenderer is given this view when it is
 * created. The view renders only on demand, so changes appear after requestRender. Touch events
 * are passed in through processTouchEvent. Dragging pans the x range, and a second press within
 * 300 ms toggles a zoom around the tapped x value.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class WaveView extends GLSurfaceView {
	/**
	 * Samples in arrival order, oldest first; the add methods trim from the front once the size
	 * exceeds mCapacity.
	 */
	protected ArrayList<Float> mWavePoints;
	public float mXMin = 0;
	public float mXMax = 255;
	public float mYMin = 0;
	public float mYMax = 500;

	protected int mPadBottom = 10;
	protected int mPadLeft = 10;
	protected int mPadRight = 10;
	protected int mPadTop = 10;

	protected float[] mScaleX = null;
	public String[] mScaleXText = null;
	protected float[] mScaleY = null;
	public String[] mScaleYText = null;

	protected float[] mWaveColor = { 1, 0, 0, 1 };
	protected float[] mAxisColor = { 1, 1, 0, 0 };
	int lastX = 0;
	int lastY = 0;

	protected int mCapacity = 255; //点缓存容量

	private int mViewWidth; //view在屏幕中的宽度
	private static final long DOUBLE_CLICK_INTERVAL = 300;//判定为鼠标双击的两次鼠标单击之间的时间间隔
	private long mLastClickTime = 0;
	protected String mScaleXLable;
	protected String mScaleYLable;
	protected int mScaleTextColor;
	private int mScaleTextBackgroundColor;
	private float mXMinBeforeZoom;
	private float mXMaxBeforeZoom;

	public boolean mOnMoving = false;

	private static final String TAG = "WaveView";


	private static final int ZOOM_OUT = 0;
	private static final int NO_ZOOM = 1;
	private int mZoomState;

	private static final int DEFAULT_CAPACITY = 200;

	/**
	 * Set to true whenever addWavePoint(float) appends a value; the two-argument overload and
	 * clear leave it unchanged.
	 */
	public boolean mIsWavePointChange = true;


	private SeriesRenderer mSeriesRenderer;

	public WaveView(Context context) {
		super(context);
		init();
	}

	public WaveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setRange(float xmin, float xmax, float ymin, float ymax) {
		mXMin = xmin;
		mXMax = xmax;
		mYMin = ymin;
		mYMax = ymax;
	}

	public void setPading(int padBottom, int padTop, int padLeft, int padRight) {
		mPadBottom = padBottom;
		mPadTop = padTop;
		mPadLeft = padLeft;
		mPadRight = padRight;
	}

	/**
	 * Asks the renderer to rebuild its wave buffer; the renderer exists from init, so this is
	 * valid after construction.
	 */
	public void setCapacity(int cap) {
		mCapacity = cap;
		mSeriesRenderer.initWaveBuffer();
	}

	public void addWavePoint(float v) {
		mWavePoints.add(Float.valueOf(v));
		// Keeps the newest values. With capacity 255, the 256th add removes index 0.
		if (mWavePoints.size() > mCapacity) {
			mWavePoints.remove(0);
		}
		mIsWavePointChange = true;
	}

	public void addWavePoint(int index, float v) {
		// The trim always removes index 0, so a value inserted at position 0 into a full list is
		// removed again at once.
		mWavePoints.add(index, Float.valueOf(v));
		if (mWavePoints.size() > mCapacity) {
			mWavePoints.remove(0);
		}
	}

	private void init() {
		mWavePoints = new ArrayList<Float>();
		// Requests 8 bits per RGBA channel, a 16-bit depth buffer and no stencil buffer.
		setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		getHolder().setFormat(-3);
		// Puts the GL surface above the window it sits in.
		setZOrderOnTop(true);
		mSeriesRenderer = new SeriesRenderer(this);
		setRenderer(mSeriesRenderer);
		setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);// 设置渲染模式为按需渲染
		mZoomState = NO_ZOOM;
	}

	public void setScaleX(float[] scalex) {
		mScaleX = scalex;
	}

	public void setScaleXText(String[] text) {
		mScaleXText = text;
	}

	/**
	 * Each value becomes its String.valueOf text, e.g. 1.5f gives "1.5".
	 */
	public void setScaleXText(float str[]) {
		mScaleXText = new String[str.length];
		for (int i = 0; i < str.length; i++) {
			mScaleXText[i] = String.valueOf(str[i]);
		}
	}

	public void setScaleXText(int str[]) {
		mScaleXText = new String[str.length];
		for (int i = 0; i < str.length; i++) {
			mScaleXText[i] = String.valueOf(str[i]);
		}
	}

	public void setScaleYText(String[] text) {
		mScaleYText = text;
	}

	public void setScaleYText(float str[]) {
		mScaleYText = new String[str.length];
		for (int i = 0; i < str.length; i++) {
			mScaleYText[i] = String.valueOf(str[i]);
		}
	}

	public void setScaleYText(int str[]) {
		mScaleYText = new String[str.length];
		for (int i = 0; i < str.length; i++) {
			mScaleYText[i] = String.valueOf(str[i]);
		}
	}

	public void setScaleY(float[] scaley) {
		mScaleY = scaley;
	}

	public void setWaveColor(float r, float g, float b, float alpha) {
		float[] color = { r, g, b, alpha };
		mWaveColor = color;
	}

	public void setAxisColor(float r, float g, float b, float alpha) {
		float[] color = { r, g, b, alpha };
		mAxisColor = color;
	}

	/**
	 * Splits a packed ARGB int into 0..1 channels, e.g. 0xFF00FF00 gives r 0, g 1, b 0, alpha 1.
	 */
	public void setAxisColor(int color) {
		float r = (float) ((color >>> 16 & 0xFF) / 255.0);
		float g = (float) ((color >>> 8 & 0xFF) / 255.0);
		float b = (float) ((color & 0xFF) / 255.0);
		float alpha = (float) ((color >>> 24 & 0xFF) / 255.0);
		float[] c = { r, g, b, alpha };
		mAxisColor = c;
	}

	protected void onLayout(boolean changed, int left, int top,
			int right, int bottom) {
		// Records the view width for getClickPosition, which divides by it.
		mViewWidth = right - left;
	}

	public boolean processTouchEvent(MotionEvent ev) {
		int action = ev.getAction();

		switch (action) {
		case MotionEvent.ACTION_DOWN: {
			Debug.i(TAG, "action down");
			lastX = (int) ev.getX();
			lastY = (int) ev.getY();
			// A press counts as a double click when it comes less than 300 ms after the previous
			// ACTION_DOWN.
			long currentClickTime = System.currentTimeMillis();
			long delta = currentClickTime - mLastClickTime;
			// The time is stored before the check, so each press is compared with the one just
			// before it.
			mLastClickTime = currentClickTime;
			if (delta < DOUBLE_CLICK_INTERVAL) {
					Debug.i(TAG, "action double click " + lastX + "  " + lastY);
					switch (mZoomState) {
					case ZOOM_OUT:
						// Undoes an earlier zoom by moving both ends back toward the saved range
						// in 100 equal steps.
						float deltaTimesLeft = (mXMin - mXMinBeforeZoom) / 100;
						float deltaTimesRight = (mXMaxBeforeZoom - mXMax) / 100;

						for (int i = 0; i < 100; i++) {
							mXMin -= deltaTimesLeft;
							mXMax += deltaTimesRight;
							requestRender();
						}
						mZoomState = NO_ZOOM;
						break;
					case NO_ZOOM:
						int zoomMiddleX = (int) getClickPosition(lastX);
						mXMinBeforeZoom = mXMin;
						mXMaxBeforeZoom = mXMax;
						// Narrows the range to 60 units centred on the tap. With range 0..255 and
						// a tap at 100, the target is 70..130, so the left end moves by 0.7 per
						// step and the right end by 1.25.
						deltaTimesLeft = (zoomMiddleX - 30 - mXMin) / 100;
						deltaTimesRight = (mXMax - (zoomMiddleX + 30)) / 100;

						for (int i = 0; i < 100; i++) {
							try {
								// 100 sleeps of 100 microseconds each make the zoom take about 10
								// ms plus render requests, all on the calling thread.
								TimeUnit.MICROSECONDS.sleep(100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							mXMin += deltaTimesLeft;
							mXMax -= deltaTimesRight;
							requestRender();
						}
						mZoomState = ZOOM_OUT;
						break;
					}
				}
			
		}

			break;
		case MotionEvent.ACTION_UP:
			mOnMoving = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			Debug.i(TAG, "action move");
			mOnMoving = true;
			// The pixel delta divided by 10 shifts both ends equally, so the width of the range
			// stays the same. Dragging right by 50 px lowers mXMin and mXMax by 5.
			int deltaX = (int) ev.getX() - lastX;
			mXMin -= deltaX / 10F;
			mXMax -= deltaX / 10F;
			lastX = (int) ev.getX();
			requestRender();
			
		}
			break;
		}

		// Always returns false, whatever the action was.
		return false;
	}
	
	
	float getClickPosition(int x) {
		// Maps a pixel x to a data x across the padded plot width. With width 520, padding 10 on
		// each side, range 0..255 and x = 260, the result is 250/500 × 255 = 127.5.
		float xx = (float) (x - mPadLeft)
				/ (mViewWidth - mPadLeft - mPadRight) * (mXMax - mXMin) + mXMin;
		return xx;
	}

	public void setScaleTextColor(int color) {
		mScaleTextColor = color;
	}

	public void setScaleTextBackgroundColor(int color) {
		mScaleTextBackgroundColor = color;
	}

	public void setScaleXLable(String lable) {
		mScaleXLable = lable;
	}

	public void setScaleYLable(String lable) {
		mScaleYLable = lable;
	}

	/**
	 * Empties the samples without setting mIsWavePointChange or requesting a render.
	 */
	public void clear() {
		mWavePoints.clear();
	}
}
