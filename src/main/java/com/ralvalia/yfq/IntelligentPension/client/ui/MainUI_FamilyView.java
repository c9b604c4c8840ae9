/*
 * Builds the family tab from a view and the activity. InitView must run first, because it creates
 * the adapter and the family text that refreshFriends and notifyMsg use. refreshFriends reads the
 * friend rows of the logged-in user and turns each into a RyUserInfo, replacing the friends list
 * that the adapter reads. It then rebuilds the family names by matching the server's family list
 * for this user against the stored family rows. notifyMsg moves a refresh onto the UI thread.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.BoundUserActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.EditFamilyActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.MainActivity;
import com.ralvalia.yfq.IntelligentPension.client.data.FriendData;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResonClientFamilyInfo;
import com.ralvalia.yfq.IntelligentPension.client.data.HostResonClientFamilyList;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.network.data.RyUserInfo;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFamilyInfo;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFamilyList;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFriendData;
import com.ralvalia.yfq.IntelligentPension.client.utils.FamilyDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 亲友扩展: the logged-in user's friends (in the stored friend-list order, the order the avatar
 * downloads number them), a long press offering to unbind one; the user's families as stored
 * from the server; buttons to set up a family (EditFamilyActivity), see binding requests
 * (BoundUserActivity) and show the house plan (Family_HouseType) on this page.
 */
public class MainUI_FamilyView implements View.OnClickListener {

	private View view_family;
	private MainActivity activity;
	/**
	 * Replaced, never changed in place, by refreshFriends. The adapter reads this field on every
	 * call, so it shows the new list after notifyDataSetChanged.
	 */
	private List<RyUserInfo> friends = new ArrayList<RyUserInfo>();
	private FriendAdapter adapter;
	private TextView tv_family_names;
	private TextView tv_family_house_title;
	private Family_HouseType houseType;

	/**
	 * Only stores its arguments; no view is looked up until InitView.
	 */
	public MainUI_FamilyView(View view_family, MainActivity activity) {
		this.view_family = view_family;
		this.activity = activity;
	}

	public void InitView() {
		tv_family_names = (TextView) view_family.findViewById(R.id.tv_family_names);
		tv_family_house_title = (TextView) view_family.findViewById(R.id.tv_family_house_title);
		view_family.findViewById(R.id.btn_family_edit).setOnClickListener(this);
		view_family.findViewById(R.id.btn_family_bound).setOnClickListener(this);
		view_family.findViewById(R.id.btn_family_house).setOnClickListener(this);
		ListView lv_friends = (ListView) view_family.findViewById(R.id.lv_family_friends);
		adapter = new FriendAdapter();
		lv_friends.setAdapter(adapter);
		lv_friends.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same friends list the adapter shows, so the name
				// matches the row that was pressed. Returning true consumes the press, so no click
				// follows.
				new FamilyDialog(activity, displayName(friends.get(position)), MainUI_FamilyView.this).show();
				return true;
			}
		});
		// Back from EditFamilyActivity the window gets the focus again: show the families again.
		view_family.getViewTreeObserver().addOnWindowFocusChangeListener(new ViewTreeObserver.OnWindowFocusChangeListener() {
			@Override
			public void onWindowFocusChanged(boolean hasFocus) {
				if (hasFocus) {
					showFamilies();
				}
			}
		});
		refreshFriends();
	}

	/** The logged-in user's families, as the server listed them at this login (0x011E), named from the stored 0x0103. */
	private void showFamilies() {
		// Stays empty when no one is logged in, which shows the text for no family.
		List<String> names = new ArrayList<String>();
		if (UserSet.getInstance().getUserLogined() != null) {
			String userId = UserSet.getInstance().getUserLogined().getUserId();
			// Iterates over a copy of the singleton's list rather than the shared list itself.
			List<DbForFamilyList.AllFamilyStruct> mine = new ArrayList<DbForFamilyList.AllFamilyStruct>(
					HostResonClientFamilyList.getInstance().getFamilySimpleInfos());
			DbForFamilyInfo db = new DbForFamilyInfo();
			// Names come in the order of the stored rows, and a name is added once for each
			// matching entry. For example, for user u1 with entries (u1,f1), (u2,f1), (u1,f2) and
			// rows f1 "A", f2 "B", f3 "C", the result is "A、B".
			for (HostResonClientFamilyInfo.Family family : db.queryAll()) {
				for (DbForFamilyList.AllFamilyStruct entry : mine) {
					if (entry.userId.equals(userId) && entry.familyId.equals(family.familyId)) {
						names.add(family.familyName);
					}
				}
			}
			// Closed only after the loop has read every row.
			db.close();
		}
		tv_family_names.setText(names.isEmpty() ? "尚未设置家庭" : "我的家庭: " + android.text.TextUtils.join("、", names));
	}

	/** Reads the friends again from the database and shows them. */
	public void refreshFriends() {
		// Friends and families are both rebuilt on every refresh.
		friends = getAll();
		adapter.notifyDataSetChanged();
		showFamilies();
	}

	/**
	 * The logged-in user's friends, in the stored friend-list order (empty when no one is logged
	 * in).
	 */
	public List<RyUserInfo> getAll() {
		List<RyUserInfo> all = new ArrayList<RyUserInfo>();
		if (UserSet.getInstance().getUserLogined() == null) {
			return all;
		}
		DbForFriendData db = new DbForFriendData();
		for (FriendData friend : db.query(UserSet.getInstance().getUserLogined().getUserId())) {
			// A friend row without a stored RyUserInfo is skipped, so the list can be shorter than
			// the friend rows.
			RyUserInfo info = db.getRyInfo(friend.getUserId());
			if (info != null) {
				all.add(info);
			}
		}
		db.close();
		return all;
	}

	/** The unread count changed (may come off the UI thread): shows the friends again. */
	public void notifyMsg() {
		// The adapter and text views may only change on the UI thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				refreshFriends();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_family_edit:
			activity.startActivity(new Intent(activity, EditFamilyActivity.class));
			break;
		case R.id.btn_family_bound:
			activity.startActivity(new Intent(activity, BoundUserActivity.class));
			break;
		case R.id.btn_family_house:
			// The house fragment is created and placed only once; later taps do nothing.
			if (houseType == null) {
				houseType = new Family_HouseType(tv_family_house_title);
				activity.getSupportFragmentManager().beginTransaction().replace(R.id.fl_family_house, houseType)
						.commit();
			}
			break;
		default:
			break;
		}
	}

	/** The friend's real name, or the account name when none is known. */
	private static String displayName(RyUserInfo info) {
		// A null or empty real name falls back to getName.
		return info.getrName() != null && !info.getrName().equals("") ? info.getrName() : info.getName();
	}

	private class FriendAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return friends.size();
		}

		@Override
		public Object getItem(int position) {
			return friends.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position also serves as the id, since rows carry no id of their own.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row keeps its old contents, so the name and the head picture below are
			// both set on every call.
			if (convertView == null) {
				convertView = View.inflate(activity, R.layout.family_friend_item, null);
			}
			RyUserInfo info = friends.get(position);
			((TextView) convertView.findViewById(R.id.tv_friend_name)).setText(displayName(info));
			ImageView head = (ImageView) convertView.findViewById(R.id.iv_friend_head);
			if (info.getmImageUri() != null && !info.getmImageUri().equals("")) {
				ImageLoader.getInstance().displayImage(info.getmImageUri(), head);
			} else {
				// Without this branch, a recycled row would keep the previous friend's picture.
				head.setImageResource(R.drawable.laoren_pic);
			}
			return convertView;
		}
	}
}
