/*
 * Splash screen that first reads an optional server address file from external storage to override
 * the TCP, HTTP and log endpoints in Constant and SendLog, then initializes NetManager and loads
 * stored accounts. If the device is online and NetManager reports a connection, it starts login at
 * once; otherwise a connectivity receiver calls the same HasNetLogin entry later. HasNetLogin
 * either auto-logs in the last user on a worker thread, through send and sendNetMsg, which poll
 * the User error flag, or simply opens MainActivity after a delay. The loginStarted flag keeps
 * repeated broadcasts from starting login twice, and mHandler carries result codes back to the UI
 * thread as toasts.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.globle.ShowToast;
import com.ralvalia.yfq.IntelligentPension.client.logprotocol.SendLog;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.DownLoadUserinfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.DirectoryUtli;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.ProgressDialogUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.io.File;

/**
 * 开屏页Activity
 */
public class SplashActivity extends Activity {

	private static final String TAG = "SplashActivity";

	private Dialog mDialog;

	/**
	 * Code 0 is sent only when every login attempt gets no reply, and mHandler shows it as a
	 * communication-failure toast.
	 */
	private static final int MESSAGE_TIMES = 0;

	private UserSet mUserSet;

	private UserInfo userInfo;

	private NetChangeBorascast receiver;

	/**
	 * Set by the first HasNetLogin call so that later network broadcasts do nothing. It is cleared
	 * only when all attempts in sendNetMsg time out, so a later network event can try again.
	 */
	private boolean loginStarted;

	private static final String ipPath = DirectoryUtli.getSdcardPath()
			+ "/" + "YFQSmartPensionClient" + "/";

	private static final String ipFileName = "ip_port.txt";
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity, the
	 * UI thread. This lets sendNetMsg, running on a worker thread, post codes 0 to 5 here so the
	 * toasts run on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 未登录成功
			if (msg.what == 0) {
				new ShowToast(getApplicationContext()).getToast("通讯失败").show();
			} else if (msg.what == 1) {
				new ShowToast(getApplicationContext()).getToast("用户名不存在!")
						.show();
			} else if (msg.what == 2) {
				new ShowToast(getApplicationContext()).getToast("密码错误!")
						.show();
			} else if (msg.what == 3) {
				new ShowToast(getApplicationContext()).getToast("指定的主机未登录服务器!")
						.show();
			} else if (msg.what == 4) {
				new ShowToast(getApplicationContext()).getToast("登录失败")
						.show();
			} else if (msg.what == 5) {
				TLog.v("SplashActivity > handleMessage", "msg.what == 5");
				new ShowToast(getApplicationContext()).getToast("登录成功")
						.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		// 适应屏幕大小的缩放

		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.ll_splash_ui);
		AbViewUtil.scaleContentView(mLinearLayout);

		// The address file is handled only when createDirectory reports success; otherwise the
		// defaults in Constant and SendLog stay.
		boolean createDirectory = DirectoryUtli.createDirectory(ipPath);
		if (createDirectory) {

			File file = new File(ipPath + ipFileName);
			try {
				// A missing or empty file gets the template text. The template contains "**",
				// which the check below requires.
				if (!file.exists()) {
					file.createNewFile();
					DirectoryUtli
							.writeFileSdcard(
									ipPath
											+ ipFileName,
									"/**输入测试的TCP和HTTP的IP和端口, \r\n格式:(TCP:192.0.0.0:8686),请在下一行输入**/; \r\nTCP_IP/PORT:\r\n;HTTP_IP/PORT:");
				}
				if (file.length() == 0) {
					DirectoryUtli
							.writeFileSdcard(
									ipPath
											+ ipFileName,
									"/**输入测试的TCP和HTTP的IP和端口 \r\n,格式:(TCP:192.0.0.0:8686),请在下一行输入**/; \r\nTCP_IP/PORT:\r\n;HTTP_IP/PORT:");
				}

				String iptxt = DirectoryUtli.readFileSdcard(ipPath
						+ ipFileName);
				TLog.e("读取测试IP_01", "IP/Port:" + iptxt);
				// Content without "**" is ignored as a whole.
				if (iptxt != null && !iptxt.equals("") && iptxt.contains("**")) {

					// Part 0 is the header, part 1 the TCP entry, part 2 the HTTP entry and an
					// optional part 3 the log entry. With fewer than three parts nothing is
					// overridden.
					String split2[] = iptxt.split(";");
					if (split2.length >= 3) {
						String tcpStr = iptxt.split(";")[1];
						String httpStr = iptxt.split(";")[2];
						TLog.e("读取测试IP_02", "IP/Port:" + iptxt);
						TLog.e("读取测试IP_02", "IP/Port:" + tcpStr + "/" + httpStr);
						if (tcpStr.split(":").length >= 3
								&& NetworkUtil.isIp(tcpStr.split(":")[1])) {
							Constant.TCP_SERVER_IP = tcpStr.split(":")[1];
							Constant.TCP_SERVER_PORT = Integer
									.parseInt(tcpStr.split(":")[2].trim());
							TLog.e("测试TCP:", Constant.TCP_SERVER_IP + ":"
									+ Constant.TCP_SERVER_PORT);
						}

						if (httpStr.split(":").length >= 3
								&& NetworkUtil.isIp(httpStr.split(":")[1])) {
							Constant.HTTP_SERVER_IP = httpStr.split(":")[1]
									+ ":"
									+ Integer.parseInt(httpStr.split(":")[2]
											.trim());
							Constant.HTTP_SERVER_PORT = Integer
									.parseInt(httpStr.split(":")[2].trim());

							TLog.e("测试HTTP:", Constant.HTTP_SERVER_IP + ":"
									+ Constant.HTTP_SERVER_PORT);
						}

						// An optional fourth part, LOG:ip:port, names the log server of SendLog.
						if (split2.length >= 4 && split2[3].split(":").length >= 3
								&& NetworkUtil.isIp(split2[3].split(":")[1])) {
							SendLog.ip = split2[3].split(":")[1];
							SendLog.port = Integer.parseInt(split2[3].split(":")[2].trim());
						}
					}

				}

			} catch (Exception e) {
				// Any failure, such as a NumberFormatException from a non-numeric port, is logged
				// and skipped. Values assigned before the failure stay in place.
				TLog.e("读取测试IP", "error:" + e.getMessage());
				e.printStackTrace();
			}

		}

