/*
 * Base for the app's screens. onCreate hides the window title and hands each activity to
 * TLApplication's shared instance. initTitle fills the title, runs the subclass hooks initView
 * then registerListener, and turns the back bar into a button that finishes the activity.
 */
package com.ralvalia.yfq.IntelligentPension.client.activityoldmen;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

public abstract class BaseActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before any content view is set, so it is requested
		// here, before subclasses call setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		TLApplication.getInstance().addActivity(this);
	}
	
	/**
	 * Subclasses must set their content view before calling this, because the lookups here and in
	 * initView need the layout.
	 */
	public void initTitle(String title, int layoutId) {
		TextView titleTV = (TextView) findViewById(layoutId);
		titleTV.setText(title);
		initView();
		registerListener();
		
		LinearLayout title_back = (LinearLayout) findViewById(R.id.ll_back);
		title_back.setVisibility(View.VISIBLE);
		title_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.tv_title_back)).setTextColor(Color.WHITE);
	}
	
	public abstract void initView();
	public abstract void registerListener();
}
