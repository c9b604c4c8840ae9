/*
 * Draws the adapter's items as rows of equal height centred on currentItem, shifted by dragOffset
 * while a finger moves. Touch events turn vertical movement into setCurrentItem steps, which clamp
 * or wrap the index and notify the listeners; the view's height comes from visibleItems rows.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.ralvalia.yfq.IntelligentPension.client.adapter.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器: shows the visible items around the current one, the current one in the middle
 * between two lines; dragging up or down moves the current item one row at a time and tells the
 * changing listeners.
 */
public class WheelView extends View {

	public interface OnWheelChangedListener {
		void onChanged(WheelView wheel, int oldValue, int newValue);
	}

	/**
	 * Supplies the item count and each row's text; while it is null, only the two lines are drawn.
	 */
	private ArrayWheelAdapter<?> adapter;
	private int currentItem = 0;
	private int visibleItems = 5;
	private boolean cyclic = false;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private float lastY;
	/**
	 * Pixels dragged since the last step; a positive value means the finger moved down.
	 */
	private float dragOffset;

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
		linePaint.setColor(Color.GRAY);
	}

	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		this.adapter = adapter;
		int count = adapter == null ? 0 : adapter.getItemsCount();
		// A shorter list moves the current index onto its last item, or to 0 when the list is
		// empty, without notifying listeners.
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		invalidate();
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		// The number of rows sets the measured height, so a new layout pass is needed.
		requestLayout();
	}

	/**
	 * Before an adapter is set the index is kept as given; with one it is kept in range (wrapped
	 * round when cyclic), and a change is told to the listeners.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null) {
			// Without an adapter there is no count to check against; setAdapter clamps the stored
			// index later.
			currentItem = Math.max(0, index);
			return;
		}
		int count = adapter.getItemsCount();
		if (count == 0) {
			return;
		}
		if (cyclic) {
			// Adding count before the second modulo keeps negative values in range: -1 with 10
			// items becomes 9.
			index = ((index % count) + count) % count;
		} else {
			index = Math.max(0, Math.min(count - 1, index));
		}
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			for (OnWheelChangedListener listener : changingListeners) {
				listener.onChanged(this, old, currentItem);
			}
			invalidate();
		}
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private int getItemHeight() {
		// Rows are twice the text size: 16 sp at a scaled density of 3 is 48 px, giving 96 px
		// rows, or 480 px plus padding for five visible items.
		return (int) (textPaint.getTextSize() * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = resolveSize(getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		float centerY = getHeight() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		int count = adapter.getItemsCount();
		// One extra row is drawn on each side, so rows sliding in during a drag are already
		// visible: 5 visible items draw 7 rows.
		int half = visibleItems / 2 + 1;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else if (index < 0 || index >= count) {
				continue;
			}
			textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
			// Subtracting half of descent plus ascent moves the baseline so the text is centred on
			// the middle of its row.
			float y = centerY + i * itemHeight + dragOffset - (textPaint.descent() + textPaint.ascent()) / 2;
			canvas.drawText(adapter.getItem(index), getWidth() / 2f, y, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			dragOffset = 0;
			// Keeps scrolling parents from taking over the drag; returning true is what brings the
			// later MOVE events to this view.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			dragOffset += event.getY() - lastY;
			lastY = event.getY();
			int itemHeight = getItemHeight();
			// Each full row of drag steps the item once and removes one row height: 200 px down
			// with 96 px rows steps back twice and leaves 8 px. At a non-cyclic end the index
			// stays put, but the offset still shrinks.
			while (Math.abs(dragOffset) >= itemHeight) {
				int step = dragOffset > 0 ? -1 : 1;
				dragOffset += step * itemHeight;
				setCurrentItem(currentItem + step);
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A leftover of more than half a row counts as one more step before the offset is
			// reset.
			if (Math.abs(dragOffset) > getItemHeight() / 2) {
				setCurrentItem(currentItem + (dragOffset > 0 ? -1 : 1));
			}
			dragOffset = 0;
			invalidate();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
