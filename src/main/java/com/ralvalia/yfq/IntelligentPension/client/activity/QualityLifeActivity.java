/*
 * Shows weekly, monthly and yearly quality-of-life reports as three ViewPager pages, kept in step
 * with a three-button radio group. onCreate starts downloading the logged-in user's report history
 * and then builds the pages. The response is parsed on a worker thread, and each record is stored
 * in the shared QualityLifeMessageHelper under its DateType. After that, each page's init runs on
 * the UI thread so the pages can pick up the stored records. The helper's data is cleared when the
 * screen is destroyed.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.bean.QualityLifeMessage;
import com.ralvalia.yfq.IntelligentPension.client.data.QualityLifeMessageHelper;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.ui.LifeReportMonth;
import com.ralvalia.yfq.IntelligentPension.client.ui.LifeReportWeek;
import com.ralvalia.yfq.IntelligentPension.client.ui.LifeReportYear;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QualityLifeActivity extends FragmentActivity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener, ViewPager.OnPageChangeListener {
	private RadioGroup group_tmp;
	private ViewPager vp_content;
	private LifeReportWeek lifeWeek;
	private LifeReportMonth lifeMonth;
	private LifeReportYear lifeYear;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_temp_check);
		LinearLayout lifeService = (LinearLayout) this.findViewById(R.id.life_service_main_ui);
		AbViewUtil.scaleContentView(lifeService);
		TLApplication.getInstance().addActivity(this);

		// The request is asynchronous, so initContent normally assigns the pages before the
		// response arrives; the null checks below cover the case where it does not.
		initHistoryData();

		initView();
		initContent();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	private void initHistoryData() {
		// getUserLogined() is dereferenced directly, so a user must be logged in. The last two
		// arguments are passed as empty strings.
		HttpRestClient.downloadQualityLifeMsg(this, UserSet.getInstance().getUserLogined().getUserId(), "", "", new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, final String content) {
				super.onSuccess(statusCode, content);
				// Cuts from the first '{' to the last '}' inclusive, so "xx{...}yy" becomes
				// "{...}". A body with no braces throws StringIndexOutOfBoundsException.
				final String msg = content.substring(content.indexOf("{"), content.lastIndexOf("}") + 1);
				// Parsing and inserts run off the UI thread. The pages' init is then posted back
				// with runOnUiThread, where fragment code runs.
				new Thread(new Runnable() {

					@Override
					public void run() {
						TLog.v("QualityLifeActivity", "请求成功");
						try {
							JSONObject jsonObject = new JSONObject(msg);
							JSONArray jsArray = jsonObject.getJSONArray("BPMS_LiftReportsDraftList");
							for (int i = 0; i < jsArray.length(); i++) {
								JSONObject jsObj = (JSONObject) jsArray.get(i);

								// The value is discarded, but getString still throws JSONException
								// if the key is missing.
								jsObj.getString("Name");
								// Age, Gender and DateType arrive as strings. A non-numeric value
								// throws NumberFormatException, which the JSONException handler
								// does not catch, so the worker thread ends.
								int age = Integer.parseInt(jsObj.getString("Age"));
								int sex = Integer.parseInt(jsObj.getString("Gender"));
								String userId = jsObj.getString("UserId");
								int type = Integer.parseInt(jsObj.getString("DateType"));
								String date = jsObj.getString("LiftTime");
								String healthMeasurement = jsObj.getString("HealthMeasurement");
								String bodyMeasurement = jsObj.getString("BodyMeasurement");
								String dietaryNutrition = jsObj.getString("DietaryNutrition");
								String activityStatus = jsObj.getString("ActivityStatus");
								String emotionalState = jsObj.getString("EmotionalState");
								String expertAdvice = jsObj.getString("ExpertAdvice");
								
								TLog.v("QualityLifeActivity", "age="+age+"sex"+sex+"type="+type+"date="+date+"body="+bodyMeasurement+"expert="+expertAdvice+Thread.currentThread().getName());
								QualityLifeMessage lifeMessage = new QualityLifeMessage(userId, type, date, healthMeasurement, bodyMeasurement, dietaryNutrition, activityStatus,
										emotionalState, expertAdvice, age, sex);
								// Filed under the record's DateType; the pages are built below
								// with 1, 2 and 3.
								QualityLifeMessageHelper.getInstance().InsertTypeMessage(type, lifeMessage);
							}
							QualityLifeActivity.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (lifeWeek != null)
										lifeWeek.init();
									if (lifeMonth != null)
										lifeMonth.init();
									if (lifeYear != null)
										lifeYear.init();
								}
							});
						} catch (JSONException e) {
							TLog.v("QualityLifeActivity", "解析品质生活历史消息出错");
							e.printStackTrace();
						}

					}
				}).start();

			}
		});
	}

	private void initView() {
		findViewById(R.id.ll_back).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_title)).setText("品质生活报告");

		// The three visible buttons are relabelled week, month and year, and the fourth button and
		// the detail view are hidden.
		group_tmp = (RadioGroup) findViewById(R.id.rg_group_tmp);
		group_tmp.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.btn_tmp_check)).setText("周报告");
		((RadioButton) findViewById(R.id.rb_day_count)).setText("月报告");
		((RadioButton) findViewById(R.id.rb_week_count)).setText("年报告");
		((RadioButton) findViewById(R.id.btn_tmp_stat)).setVisibility(View.GONE);
		findViewById(R.id.btn_tmp_detail).setVisibility(View.GONE);
		vp_content = (ViewPager) findViewById(R.id.vp_tmp_content);
	}

	private void initContent() {
		List<Fragment> mListViewPager = new ArrayList<Fragment>();
		lifeWeek = new LifeReportWeek(1);
		lifeMonth = new LifeReportMonth(2);
		lifeYear = new LifeReportYear(3);
		mListViewPager.add(lifeWeek);
		mListViewPager.add(lifeMonth);
		mListViewPager.add(lifeYear);
		FragmentManager fm = getSupportFragmentManager();

		MyPagerAdapter adapter = new MyPagerAdapter(mListViewPager, fm);
		// A limit of 3 keeps all three pages alive instead of recreating them on each switch.
		vp_content.setOffscreenPageLimit(3);
		vp_content.setOnPageChangeListener(this);
		vp_content.setAdapter(adapter);
	}

	/**
	 * The checked button's index becomes the page index, so button order must match the list
	 * order: week, month, year.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		for (int i = 0; i < group_tmp.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) group_tmp.getChildAt(i);
			if (checkedId == radioButton.getId()) {
				vp_content.setCurrentItem(i);
				break;
			}
		}

	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// setChecked fires onCheckedChanged, which asks for the page already shown.
		for (int i = 0; i < group_tmp.getChildCount(); i++) {
			RadioButton radioButton = (RadioButton) group_tmp.getChildAt(i);
			if (position == i) {
				radioButton.setChecked(true);
				break;
			}
		}
	}

	// 适配器
	public class MyPagerAdapter extends FragmentPagerAdapter {

		private List<Fragment> mListViews = null;

		/**
		 * Keeps the caller's list itself, so pages come back in insertion order.
		 */
		public MyPagerAdapter(List<Fragment> mListViewPager, FragmentManager fragmentManager) {
			super(fragmentManager);

			this.mListViews = mListViewPager;// 构造方法，参数是我们的页卡，这样比较方便。
		}

		/**
		 * Empty, so the adapter never removes a page's fragment when it leaves the screen.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

		}

		@Override
		public Fragment getItem(int position) {
			// Returns the same instance each time rather than building a new one.
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();// 返回页卡的数量
		}
	}

	@Override
	protected void onDestroy() {
		// Clears the stored reports before super so the next visit starts empty.
		QualityLifeMessageHelper.getInstance().clearData();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// finish is called, and the key still goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
