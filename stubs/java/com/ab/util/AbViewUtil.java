package com.ab.util;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ab.global.AbAppConfig;

/**
 * Stand-in for AndBase's AbViewUtil (the AndBase library is not served by any registry).
 * scaleContentView scales the px sizes, margins, paddings and text sizes of a view tree by
 * screen width / AbAppConfig.UI_WIDTH, so layouts drawn for a 720 px wide screen fit this one.
 */
public class AbViewUtil {

	/**
	 * Scales the view tree under contentView, the root included.
	 */
	public static void scaleContentView(ViewGroup contentView) {
		if (contentView == null) {
			return;
		}
		float scale = (float) contentView.getResources().getDisplayMetrics().widthPixels / AbAppConfig.UI_WIDTH;
		scaleView(contentView, scale);
	}

	private static void scaleView(View view, float scale) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp != null) {
			// MATCH_PARENT and WRAP_CONTENT are negative flags and stay as they are
			if (lp.width > 0) {
				lp.width = scaleValue(lp.width, scale);
			}
			if (lp.height > 0) {
				lp.height = scaleValue(lp.height, scale);
			}
			if (lp instanceof ViewGroup.MarginLayoutParams) {
				ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
				mlp.setMargins(scaleValue(mlp.leftMargin, scale), scaleValue(mlp.topMargin, scale),
						scaleValue(mlp.rightMargin, scale), scaleValue(mlp.bottomMargin, scale));
			}
			view.setLayoutParams(lp);
		}
		view.setPadding(scaleValue(view.getPaddingLeft(), scale), scaleValue(view.getPaddingTop(), scale),
				scaleValue(view.getPaddingRight(), scale), scaleValue(view.getPaddingBottom(), scale));
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * scale);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				scaleView(group.getChildAt(i), scale);
			}
		}
	}

	/** A px value is scaled; a positive one keeps 1 px at least. */
	private static int scaleValue(int px, float scale) {
		int scaled = Math.round(px * scale);
		return px > 0 ? Math.max(1, scaled) : scaled;
	}
}
