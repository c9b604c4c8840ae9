/*
 * Turns LineData into pixels in two stages. First, setData finds the y range over all sets and
 * fills the legend. Then drawData fits the grid rectangle into the area Chart gives it, keeps it
 * in mContent, and draws labels, grid, border, lines, circles, values and highlights in that
 * order. xPos and yPos map indices and values into mContent, and the touch handler reuses the last
 * drawn mContent.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * 折线图: each data set is a line through its entries over the x labels, with y labels on the
 * left, a grid and a border. A tap highlights the nearest entry and shows the marker view there.
 */
public class LineChart extends BarLineChartBase {

	private LineData mData;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF mContent = new RectF();
	private float mYMin, mYMax;

	public LineChart(Context context) {
		super(context);
	}

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setData(LineData data) {
		mData = data;
		if (hasData()) {
			ArrayList<LineDataSet> sets = data.getDataSets();
			String[] labels = new String[sets.size()];
			int[] colors = new int[sets.size()];
			mYMin = Float.MAX_VALUE;
			mYMax = -Float.MAX_VALUE;
			for (int i = 0; i < sets.size(); i++) {
				labels[i] = sets.get(i).getLabel();
				colors[i] = sets.get(i).getColor(0);
				if (!sets.get(i).getYVals().isEmpty()) {
					mYMin = Math.min(mYMin, sets.get(i).getYMin());
					mYMax = Math.max(mYMax, sets.get(i).getYMax());
				}
			}
			// This only pulls the minimum down: values 3 to 9 get the range 0 to 9, while a
			// negative minimum is kept.
			if (mStartAtZero) {
				mYMin = Math.min(0f, mYMin);
			}
			// A flat series, or no entries at all, would give a zero range and divide by zero in
			// yPos. For example, values that are all 5, with startAtZero off, get the range 5 to
			// 6.
			if (mYMax <= mYMin) {
				mYMax = mYMin + 1f;
			}
			mLegend.setEntries(labels, colors);
		}
		invalidate();
	}

	@Override
	protected boolean hasData() {
		return mData != null && !mData.getDataSets().isEmpty() && !mData.getXVals().isEmpty();
	}

	private float xPos(int xIndex) {
		int n = mData.getXVals().size();
		// Labels are spread evenly from the left edge to the right edge. With left 50, width 300
		// and 4 labels, index 2 lands at 250; a single label is centred.
		return n == 1 ? mContent.centerX() : mContent.left + mContent.width() * xIndex / (n - 1);
	}

	private float yPos(float val) {
		// Values rise from the bottom edge and are scaled by mPhaseY while animating. With range 0
		// to 10, bottom 400 and height 300, value 5 lands at 250 at full phase.
		return mContent.bottom - (val - mYMin) / (mYMax - mYMin) * mContent.height() * mPhaseY;
	}

