/*
 * Lets the user choose between a young-user and an older-user account and opens RegistActivity
 * with that choice as the "role" extra. It finishes itself when it does, and RegistActivity's back
 * button starts it again instead of returning to it.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;

/**
 * 注册选择子女老人账号
 * 
 */

public class Select_RegistActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_regist);
		AbViewUtil.scaleContentView((RelativeLayout) findViewById(R.id.select_ui));
		TLApplication.getInstance().addActivity(this);
		ImageButton ib_children = (ImageButton) findViewById(R.id.ib_children);
		ImageButton ib_parent = (ImageButton) findViewById(R.id.ib_parent);
		ib_children.setOnClickListener(this);
		ib_parent.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Both buttons open the same form; only the role extra differs, and it drives the form's
		// colours and the actor sent to the server.
		case R.id.ib_children:
			 intent = new Intent(getApplication(), RegistActivity.class);
			 intent.putExtra("role", Constant.USER_YOUNG);
				startActivity(intent);
				finish();
				break;
		case R.id.ib_parent:
			 intent = new Intent(getApplication(), RegistActivity.class);
			 intent.putExtra("role", Constant.USER_OLDER);
				startActivity(intent);
				finish();
			break;

		default:
			break;
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // The hardware back key opens MainActivity and finishes this screen instead of just
		 // closing it; other keys keep the default handling.
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
//			    返回主页面
			    Intent intents = new Intent(getApplication(), MainActivity.class);
				startActivity(intents);
				finish();
	            return true;
	        }
	        return super.onKeyDown(keyCode, event);
	}
}