		// 初始化网络

		NetManager.getInstance().init();
		// 加载已有账户
		mUserSet = UserSet.getInstance();
		// Must run before HasNetLogin, which reads the last login user from this set.
		mUserSet.loadAllUser();

		TLApplication.getInstance().addActivity(this);

		// Login starts here only if both the device network and NetManager's own connection are
		// up.
		if (NetworkUtil.isNetworkConnected()
				&& NetManager.getInstance().isConnected()) {
			HasNetLogin();
		} else {
			// The receiver is registered only in this branch, which is why onDestroy checks it for
			// null.
			registerBroadcast();

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 有网络时，自动登录
	private void HasNetLogin() {
		if (loginStarted) {
			return;
		}
		loginStarted = true;
		userInfo = mUserSet.getLastLoginUser();
		TLog.e(TAG, "加载所有用户:" + userInfo + "mUserSet:->" + mUserSet);
		// Only a stored user marked for auto-login goes through send. Every other case gets a
		// welcome toast and opens MainActivity without logging in.
		if (userInfo != null && userInfo.isAutoLogin()) {

			send();

		} else {
			Toast.makeText(getApplicationContext(), "欢迎你进入...",
					Toast.LENGTH_SHORT).show();
			Login();
		}

	}

	/**
	 * Waits 1 s on a worker thread, then opens MainActivity and finishes. send also falls back to
	 * this when the stored account or password is empty.
	 */
	private void Login() {
		new Thread(new Runnable() {
			public void run() {

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				startActivity(intent);
				finish();

			}
		}).start();
	}

	/**
	 * 注册网络状态监听
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		receiver = new NetChangeBorascast();
		registerReceiver(receiver, filter);
	}

	/**
	 * 监听网络状态
	 */
	private class NetChangeBorascast extends BroadcastReceiver {
		/**
		 * Wi-Fi turning on starts login, and Wi-Fi turning off only shows a toast. Every other
		 * registered action starts login only when mobile data is connected; loginStarted absorbs
		 * the repeated calls.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wi-Fi状态发生了变化
			if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
				int wifiState = intent.getIntExtra(
						WifiManager.EXTRA_WIFI_STATE, 0);
				switch (wifiState) {
				// wifi开启
				case WifiManager.WIFI_STATE_ENABLED:
					HasNetLogin();
					break;
				// Wi-Fi 已经被关闭
				case WifiManager.WIFI_STATE_DISABLED:
					Toast.makeText(context, "当前没有网络,请打开wifi", Toast.LENGTH_SHORT)
							.show();
					break;

				}
			} else {
				// 运营商网络状态变化

				if (NetworkUtil.isMobileConnected()) {
					HasNetLogin();
				}
			}
		}
	}

	/**
	 * 登录网络
	 */
	private void send() {
		// 弹出对话框
		mDialog = ProgressDialogUtil.getDialog("登录中...", this, 8, 1);
		TLog.e("SplashActivity", "欢迎你进入");
		// After a 3 s delay, the worker needs a user id and auto-login. A non-empty account and
		// password go to sendNetMsg on this same thread, which blocks with sleeps.
		new Thread() {

			@Override
			public void run() {
				try {
					Thread.sleep(3000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (userInfo.getUserId() != null && userInfo.isAutoLogin()) {

					if (userInfo.getAccount() != null
							&& !"".equals(userInfo.getAccount()) && userInfo.getPwd() != null
							&& !"".equals(userInfo.getPwd())) {
						User mUser = User.getInstance();
						mUser.setmUserName(userInfo.getAccount());
						mUser.setmPassWord(userInfo.getPwd());
						sendNetMsg(mUser);
					} else {
						Login();
					}

				}

			}

		}.start();

	}

	/**
	 * 登录操作
	 * 
	 * @param mUser
	 *            登录的用户
	 */
	private void sendNetMsg(User mUser) {
		// 如果登录失败，需要重新登录，尝试三次
		int reCount = 0;
		// 发送登录请求，尝试三次，解决网络丢包现象
		do {
			// Each attempt sends the User, then checks every 2 s, up to three times, while the
			// error flag stays 65535, which the loop treats as no reply yet. The do-while runs
			// with reCount 0 to 3, so there are four sends and up to about 24 s of polling.
			NetManager.getInstance().send(mUser);
			// 读取服务器的返回码；
			int i = 0;
			for (; i < 3; i++) {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mUser.getmErrorFlag() == 65535) {
					continue;
				}
				break;
			}
			// 双方进行通信
			if (i < 3) {
				// 正常情况
				TLog.v("user.getErrorFlag()", mUser.getmErrorFlag() + "");
				// Reaching here means a reply arrived, with i below 3, and flag 0 is taken as
				// success. The local userInfo shadows the field; the password is copied from the
				// field, the stored last-login user.
				if (mUser.getmErrorFlag() == 0) {
					// 添加用户信息到数据库中
					int serverVersion = mUser.getVersionCode();
					UserInfo userInfo = new UserInfo();
					userInfo.setUserId(mUser.getUserId());
					userInfo.setAccount(mUser.getmUserName());
					// 获取用户密码
					userInfo.setPwd(SplashActivity.this.userInfo.getPwd());
					// 在用户登录和注册的时候设置，将用户自动登录的密码保存在数据库中
					userInfo.setRemeberPwd(true);
					// 记住密码
					UserSet.getInstance().loginOrRegister(userInfo);

					// 添加到自己管理的数据库中
					userInfo = UserSet.getInstance().get(
							mUser.getmUserName());
					// Replaced by the database record so that versionNum reflects the stored
					// state.
					LoginActivity.loginUser = userInfo;
					// 登录成功，判断版本是否需要升级
					int saveVersion = userInfo.getVersionNum();
					// The profile is requested when the stored version is negative or differs from
					// the server's. For example, saved 2 with server 3 sends a DownLoadUserinfo
					// carrying 2, and saved -1 always sends one.
					if ((saveVersion < 0)
							|| (saveVersion >= 0 && serverVersion != saveVersion)) {
						// 发送下载本人信息
						DownLoadUserinfo downLoadUserinfo = new DownLoadUserinfo();
						downLoadUserinfo.setUserId(userInfo.getUserId());
						downLoadUserinfo.setVersionNum(saveVersion);
						NetManager.getInstance().send(downLoadUserinfo);
					}
					Intent intent = new Intent(SplashActivity.this,
							MainActivity.class);
					startActivity(intent);
					// 关闭提示框
					mDialog.dismiss();
					// 显示已经登录成功
					mHandler.sendEmptyMessage(5);
					finish();

				} else {
					// Failure flags map to handler codes: 18 gives 1, 15 gives 2, and any other
					// flag gives 4. In every case the record is saved again and MainActivity is
					// still opened, but this activity is not finished.
					if (mUser.getmErrorFlag() == 18) {
						mHandler.sendEmptyMessage(1);
						TLog.v("LoginActivity > sendNetMsg", "mCheckBox.isChecked() 为假");
						// In this branch userInfo is the field, the last-login user, so clearing
						// remember-password changes the record saved just below.
						userInfo.setRemeberPwd(false);
						// 关闭提示框
						mDialog.dismiss();
					} else if (mUser.getmErrorFlag() == 15) {
						mHandler.sendEmptyMessage(2);
						// 输入帐号密码错误，不记住密码
						userInfo.setRemeberPwd(false);
						// 关闭提示框
						mDialog.dismiss();
					} else if (mUser.getmErrorFlag() == 15) {
						mHandler.sendEmptyMessage(3);
						// 关闭提示框
						mDialog.dismiss();
					} else {
						mHandler.sendEmptyMessage(4);
						mDialog.dismiss();
					}
					// 添加用户
					mUserSet.loginOrRegister(userInfo);
					Intent intent = new Intent(SplashActivity.this,
							MainActivity.class);
					startActivity(intent);
				}
				// Returns after any reply, so the retry loop repeats only when the server stays
				// silent.
				return;
			}
		} while (++reCount <= 3);
		// All attempts timed out. Clearing the flag lets a later network broadcast start login
		// again.
		loginStarted = false;
		mHandler.sendEmptyMessage(MESSAGE_TIMES);
		mDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		// 从应用的Activity列表中移除
		TLApplication.getInstance().removeActivity(this);
		System.out.println("销毁");

		// receiver is non-null only when registerBroadcast ran, so unregistering stays paired with
		// registering.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
}
