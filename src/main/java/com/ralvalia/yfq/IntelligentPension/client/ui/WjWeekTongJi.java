/*
 * Shows a weekly chart for the five questionnaire topics and lets the user pick another week of
 * the current year. init and acceptValue both build a year-week key and ask WjDataHelper to
 * download with type 2, passing this fragment. refresh redraws ll_question from the returned list.
 * Tapping the week label opens SelectTimeDialog in mode 0, and acceptValue stores the picked value
 * as week; year is read once in init and is not changed.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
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
import com.ralvalia.yfq.IntelligentPension.client.utils.NumberFarmat;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;
import com.ralvalia.yfq.IntelligentPension.client.view.PieChartView;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeDialog;

import java.util.ArrayList;
import java.util.List;

public class WjWeekTongJi extends BaseFragMent implements
		View.OnClickListener{
	private LinearLayout ll_question;
	private TextView wjdc_start;
	private int week;
	private int year;
	private QuestionActivity activity;
	public static boolean flag0=false;
	public static String startTime,endTime;
	public static boolean flag1=false;
	
	@Override
	public void onAttach(Activity activity) {
		if(activity instanceof QuestionActivity){
			this.activity=(QuestionActivity) activity;
		}
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view =inflater.inflate(R.layout.wjdc_tongji, null);
		AbViewUtil.scaleContentView((LinearLayout)(view.findViewById(R.id.day_question_package)));
		init(view);
		return view;
	}
	
	private void init(View view) {
		wjdc_start=(TextView) view.findViewById(R.id.tv_wjdc_start);
		wjdc_start.setOnClickListener(this);
		ll_question=(LinearLayout) view.findViewById(R.id.ll_question);
		week=SelectDateUtils.getWeek();
		year=SelectDateUtils.getYear();
		wjdc_start.setText(year+"年 - 第"+week+"周");
		
		// Without a logged-in user id, no download starts and the chart area stays empty.
		if (UserSet.getInstance().getUserLogined() != null && UserSet.getInstance().getUserLogined().getUserId()!=null) {
			// The key has the same shape as the weeks field sent by the questionnaire: the year, a
			// dash, and the week passed through NumberFarmat.formatNum.
			new WjDataHelper().downLoadData(activity, this, UserSet.getInstance().getUserLogined().getUserId(), 2, year+"-"+NumberFarmat.formatNum(week));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//选择时间
		case R.id.tv_wjdc_start:
			// The number of choices comes from SelectDateUtils.getWeeksOfYear for the shown year,
			// so the picker range follows that year rather than a fixed count.
			SelectTimeDialog dialog=new SelectTimeDialog(activity, SelectDateUtils.getWeeksOfYear(year), this, 0, year, week);
			dialog.show();
			break;
		}
	}

	@Override
	public void acceptValue(int value) {
		week=value;
		
		// 设置时间
		setTimeText();
		if (UserSet.getInstance().getUserLogined() != null && UserSet.getInstance().getUserLogined().getUserId()!=null) {
			String date=year+"-"+NumberFarmat.formatNum(week);
			new WjDataHelper().downLoadData(activity, this, UserSet.getInstance().getUserLogined().getUserId(), 2, date);
		}
	}
	//设置时间
		private void setTimeText() {
			wjdc_start.setText(year+"年"+" - "+"第"+week+"周");
		}
		
		@Override
		public void onResume() {
			super.onResume();
		}
		
		
		
		@Override
		public void refresh(Object obj) {
			List<Float>yValues=new ArrayList<Float>();
			List<Integer>values=(List<Integer>)obj;
			// Old chart or notice is removed before drawing, so repeated refreshes never stack
			// views.
			ll_question.removeAllViews();
			if(values!=null&&values.size()!=0){
				List<String> xValues=new ArrayList<String>();
				String[] mp={"饮食","睡眠","排便","心情","运动"};
				// Each slice has equal weight 1, so the chart always shows five equal parts, and
				// the per-topic values reach it only as colours from MakeColor.getColors.
				for (int i=0; i<5; i++) {
					xValues.add(mp[i]);
					yValues.add(1f);
				}
				new PieChartView(ll_question,activity, xValues, yValues, "5H调查周统计",MakeColor.getColors(activity, values));
			}else{
				TextView tv=new TextView(activity);
				tv.setText("服务器没有数据!");
				tv.setTextColor(Color.RED);
				tv.setTextSize(20);
				ll_question.addView(tv);
			}
			
		}

}
