/*
 * Draws a line chart of readings over time, with one column per entry in the data list and one row
 * per value in yPoints. It draws grey grid lines, a shaded background, optional red marker lines
 * and a blue polyline with red dots. Every vertical position is measured up from a baseline at
 * PADDING_TOP + Y_LEN*max_Y + 2*Y_LEN. setData and setYpoints change the view's size, so they
 * request a new layout as well as a redraw. Each data map must hold a time label and a numeric
 * count.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class BloodLineChart extends View {
	
	private int PADDING_TOP=20;//x轴到ScrollView顶部的距离
	private int PADDING_LEFT=40;//y轴到ScrollView左边的距离
	
	/**
	 * Spacing values start as dp and are converted to pixels once by changePx in the constructor.
	 */
	private int X_LEN=25;//每格的宽度
	private int Y_LEN=15;//每格的高度
	
	private Paint rollerPaint;
	private Paint redPaint;
	private Paint blackPaint;
	private Paint linePaint;
	private Paint valuePaint;
	private Paint bgPaint;
	
	private List<Map<String, String>> datas=new ArrayList<Map<String,String>>();//各点数据,time,count
	
	/**
	 * Kept equal to yPoints.size(); onDraw uses it as the number of y labels and grid rows.
	 */
	private int max_Y=10;//最大Y值
	
	private Context context;
	
	private int days;
	
	private int data_r=3;
	
	private String yDescript="";
	
	private List<Integer> splitLines;
	
	private List<Integer> yPoints=new ArrayList<Integer>();
	
	public BloodLineChart(Context context) {
		super(context);
		this.context=context;
		changePx();
		initPaint();
		// yPoints is still empty here, so the chart has no rows until setYpoints is called.
		max_Y=yPoints.size();
	}
	
	public BloodLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
		changePx();
		initPaint();
		max_Y=yPoints.size();
	}
	
	private void changePx() {
		PADDING_TOP=Utils.dipTurnPx(context, PADDING_TOP);
		PADDING_LEFT=Utils.dipTurnPx(context, PADDING_LEFT);
		X_LEN=Utils.dipTurnPx(context, X_LEN);
		Y_LEN=Utils.dipTurnPx(context, Y_LEN);
	}
	
	private void initPaint(){
		rollerPaint=new Paint();
		rollerPaint.setColor(Color.parseColor("#2d2c2c"));
		rollerPaint.setStrokeWidth(2);
		rollerPaint.setTextSize(Utils.spTurnPx(context, 13.0F));
		rollerPaint.setAntiAlias(true);
		
		redPaint=new Paint();
		redPaint.setColor(Color.RED);
		redPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		redPaint.setAntiAlias(true);
		
		blackPaint=new Paint();
		blackPaint.setColor(Color.parseColor("#afafaf"));
		blackPaint.setAntiAlias(true);
		
		valuePaint=new Paint();
		valuePaint.setColor(Color.parseColor("#6a6a6a"));
		valuePaint.setTextSize(Utils.spTurnPx(context, 7.0F));
		valuePaint.setAntiAlias(true);
		
		bgPaint=new Paint();
		bgPaint.setColor(Color.parseColor("#f4f4f4"));
		bgPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		bgPaint.setAntiAlias(true);
		
		linePaint=new Paint();
		linePaint.setColor(Color.parseColor("#5996e7"));
		linePaint.setStrokeWidth(2);
		linePaint.setAntiAlias(true);
	}
	
	/**
	 * 设置各点数据
	 * @param map
	 */
	public void setData(List<Map<String, String>> map){
		this.datas = map;
		days=datas.size();
		// The measured width depends on the number of entries, so a layout pass is needed, not
		// only a redraw.
		requestLayout();
		invalidate();
	}
	
	public void setYpoints(List<Integer> yPoints) {
		// max_Y is taken from the same list, so the label loop in onDraw stays within yPoints.
		this.max_Y=yPoints.size();
		this.yPoints = yPoints;
		requestLayout();
		invalidate();
	}
	
	public void setyDescript(String yDescript) {
		this.yDescript = yDescript;
		invalidate();
	}
	
	public void setSplitLines(List<Integer> splitLines) {
		this.splitLines = splitLines;
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		//竖线
		canvas.drawLine(PADDING_LEFT, PADDING_TOP, PADDING_LEFT, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2, rollerPaint);
		//横线
		canvas.drawLine(PADDING_LEFT, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2, PADDING_LEFT+days*X_LEN+X_LEN*1, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2, rollerPaint);
		//箭头
		int h=9;
		// The arrow heads use a fixed 9-pixel offset that is not converted from dp.
		canvas.drawLine(PADDING_LEFT-h, PADDING_TOP+h, PADDING_LEFT, PADDING_TOP, rollerPaint);
		canvas.drawLine(PADDING_LEFT+h, PADDING_TOP+h, PADDING_LEFT, PADDING_TOP, rollerPaint);
		canvas.drawLine(PADDING_LEFT+days*X_LEN+X_LEN*1-h, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2-h, PADDING_LEFT+days*X_LEN+X_LEN*1, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2, rollerPaint);
		canvas.drawLine(PADDING_LEFT+days*X_LEN+X_LEN*1-h, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2+h, PADDING_LEFT+days*X_LEN+X_LEN*1, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2, rollerPaint);
		
		//画Y轴描述
		float textSize_D=rollerPaint.measureText(yDescript);
		// Centred horizontally on the y axis, just above its top end.
		canvas.drawText(yDescript, PADDING_LEFT-(textSize_D/2), PADDING_TOP-3, rollerPaint);
		
		//纵向标签
		float textSize=valuePaint.measureText("0");
		
		for(int i=0;i<max_Y;i++){
			canvas.drawText(""+String.valueOf(yPoints.get(i)), PADDING_LEFT-textSize*4, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2-Y_LEN*i+textSize, valuePaint);//y值
		}
		
		// The width of a five-character sample is used to centre every date label on its column,
		// whatever the label's real length.
		float dataTextSize=valuePaint.measureText("12-09");
		for(int i=0;i<datas.size();i++){
			String s=datas.get(i).get("time");
			String s2="";
			String s1=s;
			// Labels longer than five characters are split, with the first five on one line and
			// the rest on a second line two text heights lower.
			if(s.length()>5){
				s1=s.substring(0,5);
				s2=s.substring(5,s.length());
			}
			canvas.drawText(s1, PADDING_LEFT+X_LEN-dataTextSize/2+X_LEN*i, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2+textSize*3, valuePaint);
			if(!"".equals(s2)){
				canvas.drawText(s2, PADDING_LEFT+X_LEN-dataTextSize/2+X_LEN*i, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2+textSize*5, valuePaint);
			}
		}
		
		//表格背景色
		canvas.drawRect(PADDING_LEFT+1, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2-(max_Y+1)*Y_LEN, PADDING_LEFT+(datas.size()+0)*X_LEN, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2-1, bgPaint);
		
		//横线
		for(int i=1;i<max_Y+2;i++){
			canvas.drawLine(PADDING_LEFT, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2-Y_LEN*i, PADDING_LEFT+datas.size()*X_LEN, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2-Y_LEN*i, blackPaint);
		}
		//竖线
		for(int i=1;i<datas.size()+1;i++){
			// Vertical lines sit at column i+1, the same x positions drawData uses for its points.
			canvas.drawLine(PADDING_LEFT+X_LEN*i, PADDING_TOP+Y_LEN, PADDING_LEFT+X_LEN*i, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2, blackPaint);
		}
		
		if(splitLines!=null){
			redPaint.setStrokeWidth(2);
			for(int i=0;i<splitLines.size();i++){
				// A split value not found in yPoints maps to position 0 and is drawn on the
				// baseline.
				int h1=getPosion(splitLines.get(i));
				canvas.drawLine(PADDING_LEFT, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2-Y_LEN*h1, PADDING_LEFT+datas.size()*X_LEN, PADDING_TOP+Y_LEN*max_Y+Y_LEN*2-Y_LEN*h1, redPaint);
			}
		}
		
		if(datas!=null&&datas.size()>0){
			drawData(canvas);
		}
		
		super.onDraw(canvas);
	}
	
	private int getPosion(int splitLine){
		for(int i=0;i<yPoints.size();i++){
			if(splitLine==yPoints.get(i)){
				return i;
			}
		}
		return 0;
	}
	
	private void drawData(Canvas canvas){
		List<Point> points=new ArrayList<Point>();
		for(int i=0;i<datas.size();i++){
			int x=PADDING_LEFT+X_LEN*(i+1);
			// Integer.parseInt throws if count is not a whole number.
			int y=PADDING_TOP+Y_LEN*max_Y+Y_LEN*2-getPositionByDataPoint(Integer.parseInt(datas.get(i).get("count")));
			points.add(new Point(x, y));
		}
		
		// Each segment starts at a point whose dot is drawn here; the last point has no outgoing
		// segment, so its dot is drawn after the loop.
		for(int i=0;i<points.size()-1;i++){
			canvas.drawLine(points.get(i).x, points.get(i).y, points.get(i+1).x, points.get(i+1).y, linePaint);
			canvas.drawCircle(points.get(i).x, points.get(i).y, data_r, redPaint);
		}
		canvas.drawCircle(points.get(points.size()-1).x, points.get(points.size()-1).y, data_r, redPaint);
	}
	
	
	/**
	 * 根据数据得到纵向坐标偏移
	 */
	public int getPositionByDataPoint(int dataPoint){
		// Assumes consecutive yPoints are 10 apart, one row per 10 units. Example with yPoints
		// starting at 60 and Y_LEN of 30 px: 85 gives position 2 and remainder 5, so 2*30 +
		// 30*5/10 = 75 px above the baseline. A value of 55 gives -15, which places the point
		// below the baseline.
		int position=(dataPoint-yPoints.get(0))/10;
		int m=(dataPoint-yPoints.get(0))%10;
		if(m==0){
			position=Y_LEN*position;
		}else{
			position=Y_LEN*position+Y_LEN*m/10;
		}
		return position;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs; with 10 entries and 5 y values the view is X_LEN*12
		// + PADDING_LEFT wide and Y_LEN*10 + PADDING_TOP high.
		setMeasuredDimension(X_LEN*datas.size()+X_LEN*2+PADDING_LEFT, Y_LEN*max_Y+Y_LEN*5+PADDING_TOP);
	}
	
}
