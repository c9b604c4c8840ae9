/*
 * Confirmation dialog that asks whether to unbind the named user, built without a title from the
 * family_dialog layout; either button only dismisses it.
 */
package com.ralvalia.yfq.IntelligentPension.client.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.ui.MainUI_FamilyView;

public class FamilyDialog extends Dialog implements android.view.View.OnClickListener{
	private String name;
	private TextView jg_name;
	private MainUI_FamilyView mainUI_FamilyView ;
	/**
	 * Applies the dialog_sty theme; name is stored here and read in onCreate, so it is the name
	 * shown when the dialog is first displayed.
	 */
	public FamilyDialog(Context context, String name,MainUI_FamilyView mainUI_FamilyView) {
		super(context, R.style.dialog_sty);
		this.name = name;
		this.mainUI_FamilyView = mainUI_FamilyView;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Must run before setContentView, because Android rejects window feature requests once
		 // content has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.family_dialog);
		 jg_name = (TextView)findViewById(R.id.tv_jg_name);
		 ImageView imageView = (ImageView)findViewById(R.id.iv_jg);
		 imageView.setVisibility(View.VISIBLE);
		 // The prompt quotes the name exactly as passed, so a null name appears as the text
		 // "null".
		 jg_name.setText("确定要解除绑定  \""+name+"\" 用户吗？");
		 Button btn_ok = (Button)findViewById(R.id.btn_dg_ok);
		 Button btn_cancle = (Button)findViewById(R.id.btn_dg_cancle);
		 
		 btn_ok.setOnClickListener(this);
		 btn_cancle.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Both the confirm and the cancel button end in dismiss(), so neither choice does anything
		// else here.
		switch (v.getId()) {
		case R.id.btn_dg_ok:
			dismiss();
			break;
		case R.id.btn_dg_cancle:
			dismiss();
			break;
		default:
			break;
		}
		
	}
}
