/*
 * Month calendar widget drawn on an ImageView: a header row with year and month buttons and a
 * title, a row of weekday names, and a 6 by 7 grid of days. MonthDisplayHelper holds the month on
 * screen, while mSelectedYear, mSelectedMonth and mSelectedDay hold the picked day, so the two can
 * differ. Per-day state bytes come from one 372-byte file per year, read into mYearRecord and
 * written by restoreRecord, and each in-month cell takes its state from there. onLayout sizes the
 * cells and builds them through initCells, which every navigation call reruns before invalidate.
 * Touches select days or drive navigation, and picks are reported through OnDaySelectedListener.
 */
package com.evdedor.android.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.MonthDisplayHelper;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.bridezo.base.MResource;
import com.bridezo.healthmonitor_md001.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.Date;

public class CalendarView extends ImageView
{
  private static final String TAG = "CalendarView";
  /**
   * Cell size in pixels, set by onLayout to a seventh of the view width and an eighth of its
   * height.
   */
  private int mCell_width;
  private int mCell_height;
  /**
   * Set to now at init and moved by setCalendar and setTimeInMillis; getDate hands out this same
   * instance.
   */
  private Calendar mRightNow = null;

  /**
   * Cell the decoration drawable is drawn over: the selected day's cell, or null when the shown
   * month does not contain the selection.
   */
  private Cell mToday = null;

  /**
   * Day grid indexed [week][weekday], Sunday first; rebuilt by initCells on each layout and
   * navigation.
   */
  private Cell[][] mCells = new Cell[6][7];

  private Cell mCellsMonthYear;

  private Cell mCellsWeekTitle[] = new Cell[7];

  private OnDaySelectedListener mOnDaySelectedListener = null;

  Drawable mDecoration = null;

  /**
   * Cell currently flagged as selected; it is unflagged before another cell takes its place.
   */
  private Cell mSelectedDayCell;

  private int mSelectedYear;

  private int mSelectedMonth;

  private Date mSelectedDate;

  private int mSelectedDay;

  private int mTextSize;

  private PrevButtonCell mCellsPrevMonth;

  private NextButtonCell mCellsNextMonth;

  private PrevButtonCell mCellsPrevYear;

  private PrevButtonCell mCellsNextYear;

  private int mViewWidth;

  private int mViewHeight;
  /**
   * Per-day state bytes of the loaded year, indexed [month][day - 1]; entries the file does not
   * fill stay Cell.NODATA.
   */
  private byte[][] mYearRecord;
  /**
   * Set when a down selects a day, and cleared when the listener call runs on a later event.
   */
  private boolean mDayHasSelected;

  /**
   * Tracks the month on screen; navigation moves it without touching the selected fields.
   */
  MonthDisplayHelper mHelper;
  private final String yearStr;
  private final String monthStr;
  private final String sunStr;
  private final String monStr;
  private final String tueStr;
  private final String wedStr;
  private final String turStr;
  private final String friStr;
  private final String satStr;

  /**
   * Each constructor loads the nine localized labels from string resources whose ids come from
   * MResource.getIdByName, then runs initCalendarView; the cells stay unbuilt until onLayout.
   */
  public CalendarView(Context context)
  {
    super(context);
    this.mYearRecord = new byte[12][31];
    this.mDayHasSelected = false;
    yearStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_year"));
    monthStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_month"));
    sunStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_sun"));
    monStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_mon"));
    tueStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_tue"));
    wedStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_wed"));
    turStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_tur"));
    friStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_fri"));
    satStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_sat"));
    initCalendarView(context);
  }

