/*
 * Shows the night guidance screen. On creation it scales the root layout, registers with the
 * application, and uses the logged-in account as the name in the title, or a fixed placeholder
 * when nobody is logged in. It then builds the title bar, a bottom tab and a view pager helper. A
 * date picked in another screen comes back through onActivityResult and is pushed into the first
 * pager fragment's calendar view and week label.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.NightHintFragment;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.ui.NightHintBottomTab;
import com.ralvalia.yfq.IntelligentPension.client.ui.NightHintViewPagerHelper;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;

import java.text.ParseException;

public class NightHintActivity extends FragmentActivity {
	private NightHintViewPagerHelper viewPagerHelper;
	private LinearLayout ll_loding;
	private RelativeLayout tabLayout;
	/**
	 * Static, so it holds the view from whichever instance ran initTitle last.
	 */
	public static  View in_night_hint;
	private NightHintBottomTab tab;
	/**
	 * Set only through setParams, which onCreate calls with empty strings.
	 */
	private String startTime, endTime;
	private String oldManName, account;
	private NightHintFragment fragment;
	private TextView title,how_week;
	private String category;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_night_hint);
		LinearLayout main = (LinearLayout) findViewById(R.id.night_hint_package);
		AbViewUtil.scaleContentView(main);
		TLApplication.getInstance().addActivity(this);
		UserInfo currentUser = UserSet.getInstance().getUserLogined();
		// The key is matched exactly as written, so senders must use the same spelling; without
		// the extra, category stays null.
		category=getIntent().getStringExtra("CAGETORY");
		if (currentUser != null) {
			account = currentUser.getAccount();
		} else {
			account = "未登录";
		}
		// Must run before initTitle, which reads oldManName into the title.
		setParams(account, "", "");
		initTitle();
		initView();
	}

	/**
	 * Keeps only the text before the first space and stores it back, so repeat calls return the
	 * same value. For example, "A B" becomes "A", and " B" becomes an empty string. Null is
	 * returned unchanged.
	 */
	public String getCategory(){
		if(category!=null){
			String[] str=category.split(" ");
			category=str[0];
		}
		return category;
	}
	
	public void setParams(String oldManName, String startTime, String endTime) {
		this.oldManName = oldManName;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	private void initView() {
		ll_loding = (LinearLayout) findViewById(R.id.ll_loding);
		tabLayout = (RelativeLayout) findViewById(R.id.bottom_tab_layout);
		tab = new NightHintBottomTab(this);
		tabLayout.addView(tab, 0);
		viewPagerHelper = new NightHintViewPagerHelper(this);
		viewPagerHelper.init();
		
	}
	/**
	 * The null check covers calls made before initView has assigned ll_loding. GONE also frees the
	 * view's space in the layout.
	 */
	public void isShowLoadingProgress(boolean isShow){
		if(ll_loding!=null){
			if(isShow){
				ll_loding.setVisibility(View.VISIBLE);
			}else{
				ll_loding.setVisibility(View.GONE);
			}
		}
	}
	private void initTitle() {
		in_night_hint = findViewById(R.id.in_night_hint);
		LinearLayout back = (LinearLayout) findViewById(R.id.ll_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.tv_title);
		// When nobody is logged in this reads "夜间引航-未登录".
		title.setText("夜间引航" + "-" + oldManName);
		title.setTextSize(18);
	}

	public NightHintViewPagerHelper getViewPagerHelper() {
		return viewPagerHelper;
	}

	public NightHintBottomTab getTab() {
		return tab;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getOldManName() {
		return oldManName;
	}

	public LinearLayout getLl_loding() {
		return ll_loding;
	}

	/**
	 * Throws a NullPointerException if called before initView creates the helper.
	 */
	public int getHeigth() {
		return viewPagerHelper.getVpHeight();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Runs for every result, before the request code is checked, so page 0's fragment and its
		// everyNight must already exist.
		fragment=(NightHintFragment) viewPagerHelper.getFragmentBuyId(0);
		how_week=fragment.getEveryNight().getTv_how_week();
		if (requestCode == 10 && data != null) {
			String time=data.getStringExtra("date");
			fragment.getEveryNight().loadData(time);
			try {
				// Midnight is appended so DateUtil gets a full date-time string. A ParseException
				// is only logged: loadData has already run and the label below still updates.
				fragment.getEveryNight().setCalendarTime(DateUtil.getDefaulDate(time+" "+"00:00:00"));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Replaces the first two hyphens and appends 日, so "Y-M-D" becomes "Y年M月D日".
			how_week.setText(time.replaceFirst("-", "年").replaceFirst("-", "月")+"日");
		}

	}
}
