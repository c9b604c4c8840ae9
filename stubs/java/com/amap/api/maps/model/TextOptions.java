package com.amap.api.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Stand-in for AMap's TextOptions (the map SDK's native libraries can't load in this JVM host): a
 * text label on the map, drawn on its background colour, turned by rotate degrees, and placed by
 * align: horizontally 1 starts it at the position, 2 ends it there, 4 centres it; vertically 8
 * puts its top there, 16 its bottom, 32 its middle.
 */
public class TextOptions {

	private LatLng mPosition;
	private String mText = "";
	private int mFontColor = Color.BLACK;
	private int mBackgroundColor = Color.WHITE;
	private int mFontSize = 20;
	private float mRotate;
	private int mAlignX = 4;
	private int mAlignY = 32;
	private float mZIndex;
	private Typeface mTypeface = Typeface.DEFAULT;

	public TextOptions position(LatLng position) {
		mPosition = position;
		return this;
	}

	public TextOptions text(String text) {
		mText = text;
		return this;
	}

	public TextOptions fontColor(int color) {
		mFontColor = color;
		return this;
	}

	public TextOptions backgroundColor(int color) {
		mBackgroundColor = color;
		return this;
	}

	public TextOptions fontSize(int size) {
		mFontSize = size;
		return this;
	}

	public TextOptions rotate(float degrees) {
		mRotate = degrees;
		return this;
	}

	public TextOptions align(int alignX, int alignY) {
		mAlignX = alignX;
		mAlignY = alignY;
		return this;
	}

	public TextOptions zIndex(float zIndex) {
		mZIndex = zIndex;
		return this;
	}

	public TextOptions typeface(Typeface typeface) {
		mTypeface = typeface;
		return this;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public float getZIndex() {
		return mZIndex;
	}

	/** Draws the label placed by align around x, y. */
	public void draw(Canvas canvas, float x, float y, Paint paint) {
		paint.setTextSize(mFontSize);
		paint.setTypeface(mTypeface);
		float pad = 4;
		float w = paint.measureText(mText) + 2 * pad;
		Paint.FontMetrics fm = paint.getFontMetrics();
		float h = fm.descent - fm.ascent + 2 * pad;
		float left = mAlignX == 1 ? x : mAlignX == 2 ? x - w : x - w / 2;
		float top = mAlignY == 8 ? y : mAlignY == 16 ? y - h : y - h / 2;
		canvas.save();
		canvas.rotate(mRotate, x, y);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(mBackgroundColor);
		canvas.drawRect(left, top, left + w, top + h, paint);
		paint.setColor(mFontColor);
		canvas.drawText(mText, left + pad, top + pad - fm.ascent, paint);
		canvas.restore();
	}
}
