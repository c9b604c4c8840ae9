/*
 * Shows a yearly pie chart of five fixed categories for the logged-in user inside
 * QuestionActivity. When the view is created, the year defaults to the current one and a download
 * for that year starts. Tapping the year label opens a SelectTimeDialog; acceptValue turns the
 * chosen index into a year, updates the label and downloads again. refresh(Object) clears the
 * container and draws either a red error text or a PieChartView whose colours come from the
 * received integer list.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.QuestionActivity;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.BaseFragMent;
import com.ralvalia.yfq.IntelligentPension.client.utils.MakeColor;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;
import com.ralvalia.yfq.IntelligentPension.client.view.PieChartView;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeDialog;

import java.util.ArrayList;
import java.util.List;

public class WjYearTongJi extends BaseFragMent implements View.OnClickListener {
	
	public static boolean flag0 = false, flag1 = false;
	public static String startTime, endTime;
	/**
	 * 问卷调查表选择年限
	 */
	private TextView wjdc_start;
	/**
	 * 显示问卷调查表
	 */
	private LinearLayout ll_question;
	/**
	 * 选择的年份
	 */
	private int year = 0;

	/**
	 * Set only when the host is a QuestionActivity. Under any other host it stays null, and init,
	 * onClick and refresh pass that null on as their context.
	 */
	private QuestionActivity activity;


	@Override
	public void onAttach(Activity activity) {
		if (activity instanceof QuestionActivity) {
			this.activity = (QuestionActivity) activity;
		}
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wjdc_tongji, null);
		LinearLayout p = (LinearLayout)view.findViewById(R.id.day_question_package);
		AbViewUtil.scaleContentView(p);
		init(view);
		return view;
	}

	private void init(View view) {
		wjdc_start = (TextView) view.findViewById(R.id.tv_wjdc_start);
		wjdc_start.setOnClickListener(this);
		ll_question = (LinearLayout) view.findViewById(R.id.ll_question);
		year = SelectDateUtils.getYear();
		Log.e("当前年======================>", year + "");
		wjdc_start.setText(year + "年 ");
		// The download starts only when a user is logged in and has an id; otherwise the container
		// stays empty.
		if (UserSet.getInstance().getUserLogined() != null && UserSet.getInstance().getUserLogined().getUserId() != null) {
			new WjDataHelper().downLoadData(activity, this, UserSet
					.getInstance().getUserLogined().getUserId(), 0, year + "");
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_wjdc_start:
			SelectTimeDialog dialog = new SelectTimeDialog(activity,
					SelectDateUtils.getYear() + 10, this, 2, year,
					SelectDateUtils.getYear());
			dialog.show();
			break;
		}
	}

	@Override
	public void acceptValue(int i) {
		// SelectTimeDialog reports the row + 1, so 1 is 2010.
		year = i + 2009;
		// The label is updated before the request, so it shows the new year even when no user is
		// logged in and no download follows.
		setTimeText();
		if (UserSet.getInstance().getUserLogined() != null && UserSet.getInstance().getUserLogined().getUserId() != null) {
			new WjDataHelper().downLoadData(activity, this, UserSet.getInstance().getUserLogined().getUserId(),0, year + "");
		}
	}

	private void setTimeText() {
		wjdc_start.setText(year + "年");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void refresh(Object obj) {
		List<Float> val = new ArrayList<Float>();
		// Unchecked cast: obj must be null or a List of Integer, because MakeColor.getColors
		// receives it as one. removeAllViews then drops the previous chart or message, so results
		// never stack up.
		List<Integer> list = (List<Integer>) obj;
		ll_question.removeAllViews();
		if (list == null || list.size() == 0) {
			TextView textView = new TextView(activity);
			textView.setText("服务器没有数据!");
			textView.setTextColor(Color.RED);
			textView.setTextSize(20);
			ll_question.addView(textView);
			
		} else {
			List<String> name = new ArrayList<String>();
			String[] mp = new String[] { "饮食", "睡眠", "排便", "心情", "运动" };
			for (int i = 0; i < 5; i++) {
				name.add(mp[i]);
				// Every slice gets weight 1, so the five categories are drawn as equal fifths and
				// only the colours carry data from the list.
				val.add((float) 1);
			}
			new PieChartView(ll_question, activity, name,val, "5H调查周统计", MakeColor.getColors(activity, list));
		}
	}


}
