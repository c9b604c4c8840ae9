/*
 * Shows the update prompt with the family_dialog layout, filling in the APK name and update notes
 * from AbUpdateDialog. Confirming starts the APK download through the superclass and closes the
 * dialog, and cancelling only closes it.
 */
package com.ralvalia.yfq.IntelligentPension.client.updates;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;

public class UpdateDialog extends AbUpdateDialog implements View.OnClickListener {
	private TextView jg_name;
	private TextView update_info;
	View view;

	public UpdateDialog(Context context) {
		super(context, R.style.dialog_sty);
		// Inflated in the constructor because show() fills these views before super.show()
		// triggers onCreate on the first display.
		view = View.inflate(context, R.layout.family_dialog, null);
		ScrollView rl = (ScrollView) view.findViewById(R.id.dialog_package);
		AbViewUtil.scaleContentView(rl);

		jg_name = (TextView) view.findViewById(R.id.tv_jg_name);
		ImageView iv_jg = (ImageView) view.findViewById(R.id.iv_jg);
		update_info = (TextView) view.findViewById(R.id.update_info);
		// The image view is always hidden in this dialog.
		iv_jg.setVisibility(View.GONE);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		// This is the same text that show() sets, written again once the content view is attached.
		jg_name.setText("已有新版本，\n" + super.getApkName() + "！ 请更新。更新内容如下:");
		update_info.setVisibility(View.VISIBLE);
		update_info.setText(super.getUpdateInfo() + "");
		Button comfirm = (Button) findViewById(R.id.btn_dg_ok);
		Button cancle = (Button) findViewById(R.id.btn_dg_cancle);
		comfirm.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_dg_ok:
			super.sureDownloadAPK();
			this.dismiss();
			break;
		case R.id.btn_dg_cancle:
			this.dismiss();
			break;
		}
	}

	/**
	 * Overridden to refresh both texts on every display, because onCreate runs only once per
	 * dialog instance while the name and notes can change between shows.
	 */
	@Override
	public void show() {
		jg_name.setVisibility(View.VISIBLE);
		update_info.setVisibility(View.VISIBLE);
		jg_name.setText("已有新版本，\n" + super.getApkName() + "！ 请更新。更新内容如下:");
		update_info.setText(super.getUpdateInfo() + "");
		super.show();
	}
}
