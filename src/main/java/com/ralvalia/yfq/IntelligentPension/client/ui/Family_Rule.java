/*
 * Lists the device rules read from RuleCondition under an "add rule" footer, opens AddRuleActivity
 * to create or edit a rule, and deletes a rule after a long click by sending a request to the
 * server. The rule list is a static field shared by all instances and by the static updata(). The
 * adapter reads that field on every call, so replacing or refilling it and then calling
 * notifyDataSetChanged redraws the rows. Deleting runs in order: a long click stores
 * currentPosition and shows RuleDialog, remove() sets isRemove and sends the request, and
 * mHandler, installed on Protocol, drops the local rule on reply code 0.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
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

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.AddRuleActivity;
import com.ralvalia.yfq.IntelligentPension.client.data.ClientResDeleteRule;
import com.ralvalia.yfq.IntelligentPension.client.data.RuleAction;
import com.ralvalia.yfq.IntelligentPension.client.data.RuleCondition;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.AddFamily;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.Protocol;
import com.ralvalia.yfq.IntelligentPension.client.utils.RuleDialog;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The view takes the title view and context through its constructor, not through arguments. A
 * fragment the system recreates through the no-argument path starts with both fields null; init()
 * then takes the context from the activity and leaves the title alone.
 */
@SuppressLint("ValidFragment")
public class Family_Rule extends Fragment implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {
	List<AddFamily> families = new ArrayList<AddFamily>();
	private TextView tv_title;
	private Context context;
	private ListView rule_list;
	/**
	 * Index of the last long-clicked row; remove() and the handler's code 0 branch both read it,
	 * so it must still point at the same rule when the reply arrives.
	 */
	private int currentPosition = 0;
	/**
	 * Static, so every Family_Rule instance and updata() share one list; refresh() and init()
	 * replace the object, while updata() refills it in place.
	 */
	static List<RuleCondition> list = new ArrayList<RuleCondition>();

	/**
	 * Set by each init(), so the static updata() only notifies the adapter of the most recently
	 * created view.
	 */
	public static MyAdapter adapter;
	/**
	 * Set by remove() and cleared by the handler, so a code 0 reply removes a local rule only
	 * after this fragment asked for a deletion.
	 */
	private boolean isRemove = false;
	public Family_Rule() {
		super();
	}

	@SuppressLint("ValidFragment")
	public Family_Rule(TextView tv_title, Context context) {
		super();
		this.tv_title = tv_title;
		this.context = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout parameters from XML are not applied
		// against the container.
		View view = inflater.inflate(R.layout.add_rule, null);
		LinearLayout add_family_list = (LinearLayout) view
				.findViewById(R.id.rule_list_package);
		AbViewUtil.scaleContentView(add_family_list);
		Family_Rule.this.init(view);
		return view;
	}

