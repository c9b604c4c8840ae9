/*
 * Draws a pie chart centred in the view, one slice per pushed value in its matching color, with a
 * two-segment leader line and up to two text labels beside each slice. Values, colors and labels
 * live in parallel lists indexed alike. init() seeds four of each, and clear() empties only the
 * values. onLayout records the view size and centre, and onDraw translates to that centre so
 * drawPie() works in centre-relative coordinates.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.bridezo.base.MResource;

import java.util.ArrayList;

public class PieChartViewer extends View{

	private ArrayList<Float> mValueList;
	private ArrayList<Integer> mColorList;

	private String [] mLabelText1;

	private String [] mLabelText2;

	/**
	 * Static, so shared by every instance and reloaded from dimension resources by each init().
	 */
	private static float LINE2_LENGTH = 0;
	private static float LINE1_OFFSET_X = 0;
	private static float LINE1_OFFSET_Y = 0;


	private Matrix mUpsideDownMatrix;
	private Point mChartOriginPosition;

	private int mViewWidth;  
	private int mViewHeight; 

	public PieChartViewer(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		init();
	}

	public PieChartViewer(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		init();
	}

	public PieChartViewer(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		mChartOriginPosition = new Point();
		mUpsideDownMatrix = new Matrix();
		mValueList = new ArrayList<Float>();
		mColorList = new ArrayList<Integer>();
		LINE1_OFFSET_X = getResources().getDimension(MResource.getIdByName(getContext(), "dimen", "pie_chart_line1_offset_x"));
		LINE1_OFFSET_Y = getResources().getDimension(MResource.getIdByName(getContext(), "dimen", "pie_chart_line1_offset_y"));
		LINE2_LENGTH = getResources().getDimension(MResource.getIdByName(getContext(), "dimen", "pie_chart_line2_length"));

        pushOneValue(60);
		pushOneValue(80);
		pushOneValue(90);
		pushOneValue(100);
		pushOneColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "statis_red")));
		pushOneColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "statis_yellow")));
		pushOneColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "statis_yellow_green")));
		pushOneColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "statis_green")));
		setLabelTextTop(new String[]{
				getResources().getString(MResource.getIdByName(getContext(), "string", "sleep_awake")),
				getResources().getString(MResource.getIdByName(getContext(), "string", "sleep_low")),
				getResources().getString(MResource.getIdByName(getContext(), "string", "sleep_middle")),
				getResources().getString(MResource.getIdByName(getContext(), "string", "sleep_high"))});
		setLabelTextBottom(new String[]{getResources().getString(MResource.getIdByName(getContext(), "string", "default_time")),"1小时21分","1小时21分","1小时21分"});
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) 
	{
		mViewWidth  = right - left;
		mViewHeight = bottom - top;
		mChartOriginPosition.set(mViewWidth / 2,mViewHeight / 2);

		mUpsideDownMatrix.setValues(new float[]{
				 1   ,  0  ,  0, 
				 0   , -1  , mViewHeight, 
				 0   ,  0  ,  1,
				});
	}

	@Override
	protected void onDraw(Canvas canvas) 
	{

		canvas.save();
		canvas.translate(mChartOriginPosition.x, mChartOriginPosition.y);
		drawPie(canvas);
		canvas.restore();
	}

	private void drawPie(Canvas canvas)
	{
		if (mValueList.size() == 0)
		{
			return;
		}
		// The radius is half of the shorter half-side, a quarter of the smaller dimension: a 400
		// by 300 view has centre (200, 150) and radius 75.
		float lWidth = (mChartOriginPosition.x < mChartOriginPosition.y ? mChartOriginPosition.x : mChartOriginPosition.y);
		float lHeight = lWidth;
		lWidth  /= 2;
		lHeight /= 2;

		RectF oval = new RectF(-lWidth, -lHeight, lWidth, lHeight);           // 设置个新的长方形
		float sum = 0;
		for (int i=0; i<mValueList.size();i++)
		{
			sum += mValueList.get(i);
		}
		double lStartAngle = 0;
		double lSweepAngle = 0;
		Paint lPaint = new Paint();
		lPaint.setAntiAlias(true);
		lPaint.setColor(Color.RED);

		for (int i=0; i<mValueList.size();i++)
		{
            // A zero value draws neither slice nor label and leaves the start angle unchanged.
            if (mValueList.get(i) == 0)
            {
                continue;
            }
			// Each slice spans its share of 360 degrees from where the last one ended, starting at
			// 3 o'clock and going clockwise on screen; with the seed values 60, 80, 90 and 100
			// (sum 330), the first sweeps about 65.5 degrees and the second starts there and
			// sweeps about 87.3.
			lSweepAngle = mValueList.get(i)/sum * 360;
			Path lPartPath = new Path();
			lPartPath.moveTo(0, 0);
			lPartPath.arcTo(oval, (float)lStartAngle, (float)lSweepAngle);
			lPartPath.close();

			// Values beyond the end of the color list are painted red.
			if (i< mColorList.size())
			{
				lPaint.setColor(mColorList.get(i));
			}
			else
			{
				lPaint.setColor(Color.RED);
			}
			
			canvas.drawPath(lPartPath, lPaint);

			String text1 = null;
			String text2 = null;
			if (mLabelText1 != null && mLabelText1.length > i)
			{
				text1 = mLabelText1[i];
			}
			if (mLabelText2 != null && mLabelText2.length > i)
			{
				text2 = mLabelText2[i];
			}
			// Labels are drawn only when a bottom-label array is set, even if top labels exist; a
			// missing entry in either array passes null, and that text line is skipped.
			if (mLabelText2 != null)
			{
				drawLabel(canvas, lWidth, lStartAngle, lSweepAngle, text1, text2, lPaint);			
			}
			
			lStartAngle += lSweepAngle;
		}
	}

	private void drawLabel(Canvas canvas, float radius, double startAngle, double sweepAngle,String text1, String text2, Paint paint)
	{
		 
		Paint p = new  Paint(paint);  // TODO: 预先申请该资源.
		p.setStrokeWidth(2);          //设置画笔宽度为2px
		// Takes the midpoint of the slice's arc and converts it from degrees to radians; x1, y1 is
		// that point on the rim.
		float angle = (float)((sweepAngle/2 + startAngle) /180 * Math.PI);
		float x1 = (float) (radius * Math.cos(angle));
		float y1 = (float) (radius * Math.sin(angle));  // 计算线1的起点
		float x2 = x1+LINE1_OFFSET_X*x1/Math.abs(x1);
		float y2 = y1+LINE1_OFFSET_Y*y1/Math.abs(y1);       // 计算线1的终点
		canvas.drawLine(x1, y1, x2, y2, p);
		float x3 = x2+ LINE2_LENGTH*x1/Math.abs(x1);
		float y3 = y2;
		canvas.drawLine(x2, y2, x3, y3, p);
		float text_size = getResources().getDimension(MResource.getIdByName(getContext(), "dimen", "pie_chart_label_text_size")); // 设置文字大小
		p.setTextSize(text_size);
		p.setColor(getResources().getColor(MResource.getIdByName(getContext(), "color", "pie_chart_label_text")));

		// labels start at the left end of line 2
		if (!(x2 < x3))
		{
			x2 = x3;
		}
		if(text1 != null)
		{
			float offset = (getResources().getDimension(MResource.getIdByName(getContext(), "dimen", "pie_chart_line2_length"))-text_size*text1.length()) * 0.5f;
			canvas.drawText(text1, x2+offset, y2-text_size/4, p);
		}
		if(text2 != null)
		{
			canvas.drawText(text2, x2, y2+text_size, p);
		}
	}


	public void pushOneValue(float aValue)
	{
		mValueList.add(aValue);
	}

    public void pushOneColor(int color)
	{
		mColorList.add(color);
	}
	
	public void setLabelTextTop(String [] aText)
	{
		mLabelText1 = aText;
	}
	
	public void setLabelTextBottom(String [] aText)
	{
		mLabelText2 = aText;
	}
	
	/**
	 * Removes values only; colors and labels stay and are matched by index to the next values
	 * pushed.
	 */
	public void clear()
	{
		mValueList.clear();
	}

}
