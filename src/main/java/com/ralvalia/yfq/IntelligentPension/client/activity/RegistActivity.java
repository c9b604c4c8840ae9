/*
 * Collects registration details for a young-user or older-user account, verifies the phone number
 * with an SMS code, and submits the account to the server. The role comes from the launching
 * intent and decides both the screen colours and the actor sent with the request. Pressing the
 * code button starts a two-minute countdown whose first tick requests the SMS code, and the
 * returned code is kept in code2 to compare with what the user typed. Registering fills the shared
 * Register object, polls it from a background timer thread for a reply code, and passes the
 * outcome to the main-thread handler, which on success saves the user locally and opens
 * MainActivity.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.Register;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserOldMenInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.HttpUtility;
import com.ralvalia.yfq.IntelligentPension.client.utils.MD5Util;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.ProgressDialogUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.utils.XMLParser;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 注册界面
 * 
 */

public class RegistActivity extends Activity implements View.OnClickListener {
	private EditText et_user, et_pwd, et_confirm_pwd, et_phone, et_code,
			et_real_name;
	/**
	 * Refreshed from the input views on every click; code1 is the code the user typed.
	 */
	private String user_name, pwd, real_name, phone_number, code1;
	/**
	 * Code parsed from the SMS service response. It stays null until a response arrives and is
	 * reset to null once it is older than two minutes, so registration is refused in both cases.
	 */
	private String code2 = null;
	private NetManager netEngine;
	/**
	 * Server reply codes read from register.getErrorCodeFlag() and mapped to handler messages 2, 4
	 * and 5 in sendMessageToServer.
	 */
	private final int ERROR_USERNAME_SAME = 5;
	private final int ERROR_UNEXITS_HOST = 32;
	private final int ERROR_UNPAIR = 33;
	/**
	 * Either Constant.USER_YOUNG or Constant.USER_OLDER, because onCreate folds any other intent
	 * value into USER_OLDER.
	 */
	private byte role;
	private final int ERROR_OTHER = 33;
	private CheckBox cb_agree;
	private Button bt_code;
	/**
	 * Wall-clock time at which the code was requested; the register button rejects the code once
	 * more than 120000 ms have passed since then.
	 */
	private long millis0;
	private Dialog mDialog;
	/**
	 * Shared singleton that carries the outgoing registration and also receives the server's reply
	 * flag and the new user id.
	 */
	private Register register;
	private EditText invite_code_edit;
	private String Invite_Code = "";
	/**
	 * Kept as a field so the SMS failure callback can cancel the running countdown.
	 */
	private CountDownTimer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		TLApplication.getInstance().addActivity(this);
		AbViewUtil.scaleContentView( (ScrollView)findViewById(R.id.ll_regist_bg));
		netEngine = NetManager.getInstance();
		if (Register.getInstance() != null) {
			register = Register.getInstance();
		}
		TLApplication.getInstance().addActivity(this);
		// Defaults to USER_YOUNG when the extra is missing. This local int shadows the byte field,
		// which is set from it just below.
		int role = getIntent().getIntExtra("role", Constant.USER_YOUNG);
		if (role == Constant.USER_YOUNG) {
			this.role = Constant.USER_YOUNG;
		} else {
			this.role = Constant.USER_OLDER;
		}
		init(role);

	}

	/**
	 * Young users get plain colour backgrounds and older users the lr_bg drawable. The method then
	 * binds the input views and routes the back, register and code buttons to onClick.
	 */
	private void init(int role) {
		ScrollView regist_bg = (ScrollView) findViewById(R.id.ll_regist_bg);
		RelativeLayout title_bg = (RelativeLayout) findViewById(R.id.rl_title_bg);
		if (role == Constant.USER_YOUNG) {
			regist_bg.setBackgroundResource(R.color.body_bg);
			title_bg.setBackgroundResource(R.color.title_bg_color);
		} else {
			regist_bg.setBackgroundResource(R.drawable.lr_bg);
			title_bg.setBackgroundResource(R.color.laoren_body_bg);
		}
		et_user = (EditText) findViewById(R.id.rg_name);
		et_pwd = (EditText) findViewById(R.id.rg_pwd);
		et_confirm_pwd = (EditText) findViewById(R.id.confirm_pwd);
		et_phone = (EditText) findViewById(R.id.et_phone_number);
		et_code = (EditText) findViewById(R.id.et_code);
		et_real_name = (EditText) findViewById(R.id.real_name);
		bt_code = (Button) findViewById(R.id.bt_code);
		cb_agree = (CheckBox) findViewById(R.id.cb_agree);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ImageButton back = (ImageButton) findViewById(R.id.ib_back);
		Button regist = (Button) findViewById(R.id.bt_agree_regist);
		ll_back.setVisibility(View.VISIBLE);
		invite_code_edit = (EditText) findViewById(R.id.invite_code_edit);
		ll_back.setOnClickListener(this);
		back.setOnClickListener(this);
		regist.setOnClickListener(this);
		bt_code.setOnClickListener(this);
		bt_code.setText("获取验证码");
	}

	private boolean isNetWork() {
		return NetworkUtil.isNetworkConnected();
	}
	

	@Override
	public void onClick(View v) {
		// Every click re-reads all fields first, so each button works on the current input.
		user_name = et_user.getText().toString().trim();
		pwd = et_pwd.getText().toString().trim();
		String confirm_pwd = et_confirm_pwd.getText().toString().trim();
		phone_number = et_phone.getText().toString().trim();
		code1 = et_code.getText().toString().trim();
		real_name = et_real_name.getText().toString().trim();
		boolean checked = cb_agree.isChecked();
		Invite_Code = invite_code_edit.getText().toString();
		switch (v.getId()) {
		case R.id.bt_code:
			// 获取验证码
			if (phone_number.equals("")) {
				Toast.makeText(getApplication(), "手机为空!", Toast.LENGTH_SHORT)
						.show();
				break;
			} else if (!Utils.isMobile(phone_number)
					|| phone_number.length() != 11) {
				// A number passes only when Utils.isMobile accepts it and it has exactly 11
				// characters; a rejected number is cleared.
				Toast.makeText(getApplication(), "请输入11位有效的手机号码!",
						Toast.LENGTH_SHORT).show();
				et_phone.setText("");
				break;
			} else {
				if (!isNetWork()) {
					Toast.makeText(getApplication(), "网络未连接,请检查网络!",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getApplication(), "验证码2分钟内有效,请及时输入!",
							Toast.LENGTH_LONG).show();
					// Stays disabled for the countdown until onFinish or the failure callback
					// re-enables it.
					bt_code.setClickable(false);
					millis0 = System.currentTimeMillis();// 获取的时间的毫秒数
					// 1*60*2*1000 = 120000 ms with one tick per second, the same two-minute window
					// checked at registration.
					timer = new CountDownTimer(1 * 60 * 2 * 1000, 1000) {
						boolean isSended = false;
						@Override
						public void onTick(long millisUntilFinished) {
							// For example, 119000 ms remaining shows "119s后重新获取".
							bt_code.setText(millisUntilFinished / 1000 + ("s后重新获取"));

							// isSended makes the SMS request fire on the first tick only, not once
							// per second.
							if (!isSended) {
								isSended = true;
								HttpRestClient.doHttpMsgHome(phone_number,
										getApplication(),
										new AsyncHttpResponseHandler() {
											@Override
											public void onSuccess(String content) {
												if (content != null) {
													// The response is HTML-decoded and parsed as XML,
													// and the code of the first entry is kept; any null
													// along the way returns with code2 unchanged.
													content = HttpUtility
															.HtmlDecode(content);
													if (content == null) {
														return;
													}
													List<XMLParser.SmsXMLObj> obj = XMLParser
															.parser(content);
													if (obj == null) {
														return;
													}
													XMLParser.SmsXMLObj sms = obj.get(0);
													if (sms == null) {
														return;
													}
													code2 = sms.code;
												}

												System.out.println("XML" + code2
														+ ";" + content);
												TLog.e(
														"RegistActivity--success->",
														content + ";");
											}

											@Override
											public void onFailure(
													Throwable error,
													String content) {
												// On failure the countdown stops and the button is
												// re-enabled at once so the user can retry.
												Toast.makeText(
														getApplication(),
														content,
														Toast.LENGTH_SHORT)
														.show();
												TLog.e(
														"RegistActivity--failed->",
														content + ";");
												timer.cancel();	
												bt_code.setClickable(true);
												bt_code.setText(("请重新获取"));
											}

										});
							}
						}
						@Override
						public void onFinish() {
							bt_code.setClickable(true);
							bt_code.setText(("重获验证码"));
							
						}
					};
					timer.start();
				}
			}
			break;

		// Checks run in order, and the first failure shows a toast and stops. They cover required
		// fields (code2 must already exist), username and password length, matching confirmation,
		// phone format, code age and match, the agreement box and the invite code format.
		case R.id.bt_agree_regist:
			// 验证正则
			if (user_name.equals("") || pwd.equals("")
					|| confirm_pwd.equals("") || real_name.equals("")
					|| phone_number.equals("") || code1.equals("") || code2 == null
					|| user_name == null || pwd == null
					|| confirm_pwd == null || real_name == null
					|| phone_number == null) {
				System.out.println("信息:" + user_name
						+ real_name + phone_number + code1);
				Toast.makeText(getApplication(), "不能有一项为空,请填写完整!",
						Toast.LENGTH_SHORT).show();
				break;
			}

			else if (user_name.length() < 4 || user_name.length() > 8) {
				// Only the length, 4 to 8 characters, is enforced here.
				Toast.makeText(getApplication(),
						"账号名称由4--8位数字或英文字母和下划线、英文句号、@组成!",
						Toast.LENGTH_SHORT).show();
				break;
			}

			else if (pwd.length() < 4 || pwd.length() > 8) {
				Toast.makeText(getApplication(), "请设置4--8位密码",
						Toast.LENGTH_SHORT).show();
				break;
			}

			else if (!pwd.equals(confirm_pwd)) {
				Toast.makeText(getApplication(), "两次输入的密码不同!",
						Toast.LENGTH_SHORT).show();
				et_confirm_pwd.setText("");
				break;
			}

			else if (phone_number.equals("")) {
				Toast.makeText(getApplication(), "手机不能为空!",
						Toast.LENGTH_SHORT).show();
				break;
			} else if (!Utils.isMobile(phone_number)
					|| phone_number.length() != 11) {
				Toast.makeText(getApplication(), "请输入11位有效的手机号码!",
						Toast.LENGTH_SHORT).show();
				et_phone.setText("");
				break;
			}

			else {
				System.out.println("code2:" + code2);
				if (code2 == null || code2.equals("")) {
					Toast.makeText(getApplication(), "请点击获取验证码!",
							Toast.LENGTH_SHORT).show();
					break;
				} else {
					long millis1 = System.currentTimeMillis();
					// Example: a code requested at millis0 = 1000 with register pressed at 122000
					// gives 121000 > 120000, so the code is discarded and must be fetched again.
					if ((millis1 - millis0 > 120000)) {
						code2 = null;
						Toast.makeText(getApplication(), "验证码已失效,请重新获取!",
								Toast.LENGTH_SHORT).show();
						break;
					} else if (!code2.equals(code1)) {
						Toast.makeText(getApplication(), "验证码不正确,请重新输入!",
								Toast.LENGTH_SHORT).show();
						et_confirm_pwd.setText("");
						System.out.println(code2 + ";" + code1);
						break;
					} else if (!checked) {
						Toast.makeText(getApplication(), "请同意条款!",
								Toast.LENGTH_SHORT).show();
						break;
					} else {
						register.setUserName(user_name);
						// The password is stored as its MD5 hash, and the same hash is saved
						// locally on success.
						register.setPwd(MD5Util.MD5(pwd));
						register.setRealName(real_name);
						register.setPhone(phone_number);
						// An empty invite code is accepted; a non-empty one must pass the same
						// mobile-number check as the phone field.
						if (Invite_Code.equals("")) {
							register.setInviteCode(Invite_Code);
						} else if (!Utils.isMobile(Invite_Code)) {
							Toast.makeText(getApplication(), "邀请码格式不正确!",
									Toast.LENGTH_SHORT).show();
							break;
						} else {
							register.setInviteCode(Invite_Code);
						}
						register.setActor(role);
						// 将数据发送到服务器
						if (!isNetWork()) {
							Toast.makeText(getApplication(), "网络未连接,请检查网络!",
									Toast.LENGTH_SHORT).show();
						} else {
							doRedister();
						}
					}
				}

			}
			break;
		case R.id.ll_back:
		case R.id.ib_back:
			// Back returns to the role picker and closes this form.
			Intent intent = new Intent(getApplication(),
					Select_RegistActivity.class);
			startActivity(intent);
			finish();
			break;
		}

	}

	/**
	 * Shows a progress dialog, then runs sendMessageToServer on a Timer thread after one second,
	 * which keeps the blocking poll off the UI thread.
	 */
	private void doRedister() {
		mDialog = ProgressDialogUtil.getDialog("注册中...", this,
				8, 0);
		Timer timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				sendMessageToServer();
			}
		};
		timer.schedule(task, 1 * 1000);
	}

	/**
	 * Sends the request, then polls getErrorCodeFlag once a second for up to three seconds; 0xFFFF
	 * means no reply yet. A reply is mapped to a handler message and ends the method. Without a
	 * reply the request is resent: count goes 0, 1, 2, 3, so there are four attempts (about 12 s
	 * of polling) before message 0 reports a communication failure.
	 */
	public void sendMessageToServer() {
		int count = 0;
		do {
			netEngine.send(register);
			int i = 0;
			for (; i < 3; i++) {// 设置3秒有效期
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (register.getErrorCodeFlag() != 0xFFFF) {// 请求超时读取不到数据
					break;
				}
			}
			// i < 3 only when the inner loop broke early because a reply arrived.
			if (i < 3) {
				TLog.v("RegisterActivity sendMessageToServer",
						"register.getIsUserNameFlag():"
								+ register.getErrorCodeFlag());
				if (register.getErrorCodeFlag() == 0) {
					handler.sendEmptyMessage(1);
				} else if (register.getErrorCodeFlag() == ERROR_USERNAME_SAME) {
					handler.sendEmptyMessage(2);
				} else if (register.getErrorCodeFlag() == ERROR_UNEXITS_HOST) {
					handler.sendEmptyMessage(4);
				} else if (register.getErrorCodeFlag() == ERROR_UNPAIR) {
					handler.sendEmptyMessage(5);
				} else if (register.getErrorCodeFlag() == ERROR_UNPAIR) {
					handler.sendEmptyMessage(6);
				} else if (register.getErrorCodeFlag() != 0) {
					handler.sendEmptyMessage(3);
				}
				return;
			}

		} while (++count <= 3);
		handler.sendEmptyMessage(0);

	}

	/**
	 * Created on the main thread, so the dialog dismissal, toasts and navigation triggered by the
	 * background poll run on the UI thread. Every branch dismisses the dialog opened in
	 * doRedister.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mDialog.dismiss();
				Toast.makeText(getApplication(), "通讯失败!", Toast.LENGTH_SHORT)
						.show();
				// 注册成功
			} else if (msg.what == 1) {
				mDialog.dismiss();
				Toast.makeText(getApplication(), "注册成功", Toast.LENGTH_SHORT)
						.show();
				// On success the role is stored globally before the local account is built.
				Constant.USER_ROLE = role;
				UserSet userSet = UserSet.getInstance();
				UserInfo user;
				// Older users are saved as UserOldMenInfo and others as plain UserInfo; both get
				// the server-assigned userId and version 0.
				if (role == Constant.USER_YOUNG) {
					user = new UserInfo();
				}else{
					user = new UserOldMenInfo();
				}
				user.setAccount(user_name);
				String userId = register.getUserId();
				TLog.e("RegistActivity ->", "userId:" + userId);
				user.setVersionNum(0);
				user.setUserId(userId);

				user.setPwd(MD5Util.MD5(pwd));
				user.setRealName(real_name);
				user.setInviteCode(Invite_Code);
				user.setPhoneNo(phone_number);
				user.setRole(role);
				// Stores the new account as the logged-in user before MainActivity opens.
				userSet.loginOrRegister(user);
				User.getInstance().setmErrorFlag(0);
				UserSet.getInstance().getUserLogined();
				Intent intent = new Intent(getApplication(),
						MainActivity.class);
				startActivity(intent);
				finish();
			}
			// 用户名重复
			else if (msg.what == 2) {
				mDialog.dismiss();
				Toast.makeText(getApplication(), "用户名已存在!", Toast.LENGTH_SHORT)
						.show();
			}
			// 未能找到指定序列号的主机
			else if (msg.what == 4) {
				mDialog.dismiss();
				Toast.makeText(getApplication(), "不存在指定序列号的主机!",
						Toast.LENGTH_SHORT).show();
			}
			else if (msg.what == 3) {
				mDialog.dismiss();
				Toast.makeText(getApplication(), "注册失败", Toast.LENGTH_SHORT)
						.show();
			} else if (msg.what == 5) {
				mDialog.dismiss();
				Toast.makeText(getApplication(), "主机序列号与密钥不匹配",
						Toast.LENGTH_SHORT).show();
			} else if (msg.what == 6) {
				mDialog.dismiss();
				Toast.makeText(getApplication(), "该主机已经注册过老人账号",
						Toast.LENGTH_SHORT).show();
			}

		}
	};

}