	public void init(View view) {
		// The constructor that takes a context leaves it null on the no-argument path; the
		// handler's toasts need it.
		if (context == null) {
			context = getActivity();
		}
		if (tv_title != null) {
			tv_title.setText("设备规则");
		}
		rule_list = (ListView) view.findViewById(R.id.lv_rule_list);
		rule_list.setOnItemClickListener(this);
		rule_list.setOnItemLongClickListener(this);

		View view_add = View.inflate(getActivity(), R.layout.add_family_item,
				null);
		TextView add_view = (TextView) view_add
				.findViewById(R.id.tv_fm_famiy_name);
		view_add.findViewById(R.id.v_edit).setVisibility(View.GONE);
		add_view.setGravity(Gravity.CENTER);
		add_view.setTextColor(Color.BLACK);
		// Index 0 is the plus sign, which gets size 50 and bold (StyleSpan 1 is the bold style);
		// indices 2 to 7 are the label text, sized 36 and given a second colour.
		SpannableString str = new SpannableString("+ 添加新规则");
		str.setSpan(new AbsoluteSizeSpan(50), 0, 1,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		str.setSpan(new StyleSpan(1), 0, 1,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		str.setSpan(new AbsoluteSizeSpan(36), 2, 7,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		str.setSpan(new BackgroundColorSpan(Color.TRANSPARENT), 0, 1,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		str.setSpan(new ForegroundColorSpan(Color.parseColor("#479E35")), 0, 7,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		str.setSpan(new ForegroundColorSpan(Color.parseColor("#528D45")), 2, 7,
				Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		add_view.setText(str);
		// The footer is added before setAdapter, which older platform versions require. It takes
		// the position right after the last rule, which the click handlers test with list.size().
		rule_list.addFooterView(view_add);
		adapter = new MyAdapter();
		rule_list.setAdapter(adapter);
		list.clear();

		// Replaces the cleared list with a new object; the adapter still works because it reads
		// the static field on each call.
		list = RuleCondition.getRuleConditions(0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The footer ("add new rule") sits right after the last rule
		if (position == list.size()) {
			Intent intent = new Intent(getActivity(), AddRuleActivity.class);
			// -1 is passed where a rule id normally goes, to mark a new rule.
			intent.putExtra("devicebj", -1);
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), AddRuleActivity.class);
			int mRuleId = list.get(position).getmRuleId();
			TLog.e("chenkRuleCondition Family_Rule:", "mRuleId" + mRuleId);
			intent.putExtra("devicebj", mRuleId);
			startActivity(intent);
		}
	}

	/**
	 * Unlike refresh(), this refills the existing list in place. It can be called without an
	 * instance and does nothing before any init() has set adapter.
	 */
	public static void updata() {
		if (adapter != null && list != null) {
			list.clear();
			list.addAll(RuleCondition.getRuleConditions(0));
			adapter.notifyDataSetChanged();
		}
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions, so they change whenever the list is reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			ViewHolder holder;
			// Recycled rows already hold a ViewHolder tag from an earlier inflate, so only new
			// rows look up their TextView.
			if (convertView != null) {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			} else {
				view = View.inflate(getActivity(), R.layout.add_family_item,
						null);
				holder = new ViewHolder();
				holder.mTextView = (TextView) view
						.findViewById(R.id.tv_fm_famiy_name);
				view.setTag(holder);
			}
			holder.mTextView.setText(list.get(position).getmRuleName());
			return view;
		}

	}

	static class ViewHolder {
		TextView mTextView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		currentPosition = position;
		// The footer row (position == list.size()) shows no dialog. The click is still consumed by
		// returning true, so no normal click follows it.
		if (list != null && position!= list.size()) {
			TLog.v("Family_RUle > onItemLongClick", "currentPosition = "
					+ currentPosition);
			// The dialog receives this fragment, so it can reach remove().
			Dialog dialog = new RuleDialog(getActivity(),this);
			dialog.show();
		}
		return true;
	}
	/**
	 * Replaces the list object rather than refilling it, then redraws. It does nothing until
	 * init() has created the adapter.
	 */
	public void refresh() {
		if (adapter != null) {
			list =RuleCondition.getRuleConditions(0);
			adapter.notifyDataSetChanged();
		}
	}
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				TLog.v("Family_RUle > handleMessage", "currentPosition = "
						+ currentPosition + "list.size = " + list.size());
				// A code 0 reply with the flag unset changes nothing locally. The flag is cleared
				// first so that a repeated reply removes no second rule.
				if (isRemove()) {
					setRemove(false);
					// Skips the removal on an empty list; currentPosition is still assumed to be
					// within range otherwise.
					if(list.size()>0){
					RuleCondition.removeRuleCondition(list
							.get(currentPosition));
					refresh();
					}
				}
				break;
			case 1:
				// Codes 1 to 10 each show one fixed server error message; other codes are ignored.
				Toast.makeText(context, "不存在指定序列号的主机", Toast.LENGTH_SHORT)
				.show();
				break;
			case 2:
				Toast.makeText(context, "账号不存在", Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(context, "该账号已被注销", Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(context, "账号未与任何主机关联", Toast.LENGTH_SHORT).show();
				break;
			case 5:
				Toast.makeText(context, "指定的账号和指定的主机没有关联关系", Toast.LENGTH_SHORT).show();
				break;
			case 6:
				Toast.makeText(context, "该账号权限不够", Toast.LENGTH_SHORT).show();
				break;
			case 7:
				Toast.makeText(context, "规则所属服务项不存在", Toast.LENGTH_SHORT).show();
				break;
			case 8:
				Toast.makeText(context, "指定的规则ID不合法", Toast.LENGTH_SHORT).show();
				break;
			case 9:
				Toast.makeText(context, "指定的规则不存在", Toast.LENGTH_SHORT).show();
				break;
			case 10:
				Toast.makeText(context, "指定规则下，所包含的动作数量不匹配", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Sets the flag before sending so that the reply handler sees it. The request carries the user
	 * name, the rule id at currentPosition, service item 0 and the number of actions stored for
	 * that rule.
	 */
	public void remove() {
		setRemove(true);
		TLog.v("Family_RUle > onItemLongClick", "currentPosition = "
				+ currentPosition);
		ClientResDeleteRule delRule = new ClientResDeleteRule();
		delRule.setmUserName(User.getInstance().getmUserName());
		delRule.setmRuleId(list.get(currentPosition).getmRuleId());
		delRule.setmService_itemId(0);
		TLog.v("RuleListActivity_initView", "该规则下共有"
				+ RuleAction.getRuleActions(list.get(currentPosition).getmRuleId()).size() + "条动作");
		delRule.setmCount(RuleAction.getRuleActions(list.get(currentPosition).getmRuleId()).size());
		if (mHandler != null) {
			// Replies reach this fragment only because its handler is installed on Protocol before
			// the send.
			Protocol.setHandler(mHandler);
		}
		NetManager.getInstance().send(delRule)	;
	}

	@Override
	public void onResume() {
		// Reloads the rules when the user returns, for example after AddRuleActivity has saved a
		// rule.
		refresh();
		super.onResume();
	}
	public boolean isRemove() {
		return isRemove;
	}
	public void setRemove(boolean isRemove) {
		this.isRemove = isRemove;
	}
}
