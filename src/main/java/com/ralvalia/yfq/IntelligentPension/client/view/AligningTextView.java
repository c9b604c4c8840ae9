/*
 * Turns on inter-word justification from API 26, the first level that has setJustificationMode; on
 * older systems it behaves exactly like a plain TextView.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 两端对齐的文本: a TextView whose lines are justified to both edges.
 */
public class AligningTextView extends TextView {

	public AligningTextView(Context context) {
		this(context, null);
	}

	public AligningTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (Build.VERSION.SDK_INT >= 26) {
			setJustificationMode(Layout.JUSTIFICATION_MODE_INTER_WORD);
		}
	}
}
