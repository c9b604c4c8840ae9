/*
 * Holds a filled rectangle as top-left corner, width, height and color; MyDraw turns these into
 * right and bottom edges and sets the caller's paint color before drawing, so that paint keeps the
 * last color.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * 画矩形的
 * 
 */
public class ShapRect {
	private float x;
	private float y;
	private float width;
	private float height;
	private int color;

	public ShapRect(float x, float y, float width, float height, int color) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.color = color;
	}

	public void MyDraw(Canvas canvas, Paint paint) {
		paint.setColor(color);
		canvas.drawRect(x, y, x + width, y + height, paint);
	}
}
