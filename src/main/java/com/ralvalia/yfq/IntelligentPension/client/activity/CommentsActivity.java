/*
 * Comment-entry screen: submit accepts non-blank text with a success toast and closes, or
 * otherwise asks for a comment; the back handler just closes.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;

public class CommentsActivity extends Activity {

	private EditText com_2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.omments_layout);
		
		com_2 = (EditText)findViewById(R.id.pinglun_edit);
	}

	public void  submit(View v){
		// Because of trim, input of only spaces counts as empty; the text itself is not kept or
		// sent anywhere by this code.
		if(!com_2.getText().toString().trim().equals("")){
			ToastUtil.showToast(this, "提交成功!", 0);
			finish();
		}else{
			ToastUtil.showToast(this, "请填写评论!", 0);
		}
	}

	public void Back_Main_z1(View v) {
		finish();
	}
}
