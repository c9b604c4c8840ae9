/*
 * Shows an array of user records as a scrolling list built from an inflated layout. Callers hand
 * over a whole array with setData, and the inner adapter then reads it by position to build each
 * row. Row views are reused, with their child views kept in a tag holder so lookups happen only
 * once per inflated row. Each row masks the device id and picks a head icon by whether the user
 * has a password. Click and long-click listeners are passed straight to the inner ListView.
 */
package com.bridezo.healthmonitor_md001;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bridezo.base.MResource;

public class UserList extends LinearLayout {
	private Context mContext;
	/**
	 * Shared with the adapter, which reads rows from it by position; null means an empty list.
	 */
	DataProtocol.UserItem[] mItems;
	private UserListAdapter mUserListAdapter;
	private ListView mUserList;
	
	public static final String BROADCAST_USER_LIST_CHANGE = "com.bridezo.healthmonitor_md001.USER_LIST_CHANGE";
	
	
	public UserList(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		LayoutInflater.from(context).inflate(MResource.getIdByName(getContext(), "layout", "user_list"), this);
		
		mUserList = (ListView)findViewById(MResource.getIdByName(getContext(), "id", "user_list"));
		// A cache color hint of 0 is transparent, so the list background stays visible while
		// scrolling.
		mUserList.setCacheColorHint(0);
		
		mUserListAdapter = new UserListAdapter();
		mUserList.setAdapter(mUserListAdapter);
		
	}
	
	
	/**
	 * The array is kept as given, not copied; notifying the adapter makes the ListView ask for the
	 * count and rows again.
	 */
	public void setData(DataProtocol.UserItem[] data){
		mItems = data;		
		mUserListAdapter.notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener){
		mUserList.setOnItemClickListener(onItemClickListener);
	}
	
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener onItemClickListener){
		mUserList.setOnItemLongClickListener(onItemClickListener);
	}
	
	private class UserListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// A null array yields zero rows, so the list can be shown before any data arrives.
			return mItems == null? 0 : mItems.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View item_layout;
			ItemViewCache view_cache;
			
			// Only a freshly inflated row looks up its child views; the holder rides along in the
			// tag when the row is reused.
			if (convertView == null){
				item_layout = LayoutInflater.from(mContext).inflate(MResource.getIdByName(getContext(), "layout", "user_list_item"), null);
				
				view_cache = new ItemViewCache();
				
				view_cache.mTextViewName = (TextView)item_layout.findViewById(MResource.getIdByName(getContext(), "id", "user_list_user_name"));
				view_cache.mTextViewId = (TextView)item_layout.findViewById(MResource.getIdByName(getContext(), "id", "user_list_user_device_id"));
				view_cache.mHeadIcon = (ImageView)item_layout.findViewById(MResource.getIdByName(getContext(), "id", "user_list_head_icon"));
				view_cache.mLockIcon = (ImageView)item_layout.findViewById(MResource.getIdByName(getContext(), "id", "user_list_lock_icon"));
				
				item_layout.setTag(view_cache);
				
			} else {
				item_layout = convertView;
			}
			
			view_cache = (ItemViewCache)item_layout.getTag();
			
			String device_id = mItems[position].deviceid;
			// Ids longer than four characters keep only their first and last four, e.g.
			// "1234567890" becomes "1234 *** 7890"; ids of four or fewer are shown whole.
			if (device_id.length() > 4){
				device_id = device_id.substring(0, 4) + " *** " + device_id.substring(device_id.length() - 4);
			}
			
			view_cache.mTextViewName.setText(mItems[position].name);
			view_cache.mTextViewId.setText("[ID : " + device_id + "]");
			// The lock icon is set to the same drawable on every row.
			view_cache.mLockIcon.setImageResource(MResource.getIdByName(getContext(), "drawable", "no_lock_icon"));
			// A null password or one made only of whitespace gets the plain user icon; any other
			// password gets the locked one.
			if (mItems[position].password == null || mItems[position].password.trim().equals("")){
				view_cache.mHeadIcon.setImageResource(MResource.getIdByName(getContext(), "drawable", "user_icon"));
			} else {
				view_cache.mHeadIcon.setImageResource(MResource.getIdByName(getContext(), "drawable", "user_lock_icon"));
			}
			
			return item_layout;
		}				
	}
	
	/**
	 * Holds a row's child views so getView can refill a reused row without searching it again.
	 */
	private static class ItemViewCache{
		public TextView mTextViewName;
		public TextView mTextViewId;
		public ImageView mHeadIcon;
		public ImageView mLockIcon;
	}
}
