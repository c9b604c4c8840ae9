/*
 * A bare View subclass usable from layout XML; it adds no drawing or behaviour.
 */
package com.evdedor.android.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class CalendarMainBar extends View
{
  public CalendarMainBar(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }
}
