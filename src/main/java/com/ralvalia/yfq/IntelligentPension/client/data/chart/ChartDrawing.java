/*
 * Collects numeric series into an AChartEngine dataset and builds the matching multi-series
 * renderer, which a chart view reads through the two getters. A caller constructs it with titles,
 * adds series with set_XYSeries or set_XYSeries1, and styles the axes with
 * set_XYMultipleSeriesRenderer_Style. The library pairs the series at index n with the renderer at
 * index n. Both set_XYSeries1 and the style method append renderers, so the order of these calls
 * decides which color and point shape each series gets.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Arrays;

import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

@SuppressLint("NewApi")
public class ChartDrawing{

	private String xTitle;
	private String[] xLabel;
	private String yTitle;
	private String chartTitle = "";
	private String[] yLabel;

	private XYMultipleSeriesRenderer multiRenderer = null;
	private XYMultipleSeriesDataset dataset = null;
	/**
	 * Static, so every instance shares it; each set_XYSeries or set_XYSeries1 call on any instance
	 * replaces it with the series just added.
	 */
	public static XYSeries oneSeries = new XYSeries("");


	public XYMultipleSeriesRenderer getMultiRenderer() {
		return multiRenderer;
	}

	public XYMultipleSeriesDataset getDataset() {
		return dataset;
	}

	public ChartDrawing(String xTitle, String yTitle, String strChartTitle, String[] xLabel ) {
		this.xTitle = xTitle;
		this.yTitle = yTitle;
		// Copies the array, so later changes to the caller's array do not reach this object; a
		// null xLabel throws NullPointerException here.
		this.xLabel = Arrays.copyOf(xLabel, xLabel.length);
		this.chartTitle = strChartTitle;
		multiRenderer = new XYMultipleSeriesRenderer();
		dataset = new XYMultipleSeriesDataset();
	}

	/*
	 * 单个超声波数据集合处理
	 */

	public void set_XYSeries(int[] value, String series_Title) {
		// Each call adds a new series without clearing earlier ones and uses the array index as x:
		// value {5, 7} gives the points (0, 5) and (1, 7). No renderer is added here, so the
		// series takes its style from whatever renderer sits at the same index.
		oneSeries = new XYSeries(series_Title);
		for (int i = 0; i < value.length; i++) {
			oneSeries.add(i, value[i]);
		}
		dataset.addSeries(oneSeries);
	}
	
	//1. 将数据加入XYSeries中
	public void set_XYSeries1(float[] value, String series_Title, float XYD, int color) {
		oneSeries = new XYSeries(series_Title);
		float x = 0;
		// x grows by XYD per sample, so value {3, 4, 5} with XYD 0.5 gives (0, 3), (0.5, 4) and
		// (1.0, 5); an empty array still adds an empty series.
		for (int i = 0; i < value.length; i++, x+=XYD) {
			oneSeries.add(x, value[i]);
		}
		dataset.addSeries(oneSeries);
		// Adding the renderer together with the series keeps the two indexes aligned for series
		// added this way.
		multiRenderer.addSeriesRenderer(get_XYSeriesRender_Style(color));
	}
	
	//2. 设置线条颜色及点样式
    private XYSeriesRenderer get_XYSeriesRender_Style(int color) {
        XYSeriesRenderer pointRenderer = new XYSeriesRenderer();
        pointRenderer.setColor(color);
        pointRenderer.setFillPoints(true); // 点内填充，否则为空心点
        
        pointRenderer.setPointStyle(PointStyle.SQUARE);
        
        pointRenderer.isGradientEnabled();
        return pointRenderer;
    }

	    /*
	     * 单个超声波样式处理
	     */
	    private XYSeriesRenderer get_XYSeriesRender_Style2() {
	        XYSeriesRenderer pointRenderer = new XYSeriesRenderer();
	        pointRenderer.setColor(Color.GREEN);
	        pointRenderer.setFillPoints(true); // 点内填充，否则为空心点
	        
	        pointRenderer.setPointStyle(PointStyle.SQUARE);
	        
	        pointRenderer.isGradientEnabled();
	        return pointRenderer;
	    }
	    
	    private XYSeriesRenderer get_XYSeriesRender_Style3() {
	        XYSeriesRenderer pointRenderer = new XYSeriesRenderer();
	        pointRenderer.setColor(Color.RED);
	        pointRenderer.setFillPoints(true); // 点内填充，否则为空心点
	        pointRenderer.setPointStyle(PointStyle.CIRCLE);
	        
	        pointRenderer.isGradientEnabled();
	        return pointRenderer;
	    }

    /*
     * 呼吸系列曲线样式设置
     */
    private XYSeriesRenderer get_XYSeriesRender_Style() {
        XYSeriesRenderer pointRenderer = new XYSeriesRenderer();
        pointRenderer.setColor(Color.YELLOW);
        pointRenderer.setFillPoints(true); // 点内填充，否则为空心点
        // Only this yellow diamond style sets a value text size.
        pointRenderer.setChartValuesTextSize(16);

        pointRenderer.setPointStyle(PointStyle.DIAMOND);
        
        pointRenderer.isGradientEnabled();
        return pointRenderer;
    }

    

	/*
	 * 数据集合的样式处理 x轴，y轴，颜色，标题，字体大小，视图大小等
	 */
    @SuppressLint("ResourceAsColor")
	public void set_XYMultipleSeriesRenderer_Style(int xMin, int xMax, int yMin, int yMax, int xLable, int yLable) {

		// xLable and yLable set how many labels each axis shows; the y range is fixed to
		// yMin..yMax, while only the x maximum is taken from the arguments.
		multiRenderer.setXLabelsAlign(Paint.Align.CENTER);
		multiRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        multiRenderer.setFitLegend(true);

        multiRenderer.setYLabels(yLable);
        multiRenderer.setYAxisMax(yMax);// 设置y轴最大值
        multiRenderer.setYAxisMin(yMin);// 设置y轴的最小值
        multiRenderer.setXLabels(xLable);
        multiRenderer.setXAxisMax(xMax);// 设置x轴最大值

        multiRenderer.setXTitle(xTitle);// 设置x轴标题
        multiRenderer.setYTitle(yTitle);// 设置y轴标题
        multiRenderer.setChartTitle(chartTitle);// 设置图表标题

        // 设置x,y,标签样式及视图
        multiRenderer.setXLabelsColor(Color.BLACK);
        multiRenderer.setYLabelsColor(0, Color.BLACK);
        multiRenderer.setGridColor(Color.GRAY);

        multiRenderer.setLabelsTextSize(12f);
        multiRenderer.setChartTitleTextSize(12f);

        // With the zoom buttons hidden and panning off on both axes, the chart stays on the ranges
        // set above.
        multiRenderer.setZoomButtonsVisible(false);
        multiRenderer.setPanEnabled(false, false);

        multiRenderer.setPointSize(1f);
        multiRenderer.setShowGridX(false);
        multiRenderer.setShowGridY(true);
        multiRenderer.setLabelsColor(Color.DKGRAY);// 标签颜色
        multiRenderer.setBackgroundColor(Color.WHITE);
        multiRenderer.setApplyBackgroundColor(true);
        
        // An alpha of 10 out of 255 leaves the margin almost transparent.
        multiRenderer.setMarginsColor(Color.argb(10, 244, 244, 244));
        multiRenderer.setAxesColor(Color.BLACK); //设置坐标轴的颜色为黑色
        multiRenderer.setAxisTitleTextSize(15); //坐标轴名称显示size
       
        multiRenderer.setLegendTextSize(25);// 图例文字大小
        multiRenderer.setShowLegend(false);// 隐藏图例(颜色说明)

        // Appends three renderers after any already present: with n existing, index n becomes the
        // yellow diamond, n + 1 the green square and n + 2 the red circle, so calling this twice
        // adds six.
        XYSeriesRenderer pointRenderer = get_XYSeriesRender_Style();
        XYSeriesRenderer pointRenderer2 = get_XYSeriesRender_Style2();
        XYSeriesRenderer pointRenderer3 = get_XYSeriesRender_Style3();
        multiRenderer.addSeriesRenderer(pointRenderer);
        multiRenderer.addSeriesRenderer(pointRenderer2);
        multiRenderer.addSeriesRenderer(pointRenderer3);
	}
}
