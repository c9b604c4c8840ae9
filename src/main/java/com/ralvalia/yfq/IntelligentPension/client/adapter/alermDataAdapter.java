/*
 * Binds a list of alarm records to rows that show the alarm time and a readable alarm type.
 * Tapping a row's location icon posts that record to the default EventBus, leaving the handling to
 * whichever subscribers are registered for that bean type. Row views are inflated once, scaled,
 * and reused through ViewHolder tags. getRealAlermType translates the stored type codes before
 * display.
 */
package com.ralvalia.yfq.IntelligentPension.client.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.bean.AlermDataBean;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 报警数据数据适配器
 */
public class alermDataAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;

	/** 报警数据数据 */
	private List<AlermDataBean> alermDataList;

	/**
	 * 报警数据适配器
	 * 
	 * @param context
	 *            上下文
	 * @param alermDataList
	 *            适配的报警数据数据
	 */
	public alermDataAdapter(Context context, List<AlermDataBean> alermDataList) {
		this.alermDataList = alermDataList;
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return alermDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return alermDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.alerm_data_item, parent, false);
			// Scaling is applied only on inflation, since a recycled row already carries the
			// scaled sizes.
			AbViewUtil.scaleContentView(((RelativeLayout) convertView.findViewById(R.id.alerm_item_pacakge)));
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 设置当前报警时间
		viewHolder.textAlermTime.setText(alermDataList.get(position).getAlermTime());

		// 设置当前报警类型
		viewHolder.textAlermType.setText(getRealAlermType(alermDataList.get(position).getAlermType()));

		// A new listener is set on every bind, so a recycled icon posts the record for its current
		// position, not the one it was first built for.
		viewHolder.imgAlermLocation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 EventBus.getDefault().post(alermDataList.get(position));
			}
		});

		return convertView;
	}

	/**
	 * Maps A1 to the automatic alarm text and A2 to the manual alarm text; null or any other code
	 * is returned unchanged. The second check sees the already replaced text, which never equals
	 * A2.
	 */
	private String getRealAlermType(String alermType) {
		if (alermType != null && alermType.equals("A1")) {
			alermType = "自动报警";
		}

		if (alermType != null && alermType.equals("A2")) {
			alermType = "手动报警";
		}

		return alermType;
	}

	class ViewHolder {
		/** 报警时间 */
		private TextView textAlermTime;

		/** 报警类型 */
		private TextView textAlermType;

		/** 报警位置 */
		private ImageView imgAlermLocation;

		public ViewHolder(View parent) {
			textAlermTime = (TextView) parent.findViewById(R.id.alerm_time);
			textAlermType = (TextView) parent.findViewById(R.id.alerm_type);
			imgAlermLocation = (ImageView) parent.findViewById(R.id.alerm_location);
		}
	}
}
