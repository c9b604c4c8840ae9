/*
 * Draws a sleep-stage pie chart from mattress readings, handling them according to the shared
 * MattressHelper.mattBTType. For the first type, drawCircleMadia counts readings equal to 100, 75,
 * 50 and 25 and stores each count's share of all readings in ptgSleep. It also writes colour
 * swatches and percentage texts into MattressActivity.viewPage and invalidates, and onDraw then
 * draws four wedges in deep, mid, light, awake order. For the second type, drawCircle counts
 * readings 1 to 4 into the fields ending in _2, and onDraw draws them in awake, light, mid, deep
 * order. The wedges sit in a fixed 120-pixel square.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import java.util.Locale;

import com.ralvalia.yfq.IntelligentPension.client.activity.MattressActivity;
import com.ralvalia.yfq.IntelligentPension.client.data.matt.MattressValue;
import com.ralvalia.yfq.IntelligentPension.client.data.matt2.MattressHelper;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

/**
 * 圆饼图的绘制
 * 
 */
public class PageThreeTableTwo extends View 
{
	/**
	 * Reading values for the first type. A value matching no stage is counted in no wedge but
	 * still in the denominator.
	 */
	public static final int DEEP_SLEEP_VAL = 100;
	public static final int MID_SLEEP_VAL = 75;
	public static final int SHADOW_SLEEP_VAL = 50;
	public static final int CLEAR_SLEEP_VAL = 25;
	
	public static int PADDING_LEFT;
	public static int PADDING_TOP;
	public static int Y_LEN;
	public static int X_LEN;
	private float deep;
	/**
	 * The fields ending in _2 hold the second type's fractions, from 0 to 1, of all readings. They
	 * start at 0, so that type draws nothing until drawCircle has run.
	 */
	private float deep_2;
	private float low;
	private float low_2;
	private float mid;
	private float mid_2;
	private float no;
	private float no_2;
	private Context context;
	private String[] Y_LABEL = 
			{"深睡眠", "中睡眠", "浅睡眠", "清醒"};
	private Paint dSleep = new Paint();
	private Paint mSleep = new Paint();
	private Paint sSleep = new Paint();
	private Paint cSleep = new Paint();
	/**
	 * Fractions in deep, mid, light, awake order. Their sum is below 1 when some readings match no
	 * stage, which leaves part of the circle blank.
	 */
	float[] ptgSleep = new float[4];
	Paint rfPaint = new Paint();
	private boolean isDraw = false;
	
	public PageThreeTableTwo(Context context) 
	{
		super(context);
		this.context = context;
		// These are static, so every instance shares the values set by the last constructor.
		Y_LEN = Utils.dipTurnPx(context, 27);
		X_LEN = Utils.dipTurnPx(context, 80);
		initPaint();
	}
	
	private void initPaint()
	{
		dSleep.setColor(Color.parseColor("#45BA63"));
		mSleep.setColor(Color.parseColor("#68F50A"));
		sSleep.setColor(Color.YELLOW);
		cSleep.setColor(Color.RED);
		rfPaint.setColor(Color.WHITE);
		rfPaint.setAlpha(255);
	}
	
	/**
	 * 圆饼图
	 * @param values
	 */
	public void drawCircle(MattressValue[] values)
	{
		// The first type fills ptgSleep and the texts, the second only its four fractions; any
		// other type leaves the chart and the texts unchanged.
		switch(MattressHelper.mattBTType)
		{
			case MattressHelper.MATT_TYPE_MADIA:		// 明达的
			{
				drawCircleMadia(values);
				break;
			}
			case MattressHelper.MATT_TYPE_XIKANG:
			{
				// A null array leaves the previous fractions and the chart unchanged.
				if (values != null)
				{
					// Values 1 to 4 are awake, light, mid and deep sleep, as PageThreeTableOne
					// reads them.
					int[] sleepNum = new int[5];
					for (MattressValue value : values)
					{
						// The value is truncated to int, so 4.9 counts as 4. Index 0 of sleepNum
						// stays unused so the value can index the array directly.
						if (value != null && (int) value.getMattValue() >= 1 && (int) value.getMattValue() <= 4)
						{
							sleepNum[(int) value.getMattValue()]++;
						}
					}
					// The denominator includes null and out-of-range entries. Example: 10 readings
					// with 3 awake give no_2 = 0.3, a 108-degree wedge. An empty array gives 0/0,
					// which is NaN.
					no_2 = (float) (sleepNum[1] * 1.0 / values.length);
					low_2 = (float) (sleepNum[2] * 1.0 / values.length);
					mid_2 = (float) (sleepNum[3] * 1.0 / values.length);
					deep_2 = (float) (sleepNum[4] * 1.0 / values.length);
					invalidate();
				}
				break;
			}
			default:
				break;
		}
	}
	
