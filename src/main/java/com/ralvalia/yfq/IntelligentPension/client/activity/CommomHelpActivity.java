/*
 * Common-help screen that shows a static layout and a title bar whose back control finishes the
 * activity.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

public class CommomHelpActivity extends Activity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with the application object before the layout is set; initTitle must run after
		// setContentView because it looks up views in that layout.
		TLApplication.getInstance().addActivity(this);
		super.setContentView(R.layout.activity_commom_help);
		initTitle();
	}
//	初始化title
	private void initTitle(){
		LinearLayout back=(LinearLayout) findViewById(R.id.ll_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("常用帮助");
	}
}