  public CalendarView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    // These assignments repeat the field initializers, giving fresh arrays, no listener and no
    // decoration before init runs.
    this.mCells = new Cell[6][7];
    this.mOnDaySelectedListener = null;
    this.mDecoration = null;
    this.mCellsWeekTitle = new Cell[7];
    this.mYearRecord = new byte[12][31];
    this.mDayHasSelected = false;
    yearStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_year"));
    monthStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_month"));
    sunStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_sun"));
    monStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_mon"));
    tueStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_tue"));
    wedStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_wed"));
    turStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_tur"));
    friStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_fri"));
    satStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_sat"));
    initCalendarView(context);
  }

  public CalendarView(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    this.mCells = new Cell[6][7];
    this.mOnDaySelectedListener = null;
    this.mDecoration = null;
    this.mCellsWeekTitle = new Cell[7];
    this.mYearRecord = new byte[12][31];
    this.mDayHasSelected = false;
    yearStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_year"));
    monthStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_month"));
    sunStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_sun"));
    monStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_mon"));
    tueStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_tue"));
    wedStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_wed"));
    turStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_tur"));
    friStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_fri"));
    satStr = getResources().getString(
            MResource.getIdByName(getContext(), "string",
                    "calendar_sat"));
    initCalendarView(context);
  }

  private void initCalendarView(Context context)
  {
    // The drawable painted over mToday's cell in onDraw.
    this.mDecoration = context.getResources().getDrawable(
            MResource.getIdByName(getContext(), "drawable",
                    "typeb_calendar_today"));

    // The selection starts on the current date, and the shown month is that date's month.
    this.mRightNow = Calendar.getInstance();
    this.mSelectedYear = this.mRightNow.get(Calendar.YEAR);
    this.mSelectedMonth = this.mRightNow.get(Calendar.MONTH);
    this.mSelectedDay = this.mRightNow.get(Calendar.DAY_OF_MONTH);

    this.mHelper = new MonthDisplayHelper(this.mSelectedYear, this.mSelectedMonth);

    // Loads the year of the shown month; cells are built later in onLayout, once the cell sizes
    // are known.
    getYearRecord();
  }

  /**
   * Calendar.set is lenient by default, so out-of-range values roll over, for example month 12
   * becomes month 0 of the following year, and the selected fields are read back after that
   * normalization. The time of day already in mRightNow is kept.
   */
  public void setCalendar(int year, int month, int day, boolean reLoad)
  {
    this.mRightNow.set(year, month, day);

    this.mSelectedYear = this.mRightNow.get(Calendar.YEAR);
    this.mSelectedMonth = this.mRightNow.get(Calendar.MONTH);
    this.mSelectedDay = this.mRightNow.get(Calendar.DAY_OF_MONTH);

    this.mHelper = new MonthDisplayHelper(this.mSelectedYear, this.mSelectedMonth);

    // With reLoad false only the fields and the helper change; the grid keeps the old month's
    // cells until initCells runs again, for example in onLayout.
    if (reLoad) {
      getYearRecord();
      initCells();
    }
  }

  public void setCalendar(int year, int month, int day)
  {
    setCalendar(year, month, day, true);
  }

  /**
   * Every day starts as Cell.NODATA.
   */
  private void initYearRecord() {
    for (int i = 0; i < this.mYearRecord.length; i++)
      for (int j = 0; j < this.mYearRecord[i].length; j++)
        this.mYearRecord[i][j] = Cell.NODATA;
  }

  /**
   * Loads the year shown by the helper, which may differ from the selected year.
   */
  private void getYearRecord()
  {
    getYearRecord(this.mHelper.getYear());
  }

  // Loads the per-day states of the given year (12 rows of 31 bytes); missing file leaves all NODATA.
  private void getYearRecord(int year) {
    // Reset first so a short or missing file leaves NODATA in every entry it does not fill.
    initYearRecord();
    try {
      // The name is FileHelper.getPath() followed by the year and .record, the same name
      // restoreRecord writes.
      File record = new File(FileHelper.getPath() + year + ".record");
      try
      {
        FileInputStream in =
          new FileInputStream(record);

        int count = 0;
        // Each read fills at most one 31-byte month row, so file byte month * 31 + day - 1 lands
        // in mYearRecord[month][day - 1].
        while (count < this.mYearRecord.length) {
          in.read(this.mYearRecord[count]);
          ++count;
        }

        // A missing file is caught here and the method then returns with every entry still NODATA.
        in.close(); } catch (FileNotFoundException e) {
      }
      { return; }
    }
    catch (IOException e)
    {
      // Any other read error drops partial data by resetting every entry to NODATA.
      initYearRecord();
    }
  }

  private void initCells()
  {
    // Day number plus whether the helper counts it as part of the shown month.
    class _calendar
    {
      public int day;
      public boolean thisMonth;

      public _calendar(int d, boolean b)
      {
        this.day = d;
        this.thisMonth = b;
      }
      public _calendar(int d) {
        this(d, false);
      }
    }

    _calendar[][] tmp = new _calendar[6][7];

    this.mToday = null;

    // MonthDisplayHelper gives six rows of seven day numbers, with leading and trailing days taken
    // from the neighbouring months.
    for (int i = 0; i < tmp.length; ++i)
    {
      int[] digits = this.mHelper.getDigitsForRow(i);
      for (int day = 0; day < digits.length; ++day)
      {
        if (this.mHelper.isWithinCurrentMonth(i, day))
          tmp[i][day] = new _calendar(digits[day], true);
        else {
          tmp[i][day] = new _calendar(digits[day]);
        }
      }

    }

    // Header row at y 0: the previous-year and previous-month buttons are 0.8 cell wide at the
    // left, the title spans columns 2 to 5, and the next buttons mirror the left pair at the right
    // edge. With 100 px cells: << 0-80, < 80-160, title 200-500, > 540-620, >> 620-700.
    float scale = 0.8F;
    Rect bound = new Rect(0, 0, (int)(this.mCell_width * scale), this.mCell_height);
    this.mCellsPrevYear = new PrevButtonCell("<<", new Rect(bound), this.mTextSize, true);

    bound.offset((int)(this.mCell_width * scale), 0);
    this.mCellsPrevMonth = new PrevButtonCell("<", new Rect(bound), this.mTextSize, true);

    bound = new Rect(2 * this.mCell_width, 0, 5 * this.mCell_width, this.mCell_height);

    bound.offset(0, 0);
    // Title is the year, yearStr, the one-based month and monthStr; helper month 2 shows 3.
    this.mCellsMonthYear = new Cell(String.valueOf(this.mHelper.getYear()) + this.yearStr +
      String.valueOf(this.mHelper.getMonth() + 1) + this.monthStr, new Rect(bound), this.mTextSize, true);

    bound = new Rect((int)(this.mCell_width * 7 - this.mCell_width * scale * 2.0F), 0, (int)(this.mCell_width * 7 - this.mCell_width * scale), this.mCell_height);

    this.mCellsNextMonth = new NextButtonCell(">", new Rect(bound), this.mTextSize, true);

    bound = new Rect((int)(this.mCell_width * 7 - this.mCell_width * scale), 0, 7 * this.mCell_width, this.mCell_height);
    this.mCellsNextYear = new PrevButtonCell(">>", new Rect(bound), this.mTextSize, true);

    // Weekday titles fill row 1 from Sunday to Saturday.
    bound = new Rect(0, 0, this.mCell_width, this.mCell_height);

    bound.offset(0, this.mCell_height);
    this.mCellsWeekTitle[0] = new Cell(this.sunStr, new Rect(bound), this.mTextSize, true);
    bound.offset(this.mCell_width, 0);
    this.mCellsWeekTitle[1] = new Cell(this.monStr, new Rect(bound), this.mTextSize, true);
    bound.offset(this.mCell_width, 0);
    this.mCellsWeekTitle[2] = new Cell(this.tueStr, new Rect(bound), this.mTextSize, true);
    bound.offset(this.mCell_width, 0);
    this.mCellsWeekTitle[3] = new Cell(this.wedStr, new Rect(bound), this.mTextSize, true);
    bound.offset(this.mCell_width, 0);
    this.mCellsWeekTitle[4] = new Cell(this.turStr, new Rect(bound), this.mTextSize, true);
    bound.offset(this.mCell_width, 0);
    this.mCellsWeekTitle[5] = new Cell(this.friStr, new Rect(bound), this.mTextSize, true);
    bound.offset(this.mCell_width, 0);
    this.mCellsWeekTitle[6] = new Cell(this.satStr, new Rect(bound), this.mTextSize, true);

    // Moves the rectangle to column 0 of row 2, where the day grid starts; the six weeks fill rows
    // 2 to 7 of the eight rows onLayout reserves.
    bound.offset(this.mCell_width, 0);
    bound.offset(0, this.mCell_height);
    bound.left = (0);
    bound.right = (this.mCell_width);
    // In-month cells are met in day order, so count equals day - 1 and indexes the shown month's
    // record row.
    int count = 0;
    for (int week = 0; week < this.mCells.length; ++week)
    {
      for (int day = 0; day < this.mCells[week].length; ++day)
      {
        if (tmp[week][day].thisMonth) {
          if ((day == 0) || (day == 6))
          {
            this.mCells[week][day] = new Cell(tmp[week][day].day, new Rect(bound), mTextSize);
          }
          else
          {
            this.mCells[week][day] = new Cell(tmp[week][day].day, new Rect(bound), mTextSize);
          }

          this.mCells[week][day].setState(this.mYearRecord[this.mHelper.getMonth()][count]);

          ++count;
        }
        else
        {
          // Neighbouring-month days get gray text and keep state 0, which draws no background.
          this.mCells[week][day] = new CalendarView.GrayCell(tmp[week][day].day, new Rect(bound), this.mTextSize);
        }

        // The rectangle advances only after the cell took its own copy, so the selection check
        // below is unaffected.
        bound.offset(this.mCell_width, 0);

        // A cell is selected and carries the decoration only when the shown month is the selected
        // month; otherwise mToday stays null from the reset at the top.
        if ((this.mHelper.getYear() == this.mSelectedYear) &&
          (this.mHelper.getMonth() == this.mSelectedMonth) &&
          (tmp[week][day].day == this.mSelectedDay) &&
          (this.mHelper.isWithinCurrentMonth(week, day))) {
          this.mSelectedDayCell = (this.mToday = this.mCells[week][day]);
          this.mSelectedDayCell.setSelected(true);
        }
      }

      // Next week: down one cell height and back to column 0.
      bound.offset(0, this.mCell_height);
      bound.left = 0;
      bound.right = this.mCell_width;
    }
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    // Kept for the border lines drawn in onDraw.
    this.mViewWidth = (right - left);
    this.mViewHeight = (bottom - top);
    this.mCell_width = ((right - left) / 7);
    // Eight rows: header, weekday titles and six weeks.
    this.mCell_height = ((bottom - top) / 8);

    int smaller = this.mCell_width > this.mCell_height ? this.mCell_height : this.mCell_width;

    // Text is four fifths of the smaller cell side; a 720 x 640 view gives 102 x 80 cells and text
    // size 64.
    this.mTextSize = (smaller * 4 / 5);

    // Rebuilt on every layout pass because every cell rectangle depends on the view size.
    initCells();

    super.onLayout(changed, left, top, right, bottom);
  }

  /**
   * Moves only mRightNow; the helper's month and the selected fields stay as they were, so the
   * rebuilt grid shows the same month.
   */
  public void setTimeInMillis(long milliseconds)
  {
    this.mRightNow.setTimeInMillis(milliseconds);
    initCells();
    invalidate();
  }

  /**
   * These getters return the selected date, not the shown month; the month is zero-based like
   * Calendar.MONTH.
   */
  public int getYear()
  {
    return this.mSelectedYear;
  }

  public int getMonth()
  {
    return this.mSelectedMonth;
  }

  public int getDay()
  {
    return this.mSelectedDay;
  }

  /**
   * Records are kept per year, so the file is reloaded only when stepping from December into
   * January.
   */
  public void nextMonth()
  {
    this.mHelper.nextMonth();
    if (this.mHelper.getMonth() == 0) getYearRecord();
    initCells();
    invalidate();
  }

  public void previousMonth()
  {
    this.mHelper.previousMonth();
    // Landing on December means the shown year just went back by one.
    if (this.mHelper.getMonth() == 11) getYearRecord();
    initCells();
    invalidate();
  }

  /**
   * Twelve single-month steps keep the month and change the year by one, so the record always
   * reloads.
   */
  private void nextYear()
  {
    for (int i = 0; i < 12; ++i)
      this.mHelper.nextMonth();
    getYearRecord();
    initCells();
    invalidate();
  }

  private void previousYear() {
    for (int i = 0; i < 12; ++i)
      this.mHelper.previousMonth();
    getYearRecord();
    initCells();
    invalidate();
  }

  public boolean firstDay(int day)
  {
    return day == 1;
  }

  /**
   * Compares with the length of the shown month, not the selected one.
   */
  public boolean lastDay(int day)
  {
    return this.mHelper.getNumberOfDaysInMonth() == day;
  }

  /**
   * Shows the current month but leaves the selection unchanged; the selected day is highlighted
   * only if it lies in this month.
   */
  public void goToday()
  {
    Calendar cal = Calendar.getInstance();

    this.mHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH));
    getYearRecord();
    initCells();
    invalidate();
  }

  /**
   * Returns the view's own Calendar object, so changes the caller makes reach mRightNow.
   */
  public Calendar getDate()
  {
    return this.mRightNow;
  }

  /**
   * A down on an in-month day selects it at once. A down on a button only highlights it, and the
   * navigation runs on an up over that button. Always returns true so the view keeps getting the
   * whole gesture.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      for (int w = 0; w < this.mCells.length; ++w)
      {
        for (int d = 0; d < this.mCells[w].length; ++d)
        {
          Cell day = this.mCells[w][d];
          // Only in-month days can be picked; gray days from the neighbouring months fall through
          // to the button checks.
          if ((day.hitTest((int)event.getX(), (int)event.getY())) && (this.mHelper.isWithinCurrentMonth(w, d))) {

            if (null != this.mSelectedDayCell) this.mSelectedDayCell.setSelected(false);

            // The pick takes the shown year and month, so choosing a day after navigating moves
            // the selection to that month.
            this.mSelectedDay = this.mHelper.getDayAt(w, d);
            this.mSelectedYear = this.mHelper.getYear();
            this.mSelectedMonth = this.mHelper.getMonth();

            this.mSelectedDayCell = day;
            this.mSelectedDayCell.setSelected(true);

            // mToday follows the pick so the decoration moves with it.
            this.mToday = day;
            invalidate();
            // This down returns before the listener block, so the flag defers the callback to the
            // next event that reaches the end of this method.
            this.mDayHasSelected = true;
            return true;
          }
        }
      }

      // A down on a button only highlights it; the month or year changes on the up.
      if (this.mCellsPrevMonth.hitTest((int)event.getX(), (int)event
        .getY())) {
        this.mCellsPrevMonth.setSelected(true);
        invalidate();
        return true;
      }

      if (this.mCellsNextMonth.hitTest((int)event.getX(), (int)event
        .getY())) {
        this.mCellsNextMonth.setSelected(true);
        invalidate();
        return true;
      }

      if (this.mCellsPrevYear.hitTest((int)event.getX(), (int)event
        .getY())) {
        this.mCellsPrevYear.setSelected(true);
        invalidate();
        return true;
      }

      if (this.mCellsNextYear.hitTest((int)event.getX(), (int)event
        .getY())) {
        this.mCellsNextYear.setSelected(true);
        invalidate();
        return true;
      }
    }
    // An up over a button clears its highlight and navigates; each navigation method rebuilds the
    // cells and invalidates.
    if (event.getAction() == MotionEvent.ACTION_UP) {
      if (this.mCellsPrevMonth.hitTest((int)event.getX(), (int)event
        .getY())) {
        this.mCellsPrevMonth.setSelected(false);
        invalidate();
        previousMonth();
        return true;
      }

      if (this.mCellsNextMonth.hitTest((int)event.getX(), (int)event
        .getY())) {
        this.mCellsNextMonth.setSelected(false);
        invalidate();
        nextMonth();
        return true;
      }

      if (this.mCellsPrevYear.hitTest((int)event.getX(), (int)event
        .getY())) {
        this.mCellsPrevYear.setSelected(false);
        invalidate();
        previousYear();
        return true;
      }

      if (this.mCellsNextYear.hitTest((int)event.getX(), (int)event
        .getY())) {
        this.mCellsNextYear.setSelected(false);
        invalidate();
        nextYear();
        return true;
      }
    }

    // Runs once per pick, typically on the move or up after the selecting down; the state passed
    // is the picked cell's record byte.
    if (this.mDayHasSelected) {
      this.mDayHasSelected = false;
      if (this.mOnDaySelectedListener != null) {
        this.mOnDaySelectedListener.onSelected(this.mSelectedYear, this.mSelectedMonth, this.mSelectedDay, this.mToday.getState());
      }

    }

    return true;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    int lineWidth = 5;
    Paint linePaint;
    // Draw order is day grid, weekday titles, header, then the decoration over mToday, so the
    // decoration lies on top of that cell's text.
    for (Cell[] week : this.mCells)
    {
      for (Cell day : week) {
        day.draw(canvas);
      }
    }
    for (Cell weekTitle : this.mCellsWeekTitle) {
      weekTitle.draw(canvas);
    }

    this.mCellsMonthYear.draw(canvas);
    this.mCellsPrevMonth.draw(canvas);
    this.mCellsNextMonth.draw(canvas);
    this.mCellsPrevYear.draw(canvas);
    this.mCellsNextYear.draw(canvas);

    if ((this.mDecoration != null) && (this.mToday != null)) {
      Rect rect = this.mToday.getBound();

      // The decoration covers the cell with a 1 px left and 2 px top inset.
      this.mDecoration.setBounds(rect.left + 1, rect.top + 2, rect.right, rect.bottom);

      this.mDecoration.draw(canvas);
    }

    linePaint = new Paint();
    // Border colour is the main_blue color resource, looked up by name.
    linePaint.setColor(getResources().getColor(
      MResource.getIdByName(getContext(), "color", "main_blue")));

    linePaint.setStrokeWidth(lineWidth);
    // A 5 px border on all four sides; the right and bottom lines are drawn 2 px in from the edge
    // so more of the stroke stays inside the view.
    canvas.drawLine(0.0F, 0.0F, 0.0F, this.mViewHeight, linePaint);
    canvas.drawLine(0.0F, 0.0F, this.mViewWidth, 0.0F, linePaint);
    canvas.drawLine(0.0F, this.mViewHeight - 2, this.mViewWidth, this.mViewHeight - 2, linePaint);
    canvas.drawLine(this.mViewWidth - 2, this.mViewHeight, this.mViewWidth - 2, 0.0F, linePaint);

    linePaint.setStrokeWidth(2);
    // Thin line under the weekday titles, at two cell heights, where the day grid begins.
    canvas.drawLine(0.0F, this.mCell_height * 2, this.mViewWidth, this.mCell_height * 2, linePaint);
  }

  public void setOnDaySelectedListener(OnDaySelectedListener onDaySelectedListener)
  {
    this.mOnDaySelectedListener = onDaySelectedListener;
  }

  // Writes one day's state into the year file (12 x 31 bytes, NODATA by default).
  public static final void restoreRecord(int year, int month, int day, byte state){

    try {
      String path = FileHelper.getPath() + year + ".record";
      File recordFile = new File(path);
      // A missing file already reads as all NODATA, so writing NODATA needs no file; any other
      // state first creates a file of 372 (12 x 31) NODATA bytes.
      if (!(recordFile.exists())) {
        if (state == Cell.NODATA) return;

        FileOutputStream out =
          new FileOutputStream(recordFile);
        int count = 0;
        while (count < 372) {
          out.write(Cell.NODATA);
          ++count;
        }

        out.close();
      }
      else if (recordFile.length() != 372L)
      {
        // A file of any other length is deleted and the state is not written, so that year then
        // reads as all NODATA.
        recordFile.delete();
        return;
      }

      RandomAccessFile raf = new RandomAccessFile(path, "rw");
      // The offset is month * 31 + day - 1 with a zero-based month; month 2, day 15 writes byte
      // 76.
      raf.seek(month * 31 + day - 1);
      raf.write(state);
      // Both exceptions are caught without action, so the call returns normally either way.
      raf.close(); } catch (FileNotFoundException e) {
    }
    catch (IOException e)
    {
    } }

  /**
   * Loads into the view's shared mYearRecord and returns that same array, so a later initCells
   * without a reload reads this year's data for the shown month.
   */
  public byte[][] getOneYearRecord(int year) {
    getYearRecord(year);
    return this.mYearRecord;
  }

  /**
   * Rereads the shown year's file and rebuilds the cells without invalidating; the caller triggers
   * the redraw.
   */
  public void reDrawCells() {
    getYearRecord();
    initCells();
  }

  /**
   * Returns the live helper; moving it changes what the next initCells builds.
   */
  public MonthDisplayHelper getHelper()
  {
    return this.mHelper;
  }

  public class RedCell extends Cell
  {
    public RedCell(int day, Rect rect, float s)
    {
      super(day, rect, s);

      this.mPaint.setColor(-572719104);
    }
  }

  /**
   * Used for the neighbouring-month days at the edges of the grid.
   */
  public class GrayCell extends Cell
  {
    public GrayCell(int day, Rect rect, float s)
    {
      super(day, rect, s);

      this.mPaint.setColor(Color.LTGRAY);
    }
  }

  /**
   * Same as Cell apart from its type; the three-argument form draws non-bold text.
   */
  public class NextButtonCell extends Cell
  {
    public NextButtonCell(String text, Rect rect, float textSize, boolean bold)
    {
      super(text, rect, textSize, bold);
    }

    public NextButtonCell(String text, Rect rect, float textSize) {
      super(text, rect, textSize, false);
    }
  }

  /**
   * Same as Cell apart from its type; the three-argument form draws non-bold text.
   */
  public class PrevButtonCell extends Cell
  {
    public PrevButtonCell(String text, Rect rect, float textSize, boolean bold)
    {
      super(text, rect, textSize, bold);
    }

    public PrevButtonCell(String text, Rect rect, float textSize) {
      super(text, rect, textSize, false);
    }
  }

  /**
   * The month is zero-based, and the state is the picked cell's record byte, such as Cell.NORMAL
   * or Cell.NODATA.
   */
  public interface OnDaySelectedListener
  {
    void onSelected(int year, int month, int day, byte state);
  }
}
