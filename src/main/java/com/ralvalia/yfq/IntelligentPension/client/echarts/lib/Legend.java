/*
 * Draws the key inside the area the chart gives it, then takes a strip off the bottom or a column
 * off the right and returns what remains. The labels and colours come from the chart's setData
 * through setEntries; everything else is style set by callers.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;

/**
 * The key of a chart: one coloured form and label per entry, in a row below the chart or in a
 * column on its right.
 */
public class Legend {

	public enum LegendForm {
		SQUARE, CIRCLE, LINE
	}

	public enum LegendPosition {
		BELOW_CHART_LEFT, RIGHT_OF_CHART
	}

	private LegendForm mForm = LegendForm.SQUARE;
	private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
	private float mFormSize = 8f;
	private float mXEntrySpace = 6f;
	private float mYEntrySpace = 5f;
	private int mTextColor = Color.BLACK;
	private Typeface mTypeface;
	private String[] mLabels = new String[0];
	private int[] mColors = new int[0];
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public void setForm(LegendForm form) {
		mForm = form;
	}

	/** Size of the forms in dp. */
	public void setFormSize(float size) {
		mFormSize = size;
	}

	public void setTextColor(int color) {
		mTextColor = color;
	}

	public void setTypeface(Typeface tf) {
		mTypeface = tf;
	}

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	/** Space between entries in a row, in dp. */
	public void setXEntrySpace(float space) {
		mXEntrySpace = space;
	}

	/** Space between entries in a column, in dp. */
	public void setYEntrySpace(float space) {
		mYEntrySpace = space;
	}

	/**
	 * Colour i belongs to label i, and the charts always build the two arrays with the same
	 * length.
	 */
	void setEntries(String[] labels, int[] colors) {
		mLabels = labels;
		mColors = colors;
	}

	/**
	 * Draws the entries at the bottom or right edge of area and returns the part of area left for
	 * the chart.
	 */
	RectF draw(Canvas c, RectF area, float density, float textSize) {
		if (mLabels.length == 0) {
			return area;
		}
		mPaint.setTextSize(textSize);
		mPaint.setTypeface(mTypeface);
		float form = mFormSize * density;
		float gap = form / 2;
		// Each row is as tall as the larger of the form and the text, plus the spacing. At density
		// 2, an 8 dp form (16 px), 20 px text and 5 dp spacing give 30 px.
		float lineHeight = Math.max(form, textSize) + mYEntrySpace * density;
		RectF rest = new RectF(area);
		if (mPosition == LegendPosition.RIGHT_OF_CHART) {
			float width = 0;
			for (String label : mLabels) {
				width = Math.max(width, mPaint.measureText(label));
			}
			// The column is as wide as the widest label plus the form, the half-form gap before
			// the label and the spacing to the chart.
			width += form + gap + mXEntrySpace * density;
			rest.right -= width;
			float y = area.top + lineHeight;
			for (int i = 0; i < mLabels.length; i++) {
				drawEntry(c, rest.right + mXEntrySpace * density, y, i, form, gap);
				y += lineHeight;
			}
		} else {
			rest.bottom -= lineHeight;
			float x = area.left;
			float y = area.bottom - mYEntrySpace * density;
			for (int i = 0; i < mLabels.length; i++) {
				// drawEntry returns where the label just drawn ends, so the next entry starts one
				// spacing further on. Entries are never wrapped onto a second row.
				x = drawEntry(c, x, y, i, form, gap) + mXEntrySpace * density;
			}
		}
		return rest;
	}

	private float drawEntry(Canvas c, float x, float baseline, int i, float form, float gap) {
		mPaint.setColor(mColors[i]);
		// The form sits on the text baseline. The square fills a form-sized box above it, the
		// circle fits in the same box, and the line is a 2-pixel bar through its middle.
		float top = baseline - form;
		switch (mForm) {
		case CIRCLE:
			c.drawCircle(x + form / 2, top + form / 2, form / 2, mPaint);
			break;
		case LINE:
			c.drawRect(x, top + form / 2 - 1, x + form, top + form / 2 + 1, mPaint);
			break;
		default:
			c.drawRect(x, top, x + form, baseline, mPaint);
			break;
		}
		mPaint.setColor(mTextColor);
		c.drawText(mLabels[i], x + form + gap, baseline, mPaint);
		return x + form + gap + mPaint.measureText(mLabels[i]);
	}
}
