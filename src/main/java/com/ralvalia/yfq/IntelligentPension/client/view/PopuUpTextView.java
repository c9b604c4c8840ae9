/*
 * Shows white text on black, swaps to black on white while pressed and switches back on release;
 * the touch is still passed to TextView, so click handling keeps working.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 按下时黑白反色显示的文本
 *
 */

public class PopuUpTextView extends TextView {

	public PopuUpTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setBackgroundColor(Color.BLACK);
		this.setTextColor(Color.WHITE);
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			this.setTextColor(Color.BLACK);
			this.setBackgroundColor(Color.WHITE);
			break;

		case MotionEvent.ACTION_UP:
			this.setTextColor(Color.WHITE);
			this.setBackgroundColor(Color.BLACK);
			break;
		}

		return super.onTouchEvent(event);
	}

}
