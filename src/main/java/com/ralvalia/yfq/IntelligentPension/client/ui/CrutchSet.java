/*
 * Shows and edits a phone contact list and a switch for the logged-in user. init creates a
 * CrutchOperateHelper that loads the contacts and a settings map; the helper reports back through
 * refresh with a string result code. Result "0" copies the helper's list and its gps_switch value
 * into the adapter and toggle, and result "3" flips the confirmed switch state after a save.
 * Tapping an editable row opens a CructhEditDialog over the helper's map. Tapping the toggle sends
 * the whole contact set, with the opposite switch value, through a new helper's SetContacts.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.bean.MyPhone;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.BaseFragMent;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.Utils;
import com.ralvalia.yfq.IntelligentPension.client.view.CructhEditDialog;

import java.util.List;
import java.util.Map;

public class CrutchSet extends BaseFragMent implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener
{
	/**
	 * Inflated once and reused; onDestroyView detaches it so a later onCreateView can return it
	 * again.
	 */
	private View view;

	protected Context context = null;
	private TextView crutch_warn;
	/**
	 * Rows from the helper. Rows 0 and 3 are shown as section rows. The phones at indices 1 and 2
	 * are sent as separate SetContacts arguments, and rows from index 4 on are joined into the
	 * contact string.
	 */
	private List<MyPhone> list;
	private MyAdapter adapter;
	/**
	 * Created in init. Its map carries gps_switch and Phone_num and is shared with the edit
	 * dialog.
	 */
	private CrutchOperateHelper helper;
	private ToggleButton tag;
	/**
	 * Last confirmed switch value, 0 or 1. It is read from gps_switch on result "0" and flipped on
	 * result "3"; onClick sends its opposite.
	 */
	int state = 0;

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		if (view != null)
		{
			ViewGroup parent = (ViewGroup) view.getParent();
			if (parent != null)
			{
				parent.removeView(view);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (view == null)
		{
			context = getActivity();
			view = inflater.inflate(R.layout.crutch_set, null);
			LinearLayout llRoot = (LinearLayout) view.findViewById(R.id.cruch_set_pacakge);
			AbViewUtil.scaleContentView(llRoot);
		}

		// init runs on every onCreateView, so listeners are rebound and data reloaded even when
		// the view is reused.
		init();

		return view;
	}

	private void init()
	{
		// Same shared layout as the call-record screen, here showing only the settings block.
		view.findViewById(R.id.ll_crutch_set).setVisibility(View.VISIBLE);
		view.findViewById(R.id.ll_crutch_call).setVisibility(View.GONE);
		view.findViewById(R.id.ll_crutch_date).setVisibility(View.GONE);
		crutch_warn = (TextView) view.findViewById(R.id.tv_crutch_warn);
		crutch_warn.setVisibility(View.VISIBLE);
		tag = (ToggleButton) view.findViewById(R.id.btn_gps);
		tag.setOnClickListener(this);
		ListView lv_call = (ListView) view.findViewById(R.id.lv_content);
		lv_call.setOnItemClickListener(this);
		lv_call.setOnItemLongClickListener(this);

		// 用户未登录
		UserInfo userInfo = UserSet.getInstance().getUserLogined();
		// Without a logged-in user the method stops here and shows only the warning text; helper,
		// list and adapter stay unset.
		if (null == userInfo)
		{
			crutch_warn.setText("用户未登录!");
			return;
		}
		helper = new CrutchOperateHelper(context, this, userInfo.getUserId());

		helper.SelectContacts();
		helper.getMap();
		list = helper.getList();
		// This local shadows the view field; from here on view means the inflated footer row, not
		// the fragment's root.
		View view = View.inflate(getActivity(), R.layout.add_family_item, null);

		TextView foot = (TextView) view.findViewById(R.id.tv_fm_famiy_name);
		View v_edit = view.findViewById(R.id.v_edit);
		v_edit.setVisibility(View.GONE);

		foot.setGravity(Gravity.CENTER);

		foot.setTextColor(Color.BLACK);
		// The string has '+' at index 0, a space at 1, and the two-character label at 2 and 3, so
		// ranges ending at 4 cover the label.
		SpannableString str = new SpannableString("+ 添加");
		str.setSpan(new AbsoluteSizeSpan(30), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 0-1的字体大小为30
		str.setSpan(new StyleSpan(Typeface.BOLD), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 0到1的字符一加粗

		str.setSpan(new AbsoluteSizeSpan(25), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 2-3的字体大小为25
		str.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE); // 0到1的背景透明

		str.setSpan(new ForegroundColorSpan(Color.parseColor("#479E35")), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 设置整体字体颜色
		str.setSpan(new ForegroundColorSpan(Color.parseColor("#528D45")), 2, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);// 2-3的字体颜色
		foot.setText(str);
		// The footer is added before setAdapter, which older Android versions require for header
		// and footer views.
		lv_call.addFooterView(view);
		adapter = new MyAdapter();
		lv_call.setAdapter(adapter);

	}

	/**
	 * Caches a row's TextViews in its tag so recycled rows skip findViewById.
	 */
	class ViewHoldler
	{
		TextView name;
		TextView phone;
		TextView loaction;
	}

	public class MyAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * Rows other than 0 and 3 get a full-width-space indent before the name. Rows 0 and 3 get
		 * no indent and the smaller size from Utils.spTurnPx. The location view is INVISIBLE
		 * rather than GONE, so it still takes up its space in the row.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHoldler holdler;
			if (convertView == null)
			{
				convertView = View.inflate(context, R.layout.crutch_call_recode, null);
				holdler = new ViewHoldler();
				holdler.name = (TextView) convertView.findViewById(R.id.tv_gps_name);
				holdler.phone = (TextView) convertView.findViewById(R.id.tv_gps_phone);
				holdler.loaction = (TextView) convertView.findViewById(R.id.tv_gps_map);
				convertView.setTag(holdler);
			} else
			{
				holdler = (ViewHoldler) convertView.getTag();
			}
			if (position != 0 && position != 3)
			{
				holdler.name.setText("　　" + list.get(position).getName());
				holdler.phone.setText(list.get(position).getPhone());

			} else
			{
				holdler.name.setTextSize(Utils.spTurnPx(context, 8));
				holdler.phone.setTextSize(Utils.spTurnPx(context, 8));
				holdler.name.setText(list.get(position).getName());
				holdler.phone.setText(list.get(position).getPhone());
			}
			holdler.loaction.setVisibility(View.INVISIBLE);
			return convertView;
		}

	}

	/**
	 * This screen has no month picker, so the value is ignored.
	 */
	@Override
	public void acceptValue(int value)
	{

	}

	/**
	 * Maps the helper's string result code to the UI. "0" loads the switch and contacts, and "3"
	 * confirms a switch change. "1" and "2" report update and insert failures. Negative codes
	 * report system, empty-data and binding errors, each shown both as a toast and as the warning
	 * text.
	 */
	@Override
	public void refresh(Object obj)
	{
		if (obj.toString().equals("0"))
		{
			ToastUtil.showToast(TLApplication.getInstance(), "刷新成功!", Toast.LENGTH_SHORT);
			crutch_warn.setVisibility(View.GONE);
			// gps_switch must hold an Integer. A value other than 0 or 1 still lands in state but
			// leaves the toggle as it was.
			state = (Integer) helper.getMap().get("gps_switch");
			if (state == 0)
			{
				tag.setChecked(false);
			} else if (state == 1)
			{
				tag.setChecked(true);
			}
			// list is reassigned before notifying because the adapter reads the field.
			list = helper.getList();
			adapter.notifyDataSetChanged();

		} else if (obj.toString().equals("3"))
		{
			// The toggle is flipped here only when the server confirms, keeping state, the button
			// and the map that the edit dialog sends from in step.
			if (state == 0)
			{

				tag.setChecked(true);
				state = 1;
			} else if (state == 1)
			{
				tag.setChecked(false);
				state = 0;
			}
			helper.getMap().put("gps_switch", state);

		} else if (obj.toString().equals("1"))
		{
			ToastUtil.showToast(TLApplication.getInstance(), "更新失败!", Toast.LENGTH_SHORT);
			crutch_warn.setText("更新失败!");

		} else if (obj.toString().equals("2"))
		{

			ToastUtil.showToast(TLApplication.getInstance(), "插入失败!", Toast.LENGTH_SHORT);
			crutch_warn.setText("插入失败!");

		} else if (obj.toString().equals("-1"))
		{
			ToastUtil.showToast(TLApplication.getInstance(), "系统错误!", Toast.LENGTH_SHORT);
			crutch_warn.setText("系统错误!");

		} else if (obj.toString().equals("-2"))
		{
			ToastUtil.showToast(TLApplication.getInstance(), "数据为空!", Toast.LENGTH_SHORT);
			crutch_warn.setText("数据为空!");

		} else if (obj.toString().equals("-3"))
		{
			ToastUtil.showToast(TLApplication.getInstance(), "用户未绑定拐杖设备!", Toast.LENGTH_SHORT);
			crutch_warn.setText("用户未绑定拐杖设备!");

		} else if (obj.toString().equals("-4"))
		{
			ToastUtil.showToast(TLApplication.getInstance(), "获取用户绑定信息错误!", Toast.LENGTH_SHORT);
			crutch_warn.setText("获取用户绑定信息错误!");

		} else if (obj.toString().equals("-5"))
		{
			ToastUtil.showToast(TLApplication.getInstance(), "获取用户绑定信息错误!", Toast.LENGTH_SHORT);
			crutch_warn.setText("获取用户绑定信息错误!");

		}

	}

	/**
	 * With more than three rows, positions 0 and 3 are ignored and the others open the edit
	 * dialog. With exactly three rows every position opens it, and with fewer than three nothing
	 * happens. The dialog gets the position, the helper's map and this fragment as callback.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		if (list.size() > 3)
		{
			if (position == 0 || position == 3)
			{
			} else
			{
				CructhEditDialog dialog = new CructhEditDialog(context, position, helper.getMap(), this);
				dialog.show();
			}
		} else if (list.size() == 3)
		{
			CructhEditDialog dialog = new CructhEditDialog(context, position, helper.getMap(), this);
			dialog.show();
		}

	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
	{
		// Returning false reports the long press as not handled.
		return false;
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_gps)
		{
			// Undo the button's own flip; the toggle follows state via refresh("3").
			tag.setChecked(!tag.isChecked());
			// The toggle has already been restored above, so returning early here leaves it
			// unchanged.
			if (UserSet.getInstance().getUserLogined() == null || UserSet.getInstance().getUserLogined().getUserId() == null)
			{ // 用户未登录
				return;
			}
			// At least four rows are required, since indices 1, 2 and 4 onward are read below.
			if (list.size() < 4)
			{
				return;
			}
			Map<String, Object> map = helper.getMap();

			String phone_con = "";
			if (list.size() > 3)
			{

				// Joins rows from index 4 on as name:phone pairs: rows A/111 and B/222 give
				// "A:111,B:222," and the trailing comma is then cut. With no such rows the string
				// stays empty, shorter than 2 characters, and the save is refused.
				for (int i = 4; i < list.size(); i++)
				{
					phone_con += list.get(i).getName() + ":" + list.get(i).getPhone() + ",";
				}
				if (phone_con.length() < 2)
				{
					Toast.makeText(TLApplication.getInstance(), "未设置联系人!", Toast.LENGTH_SHORT).show();
					return;
				}
				phone_con = phone_con.substring(0, phone_con.length() - 1);
			}
			// Sends "1" when the confirmed state is off and "0" when it is on, along with the
			// phones at rows 1 and 2 and the map's Phone_num.
			if (state == 0)
			{
				ToastUtil.showToast(TLApplication.getInstance(), "开!", Toast.LENGTH_SHORT);
				new CrutchOperateHelper(context, this, UserSet.getInstance().getUserLogined().getUserId(), phone_con, list.get(1).getPhone(), list.get(2).getPhone(), "1", map.get("Phone_num").toString(), null).SetContacts();

			} else
			{
				new CrutchOperateHelper(context, this, UserSet.getInstance().getUserLogined().getUserId(), phone_con, list.get(1).getPhone(), list.get(2).getPhone(), "0", map.get("Phone_num").toString(), null).SetContacts();
				ToastUtil.showToast(TLApplication.getInstance(), "关!", Toast.LENGTH_SHORT);
			}

		}
	}

	/**
	 * Returns the switch button, which is null until init has run.
	 */
	public ToggleButton getTagBtn()
	{
		return tag;
	}
}
