/*
 * This activity shows live and historical sleep-mattress data in a MattressViewPager. onStart
 * registers the Handler with Protocol and sends an enter command, and a Back key press sends the
 * exit command. Live waveform messages are parsed on worker threads into waveFormDataQueue. A 2 ms
 * Timer task empties that queue every 100 ticks into two graphs and the rate labels. A date from
 * the intent or from onActivityResult triggers a retried history request, and the reply fills four
 * stage counts and a pie chart. viewPage must be built in onCreate before the timer is scheduled,
 * because the timer task reads it.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.bean.Pie;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.ClientGoAndExitMatt;
import com.ralvalia.yfq.IntelligentPension.client.data.bt.HostSendMattState;
import com.ralvalia.yfq.IntelligentPension.client.data.chart.PageOneGraphView;
import com.ralvalia.yfq.IntelligentPension.client.data.matt2.HostSendHSKLWaveFormData;
import com.ralvalia.yfq.IntelligentPension.client.data.matt2.MattressHelper;
import com.ralvalia.yfq.IntelligentPension.client.data.matt2.WaveFormData;
import com.ralvalia.yfq.IntelligentPension.client.data.matt2.WaveFormDataQueue;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.globle.ShowToast;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.ReceiveHaiSiKangLiHistoricalData;
import com.ralvalia.yfq.IntelligentPension.client.network.data.RequestXiKangHistoricalData;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.Protocol;
import com.ralvalia.yfq.IntelligentPension.client.utils.GraphUtils;
import com.ralvalia.yfq.IntelligentPension.client.utils.ProgressDialogUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;
import com.ralvalia.yfq.IntelligentPension.client.viewpager.matt.MattressViewPager;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.achartengine.GraphicalView;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;

public class MattressActivity extends Activity{

	/**
	 * Static, so the enter command goes out only once until onDestroy clears it. Another
	 * instance's onStart in the meantime skips sending.
	 */
	private static boolean isSendGoOrExitAlready=false;
	/**
	 * Set in onCreate and used as the Context for dialogs and toasts. The history handler
	 * null-checks it before showing anything.
	 */
	public static MattressActivity mattressActivity;
	/**用于显示饼图*/
	private GraphicalView charView;
	private String userId;
	//传入的日期
	public String extra;
	private Dialog dialog;
	private boolean ISDISS=false;
	private Pie p;
	//接收海思康利 历史睡眠类型回调数据
	private ArrayList<Pie> pie = new ArrayList<Pie>();
	private TextView textView2;
	private TextView textView3;
	private TextView mBreathRate;
	private TextView mHeartRate;
	private Timer timer;
	/**
	 * Static and read from the Timer thread as well as the UI thread. The timer task dereferences
	 * it without checks.
	 */
	public static MattressViewPager viewPage;
	
	private ShowToast toast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.mattress_pager);
		mattressActivity = this;
		TLApplication.getInstance().addActivity(mattressActivity);
		
		//获取登录信息
		UserInfo userInfo = UserSet.getInstance().getUserLogined();
		// Without a logged-in user the login screen is started, but onCreate still runs on with
		// userId null. xkHaiSiKangLiHisHandler then shows a toast and sends nothing.
		if(userInfo!=null)
			userId = userInfo.getUserId();
		else
		{
			startActivity(new Intent(mattressActivity, LoginActivity.class));
		}
			
		toast = new ShowToast(mattressActivity);
		
		String category=getIntent().getStringExtra("CAGETORY");
		
		// The pager gets a userId that is null when nobody is logged in.
		viewPage = new MattressViewPager(mattressActivity, userId);
		viewPage.init(category);
		
		
		textView2 = viewPage.getDateTextPageTwo();
		//接收传递过来的日期
		if (category!=null) {
			Log.e("CAGETORY的内容", category);
			// Only the text before the first space is kept as the date, so an extra "X Y" yields
			// "X".
			extra=category.split(" ")[0];
			// loadData only uses its first argument.
			loadData(textView2, textView3);
		}
		// Starts with no delay and a 2 ms period. Since the task works on every 100th tick, the
		// queue is drained about every 200 ms.
		mRunDataTimer.schedule(mRunDataTimerTask, 0, TIMER_PEROID);
	}
	/**处理返回的消息*/	  
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case Constant.MATTRESS_ACTIVITY_HANDLER_HSKL_WAVE_FORM_DATA:
				Log.e("海思康利实时数据=============>", "海思康利实时数据=============>");
				final HostSendHSKLWaveFormData formData = (HostSendHSKLWaveFormData)msg.obj;
				// Parsing is skipped unless the first page is showing. It runs on a new thread
				// because it walks 100 items and fills the queue.
				if(formData!=null && viewPage.isFirstPage)
				{
					new Thread()
					{
						@Override
						public void run() {
							waveFormDataHandler(formData);
						};
					}.start();
				}
				break;
				//查询历史睡眠数据
			case Constant.MATTRESS_ACTIVITY_HANDLER_HSKL_MESSAGE:
				// Clearing this ends the retry loop in sendMessageToServer, whether or not the
				// reply is drawn.
				isContinueSend = false;
				//获取数据
				ReceiveHaiSiKangLiHistoricalData formHaiSiData = (ReceiveHaiSiKangLiHistoricalData) msg.obj;
				if(formHaiSiData!=null && viewPage.isTwoPage){
					haiSiKangLiHistoryHandler(formHaiSiData);
				}
				break;
			case 10:
				toast.getToast("主机未登录!").show();
				break;
			case 11:
				// Messages 11 and 12 come from sendMessageToServer, after repeated timeouts or
				// after a non-zero error code. Only 11 shows a toast.
				if(dialog != null){
					dialog.dismiss();
					ISDISS = true;
					toast.getToast("通讯失败,请稍后再试").show();
				}	
				break;
			case 12:
				if(dialog != null){
					dialog.dismiss();
					ISDISS = true;
				}
				break;
			case Constant.MATTRESS_ACTIVITY_MATTRESS_STATE:
				HostSendMattState state = (HostSendMattState) msg.obj;
				// State 0 shows the offline indicator view. Any other value hides it.
				if (state.getState() == 0) {
					toast.getToast("床垫不在线!").show();
					if (dialog != null) {
						dialog.dismiss();
						ISDISS = true;
					}
					viewPage.getOnline().setVisibility(View.VISIBLE);
				}
				else {
					viewPage.getOnline().setVisibility(View.INVISIBLE);
				}
				break;
				//控制床动图标
			case Constant.MATTRESS_ACTIVITY_HANDLER_MOVE_BED_VISIBLE:
				viewPage.moveBedBtn.setVisibility(View.VISIBLE);
				break;
				//控制床停的图标
			case Constant.MATTRESS_ACTIVITY_HANDLER_MOVE_BED_GONE:
				viewPage.moveBedBtn.setVisibility(View.GONE);
				break;
				//控制人体在床动
			case Constant.MATTRESS_ACTIVITY_HANDLER_ACTION_BODY_VISIBLE:
				viewPage.actionBodyBtn.setVisibility(View.VISIBLE);
				break;
				//控制人体未在床动
			case Constant.MATTRESS_ACTIVITY_HANDLER_ACTION_BODY_GONE:
				viewPage.actionBodyBtn.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
	
	private void haiSiKangLiHistoryHandler(
			final ReceiveHaiSiKangLiHistoricalData formHaiSiData)
	{
		// Drawing needs exactly one copy and a non-zero awake value. For example, awake 0 with
		// shallow 5 goes to the last branch and resets everything to zero, just like the all-zero
		// case.
		if(formHaiSiData.getNumberOfCopies() == 1 && formHaiSiData.getAwake()!=0)
		{
			// The threads only post to the UI thread, because text views and the chart container
			// may only be changed there.
			new Thread(){
				@Override
				public void run() {
					MattressActivity.this.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							viewPage.getQingxing_num().setText(new StringBuilder(String.valueOf(formHaiSiData.getAwake())).toString());
							viewPage.getQianshui_num().setText(new StringBuilder(String.valueOf(formHaiSiData.getShallow())).toString());
							viewPage.getZhongshui_num().setText(new StringBuilder(String.valueOf(formHaiSiData.getMiddle())).toString());
							viewPage.getShenshui_num().setText(new StringBuilder(String.valueOf(formHaiSiData.getDeep())).toString());
						}});
				};
			}.start();
			
			//更新饼图
			new Thread(){
				@Override
				public void run() {
					MattressActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Slices are added in a fixed order: awake, shallow, middle, deep.
							// GraphUtils builds the chart from this list.
							pie.clear();
							
							p = new Pie();
							p.setValue(formHaiSiData.getAwake());
							pie.add(p);
							
							p = new Pie();
							p.setValue(formHaiSiData.getShallow());
							pie.add(p);
							
							p = new Pie();
							p.setValue(formHaiSiData.getMiddle());
							pie.add(p);
							
							p = new Pie();
							p.setValue(formHaiSiData.getDeep());
							pie.add(p);
							
							charView = (GraphicalView) GraphUtils.getInstance().getPieChartView(MattressActivity.this.getBaseContext(), pie);
							// Emptying the container before adding keeps only the newest chart on
							// screen.
							viewPage.getPie_img().removeAllViews();
							viewPage.getPie_img().addView(charView);
							
							if(dialog != null)//加載完成,消失
							{
								dialog.dismiss();
							}
						}
					});	
				};
			}.start();
		}
		else if(formHaiSiData.getNumberOfCopies() == 1 && formHaiSiData.getAwake()==0 && formHaiSiData.getShallow()==0 && formHaiSiData.getMiddle()==0 && formHaiSiData.getDeep()==0)
		{
			// This runs directly on the caller's thread, which is the UI thread when the call
			// comes from handleMessage.
			if(mattressActivity!=null)
			{
				ToastUtil.showToast(mattressActivity, "无数据!", Toast.LENGTH_SHORT);
				viewPage.getQingxing_num().setText("0");
				viewPage.getQianshui_num().setText("0");
				viewPage.getZhongshui_num().setText("0");
				viewPage.getShenshui_num().setText("0");
				viewPage.getPie_img().removeAllViews();
				// The transparent background replaces whatever chart was shown before.
				viewPage.getPie_img().setBackgroundResource(R.drawable.transparent);
			}
		}
		else{
			
			if(mattressActivity!=null)
			{
				ToastUtil.showToast(mattressActivity, "无数据!", Toast.LENGTH_SHORT);
				viewPage.getQingxing_num().setText("0");
				viewPage.getQianshui_num().setText("0");
				viewPage.getZhongshui_num().setText("0");
				viewPage.getShenshui_num().setText("0");
				viewPage.getPie_img().removeAllViews();
				viewPage.getPie_img().setBackgroundResource(R.drawable.transparent);
			}
		}
	}

	/**
	 * Called on a worker thread. It fills the shared queue here and leaves icon state changes to
	 * the UI thread.
	 */
	private void waveFormDataHandler(HostSendHSKLWaveFormData formData) {
		
		if(formData!= null)
		{
			// Bit 1 (0x02) of state1 sets isLeave and bit 0 (0x01) sets isAction. For example,
			// state1 = 0x03 sets both and 0x00 sets neither.
			final boolean isLeave = ((formData.getState1() & 0x02) ==0x02); 
			final boolean isAction = ((formData.getState1() & 0x01) == 0x01);
			HostSendHSKLWaveFormData.DataItem[] arrData = formData.getDataArr();
			// Exactly HSKL_COUNT_LIMIT (100) slots are read, so getDataArr must return at least
			// 100 elements. Null slots are skipped.
			for(int i=0;i<HSKL_COUNT_LIMIT;i++)
			{
				if(formData!=null && arrData[i]!=null)
				{
					WaveFormData waveData = new WaveFormData();
					//解析数据
					waveData.setWaveFormData(formData, arrData[i]);
					// The producer side of the queue. The Timer thread consumes it in
					// mRunDataTimerTask.
					waveFormDataQueue.addOneRunData(waveData);
				}
			}
			
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						
						// The flag is set before the timer starts, so the timer's while loop sees
						// true on its first check.
						if(isLeave && !isMoveTimerRun)
						{
							isMoveTimerRun = true;
							startMoveTimer();
						}
						else if(!isLeave && isMoveTimerRun)
						{
							//即使控制isMoveTimerRun赋值为false也要控制图标消失
							viewPage.moveBedBtn.setVisibility(View.GONE);
							if(isMoveTimerRun)
							{
								isMoveTimerRun = false;
								stopMoveTimer();
							}
						}
						
		                if(isAction && !isActionTimerRun)
		                {
		                	isActionTimerRun = true;
		                	startActionTimer();
		                }
		                else if(!isAction && isActionTimerRun)
		                {
		                	//即使控制isActionTimerRun赋值为false也要控制图标消失
		                	viewPage.actionBodyBtn.setVisibility(View.GONE);
		                	if(isActionTimerRun)
		                	{
		                		isActionTimerRun = false;
			                	stopActionTimer();
		                	}
		                }
				
			}});
		}
		
	}
	//呼吸次数
	private int countBr=0;
	//心率
	private int countBe=0;
    
	/**添加数据&更新UI*/
	public void addHSKLPoint(final PageOneGraphView graphView, final int valForBeatORBreath, final int valForWaveForm,final TextView textView,final int type ) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(valForBeatORBreath == 0){
					if (type==1) {
						countBr++;
						if (countBr==20) {
							countBr=0;
							textView.setText(valForBeatORBreath+"");
						}
					}
					if (type==2) {
						countBe++;
						if (countBe==20) {
							countBe=0;
							textView.setText(valForBeatORBreath+"");
						}
					}
				}else {
					if (type==1) {
						countBr=0;
					}else if (type==2) {
						countBe=0;
					}
					textView.setText(new StringBuilder(String.valueOf(valForBeatORBreath)).toString());
				}
				graphView.addHSKLDataPoint(valForWaveForm);
			}
		});
	}	
    
    private Timer mRunDataTimer = new Timer();
    private final static int HSKL_COUNT_LIMIT = 100;
    /**
     * Shared by the parsing threads and the Timer thread.
     */
    WaveFormDataQueue waveFormDataQueue = new WaveFormDataQueue();
    //时间间隔周期
   private final static int TIMER_PEROID = 2;
    private int countHSKL = 0;
    //接收滚动数据timer任务
    private TimerTask mRunDataTimerTask = new TimerTask()
	{
		@Override
		public void run() {
			// Grows on every 2 ms tick. For other mattress types it keeps growing, so switching
			// back to HSKL fires on the next tick because the test is >=.
			countHSKL++;
			switch(MattressHelper.mattBTType) {
			
			case MattressHelper.MATT_TYPE_HSKL:
				//接收数据
				if(countHSKL >= 100)
				{
					countHSKL = 0;
					if(waveFormDataQueue.size() > 0)
					{
						// Each item in the queue yields two points. The breath rate goes with
						// getChartBeat1 on page two's graph, and the beat rate goes with
						// getChartBreath on page one's graph.
						do
						{
							WaveFormData waveFormData = waveFormDataQueue.getOneRunData();
							if(waveFormData!=null)
							{
								addHSKLPoint(viewPage.getmOnePageTwo().mGraphView, tranByteToInt(waveFormData.getBreathRate1()), tranByteToInt(waveFormData.getChartBeat1()), viewPage.mBreathRate,1);
								Log.e("呼吸次数========>",tranByteToInt(waveFormData.getBreathRate1())+"");
								Log.e("呼吸曲线========>",tranByteToInt(waveFormData.getChartBeat1())+"");
								addHSKLPoint(viewPage.getmOnePageOne().mGraphView, tranByteToInt(waveFormData.getBeatRate1()), tranByteToInt(waveFormData.getChartBreath()), viewPage.mHeartRate,2);
							}
						}while(waveFormDataQueue.size() > 0);
					}
					
					else{
						 //如果数据元素个数零,更新次数为零
						addHSKLPoint(viewPage.getmOnePageTwo().mGraphView, 0, 0, viewPage.mBreathRate,1);
						addHSKLPoint(viewPage.getmOnePageOne().mGraphView, 0, 0, viewPage.mHeartRate,2);
					}
				}
			
			
				break;
				
			default:
				break;
			}	
		}
	};
	
	
	/**
	 * Reads the byte as unsigned in the range 0–255. For example, (byte)0xF0 is -16 and becomes
	 * 240.
	 */
	private int tranByteToInt(byte value){
		int tempData = (int)value;
		if(tempData < 0)
			tempData += 256;
		return tempData;
	}
	
	/**床垫动作规定的间隔时间*/
	private final static int TIME_PEROID = 500;
	private boolean isMoveTimerRun = false;
	private Timer moveBedTimer = null;	
	/**
	 * The task is scheduled once after 5 ms and loops on the timer's thread while isMoveTimerRun
	 * stays true. Clearing the flag ends the loop within about one second. The null check stops a
	 * second timer from being created while one exists.
	 */
	private void startMoveTimer(){
		if(moveBedTimer == null)
		{
			moveBedTimer = new Timer();
			TimerTask timerTask = new TimerTask() {
				public void run() {
					while (isMoveTimerRun) {
						handler.sendEmptyMessage(Constant.MATTRESS_ACTIVITY_HANDLER_MOVE_BED_VISIBLE);
						
						try {
							Thread.sleep(TIME_PEROID);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
						handler.sendEmptyMessage(Constant.MATTRESS_ACTIVITY_HANDLER_MOVE_BED_GONE);
						
						try {
							Thread.sleep(TIME_PEROID);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			moveBedTimer.schedule(timerTask, 5);
		}
	}
	
	private void stopMoveTimer()
	{
		if(moveBedTimer!=null)
		{
			moveBedTimer.cancel();
			moveBedTimer = null;
		}
	}
	
	private boolean isActionTimerRun = false;
	private Timer actionBodyTimer=null;
	
	/**
	 * This task blinks a fixed five times, about 5 s, whatever isActionTimerRun says afterwards.
	 */
	private void startActionTimer(){
		if(actionBodyTimer == null)
		{
			actionBodyTimer = new Timer();
			TimerTask timerTask = new TimerTask() {
				public void run() {
					int i =0;
					//循环5次
					while(i<5){
						i=i+1;
						handler.sendEmptyMessage(Constant.MATTRESS_ACTIVITY_HANDLER_ACTION_BODY_VISIBLE);
						try {
							Thread.sleep(TIME_PEROID);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.sendEmptyMessage(Constant.MATTRESS_ACTIVITY_HANDLER_ACTION_BODY_GONE);
						try {
							Thread.sleep(TIME_PEROID);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			};
			actionBodyTimer.schedule(timerTask, 5);
		}
	}
	
	private void stopActionTimer()
	{
		if(actionBodyTimer!=null)
		{
			// Clearing the reference lets the next startActionTimer create a new Timer. The
			// current task ends by itself after its five blinks.
			actionBodyTimer = null;
		}
	}
	@Override
	protected void onStart() {
		//发送进入指令
		if(!isSendGoOrExitAlready)
		{
			isSendGoOrExitAlready=true;
			final ClientGoAndExitMatt exitMatt=ClientGoAndExitMatt.getInstance();
			TLApplication.getInstance().getSharedPreferences("loginInfo", MODE_PRIVATE);
			//获取用户姓名
			String useName=User.getInstance().getmUserName();
			// With no user name, the singleton is sent with whatever fields it already held.
			if (useName!=null) {
				exitMatt.setUserName(useName);
				//0=进入床垫
				exitMatt.setGoAndExit((byte)0);
			}
			// The handler is registered before the send, so replies reach this activity.
			Protocol.setHandler(handler);
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					// The network send runs off the main thread.
					NetManager.getInstance().send(exitMatt);
				}
			}).start();
		}
		super.onStart();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key that reaches this method finishes the activity and is reported as handled. Only
		// Back sends the exit command with value 1.
		if(keyCode==KeyEvent.KEYCODE_MENU&&event.getAction()==KeyEvent.ACTION_DOWN)  
		{
			
		}else if (keyCode==KeyEvent.KEYCODE_BACK&&event.getAction()==KeyEvent.ACTION_DOWN){
			//发送退出床垫
			final ClientGoAndExitMatt exitMatt=ClientGoAndExitMatt.getInstance();
			TLApplication.getInstance().getSharedPreferences("loginInfo", MODE_PRIVATE);
			//获取用户姓名
			String useName=User.getInstance().getmUserName();
			if (useName!=null) {
				exitMatt.setUserName(useName);
				//1=退出床垫
				exitMatt.setGoAndExit((byte)1);
			}
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					NetManager.getInstance().send(exitMatt);
				}
			}).start();
		}
		this.finish();
		super.onKeyDown(keyCode, event);
		return true;
	}
	
	@Override
	protected void onDestroy() {
		// Resetting the guard lets the next instance send the enter command again.
		isSendGoOrExitAlready=false;
		mRunDataTimer.cancel();
		// The flag is cleared first so the blink loop stops. Timer.cancel does not interrupt a
		// task that is already running.
		isMoveTimerRun = false;
		stopMoveTimer();
		if (timer!=null) {
			timer.cancel();
		}
		
		super.onDestroy();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 13 returns the chosen date under the "date" key.
		if (requestCode==13) {
			if (data!=null) {
				extra=data.getStringExtra("date");
				loadData(textView2, textView3);
			}
		}
	}

	public void loadData(TextView textView2,TextView textView3)
	{
		textView2.setText(extra);
		Log.e("选择的日期=============>", extra);
		xkHaiSiKangLiHisHandler();
	}
	//历史
	private void xkHaiSiKangLiHisHandler(){
	    	if(userId == null)
	    	{
	    		toast.getToast("未获取当前账号,请重新登陆!").show();
	    		return;
	    	}
	    	// No dialog or request is started while the activity is finishing.
	    	if(!this.isFinishing()){//如果没有结束,显示
	    		dialog = ProgressDialogUtil.getDialog("正在加载数据,请稍后...", mattressActivity, 0, 0);
				//拼成一个类,发送给服务器请求历史数据    
		    	final RequestXiKangHistoricalData data = new RequestXiKangHistoricalData();
		    	String useName=User.getInstance().getmUserName();
				if (useName!=null) {
					data.setUserName(useName);
					// Using the same start and end value asks for a single day.
					data.setStartTime(extra);
					data.setEndTime(extra);
					new Thread(new Runnable() {
						@Override
						public void run() {
							
							isContinueSend = true;
							sendMessageToServer(data);
						}
					}).start();
				}
	    	}
	    }
	
	/**控制3次超时重发机制*/
	private boolean isContinueSend = true;	
	/**
	 * Each round resets the error code to 0xFFFF, sends the request, and polls once a second for
	 * up to 3 s. Any change to the error code ends the wait. A code of 0 returns quietly, and any
	 * other code posts message 12. Each timeout raises failCount, so the fourth timeout posts 11,
	 * after four sends and about 12 s.
	 */
	private void sendMessageToServer(RequestXiKangHistoricalData data)
	{
		int i=0;	
		int failCount = 0;
		while(isContinueSend){
			//重置错误码
			data.setErrorCode(0xFFFF);
			NetManager.getInstance().send(data);
			for(i=0;i<3;i++){
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// If the handler cleared isContinueSend, the loop breaks with i below 3. If no new
				// error code has arrived by then, 0xFFFF is still non-zero, so message 12 is
				// posted.
				if(!isContinueSend || data.getErrorCode()!=0xFFFF)
				{
					break;
				}
			}
			//i小于3,发出数据,不到3秒钟收到数据,函数结束
			if(i<3){
				if(data.getErrorCode() != 0)
				{
					if(data.getErrorCode()!=0)
					{
						handler.sendEmptyMessage(12);
						return;
					}
				}
				else{
					//成功没有什么情况
					return;
				}
			}
			//i等于3
			else{
				failCount++;//已经超时一次
				if(failCount > 3)//超时超过3次结束
				{
					handler.sendEmptyMessage(11);
					return;
				}
			}
		}
	}
	
	/**
	 * 返回日期
	 */
	public String getExtraDate(){	
		return extra;
	}
	
	 /** 保存和恢复图表数据 **/
    private CategorySeries mSeries = null;
    private DefaultRenderer mRenderer = null;
    @Override
    protected void onRestoreInstanceState(Bundle savedState) {
    	super.onRestoreInstanceState(savedState);
    	mSeries = (CategorySeries) savedState.getSerializable("current_series");
    	mRenderer = (DefaultRenderer) savedState.getSerializable("current_renderer");
    }


	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    outState.putSerializable("current_series", mSeries);
	    outState.putSerializable("current_renderer", mRenderer);

	}
	
}
