/*
 * Signs a user in. The name field is prefilled from UserSet. If the chosen account has a
 * remembered password, the password field shows a fixed marker, and the stored hash is sent
 * instead of a hash of typed text. Pressing login puts the name and password hash on the shared
 * User object, shows the progress dialog and, 100 ms later on a Timer thread, sends the login
 * packet and polls User's error flag. Results reach the UI as Handler messages. On success the
 * code either waits for UserSet to report a logged-in user or first requests a profile download,
 * and then opens MainActivity.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.globle.ShowToast;
import com.ralvalia.yfq.IntelligentPension.client.logprotocol.ResponseHostRequest;
import com.ralvalia.yfq.IntelligentPension.client.logprotocol.SendLog;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.DownLoadUserinfo;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.Protocol;
import com.ralvalia.yfq.IntelligentPension.client.serivice.UploadLogService;
import com.ralvalia.yfq.IntelligentPension.client.utils.MD5Util;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.ProgressDialogUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;
import com.ralvalia.yfq.IntelligentPension.client.view.EditTextSpinner;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Static, so other code can read it. After a successful login it is first filled from the
	 * reply. If the account is stored locally, it is then replaced by that account's stored
	 * UserInfo.
	 */
	public static UserInfo loginUser = new UserInfo();
	// 用户容器（下拉菜单）
	private LinearLayout login_name;
	private EditText mPWEdit;
	private CheckBox mCheckBox;
	private Activity mActivity;
	private EditTextSpinner mUNEdit;
	/**
	 * Marker text put in the password field for an account with a remembered password. While the
	 * field still holds it, the stored hash is sent rather than a hash of the field.
	 */
	private static final String DEFAULT_PASSWORD = "x1x1x1";
	/**
	 * True when the password field holds user-typed text that must be MD5-hashed. False while it
	 * shows DEFAULT_PASSWORD for a remembered account.
	 */
	private boolean isChangePwd = false;
    /**
     * Set when focus clears the marker, so a second focus gain does not clear it again. Reset when
     * the field loses focus.
     */
    private boolean isClear = false;
	// 进度对话框
	private Dialog mDialog;
	// 创建Handler
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == Constant.LOGIN_ACTIVITY_HANDLER_GET_CONN_FAILED) {
				new ShowToast(mActivity).getToast("通讯失败").show();
			} else if (msg.what == Constant.LOGIN_ACTIVITY_HANDLER_GET_USER_NOT_EXIST) {
			    new ShowToast(mActivity).getToast("用户名不存在!").show();;
			}  else if (msg.what == Constant.LOGIN_ACTIVITY_HANDLER_GET_PW_NOT_RIGHT) {
			    new ShowToast(mActivity).getToast("密码错误!").show();;
			} else if (msg.what == Constant.LOGIN_ACTIVITY_HANDLER_GET_HOST_NOT_LOGIN) {
			    new ShowToast(mActivity).getToast("指定的主机未登录服务器!").show();;
			}else if (msg.what == Constant.LOGIN_ACTIVITY_HANDLER_LOGIN_FAILED) {
			    new ShowToast(mActivity).getToast("登录失败").show();;
			} else if (msg.what == 5) {
			    new ShowToast(mActivity).getToast("登录成功").show();;
			} else if (msg.what == 6) {
				new ShowToast(mActivity).getToast("未连接服务器，请稍后再试").show();
			} else if(msg.what == 7){
			    WaitLoadInfo();
			} else if(msg.what == 8){
			    // Reassigning mDialog means the dismiss in WaitLoadInfo acts on this download
			    // dialog.
			    mDialog = ProgressDialogUtil.getDialog("正在下载用户资料...", LoginActivity.this);
            }
		}
	};

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		/**以源码长宽为标准*/
		AbViewUtil.scaleContentView((LinearLayout)findViewById(R.id.ll_login_ui));
		TLApplication.getInstance().addActivity(this);
		initView();
		
		// 注册消息处理Handler
		Protocol.setHandler(mHandler);
	}

	/**
	 * Binds views and listeners, prefills the last logged-in account and sets the checkbox and
	 * password field for it. mActivity and mDialog are assigned here, so the handler and the login
	 * path depend on initView having run.
	 */
	public void initView() {
		mPWEdit = (EditText) findViewById(R.id.et_pwd);
		login_name = (LinearLayout) findViewById(R.id.login_name);
		mCheckBox = (CheckBox) findViewById(R.id.cb_remember);
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		TextView tv_title= (TextView) findViewById(R.id.tv_title);
		tv_title.setText("用户登录");
		Button ib_login = (Button) findViewById(R.id.ib_login);
		Button ib_regist = (Button) findViewById(R.id.ib_regist);
		findViewById(R.id.tv_find).setOnClickListener(this);
		ib_login.setOnClickListener(this);
		ib_regist.setOnClickListener(this);
		mUNEdit = (EditTextSpinner) findViewById(R.id.ets_user_name);
		if (UserSet.getInstance().getLastLoginUser() == null) {
		    mUNEdit.setText("");
        } else {
            mUNEdit.setText(UserSet.getInstance().getLastLoginUser()
                    .getAccount()
                    + "");
        }

		// 用户下拉展示
		ViewTreeObserver vto = login_name.getViewTreeObserver(); 
		// This pre-draw listener is never removed, so it runs before every frame. Each time, it
		// re-initialises the dropdown with the container's measured width and the current UserSet
		// accounts. Returning true lets the draw proceed.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() { 
			@Override
			public boolean onPreDraw() { 
				int width = login_name.getMeasuredWidth(); 
				List<UserInfo> users = UserSet.getInstance().getAllUerInfo();
				List<String> names = new ArrayList<String>();
				for (UserInfo u : users) {
					names.add(u.getAccount());
				}
				mUNEdit.init(names, width,login_name);
				return true; 
			} 
		});
		mActivity = this;
		mDialog = ProgressDialogUtil.getDialog("登录中...", this);
		

		// Applies the remembered-password state for the prefilled name, because the setText above
		// ran before the watcher was attached.
		String currentName = mUNEdit.getText().toString();
		changeCheckedByUserName(currentName);

        // Every edit of the name re-runs the lookup. Switching to another account therefore clears
        // the password or fills in the marker.
        mUNEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				changeCheckedByUserName(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

        isClear = false;
        // 密码框
        mPWEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // On focus the marker is cleared once so the user types a fresh password, which
                // must then be hashed.
                if (hasFocus) {
                    String pwdValue = mPWEdit.getText().toString();
                    if (DEFAULT_PASSWORD.equals(pwdValue) && !isClear) {
                        isClear = true;
                        mPWEdit.setText("");
                        isChangePwd = true;
                    }

                } else {
                    // On blur, the field counts as a new password unless it still equals the
                    // marker. For example, focusing a remembered account clears the field; leaving
                    // it empty then sets isChangePwd true, and the later completeness check
                    // refuses the empty field.
                    isChangePwd = !DEFAULT_PASSWORD.equals(mPWEdit.getText().toString());
                    isClear = false;
                }

            }

        });
	}

	/**
	 * Syncs the checkbox and password field to a name. An empty name, or no stored account with a
	 * remembered password, clears both and marks the password as typed. A match fills in the
	 * marker and marks it unchanged. It does nothing if mCheckBox is not yet bound.
	 */
	private void changeCheckedByUserName(String username) {

		if (null == mCheckBox) {
			return;
		}

		if ("".equals(username)) {
			mCheckBox.setChecked(false);
			mPWEdit.setText("");
			return;
		}

		boolean flag = false;
		List<String> users = UserSet.getInstance().getAllUsersName();
		for (String u : users) {
			if (!username.equals(u)) {
				continue;
			}

			UserInfo ui = UserSet.getInstance().get(u);
			if (ui.isRemeberPwd()) {
				mCheckBox.setChecked(true);
				mPWEdit.setText(DEFAULT_PASSWORD);
				// If the password field had focus, dropping it runs the blur branch, which sees
				// the marker and keeps isChangePwd false. The next focus gain will clear the
				// marker.
				mPWEdit.clearFocus();
				flag = true;
				isChangePwd = false;
			}
		}

		if (!flag) {
			mCheckBox.setChecked(false);
			mPWEdit.setText("");
			isChangePwd = true;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_find:
			// 跳至忘记密码
			Intent intents = new Intent(mActivity, FindPWDActivity.class);
			intents.putExtra("NAME", mUNEdit.getText().toString().trim());
			startActivity(intents);
			break;
		case R.id.ib_login:
			// The network check only shows a toast, and login goes ahead whatever it finds.
			JudgeNet();
			loginHandler();
			break;
		case R.id.ib_regist:
			JudgeNet();
			// 跳到注册页面
		    // 首先选择注册用户
	          Intent intent = new Intent(getApplication(),
	                 Select_RegistActivity.class);
	          startActivity(intent);
			// finish takes this screen off the stack once registration is opened.
			finish();
			break;
		case R.id.ll_back:
		    // Back leads to a fresh MainActivity and closes the login screen.
		    startActivity(new Intent(mActivity, MainActivity.class));
		    finish();
		    break;
		}
	}
	
	/**判断网络*/
	private void JudgeNet() {
		if (!NetworkUtil.isNetworkConnected()) {
			Toast.makeText(mActivity, "当前网络不可用!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 登录处理
	 */
	public void loginHandler() {
		// Single login path; the remembered-password case is decided inside it through
		// isChangePwd.
		loginNotRemeberPWHandler();
	}

	/**
	 * Requires both fields to be non-blank after trimming. For a known account whose field still
	 * holds the marker, the stored hash is sent; otherwise the typed text is MD5-hashed. The
	 * dialog is shown first, and the blocking send-and-poll runs on a Timer thread 100 ms later.
	 */
	private void loginNotRemeberPWHandler() {
		// 判断用户名或密码是否为空
		if (!mUNEdit.getText().toString().trim().equals("")
				&& !mPWEdit.getText().toString().trim().equals("")) {
			// 判断存储用户是否存在
			User.getInstance().setmUserName(
					mUNEdit.getText().toString().trim());

			// Uses the same trimmed name stored on User, so surrounding spaces do not prevent a
			// match.
			UserInfo userInfo = UserSet.getInstance().get(
					((mUNEdit.getText().toString().trim())));
			if (userInfo != null) {
				if (!isChangePwd) {
					User.getInstance().setmPassWord(userInfo.getPwd());
				} else {
					User.getInstance().setmPassWord(MD5Util.MD5(mPWEdit.getText().toString().trim()));
				}
			} else {
				User.getInstance().setmPassWord(MD5Util.MD5(mPWEdit.getText().toString().trim()));
			}
			// 开启登录线程
	        mDialog.show();
		    //发送登录包
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    sendNetMsg();
                }
            }, 100);
		} else {
			new ShowToast(this).getToast("需填写完整").show();
		}
	}
	
	/**
	 * Runs on the Timer thread. After each successful send it sleeps up to three times for 2 s,
	 * waiting for User's error flag to differ from 65535. A reply ends the method through success
	 * or an error toast. With no reply the packet is sent again, and the fourth silent round
	 * reports a communication failure: at most four sends and about 24 s. A send returning false
	 * leaves the loop and posts code 6.
	 */
	private void sendNetMsg(){
		if(User.getInstance()!=null){
		    int count = 0;
		    //多次发送登录包，发送失败时退出循环
            while (NetManager.getInstance().send(User.getInstance())) {
                TLog.v("LoginActivity", "发送登陆包：成功");

                //尝试三次，登录返回
                int i = 0;
                // i is declared outside the loop so the code after it can tell a break (i < 3)
                // from three timeouts (i == 3).
                for (i = 0; i < 3; i++) {
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // 如果信息有返回
                    if (User.getInstance().getmErrorFlag() != 65535) {// 信息有返回时，退出
                        break;
                    }
                }

                //登录反馈有反应
                if(i<3){
                    // 错误信息标志
                    if (User.getInstance().getmErrorFlag() == 0) {
                        //创建／更具登录信息填充该用户
                        loginUser.setUserId(User.getInstance().getUserId());
                        loginUser.setAccount(User.getInstance().getmUserName());
                        loginUser.setPwd(User.getInstance().getmPassWord());
                        if (mCheckBox.isChecked()) {
                            loginUser.setRemeberPwd(true);
                            loginUser.setAutoLogin(true);
                        } else {
                            loginUser.setRemeberPwd(false);
                            loginUser.setAutoLogin(false);
                        }
                        TLog.v("LoginActivity > sendNetMsg", "mCheckBox.isChecked():"
                                + loginUser.isRemeberPwd());

                        //如果用户存在
                        int saveVersion = -1;
                        if(UserSet.getInstance().get(User.getInstance().getmUserName())!=null){
                            // From here loginUser refers to what UserSet returns for the account,
                            // and the id, hash and remember flags are set on that object.
                            loginUser = UserSet.getInstance().get(User.getInstance().getmUserName());
                            loginUser.setUserId(User.getInstance().getUserId());
                            loginUser.setPwd(User.getInstance().getmPassWord());
                            saveVersion = loginUser.getVersionNum();
                            if (mCheckBox.isChecked()) {
                                loginUser.setRemeberPwd(true);
                                loginUser.setAutoLogin(true);
                            } else {
                                loginUser.setRemeberPwd(false);
                                loginUser.setAutoLogin(false);
                            }
                        }

                        //本地资料版本与服务器一致时直接登录，否则下载用户资料
                        if(saveVersion>=0 && User.getInstance().getVersionCode()==saveVersion){
                            //登录
                            UserSet.getInstance().loginOrRegister(loginUser);
                            //获得登录用户的角色
                            Constant.USER_ROLE = UserSet.getInstance().getUserLogined().getRole();
                            TLog.v("LoginActivity > Role:", loginUser.toString()+";"+Constant.USER_ROLE);
                            // Returns at once; the wait for the logged-in user happens on
                            // WaitLoadInfo's own thread.
                            WaitLoadInfo();
                        }else{
                            DownLoadUserinfo downLoadUserinfo = new DownLoadUserinfo();
                            downLoadUserinfo.setUserId(loginUser.getUserId());
                            downLoadUserinfo.setVersionNum(saveVersion);
                            // Nothing in this branch calls WaitLoadInfo, so moving to MainActivity
                            // relies on handler code 7 arriving later.
                            NetManager.getInstance().send(downLoadUserinfo);
                            mHandler.sendEmptyMessage(8);
                        }

                        TLog.v("LoginActivity > Roles:", loginUser.toString()+";"+Constant.USER_ROLE);
                        //start upload ServiceLog
                        startService(new Intent(LoginActivity.this,
                                                UploadLogService.class));
                        new Thread(new Runnable() {
                          @Override
                          public void run() {                           
                              TLog.v("sendlogAtLogin", "自动上传所有崩溃日志");
                              SendLog sLog = new SendLog();
                              ResponseHostRequest hostRequest = new ResponseHostRequest();
                             List<String> crashPath = hostRequest.getAllCrashLog();
                             List<String> crashName = hostRequest.getAllCrashFileName();
                             // Sending is skipped when no crash file names are found. Names and
                             // paths are passed as separate lists from the same
                             // ResponseHostRequest.
                             if(crashName.size()!=0){
                                 sLog.sendAllLog(crashName, crashPath, true);
                             }
                          }
                      }).start();
                        // Returning here skips the retry counter and the send-failure report after
                        // the loop.
                        return;
                    } else if (User.getInstance().getmErrorFlag() == Constant.ERROR_CODE_LOGIN_USERNAME_NOT_EXIST) {
                        // 用户名错误时
                        mHandler.sendEmptyMessage(Constant.LOGIN_ACTIVITY_HANDLER_GET_USER_NOT_EXIST);
                        mDialog.dismiss();
                    } else if (User.getInstance().getmErrorFlag() == Constant.ERROR_CODE_LOGIN_NP_NOT_MATCH) {
                        // 密码错误时
                        mHandler.sendEmptyMessage(Constant.LOGIN_ACTIVITY_HANDLER_GET_PW_NOT_RIGHT);
                        mDialog.dismiss();
                    } else if (User.getInstance().getmErrorFlag() == Constant.ERROR_CODE_LOGIN_HOST_NOT_LOGIN){
                        // 端口
                        mHandler.sendEmptyMessage(Constant.LOGIN_ACTIVITY_HANDLER_GET_HOST_NOT_LOGIN);
                        mDialog.dismiss();
                    } else {
                        // 其他错误时
                        mHandler.sendEmptyMessage(Constant.LOGIN_ACTIVITY_HANDLER_LOGIN_FAILED);
                        mDialog.dismiss();
                    }
                    // Any definite error reply ends the attempt without resending.
                    return;//驳回结束
                }

                //多次无应答，报告通讯失败
                if (++count > 3) {
                    mHandler.sendEmptyMessage(Constant.LOGIN_ACTIVITY_HANDLER_GET_CONN_FAILED);
                    mDialog.dismiss();
                    return;
                }
            }

            // Reached only when NetManager.send returns false, including on a resend after earlier
            // unanswered rounds.
            TLog.e("LoginActivity", "发送登陆包：失败");
            mHandler.sendEmptyMessage(6);
            mDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Hides any toast ToastUtil is still showing when the user leaves with back.
		ToastUtil.dismiss();
	}

    
    /**
	 *等待加载信息
	 */
	public void WaitLoadInfo(){
		// Loops on a background thread until UserSet reports a logged-in user. Then, on the UI
		// thread, it dismisses whichever dialog mDialog currently holds, opens MainActivity and
		// finishes this screen.
		new Thread(){
			@Override
			public void run() {
				while(UserSet.getInstance().getUserLogined()==null){
					//wait
				}
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mDialog.dismiss();
						startActivity(new Intent(LoginActivity.this, MainActivity.class));
						finish();
					}
				});
			};
		}.start();
	}
	
}
