/*
 * Untitled confirmation dialog, reusing the family_dialog layout, that asks whether to delete a
 * rule. Confirming calls remove() on the Family_Rule it was given and then closes; cancelling only
 * closes.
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
import com.ralvalia.yfq.IntelligentPension.client.ui.Family_Rule;

public class RuleDialog extends Dialog implements View.OnClickListener{

	private Family_Rule family_Rule;
	/**
	 * Keeps the Family_Rule whose remove() runs on confirmation; a null value throws when OK is
	 * tapped.
	 */
	public RuleDialog(Context context, Family_Rule family_Rule) {
		super(context, R.style.dialog_sty);
		this.family_Rule = family_Rule;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Has to precede setContentView, which is why it comes straight after super.onCreate.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		 setContentView(R.layout.family_dialog);
		 TextView jg_name = (TextView)findViewById(R.id.tv_jg_name);
		 ImageView imageView = (ImageView)findViewById(R.id.iv_jg);
		 imageView.setVisibility(View.VISIBLE);
		 jg_name.setText("你确定要删除此规则吗");
		 Button btn_ok = (Button)findViewById(R.id.btn_dg_ok);
		 Button btn_cancle = (Button)findViewById(R.id.btn_dg_cancle);
		 
		 btn_ok.setOnClickListener(this);
		 btn_cancle.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dg_ok:
			// remove() runs before dismiss(), so an exception thrown by remove() leaves the dialog
			// open.
			family_Rule.remove();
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
