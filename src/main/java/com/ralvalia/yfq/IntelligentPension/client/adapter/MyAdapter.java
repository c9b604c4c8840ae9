/*
 * Feeds a list of menu labels into rows; clicking a row's text view highlights it, resets the
 * others, and moves a paging view to the page with the same index. Each newly inflated row's text
 * view is collected in tvs through HolderView, and selectOne walks that list by index, so list
 * order follows inflation order. A click also sets the account button's visibility: it is shown
 * only for index 3 while the group's first radio button is checked.
 */
package com.ralvalia.yfq.IntelligentPension.client.adapter;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.MainActivity;
import com.ralvalia.yfq.IntelligentPension.client.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends BaseAdapter {
	private String[] texts;
	private MainActivity activity;
	private List<TextView> tvs = new ArrayList<TextView>();
	/**
	 * Cleared after position 0 is first bound, so the automatic first-item highlight happens once
	 * per adapter.
	 */
	private boolean flag = true;
	private Button btn_account;
	private NoScrollViewPager vp_category_content;
	private RadioGroup rg_fuwubao;
	public MyAdapter(String[] texts, MainActivity activity,Button btn_account,NoScrollViewPager vp_category_content,RadioGroup rg_fuwubao) {
		this.texts = texts;
		this.activity = activity;
		this.btn_account = btn_account;
		this.vp_category_content = vp_category_content;
		this.rg_fuwubao = rg_fuwubao;
	}

	@Override
	public int getCount() {
		return texts.length;
	}

	@Override
	public Object getItem(int position) {
		return texts[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderView;
		if (convertView == null) {
			convertView = View.inflate(activity, R.layout.category_list_item,
					null);
			TextView textView = (TextView) convertView
					.findViewById(R.id.tv_menu_select);
			holderView = new HolderView(textView);
			convertView.setTag(holderView);
		} else {
			holderView = (HolderView) convertView.getTag();
		}
		TextView tv_menu_select = holderView.textView;
		String str = texts[position];
		tv_menu_select.setText(str);
		// At this point tvs holds only the text views inflated so far, so selectOne(0) styles just
		// those.
		if (position == 0 && flag) {
			selectOne(0);
			flag = false;
		}
		tv_menu_select.setOnClickListener(new Onclick(position));
		return convertView;
	}

	/**
	 * Index i is compared with position. For example, 2 gives the third collected view the
	 * left_btn_off background and white text, and every other view a transparent background with
	 * black text. An empty list does nothing.
	 */
	public void selectOne(int position) {
		if (tvs != null && tvs.size() > 0) {
			for (int i = 0; i < tvs.size(); i++) {
				if (i == position) {
					tvs.get(i).setBackgroundResource(R.drawable.left_btn_off);
					tvs.get(i).setTextColor(Color.WHITE);
				} else {
					tvs.get(i).setBackgroundColor(Color.TRANSPARENT);
					tvs.get(i).setTextColor(Color.BLACK);
				}
			}
		}
	}

	private class Onclick implements View.OnClickListener {
		private int position;

		public Onclick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			selectOne(position);
			vp_category_content.setCurrentItem(position);
			if(position == 3 && ((RadioButton)rg_fuwubao.getChildAt(0)).isChecked()){
				btn_account.setVisibility(View.VISIBLE);
			}else{
				btn_account.setVisibility(View.INVISIBLE);
			}
		}
	}
	public List<TextView> getTvs() {
		return tvs;
	}
	class HolderView{
		TextView textView;
		/**
		 * Registering here means only fresh inflations, not recycled rows, add to tvs.
		 */
		public HolderView(TextView textView) {
			this.textView = textView;
			tvs.add(textView);
		}
	}
}
