/*
 * Lays out every chart the same way on each draw. With no data it only centres the no-data text.
 * Otherwise it pads the view, puts the description at the bottom right, lets the legend take its
 * strip, and hands the remaining rectangle to the subclass's drawData. Subclasses supply hasData
 * and drawData, and they read the shared paints, density, highlighted entries and the two phases
 * that the animators drive.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the Canvas charts of this package: the no-data text, the description in the lower
 * right corner, the value text style, the legend, highlighted entries and the build-up animation.
 */
public abstract class Chart extends View {

	/**
	 * Pixels per dp; every dp size in these charts is multiplied by it.
	 */
	protected final float mDensity;
	protected String mDescription = "Description";
	protected String mNoDataText = "No chart data available.";
	protected boolean mDrawYValues = true;
	protected boolean mTouchEnabled = true;
	protected boolean mDrawLegend = true;
	protected final Legend mLegend = new Legend();
	protected final Paint mValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mDescPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected Entry[] mHighlighted;
	/** Share (0 to 1) of the chart built up so far along x and along y. */
	protected float mPhaseX = 1f, mPhaseY = 1f;

	public Chart(Context context) {
		this(context, null);
	}

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mValuePaint.setColor(Color.rgb(63, 63, 63));
		mValuePaint.setTextAlign(Paint.Align.CENTER);
		mValuePaint.setTextSize(9f * mDensity);
		mDescPaint.setColor(Color.BLACK);
		mDescPaint.setTextAlign(Paint.Align.RIGHT);
		mDescPaint.setTextSize(9f * mDensity);
		mTextPaint.setColor(Color.GRAY);
		mTextPaint.setTextSize(10f * mDensity);
	}

	public void setDescription(String desc) {
		// Null becomes empty, and onDraw treats an empty description as none.
		mDescription = desc == null ? "" : desc;
	}

	/** Description text size in dp (6 to 16). */
	public void setDescriptionTextSize(float size) {
		// The size is clamped before scaling, so 20 becomes 16 dp, or 32 pixels at density 2.
		mDescPaint.setTextSize(Math.max(6f, Math.min(16f, size)) * mDensity);
	}

	/** Text shown in the middle while there is no data. */
	public void setNoDataTextDescription(String text) {
		mNoDataText = text;
	}

	public void setDrawYValues(boolean enabled) {
		mDrawYValues = enabled;
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public void setValueTypeface(Typeface tf) {
		mValuePaint.setTypeface(tf);
	}

	public void setValueTextColor(int color) {
		mValuePaint.setColor(color);
	}

	/** Value text size in dp. */
	public void setValueTextSize(float size) {
		mValuePaint.setTextSize(size * mDensity);
	}

	public void setDrawLegend(boolean enabled) {
		mDrawLegend = enabled;
	}

	public Legend getLegend() {
		return mLegend;
	}

	/** Highlights the given entries (null: none). */
	public void highlightValues(Entry[] highs) {
		mHighlighted = highs;
		invalidate();
	}

	/** Builds the chart up from left to right over the given time. */
	public void animateX(int durationMillis) {
		animate(durationMillis, true);
	}

	/** Builds the chart up along x and along y over the given times. */
	public void animateXY(int durationMillisX, int durationMillisY) {
		// The two animators run at the same time, each driving only its own phase, so x and y can
		// finish at different moments.
		animate(durationMillisX, true);
		animate(durationMillisY, false);
	}

	private void animate(int duration, final boolean alongX) {
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				if (alongX) {
					// Each frame stores the animated fraction and redraws, so drawData sees the
					// phase grow from 0 to 1; the last frame leaves it at 1.
					mPhaseX = (Float) animation.getAnimatedValue();
				} else {
					mPhaseY = (Float) animation.getAnimatedValue();
				}
				invalidate();
			}
		});
		animator.start();
	}

	protected abstract boolean hasData();

	/** Draws the data inside content. */
	protected abstract void drawData(Canvas canvas, RectF content);

	@Override
	protected void onDraw(Canvas canvas) {
		if (!hasData()) {
			mTextPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
			return;
		}
		// 10 dp of padding on every side, which is 20 pixels at density 2.
		float pad = 10 * mDensity;
		RectF content = new RectF(pad, pad, getWidth() - pad, getHeight() - pad);
		if (mDescription.length() > 0) {
			canvas.drawText(mDescription, content.right, content.bottom, mDescPaint);
			// The description's baseline sits on the padded bottom edge, and the content shrinks
			// by one text size so the data does not overlap it.
			content.bottom -= mDescPaint.getTextSize();
		}
		if (mDrawLegend) {
			// The legend draws itself first and returns the smaller rectangle left over, which is
			// what drawData receives.
			content = mLegend.draw(canvas, content, mDensity, mTextPaint.getTextSize());
		}
		drawData(canvas, content);
	}
}
