/*
 * Inflates a layout into itself, sizes it to its content, and draws it onto a chart's canvas at an
 * entry. A subclass fills its views in refreshContent before each draw.
 */
package com.ralvalia.yfq.IntelligentPension.client.echarts.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * The view shown over a highlighted entry: the given layout, filled by refreshContent and drawn
 * at the entry moved by the offsets.
 */
public abstract class MarkerView extends RelativeLayout {

	private float mXOffset, mYOffset;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
		setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		measureAndLayout();
	}

	private void measureAndLayout() {
		// UNSPECIFIED lets the content take its natural size, and the layout at 0,0 gives the view
		// exactly that size before it is drawn.
		measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	public void setOffsets(float xOffset, float yOffset) {
		mXOffset = xOffset;
		mYOffset = yOffset;
	}

	public abstract void refreshContent(Entry e, int dataSetIndex);

	/** Draws the marker for the entry at (x, y) of the chart's canvas. */
	void draw(Canvas canvas, float x, float y) {
		// The view is measured again because refreshContent may have changed the content's size.
		// save and restore keep the translation from affecting later chart drawing.
		measureAndLayout();
		canvas.save();
		canvas.translate(x + mXOffset, y + mYOffset);
		draw(canvas);
		canvas.restore();
	}
}
