/*
 * Builds and paints a sleep-stage bar chart along a 48-column time axis. drawRect chooses a
 * converter by MattressHelper.mattBTType. Each converter turns an array of MattressValue samples
 * into colored ShapRect bars in rectList, one bar per run of consecutive slots holding the same
 * object, then invalidates. onDraw paints those bars, then the axes, four stage labels and
 * gridlines over them. onMeasure sizes the view to that grid width plus padding, and the layout
 * sizes are static pixel values set by the constructor.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.ralvalia.yfq.IntelligentPension.client.data.matt.MattressValue;
import com.ralvalia.yfq.IntelligentPension.client.data.matt2.MattressHelper;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

public class PageThreeTableOne extends View {

	public static int PADDING_LEFT;
	public static int PADDING_TOP;
	public static int Y_LEN;
	public static int X_LEN;
	/**
	 * Labels are drawn top to bottom at ticks Y_LEN apart; index 0 sits at the top tick, the full
	 * height that both converters give their deepest stage value.
	 */
	private String[] Y_LABEL = { "深睡眠", "中睡眠", "浅睡眠", "清醒" };

	Paint dSleep = new Paint();
	Paint mSleep = new Paint();
	Paint sSleep = new Paint();
	Paint cSleep = new Paint();
	Paint rfPaint = new Paint();
	
	private Context context;
	private Paint paint_canvas = new Paint();
	private Paint paint_line = new Paint();
	private Paint paint_txt = new Paint();
	private Paint paint_rect = new Paint();
	private List<ShapRect> rectList = new ArrayList<ShapRect>();
	private boolean isDraw = false;
	HorizontalScrollView mScrollView = null;
	/**
	 * Stage values read by the Madia converter; a bar's height is the value as a percent of
	 * 4*Y_LEN, so 25 fills one band and 100 fills all four.
	 */
	public static final int DEEP_SLEEP_VAL = 100;// 深睡
	public static final int MID_SLEEP_VAL = 75;// 中睡
	public static final int SHADOW_SLEEP_VAL = 50;// 浅睡
	public static final int CLEAR_SLEEP_VAL = 25; // 清醒
	/**
	 * Reference time passed to drawRect; bar x positions and getScrollx are measured from it.
	 */
	private int mStartTime = 0;
	
	public PageThreeTableOne(Context context) {
		super(context);
		this.context = context;
		PADDING_LEFT = Utils.dipTurnPx(context, 35);
		PADDING_TOP = Utils.dipTurnPx(context, 10);
		Y_LEN = Utils.dipTurnPx(context, 27);
		X_LEN = Utils.dipTurnPx(context, 80);
		initPaint();
	}
	
	private void initPaint(){
		dSleep.setColor(Color.parseColor("#45BA63"));
		mSleep.setColor(Color.parseColor("#68F50A"));
		sSleep.setColor(Color.YELLOW);
		cSleep.setColor(Color.RED);
		rfPaint.setColor(Color.WHITE);
		rfPaint.setAlpha(255);
	}
	
	/**
	 * Unknown mattress types leave rectList and the view unchanged.
	 */
	public void drawRect(MattressValue[] mMattressValues,int startTime){
		switch (MattressHelper.mattBTType) {
		case MattressHelper.MATT_TYPE_MADIA:// Madia mattress
			drawRectMadia(mMattressValues, startTime);
			break;
		case MattressHelper.MATT_TYPE_XIKANG:// Xiangkui mattress
			drawRectXK(mMattressValues, startTime);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Each array slot is 0.05 of an X_LEN column. The array and its first element must be
	 * non-null, since both are dereferenced before any check. A run ends when slot i holds a
	 * different object (identity, not value) or i is the last index, and its bar spans from
	 * startXVal to the current j.
	 */
	private void drawRectXK(MattressValue[] mMattressValues,int startTime) {
		
		mStartTime = startTime;
		isDraw = true;
		int i = 0, z = 0;
		float j = 0;
		
		MattressValue startYVal =  mMattressValues[0];
		MattressValue pStartYVal =  startYVal;
		
		float startXVal = 0;
		rectList.clear();
		
		int[] itemArray = {0,0,0,0};//用于测试
		while (i < mMattressValues.length) {
			// Null slots are skipped but still advance j, widening the open run; a null at the
			// last index falls through so the final run is closed.
			if (mMattressValues[i] == null && i < mMattressValues.length - 1) {
				i++;
				j += 0.05;
				z++;
				continue;
			}

			TLog.v("PageThreeTableOne > drawRectXK",
			"i = " + i + ", j = "+j+", k = " + z+ ", length = " + mMattressValues.length+", values[" + i
			+ "] = " + (mMattressValues[i] != null ? mMattressValues[i].getMattValue() : "null")+", startYVal = "+startYVal.getMattValue());


			if (mMattressValues[i] != startYVal || i == mMattressValues.length - 1) {
				int color = 0;
				double topVal = 0;
				String caseLabel = null;
				
				// Values 1 to 4 set topVal on a 0 to 250 scale: 2 gives topVal 125, so the bar's
				// top is PADDING_TOP + 2*Y_LEN and its height is 2*Y_LEN, while 4 gives a full
				// 4*Y_LEN bar.
				switch ((int) startYVal.getMattValue()) {
				case 1:// 清醒
					itemArray[0]++;
					color = Color.RED;
					topVal = 187.5;
					caseLabel = "case 3://清醒";
					break;
				case 2:// 浅睡
					itemArray[1]++;
					color = Color.YELLOW;
					topVal = 125.0;
					caseLabel = "case 2://浅睡";
					break;
				case 3:// 中睡
					itemArray[2]++;
					color = Color.parseColor("#68F50A");
					topVal = 62.5;
					caseLabel = "case 1://中睡";
					break;
				case 4:// 深睡
					itemArray[3]++;
					color = Color.parseColor("#45BA63");
					topVal = 0.0;
					caseLabel = "case 4://深睡";
					break;
				}
				// unknown values neither draw nor reset the position
				if (caseLabel != null) {
					// When this run's start time differs from the previous run's, no bar is made
					// and j restarts at 0, so later bars in the new section are placed from that
					// section's own start-time term.
					if(pStartYVal.getStartTime() != startYVal.getStartTime()){
						startXVal = 0;
						j = 0;
					}
					else
					{
						// Example: a run from j = 0.5 to j = 1.0, with a start-time term of zero,
						// gets left edge PADDING_LEFT + 0.5*X_LEN and width 0.5*X_LEN.
						ShapRect shapRect = new ShapRect(
								(float) (DateUtil.getMinFromSecs(mStartTime, startYVal.getStartTime()) * 1.0 / 60.0 * X_LEN
										+ PADDING_LEFT + X_LEN * startXVal),
								(float) (Y_LEN * 4 * topVal / 250.0 + PADDING_TOP),
								(j - startXVal) * X_LEN,
								(float) (Y_LEN * 4 - Y_LEN * 4 * topVal / 250.0),
								color);
						
						rectList.add(shapRect);
						
						TLog.v("PageThreeTableOne > drawRect", "生成矩形 val = " + startYVal.getMattValue());
					}
					TLog.v("PageThreeTableOne > drawRectXK", caseLabel);
				}
				
				TLog.v("PageThreeTableOne > drawRect", "startXVal = "+startXVal+ ", startYVal = " + (startYVal));
				// The closing slot becomes the next run's first object and its start position.
				pStartYVal = startYVal;
				startYVal = mMattressValues[i];
				startXVal = j;
			}
			i++;
			j += 0.05;
			z++;
		}
		
		TLog.v("PageThreeTableOne > drawRect",
		"countArr[0] = " + itemArray[0] + ", countArr[1] = " + itemArray[1] + ", countArr[2] = "
		+ itemArray[2]+ ", countArr[3] = " + itemArray[3]);
		
		invalidate();
	}
	
	/**
	 * Uses the same run scheme as drawRectXK, but each slot is 1/60 of an X_LEN column. A null
	 * first element yields no bars, because startYVal is reassigned only in the run-closing block,
	 * which the null branch always skips.
	 */
	private void drawRectMadia(MattressValue[] mMattressValues,int startTime) {
		if (mMattressValues == null) {
			return;
		}
		mStartTime = startTime;
		isDraw = true;
		int i = 0, z = 0;
		float j = 0;
		
		MattressValue startYVal =  mMattressValues[0];
		MattressValue pStartYVal =  startYVal;
		float startXVal = 0;
		rectList.clear();

		while (i < mMattressValues.length) {
			if (startYVal == null) {
				i++;
				j += 1.0 / 60;
				z++;
				continue;
			}
			// Null samples close a run only at the final index, though they still add to its length.
			if ((mMattressValues[i] != startYVal && mMattressValues[i] != null)
					|| i == mMattressValues.length - 1) {
				int color = 0;

				// Values outside the four constants leave color 0, and a bar is still added.
				switch ((int) startYVal.getMattValue()) {
				case DEEP_SLEEP_VAL:// 深睡
					color = Color.parseColor("#45BA63");
					break;
				case MID_SLEEP_VAL:// 中睡
					color = Color.parseColor("#68F50A");
					break;
				case SHADOW_SLEEP_VAL:// 浅睡
					color = Color.YELLOW;
					break;
				case CLEAR_SLEEP_VAL: // 清醒
					color = Color.RED;
					break;
				}
				
				if(pStartYVal.getStartTime() != startYVal.getStartTime()){
					startXVal = 0;
					j = 0;
				}
				else
				{
					// Each bar rests on the x axis with height equal to the value's percent of
					// 4*Y_LEN; 75 gives a top of PADDING_TOP + Y_LEN and a height of 3*Y_LEN.
					ShapRect shapRect = new ShapRect(
							(float) (DateUtil.getMinFromSecs(mStartTime, startYVal.getStartTime()) * 1.0 / 60.0 * X_LEN
									+ PADDING_LEFT + X_LEN * startXVal),
							(float) (PADDING_TOP + Y_LEN * 4 *
									(250.0 - startYVal.getMattValue() * 250.0 / 100.0) / 250.0),
							(float) ((j - startXVal) * X_LEN),
							(float) (Y_LEN * 4 - Y_LEN * 4 * (250.0 - startYVal.getMattValue() * 250.0 / 100.0) / 250.0),
							color);
					
					rectList.add(shapRect);
				}
				
				pStartYVal = startYVal;
				startYVal = mMattressValues[i];
				startXVal = j;
				
			}
			i++;
			j += 1.0 / 60;
			z++;
		}
		
		invalidate();
	}



	public int getScrollx() {
		// Applies the bar left-edge formula with mStartTime as both times, giving the x of the
		// reference time itself.
		return (int) (DateUtil.getMinFromSecs(mStartTime, mStartTime) * 1.0 / 60.0 * X_LEN + PADDING_LEFT);
	}
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		TLog.v("PageThreeTableOne > onDraw","onDraw函数被执行");
		// Bars are painted first so the axes and gridlines lie on top of them.
		if (rectList.size() > 0) {
			isDraw = false;
			for (ShapRect rect : rectList) {
				rect.MyDraw(canvas, paint_rect);
			}
		}

		canvas.drawLine(PADDING_LEFT, PADDING_TOP, 
				PADDING_LEFT, Y_LEN * 4 + PADDING_TOP, paint_line);
		
		//画左边刻度
		for (int i = 0; i < 4; i++) {
			canvas.drawLine(PADDING_LEFT-5, Y_LEN*i + PADDING_TOP, 
					PADDING_LEFT, Y_LEN*i + PADDING_TOP, paint_line);
			
			canvas.drawText(Y_LABEL[i], PADDING_LEFT - Utils.dipTurnPx(context, 35),
					Y_LEN*i + PADDING_TOP+ Utils.spTurnPx(context, 5), paint_txt);
		}
		
		//画坐标
		canvas.drawLine(PADDING_LEFT, Y_LEN*4 + PADDING_TOP, 
				X_LEN*23 + PADDING_LEFT , Y_LEN*4 + PADDING_TOP , paint_line);
		// The x axis continues 25 more columns, reaching X_LEN*48 past PADDING_LEFT.
		canvas.drawLine(X_LEN*23 + PADDING_LEFT, Y_LEN*4 + PADDING_TOP, 
				X_LEN*23 + PADDING_LEFT+X_LEN*25 , Y_LEN*4 + PADDING_TOP , paint_line);
		// Gridlines and labels use a translucent paint_line; alpha goes back to 255 at the end
		// because the same Paint draws the opaque axes on the next pass.
		paint_line.setAlpha(100);
		for (int i = 1; i <= 23; i++) {
			canvas.drawLine(X_LEN*i + PADDING_LEFT, PADDING_TOP,
					X_LEN*i + PADDING_LEFT, Y_LEN * 4 + PADDING_TOP, paint_line);
			
			canvas.drawText(i+"", X_LEN*i + PADDING_LEFT-Utils.dipTurnPx(context, 5),
					Y_LEN*4 + PADDING_TOP + Utils.dipTurnPx(context, 10), paint_txt);
			// After column 23, 24 more gridlines follow, labelled 0 to 23 at columns 24 to 47, so
			// the grid repeats its labels over a second cycle.
			if (i == 23) {
				for (int j = 0; j < 24; j++) {
					
					canvas.drawLine(X_LEN*i + PADDING_LEFT+(j+1)*X_LEN, PADDING_TOP,
							X_LEN*i + PADDING_LEFT+(j+1)*X_LEN, Y_LEN * 4 + PADDING_TOP, paint_line);
					
					canvas.drawText( j+"", X_LEN*i + PADDING_LEFT+(j+1)*X_LEN-Utils.dipTurnPx(context, 5),
							Y_LEN * 4 + PADDING_TOP + Utils.dipTurnPx(context, 10), paint_txt);
				}
			}
		}
		canvas.drawText("0", X_LEN*0 + PADDING_LEFT-Utils.dipTurnPx(context, 5),
				Y_LEN*4 + PADDING_TOP + Utils.dipTurnPx(context, 10), paint_txt);
		paint_line.setAlpha(255);
	}
	
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The width fits the 48 grid columns plus PADDING_LEFT on both sides; the height is fixed
		// at 300 dip whatever the measure spec.
		int width = PADDING_LEFT + X_LEN * 48 + PADDING_LEFT;
		int height = Utils.dipTurnPx(context, 300);
		setMeasuredDimension(width, height);
	}
	
	
}
