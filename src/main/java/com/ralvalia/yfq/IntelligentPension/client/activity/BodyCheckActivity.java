/*
 * Hosts one of four measurement tools, chosen by the int extra "function": 0 temperature, 1 blood
 * pressure, 2 body fat, 3 crutch. init builds the matching list of fragments and trims the bottom
 * RadioGroup so that button i lines up with page i; a ViewPager then shows the fragments through
 * MyPagerAdapter. Button checks and page swipes drive each other through onCheckedChanged and
 * onPageSelected, and both reset the title to the tool name plus the account. Fragments can reach
 * the detail pages and the pager height through the public getters.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.ui.Blood_Check;
import com.ralvalia.yfq.IntelligentPension.client.ui.Blood_Detail;
import com.ralvalia.yfq.IntelligentPension.client.ui.Blood_MonthCount;
import com.ralvalia.yfq.IntelligentPension.client.ui.Blood_WeekCount;
import com.ralvalia.yfq.IntelligentPension.client.ui.CrutchPosition;
import com.ralvalia.yfq.IntelligentPension.client.ui.CrutchSOSSelect;
import com.ralvalia.yfq.IntelligentPension.client.ui.CrutchSet;
import com.ralvalia.yfq.IntelligentPension.client.ui.Fat_Check;
import com.ralvalia.yfq.IntelligentPension.client.ui.Fat_Detail;
import com.ralvalia.yfq.IntelligentPension.client.ui.Fat_MouthStat;
import com.ralvalia.yfq.IntelligentPension.client.ui.Fat_WeekStat;
import com.ralvalia.yfq.IntelligentPension.client.ui.Temp_Check;
import com.ralvalia.yfq.IntelligentPension.client.ui.Temp_DayCount;
import com.ralvalia.yfq.IntelligentPension.client.ui.Temp_Detail;
import com.ralvalia.yfq.IntelligentPension.client.ui.Temp_MonthCount;
import com.ralvalia.yfq.IntelligentPension.client.ui.Temp_Stat;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class BodyCheckActivity extends FragmentActivity implements
		View.OnClickListener,RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{

	private TextView tv_title;
	private LinearLayout ll_back;
	private RadioGroup group_tmp;
	
	private String[] titles;	
	private String title;
	private String account;
	private ViewPager vp_content;
	
	//各测量功能的详情页
	private Temp_Detail mTemp_Detail;
	private Fat_Detail mFat_Detail;
	private Blood_Detail mBlood_Detail;
	private int function=0;
	
	//体脂测量页，翻页时用来刷新标题
	private  Fat_Check fat_Check;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_check);
		LinearLayout parent = (LinearLayout)findViewById(R.id.body_check_main_ui);
		AbViewUtil.scaleContentView(parent);
		TLApplication.getInstance().addActivity(this);

		// With no logged-in user, the account text becomes a not-logged-in label and LoginActivity
		// is started, but this screen is still built underneath it.
		UserInfo user = UserSet.getInstance().getUserLogined();
		if (null != user) {
			account = user.getAccount();
		} else {
			account = "未登录";
			Intent intent_ = new Intent(getApplicationContext(),
					LoginActivity.class);
			startActivity(intent_);
		}

		// A missing extra defaults to 0. A value outside 0 to 3 leaves title null, so the title
		// shows "null" before the account, and init adds no pages.
		function = getIntent().getIntExtra("function", 0);
		titles = new String[] { "体温测量 -", "血压测量 -", "脂肪测量 -" ,"智能拐杖-"};
		switch (function) {
		case 0:
			title = titles[0];
			break;
		case 1:
			title = titles[1];
			break;
		case 2:
			title = titles[2];
			break;
		case 3:
			title = titles[3];
			break;
		}

		init();
	}

	private void init() {
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(title + account);
		tv_title.setTextSize(18.0f);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		RelativeLayout rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		rl_more.setVisibility(View.VISIBLE);

		vp_content=(ViewPager) findViewById(R.id.vp_tmp_content);
		group_tmp=(RadioGroup) findViewById(R.id.rg_group_tmp);
		group_tmp.setOnCheckedChangeListener(this);
		
		List<Fragment> mListViewPager=new ArrayList<Fragment>();		
		
		String[] bottomTitles;
		switch (function) {
		case 0:	
			bottomTitles=new String[] { "测量", "日统计", "周统计", "月统计", "详情" };
			// Labels the buttons by index from the five-entry bottomTitles array, so the group
			// must have at most five children.
			for(int i=0;i<group_tmp.getChildCount();i++){
				RadioButton temp_btn = (RadioButton)group_tmp.getChildAt(i);					
				temp_btn.setText(bottomTitles[i]);				
			}			
			
			mListViewPager.add(new Temp_Check());	
			mListViewPager.add(new Temp_DayCount());
			mListViewPager.add(new Temp_Stat());
			mListViewPager.add(new Temp_MonthCount());	
			// The detail fragment is kept in a field as well as in the list, so that
			// getmTemp_Detail can return it.
			mTemp_Detail=new Temp_Detail();
			mListViewPager.add(mTemp_Detail);
			
			break;
		case 1:
			// Removing the second button shifts the rest down, so with five buttons the four that
			// remain map onto the four pages by index.
			group_tmp.removeViewAt(1);
			
			mListViewPager.add(new Blood_Check());
			mListViewPager.add(new Blood_WeekCount());				
			mListViewPager.add(new Blood_MonthCount());
			
			mBlood_Detail=new Blood_Detail();
			mListViewPager.add(mBlood_Detail);

			break;
		case 2:			
			group_tmp.removeViewAt(1);
			// Fat_Check receives the back area and the title view. It is kept in a field so that
			// onPageSelected can call refreshTitle on it.
			fat_Check = new Fat_Check(ll_back,tv_title);
			mListViewPager.add(fat_Check);
			mListViewPager.add(new Fat_WeekStat());
			mListViewPager.add(new Fat_MouthStat());
			mFat_Detail=new Fat_Detail();
			mListViewPager.add(mFat_Detail);

			break;
		case 3:
			bottomTitles=new String[] {"设置", "定位", "SOS查询", "查询","查询" };
			for(int i=0;i<group_tmp.getChildCount();i++){
				RadioButton temp_btn = (RadioButton)group_tmp.getChildAt(i);					
				temp_btn.setText(bottomTitles[i]);				
			}	
			
			// With five buttons, removing index 3 twice drops the fourth button and then the
			// former fifth, leaving three buttons for the three crutch pages.
			group_tmp.removeViewAt(3);
			group_tmp.removeViewAt(3);
			
			mListViewPager.add(new CrutchSet());	
			mListViewPager.add(new CrutchPosition());
			mListViewPager.add(new CrutchSOSSelect());
			
			break;
		}
		FragmentManager fm = getSupportFragmentManager();
		MyPagerAdapter mAdapter = new MyPagerAdapter(mListViewPager,fm);
		// Keeps pages up to three positions from the current one attached. destroyItem below never
		// removes any page, so a page stays once it has been created.
		vp_content.setOffscreenPageLimit(3);
		vp_content.setOnPageChangeListener(this);
		vp_content.setAdapter(mAdapter);
	}
	public class MyPagerAdapter extends FragmentPagerAdapter{
		
		private List<Fragment> mListViews=null;
		public MyPagerAdapter(List<Fragment> mListViewPager,FragmentManager fragmentManager) {
			super(fragmentManager);
			this.mListViews=mListViewPager;
		}

		@Override
		public Fragment getItem(int position) {			
			return mListViews.get(position);
		}

		/**
		 * After a restore, the FragmentManager can return an existing fragment instead of the one
		 * from getItem. The list entry and the matching field are therefore replaced with the
		 * instance actually shown, which keeps the getters and fat_Check pointing at live
		 * fragments.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment f = (Fragment) super.instantiateItem(container, position);
			mListViews.set(position, f);
			if (f instanceof Temp_Detail) {
				mTemp_Detail = (Temp_Detail) f;
			} else if (f instanceof Blood_Detail) {
				mBlood_Detail = (Blood_Detail) f;
			} else if (f instanceof Fat_Detail) {
				mFat_Detail = (Fat_Detail) f;
			} else if (f instanceof Fat_Check) {
				fat_Check = (Fat_Check) f;
			}
			return f;
		}

		@Override
		public int getCount() {
			
			return mListViews.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			//页面不销毁
						
		}	
	}
	
	public Temp_Detail getmTemp_Detail(){
		return mTemp_Detail;
	}
	public Blood_Detail getmBlood_Detail(){
		return mBlood_Detail;
	}
	public Fat_Detail getmFat_Detail(){
		return mFat_Detail;
	}
	
	/**
	 * Returns 0 until the pager has been laid out.
	 */
	public int getVpHeight(){
		return vp_content.getHeight();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			break;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedid) {		
		tv_title.setText(title + account);
		for(int i=0;i<group.getChildCount();i++)
		{
			RadioButton temp=(RadioButton) group.getChildAt(i);
			if(checkedid==temp.getId())
			{
				vp_content.setCurrentItem(i);
				break;
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {		
		// Checking button arg0 fires onCheckedChanged, which selects the same page again, so the
		// two listeners settle after one round.
		if(arg0>-1){	
			// fat_Check is only set when function is 2, so the call is limited to that case.
			if( function ==2)
				fat_Check.refreshTitle();
			for (int i = 0; i < group_tmp.getChildCount(); i++) {
				RadioButton temp = (RadioButton) group_tmp.getChildAt(i);
				if (arg0 == i) {
					temp.setChecked(true);
					break;
				}
			}
			tv_title.setText(title + account);
		}		
	}
	@Override
	public void onBackPressed() {
		// Calls ToastUtil.dismiss before the default back handling finishes the activity.
		ToastUtil.dismiss();
		super.onBackPressed();
	}

}
