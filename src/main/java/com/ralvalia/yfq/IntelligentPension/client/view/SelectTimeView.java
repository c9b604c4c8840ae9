/*
 * Inflates a prev/next/center selector bar into a given ViewGroup and routes taps on its three
 * areas to an IOnClickListener. The constructor does everything: it inflates, scales, finds the
 * views, registers this object as their click listener and adds the bar to the layout. If the
 * layout or context is null nothing is built, and setTimeText then does nothing.
 */
package com.ralvalia.yfq.IntelligentPension.client.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;

public class SelectTimeView implements View.OnClickListener {
	private ViewGroup layout;
	private Context context;
	private TextView tv_how_week;
	private ImageView iv_last_week;
	private ImageView iv_next_week;
	private RelativeLayout rl_slelect_week;
	

	private IOnClickListener onClickListener;
	public SelectTimeView(Context context,ViewGroup layout,IOnClickListener onClickListener){
		this.context = context;
		this.layout = layout;
		this.onClickListener = onClickListener;
		if (layout != null && context != null) {
			View v = View.inflate(this.context, R.layout.select_week, null);
			LinearLayout scaleLinearLayout = (LinearLayout)v.findViewById(R.id.selectime_package);
			// AbViewUtil rescales the bar's contents before it is attached.
			AbViewUtil.scaleContentView(scaleLinearLayout);
			// initView must come first, since registerOnClickListener uses the views it finds.
			this.initView(v);
			this.registerOnClickListener();
			layout.addView(v);
		}
	}
	
	private void registerOnClickListener() {
		iv_last_week.setOnClickListener(this);
		iv_next_week.setOnClickListener(this);
		rl_slelect_week.setOnClickListener(this);
	}

	private void initView(View v) {
		tv_how_week =(TextView) v.findViewById(R.id.tv_how_week);
		iv_last_week = (ImageView) v.findViewById(R.id.iv_last_week);
		iv_next_week = (ImageView) v.findViewById(R.id.iv_next_week);
		rl_slelect_week = (RelativeLayout) v.findViewById(R.id.rl_slelect_week);
	}
	
	public void setTimeText(String msg){
		if (tv_how_week != null) {
			tv_how_week.setText(msg);
		}
	}
	
	/**
	 * Callbacks for the three tap areas, called on the UI thread from onClick.
	 */
	public interface IOnClickListener{
		public void onClickLeft();
		public void onClickRight();
		public void onClickCenter();
	}
	@Override
	public void onClick(View v) {
		// Dispatch is by view id: the previous arrow maps to left, the middle area to center, and
		// the next arrow to right.
		switch (v.getId()) {
		case R.id.iv_last_week:
			onClickListener.onClickLeft();
			break;
		case R.id.rl_slelect_week:
			onClickListener.onClickCenter();
			break;
		case R.id.iv_next_week:
			onClickListener.onClickRight();
			break;
		default:
			break;
		}
	}
	
}
