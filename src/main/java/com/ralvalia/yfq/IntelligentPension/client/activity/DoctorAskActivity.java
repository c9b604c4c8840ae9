/*
 * Expert-consultation screen listing two services, with each row built from the same position in
 * the title, content and image arrays. The activity itself is the click listener for every row's
 * button, so the 立即咨询 button in any row starts a direct call to the same number. The title bar's
 * back control finishes the activity instead.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

public class DoctorAskActivity extends Activity implements View.OnClickListener {
	
	private TextView tv_title;
	private LinearLayout ll_back;
	private ListView listView;
	/**
	 * title, content and image are parallel arrays; getCount uses title.length, so the other two
	 * must be at least as long.
	 */
	private String[] title={"西医咨询","中医咨询"};
	private String[] content={"服务简介:专注于老年人高血压，糖尿病，冠心病，老年痴呆症，脑梗塞等方面的咨询工作","服务简介:各种疑难杂症的辩证论治，对长期失眠，脱发，肝病风湿病，胃肠病，心血管病，经络调理等老年养生保健方面的咨询工作"};
	private	int[] image={R.drawable.xiyi,R.drawable.zhongyi};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_doctorask);
		// 设置上下文缩放比例
		AbViewUtil.scaleContentView((LinearLayout)findViewById(R.id.doctor_ask_package));
		TLApplication.getInstance().addActivity(this);
		initView();
	}
	private void initView(){
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("专家咨询");
		tv_title.setTextSize(18);
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView = (ListView) findViewById(R.id.serice_doctorask);
		expertAdapter adapter = new expertAdapter();
		listView.setAdapter(adapter);
	}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + "4000000000" ));
		startActivity(intent);
	}
	/**
	 * getItem returns the row's title string, and getItemId is simply the position.
	 */
	private class expertAdapter extends BaseAdapter{

		private TextView listContent;
		private TextView listTitle;
		private ImageView listImage;
		private Button listButton;
		
		@Override
		public int getCount() {
			return title.length;
		}
		@Override
		public Object getItem(int position) {
			return title[position];
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int posisition, View convertView, ViewGroup parent) {
			
		    // Ignores convertView and inflates and scales a new row on every call, so each row
		    // gets newly created views; the adapter's fields point only at the views of the most
		    // recently built row.
		    LayoutInflater inflater = LayoutInflater.from(DoctorAskActivity.this);
			View view = inflater.inflate(R.layout.quality_service_old_design_item, null);
			// 设置上下文缩放比例
			AbViewUtil.scaleContentView((LinearLayout)view.findViewById(R.id.layout_quality_service_old_design_item));
			listContent = (TextView) view.findViewById(R.id.tv_old);
			listTitle = (TextView) view.findViewById(R.id.tv_old_title);
			listImage = (ImageView)view.findViewById(R.id.img_old);
			listButton = (Button) view.findViewById(R.id.bt_old); 
			
			listImage.setBackgroundResource(image[posisition]);
			listContent.setText(content[posisition]);
			listTitle.setText(title[posisition]);
			listTitle.setTextSize(20);
			listButton.setText("立即咨询");
			
			// Because one shared listener is passed instead of one per row, the click handler
			// cannot tell rows apart; a click in either row reaches onClick and places the same
			// call.
			listButton.setOnClickListener(DoctorAskActivity.this);
			
			return view;
		}
		
	}

}
