/*
 * drawData walks the entries from the rotation angle, giving each slice its share of the absolute
 * sum, and stores the centre and radius for touch handling. onTouchEvent turns a drag into a new
 * rotation angle and a tap into a highlight. It does this through sliceAt, which repeats the same
 * share arithmetic to find the slice under the tap's angle.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * 饼状图: one slice per entry, sized by its share of the sum, starting at the rotation angle;
 * optional values (or percentages) on the slices, a hole with the centre text, and the legend.
 * Dragging turns the pie when rotation is enabled; a tap pulls the tapped slice out.
 */
public class PieChart extends Chart {

	private PieData mData;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mCenterTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mCenterText = "";
	private float mHoleRadiusPercent = 50f;
	private boolean mDrawCenterText = true;
	private boolean mDrawHole = true;
	/**
	 * 270 degrees puts the start of the first slice at 12 o'clock.
	 */
	private float mRotationAngle = 270f;
	private boolean mRotationEnabled = true;
	private boolean mUsePercentValues = false;
	/**
	 * Set by drawData; they stay zero until the first draw, which makes onTouchEvent ignore
	 * touches.
	 */
	private float mCenterX, mCenterY, mRadius;
	private float mTouchStartAngle;
	private boolean mMoved;

	public PieChart(Context context) {
		this(context, null);
	}

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCenterTextPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setData(PieData data) {
		mData = data;
		if (hasData()) {
			ArrayList<String> xVals = data.getXVals();
			int n = data.getDataSet().getYVals().size();
			String[] labels = new String[n];
			int[] colors = new int[n];
			for (int i = 0; i < n; i++) {
				int x = data.getDataSet().getYVals().get(i).getXIndex();
				// Each legend label is the x label at the entry's x index, or empty when that
				// index has no label.
				labels[i] = x < xVals.size() ? xVals.get(x) : "";
				colors[i] = data.getDataSet().getColor(i);
			}
			mLegend.setEntries(labels, colors);
		}
		invalidate();
	}

	public void setCenterText(String text) {
		mCenterText = text == null ? "" : text;
	}

	public void setCenterTextTypeface(Typeface tf) {
		mCenterTextPaint.setTypeface(tf);
	}

	/** Radius of the hole in percent of the pie's radius. */
	public void setHoleRadius(float percent) {
		mHoleRadiusPercent = percent;
	}

	public void setDrawCenterText(boolean enabled) {
		mDrawCenterText = enabled;
	}

	public void setDrawHoleEnabled(boolean enabled) {
		mDrawHole = enabled;
	}

	/** Angle in degrees (clockwise from 3 o'clock) where the first slice starts. */
	public void setRotationAngle(float angle) {
		mRotationAngle = angle;
	}

	public void setRotationEnabled(boolean enabled) {
		mRotationEnabled = enabled;
	}

	/** Whether the slice values are shown as percentages of the sum. */
	public void setUsePercentValues(boolean enabled) {
		mUsePercentValues = enabled;
	}

	@Override
	protected boolean hasData() {
		// A positive sum is required, so drawData never divides by zero, and all-zero values show
		// the no-data text.
		return mData != null && mData.getDataSet() != null && mData.getDataSet().getYValueSum() > 0;
	}

