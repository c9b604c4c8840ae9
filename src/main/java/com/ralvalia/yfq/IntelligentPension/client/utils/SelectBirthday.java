/*
 * Drives three WheelView pickers for a birth date and returns the chosen date as yyyy-MM-dd text.
 * init calls loadData to build suffixed year, month and day labels, binds them to the wheels found
 * in the given view, and opens each wheel at its fourth entry. Changing the month rebuilds the day
 * list for the selected year and month. Changing the year only moves the month wheel back to its
 * fourth entry. getValue strips the suffixes and formats the result, so it needs init to have run.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.view.View;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.adapter.ArrayWheelAdapter;
import com.ralvalia.yfq.IntelligentPension.client.view.WheelView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SelectBirthday {

    List<String> years;
    List<String> months;
    private List<String> days;
    private WheelView yearWheelView;
    private WheelView monthWheelView;
    private WheelView dayWheelView;

    /**
     * Created on first use and shared, so the label lists and wheel references persist between
     * calls.
     */
    private static SelectBirthday instance = null;

    private SelectBirthday() {
    }

    public static SelectBirthday getInstance() {
        if (instance == null) {
            instance = new SelectBirthday();
        }
        return instance;
    }

    public void loadData() {
        years = new ArrayList<String>();
        months = new ArrayList<String>();
        days = new ArrayList<String>();
        // YEAR_TO is exclusive, so the years run from 1910 to 2049, which is 140 labels.
        for (int i = YEAR_FROM; i < YEAR_TO; i++) {
            years.add(i + "年");
        }
        for (int i = 1; i <= 12; i++) {
            months.add(i + "月");
        }
        // The first day list is sized for the initially selected year and month (index 3 of each);
        // it is rebuilt only when the month wheel changes.
        int daysNum = DateUtil.getMonthDays(YEAR_FROM + 3, 4);
        if (daysNum == 0) {
            return;
        }
        for (int i = 1; i <= daysNum; i++) {
            days.add(i + "日");
        }
    }

    public void init(View view) {
        loadData();
        // year wheel
        yearWheelView = (WheelView) view.findViewById(R.id.wheel_province);
        yearWheelView.setCyclic(false);
        yearWheelView.setCurrentItem(3);
        yearWheelView.setAdapter(new ArrayWheelAdapter<String>(years));
        // month wheel
        monthWheelView = (WheelView) view.findViewById(R.id.wheel_city);
        monthWheelView.setCyclic(false);
        monthWheelView.setCurrentItem(3);
        monthWheelView.setAdapter(new ArrayWheelAdapter<String>(months));
        // day wheel
        dayWheelView = (WheelView) view.findViewById(R.id.wheel_xian);
        dayWheelView.setCyclic(false);
        dayWheelView.setCurrentItem(3);
        dayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));

        yearWheelView.addChangingListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                monthWheelView.setCurrentItem(3);
            }
        });

        monthWheelView.addChangingListener(new WheelView.OnWheelChangedListener() {
                    @Override
                    public void onChanged(WheelView wheel, int oldValue, int newValue) {
                        // Labels are parsed by dropping their one-character suffix, so "4月" gives
                        // 4. With the year wheel at index 3, this yields the year 1913.
                        int m = monthWheelView.getCurrentItem();
                        int y = yearWheelView.getCurrentItem();
                        String mStr = months.get(m);
                        String yStr = years.get(y);
                        int Month = Integer.parseInt(mStr.substring(0, mStr.length()-1));
                        int year = Integer.parseInt(yStr.substring(0, yStr.length()-1));
                        int daysNum = DateUtil.getMonthDays(year, Month);
                        // A zero count from getMonthDays leaves the previous day list and adapter
                        // in place.
                        if (daysNum == 0) {
                            return;
                        }
                        days.clear();
                        for (int i = 1; i <= daysNum; i++) {
                            days.add(i + "日");
                        }
                        dayWheelView.setAdapter(new ArrayWheelAdapter<String>(days));
                        // Reselects the fourth day after each rebuild.
                        dayWheelView.setCurrentItem(3);
                    }
        });
    }

    /**
     * Reads the labels of all three wheels. With year, month and day each at index 3, the result
     * is "1913-04-04".
     */
    public String getValue() {
        String y = years.get(yearWheelView.getCurrentItem());
        String m = months.get(monthWheelView.getCurrentItem());
        String d = days.get(dayWheelView.getCurrentItem());
        return formatDate(Integer.parseInt(y.substring(0, y.length() - 1)),
                Integer.parseInt(m.substring(0, m.length() - 1)),
                Integer.parseInt(d.substring(0, d.length() - 1)));
    }

    private String formatDate(int year, int month, int day) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // The deprecated Date constructor takes years since 1900 and a zero-based month, hence the
        // offsets.
        return dateFormat.format(new Date(year - 1900, month - 1, day));
    }

    public static final int YEAR_FROM = 1910;
    public static final int YEAR_TO = 2050;
}
