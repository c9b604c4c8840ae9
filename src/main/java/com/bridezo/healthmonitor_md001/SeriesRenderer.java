/*
 * Draws a waveform chart with OpenGL ES 1.0. The chart can include axes with arrowheads, tick
 * marks with text labels, and a line strip of sample values, all read from the parent WaveView.
 * onSurfaceChanged derives the plot rectangle in window pixels from the view's paddings and builds
 * vertex buffers for the parts enabled at that moment. onDrawFrame then redraws axes, ticks and
 * wave, and each part sets its own viewport and orthographic projection so its vertices can use
 * their own units. Wave vertices are rebuilt only when the parent's change flag is set, and the
 * renderer clears that flag. Each text label is rasterized into a Bitmap, uploaded as a temporary
 * texture and deleted after drawing.
 */
package com.bridezo.healthmonitor_md001;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SeriesRenderer implements GLSurfaceView.Renderer {
	
	/**
	 * Floats per vertex (x, y, z); this sizes the wave buffer and converts its float limit back to
	 * a vertex count.
	 */
	private static final int VERTS = 3;
	private static final int TEXT_SIZE = 20;
	private final static float AXIS_LINE_WIDTH = 1.2f;
	private final static float XSCALE_LINE_WIDTH = 1.2f;
	private static final float WAVE_LINE_WIDTH = 1f;

	private int mViewWidth;
	private int mViewHeight;
	/**
	 * GL viewports count from the bottom-left, so the origin is (padLeft, padBottom) in window
	 * pixels.
	 */
	private int mOriginX;
	private int mOriginY;
	private int mXAxisEndx;
	private int mYAxisEndy;
	
	/**
	 * Plot area in pixels, e.g. width 480 with padLeft 40 and padRight 20 gives 420.
	 */
	private int mWaveAreaWidth;
	private int mWaveAreaHeight;
	
	private String TAG = "SeriesRenderer";

	private WaveView mParentView;

	// ///////////////////////////////////////////////////////////////////////////////////////////////////////
	// SeriesRender内部使用变量或容器
	// //////////////////////////////////////////////////////////////////////////////////////////////////////

	
	// 坐标系坐标绘制用容器
	FloatBuffer mAxisFVertexBuffer = null;
	ByteBuffer mAxisVertexbb = null;
	private ByteBuffer mArrowVertexbb = null;
	private FloatBuffer mArrowVertexBuffer = null;

	// x轴标尺坐标绘制容器
	FloatBuffer mScaleXFVertexBuffer = null;
	ByteBuffer mScaleXVertexbb = null;

	// y轴标尺坐标绘制容器
	ShortBuffer mScaleYIndexBuffer = null;
	FloatBuffer mScaleYFVertexBuffer = null;
	ByteBuffer mScaleYVertexbb = null;
	ByteBuffer mScaleYIndexbb = null;

	private float[] mScalePoints;
	private int mScaleXLength = 10;
	private int mScaleYLength = 10;
	/**
	 * Arrowhead viewport size in pixels; the y-axis arrow is 10 wide by 6 tall, and the x-axis
	 * arrow swaps the two.
	 */
	private int mArrowWidth = 10;
	private int mArrowHeight = 6;
	/**
	 * Pixels by which tick marks extend outside the plot area.
	 */
	private int mScaleExtraLength = 10;

	private boolean isAxisEnable = false;
	private boolean isScaleEnable = false;
	private boolean isScaleTextEnable = false;

	private float mTextSize = TEXT_SIZE;

	// 波形线坐标绘制容器
	ByteBuffer mVertexbb;
	FloatBuffer mFVertexBuffer;

	// 绘制文字所用容器
	private ByteBuffer mBitmapVertexbb;
	private FloatBuffer mBitmapVertexBuffer;
	private ByteBuffer mTextureVertexbb;
	private FloatBuffer mTextureVertexBuffer;
	private static final int DEFAULT_SCALE_Y_TEXT_NUM = 2;

	// 每两个点之间的距离
	private float mPadBetweenPoint;
	private ByteBuffer mTexturevertexbb;

	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// SeriesRender的构造方法，关联WaveView实例对象
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////////////

	public SeriesRenderer(WaveView view) {
		this.mParentView = view;

		// 曲线缓存区初始化
		initWaveBuffer();

		// 数据个数对应的两点间的轴坐标差值
		mPadBetweenPoint = 1f;

	}
	
	/**
	 * Client vertex arrays must live in direct native-order memory. Capacity 1000 gives 1000*3*4 =
	 * 12000 bytes, a float limit of 3000, and so 1000 vertices. mParentView.mCapacity must already
	 * be set when this runs from the constructor.
	 */
	void initWaveBuffer(){
		mVertexbb = ByteBuffer.allocateDirect(mParentView.mCapacity * VERTS * 4);
		mVertexbb.order(ByteOrder.nativeOrder());
		mFVertexBuffer = mVertexbb.asFloatBuffer();
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);

		if (isAxisEnable) {
			drawAxis(gl);
		}

		if(isScaleEnable){
			drawScaleX(gl);
			drawScaleY(gl);
		}
		drawWave(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		mViewWidth = width;
		mViewHeight = height;

		mOriginX = mParentView.mPadLeft;
		mOriginY = mParentView.mPadBottom;
		mXAxisEndx = mViewWidth - mParentView.mPadRight;
		mYAxisEndy = mViewHeight - mParentView.mPadTop;
		
		// The plot size is the window size minus both paddings on each axis.
		mWaveAreaWidth = mViewWidth - mParentView.mPadLeft - mParentView.mPadRight;
		mWaveAreaHeight = mViewHeight - mParentView.mPadBottom - mParentView.mPadTop;

		if (isAxisEnable) {
			initAxisVertexBuffer();
		}
		if (isScaleTextEnable) {
			initBitmapVertexBuffer();
			initTextureCoordBuffer();
		}
		
		if (isScaleEnable) {
			initScaleXVertexBuffer(mParentView.mScaleX);
			initScaleYVertexBuffer(mParentView.mScaleY);
		}
	}

	/**
	 * Maps the data range onto the plot-area viewport, the same mapping drawWave sets up inline.
	 */
	private void setProjection(GL10 gl, int width, int height) {
		// 确定坐标系坐标
		gl.glViewport(mParentView.mPadLeft, mParentView.mPadBottom, mViewWidth
				- mParentView.mPadRight - mParentView.mPadLeft, mViewHeight
				- mParentView.mPadTop - mParentView.mPadBottom);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();

		gl.glOrthof(mParentView.mXMin - 0f, mParentView.mXMax + 0f,
				mParentView.mYMin - 0f, mParentView.mYMax + 0f, 3, 9);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable(GL10.GL_DITHER);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_NICEST);
		gl.glShadeModel(GL10.GL_SMOOTH);
	}

	/**
	 * This projection maps one unit to one window pixel, so the axis vertices are stored directly
	 * as pixel coordinates.
	 */
	private void drawAxis(GL10 gl) {
		if (mAxisFVertexBuffer == null) {
			return;
		}

		gl.glViewport(0, 0, mViewWidth, mViewHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, mViewWidth, 0, mViewHeight, 3, 9f);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        // The eye sits at z=5 looking at the origin, so geometry at z=0 is 5 units away, inside
        // the near 3 and far 9 clip planes that every projection here uses.
        GLU.gluLookAt(gl, 0, 0, 5, 0, 0, 0, 0f, 1.0f, 0.0f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glColor4f(mParentView.mAxisColor[0], mParentView.mAxisColor[1],
				mParentView.mAxisColor[2], mParentView.mAxisColor[3]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mAxisFVertexBuffer);
		gl.glLineWidth(2);
		// Four vertices form two segments: the x axis and the y axis.
		gl.glDrawArrays(GL10.GL_LINES, 0, 4);

		drawArrow(gl);
		
		if(mParentView.mScaleXLable!=null){
			// The last argument is the label width in TEXT_SIZE units, so the x label gets a 40 px
			// box and the y label an 80 px box.
			drawText(gl, mXAxisEndx + mArrowWidth, mOriginY - TEXT_SIZE,
					mParentView.mScaleXLable,2);// x轴标尺文字
		}

		if(mParentView.mScaleYLable!=null){
			drawText(gl, mOriginX - 50, mYAxisEndy + mArrowHeight + 2,
					mParentView.mScaleYLable,4);// y轴标尺文字
		}
	}

	/**
	 * One unit triangle, tip up in [-1,1], is stretched into two small viewports: one at the top
	 * of the y axis, and one at the end of the x axis.
	 */
	private void drawArrow(GL10 gl) {
		if (mArrowVertexBuffer != null) {
			gl.glViewport(mOriginX - mArrowWidth / 2, mYAxisEndy, mArrowWidth,
					mArrowHeight);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrthof(-1f, 1f, -1f, 1f, 3, 9);
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
	        gl.glLoadIdentity();
	        GLU.gluLookAt(gl, 0, 0, 5, 0, 0, 0, 0f, 1.0f, 0.0f);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glColor4f(mParentView.mAxisColor[0], mParentView.mAxisColor[1],
					mParentView.mAxisColor[2], mParentView.mAxisColor[3]);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mArrowVertexBuffer);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);

			gl.glViewport(mXAxisEndx, mOriginY - mArrowWidth / 2, mArrowHeight,
					mArrowWidth);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			gl.glOrthof(-1f, 1f, -1f, 1f, 3, 9);
			
			gl.glMatrixMode(GL10.GL_MODELVIEW);
	        gl.glLoadIdentity();
	        // With the up vector (-1,0,0), world +y maps to screen right, so the same triangle's
	        // tip points along the x axis.
	        GLU.gluLookAt(gl, 0, 0, 5, 0, 0, 0, -1f, 0.0f, 0.0f);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glColor4f(mParentView.mAxisColor[0], mParentView.mAxisColor[1],
					mParentView.mAxisColor[2], mParentView.mAxisColor[3]);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mArrowVertexBuffer);
			gl.glLineWidth(1);
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, 3);
		}
	}

	private void initAxisVertexBuffer() {
		// 4 vertices × 3 floats × 4 bytes = 48 bytes; both segments start at the origin.
		mAxisVertexbb = ByteBuffer.allocateDirect(4 * 3 * 4);
		mAxisVertexbb.order(ByteOrder.nativeOrder());
		mAxisFVertexBuffer = mAxisVertexbb.asFloatBuffer();
		mAxisFVertexBuffer.put(new float[] { mOriginX, mOriginY, 0, mXAxisEndx,mOriginY, 0, 
				mOriginX, mOriginY, 0, mOriginX, mYAxisEndy, 0 });
		mAxisFVertexBuffer.position(0);
		
		mArrowVertexbb = ByteBuffer.allocateDirect(3 * 3 * 4);
		mArrowVertexbb.order(ByteOrder.nativeOrder());
		mArrowVertexBuffer = mArrowVertexbb.asFloatBuffer();
		// The triangle's tip is at (0,1) and its base runs from (1,-1) to (-1,-1).
		mArrowVertexBuffer.put(new float[] { 0f, 1f, 0f,
				1f, -1f, 0f,
				-1f, -1f, 0f });
		mArrowVertexBuffer.position(0);
	}
	
	/**
	 * Builds sequential indices 0..verts-1 as shorts, 2 bytes each, with the position rewound for
	 * reading.
	 */
	private ShortBuffer getIndexBuffer(int verts){
		ByteBuffer vbb = ByteBuffer.allocateDirect(verts*2);
		vbb.order(ByteOrder.nativeOrder());
		ShortBuffer indexBuffer = vbb.asShortBuffer();
		for(int i = 0; i < verts;i++){
			indexBuffer.put((short)(i));
		}
		indexBuffer.position(0);
		return indexBuffer;
	}

	private void drawScaleX(GL10 gl) {
		if (mScaleXFVertexBuffer == null) {
			return;
		}
		
		// The viewport starts mScaleExtraLength below the x axis and reaches the plot top. With y
		// mapped to -1..1, each tick becomes a full-height vertical line that pokes 10 px below
		// the axis.
		gl.glViewport(mOriginX, mOriginY - mScaleExtraLength, mWaveAreaWidth, mWaveAreaHeight + mScaleExtraLength);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(mParentView.mXMin, mParentView.mXMax, -1f, 1f, 3, 9);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0, 0, 5, 0, 0, 0, 0f, 1.0f, 0.0f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glLineWidth(XSCALE_LINE_WIDTH);
		gl.glColor4f(mParentView.mAxisColor[0], mParentView.mAxisColor[1],
				mParentView.mAxisColor[2], mParentView.mAxisColor[3]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mScaleXFVertexBuffer);
		// The count comes from the current mScaleX, while the buffer was filled from mScaleX at
		// the last surface change, so the two lengths must agree.
		gl.glDrawArrays(GL10.GL_LINES, 0, mParentView.mScaleX.length * 2);

		if (mParentView.mScaleXText != null) {
			final int y = mOriginY - 30;
			// mScaleXText is indexed in step with mScaleX, so it must not be longer. Labels whose
			// value lies outside [mXMin, mXMax] are skipped.
			for(int i = 0; i < mParentView.mScaleXText.length;i++){
				if(mParentView.mScaleX[i] < mParentView.mXMin || mParentView.mScaleX[i] > mParentView.mXMax){
					continue;
				}
				// Converts a data value to a window pixel. With width 400, XMin 0, XMax 200 and a
				// tick at 50: 400/200*50 = 100, so x = originX + 100.
				final int x = mOriginX + (int) ((mWaveAreaWidth/(mParentView.mXMax - mParentView.mXMin))* (mParentView.mScaleX[i] - mParentView.mXMin)) ;
				// Each character is estimated at TEXT_SIZE/2 = 10 px, so "100" shifts left by 30/2
				// = 15 px to center it.
				int l = measureDigitalStringLength(mParentView.mScaleXText[i]) / 2;
				drawText(gl, x - l , y, mParentView.mScaleXText[i],
						(mParentView.mScaleXText[i].length() + 1) / 2);
			}
		}
	}

	/*
	 * 绘制x坐标刻度
	 */
	private void initScaleXVertexBuffer(float[] scaleX) {
		// The buffer is sized by the first array passed. Later calls reuse it after clear(), so a
		// longer array would overflow the put calls.
		if (scaleX == null) {
			return;
		}

		if(mScaleXFVertexBuffer == null){
			mScaleXVertexbb = ByteBuffer.allocateDirect(scaleX.length * 3 * 2 * 4);
			mScaleXVertexbb.order(ByteOrder.nativeOrder());
			mScaleXFVertexBuffer = mScaleXVertexbb.asFloatBuffer();
		}else{
			mScaleXFVertexBuffer.clear();
		}
		
		for (int i = 0; i < scaleX.length; i++) {
			// Each tick is two vertices, at (value, -1) and (value, 1).
			mScaleXFVertexBuffer.put(scaleX[i]);
			mScaleXFVertexBuffer.put(-1f);
			mScaleXFVertexBuffer.put(0f);

			mScaleXFVertexBuffer.put(scaleX[i]);
			mScaleXFVertexBuffer.put(1f);
			mScaleXFVertexBuffer.put(0f);
		}
		mScaleXFVertexBuffer.position(0);
	}

	/*
	 * 绘制y坐标刻度
	 */
	private void drawScaleY(GL10 gl) {
		if (mScaleYFVertexBuffer == null) {
			return;
		}
		
		gl.glViewport(mOriginX - mScaleExtraLength, mOriginY, mScaleExtraLength, mWaveAreaHeight);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(-1f, 1f, mParentView.mYMin, mParentView.mYMax, 3, 9);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0, 0, 5, 0, 0, 0, 0f, 1.0f, 0.0f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glLineWidth(XSCALE_LINE_WIDTH);
		gl.glColor4f(mParentView.mAxisColor[0], mParentView.mAxisColor[1],
				mParentView.mAxisColor[2], mParentView.mAxisColor[3]);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mScaleYFVertexBuffer);
		gl.glDrawArrays(GL10.GL_LINES, 0, mParentView.mScaleY.length * 2);
		
		if (mParentView.mScaleYText != null) {
			final int x = mOriginX - mScaleExtraLength - 40;
			for(int i = 0; i < mParentView.mScaleYText.length;i++){
				if(mParentView.mScaleY[i] < mParentView.mYMin || mParentView.mScaleY[i] > mParentView.mYMax){
					continue;
				}
				// Same value-to-pixel mapping as the x labels, applied vertically from originY.
				final int y = mOriginY + (int)(((mWaveAreaHeight/(mParentView.mYMax - mParentView.mYMin))
						* (mParentView.mScaleY[i] - mParentView.mYMin)));
				// The label box is lowered 6 px so the text sits near the tick.
				int l = 6;
				drawText(gl, x, y - l,
						mParentView.mScaleYText[i],
						(mParentView.mScaleYText[i].length() + 1) / 2);
			}
		}
	}

	/*
	 * 绘制y坐标刻度
	 */
	private void initScaleYVertexBuffer(float[] scaleY) {
		if (scaleY == null) {
			return;
		}

		if(mScaleYFVertexBuffer == null){
			mScaleYVertexbb = ByteBuffer.allocateDirect(scaleY.length * 3 * 2 *4);
			mScaleYVertexbb.order(ByteOrder.nativeOrder());
			mScaleYFVertexBuffer = mScaleYVertexbb.asFloatBuffer();
		}else{
			mScaleYFVertexBuffer.clear();
		}

		for (int i = 0; i < scaleY.length; i++) {
			mScaleYFVertexBuffer.put(-1f);
			mScaleYFVertexBuffer.put(scaleY[i]);
			mScaleYFVertexBuffer.put(0f);

			mScaleYFVertexBuffer.put(1f);
			mScaleYFVertexBuffer.put(scaleY[i]);
			mScaleYFVertexBuffer.put(0f);
		}
		mScaleYFVertexBuffer.position(0);
	}

	private void drawWave(GL10 gl) {
		// The flag is read and cleared before copying, so a change raised while copying is picked
		// up on the next frame.
		int size = mParentView.mWavePoints.size();
		boolean isWavePointChange = mParentView.mIsWavePointChange;
		mParentView.mIsWavePointChange = false;
		// Caps the count at buffer capacity. With capacity 1000 and 1200 points, only points
		// 0..999 are drawn.
		if(size > mFVertexBuffer.limit()/3){
			size = mFVertexBuffer.limit()/3;
		}
		if(isWavePointChange){
			mVertexbb.clear();
			mFVertexBuffer.clear();
			mFVertexBuffer.position(0);
			for (int i = 0; i < size; i++) {
				try{
					// The x coordinate is the sample index, so mXMin..mXMax must be in index
					// units, e.g. 0..999, for the wave to fill the plot.
					mFVertexBuffer.put((float)i);
					mFVertexBuffer.put(mParentView.mWavePoints.get(i));
					mFVertexBuffer.put(0f);
				}catch(RuntimeException e){
					e.printStackTrace();
					break;
				}
			}
		}
		// glVertexPointer reads from the current position, so the position is rewound after put().
		// When nothing changed, the previous contents are drawn again.
		mFVertexBuffer.position(0);
		
		gl.glViewport(mParentView.mPadLeft, mParentView.mPadBottom, mViewWidth
				- mParentView.mPadRight - mParentView.mPadLeft, mViewHeight
				- mParentView.mPadTop - mParentView.mPadBottom);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(mParentView.mXMin, mParentView.mXMax, mParentView.mYMin,
				mParentView.mYMax, 3, 9);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0, 0, 5, 0, 0, 0, 0f, 1.0f, 0.0f);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glColor4f(mParentView.mWaveColor[0], mParentView.mWaveColor[1], mParentView.mWaveColor[2], mParentView.mWaveColor[3]);
		gl.glLineWidth(WAVE_LINE_WIDTH);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mFVertexBuffer);
		gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, size);
	}


	/*
	 * 绘制文字
	 */
	private void drawText(GL10 gl, int x, int y, String str, int nNum) {
		if (mBitmapVertexBuffer == null || mTextureVertexBuffer == null) {
			return;
		}

		int[] textures = new int[1];
		// 生成字符串图片
		Bitmap bmp = getFontBitmap(str, nNum);
		
		final int height = TEXT_SIZE;
		// The viewport is TEXT_SIZE*nNum by TEXT_SIZE pixels, so the nNum*32 × 32 bitmap is scaled
		// down by 20/32.
		final int width = TEXT_SIZE * nNum;
		
		gl.glViewport(x, y, width, height);
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glLoadIdentity();
		gl.glOrthof(0, 1, 0, 1, 3, 9);
		
		gl.glMatrixMode(GL10.GL_MODELVIEW);
        gl.glLoadIdentity();
        GLU.gluLookAt(gl, 0, 0, 5, 0, 0, 0, 0f, 1.0f, 0.0f);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);

		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER,
				GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER,
				GL10.GL_LINEAR);

		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mBitmapVertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTextureVertexBuffer);
		// Under the default GL_MODULATE texture environment this color tints the texture, so the
		// white background appears light gray.
		gl.glColor4f(0.9333f, 0.9333f, 0.9333f, 1.0f); // 最后一个参数为透明度，1.0 为不透明
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		// These client states are left disabled, which is why the other draw methods re-enable the
		// vertex array.
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glFinish();
		// 释放本次生成的文字纹理
		gl.glDeleteTextures(1, textures, 0);

		bmp.recycle();
	}

	/**
	 * A unit quad in triangle-strip order: bottom-left, bottom-right, top-left, top-right.
	 */
	private void initBitmapVertexBuffer() {
		if (mBitmapVertexBuffer == null) {
			mBitmapVertexbb = ByteBuffer.allocateDirect(4 * 3 * 4);
			mBitmapVertexbb.order(ByteOrder.nativeOrder());
			mBitmapVertexBuffer = mBitmapVertexbb.asFloatBuffer();
		}else{
			mBitmapVertexBuffer.clear();
		}
		mBitmapVertexBuffer.put(new float[] { 
				0,0, 0, 
				1, 0f, 0f, 
				0, 1, 0f, 
				1, 1f, 0f, 
				});
		mBitmapVertexBuffer.position(0);
	}

	private void initTextureCoordBuffer() {
		// 8 floats × 4 bytes = 32 bytes. The t coordinates are flipped because bitmap row 0 is the
		// top of the text, while GL places the first texture row at t=0; without the flip the
		// labels would render upside down.
		mTextureVertexbb = ByteBuffer.allocateDirect(16 * 2);
		mTextureVertexbb.order(ByteOrder.nativeOrder());
		mTextureVertexBuffer = mTextureVertexbb.asFloatBuffer();
		mTextureVertexBuffer.put(new float[] {
				0, 1,
				1, 1,
				0, 0,
				1, 0, 
				});
		mTextureVertexBuffer.position(0);
	}

	/*
	 * 获得字符串bitmap
	 */
	private Bitmap getFontBitmap(String str, int nNum) {
		// 32 px of width per nNum unit; "100" with nNum 2 gives a 64×32 bitmap.
		Bitmap bmp = Bitmap.createBitmap(nNum * 32, 32, Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		final int nCount = str.getBytes().length;
		canvas.drawColor(Color.WHITE);
		// Baseline at the bitmap's bottom edge, raised 2 px by the translate, with 28 px text so
		// descenders stay mostly inside.
		canvas.translate(0, -2);
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(mParentView.mScaleTextColor);
		p.setTextSize(28f);
		canvas.drawText(str, 0, 32, p);
		return bmp;
	}

	private int measureDigitalStringLength(String str) {
		// Estimates width at half of TEXT_SIZE per character, suited to digits.
		return str.length() * TEXT_SIZE / 2;
	}

	private int measureChrStringLength(String str) {
		// Estimates width at a full TEXT_SIZE per character.
		return str.length() * TEXT_SIZE;
	}
}
