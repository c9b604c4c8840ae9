/*
 * Lets a logged-in user type feedback and submit it, or place a phone call to the service line
 * when the SIM is ready. A submit goes from onClick to initData, which fills an AdviceUp packet
 * from the text box, the logged-in user's id, the current time and the package version. A worker
 * thread then sends the packet through NetManager and watches the static AdviceUp.errorFlag for a
 * reply. The worker never touches views; it posts codes 0 to 5 to the handler, which shows the
 * matching toast and clears the text box on success.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.AdviceUp;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.ShowToast;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.utils.DateUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;

public class AdviceActivity extends Activity implements View.OnClickListener {

	private EditText adviceEditext;
	private TextView upAdviceText;
	private TextView callAdvice;
	private TextView tv_title;
	private int cilentVersionNumber=0;
	private String cilentVersionName;
	private String upContent;
	private String upTime;
	private String usrId;
	private LinearLayout back;
	private AdviceUp adviceUp;
	private View view;
	private String format=null;
	public static final String TAG = "AdviceActivity";
	
	/**
	 * Created on the main thread together with the activity, so handleMessage runs there and may
	 * touch views. Codes 1 to 5 come from the reply flag, and code 0 means no reply arrived after
	 * all retries.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {		
			case 0:
				new ShowToast(AdviceActivity.this).getToast("通讯失败").show();
				break;
			case 1 :
				new ShowToast(AdviceActivity.this).getToast("提交成功").show();
				adviceEditext.setText("");
				break;
			case 2 :
				new ShowToast(AdviceActivity.this).getToast("账号不存在").show();
				break;
			case 3 :
				new ShowToast(AdviceActivity.this).getToast("改账号未登录").show();
				break;
			case 4 :
				new ShowToast(AdviceActivity.this).getToast("改账号未注册").show();
				break;
				
			case 5:
				new ShowToast(AdviceActivity.this).getToast("未知原因，提交失败").show();
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TLApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_advice);	
		LinearLayout parent = (LinearLayout)findViewById(R.id.advice_activity_package);
		AbViewUtil.scaleContentView(parent);
		initView();
	}
	
	private void initView() {
		view = (View)findViewById(R.id.advice_title);
		back = (LinearLayout) view.findViewById(R.id.ll_back);
		upAdviceText = (TextView) findViewById(R.id.upadvie);
		callAdvice = (TextView) findViewById(R.id.calladvice);
		adviceEditext = (EditText) findViewById(R.id.editadvice);
		upAdviceText.setOnClickListener(this);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		callAdvice.setOnClickListener(this);
		tv_title=(TextView) findViewById(R.id.tv_title);
		tv_title.setText("客服与反馈");
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upadvie:
			// Any nonzero flag on the User singleton is treated as not logged in, and the tap only
			// shows a prompt to log in.
			if( User.getInstance().getmErrorFlag() != 0 )
				Toast.makeText(AdviceActivity.this, "请先登录~", Toast.LENGTH_SHORT).show();
			else
			{
				// Because of the trim, input made only of spaces counts as empty and is not sent.
				if(!adviceEditext.getText().toString().trim().equals(""))
				{
				sendToserver();
				
			}
			else
				Toast.makeText(AdviceActivity.this, "请填写意见和建议!", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.calladvice:
			// The direct call is placed only when the SIM is in the READY state; otherwise a long
			// toast asks the user to insert a SIM.
			if (isCanUseSim()) {
				Intent intent2 = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:4001234567"));
				startActivity(intent2);
			} else {
				ToastUtil.showToast(AdviceActivity.this,
						"SIM卡不可用,请插入SIM卡后重试!", Toast.LENGTH_LONG);
			}
			break;
		case R.id.ll_back:
			finish();
			break;
		}
	}
	/**
	 * Sends the advice and polls the shared result flag on a worker thread, giving up after
	 * several rounds; the handler shows the result on the main thread.
	 */
	private void sendToserver() {
		boolean isInit =	initData();	
		if(isInit)
		{
			new Thread(new Runnable() { public void run() {
			// count limits the number of sends. The loop runs with count 0, 1, 2 and 3, so there
			// are at most four sends, each followed by up to three one-second waits: about twelve
			// seconds before the failure toast.
			int count = 0;
			do{				
				NetManager engine = NetManager.getInstance();
				engine.send(adviceUp);
				int i = 0;
				for( ;i<3;++i)
				{			  
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {						
							e.printStackTrace();
					}
					// Any value other than 65535 ends the wait. This class only reads the flag, so
					// its value is written elsewhere.
					if (AdviceUp.errorFlag != 65535) {
							break;
						}									
				}
				// i below 3 means a reply arrived within the wait. Every branch then posts exactly
				// one message and leaves the retry loop.
				if(i < 3)
				{
					if(AdviceUp.errorFlag == 0)
					{
						handler.sendEmptyMessage(1);
						break;
					}else if( AdviceUp.errorFlag == 18)
					{
						handler.sendEmptyMessage(2);
						break;
					}else if( AdviceUp.errorFlag == 30)
					{
						handler.sendEmptyMessage(3);
						break;
					}
					else if( AdviceUp.errorFlag == 3)
					{
						handler.sendEmptyMessage(4);
						break;
					}else{
						
							handler.sendEmptyMessage(5);
							break;
					}				
				}
			}while(++count <= 3);
				// count exceeds 3 only when every send timed out, because each reply branch breaks
				// with count at 3 or less.
				if(count > 3)
					handler.sendEmptyMessage(0);			
			}}).start();
	}
} 
/**
 * Returns true only when every field has been set on adviceUp; otherwise it shows a toast itself
 * and the caller skips the send. For example, if the package lookup throws, the version number
 * stays 0 and the name stays null, so the else branch shows the retry toast.
 */
