/*
 * Shows the browsing-history screen: a title bar whose back control closes the activity, and a
 * list of four fixed entries. onCreate registers the activity with the application object and then
 * calls init, which wires the title bar and attaches the adapter. The adapter builds each row from
 * the same position in its parallel arrays and reuses recycled rows through a holder kept in the
 * row's tag.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.view.CircleImageView;

//浏览记录；
public class BrowsedActivity extends Activity implements View.OnClickListener{

	private LinearLayout ll_back;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_browsed);
		TLApplication.getInstance().addActivity(this);
		init();
	}
	private void init(){
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		ll_back.setVisibility(View.VISIBLE);
		ll_back.setOnClickListener(this);	
		
		RelativeLayout rl_more = (RelativeLayout) findViewById(R.id.rl_more);
		TextView tv_clear = (TextView) findViewById(R.id.tv_clear);
		rl_more.setVisibility(View.VISIBLE);
		tv_clear.setVisibility(View.VISIBLE);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("浏览记录");
		ListView lv_bowsered = (ListView) findViewById(R.id.lv_bowsered);
		lv_bowsered.setAdapter(new LvAdapter());
	}
	@Override
	public void onClick(View v) {
		finish();
	}

	/**
	 * Serves rows from four parallel arrays. Every array must have at least as many entries as
	 * images, because getCount reads only images.length and getView indexes all four with the same
	 * position.
	 */
	class LvAdapter extends BaseAdapter{
		private int []images;
		private String[]title1;
		private String []content1;
		/**
		 * For each row, true gives the icon a border width of 0 and false a width of 2; for
		 * example, position 2 is false, so its icon gets width 2.
		 */
		private boolean []isBoders={true,true,false,false};

		LvAdapter(){
			images = new int[]{R.drawable.haohuabao,R.drawable.zhizunbao,R.drawable.server_yjkh,R.drawable.server_yjzy};
			title1 = new String []{"豪华包","至尊包","夜间引航服务","室内不动轨迹"};
			content1= new String []{"套餐包含：健康档案服务、专家咨询服务",
					"套餐包含：健康档案服务、专家咨询服务",
					"该服务是指能通过感应器感应老人在市内的活动轨迹",
					"该服务是指能通过感应器感应老人在市内的活动轨迹"};
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the row's drawable resource id, boxed as an Integer, rather than its title
			// or text.
			return images[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// A recycled row already carries its ViewHolder in its tag, so the three child lookups
			// run only when a row is first inflated.
			if(convertView!=null){
				view =convertView;
				holder = (ViewHolder) view.getTag();
			}else{
				view =View.inflate(getApplication(), R.layout.activity_browsed_item, null);
				holder = new ViewHolder();
				holder.iv_icon = (CircleImageView) view.findViewById(R.id.cl_bowser);
				holder.tv_title = (TextView) view.findViewById(R.id.tv_bowser_title1);
				holder.tv_content = (TextView) view.findViewById(R.id.tv_bowser_content);
				view.setTag(holder);
			}
			holder.iv_icon.setImageResource(images[position]);
			if(isBoders[position]){
				holder.iv_icon.setBorderWidth(0);
			}else{
				holder.iv_icon.setBorderWidth(2);
			}
			holder.tv_title.setText(title1[position]);
			holder.tv_content.setText(content1[position]);
			return view;
		}

	}

	/**
	 * Caches the three child views of one row so that recycled rows skip findViewById.
	 */
	static class ViewHolder{
		CircleImageView iv_icon;
		TextView tv_title;
		TextView tv_content;
	}
}
