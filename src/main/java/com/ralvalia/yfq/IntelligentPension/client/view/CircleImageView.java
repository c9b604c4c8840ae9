/*
 * On every draw the image is turned into a bitmap the size of the view and used as a shader to
 * fill a circle, and a stroke is then drawn around it; setBorderWidth redraws with the new ring.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像: draws its image cut to a circle, with a white ring of the given border width.
 */
public class CircleImageView extends ImageView {

	/**
	 * Measured in pixels; 0 draws no ring and lets the picture fill the whole circle.
	 */
	private int borderWidth = 2;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setColor(Color.WHITE);
	}

	public void setBorderWidth(int borderWidth) {
		this.borderWidth = borderWidth;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		int w = getWidth(), h = getHeight();
		if (drawable == null || w == 0 || h == 0) {
			return;
		}
		Bitmap bitmap;
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			// The bitmap is scaled to the view's full width and height, so a non-square view
			// stretches the picture before the circle is cut.
			bitmap = Bitmap.createScaledBitmap(((BitmapDrawable) drawable).getBitmap(), w, h, true);
		} else {
			// Drawables that aren't bitmaps are painted into a new bitmap of the same size.
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(bitmap);
			drawable.setBounds(0, 0, w, h);
			drawable.draw(c);
		}
		// Because the bitmap matches the view's size, the shader needs no matrix to line up with
		// the canvas.
		bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		float radius = Math.min(w, h) / 2f;
		canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			borderPaint.setStrokeWidth(borderWidth);
			// A stroke is centred on its path, so moving in by half a width keeps the ring inside
			// the view: at 100 px with width 2, the picture ends at radius 48 and the ring spans
			// 48 to 50.
			canvas.drawCircle(w / 2f, h / 2f, radius - borderWidth / 2f, borderPaint);
		}
	}
}