	@Override
	protected void drawData(Canvas canvas, RectF content) {
		PieDataSet set = mData.getDataSet();
		ArrayList<Entry> entries = set.getYVals();
		float sum = set.getYValueSum();
		mCenterX = content.centerX();
		mCenterY = content.centerY();
		// The pie fills 90% of half the shorter side.
		mRadius = Math.min(content.width(), content.height()) / 2f * 0.9f;
		float angle = mRotationAngle;
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < entries.size(); i++) {
			Entry e = entries.get(i);
			// Values 1 and 3 (sum 4) give 90 and 270 degrees; mPhaseX grows every slice together
			// while animating.
			float sweep = Math.abs(e.getVal()) / sum * 360f * mPhaseX;
			// The gap is taken half from each end of the slice and never pushes the sweep below
			// zero; a single slice gets no gap.
			float space = entries.size() > 1 ? set.getSliceSpace() : 0;
			// A highlighted slice moves outward by 10% of the radius along its middle angle.
			float shift = isHighlighted(e) ? mRadius * 0.1f : 0;
			float mid = (float) Math.toRadians(angle + sweep / 2);
			float cx = mCenterX + shift * (float) Math.cos(mid), cy = mCenterY + shift * (float) Math.sin(mid);
			float r = mRadius * mPhaseY;
			mPaint.setColor(set.getColor(i));
			canvas.drawArc(new RectF(cx - r, cy - r, cx + r, cy + r), angle + space / 2, Math.max(0, sweep - space), true, mPaint);
			if (mDrawYValues && sweep > 0) {
				String text = mUsePercentValues ? String.format("%.1f %%", Math.abs(e.getVal()) / sum * 100f)
						: String.format("%.1f", e.getVal());
				// With a hole, the text sits midway between the hole's edge and the rim, so a 50%
				// hole gives 0.75 of the radius; without a hole it sits at 0.7.
				float lr = mDrawHole ? r * (1 + mHoleRadiusPercent / 100f) / 2 : r * 0.7f;
				canvas.drawText(text, cx + lr * (float) Math.cos(mid), cy + lr * (float) Math.sin(mid), mValuePaint);
			}
			angle += sweep;
		}
		if (mDrawHole) {
			mPaint.setColor(Color.WHITE);
			// The white hole is painted over the inner parts of the slices at full radius and at
			// the unshifted centre.
			canvas.drawCircle(mCenterX, mCenterY, mRadius * mHoleRadiusPercent / 100f, mPaint);
			if (mDrawCenterText) {
				mCenterTextPaint.setTextSize(12 * mDensity);
				mCenterTextPaint.setColor(Color.BLACK);
				canvas.drawText(mCenterText, mCenterX, mCenterY + mCenterTextPaint.getTextSize() / 3, mCenterTextPaint);
			}
		}
	}

	private boolean isHighlighted(Entry e) {
		if (mHighlighted != null) {
			for (Entry h : mHighlighted) {
				if (h == e) {
					return true;
				}
			}
		}
		return false;
	}

	/** Angle of (x, y) round the centre, in degrees clockwise from 3 o'clock (0 to 360). */
	private float angleOf(float x, float y) {
		// Screen y grows downward, so atan2 measures clockwise here; a point straight below the
		// centre gives 90.
		float a = (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
		return a < 0 ? a + 360 : a;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled || !hasData() || mRadius <= 0) {
			return false;
		}
		float angle = angleOf(event.getX(), event.getY());
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The offset between the finger and the rotation angle is kept, so the pie turns with
			// the finger instead of jumping to it.
			mTouchStartAngle = angle - mRotationAngle;
			mMoved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRotationEnabled) {
				mRotationAngle = angle - mTouchStartAngle;
				mMoved = true;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			// A drag that turned the pie cancels the tap; with rotation off, a moving finger still
			// counts as a tap.
			if (!mMoved) {
				highlightValues(sliceAt(angle));
			}
			break;
		}
		return true;
	}

	/** The slice at the given angle, as a one-entry array (null if the tap was on none). */
	private Entry[] sliceAt(float angle) {
		PieDataSet set = mData.getDataSet();
		float sum = set.getYValueSum();
		// The angle is taken relative to the first slice and brought into 0 to 360, because Java's
		// % keeps the sign. For example, a tap at 10 with rotation 270 gives -260, then 100.
		float a = ((angle - mRotationAngle) % 360 + 360) % 360;
		float start = 0;
		for (Entry e : set.getYVals()) {
			float sweep = Math.abs(e.getVal()) / sum * 360f;
			if (a >= start && a < start + sweep) {
				// Tapping the slice that is already highlighted returns null, which clears the
				// highlight.
				return isHighlighted(e) ? null : new Entry[] {e};
			}
			start += sweep;
		}
		return null;
	}
}
