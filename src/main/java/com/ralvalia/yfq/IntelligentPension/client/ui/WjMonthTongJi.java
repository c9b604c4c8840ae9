/*
 * Shows a monthly chart for the five questionnaire topics and lets the user pick another month.
 * init and acceptValue both build a year-month key and ask WjDataHelper to download with type 1,
 * passing this fragment. refresh then replaces the contents of ll_question with a pie chart or a
 * no-data notice. Tapping the month label opens SelectTimeDialog, and acceptValue takes the picked
 * value as the new month, while year keeps the value read in init.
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
import com.ralvalia.yfq.IntelligentPension.client.utils.NumberFarmat;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;
import com.ralvalia.yfq.IntelligentPension.client.view.PieChartView;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeDialog;

import java.util.ArrayList;
import java.util.List;

public class WjMonthTongJi extends BaseFragMent implements
		View.OnClickListener  {
	private LinearLayout ll_question;
	private TextView wjdc_start;
	private int month;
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
		month=SelectDateUtils.getMonth();
		year=SelectDateUtils.getYear();
		wjdc_start.setText(year+"年 "+month+"月");
		
		// With no logged-in user or user id, nothing is requested and ll_question stays empty.
		if (UserSet.getInstance().getUserLogined() != null && UserSet.getInstance().getUserLogined().getUserId()!=null) {
			// Request key is the year, a dash, and the month passed through
			// NumberFarmat.formatNum.
			String date=year+"-"+NumberFarmat.formatNum(month);
			new WjDataHelper().downLoadData(activity, this, UserSet.getInstance().getUserLogined().getUserId(), 1, date);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//选择时间
		case R.id.tv_wjdc_start:
			Log.e("当前月份", month+"");
			// The dialog gets 12 as the number of choices, mode 1, and the current year and month
			// as its starting selection.
			SelectTimeDialog dialog=new SelectTimeDialog(activity, 12, this, 1, year, month);
			dialog.show();
			break;
		}
	}

	@Override
	public void acceptValue(int value) {
		month=value;
		
		// 设置时间
		setTimeText();
		if (UserSet.getInstance().getUserLogined() != null && UserSet.getInstance().getUserLogined().getUserId()!=null) {
			String date=year+"-"+NumberFarmat.formatNum(month);
			new WjDataHelper().downLoadData(activity, this, UserSet.getInstance().getUserLogined().getUserId(), 1, date);
		}
	}
	//设置时间
		private void setTimeText() {
			wjdc_start.setText(year+"年 "+month+"月" );
		}
		
		@Override
		public void refresh(Object obj) {
			List<Float>yValues=new ArrayList<Float>();
			List<Integer>values=(List<Integer>)obj;
			//清除上次加载的视图
			ll_question.removeAllViews();
			if(values!=null&&values.size()!=0){
				List<String> xValues=new ArrayList<String>();
				String[] mp={"饮食","睡眠","排便","心情","运动"};
				// All five slices get weight 1, so each topic takes a fifth of the circle; the
				// downloaded values reach the chart only through MakeColor.getColors.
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
