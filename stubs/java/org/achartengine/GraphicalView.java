package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

/**
 * Stand-in for achartengine's GraphicalView (the chart library is not served by any registry):
 * a View that draws the pie chart it was made for, one slice per category of the series, in the
 * colours of the renderer's series renderers, each with its category name, under the chart title.
 */
public class GraphicalView extends android.view.View {

	private final CategorySeries mSeries;
	private final DefaultRenderer mRenderer;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mOval = new RectF();

	GraphicalView(Context context, CategorySeries series, DefaultRenderer renderer) {
		super(context);
		mSeries = series;
		mRenderer = renderer;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// No legend is drawn and the labels sit inside the slices, while achartengine's pie chart
		// draws a legend by default and puts the labels outside the pie.
		if (mRenderer.isApplyBackgroundColor()) {
			canvas.drawColor(mRenderer.getBackgroundColor());
		}
		float top = 0;
		mPaint.setTextAlign(Paint.Align.CENTER);
		String title = mRenderer.getChartTitle();
		if (title != null && title.length() > 0) {
			mPaint.setColor(mRenderer.getLabelsColor());
			mPaint.setTextSize(mRenderer.getChartTitleTextSize());
			top = mRenderer.getChartTitleTextSize() * 1.5f;
			canvas.drawText(title, getWidth() / 2f, mRenderer.getChartTitleTextSize(), mPaint);
		}
		double total = 0;
		for (int i = 0; i < mSeries.getItemCount(); i++) {
			total += mSeries.getValue(i);
		}
		if (total <= 0) {
			return;
		}
		float radius = Math.min(getWidth(), getHeight() - top) * 0.45f;
		float cx = getWidth() / 2f;
		float cy = top + (getHeight() - top) / 2f;
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mPaint.setTextSize(mRenderer.getLabelsTextSize());
		int count = mRenderer.getSeriesRendererCount();
		float start = -90;
		for (int i = 0; i < mSeries.getItemCount(); i++) {
			float sweep = (float) (mSeries.getValue(i) / total * 360);
			// With no series renderer the hues are spread evenly, a case that achartengine refuses
			// in getPieChartView.
			mPaint.setColor(count > 0 ? mRenderer.getSeriesRendererAt(i % count).getColor()
					: Color.HSVToColor(new float[] { i * 360f / mSeries.getItemCount(), 0.7f, 0.9f }));
			canvas.drawArc(mOval, start, sweep, true, mPaint);
			if (sweep > 0) {
				double middle = Math.toRadians(start + sweep / 2);
				mPaint.setColor(mRenderer.getLabelsColor());
				canvas.drawText(mSeries.getCategory(i), cx + (float) Math.cos(middle) * radius * 0.6f,
						cy + (float) Math.sin(middle) * radius * 0.6f, mPaint);
			}
			start += sweep;
		}
	}
}
