/*
 * Walks its whole child tree for RadioButtons and gives each the same listener, which unchecks the
 * button recorded in mCheckedId and reports the new one. Binding happens once the layout is
 * inflated and again for every view added later, so buttons inside nested layouts behave like
 * direct children.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose radio buttons may sit inside nested layouts: checking one unchecks the
 * others and reports the checked id.
 */
public class NestRadioGroup extends LinearLayout {

	public interface OnCheckedChangeListener {
		void onCheckedChanged(NestRadioGroup group, int checkedId);
	}

	/**
	 * Id of the checked button, which findViewById can find at any depth below this group.
	 */
	private int mCheckedId = View.NO_ID;
	/**
	 * Set while the group unchecks the old button, so that change is not treated as a new choice.
	 */
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;

	private final CompoundButton.OnCheckedChangeListener mChildListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// An unchecking event carries no new choice, so it is ignored.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			mProtectFromCheckedChange = true;
			if (mCheckedId != View.NO_ID && mCheckedId != buttonView.getId()) {
				View old = findViewById(mCheckedId);
				if (old instanceof CompoundButton) {
					((CompoundButton) old).setChecked(false);
				}
			}
			mProtectFromCheckedChange = false;
			mCheckedId = buttonView.getId();
			if (mOnCheckedChangeListener != null) {
				mOnCheckedChangeListener.onCheckedChanged(NestRadioGroup.this, mCheckedId);
			}
		}
	};

	public NestRadioGroup(Context context) {
		super(context);
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		bindButtons(this);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		bindButtons(child);
	}

	private void bindButtons(View view) {
		// Binding replaces any checked-change listener the button already had.
		if (view instanceof RadioButton) {
			// A button already checked in the layout becomes the initial choice; if several are
			// checked, the last one found wins.
			if (((RadioButton) view).isChecked()) {
				mCheckedId = view.getId();
			}
			((RadioButton) view).setOnCheckedChangeListener(mChildListener);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				bindButtons(group.getChildAt(i));
			}
		}
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}
}
