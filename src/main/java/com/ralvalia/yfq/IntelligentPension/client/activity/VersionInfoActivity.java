/*
 * Shows the app's version code and version name, read from the package manager for the app's own
 * package id. The title bar's back button closes the screen. If the package lookup fails, the code
 * line keeps its layout text and the name line shows only "版本名称 : V".
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

/**
 *	功能 : 版本信息查看的activity
 */
public class VersionInfoActivity  extends Activity{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_version_info);
		AbViewUtil.scaleContentView((LinearLayout) findViewById(R.id.version_activity_package));
		
		// Registered in the application-wide activity list, as UserInfoActivity is.
		TLApplication.getInstance().addActivity(this);
		
		initTitle();
		
		TextView tvVersion = (TextView) findViewById(R.id.tv_version_num);
		try {
			// versionCode is an integer shown after the label; for example, 12 displays as "版本编号 :
			// 12".
			tvVersion.setText("版本编号 : "+getPackageManager().getPackageInfo("com.ralvalia.yfq.IntelligentPension.client", 0).versionCode);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		TextView tv_version_name = (TextView) findViewById(R.id.tv_version_name);
		tv_version_name.setText(getTextInfo());
	}
	
	private CharSequence getTextInfo(){
		return "版本名称 : V" + getCurVersionName();
	}
	
	/**
	 * Returns an empty string when the package is not found, so getTextInfo then yields just the
	 * label and "V".
	 */
	public String getCurVersionName(){
		PackageManager manager = null;
		String version = "";
		try {
			manager = getPackageManager();
			version = manager.getPackageInfo("com.ralvalia.yfq.IntelligentPension.client", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	/**
	 *	在方法initTitle中，主要负责初始化消息的标题部分。该部分主要包括了
	 *	“title”这个用来显示标题内容的TextView和“返回”这个链接的LinearLayout。
	 */
	private void initTitle() {
		LinearLayout llBack = (LinearLayout) this.findViewById(R.id.ll_back);
		llBack.setVisibility(View.VISIBLE);
		llBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				VersionInfoActivity.this.finish();
			}
		});
		TextView tv = (TextView) this.findViewById(R.id.tv_title);
		tv.setText("版本信息");
	}

}