private boolean initData()
{
	boolean isInit = false;
	adviceUp = new AdviceUp();
	upContent = adviceEditext.getText().toString();
	usrId = UserSet.getInstance().getUserLogined().getUserId();
	upTime = DateUtil.getCurrentDateTime(format);
	
	try {
		PackageManager pManager = getPackageManager();
		PackageInfo packageInfo = pManager.getPackageInfo(getPackageName(), 0);
		cilentVersionNumber = packageInfo.versionCode;
		cilentVersionName = packageInfo.versionName;
	} catch (PackageManager.NameNotFoundException e) {
		TLog.v(TAG, "解析数据出错");
	}
	
	if(upContent.equals(""))
		Toast.makeText(AdviceActivity.this, "请填写内容", Toast.LENGTH_SHORT).show();
	else if (  null!= upContent && null != upTime && null != cilentVersionName && null != usrId && 0 != cilentVersionNumber)
	{
		// Each string field gets a trailing '\0' character before it is stored; the version number
		// is passed unchanged.
		adviceUp.setCilentVersionName(cilentVersionName + '\0');
		adviceUp.setCilentVersionNumber(cilentVersionNumber);
		adviceUp.setUpContent(upContent + '\0');
		adviceUp.setUsrId(usrId + '\0');
		adviceUp.setUpTime(upTime + '\0');
		isInit = true;
		
		TLog.v(TAG, "版本号"+cilentVersionNumber + "版本名称" +cilentVersionName+ "上传内容" + upContent + "时间" + upTime+
				"用户id"+ usrId);
		
	}else {
		Toast.makeText(AdviceActivity.this, "未知错误，请重新发送，或者重新登录发送", Toast.LENGTH_SHORT).show();
	}
	return isInit;
}
	
	/**
	 * Any exception while reading the SIM state leaves the result false.
	 */
	private boolean isCanUseSim() {
		boolean isCanUseSim = false;
		try {
			TelephonyManager mgr = (TelephonyManager) this
					.getSystemService(TELEPHONY_SERVICE);
			if (TelephonyManager.SIM_STATE_READY == mgr.getSimState()) {
				isCanUseSim = true;
			} else {
				isCanUseSim = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isCanUseSim;
	}
	
}
