/*
 * Fills the quality-service page's grid with six icon-and-label tiles and turns a tap on a tile
 * into the start of another activity. The constructor scales the page content and keeps the views.
 * InitView must be called afterwards to attach the adapter and register this object as the grid's
 * click listener. Three tiles open the same child activity, told apart by an int extra named
 * "flag". The other three open their own activity only when NetworkUtil reports a connection, and
 * show a toast otherwise.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.ExpertsTeamActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.HealthKnowledgeActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.MainActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.QualityServiceChildViewActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.Suit_Oldgoods;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;

public class MainUI_QualityServiceView implements AdapterView.OnItemClickListener {
	private MainActivity mActivity;
	private View mainUIView;
	private View mQualityServiceView; // 品质服务的布局文件
	View qualityOldDesView0;

	public static boolean isOnService = false;
	public static boolean isqualityChild = false; // 品质服务下面的Activity启动标志位

	public static Handler hanlHandler;

	/**
	 * Keeps the host activity and page view for the adapter and click handler to use later.
	 * quality_content must exist in the given view, because the lookup result goes straight to the
	 * scaler.
	 */
	public MainUI_QualityServiceView(View view, MainActivity activity,
			View mainUI) {
		mActivity = activity;
		mainUIView = mainUI;
		this.mQualityServiceView = view;
		LinearLayout quality_content = (LinearLayout) mQualityServiceView
				.findViewById(R.id.quality_content);
		AbViewUtil.scaleContentView(quality_content);
		qualityOldDesView0 = mQualityServiceView
				.findViewById(R.id.quality_service_main);
	}

	/**
	 * 初始化 品质服务的界面
	 */

	public void InitView() {

		// A missing main UI view is only logged. The grid setup below reads mQualityServiceView,
		// not mainUIView, so it still runs.
		if (mainUIView == null) {
			TLog.v("MainUI_QualityServiceView > InitView", "mainUIView == null");
		}

		GridView gv_fwtixi = (GridView) mQualityServiceView.findViewById(R.id.qs_no_scrollView);
		gv_fwtixi.setAdapter(new QualityServiceAdapter());
		gv_fwtixi.setOnItemClickListener(this);
		
	}

	/**
	 * Both arrays are indexed by grid position and must keep the same length and order. getCount
	 * reads only the icon array while getView reads both, and the same positions are the case
	 * numbers in onItemClick.
	 */
	private class QualityServiceAdapter extends BaseAdapter {

		private int[] fwtx_icos = {R.drawable.forold4, R.drawable.forold3,
				R.drawable.forold6, R.drawable.health_knowledge,
				R.drawable.forold2, R.drawable.forold1};
		private String fwtx_txt[] = {"居家照料","健康保健", "专家团队", "健康知识",
				"适老产品","适老设计"};

		@Override
		public int getCount() {

			return fwtx_icos.length;
		}

		@Override
		public Object getItem(int position) {

			// Returns the drawable resource id as a boxed Integer, not the label text.
			return fwtx_icos[position];
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Inflates a new tile on every call and ignores convertView, so every bind also
			// rescales the tile layout.
			View view = View.inflate(mActivity, R.layout.home_content_tx_item,
					null);
			RelativeLayout home_con_id = (RelativeLayout) view
					.findViewById(R.id.home_con_id);
			AbViewUtil.scaleContentView(home_con_id);
			ImageView iv = (ImageView) view.findViewById(R.id.iv_fwtx_ico);
			TextView tv = (TextView) view.findViewById(R.id.tv_fwtx_txt);

			iv.setImageResource(fwtx_icos[position]);
			tv.setText(fwtx_txt[position]);

			return view;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Positions follow the adapter arrays. Positions 0, 1 and 5 share
		// QualityServiceChildViewActivity with flag values 3, 2 and 0, and positions 2, 3 and 4
		// need a network connection.
		switch (position) {
		case 0:

			Intent intent_ll_scene = new Intent(mActivity,
					QualityServiceChildViewActivity.class);

			intent_ll_scene.putExtra("flag", 3);

			mActivity.startActivity(intent_ll_scene);
			break;

		case 1:
			Intent intent_health_service = new Intent(mActivity,
					QualityServiceChildViewActivity.class);

			intent_health_service.putExtra("flag", 2);

			mActivity.startActivity(intent_health_service);
			break;

		case 2:
			// When offline no activity starts, and a toast is shown with a duration argument of 0
			// instead.
			if(NetworkUtil.isNetworkConnected()){
				Intent intent4 = new Intent(mActivity,ExpertsTeamActivity.class);
				mActivity.startActivity(intent4);
			}else {
				if(mActivity != null) {
					ToastUtil.showToast(mActivity,"网络未连接,请连接网络", 0);
				}
				
			}
			break;
		case 3:
			// 健康知识
			if(NetworkUtil.isNetworkConnected()){
				Intent intent2 = new Intent(mActivity,HealthKnowledgeActivity.class);
				mActivity.startActivity(intent2);
			}else {
				if(mActivity != null) {
					ToastUtil.showToast(mActivity,"网络未连接,请连接网络", 0);
				}
				
			}
			
			break;
		case 4:
			// 适老产品
			if(NetworkUtil.isNetworkConnected()){
				Intent intent1 = new Intent(mActivity,Suit_Oldgoods.class);
				mActivity.startActivity(intent1);
			}else {
				if(mActivity != null) {
					ToastUtil.showToast(mActivity,"网络未连接,请连接网络", 0);
				}
				
			}
			
			break;
		case 5:
			// 适老化设计
			Intent intent = new Intent(mActivity,
					QualityServiceChildViewActivity.class);

			intent.putExtra("flag", 0);

			mActivity.startActivity(intent);

			break;
		}
		
	}
}
