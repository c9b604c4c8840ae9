/*
 * Callback that receives the year, month and day of a selected date.
 */
package com.evdedor.android.calendar;

public interface DaySelectedCallBack {
	void daySelected(int year,int month,int day);
}
