/*
 * Lays out a list of data items as a snaking chain of EveryNightPoint markers and draws them. The
 * constructor converts the Y_LEN and X_LEN dp values into pixel values in static fields.
 * initPoints then walks the items once, giving each point a position, a kind and a connector
 * direction while moving startX and startY along. onDraw has every point draw itself, and
 * onMeasure sizes the view from the screen width and startY as it stands after layout.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.ralvalia.yfq.IntelligentPension.client.utils.ScreenSize;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/*
 * 自定义画折线图
 */
public class EveryNightCustomLine extends View
{
	/**
	 * startX and startY are the layout cursor. initPoints moves them as points are placed, so
	 * after construction they hold the last position rather than the start.
	 */
	public int startX = 20;
	public int startY = 80;
	/**
	 * Static and rewritten by each constructor call, so all instances share the pixel values of
	 * the latest one.
	 */
	public static int SHORT_LINE_DISTANCE;// 短竖线的长度
	public static int LONG_LINE_DISTANCE;// 长横线的长度
	public int Y_LEN = 40;
	public int X_LEN = 45;
	private List<EveryNightPoint> points = new ArrayList<EveryNightPoint>();
	private EveryNightPoint myPoint;// 每一个点对象
	private List<EveryNight_DataHelp.UpTimeData> infos;
    private int top;
	private Context context;

	
	public EveryNightCustomLine(Context context, List<EveryNight_DataHelp.UpTimeData> infos)
	{
		super(context);
		this.infos = infos;
		this.context = context;
		SHORT_LINE_DISTANCE = Utils.dipTurnPx(context, Y_LEN);
		LONG_LINE_DISTANCE = Utils.dipTurnPx(context, X_LEN);
		initPoints(infos.size(), infos);

	}

	/**
	 * 
	 * 功能  描述 :遍历所有的点，确定哪些是方向点
	 * @param numPoint  点的个数
	 * @param infos 每个点的数据
	 */
	private void initPoints(int numPoint, List<EveryNight_DataHelp.UpTimeData> infos)
	{
		points.clear();
		boolean direction = false;//单数开始的行右到左
		// The first row turns at count 4 and later rows at 5. Because the first point already
		// counts as 1 and a turn resets the count to 1, every row ends up with five points, the
		// fifth being the turn.
		int line = 4;//每行的点数
		int currrentLine = 0;//当前行中的点计数
		int lineDirect = 0;//连接线方向
		int type = 1;//中间点的类型
		
		for (int i = 0; i < numPoint; i++)
		{
			EveryNight_DataHelp.UpTimeData stationin = infos.get(i);
			// The first point is kind 0 and moves the cursor right.
			if (i == 0)
			{//第一个点
				myPoint = new EveryNightPoint(startX, startY, 0, Color.parseColor("#117E13"), lineDirect, context,stationin);
				startX += myPoint.getPointBmpWidth() + myPoint.getLineXwidth();
                currrentLine ++;
			} else if (i == numPoint - 1)
			{//最后一个点
				// The last item always becomes kind 2 with connector direction 0 and does not move
				// the cursor, even where it would fall on a turn.
				myPoint = new EveryNightPoint(startX, startY, 2, Color.parseColor("#117E13"), 0, context,stationin);
			} else
			{
				// Trace with step w = bitmap width + connector width. Items 0–3 sit at x, x+w,
				// x+2w and x+3w, and item 4 is the turn at x+4w, which moves startY down. Items
				// 5–8 then run left from x+4w to x+w, and item 9 turns at x.
				if (currrentLine % line == 0)//到了行尾
				{ // 向下
					currrentLine = 1;
					lineDirect = 1; //连接线方式向下

					if (direction)
					{
						direction = false;
					} else
					{
						direction = true;
					}

					myPoint = new EveryNightPoint(startX, startY, type, Color.parseColor("#117E13"), lineDirect, context,stationin);
					startY += myPoint.getLineYwidth() + myPoint.getPointBmpHeight();
					line = 5;

				} else
				{//非下点
					currrentLine ++;
					if (!direction)
					{
						lineDirect = 0;
						myPoint = new EveryNightPoint(startX, startY, type, Color.parseColor("#117E13"), lineDirect, context,stationin);
						startX += myPoint.getPointBmpWidth() + myPoint.getLineXwidth();
					} else
					{
						lineDirect =2;
						myPoint = new EveryNightPoint(startX,startY, type, Color.parseColor("#117E13"),
								lineDirect, context,stationin);
						startX -= myPoint.getPointBmpWidth() + myPoint.getLineXwidth();
					}

				}
			}
			points.add(myPoint);

		}
		for (int i = 0; i < points.size(); i++)
		{
			System.out.println("points:" + points.get(i).getX() + "," + points.get(i).getY());
		}

	}
	@Override
	protected void onDraw(Canvas canvas)
	{
	      // A new anti-aliased Paint is made on each draw and passed to every point in list order,
	      // so later points paint over earlier ones where they overlap.
	      Paint paint = new Paint();
	      paint.setAntiAlias(true);
	      
	      for(EveryNightPoint point:points)
	      {
	           point.onDraws(canvas, paint);
	      }
	    super.onDraw(canvas);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		
		if(infos!=null)
		{
			int sizes = infos.size();
			// size is only logged; the measured height does not use it.
			int size = sizes/5;
			Log.e("----------------",size+"");
		
			// The measure specs are not used. Width is the screen width from ScreenSize, and
			// height is the final startY plus Y_LEN*2 using Y_LEN's unconverted value of 40, so it
			// grows with the number of rows initPoints laid out.
			this.setMeasuredDimension(ScreenSize.getInstance().getWidth(),Y_LEN*2+startY);
		}else
		{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		
		
	}

	 
}
