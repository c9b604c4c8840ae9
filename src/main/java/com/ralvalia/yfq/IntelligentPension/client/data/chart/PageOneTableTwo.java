/*
 * Keeps a sliding series of copies of a fixed eight-point waveform template, each scaled
 * vertically by a rate value. drawGraph builds pixel arrays for one copy and places it after the
 * rightmost x seen so far. When the next copy would pass the parent's width minus 60, every copy
 * slides left by one template width and copies already left of the origin are dropped. onDraw
 * walks the stored copies and updates maxPos, which the next drawGraph call reads, so copies only
 * advance if a draw pass runs between calls.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvalia.yfq.IntelligentPension.client.activity.MattressActivity;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class PageOneTableTwo extends View{
	/**
	 * Layout sizes in pixels are static, so each instance's constructor overwrites the values that
	 * all instances share.
	 */
	public static int PADDING_LEFT;
	public static int PADDING_TOP;
	public static int Y_LEN;
	public static int X_LEN;
	public static int maxXLen;
	public static int maxYLen;
	
	/**
	 * Eight y values in template units and their x positions in dip, three dip apart and spanning
	 * 21 dip, the same 21 dip used for X_ONE_DATA_LEN.
	 */
	private float[] yOneData = { 0, 3.0f, 5.0f, 20.0f, -20.0f, 5.0f, 3.0f, 0 };
	private float[] xOneData = { 0, 3.0f, 6.0f, 9.0f, 12.0f, 15.0f, 18.0f, 21.0f };
	private  float[] xRealOneData;
	private  float[] yRealOneData;
	public static int X_ONE_DATA_LEN;
	private float xOffset = 0.0f;
	private float yOffset = 0.0f;
	private float yScale;
	/**
	 * Rightmost x in pixels from the last draw pass; it is written only by onDraw and read by
	 * drawGraph to place the next copy.
	 */
	private float maxPos = 0;
	private boolean isDraw = false;
	
	private  Paint paintPoint = new Paint();
	private  Paint paintLine = new Paint();
	private Context context;
	private LinearLayout parentLayout;
	private List<MattPosition> listPosition = new ArrayList<MattPosition>();

	public PageOneTableTwo(Context context) {
		super(context);
		this.context = context;
		PADDING_LEFT = Utils.dipTurnPx(context, 35);
		PADDING_TOP = Utils.dipTurnPx(context, 10);
		Y_LEN = Utils.dipTurnPx(context, 27);
		X_LEN =Utils.dipTurnPx(context, 60);
		maxXLen = Utils.dipTurnPx(context, X_LEN*18);
		maxYLen = 300;
		X_ONE_DATA_LEN = Utils.dipTurnPx(context, 21);
		init();
	}
	/**
	 * Only this constructor sets parentLayout, and drawGraph reads its measured width on every
	 * call.
	 */
	public PageOneTableTwo(Context context,LinearLayout parentLL) {
		super(context);
		this.parentLayout = parentLL;
		this.context = context;
		PADDING_LEFT = Utils.dipTurnPx(context, 35);
		PADDING_TOP = Utils.dipTurnPx(context, 10);
		Y_LEN = Utils.dipTurnPx(context, 27);
		X_LEN =Utils.dipTurnPx(context, 60);
		maxXLen = Utils.dipTurnPx(context, X_LEN*18);
		maxYLen = 300;
		X_ONE_DATA_LEN = Utils.dipTurnPx(context, 21);
		init();
	}
	private void init() {
		paintPoint.setColor(0xff0000ff);
		paintPoint.setAntiAlias(true);
		paintPoint.setDither(true);
		paintPoint.setStyle(Paint.Style.STROKE);
		paintPoint.setStrokeJoin(Paint.Join.ROUND);
		paintPoint.setStrokeCap(Paint.Cap.ROUND);
		paintPoint.setStrokeWidth(2f);
		paintLine.setColor(0xff000000);
		paintLine.setStrokeWidth(1f);

	
	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(isDraw){
			isDraw = false;
			int index = 0;
			for (MattPosition mattPosition : listPosition) {
				float xData[] = mattPosition.getxRealOneData();
				float yData[] = mattPosition.getyRealOneData();
				float x = xData[0]+mattPosition.getxOffset();
				float y = yData[0];
				if (x > maxPos) {
					maxPos = x;
				}
				if(index == 0){
					TLog.v("PageOneTableTwo > onDraw", "xPos = "+x+",yPos = "+y);
				}
				// Indexes 1 to 7 are read, so each MattPosition's arrays must hold eight values;
				// once the first page is no longer shown, the pass returns with maxPos only partly
				// updated.
				for (int i = 1; i < 8; i++) {
					if(MattressActivity.viewPage.isFirstPage){
						x = xData[i]+mattPosition.getxOffset();
						y = yData[i];
						if (x > maxPos) {
							maxPos = x;
						}
					}else{
						return;
					}
				}
				index++;
			}
		}
	}

	 /**
	  * aspRate scales the template: at 50 one template unit is one pixel, and at 100 it is two.
	  * The new copy's offset is maxPos - PADDING_LEFT, so its first point, PADDING_LEFT plus that
	  * offset, lands on the previous rightmost x.
	  */
	 public  void drawGraph(byte aspRate) {
		xRealOneData = getXRealOneData();
		yRealOneData = getYRealOneData(aspRate);
		MattPosition newPosition = new MattPosition(xRealOneData, yRealOneData, maxPos-PADDING_LEFT);
		listPosition.add(newPosition);
		float v = maxPos+X_ONE_DATA_LEN;
		
		TLog.v("PageOneTableTwo > drawGraph", "maxLen = "+maxXLen+"v = "+v);
		Log.e("PageOneTableTwo > drawGraph", "parentLayout->width = "+parentLayout.getMeasuredWidth());
		// Example: with a parent width of 1000 and maxPos 950, 950 + X_ONE_DATA_LEN exceeds 940,
		// so every copy shifts left by X_ONE_DATA_LEN. Copies whose offset was already negative
		// before this shift are removed.
		if (maxPos+X_ONE_DATA_LEN > parentLayout.getMeasuredWidth()-60) {
			// This local shadows the field and ends as the last index to remove; it is used only
			// in the log line.
			int maxPos = -1;
			int index = 0;
			List<Integer> listRemovePos = new ArrayList<Integer>();
			for (MattPosition mattPosition : listPosition) {
				if(mattPosition.getxOffset()<0){
					maxPos = index;
					listRemovePos.add(index);
				}
				float offset = mattPosition.getxOffset();
				mattPosition.setxOffset(offset-X_ONE_DATA_LEN);
				index++;
			}
			TLog.v("PageOneTableTwo > drawGraph", "removePos = "+maxPos);
			// remove by index, from the back so earlier indices stay valid
			for (int r = listRemovePos.size() - 1; r >= 0; r--) {
				listPosition.remove(listRemovePos.get(r).intValue());
			}
		}
		// The flag lets the next onDraw run recompute maxPos once.
		isDraw = true;
		invalidate();
	}

	private  float[] getXRealOneData() {
		float[] xRealOneData = new float[xOneData.length];
		for (int i = 0; i < xOneData.length; i++) {
			xRealOneData[i] = Utils.dipTurnPx(context, xOneData[i]) + PADDING_LEFT;
		}
		return xRealOneData;
	}

	private  float[] getYRealOneData(float scale) {
		TLog.v("PageOneTableTwo", "scale = "+scale);
		float[] yRealOneData = new float[yOneData.length];
		for (int i = 0; i < yOneData.length; i++) {
			// Screen y grows downward, so positive template values sit below the baseline
			// PADDING_TOP + 2*Y_LEN; value 20 at scale 50 lands 20 px below it.
			yRealOneData[i] = yOneData[i] * scale / 50.0f + PADDING_TOP + Y_LEN * 2;
		}
		return yRealOneData;
	}


}
