/*
 * Shows one week of body-composition statistics: the mean of each measurement over the week's
 * records, with a status label for each. The year and week fields choose the week. The arrow
 * buttons, the week-picker dialog and acceptValue all change them, then call setTimeText to
 * relabel the header and Down to request that week's range through Fat_StatHelp. refresh(List)
 * clears the container and lays out nine name/value/status rows. It builds them from itemdates and
 * states when the list has entries, and from placeholder text otherwise. itemCategory maps an
 * averaged value to a status string using gender-, age- and column-specific thresholds.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.BodyCheckActivity;
import com.ralvalia.yfq.IntelligentPension.client.fragment.BaseFragMent;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeDialog;

import java.math.BigDecimal;
import java.util.List;

public class Fat_WeekStat extends BaseFragMent implements View.OnClickListener{
	/**
	 * Filled only by refresh(List) when the list has entries; index i in both arrays lines up with
	 * row name i in refresh's items array.
	 */
	private String []itemdates;
	private String [] states;
	private LinearLayout ll_week;//显示数据的地方
	private TextView week_time;//显示时间
	private BodyCheckActivity activity;
	private ImageView  iv_last_week;
	private ImageView iv_next_week;
	/**
	 * Together with week, picks the week on screen; the arrow handlers keep week between 1 and
	 * SelectDateUtils.getWeeksOfYear(year) by rolling the year over.
	 */
	private int year;//年
	private int week;//周
	private RelativeLayout rl_slelect_week;//选择日期
	private Dialog selectTimeDialog;
	private TextView tv_how_week;
	
	@Override
	public void onAttach(Activity activity) {
		// The field is set only for a BodyCheckActivity; otherwise it stays null, yet it is the
		// context for row inflation and for the week-picker dialog.
		if(activity instanceof BodyCheckActivity){
			this.activity = (BodyCheckActivity) activity;
		}
		super.onAttach(activity);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fat_stat_view, null);
		
		LinearLayout root = (LinearLayout) view.findViewById(R.id.ft_stat_package);
    	AbViewUtil.scaleContentView(root);
    	//默认一开始显示本年本周的数据
    	year = SelectDateUtils.getYear();
    	week = SelectDateUtils.getWeek();
		// year and week must be set before init, because init ends by calling setTimeText and
		// Down, and both read them.
		init(view);
		return view;
	}

	private void init(View view) {
		ll_week = (LinearLayout) view.findViewById(R.id.ll_week);
		week_time = (TextView) view.findViewById(R.id.ll_week_time);
		iv_last_week = (ImageView) view.findViewById(R.id.iv_last_week);
		iv_next_week = (ImageView) view.findViewById(R.id.iv_next_week);
		rl_slelect_week = (RelativeLayout) view.findViewById(R.id.rl_slelect_week);
		tv_how_week = (TextView) view.findViewById(R.id.tv_how_week);
		iv_last_week.setOnClickListener(this);;
		iv_next_week.setOnClickListener(this);
		rl_slelect_week.setOnClickListener(this);
		setTimeText();
		Down();
	}

	//设置显示的时间
	private void setTimeText() {
		// Both header texts are set only once init has bound the views.
		if(tv_how_week!=null){
			tv_how_week.setText(new StringBuilder(String.valueOf(year)).append("年第")
		               .append(week).append("周").toString());
			// Each returned value is split with limit 2, so the first dash and the part before it
			// are dropped, and the remaining dash becomes 月; a value like A-B-C prints as B月C日.
			String[] date=SelectDateUtils.getWeekDateByWeek(year,week);
			if(date!=null){
				week_time.setText(new StringBuilder(String.valueOf(year)).append("年　")
                      .append(date[0].split("-", 2)[1].replace("-", "月")).append("日"
                      +" ~ ").append(date[1].split("-", 2)[1].replace("-", "月")).append(
                      "日").toString());
			}
		}
		
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_last_week:
			// Going back from week 1 decrements the year first, so getWeeksOfYear returns the new
			// year's week count; that count becomes the week.
			if(week==1){//切换到上一年的最后一周
				year-=1;
				week=SelectDateUtils.getWeeksOfYear(year);
			}else{
				week-=1;
				
			}
			setTimeText();
			Down();
			break;
		case R.id.rl_slelect_week:
			// The dialog receives this fragment as a listener together with the current year and
			// week; the chosen week comes back through acceptValue.
			selectTimeDialog = new SelectTimeDialog(activity,SelectDateUtils.getWeeksOfYear(year),
					this,0,year,week);
			selectTimeDialog.show();
			break;
		case R.id.iv_next_week:
			// Going forward from the year's last week, as counted by getWeeksOfYear, wraps to week
			// 1 of the next year; otherwise only week increments.
			if(week==SelectDateUtils.getWeeksOfYear(year)){//如果是最后一周，则直接切换到下一年的第一周
				year+=1;
				week=1;
			}else{
				week+=1;
			}
			setTimeText();
			Down();
			break;
		}
	}
	//选择时间后返回的值
	@Override
	public void acceptValue(int i) {
		// Only the week changes here; the year stays whatever it was when the dialog opened.
		week=i;
		setTimeText();
		Down();
	}
	/**
	 * 获取数据
	 * */
	private void Down(){
		Fat_StatHelp fatStat = new Fat_StatHelp(this);
		// The local array shadows the week field, so this.week is needed to read the field;
		// element 0 is sent as the range start and element 1 as the end.
		String[] week = SelectDateUtils
				.getWeekDateByWeek(year, this.week);
		fatStat.downLoadData(week[0], week[1]);
	}
	/**
	 * 显示一周的数据
	 */
	public void refresh(List<Fat_StatHelp.ItemData> list)  {
		//获取一周的数据进行显示
		String []items = {"身高","体重","BMI","脂肪率","水分率","肌肉量","骨量","内脏脂肪","热量"};
		ll_week.removeAllViews();
		float mheight=0,mweight=0,mbmi=0,
				mfat=0,mwater=0,mmuscle=0,
		mbone=0,mentra=0,mhot=0;
		int sex=0,age=30;//判断状态需要性别（0代表男1女）和年龄
		// All totals and averages are computed only inside this guard, so the divisions by
		// list.size() never divide by zero.
		if(list.size()>0){//判断是否有数据
			for(Fat_StatHelp.ItemData data:list){
				mheight+=Float.parseFloat(data.height);//身高
				mweight+=Float.parseFloat(data.weight);//体重
				mbmi+=Float.parseFloat(data.BMI);//BMI
				mfat+=Float.parseFloat(data.fat);//脂肪率
				mwater+=Float.parseFloat(data.water);//水分
				mmuscle+=Float.parseFloat(data.muscle);//肌肉
				mbone+=Float.parseFloat(data.bones);//骨量
				mentra+=Float.parseFloat(data.entrails);//内脏脂肪
				mhot+=Float.parseFloat(data.hot);//热量
				// sex and age are overwritten on every pass, so the status rules use the last
				// item's values rather than an average.
				sex=Integer.parseInt(data.sex);
				age=Integer.parseInt(data.age);
			}
			
			TLog.e("合计:",mheight+";"+mweight+";"+mbmi+";"+mfat+";"+
					mwater+";"+mmuscle+";"+mbone+";"+mentra+";"+mhot);
			float aheight=mheight/list.size();
			float aweight=mweight/list.size();
			float abmi=mbmi/list.size();
			float afat=mfat/list.size();
			float awater=mwater/list.size();
			float amuscle=mmuscle/list.size();
			float abone=mbone/list.size();
			float aentra=mentra/list.size();
			float ahot=mhot/list.size();
			TLog.e("平均:",list.size()+";"+aheight+";"+aweight+";"+abmi+";"+
					afat+";"+awater+";"+amuscle+";"+abone+";"+aentra+";"+ahot);
			// Fat, water and muscle are fractions scaled by 100 only for display, so an average of
			// 0.27 shows as "27.0%", while itemCategory receives the unscaled 0.27.
			itemdates = new String[]{getFormat(aheight)+"cm",
					getFormat(aweight)+"kg",getFormat(abmi),
					getFormat(afat*100)+"%",getFormat(awater*100)+"%",
					getFormat(amuscle*100)+"%",getFormat(abone)+"kg",
					getFormat(aentra),getFormat(ahot)+"kcal/日"};
			// Height and weight always read 正常; for the other rows, the column passed to
			// itemCategory equals the row's index in items.
			states=new String[]{"正常","正常",
					itemCategory(2, sex, age, abmi),
					itemCategory(3, sex, age, afat),
					itemCategory(4, sex, age, awater),
					itemCategory(5, sex, age, amuscle),
					itemCategory(6, sex, age, abone),
					itemCategory(7, sex, age, aentra),
					itemCategory(8, sex, age, ahot)
					};
		}
		
		// Always exactly nine rows, one per entry in items; with an empty list, each shows "0" and
		// 无数据.
		for (int i = 0; i < 9; i++) {
			//无数据不用判定状态
			if(list.size()>0){
				View itemView = View.inflate(activity,
						R.layout.fat_week_item, null);
				TextView wNmae = (TextView) itemView
						.findViewById(R.id.ll_week_name);
				wNmae.setText(items[i]);
				TextView wHight = (TextView) itemView
						.findViewById(R.id.ll_week_hight);
				wHight.setText(itemdates[i]);
				TextView wState = (TextView) itemView
						.findViewById(R.id.ll_week_stat);
				wState.setText(states[i]);
				ll_week.addView(itemView);
			}else{
				View itemView = View.inflate(activity,
						R.layout.fat_week_item, null);
				TextView wNmae = (TextView) itemView
						.findViewById(R.id.ll_week_name);
				wNmae.setText(items[i]);
				TextView wHight = (TextView) itemView
						.findViewById(R.id.ll_week_hight);
				wHight.setText("0");
				TextView wState = (TextView) itemView
						.findViewById(R.id.ll_week_stat);
				wState.setText("无数据");
				ll_week.addView(itemView);
			}
		}
	}
	/**
	 * 获取保留一位小数的值
	 */
	public  String getFormat(float sum) {
		// The float is converted to its exact binary value before rounding half-up to one decimal;
		// 1.25f is exact, so it yields "1.3".
		java.math.BigDecimal bd = new BigDecimal(sum);
		bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP); // 保留1位小数,四舍五入
		return bd.toString();
	}
	
	/**
	 * 判定身体状况
	 */
	public String itemCategory(int column,int gender,int age,float value){
		// Returned unchanged for a column with no case, such as 0 or 1.
		String state="偏瘦";
		switch (column) {
		case 2://BMI
			// The bounds are inclusive on both ends: 18.5 and 24.0 count as 正常, while 24.1 gives
			// 偏胖.
			if(value<18.5){
				state="偏瘦";
			}else if(value>24){
				state="偏胖";
			}else{
				state="正常";
			}
			break;
		case 3:
			// gender 0 is male; the male 正常 band is 0.25 to 0.30 and the female band 0.19 to 0.24,
			// both inclusive.
			if(gender==0)
			{
				if(value<0.25){
					state="偏瘦";
				}else if(value>0.3){
					state="偏胖";
				}else{
					state="正常";
				}
			}else{
				if(value<0.19){
					state="偏瘦";
				}else if(value>0.24){
					state="偏胖";
				}else{
					state="正常";
				}
			}
			break;
			//体质判断：男：0.481~0.515：标准；大于0.515：过高；小于0.481：过低
			//女：0.523~0.556：标准；大于0.556：过高；小于0.523过低
		case 4:
			if(gender==0)
			{
				if(value>0.515){
					state="偏瘦";
				}else if(value<0.481){
					state="偏胖";
				}else{
					state="正常";
				}
			}else{
				if(value>0.556){
					state="偏瘦";
				}else if(value<0.523){
					state="偏胖";
				}else{
					state="正常";
				}
			}			
			break;
		case 5:
			// The male 正常 band is 0.25 to 0.27 and the female band 0.35 to 0.38, inclusive;
			// anything outside becomes 偏低 or 偏高.
			if(gender==0)
			{
				if(value<0.25){
					state="偏低";
				}else if(value>0.27){
					state="偏高";
				}else{
					state="正常";
				}
			}else{
				if(value<0.35){
					state="偏低";
				}else if(value>0.38){
					state="偏高";
				}else{
					state="正常";
				}
			}			
			break;
		case 6:
			if(gender==0)
			{
				// Males fall into three age bands: 39 and under, 40 to 59, and 60 and over. A
				// 45-year-old male with 2.1 kg falls in 2.0–2.2 and gets 正常.
				if(age<=39){
					if(value<1.6){
						state="偏低";
					}else if(value>1.8){
						state="偏高";
					}else{
						state="正常";
					}
				}else if(age>39&&age<60){
					if(value<2.0){
						state="偏低";
					}else if(value>2.2){
						state="偏高";
					}else{
						state="正常";
					}
				}else{
					if(value<2.3){
						state="偏低";
					}else if(value>2.5){
						state="偏高";
					}else{
						state="正常";
					}
				}
			}else{
				// Females use the bands 54 and under, 55 to 74, and 75 and over, each with its own
				// 0.2 kg wide 正常 window.
				if(age<=54){
					if(value<2.3){
						state="偏低";
					}else if(value>2.5){
						state="偏高";
					}else{
						state="正常";
					}
				}else if(age>54&&age<75){
					if(value<2.7){
						state="偏低";
					}else if(value>2.9){
						state="偏高";
					}else{
						state="正常";
					}
				}else{
					if(value<3.0){
						state="偏低";
					}else if(value>3.2){
						state="偏高";
					}else{
						state="正常";
					}
				}
			}
			break;
		case 7://内脏脂肪
			// The 正常 window is 0.5 to 10 inclusive; 10.0 is 正常 and 10.1 is 偏高.
			if(value<0.5){
				state="偏低";
			}else if(value>=0.5&&value<=10){
				state="正常";
			}else{
				state="偏高";
			}
			break;
		case 8://热量
			state="偏低";
			// Age bands are 69 and over, and 50 to 68, each with a 20 kcal 正常 window per gender; a
			// 70-year-old male at 1010 gets 正常.
			if(age>=69){
				if(gender==0){
					if(value<1000){
						state="偏低";
					}else if(value>1020){
						state="偏高";
					}else{
						state="正常";
					}
				}else{
					if(value<1210){
						state="偏低";
					}else if(value>1230){
						state="偏高";
					}else{
						state="正常";
					}
				}
			}else if(age>49&&age<69){
				if(gender==0){
					if(value<1100){
						state="偏低";
					}else if(value>1120){
						state="偏高";
					}else{
						state="正常";
					}
				}else{
					if(value<1340){
						state="偏低";
					}else if(value>1360){
						state="偏高";
					}else{
						state="正常";
					}
				}
			}
			break;
		default:
			break;
		}
		return state;
	}

	@Override
	public void refresh(Object obj) {
	}

}
