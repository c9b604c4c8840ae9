/*
 * Holds one point of a nightly timeline and draws it on a canvas. The constructor reduces the
 * record's time string to its part after the first space, or "00:00" when it is empty. It also
 * decodes the point bitmap once so its size is known for placing the label and bar. onDraws tilts
 * that label 15 degrees above the point, draws the bitmap, then draws a bar of lineRaw thickness
 * to the right, downward or to the left depending on lineDirect. The getters expose the bitmap
 * size and bar lengths to callers.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;

/**
 * 夜间点
 */
public class EveryNightPoint {

	/**
	 * Top-left corner of the point bitmap in canvas pixels; the label, the bars and the captions
	 * are all placed relative to it.
	 */
	private int x;
	private int y;

	/** 点类型 */
	private int pointType;

	/** 线的方向 */
	private int lineDirect;

	/** 线的颜色 */
	private int lineColor;

	/** 左右线的宽度 */
	private int lineXwidth = EveryNightCustomLine.SHORT_LINE_DISTANCE;

	/** 上下线的宽度 */
	private int lineYwidth = EveryNightCustomLine.LONG_LINE_DISTANCE;

	/** 线的高度 */
	private int lineRaw = 10;

	/** 文本的内容 */
	private String pointInfo;

	/** 文本的颜色 */
	private int txtColor = Color.BLACK;

	/** 文本的大小 */
	private int textSize = 14;

	/** 点的图片 */
	private Bitmap pointBmp;

	private int pointBmpWidth;

	private int pointBmpHeight;

	private Context context;

	public EveryNightPoint(int x, int y, int pointType, int lineColor, int lineDirect, Context context,
			EveryNight_DataHelp.UpTimeData stationInfo) {
		this.x = x;
		this.y = y;
		this.context = context;
		this.pointType = pointType;
		this.lineDirect = lineDirect;
		this.lineColor = lineColor;
		// A non-empty time must contain a space, because only the second piece is kept; a value
		// without one makes times[1] throw.
		String time = stationInfo.getTime;
		if (time == null || time.equals("")) {
			time = "00:00";
		} else {
			String[] times = time.split(" ");
			time = times[1];
		}
		this.pointInfo = time;
		// Decoded once per point so onDraws only draws; the width and height read here size every
		// bar and caption offset.
		pointBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.point);
		pointBmpWidth = pointBmp.getWidth();
		pointBmpHeight = pointBmp.getHeight();

	}

	/**
	 * 绘制点
	 * 
	 * @param canvas
	 *            画布
	 * @param paint
	 *            画笔
	 */

	public void onDraws(Canvas canvas, Paint paint) {

		// save and restore limit the rotation to the label, so the bitmap and bars below are drawn
		// unrotated.
		canvas.save();
		int distance = 5;

		paint.setColor(txtColor);

		// Rotates by -15 degrees around (x, y), so the label slants upward to the right from the
		// point's corner.
		canvas.rotate(-15, x, y);

		paint.setTextSize(Utils.spTurnPx(context, textSize));
		canvas.drawText(pointInfo, x - 10, y - distance, paint);
		canvas.restore();

		// 点的中心
		int bmpCenterX = x + (pointBmpWidth / 2);
		// The vertical centre is used to centre horizontal bars on the bitmap.
		int bmpCenterY = y + (pointBmpHeight / 2);
		Paint mPaint = new Paint();
		mPaint.setColor(Color.RED);
		mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		mPaint.setTextSize(Utils.spTurnPx(context, textSize));
		mPaint.setAntiAlias(true);

		// Direction 0 means a bar to the right. pointType 0 also adds the "睡觉" caption, 2 draws
		// only the bitmap and "起床" with no bar, and every other type draws the bar alone.
		if (lineDirect == 0) {
			// 绘制点
			canvas.drawBitmap(pointBmp, x, y, paint);

			paint.setColor(lineColor);

			if (pointType == 0) {
				// With lineRaw 10 the bar runs from bmpCenterY - 5 to bmpCenterY + 5, starting at
				// the bitmap's right edge and reaching lineXwidth pixels further right.
				canvas.drawRect(x + pointBmpWidth, bmpCenterY - (lineRaw / 2), x + pointBmpWidth + (lineXwidth),
						bmpCenterY + (lineRaw / 2), paint);

				// The caption baseline sits 30 px below the bitmap's bottom edge.
				canvas.drawText("睡觉", x, y + pointBmpHeight + 15 + 15, mPaint);
			} else if (pointType == 1) {
				// 绘制横线
				canvas.drawRect(x + pointBmpWidth, bmpCenterY - (lineRaw / 2), x + pointBmpWidth + (lineXwidth),
						bmpCenterY + (lineRaw / 2), paint);

			} else if (pointType == 2) {
				canvas.drawBitmap(pointBmp, x, y, paint);
				canvas.drawText("起床", x, y + pointBmpHeight + 15 + 15, mPaint);
			} else {

				// 绘制横线
				canvas.drawRect(x + pointBmpWidth, bmpCenterY - (lineRaw / 2), x + pointBmpWidth + (lineXwidth),
						bmpCenterY + (lineRaw / 2), paint);

			}

		} else if (lineDirect == 1) {
			paint.setColor(lineColor);
			canvas.drawBitmap(pointBmp, x, y, paint);
			// Direction 1 means a vertical bar that hangs lineYwidth pixels below the bitmap,
			// centred on it. With a 20 px wide bitmap its left edge is x + 10 - 5 = x + 5 and its
			// right edge is x + 15.
			canvas.drawRect(x + (pointBmpWidth / 2) - (lineRaw / 2), y + pointBmpHeight,
					x + (pointBmpWidth / 2) - (lineRaw / 2) + lineRaw, y + (pointBmpHeight) + (lineYwidth), paint);

		} else if (lineDirect == 2) {

			paint.setColor(lineColor);
			canvas.drawBitmap(pointBmp, x, y, paint);
			// Direction 2 means a bar that ends at the bitmap's left edge and extends lineXwidth
			// pixels left, centred vertically.
			canvas.drawRect(x - (lineXwidth), y + (pointBmpHeight / 2) - (lineRaw / 2), x,
					y + (pointBmpHeight / 2) + (lineRaw / 2), paint);

		}

	}

	public int getPointBmpWidth() {
		return pointBmpWidth;
	}

	public int getPointBmpHeight() {
		return pointBmpHeight;
	}

	public int getLineXwidth() {
		return lineXwidth;
	}

	public int getLineYwidth() {
		return lineYwidth;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

}
