/*
 * Shows the bind-user screen with a back button and a notice button. The button's badge shows how
 * many entries the static list in ReceiveBoundActivity holds, and tapping the button opens
 * ReceiveBoundActivity. The activity is added to TLApplication in onCreate and removed in
 * onDestroy.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

public class BoundUserActivity extends Activity implements View.OnClickListener {

	private TextView notice_times;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TLApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_bound_user);
		init();
	}
	
	@Override
	protected void onDestroy() {
		TLApplication.getInstance().removeActivity(this);
		super.onDestroy();
	}
	
	/**
	 * The badge is refreshed in onResume rather than onCreate, so the count is read again each
	 * time this screen returns to the front, including after ReceiveBoundActivity closes.
	 */
	protected void onResume() {
		super.onResume();
		int size = ReceiveBoundActivity.list.size();
		notice_times.setText(size+"");
	};

	private void init() {
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("绑定用户");
		Button btn_notice = (Button) findViewById(R.id.btn_notice);
		btn_notice.setOnClickListener(this);
		notice_times=(TextView) findViewById(R.id.btn_notice_times);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_notice:
			Intent intent = new Intent(getApplication(),
					ReceiveBoundActivity.class);
			startActivityForResult(intent, 0);
			break;
		case R.id.ll_back:
			finish();
			break;
		}

	}

}
