/*
 * Drop-down popup that lists strings in a ListView. One constructor labels each Furniture with its
 * device name, adding the room name in parentheses when it has a nonzero domain with a known Room.
 * The other copies a string array. showAsDropDown sets the list width to the anchor view's width.
 * Dismissal is forwarded to a TLOnDismissListener.
 */
package com.ralvalia.yfq.IntelligentPension.client.popwindow;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.data.Furniture;
import com.ralvalia.yfq.IntelligentPension.client.data.Room;

import java.util.ArrayList;
import java.util.List;

/**
 * UI: popup 功能列表
 * <p>功能描述：通过ListView弹出选项列表。
 */
public class PopListView extends PopWindowBase {
	private ListView mListView;
	TLOnItemClickListener mOnItemClickListener;
	TLOnDismissListener  mOnDismissListener;
	/**
	 * Labels shown in the list, in input order.
	 */
	List<String> mNameItems;  //字符串:要加载的物件
	
	public PopListView(Activity activity,List<Furniture> mEqmentList) {
		super(activity, R.layout.pop_listview, true);
		assert(mEqmentList!=null);
		mNameItems = new ArrayList<String>();
		mNameItems.clear();
		Log.d("furnitures", "设备个数为"+mEqmentList.size());
		for(Furniture furniture:mEqmentList){
			String name = furniture.getDeviceName();
			int domainId = furniture.getDomainId();
			// For example, device "Lamp" in domain 5, whose room is named "Kitchen", becomes
			// "Lamp(Kitchen)". Domain 0, or a domain with no Room, keeps the plain name.
			if(domainId!=0)
			{
				Room room = Room.getById(domainId);
				if(room!=null)
				{
					name+="("+room.getRoomName()+")";
				}
			}
			
			mNameItems.add(name);  								
		}
		initView();
	}
	
	public PopListView(Activity activity, String[] items) {
		super(activity, R.layout.pop_listview, true);
		mNameItems = new ArrayList<String>();
		// With null items, initView is skipped, so mListView and dismiss forwarding are never set
		// up.
		if (items != null) {
			for (String s : items) {
				mNameItems.add( s );
			}
			initView();
		}
	}
	
	/**
	 * UI: 以下拉方式弹出列表<br>
	 * 功能描述：列表宽度等于锚点控件的宽度
	 * 
	 * @param view
	 *            : 锚点控件
	 */
	public void showAsDropDown(View view) {
		
		if(view!=null){
			view.getMeasuredWidth();
			// getWidth is the laid-out width, which is 0 if the anchor has not been laid out yet.
			int j = view.getWidth();
			//宽度等于按钮宽度
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(j, ViewGroup.LayoutParams.WRAP_CONTENT);
			mListView.setLayoutParams(params);
			mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
			mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			// Zero offsets place the list directly below the anchor's left edge.
			mPopupWindow.showAsDropDown(view, 0, 0);
		}	
	}
	
	//初始化ListView
	private void initView() {
		
		mListView = (ListView) mPopView.findViewById(R.id.listView_pop);
		// mActivity comes from PopWindowBase and serves as the adapter's Context.
		ListViewAdapter adapter = new ListViewAdapter(mActivity, mNameItems);
		mListView.setAdapter(adapter);
		
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (mOnDismissListener != null) {
					mOnDismissListener.onDismiss();
				}
			}
		});
	}

	public void setOnDismissListener(TLOnDismissListener onDismissListener) {
		this.mOnDismissListener = onDismissListener;
	}

	public interface TLOnItemClickListener {
		void onItemClick(int position);
	}

	public interface TLOnDismissListener {
		void onDismiss();
	}

	class ListViewAdapter extends BaseAdapter {
		Context context;
		LayoutInflater inflater;
		List<String> mNames;

		public ListViewAdapter(Context context, List<String> mNameItems2) {
			this.context = context;
			// The adapter keeps the same list reference, so changes to mNameItems appear after
			// notifyDataSetChanged.
			mNames = mNameItems2;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// Returns 0 for a null list instead of failing.
			return mNames == null ? 0 : mNames.size();
		}

		@Override
		public Object getItem(int position) {
			return mNames == null ? null : mNames.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Each item's id is simply its position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Recycled rows reuse the ViewHolder stored in their tag, which avoids repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.pop_listview_item, null);
				vh = new ViewHolder(convertView);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.mNameItem.setText(mNames.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView mNameItem;

			public ViewHolder(View view) {
				mNameItem = (TextView) view.findViewById(R.id.name_item);
			}
		}
	}
	
	@Override
	public PopupWindow getPopupWindow()
	{return super.getPopupWindow();}
	
	/**
	 * Gives callers direct access to the ListView, for example to attach an item click listener.
	 */
	public ListView getmListView()
	{return mListView;}
	
}
