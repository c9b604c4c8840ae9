/*
 * Runs the checkup and case-upload screen: a two-page pager holding an upload fragment and a
 * details fragment, with two buttons that act as tabs. onCreate checks the login state and whether
 * external storage is mounted, then builds the title, the adapter, the pages and the listeners in
 * a fixed order. currentPageIndex is the shared state. Swipes write it through the page-change
 * listener, button taps write it in onClick, and setButtonColor reads it to highlight the matching
 * button. When storage is not mounted, neither the pager nor the buttons are set up.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.adapter.ExamAndCaseFragmentPagerAdapter;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.ui.FragmentDetails;
import com.ralvalia.yfq.IntelligentPension.client.ui.FragmentUpload;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;

import java.util.ArrayList;

public class ExaminationAndCaseActivity extends FragmentActivity implements
		View.OnClickListener {
	private LinearLayout ll_back;
	private ViewPager viewpager;
	/**
	 * Index of the page shown and of the highlighted button, kept at 0 or 1 to match the two
	 * entries of btnArray.
	 */
	private int currentPageIndex = 0;
	private Button[] btnArray;// 2个按钮
	private FragmentUpload f1 = null;
	private FragmentDetails f2 = null;

	private TextView tv_title;
	private String title;
	private int function;
	private String[] titles;
	private String account;

	private ExamAndCaseFragmentPagerAdapter adapter;
	private ArrayList<Fragment> datas;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_exam_case);

		AbViewUtil.scaleContentView((LinearLayout) findViewById(R.id.examination_case_package));

		TLApplication.getInstance().addActivity(this);

		UserInfo user = UserSet.getInstance().getUserLogined();
		// With no logged-in user, the title shows a placeholder account and the login screen is
		// started, but this activity keeps running rather than finishing.
		if (user != null) {
			account = user.getAccount();
		} else {
			account = "未登录";
			startActivity(new Intent(
					this.getApplicationContext(), LoginActivity.class));
		}

		// 判断是否插入SD卡
		if (!Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			ToastUtil.showToast(this, "未找到sd卡,请插入卡重试", 0);
		} else {
			// Order matters here. initTitle needs account, which is set above. setupView creates
			// btnArray, and addListener and setButtonColor both walk that array, so setupView must
			// run before them.
			initTitle();
			viewpager = (ViewPager) findViewById(R.id.exam_case_hint_view_pager);
			// The adapter is built with no fragment list; setupView supplies the list afterwards
			// and notifies the change.
			adapter = new ExamAndCaseFragmentPagerAdapter(
					getSupportFragmentManager(), null);
			viewpager.setAdapter(adapter);
			setupView();
			addListener();
			setButtonColor();
			viewpager.setCurrentItem(0);
		}
	}

	/**
	 * Highlights only the button whose index equals currentPageIndex. With index 1, button 1 gets
	 * a green background and white text, and button 0 gets a white background and green text.
	 */
	private void setButtonColor() {
		for (int i = 0; i < btnArray.length; i++) {
			if (i == currentPageIndex) {
				btnArray[i].setBackgroundColor(Color.parseColor("#00b93e"));
				btnArray[i].setTextColor(Color.parseColor("#ffffff"));
			} else {
				btnArray[i].setBackgroundColor(Color.parseColor("#ffffff"));
				btnArray[i].setTextColor(Color.parseColor("#00b93e"));
			}
		}
	}

	private void addListener() {
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int pageIndex) {
				// Keeps the index in step when the user swipes, so the highlighted button follows
				// the page.
				currentPageIndex = pageIndex;
				setButtonColor();
			}
		});

		for (Button btn : btnArray) {
			btn.setOnClickListener(this);
		}
	}

	private void setupView() {
		datas = new ArrayList<Fragment>();
		f1 = new FragmentUpload();
		f2 = new FragmentDetails();
		datas.add(f1);
		datas.add(f2);
		// The list order sets the page order: upload is page 0 and details is page 1, matching
		// btnUpload_0 and btnDetails_1.
		adapter.setDatas(datas);
		adapter.notifyDataSetChanged();
		btnArray = new Button[] { (Button) findViewById(R.id.btnUpload_0),
				(Button) findViewById(R.id.btnDetails_1) };
	}

	private void initTitle() {
		// Reads which function opened this screen, defaulting to 3 when the extra is absent. A
		// value outside 0 to 4 matches no case below and leaves title unassigned.
		function = getIntent().getIntExtra("function", 3);
		titles = new String[] { "体温测量 -", "血压测量 -", "脂肪测量 -", "体检报告和病例上传-",
				"你说我做-" };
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
		case 4:
			title = titles[4];
			break;
		}
		tv_title = (TextView) findViewById(R.id.tv_title);
		// The heading is the function label followed by the account, or by the placeholder when no
		// one is logged in.
		tv_title.setText(title + account);
		tv_title.setTextSize(20);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExaminationAndCaseActivity.this.finish();
			}
		});
		RelativeLayout rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		rl_more.setVisibility(View.VISIBLE);
	}



	@Override
	public void onClick(View v) {
		try {
			// Maps the tapped button to its page index. When the page actually changes,
			// setCurrentItem fires onPageSelected, which repaints the buttons.
			switch (v.getId()) {
			case R.id.btnUpload_0:
				currentPageIndex = 0;
				break;
			case R.id.btnDetails_1:
				currentPageIndex = 1;
				break;
			}
			viewpager.setCurrentItem(currentPageIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
