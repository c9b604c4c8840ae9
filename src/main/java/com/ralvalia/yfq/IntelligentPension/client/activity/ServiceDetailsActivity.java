/*
 * Shows a service's details screen: after registering with the application and showing a toast
 * that some features are still in development, it wires a back button, a more button, a title, a
 * radio group that toggles three content panels, a grid of four other services and a side list of
 * four menu icons. The radio group's callback keeps exactly one of the three panels visible. Both
 * adapters serve fixed arrays: the grid builds a new cell on every call, while the list reuses
 * rows through a ViewHolder tag.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.globle.ShowToast;
import com.ralvalia.yfq.IntelligentPension.client.view.CircleImageView;

public class ServiceDetailsActivity extends Activity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{

	private LinearLayout ll_back;//返回
	private LinearLayout right_menu;//滑动菜单界面
	private ListView lv_menu;//动态添加的listview条目
	private RelativeLayout ll_view_fuwu;//服务内容
	private RelativeLayout ll_view_taocan;//套餐详情
	private RelativeLayout ll_view_pingjia;//用户评价

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.service_details);
		TLApplication.getInstance().addActivity(this);

		// The toast is shown before init, so it appears on every creation of this screen,
		// including re-creation.
		new ShowToast(ServiceDetailsActivity.this).getToast("部分功能正在开发中...").show();

		init();

	}

	//初始化
	private void init(){
		ll_back = (LinearLayout) findViewById(R.id.ll_back);//返回
		ll_back.setVisibility(View.VISIBLE);//返回按钮
		ll_back.setOnClickListener(this);//返回监听事件

		RelativeLayout rl_more = (RelativeLayout) findViewById(R.id.rl_more);//更多按钮
		Button btn_more = (Button) findViewById(R.id.btn_enter);//更多
		rl_more.setVisibility(View.VISIBLE);
		btn_more.setOnClickListener(this);//更多事件
		btn_more.setVisibility(View.VISIBLE);

		TextView tv_fw_title = (TextView) findViewById(R.id.tv_title);//标题
		tv_fw_title.setText("服务详情");

		// Each checked id shows one panel and hides the other two; no panel's visibility is set
		// here, so the starting state comes from the layout.
		RadioGroup service_detail = (RadioGroup) findViewById(R.id.rg_group_service_detail);//RadioGroup
		service_detail.setOnCheckedChangeListener(this);//条目选项事件监听
		ll_view_fuwu = (RelativeLayout) findViewById(R.id.ll_view_fuwu);//服务内容
		ll_view_taocan = (RelativeLayout) findViewById(R.id.ll_view_taocan);//套餐详情
		ll_view_pingjia = (RelativeLayout) findViewById(R.id.ll_view_pingjia);//用户评价

		GridView others_services = (GridView) findViewById(R.id.gv_others_services);//其他推荐服务

		others_services.setAdapter(new OthersAdapter());

		right_menu = (LinearLayout) findViewById(R.id.right_menu);//滑动菜单界面
		lv_menu = (ListView) findViewById(R.id.lv_right_menu);//动态添加的listview条目

		LvAdapter adapter = new LvAdapter();
		lv_menu.setAdapter(adapter);
	}

	//radiogroup点击事件
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Unknown ids fall through to default and leave the panels unchanged; for example,
		// checking rb_tc_details leaves only ll_view_taocan visible.
		switch (checkedId) {
			case R.id.rb_fw_details://服务内容
				ll_view_fuwu.setVisibility(View.VISIBLE);//服务内容
				ll_view_taocan.setVisibility(View.GONE);//套餐详情
				ll_view_pingjia.setVisibility(View.GONE);//用户评价
				break;
			case R.id.rb_tc_details://套餐详情
				ll_view_fuwu.setVisibility(View.GONE);//服务内容
				ll_view_taocan.setVisibility(View.VISIBLE);//套餐详情
				ll_view_pingjia.setVisibility(View.GONE);//用户评价
				break;
			case R.id.rb_service_pingjia://用户评价
				ll_view_fuwu.setVisibility(View.GONE);//服务内容
				ll_view_taocan.setVisibility(View.GONE);//套餐详情
				ll_view_pingjia.setVisibility(View.VISIBLE);//用户评价
				break;
			default:
				break;
		}
	}

	//点击事件
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.ll_back:
				finish();
				break;
			case R.id.btn_enter:
				System.out.println("移动了");
				move();
				break;
			default:
				break;
		}
	}

	//给滑动菜单设置触摸监听
	private void move() {
		// Each click sets a new listener that replaces the previous one; returning false leaves
		// touches unconsumed, so they still reach right_menu's own touch handling.
		right_menu.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {

				return false;
			}
		});
	}


	@SuppressWarnings("deprecation")
	class LvAdapter extends BaseAdapter{

		/**
		 * images and isBoders are parallel: getCount uses images.length, and getView indexes
		 * isBoders with the same position, so both need the same length.
		 */
		private int[] images;//图片
		private boolean[] isBoders;

		LvAdapter(){

			// True entries get border width 0, so the first two icons show no border and the last
			// two get a 2-wide border.
			isBoders = new boolean[]{true, true, false, false};

			images = new int[]{R.drawable.haohuabao,R.drawable.zhizunbao,R.drawable.server_yjkh,R.drawable.server_yjzy};
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public Object getItem(int i) {
			return images[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			View view = null;
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder as its tag, so findViewById runs only
			// when a row is first inflated.
			if (convertView != null){
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}else {
				view = View.inflate(ServiceDetailsActivity.this.getApplication(), R.layout.menu_browsed_item, null);
				holder = new ViewHolder();

				holder.iv_icon = (CircleImageView) view.findViewById(R.id.cl_menu_item);
				view.setTag(holder);
			}
			holder.iv_icon.setImageResource(images[i]);

			// The border width is set in both branches because a recycled view keeps the width of
			// the row it last showed; for example, position 2 gets width 2 even if the reused view
			// had 0.
			if(isBoders[i]){
				//不需要边框
				holder.iv_icon.setBorderWidth(0);
			}else{
				//需要边框
				holder.iv_icon.setBorderWidth(2);
			}

			return view;
		}
	}

	//其他服务的适配器
	class OthersAdapter extends BaseAdapter{

		/**
		 * names and images are parallel; getCount uses names.length, so images needs at least four
		 * entries.
		 */
		private String[] names = {"室内轨迹","适老化设计","智能药箱","健康养生"};//名字
		private int[] images = {R.drawable.server_yjzy,R.drawable.slhsj,R.drawable.server03,R.drawable.jkys};

		@Override
		public int getCount() {
			return names.length;
		}

		@Override
		public Object getItem(int i) {
			return names[i];
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(int i, View convertView, ViewGroup viewGroup) {
			// convertView is ignored, so every call inflates a fresh cell.
			View view = View.inflate(ServiceDetailsActivity.this.getApplication(), R.layout.service_details_gride_item, null);

			TextView bottom_name = (TextView) view.findViewById(R.id.tv_fw_other_bottom_name);

			bottom_name.setText(names[i]);

			Drawable drawable = getResources().getDrawable(images[i]);

			// setCompoundDrawables draws with the drawable's own bounds, which are empty by
			// default, so they are fixed here to 150 by 120 pixels; the drawable then sits in the
			// top slot, above the name.
			drawable.setBounds(0, 0, 150, 120);

			bottom_name.setCompoundDrawables(null, drawable, null, null);
			return view;
		}
	}

	/**
	 * Stored as each list row's tag so that rebinding skips the view lookup.
	 */
	static class ViewHolder {
		//左侧图片
		com.ralvalia.yfq.IntelligentPension.client.view.CircleImageView iv_icon;
	}
}
