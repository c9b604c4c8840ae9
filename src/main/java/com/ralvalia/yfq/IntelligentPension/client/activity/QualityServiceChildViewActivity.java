/*
 * Shows one quality-service category chosen by the intent's int extra "flag". Values 0, 2 and 3
 * put the design, health care or home care fragment in R.id.qualityserviechildcontent and set the
 * title. Any other value, including the default 9 when the extra is missing, leaves the body
 * empty. The activity is registered with EventBus from onCreate to onDestroy. Posting one of three
 * fragment instances makes this activity show that instance in the same container on the back
 * stack, so back returns to the category page.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.fragment.ForoldDesignfragment;
import com.ralvalia.yfq.IntelligentPension.client.fragment.FreeServiceFragment;
import com.ralvalia.yfq.IntelligentPension.client.fragment.HealthCareFragment;
import com.ralvalia.yfq.IntelligentPension.client.fragment.HomeCareFragment;
import com.ralvalia.yfq.IntelligentPension.client.fragment.HomeDoorFragment;
import com.ralvalia.yfq.IntelligentPension.client.fragment.SuningCenterFragment;

import de.greenrobot.event.EventBus;

public class QualityServiceChildViewActivity extends FragmentActivity implements View.OnClickListener{
	
	private LinearLayout layoutBack;
	private TextView textTitle;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qualityservicechildfragment);
		LinearLayout qualityServiceChild = (LinearLayout) findViewById(R.id.qualityser_linearlayout);
		AbViewUtil.scaleContentView(qualityServiceChild);
		EventBus.getDefault().register(this);
	
		layoutBack = (LinearLayout) findViewById(R.id.ll_back);
		textTitle = (TextView) findViewById(R.id.tv_title);
		layoutBack.setOnClickListener(this);
		// 9 matches no case, so a missing extra opens an empty page; flag 1 is not handled either.
		int flag = getIntent().getIntExtra("flag", 9);
		
		switch (flag) {
		case 0:
			// 适老化设计
			textTitle.setText("适老化设计");
			ForoldDesignfragment foroldDesignfragment =new ForoldDesignfragment();
			FragmentManager fragmentManager0 = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction0 = fragmentManager0.beginTransaction();
			fragmentTransaction0.replace(R.id.qualityserviechildcontent, foroldDesignfragment);
			// Not back-stacked, so back from a category page finishes the activity.
			fragmentTransaction0.commit();

			break;
		case 2:
			// 健康保健
			textTitle.setText("健康保健");

			// Shows the title text as a toast each time this category opens.
			Toast.makeText(QualityServiceChildViewActivity.this, "健康保健", Toast.LENGTH_SHORT).show();
			HealthCareFragment healthCareFragment = new HealthCareFragment(); // 创建Fragment对象
			FragmentManager fragmentManager2 = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction2 = fragmentManager2.beginTransaction();
			fragmentTransaction2.replace(R.id.qualityserviechildcontent, healthCareFragment);
			fragmentTransaction2.commit();

			break;
		case 3:
			// 居家照料服务
			textTitle.setText("居家照料服务");

			HomeCareFragment homeCareFragment = new HomeCareFragment();// 创建Fragment对象
			FragmentManager fragmentManager3 = getSupportFragmentManager();
			FragmentTransaction fragmentTransaction3 = fragmentManager3.beginTransaction();
			fragmentTransaction3.replace(R.id.qualityserviechildcontent, homeCareFragment);
			fragmentTransaction3.commit();

			break;

		default:
			break;
		}
		

	}

	/**
	 * EventBus dispatches by event type, so the fragment object itself is the event and the poster
	 * supplies the instance. The onEventMainThread name makes delivery happen on the main thread,
	 * where the transaction must run. Committing after the state has been saved throws
	 * IllegalStateException.
	 */
	public void onEventMainThread(SuningCenterFragment SuningCenterFragment) {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.qualityserviechildcontent, SuningCenterFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	/**
	 * Same handling as above, for a posted HomeDoorFragment.
	 */
	public void onEventMainThread(HomeDoorFragment HomeDoorFragment) {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.qualityserviechildcontent, HomeDoorFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	/**
	 * Same handling as above, for a posted FreeServiceFragment.
	 */
	public void onEventMainThread(FreeServiceFragment freeServiceFragment) {
		FragmentManager supportFragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.qualityserviechildcontent, freeServiceFragment);
		fragmentTransaction.addToBackStack(null);
		fragmentTransaction.commit();
	}
	/**
	 * Only the back layout uses this listener.
	 */
	@Override
	public void onClick(View v) {
		finish();
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistered so events posted after destruction no longer reach this activity.
		EventBus.getDefault().unregister(this);
	}

}
