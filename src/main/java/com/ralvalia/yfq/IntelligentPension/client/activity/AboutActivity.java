/*
 * Shows the About screen: a scaled scroll layout with a back button, a title, and three rows. The
 * rows start an update check with the Hint type, open the version info screen, or open the
 * feedback screen. The activity registers itself with the TLApplication instance in onCreate and
 * removes itself in onDestroy, so those two calls must stay paired.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.updates.HttpClient;
import com.ralvalia.yfq.IntelligentPension.client.updates.UpdateManager;

public class AboutActivity extends Activity implements View.OnClickListener{

	private RelativeLayout rl_update;
	private RelativeLayout rl_info;
	private RelativeLayout rl_advice; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		View yfq=findViewById(R.id.about_activity_package);
		// Scales the whole content tree once, after inflation; the cast requires the
		// about_activity_package view to be a ScrollView.
		AbViewUtil.scaleContentView((ScrollView)yfq);
		TLApplication.getInstance().addActivity(this);
		initTitle();
		initView();
	}
   
	@Override
	protected void onDestroy() {		
		// Undoes the addActivity call made in onCreate.
		TLApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	private void initView(){ 
		rl_update = (RelativeLayout) findViewById(R.id.rl_update);
	    rl_info = (RelativeLayout) findViewById(R.id.rl_info);
	    rl_advice = (RelativeLayout) findViewById(R.id.rl_advice);
	    
	    rl_update.setOnClickListener(this);
	    rl_info.setOnClickListener(this);
	    rl_advice.setOnClickListener(this);
	}
	
	private void initTitle() {
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AboutActivity.this.finish();
			}
		});
		TextView tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("关于易奉亲");
	}

	@Override
	public void onClick(View v) {
		// One listener serves all three rows, and the clicked view's id chooses the action; any
		// other id does nothing.
		switch(v.getId()){
		case R.id.rl_update:
			// A new UpdateManager is built on every tap, and Hint is the update type passed to
			// start.
			UpdateManager updateManager = new UpdateManager(AboutActivity.this);
			updateManager.start(HttpClient.UpdateType.Hint);		
			break;
		case R.id.rl_info:
			startActivity(new Intent(AboutActivity.this, VersionInfoActivity.class));
			break;
		case R.id.rl_advice:
			startActivity(new Intent(AboutActivity.this, AdviceActivity.class));
			break;
		}
	}
}
