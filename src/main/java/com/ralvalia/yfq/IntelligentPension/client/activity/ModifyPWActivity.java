/*
 * Changes the logged-in user's password on the server. enterBtnHandler checks the three fields and
 * the login state, asks for confirmation, then puts the user id and MD5 hashes of the old and new
 * passwords into the shared UpdatePassword object and shows a progress dialog. After a one-second
 * timer delay, sendMessageToService sends that object and polls its error flag on the timer
 * thread. It then posts a result code to handler, which runs on the main thread. The handler
 * dismisses the dialog and shows the outcome; on success it also stores the new hash locally and
 * closes the screen.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.ShowToast;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UpdatePassword;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.utils.MD5Util;
import com.ralvalia.yfq.IntelligentPension.client.utils.ProgressDialogUtil;

import java.util.Timer;
import java.util.TimerTask;

/** 对应于修改密码页面，点击修改密码后弹出该页面 */
@SuppressLint("HandlerLeak")
public class ModifyPWActivity extends Activity implements View.OnClickListener{
	private Button mBtnCancel,mBtnEnter;
	private EditText mOldPwd,mNewPwd,mConfirmPwd;
	private LinearLayout mLlBack;
	/**
	 * Shared request object: filled before sending and read back afterwards for the server's
	 * result flag.
	 */
	private UpdatePassword mUpdate = UpdatePassword.getInstance();
	private Dialog mDialog;
	private Activity mActivity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pw);
		AbViewUtil.scaleContentView((LinearLayout) findViewById(R.id.modify_pw_package));//UI自适应
		TLApplication.getInstance().addActivity(this);
		TLApplication.context = this;
		initView();
	}

	private void initView() {
		mActivity = this;
		mLlBack    = (LinearLayout) findViewById(R.id.ll_back);
		mOldPwd    = (EditText) findViewById(R.id.edit_old_pwd);
		mNewPwd    = (EditText) findViewById(R.id.edit_new_pwd);
		mConfirmPwd = (EditText) findViewById(R.id.edit_make_sure_pwd);
		mBtnEnter = (Button) findViewById(R.id.update_save);
		mBtnCancel    = (Button) findViewById(R.id.update_cancel);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		mLlBack.setVisibility(View.VISIBLE);
	
		mLlBack.setOnClickListener(this);
		
		mBtnEnter.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		
		tv_title.setText("修改密码");

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.update_save:			
			enterBtnHandler();
			break;
		case R.id.update_cancel:			
			finish();
			break;
		case R.id.ll_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void enterBtnHandler(){
		final String oldPsd = mOldPwd.getText().toString().trim();
		final String newPsd = mNewPwd.getText().toString().trim();
		String confirmNewPsd = mConfirmPwd.getText().toString().trim();	
		ModifyPWActivity.this.findViewById(R.id.update_save).requestFocusFromTouch();
		// Checks run in this order and stop at the first failure: empty field, not logged in, new
		// equals old, confirmation mismatch.
		if(oldPsd.equals("")||newPsd.equals("")||confirmNewPsd.equals("")){
			Toast.makeText(getApplicationContext(), "不能有一项为空~", Toast.LENGTH_SHORT)
					.show();
		}else if (User.getInstance().getmUserName()==null||User.getInstance().getUserId()==null){
			Toast.makeText(getApplicationContext(), "您还没有登录~", Toast.LENGTH_SHORT)
					.show();
		}else if(oldPsd.equals(newPsd)){
			Toast.makeText(getApplicationContext(), "旧密码与新密码相同,无需更改~", Toast.LENGTH_SHORT)
					.show();
		}else if (!confirmNewPsd.equals(newPsd)){
			Toast.makeText(getApplicationContext(), "两次密码不一致~", Toast.LENGTH_SHORT)
					.show();
		}else{
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("确认").setMessage("确认修改密码?")
			.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					mUpdate.setUserId(User.getInstance().getUserId());
					// Only MD5 hashes go into the request; the plain text stays in the locals
					// captured by this listener.
					mUpdate.setOldPwd(MD5Util.MD5(oldPsd));
					mUpdate.setNewPwd(MD5Util.MD5(newPsd));
					mDialog = ProgressDialogUtil.getDialog("正在提交数据",ModifyPWActivity.this);
					mDialog.show();
					// Sending sleeps while it waits, so it runs on a Timer thread started one
					// second later, and results come back through handler.
					new Timer().schedule(new TimerTask() {
						@Override
						public void run() {
							sendMessageToService();
						}
					}, 1000);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface d, int which) {
					d.dismiss();
				}
			});
			alertDialog.create().show();
		}
	}
	
	/**
	 * Created on the main thread when the activity is constructed, so messages posted from the
	 * timer thread are handled there; codes are 1 success, 0 communication failure or unknown
	 * flag, 2 to 5 the specific refusals.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				mDialog.dismiss();
				new ShowToast(mActivity).getToast("通讯失败").show();
			} else if (msg.what==1) {
				mDialog.dismiss();
				new ShowToast(mActivity).getToast("修改成功").show();
				// The stored password and the in-memory user both receive the MD5 hash, the same
				// form that was sent.
				UserSet.getInstance().updatePassWord(User.getInstance().getmUserName(), mUpdate.getNewPwd());
				User.getInstance().setmPassWord(mUpdate.getNewPwd());
				finish();
			} else if (msg.what==2) {
				mDialog.dismiss();
				new ShowToast(mActivity).getToast("账号不存在!").show();
			} else if (msg.what==3) {
				mDialog.dismiss();
				new ShowToast(mActivity).getToast("该账号权限不够").show();
			} else if (msg.what==4) {
				mDialog.dismiss();
				new ShowToast(mActivity).getToast("该账号已被注销").show();
			} else if (msg.what==5) {
				mDialog.dismiss();
				new ShowToast(mActivity).getToast("账号与密码不匹配").show();
			}
		}
	};
	
	
	
	
	public void sendMessageToService() {
		// Up to four sends (j = 0..3); after each, the flag is checked once a second for three
		// seconds, and while it stays 65535 the loop keeps waiting.
		for (int j = 0; j <= 3; j++) {
			NetManager.getInstance().send(mUpdate);
			int i;
			for (i = 0; i < 3; i++) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (mUpdate.getIsErrorFlag() != 65535)
					break;
			}
			// i reaches 3 only when all three checks still saw 65535; that attempt is abandoned
			// and the request is sent again.
			if (i >= 3) {
				continue;
			} else {
				// Server flag to handler code: 0→1, 18→2, 4→3, 3→4, 15→5, anything else →0; the
				// first result ends the method.
				if (mUpdate.getIsErrorFlag() == 0) {
					handler.sendEmptyMessage(1);
				} else if (mUpdate.getIsErrorFlag() == 18) {
					handler.sendEmptyMessage(2);
				}else if (mUpdate.getIsErrorFlag() == 4) {
					handler.sendEmptyMessage(3);
				}else if (mUpdate.getIsErrorFlag() == 3) {
					handler.sendEmptyMessage(4);
				}else if (mUpdate.getIsErrorFlag() == 15) {
					handler.sendEmptyMessage(5);
				} else {
					handler.sendEmptyMessage(0);
				}
				return;

			}
		}
		// Reached only after four timed-out attempts, about 13 seconds after confirmation counting
		// the initial delay, and reported as a communication failure.
		handler.sendEmptyMessage(0);
	}
	
}
