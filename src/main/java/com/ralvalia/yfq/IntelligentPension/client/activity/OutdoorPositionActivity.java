/*
 * Shows an outdoor activity screen whose body is a single fragment in R.id.outdoorpage, swapped by
 * a three-button radio group: activity summary, target steps and outdoor alarms. The activity
 * stays subscribed to EventBus from onCreate to onDestroy. Any posted AlermDataBean is handled on
 * the main thread by replacing the body with a map position fragment. xhCode is passed to the step
 * and alarm fragments but is set only through setXhCode, so it is null until some caller sets it.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.bean.AlermDataBean;
import com.ralvalia.yfq.IntelligentPension.client.fragment.ActivityCollectFragment;
import com.ralvalia.yfq.IntelligentPension.client.fragment.OutDoorAlermData;
import com.ralvalia.yfq.IntelligentPension.client.fragment.OutDoorAlermPosition;
import com.ralvalia.yfq.IntelligentPension.client.fragment.SetTargetStepFragment;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import de.greenrobot.event.EventBus;

public class OutdoorPositionActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private RadioGroup mGroup;
	private boolean isMapShou = false;
	private TextView textView;
	private String  xhCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_outdoorposition);
		LinearLayout outdoorActivity = (LinearLayout) findViewById(R.id.outdoor_activity_package);
		AbViewUtil.scaleContentView(outdoorActivity);
		// Registering twice is an error in EventBus, hence the isRegistered check in onResume.
		EventBus.getDefault().register(this);
		initView();

	}

	private void initView() {
		mGroup = (RadioGroup) findViewById(R.id.active_collect_group_tmp);
		
		mGroup.setOnCheckedChangeListener(this);
		findViewById(R.id.ll_back).setOnClickListener(this);
		textView = (TextView) findViewById(R.id.tv_title);
		textView.setText("活动汇总");
		ActivityCollectFragment activityCollectFragment = new ActivityCollectFragment(); // 创建Fragment对象
		activityCollectFragment.getCode();
		
		FragmentManager fm=getSupportFragmentManager();
		FragmentTransaction fragmentTransaction=fm.beginTransaction();
		// The first page is not added to the back stack, so back leaves the activity.
		fragmentTransaction.replace(R.id.outdoorpage, activityCollectFragment);
		fragmentTransaction.commit();
		

	}

	/**
	 * Only the back view uses this listener, so any click closes the screen.
	 */
	public void onClick(View v) {
		finish();
	}
	@Override
	protected void onResume() {
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Finds the checked button by its position in the group; every child must be a RadioButton or
	 * the cast fails. Positions 0, 1 and 2 choose the page, and each selection builds a new
	 * fragment instance.
	 */
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		for (int i = 0; i < mGroup.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) mGroup.getChildAt(i);
			if (checkedId == radioButton.getId()) {
				if (i == 0) {
					textView.setText("活动汇总");
					ActivityCollectFragment activityCollectFragment = new ActivityCollectFragment(); // 创建Fragment对象
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.outdoorpage, activityCollectFragment);
					fragmentTransaction.commit();
					break;

				} else if (i == 1) {
					textView.setText("设置目标步数");
					SetTargetStepFragment setTargetStepFragment = new SetTargetStepFragment(xhCode); // 创建Fragment对象
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.outdoorpage, setTargetStepFragment);
					fragmentTransaction.commit();
					break;

				} else if (i == 2) {
					textView.setText("室外报警信息");
					OutDoorAlermData outDoorAlermData = new OutDoorAlermData(xhCode);
					FragmentManager fragmentManager = getSupportFragmentManager();
					FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.outdoorpage, outDoorAlermData);
					fragmentTransaction.commit();
				}
			}

		}

	}
	public void onEventMainThread(AlermDataBean alermDab) {
		// Both strings are parsed here and again below. A null or non-numeric value throws before
		// any fragment is shown.
		TLog.v("OutdoorPositionActivity", "经度="+Double.parseDouble(alermDab.getAlermLongitude())+"维度="+Double.parseDouble(alermDab.getAlermTimeLatitude()));
		OutDoorAlermPosition outDoorAlermPosition= new OutDoorAlermPosition(Double.parseDouble(alermDab.getAlermLongitude()), Double.parseDouble(alermDab.getAlermTimeLatitude()), alermDab.getAlermAdress(), this);
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// Back-stacked, so pressing back removes the map and restores the previous page.
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.replace(R.id.outdoorpage, outDoorAlermPosition);
		fragmentTransaction.commit();
	}
	
	public String getXhCode() {
		return xhCode;
	}
	public void setXhCode(String xhCode) {
		this.xhCode = xhCode;
	}

}