	/**
	 * 画明达的圆饼
	 * 
	 * @param values 睡眠数据的
	 */
	public void drawCircleMadia(MattressValue[] values)
	{
		if (values != null)
		{
			// sleepNum 0 为深睡眠, 1 为中睡眠, 2 为浅睡眠, 3 为清醒
			int[] sleepNum = new int[4];
			for (int i = 0; i < 4; i++)
			{
				sleepNum[i] = 0;
			}
			for (int i = 0; i < values.length; i++)
			{
				if (values[i] != null)
				{
					// mattValue is truncated before matching, so 99.5 becomes 99 and counts as no
					// stage.
					switch ((int)(values[i].getMattValue()))
					{
						case DEEP_SLEEP_VAL:
						{
							sleepNum[0]++;
							break;
						}
						case MID_SLEEP_VAL:
						{
							sleepNum[1]++;
							break;
						}
						case SHADOW_SLEEP_VAL:
						{
							sleepNum[2]++;
							break;
						}
						case CLEAR_SLEEP_VAL:
						{
							sleepNum[3]++;
							break;
						}
						default:
							break;
					}
				}
			}
			// Example: 8 readings with 4 of them at 100 give ptgSleep[0] = 0.5, a 180-degree
			// wedge. An empty array makes every share 0/0, which is NaN.
			ptgSleep[0] = (float)(sleepNum[0] * 1.0 / values.length);
			ptgSleep[1] = (float)(sleepNum[1] * 1.0 / values.length);
			ptgSleep[2] = (float)(sleepNum[2] * 1.0 / values.length);
			ptgSleep[3] = (float)(sleepNum[3] * 1.0 / values.length);
			// MattressActivity.viewPage is a static reference that must already be set, or these
			// calls throw NullPointerException.
			MattressActivity.viewPage.deepSleepImage.setBackgroundColor(Color.parseColor("#45BA63"));
			MattressActivity.viewPage.midSleepImage.setBackgroundColor(Color.parseColor("#68F50A"));
			MattressActivity.viewPage.lowSleepImage.setBackgroundColor(Color.YELLOW);
			MattressActivity.viewPage.noSleepImage.setBackgroundColor(Color.RED);
			
			// 清醒的占比取 100 减去其余三项, 使四项之和为 100%
			String deepPtg = String.format(Locale.US, "%1.2f", ptgSleep[0] * 100);
			String midPtg = String.format(Locale.US, "%1.2f", ptgSleep[1] * 100);
			String lowPtg = String.format(Locale.US, "%1.2f", ptgSleep[2] * 100);
			// Parsing the rounded strings back ties the awake text to the shown values rather than
			// to ptgSleep[3]. Example: shares 0.333, 0.333 and 0.1667 show 33.30, 33.30 and 16.67,
			// leaving 16.73.
			float noPtgf = 100 - Float.valueOf(deepPtg) - Float.valueOf(midPtg) - Float.valueOf(lowPtg);
			String noPtg = String.format(Locale.US, "%1.2f", noPtgf);
			MattressActivity.viewPage.deepSleepText.setText(deepPtg + "%");
			MattressActivity.viewPage.midSleepText.setText(midPtg + "%");
			MattressActivity.viewPage.lowSleepText.setText(lowPtg + "%");
			MattressActivity.viewPage.noSleepText.setText(noPtg + "%");
			
			isDraw = true;
			
			invalidate();
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		switch (MattressHelper.mattBTType)
		{
			case MattressHelper.MATT_TYPE_MADIA:		// 明达的
			{
				super.onDraw(canvas);
				TLog.e("PageThreeTableTwo >onDraw >　MATT_TYPE_MADIA", "onDraw被执行");
				float left = (Utils.dipTurnPx(context, 24 * X_LEN)) / 2 - 60;
				float right = (Utils.dipTurnPx(context, 24 * X_LEN)) / 2 + 60;
				float top = (Utils.dipTurnPx(context, 200)) / 2 - 60;
				float bottom = (Utils.dipTurnPx(context, 200)) / 2 + 60;
				TLog.v("PageThreeTableTwo > onDraw", "left = " + left + ", right = " + right + ", top = " + top + ", bottom = " + bottom);
	        	// The pie's bounds are fixed pixel coordinates, independent of the measured size.
	        	RectF rf = new RectF(300, 50, 420, 170); 
		        float sum = ptgSleep[0] + ptgSleep[1] + ptgSleep[2] + ptgSleep[3];
		        
				// Wedges start at angle 0 and run clockwise, each starting at the running sum of
				// 360 times the earlier fractions. Example: shares 0.5, 0.25, 0.25 and 0 fill
				// 0–180, 180–270 and 270–360 degrees.
				canvas.drawArc(rf, 0, 
						(float)(360 * ptgSleep[0]), true, dSleep);
				float deepSleepPtg = ptgSleep[0];
				// deepSleepPtg is still a fraction here, so it is scaled by 360 inline; the next
				// line turns it into degrees.
				canvas.drawArc(rf, (float)(deepSleepPtg * 360), 
						(float)(360 * ptgSleep[1]), true, mSleep);
				deepSleepPtg = (float)(360 * ptgSleep[0]);
				float midSleepPtg = (float)(360 * ptgSleep[1]);
				float clearPtg = ptgSleep[3];
				canvas.drawArc(rf, (float)(deepSleepPtg + midSleepPtg), 
						(float)(360 * ptgSleep[2]), true, sSleep);
				float lowSleepPtg = (float)(360 * ptgSleep[2]);
				canvas.drawArc(rf, (float)(deepSleepPtg + midSleepPtg + lowSleepPtg), 
						(float)(360 * ptgSleep[3]), true, cSleep);
				break;
			}
			case MattressHelper.MATT_TYPE_XIKANG:
			{
				super.onDraw(canvas);
				TLog.e("PageThreeTableTwo >onDraw > MATT_TYPE_XIKANG", "onDraw被执行");
				RectF rfs = new RectF(300, 50, 420, 170); 
				// Stacks the wedges as above but in awake, light, mid, deep order, each colour
				// matching its stage in the first type.
				canvas.drawArc(rfs, 0, 
						(float)(360 * no_2), true, cSleep);
				canvas.drawArc(rfs, (float)(no_2 * 360), 
						(float)(360 * low_2), true, sSleep);
				canvas.drawArc(rfs, (float)(no_2 * 360 + low_2 * 360), 
						(float)(360 * mid_2), true, mSleep);
				canvas.drawArc(rfs, (float)(no_2 * 360 + low_2 * 360 + mid_2 * 360), 
						(float)(360 * deep_2), true, dSleep);
				break;
			}
			
			
			// Any other type leaves the canvas blank.
			default:
				break;
		}
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
    	TLog.v("PageThreeTableTwo > onMeasure", "widthMeasureSpec = " + widthMeasureSpec + ", heightMeasureSpec = " + heightMeasureSpec);
    	// The specs are only logged. The width is 24 * X_LEN passed through dipTurnPx, and the
    	// height is 200dp.
    	setMeasuredDimension(Utils.dipTurnPx(context, 24 * X_LEN), Utils.dipTurnPx(context, 200));
    }
}
