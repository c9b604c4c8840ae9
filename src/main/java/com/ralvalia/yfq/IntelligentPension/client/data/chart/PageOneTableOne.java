/*
 * Custom view that plots breathing waveforms as repeated eight-point shapes moving rightward.
 * drawGraph turns a rate into an 8-point template in pixel coordinates and queues it with an x
 * offset that continues from the rightmost point drawn so far. A background DrawThread, started
 * only by the two-argument constructor, loops over doWork. doWork takes queued shapes and shifts
 * all stored shapes left once the next one would pass the parent layout's width minus 60. It then
 * posts point and line messages to drawHandler, whose handler invalidates the view, and onDraw
 * renders the DrawPoint and DrawLine objects held in listDraw.
 */
package com.ralvalia.yfq.IntelligentPension.client.data.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Join;
import android.graphics.Paint.Style;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvalia.yfq.IntelligentPension.client.activity.MattressActivity;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PageOneTableOne extends View {
    private Context context;
    private LinearLayout parentLayout;
    
    private float[] yOneData = {0f, 3f, 5f, 20f, -20f, 5f, 3f, 0f};
    private float[] xOneData = {0f, 3f, 6f, 9f, 12f, 15f, 18f, 21f};
    
    /**
     * Static, like the layout sizes below, so every constructor call overwrites values shared by
     * all instances.
     */
    public static int X_ONE_DATA_LEN;//一组数据，x轴的长度
    
    public static int Y_LEN;//y轴的长度
    public static int X_LEN;//x轴上具体一个单位所代表的长度
    public static int PADDING_LEFT;//左距离，也就是点（0，0）在保存的切图的左边距离
    public static int PADDING_TOP;//上距离，点（0,0）在整个视图最头上距离
    public static int maxXLen;//图表最长的x轴长度
    public static int maxYLen;//图表y轴的长度
    
    private float[] yRealOneData;//实际呼吸一组数据
    private float[] xRealOneData;//实际时间一组数据
    private float yScale;
    
    private Paint paintPoint = new Paint();
    private Paint paintLine = new Paint();
    
    /**
     * Shapes still on screen with their current offsets; doWork adds to it and removes, when it
     * scrolls, those whose offset was already negative.
     */
    private List<MattPosition> 	listPosition = new ArrayList<MattPosition>(); //缓存画过的坐标数据，以便继续绘制；
    private List<Message> listDraw = new ArrayList<Message>();
    /**
     * Rightmost x reached by any posted point; drawGraph uses it to place the next shape, and
     * doWork uses it to decide when to scroll.
     */
    private float maxPos = 0;
    
    private QueueDraw queueDraw;
    
    private boolean isDraw = false;
    
    class DrawPoint{
    	public float posX = 0f;
    	public float posY = 0f;
    	
    	public DrawPoint(float sPosX, float sPosY) { 
    		posX = sPosX;
        	posY = sPosY;
    	}
    }
    
    class DrawLine{
    	public float startPosX = 0f;
    	public float startPosY = 0f;
    	public float endPosX = 0f;
    	public float endPosY = 0f;
    	
    	public DrawLine(float sPosX, float sPosY, float ePosX, float ePosY) {
    		startPosX = sPosX;
    		startPosY = sPosY;
    		endPosX = ePosX;
    		endPosY = ePosY;
    	}
    }
    
    private final static int DRAW_POINT = 0;
    private final static int DRAW_LINE = 1;
    /**
     * A no-argument Handler is bound to the Looper of the thread that constructs the view; each
     * message sent to it only triggers invalidate, and its obj is not read here.
     */
    private Handler drawHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			TLog.v("PageOneTableOne > drawHandler ", "往listDraw里添加一个message");
			invalidate();
		}
    };
    private Message drawMessage = null;
    
    public PageOneTableOne(Context context) {
        super(context);
        this.context = context;
        PADDING_LEFT = Utils.dipTurnPx(context, 35);
        PADDING_TOP = Utils.dipTurnPx(context, 10);
        Y_LEN = Utils.dipTurnPx(context, 27);
        X_LEN = Utils.dipTurnPx(context, 60);
        // X_LEN is already in pixels and goes through dipTurnPx a second time, so the result depends
        // on density twice.
        maxXLen = Utils.dipTurnPx(context, X_LEN * 18);
        // A plain pixel count, not passed through dipTurnPx like the other sizes.
        maxYLen = 300;
        X_ONE_DATA_LEN = Utils.dipTurnPx(context, 21);
        init();
    }
    
    public PageOneTableOne(Context context, LinearLayout parentLL) {
        super(context);
        parentLayout = parentLL;
        this.context = context;
        PADDING_LEFT = Utils.dipTurnPx(context, 35);
        PADDING_TOP = Utils.dipTurnPx(context, 10);
        Y_LEN = Utils.dipTurnPx(context, 27);
        X_LEN = Utils.dipTurnPx(context, 60);
        maxXLen = Utils.dipTurnPx(context, X_LEN * 18);
        maxYLen = 300;
        X_ONE_DATA_LEN = Utils.dipTurnPx(context, 21);
        init();
        // Only this constructor starts the worker, and doWork reads parentLayout, which the
        // one-argument constructor leaves null.
        DrawThread drawThread = new DrawThread();
        drawThread.start();
    }
    
    private void init() {
    	paintPoint.setColor(Color.BLUE);
    	paintPoint.setAntiAlias(true);
    	paintPoint.setDither(true);
    	paintPoint.setStyle(Style.STROKE);
    	paintPoint.setStrokeJoin(Join.ROUND);
    	paintPoint.setStrokeCap(Cap.ROUND);//定义绘画式线段的末端如何显示形状，cap呈圆形的
    	paintPoint.setStrokeWidth(2);
    	
    	paintLine.setColor(Color.BLACK);
    	paintLine.setStrokeWidth(1);
    	
    	queueDraw = new QueueDraw();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Message.what selects the shape: DRAW_POINT draws a blue, round-capped point and
        // DRAW_LINE a one-pixel black line.
        if (listDraw.size() > 0) {
        	for (Message drawMessage : listDraw) {
        		if (drawMessage.what == DRAW_POINT) {
            		DrawPoint gotDP = (DrawPoint) drawMessage.obj;
    	        	canvas.drawPoint(gotDP.posX, gotDP.posY, paintPoint);
            	} else if (drawMessage.what == DRAW_LINE) {
            		DrawLine gotDL= (DrawLine) drawMessage.obj;
            		canvas.drawLine(gotDL.startPosX, gotDL.startPosY, gotDL.endPosX, gotDL.endPosY, paintLine);
            	}
			}
        }
    }
    
    private void doWork() {
    	MattPosition mattPos = queueDraw.getOneTask();
		if (mattPos != null) {
			listPosition.add(mattPos);
			int i = 0;
			//该移动画布了
			if (maxPos + X_ONE_DATA_LEN > (parentLayout.getMeasuredWidth() - 60)) {
				i = 0;
				List<Integer> removeList = new ArrayList<Integer>();
				for (MattPosition posIndex : listPosition) {
					// Tests the offset before this shift, so a shape is removed one scroll after
					// its offset drops below zero.
					if (posIndex.getxOffset() < 0) {
						removeList.add(i);
					}
					float curOffset = posIndex.getxOffset() - X_ONE_DATA_LEN;
					posIndex.setxOffset(curOffset);
					i ++;
				}
				// 从后往前按下标删除，避免下标错位
				for (int k = removeList.size() - 1; k >= 0; k--) {
					listPosition.remove(removeList.get(k).intValue());
				}
			}
			for (MattPosition posIndex : listPosition) {
				float[] xArr = posIndex.getxRealOneData();
				float[] yArr = posIndex.getyRealOneData();
				// Posts the shape's first point, then seven segments from point i - 1 to point i,
				// each followed by the first point again; the what values 0 and 1 match DRAW_POINT
				// and DRAW_LINE.
				float xPos = xArr[0] + posIndex.getxOffset();
				float yPos = yArr[0];
				DrawPoint drawPoint = new DrawPoint(xPos, yPos);
				Message msg = new Message();
				msg.obj = drawPoint;
				msg.what = 0;
				drawHandler.sendMessage(msg);
				
				xPos = xArr[0] + posIndex.getxOffset();
				yPos = yArr[0];
                if (xPos > maxPos) {
                    maxPos = xPos;
                }
                for (i = 1; i < 8; i ++) {
                	// Leaving the first page stops this call at once, skipping the rest of this
                	// shape and any later ones; they stay in listPosition and are posted again the
                	// next time a task is taken.
                	if (!MattressActivity.viewPage.isFirstPage) {
                		return;
                	}
                	DrawLine drawLine = new DrawLine(xPos, yPos, xArr[i] + posIndex.getxOffset(), yArr[i]);
                	Message msg1 = new Message();
                	msg1.obj = drawLine;
                	msg1.what = 1;
    				drawHandler.sendMessage(msg1);
					
					drawPoint = new DrawPoint(xArr[0] + posIndex.getxOffset(), yArr[0]);
					msg = new Message();
					msg.obj = drawPoint;
					msg.what = 0;
					drawHandler.sendMessage(msg);
                	xPos = xArr[i] + posIndex.getxOffset();
                	yPos = yArr[i];
                    // maxPos only grows here, tracking the rightmost x of all posted points.
                    if (xPos > maxPos) {
                        maxPos = xPos;
                    }
                }
			}
		}
    }

    private boolean mIsThreadRunning = true;
    private Lock mLock = new ReentrantLock();
    /**
     * Reads the running flag under mLock so the worker sees a value written by another thread.
     */
    private boolean isThreadRunning() {
    	boolean ret = false;
        mLock.lock();
        ret = mIsThreadRunning;
        mLock.unlock();
        return ret;
    }
    
    /**
     * 自己的绘图线程
     *
     */
    class DrawThread extends Thread {
    	public DrawThread() {
		}
    	
		public void run() {
			super.run();
			while (!Thread.currentThread().isInterrupted() && isThreadRunning()) {
				doWork();
			}
		}
    }

    public void drawGraph(byte aspRate) {
        xRealOneData = getXRealOneData();
        yRealOneData = getYRealOneData(aspRate);
        // The template x values already include PADDING_LEFT, so subtracting it places the first
        // point at maxPos when the converted first template x is 0: maxPos 200 and PADDING_LEFT 70
        // give offset 130, and 130 + 70 = 200. aspRate is a signed byte widened to float, and
        // squaring it makes its sign irrelevant.
        MattPosition pos = new MattPosition(xRealOneData, yRealOneData, (float)(maxPos - PADDING_LEFT));
        queueDraw.addOneTask(pos);
    }
    
    /**
     * 这里计算x轴的真实数据
     * @return
     */
    private float[] getXRealOneData() {
        float[] realOneData = new float[8];
        for (int i = 0; i < 8; i++) {
            // Each template x from xOneData is converted with Utils.dipTurnPx and shifted right by
            // PADDING_LEFT.
            realOneData[i] = (Utils.dipTurnPx(context, xOneData[i])) + PADDING_LEFT;
        }
        return realOneData;
    }
    
    /**
     * 这里计算y轴的真实数据
     * @param aspRate 这里是呼吸率
     * @return
     */
    private float[] getYRealOneData(float aspRate) {
        float[] realOneData = new float[8];
        for (int i = 0; i < 8; i++) {
            // Scales the template by aspRate squared over 169 around a baseline of PADDING_TOP + 2
            // * Y_LEN: rate 13 keeps the peak value 20, and rate 26 makes it 80. Screen y grows
            // downward, so positive template values sit below the baseline.
            realOneData[i] = (yOneData[i] * aspRate * aspRate) / 13 / 13 + PADDING_TOP + Y_LEN * 2;
        }
        return realOneData;
    }
}
