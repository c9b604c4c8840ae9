/*
 * Draws one blue stroked circle, centred in the view and sized to its smaller side.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A ring filling the view, for the mattress pages.
 */
public class DrawCircle extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DrawCircle(Context context) {
		super(context);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4);
		paint.setColor(Color.rgb(0x33, 0x99, 0xcc));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The whole stroke width is subtracted so that the 4-pixel stroke, which straddles the
		// radius, stays inside the view. For example, a 200 by 100 view gives radius 46 around
		// (100, 50).
		float radius = Math.min(getWidth(), getHeight()) / 2f - paint.getStrokeWidth();
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, paint);
	}
}
