/*
 * Declares a bare View subclass for a statistics chart. It only forwards the three standard View
 * constructors and adds no drawing or state.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 统计图表显示类
 */
public class StatisChartViewer extends View{

    public StatisChartViewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public StatisChartViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatisChartViewer(Context context) {
        super(context);
    }
}
