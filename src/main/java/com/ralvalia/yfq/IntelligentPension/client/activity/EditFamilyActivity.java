/*
 * Form for creating a family: it collects name, area, detailed address, service package and host
 * credentials, validates them, and sends the request to the server in the background. onCreate
 * starts a thread that loads area and birthday data while init wires the views on the main thread,
 * and touching the address field opens an area dialog. On confirm, the name is added to a shared
 * list and the activity finishes. A timer thread then sends the request through NetManager and
 * polls its flag, posting the outcome to a Handler that shows toasts on the main thread.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.ErrorCode;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.AddFamily;
import com.ralvalia.yfq.IntelligentPension.client.ui.Family_List;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectArea;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectBirthday;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 设置家庭页面
 */
public class EditFamilyActivity extends Activity implements
		View.OnClickListener, View.OnTouchListener {
	private EditText info_name, info_address, details_address, info_service,
			info_host_no, info_host_pwd;
	private EditText info_host_ip, info_host_port;
	private String userName;
	private SelectDialog selectAraeDialog = null;
	private NetManager netEngine;
	List<AddFamily> families = new ArrayList<AddFamily>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.family_set_info);
		TLApplication.getInstance().addActivity(this);
		// Loading runs off the main thread, so init and the first touches can happen before
		// SelectArea and SelectBirthday hold their data.
		new Thread() {
			@Override
			public void run() {
				SelectArea.getInstance().loadData(EditFamilyActivity.this);
				SelectBirthday.getInstance().loadData();

			}

		}.start();
		init();
	}

	private void init() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("家庭设置");
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);

		info_name = (EditText) findViewById(R.id.fm_info_name);
		info_address = (EditText) findViewById(R.id.fm_info_address);
		info_address.setOnTouchListener(this);

		details_address = (EditText) findViewById(R.id.fm_info_details_address);
		info_service = (EditText) findViewById(R.id.fm_info_service);

		info_host_no = (EditText) findViewById(R.id.fm_info_host_no);
		info_host_pwd = (EditText) findViewById(R.id.fm_info_host_pwd);
		info_host_ip = (EditText) findViewById(R.id.fm_info_host_ip);
		info_host_port = (EditText) findViewById(R.id.fm_info_host_port);

		Button cancle = (Button) findViewById(R.id.fm_info_cancle);
		Button sure = (Button) findViewById(R.id.fm_info_sure);
		cancle.setOnClickListener(this);
		sure.setOnClickListener(this);
		userName = UserSet.getInstance().getUserLogined().getAccount();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fm_info_sure:
			String name = info_name.getText().toString().trim();
			String address = info_address.getText().toString().trim();
			String details = details_address.getText().toString().trim();
			String service = info_service.getText().toString().trim();
			String host_no = info_host_no.getText().toString().trim();
			String host_pwd = info_host_pwd.getText().toString().trim();
			info_host_ip.getText().toString().trim();
			info_host_port.getText().toString().trim();
			// The checks run in order, and only the first one that fails shows its toast; the host
			// number must be exactly 8 characters, so "1234567" fails and "12345678" passes.
			if (userName.equals("")) {
				Toast.makeText(this.getApplication(), "请登录后在设置",
						Toast.LENGTH_SHORT).show();
			} else if (name.equals("")) {
				Toast.makeText(this.getApplication(), "家庭名称不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (address.equals("")) {
				Toast.makeText(this.getApplication(), "家庭地址不能为空",
						Toast.LENGTH_SHORT).show();
			} else if (details.equals("")) {
				Toast.makeText(this.getApplication(), "家庭详细地址不能为空",
						Toast.LENGTH_SHORT).show();
			}else if(host_no.equals("")||host_no.length()!=8){
				Toast.makeText(this.getApplication(), "请输入8位有效的主机号",
						Toast.LENGTH_SHORT).show();
			}else if(host_pwd.equals("")){
				Toast.makeText(this.getApplication(), "主机密码不能为空",
						Toast.LENGTH_SHORT).show();
			} 
			else {

				// An empty service field becomes "0" so that Integer.parseInt below receives a
				// digit string.
				if (service.equals("")) {
					service = "0";
				}
				// The name is added to the shared list and result code 1 is set before the
				// activity finishes; the request below is still built in this same call and sent
				// from the timer thread.
				List<String> list = Family_List.getList();
				list.add(name);
				System.out.println("添加了");
				setResult(1);
				this.finish();

				// The area picked in the dialog: province, city and county, or null when none was
				// picked.
				Object[] area = SelectArea.getInstance().getValueByTag();

				// Returns before the request is built when no user is logged in; by this point the
				// activity has already been told to finish.
				if (UserSet.getInstance().getUserLogined() == null) {
					Toast.makeText(this.getApplicationContext(), "没有登录",
							Toast.LENGTH_SHORT).show();
					return;
				}

				// 当前登录用户的默认地址, unless an area was picked
				int provinceId = UserSet.getInstance().getUserLogined()
						.getProvinceId();
				int cityId = UserSet.getInstance().getUserLogined().getCityId();
				int countyId = UserSet.getInstance().getUserLogined()
						.getCountyId();
				if (area != null) {
					provinceId = ((SelectArea.Province) area[SelectArea.FLAG_PROVINCE]).getId();
					cityId = ((SelectArea.Province.City) area[SelectArea.FLAG_CITY]).getId();
					countyId = ((SelectArea.Province.City.Xian) area[SelectArea.FLAG_XIAN]).getId();
				}

				final AddFamily familyInfo = AddFamily.getFamilyInfo();
				familyInfo.setUser(userName);
				familyInfo.setName(name);
				familyInfo.setProvince(provinceId);// 省
				familyInfo.setCity(cityId);// 市
				familyInfo.setTown(countyId);// 县

				familyInfo.setDetails(details);// 详细地址
				familyInfo.setServices(Integer.parseInt(service));// 服务包
				familyInfo.setHost_no(host_no);// 主机号
				familyInfo.setHost_pwd(host_pwd);// 主机密码
				
			
				// The 1000 ms delay and all polling run on the Timer's own thread, so the sleeps
				// in sendMessageToServer never block the main thread.
				Timer timer = new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						sendMessageToServer(familyInfo);
						
					}
				}, 1000);

			}
			break;
		case R.id.fm_info_cancle:
			this.finish();
			break;
		case R.id.ll_back:
			this.finish();
			break;

		default:
			break;
		}

	}
	
	/**
	 * Created as a field while the activity is built on the main thread, so it handles messages
	 * there; sendMessageToServer posts to it from the timer thread. what 0 means a communication
	 * failure, 1 means success, and 2 carries a server error code in arg1.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(getApplicationContext(), "通讯失败!", Toast.LENGTH_SHORT).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "创建家庭成功!", Toast.LENGTH_SHORT).show();
				finish();
				break;
			case 2:
				// A code at or beyond the table length is dropped and no toast is shown.
				if(msg.arg1 < ErrorCode.errorCode.length){
					Toast.makeText(getApplicationContext(), ErrorCode.errorCode[msg.arg1], Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Sends the request up to four times, with k running from 0 to 3. After each send it sleeps 3
	 * s up to three times and stops early once the flag leaves 65535; a flag of 0 means success,
	 * and any other value is reported as an error code. If every attempt stays at 65535, k ends at
	 * 4 and the failure message goes out about 1 s + 4 × 9 s = 37 s after confirm.
	 */
	private void sendMessageToServer(AddFamily familyInfo) {
		int k = 0;
		netEngine = NetManager.getInstance();
		do {
			netEngine.send(familyInfo);
			int i = 0;
			// 65535 表示尚未收到服务器应答
			for(; i < 3; i++){
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if(familyInfo.getIsAddFamilyFlag() != 65535){
					break;
				}
			}
			
			// i < 3 holds only when the inner loop broke on a changed flag; a flag that changes
			// after the third check is not seen, and the request is sent again.
			if(i < 3){
				//send message
				if(familyInfo.getIsAddFamilyFlag() == 0){
					handler.sendEmptyMessage(1);
				}else{
					Message message = handler.obtainMessage();
					message.what = 2;
					message.arg1 = familyInfo.getIsAddFamilyFlag();
					handler.sendMessage(message);
				}
				break;
			}
			
			k++;
		} while (k <= 3);
		if(k > 3){
			handler.sendEmptyMessage(0);
		}

	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.fm_info_address:
			if (selectAraeDialog == null)
				selectAraeDialog = new SelectDialog(this, 0, info_address);
			selectAraeDialog.show();
			break;

		default:
			break;
		}
		return false;
	}

}
