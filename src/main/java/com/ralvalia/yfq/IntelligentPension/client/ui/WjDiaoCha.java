/*
 * Shows the five-question weekly health questionnaire and submits the answers. MyAdapter draws
 * each question with a three-option radio group, and its listener records the choice in map under
 * the question number. The footer button runs onClick, which checks that all five questions are
 * answered and that this account has not already submitted this week, then fills
 * ClientSendHostAnswer and passes it to sendMessageToService. That background thread sends the
 * answer, polls its error flag and reports through handler, which shows the outcome, stores the
 * week in SharedPreferences on success and re-enables the button.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.QuestionActivity;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientSendHostAnswer;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.ShowToast;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.NumberFarmat;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;

import java.util.TreeMap;

public class WjDiaoCha extends Fragment implements View.OnClickListener {
	private QuestionActivity activity;
	private ListView lv_wjdc;
	private String date;
	private boolean isClick=true;   //是否可点击
	/**
	 * Shared by all instances; maps each account name to the week key of its last successful
	 * submission, written in handler and read in onCreateView.
	 */
	private final static SharedPreferences sp = TLApplication.getInstance().getSharedPreferences("5H_NMQ", Context.MODE_PRIVATE);
	private String spDate="";
	@Override
	public void onAttach(Activity activity) {
		// Only a QuestionActivity host is kept; it serves as the Context for every inflate and
		// toast in this class.
		if(activity instanceof QuestionActivity){
			this.activity=(QuestionActivity)activity;
		}
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.wjdc_diaocha, container, false);
		AbViewUtil.scaleContentView((LinearLayout)(view.findViewById(R.id.questionnaire_package)));
		init(view);
		// Week key such as "7week" for week 7; compared with spDate in onClick and saved by
		// handler on success.
		date=SelectDateUtils.getWeek()+"week";
		//判断本周是否已经提交过
		if (UserSet.getInstance().getUserLogined() != null && UserSet.getInstance().getUserLogined().getAccount() != null) {
			spDate=sp.getString(UserSet.getInstance().getUserLogined().getAccount(), "");
		}
		return view;
	}

	private void init(View view) {
		lv_wjdc=(ListView) view.findViewById(R.id.lv_wjdc);
		// The submit button sits in a list footer rather than an adapter row, so getCount stays at
		// five and its click reaches onClick.
		View inflate = View.inflate(activity, R.layout.wjdc_footer, null);
		Button send=(Button) inflate.findViewById(R.id.bt_send);
		send.setOnClickListener(this);
		lv_wjdc.addFooterView(inflate);
		lv_wjdc.setAdapter(new MyAdapter());
	}
	
	@Override
	public void onClick(View v) {
		//正在操作时不可点击
		if(!isClick){
			Toast.makeText(activity, "请等待...正在操作", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Each question writes one entry keyed 1 to 5, so fewer than five keys means some group is
		// still unchecked.
		if (map.size()<5) {
			Toast.makeText(activity, "请检查是否填写完整!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if (map.size() == 5) {
			// Blocks further taps from here on; the duplicate branch, the sending thread or
			// handler set it back.
			isClick=false;
			ClientSendHostAnswer instance = ClientSendHostAnswer.getInstance();
			if (UserSet.getInstance().getUserLogined() != null && UserSet.getInstance().getUserLogined().getAccount() != null) {
				//设置是否本週重复提交
				if(spDate.equals(date)){
					Toast.makeText(activity, "尊敬的用户,你本周问卷调查已提交,请勿重复!", Toast.LENGTH_SHORT).show();
					isClick=true;
					return;
				}
				instance.setUserId(UserSet.getInstance().getUserLogined().getUserId());
				// Keys 1 to 5 feed, in question order, the eat, sleep, drain, mood and sport
				// fields, each holding option 1, 2 or 3.
				instance.setEat(map.get(1));
				instance.setSleep(map.get(2));
				instance.setDrain(map.get(3));
				instance.setMood(map.get(4));
				instance.setSport(map.get(5));
				// Weeks is the year, a dash, and the week number passed through
				// NumberFarmat.formatNum, the same key shape the week statistics screen requests.
				instance.setWeeks(SelectDateUtils.getYear()+"-"+NumberFarmat.formatNum(SelectDateUtils.getWeek()));
				instance.setDate(DateUtil.getCurrentDateTime(null));
				instance.setOlderId(UserSet.getInstance().getUserLogined().getUserId());
				sendMessageToService(instance);
				Toast.makeText(activity, "正在发送...", Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(activity, "用户登录异常,请重新登陆!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Answers keyed by question number 1 to 5 with the chosen option 1 to 3; one entry per
	 * question, so choosing again replaces the old answer.
	 */
	private TreeMap<Integer, Short> map=new TreeMap<>();

	public class MyAdapter extends BaseAdapter {
		private String[] texts={
			"1、您(您的父母)最近一周吃的怎么样？",
			"2、您(您的父母)最近一周睡眠怎么样？",
			"3、您(您的父母)最近一周大小便怎么样？",
			"4、您(您的父母)最近一周心情怎么样？",
			"5、您(您的父母)最近一周运动情况怎么样？"
		};
		@Override
		public int getCount() {
			return texts.length;
		}

		@Override
		public Object getItem(int position) {
			return texts[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.wjdc_item, null);
				AbViewUtil.scaleContentView((LinearLayout)(convertView.findViewById(R.id.wjdc_package)));
				holder=new HolderView();
				holder.textView = (TextView) convertView.findViewById(R.id.tv_question);
				holder.radio = (RadioGroup) convertView.findViewById(R.id.rg_answer);
				convertView.setTag(holder);
			} else {
				holder=(HolderView) convertView.getTag();
			}
			holder.textView.setText(texts[position]);
			// A new listener is attached on every bind, so a recycled RadioGroup reports under its
			// current position instead of the row it last showed.
			holder.radio.setOnCheckedChangeListener(new Onclick(position));
			return convertView;
		}
		class HolderView{
			TextView textView;
			RadioGroup radio;
		}
		private class Onclick implements RadioGroup.OnCheckedChangeListener {
			private int position;
			public Onclick(int position) {
				this.position=position;
			}
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Row 0 with the second button stores 1 -> 2; any other checked id, such as -1
				// when the group is cleared, leaves the map unchanged.
				switch (checkedId) {
				case R.id.rb_answer1:
					if (map.containsKey(position+1)) {
						map.remove(position+1);
					}
					map.put(position+1, (short)1);
					break;
				case R.id.rb_answer2:
					if (map.containsKey(position+1)) {
						map.remove(position+1);
					}
					map.put(position+1, (short)2);
					break;
				case R.id.rb_answer3:
					if (map.containsKey(position+1)) {
						map.remove(position+1);
					}
					map.put(position+1, (short)3);
					break;
				}
			}
		}
	}
	//发送信息
	public void sendMessageToService(final ClientSendHostAnswer instance){
		// Runs off the UI thread because it sleeps; results reach the screen only through handler.
		new Thread(){
			public void run() {
				// Counts resends: each pass sends once and then polls three times one second
				// apart, and the pass where sign is 3 is the last, so at most four sends and about
				// twelve seconds pass before message 0.
				int sign=0;
				do{
					NetManager.getInstance().send(instance);
					int i;
					for(i=0;i<3;i++){
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Polling stops as soon as the flag differs from 65535, leaving i below 3.
						if (instance.getErrorFlag()!=65535) {
							isClick=true;
							break;
						}
					}
					// Flags 0, 18, 30, 3 and 62 map to messages 1, 2, 3, 4 and 6, and any other
					// value maps to 5; the loop ends after reporting.
					if (i<3) {
						if (instance.getErrorFlag()==0) {
							handler.sendEmptyMessage(1);
						} else if (instance.getErrorFlag()==18) {
							handler.sendEmptyMessage(2);
						} else if(instance.getErrorFlag()==30){
							handler.sendEmptyMessage(3);
						} else if(instance.getErrorFlag()==3){
							handler.sendEmptyMessage(4);
						} else if(instance.getErrorFlag()==62){
							handler.sendEmptyMessage(6);
						} else{
							handler.sendEmptyMessage(5);
						}
						break;
					}
					if(sign>=3){
						handler.sendEmptyMessage(0);
						isClick=true;
						break;
					}
					sign++;
				}while(true);
			};
		}.start();
	}
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment and can show toasts and update spDate there.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what==0) {
				new ShowToast(activity).getToast("通讯失败").show();
			}else if(msg.what==1){
				if (UserSet.getInstance().getUserLogined() != null && UserSet.getInstance().getUserLogined().getAccount() != null) {
					// Only message 1 records the week, keyed by account; spDate is updated as
					// well, so a second tap in this session is refused without rereading
					// preferences.
					sp.edit().putString(UserSet.getInstance().getUserLogined().getAccount(), date).commit();
					spDate=date;
					new ShowToast(activity).getToast("提交成功").show();
				}else {
					Toast.makeText(activity, "用户userID 未取到!", Toast.LENGTH_SHORT).show();
				}
			}else if(msg.what==2){
				new ShowToast(activity).getToast("账号不存在!").show();
			}else if(msg.what==3){
				new ShowToast(activity).getToast("该账号未登录").show();
			}else if(msg.what==4){
				new ShowToast(activity).getToast("该账号已被注销").show();
			} else if (msg.what==5) {
				new ShowToast(activity).getToast("未知原因,提交失败!").show();
			}else if(msg.what==6){
				new ShowToast(activity).getToast("该账号未关联老人,不能提交").show();
			}
			// Every message, failures included, re-enables the button.
			isClick=true;
		};
	};
}