	@Override
	protected void drawData(Canvas canvas, RectF area) {
		ArrayList<String> xVals = mData.getXVals();
		float textSize = mTextPaint.getTextSize();
		mLabelPaint.setTextSize(textSize);
		mLabelPaint.setTypeface(mYLabels.mTypeface);
		// y labels: evenly spaced values, no closer than 1.5 text lines
		int count = (int) Math.max(2, Math.min(mYLabels.mLabelCount, (area.height() - textSize * 2) / (textSize * 1.5f)));
		float maxLabel = 0;
		String[] yLabels = new String[count];
		for (int i = 0; i < count; i++) {
			yLabels[i] = String.format("%.1f", mYMin + (mYMax - mYMin) * i / (count - 1));
			maxLabel = Math.max(maxLabel, mLabelPaint.measureText(yLabels[i]));
		}
		// The grid leaves room for the widest y label on the left, one text line on top, and one
		// and a half lines below for the x labels.
		mContent = new RectF(area.left + maxLabel + 4 * mDensity, area.top + textSize, area.right - 4 * mDensity,
				area.bottom - textSize * 1.5f);
		if (mDrawGridBackground) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(mContent, mPaint);
		}
		mPaint.setStrokeWidth(mGridWidth * mDensity);
		mPaint.setColor(mGridColor);
		mLabelPaint.setColor(mYLabels.mTextColor);
		mLabelPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i < count; i++) {
			float y = mContent.bottom - mContent.height() * i / (count - 1);
			canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
			canvas.drawText(yLabels[i], mContent.left - 2 * mDensity, y + textSize / 3, mLabelPaint);
		}
		// x labels: every one, or when adjusted every step-th one so that none overlap
		mLabelPaint.setTypeface(mXLabels.mTypeface);
		mLabelPaint.setColor(mXLabels.mTextColor);
		mLabelPaint.setTextAlign(Paint.Align.CENTER);
		int step = 1;
		if (mXLabels.mAdjustXLabels && xVals.size() > 1) {
			float widest = 0;
			for (String x : xVals) {
				widest = Math.max(widest, mLabelPaint.measureText(x) + 4 * mDensity);
			}
			// The step is how many label gaps the widest label needs. For example, a widest label
			// of 60 px, with 11 labels over 300 px (30 px apart), gives step 2, so every other
			// label and vertical grid line is drawn.
			step = Math.max(1, (int) Math.ceil(widest / (mContent.width() / (xVals.size() - 1))));
		}
		for (int i = 0; i < xVals.size(); i += step) {
			float x = xPos(i);
			if (mDrawVerticalGrid) {
				canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
			}
			canvas.drawText(xVals.get(i), x, mContent.bottom + textSize * 1.2f, mLabelPaint);
		}
		if (mDrawBorder && mBorderPositions != null) {
			mPaint.setColor(Color.BLACK);
			for (BorderPosition p : mBorderPositions) {
				switch (p) {
				case LEFT:
					canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
					break;
				case RIGHT:
					canvas.drawLine(mContent.right, mContent.top, mContent.right, mContent.bottom, mPaint);
					break;
				case TOP:
					canvas.drawLine(mContent.left, mContent.top, mContent.right, mContent.top, mPaint);
					break;
				case BOTTOM:
					canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);
					break;
				}
			}
		}
		// the lines, built up to the animated share of their entries
		ArrayList<LineDataSet> sets = mData.getDataSets();
		for (LineDataSet set : sets) {
			ArrayList<Entry> entries = set.getYVals();
			// While x is animating, only the first share of entries is drawn: 10 entries at phase
			// 0.25 show 3. Entries are joined in list order.
			int shown = (int) Math.ceil(entries.size() * mPhaseX);
			Path path = new Path();
			for (int i = 0; i < shown; i++) {
				Entry e = entries.get(i);
				if (i == 0) {
					path.moveTo(xPos(e.getXIndex()), yPos(e.getVal()));
				} else {
					path.lineTo(xPos(e.getXIndex()), yPos(e.getVal()));
				}
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
			mPaint.setColor(set.getColor(0));
			canvas.drawPath(path, mPaint);
			mPaint.setStyle(Paint.Style.FILL);
			for (int i = 0; i < shown; i++) {
				Entry e = entries.get(i);
				mPaint.setColor(set.getCircleColor());
				canvas.drawCircle(xPos(e.getXIndex()), yPos(e.getVal()), set.getCircleSize() * mDensity, mPaint);
				if (mDrawYValues) {
					canvas.drawText(String.format("%.1f", e.getVal()), xPos(e.getXIndex()),
							yPos(e.getVal()) - set.getCircleSize() * mDensity - 2 * mDensity, mValuePaint);
				}
			}
		}
		// the highlighted entries, with the marker view
		if (mHighlighted != null) {
			for (Entry e : mHighlighted) {
				// An entry found in no current set, such as one left over from earlier data, is
				// skipped.
				int setIndex = indexOfSet(e);
				if (setIndex < 0) {
					continue;
				}
				mPaint.setColor(sets.get(setIndex).getHighLightColor());
				mPaint.setStrokeWidth(mDensity);
				float x = xPos(e.getXIndex()), y = yPos(e.getVal());
				canvas.drawLine(x, mContent.top, x, mContent.bottom, mPaint);
				if (mMarkerView != null) {
					mMarkerView.refreshContent(e, setIndex);
					mMarkerView.draw(canvas, x, y);
				}
			}
		}
	}

	private int indexOfSet(Entry e) {
		for (int i = 0; i < mData.getDataSets().size(); i++) {
			if (mData.getDataSets().get(i).getYVals().contains(e)) {
				return i;
			}
		}
		return -1;
	}

	/** A tap highlights the entry of the first data set nearest to it (a second tap clears it). */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored until the first draw has set mContent, since xPos depends on it.
		if (!mTouchEnabled || !hasData() || mContent.width() <= 0) {
			return false;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Entry nearest = null;
			// Only the first set is searched, and only by horizontal distance; on a tie the
			// earlier entry is kept.
			for (Entry e : mData.getDataSets().get(0).getYVals()) {
				if (nearest == null || Math.abs(xPos(e.getXIndex()) - event.getX()) < Math.abs(xPos(nearest.getXIndex()) - event.getX())) {
					nearest = e;
				}
			}
			// Tapping the only highlighted entry again clears the highlight.
			if (nearest != null && mHighlighted != null && mHighlighted.length == 1 && mHighlighted[0] == nearest) {
				nearest = null;
			}
			highlightValues(nearest == null ? null : new Entry[] {nearest});
		}
		// Returning true also consumes ACTION_DOWN, which Android needs before it delivers the
		// later ACTION_UP.
		return true;
	}
}
