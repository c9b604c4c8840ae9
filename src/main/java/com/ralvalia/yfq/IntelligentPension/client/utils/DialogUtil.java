/*
 * Shows a confirmation dialog whose text and OK action depend on type: 0 asks to quit the app and
 * 1 asks to log out of the current account. onCreate fills in the layout texts for the type, and
 * onClick runs the chosen action when OK is pressed or just dismisses on cancel. Both actions cast
 * the stored context to MainActivity to finish it, so the dialog must be created with a
 * MainActivity.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.LoginActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.MainActivity;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.LoginAppLoadDatas;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.Logout;

import io.rong.imkit.RongIM;

public class DialogUtil extends Dialog implements OnClickListener {
    private Context context;
	/**
	 * Selects both the dialog text and the OK action; values other than 0 and 1 leave the layout
	 * text unchanged and make OK do nothing.
	 */
	private int type=0;

	public DialogUtil(Context context, int type) {
		super(context, R.style.dialog_sty);
		this.type=type;
		this.context=context;
	}
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exit_dialog);
		 AbViewUtil.scaleContentView((RelativeLayout)findViewById(R.id.exit_dialog_package));
		TextView exit_content = (TextView) findViewById(R.id.exit_content);
		Button exit_ok = (Button) findViewById(R.id.exit_ok);
		switch (type) {
		case 0:
			exit_content.setText("确定退出程序吗?");
			exit_ok.setText("确定");
			break;
		case 1:
			exit_content.setText("确定要退出当前登录的账号吗?");
			exit_ok.setText("确定");
			break;
		default:
			break;
		}
		findViewById(R.id.exit_ok).setOnClickListener(this);
		findViewById(R.id.exit_cancle).setOnClickListener(this);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exit_ok: {
			switch (type) {
			case 0:
				// The saved preference is reset to -1 before the activity is finished and the
				// application exits.
				SaveTool.save("PREFERENCE_KEY_HOUSE_TYPE", -1);
				((MainActivity)context).finish();
				TLApplication.getInstance().exit(0); // 退出程序
				dismiss();
				break;
			case 1:
				// Runs only when a user is logged in; the logout message is sent with that user's
				// id, and the same user object with autoLogin set to false is passed to
				// loginOrRegister before exitLogin is called.
				if (UserSet.getInstance().getUserLogined()!=null) {
					UserSet.getInstance().loadAllUser();
					LoginAppLoadDatas.getInstance().setLoad(false);//没加载数据
					Logout exitUser=new Logout();
					exitUser.setUserId(UserSet.getInstance().getUserLogined().getUserId());
					NetManager.getInstance().send(exitUser);
					UserSet.getInstance().getUserLogined().setAutoLogin(false);
					UserSet.getInstance().loginOrRegister(UserSet.getInstance().getUserLogined());
					RongIM.getInstance().disconnect();
					RongIM.getInstance().logout();
					if (context!=null) {
						ToastUtil.showToast(context, "退出融云", Toast.LENGTH_SHORT);
						// All tracked activities are removed before LoginActivity is started, and
						// the dialog is dismissed before MainActivity is finished.
						TLApplication.getInstance().removeAll();
						UserSet.getInstance().exitLogin();
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("isSkip", 4);
						context.startActivity(intent);
						dismiss();
						((MainActivity)context).finish();
					}
				}
				break;

			default:
				break;
			}
			
		}
			break;
		case R.id.exit_cancle: {
			dismiss();
		}
			break;
		default:
			break;
		}
	}
	
}
