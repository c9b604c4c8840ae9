/*
 * A calendar cell: a rectangle that draws its text near the centre over a background coloured by a
 * state byte, and answers hit tests against that same rectangle. draw keeps the canvas passed in
 * and paints through it.
 */
package com.evdedor.android.calendar;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class Cell
{
  private static final String TAG = "Cell";

  /**
   * Per-day state bytes as stored in the year record files; any value other than NORMAL or
   * UNNORMAL, including the initial 0, draws no background.
   */
  public static final byte NORMAL = 17;

  public static final byte UNNORMAL = 18;

  public static final byte NODATA = 16;
  protected Rect mBound;

  protected Paint mPaint;

  protected int mDay;

  protected String mText;

  private boolean mIsSelected;

  private byte mState;

  private Canvas mCanvas;

  int dx = 0;
  int dy = 0;

  public Cell(String text, Rect rect, float textSize) {
    this(text, rect, textSize, false);
  }

  public Cell(int day, Rect rect, float textSize)
  {
    this(day, rect, textSize, false);
  }

  /**
   * mDay is set after the string constructor, which resets it to 0; cells built from text keep 0.
   */
  public Cell(int day, Rect rect, float textSize, boolean bold)
  {
    this(String.valueOf(day), rect, textSize, bold);
    this.mDay = day;
  }

  public Cell(String text, Rect rect, float textSize, boolean bold)
  {
    this.mBound = null;

    this.mDay = 0;

    this.mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);

    this.mIsSelected = false;

    this.mState = 0;

    this.mText = text;
    this.mBound = rect;
    this.mPaint.setTextSize(textSize);

    this.mPaint.setColor(Color.BLACK);

    if (bold) {
      this.mPaint.setFakeBoldText(true);
    }
    // Half the text width and half the text height, measured once with this text size; drawCell
    // subtracts dx from the centre x and adds dy to the centre y to place the baseline.
    this.dx = ((int)this.mPaint.measureText(this.mText) / 2);
    this.dy = ((int)(-this.mPaint.ascent() + this.mPaint.descent()) / 2);
  }

  protected void draw(Canvas canvas)
  {
    this.mCanvas = canvas;

    drawCell();
  }

  private void drawCell()
  {
    if (this.mCanvas != null) {
      Paint p = new Paint();

      switch (this.mState) {
      case UNNORMAL:
        p.setARGB(250, 243, 152, 0);
        break;
      case NORMAL:
        p.setARGB(250, 0, 174, 235);
        break;
      case NODATA:
      default:
        p.setARGB(0, 0, 0, 0);
        break;
      }

      // Selection lowers the background alpha from 250 to 150; NODATA stays transparent either
      // way.
      if ((this.mIsSelected) && (this.mState != NODATA)) {
        p.setAlpha(150);
      }

      // The background is inset 2 px left, 3 px top and 1 px right inside the bound.
      this.mCanvas.drawRect(this.mBound.left + 2, this.mBound.top + 3, this.mBound.right - 1, this.mBound.bottom, p);

      this.mCanvas.drawText(this.mText, this.mBound.centerX() - this.dx, this.mBound
        .centerY() + this.dy, this.mPaint);
    }
  }

  public String getText()
  {
    return this.mText;
  }

  public boolean hitTest(int x, int y)
  {
    return this.mBound.contains(x, y);
  }

  public Rect getBound()
  {
    return this.mBound;
  }

  @Override
  public String toString()
  {
    return this.mText;
  }

  public int getDayOfMonth()
  {
    return this.mDay;
  }

  public void setSelected(boolean isSelected)
  {
    this.mIsSelected = isSelected;
  }

  public void setState(byte state)
  {
    this.mState = state;
  }

  public byte getState() {
    return this.mState;
  }
}
