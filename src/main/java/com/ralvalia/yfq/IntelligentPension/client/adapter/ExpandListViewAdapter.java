/*
 * Backs an ExpandableListView with one of four day-grouped record lists, chosen once by the type
 * code given to the constructor. Only the list matching that code is stored, and every count,
 * lookup, view and refresh method branches on the same code to read it, so the code and the list
 * passed in must agree. Group rows show a day, plus a coloured count for type 0; child rows show
 * up to four columns, with a verdict whose colour depends on which verdict string it holds.
 * Calling notifyDataSetChanged first expands every group, so after each refresh all days are open.
 */
package com.ralvalia.yfq.IntelligentPension.client.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.ui.Blood_DataHelp;
import com.ralvalia.yfq.IntelligentPension.client.ui.Fat_DataHelp;
import com.ralvalia.yfq.IntelligentPension.client.ui.Night_Details;
import com.ralvalia.yfq.IntelligentPension.client.ui.Temp_DataHelp;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 夜间呼吸的Adapter类
 */
public class ExpandListViewAdapter extends BaseExpandableListAdapter
{

    private Activity activity;
    /**
     * Only one of these four lists is assigned, the one named by type; the other three stay null.
     */
    private List<Night_Details.NightData> datas;
    private List<Fat_DataHelp.FatDatas> data;
    
    private List<Blood_DataHelp.BloodDatas> bloodDatas;
    private List<Temp_DataHelp.TempData> tempData;
    
    /**
     * 0：夜间呼吸    1：体脂
     * 2：血压	3：体温
     */
    private int type=0;
    /**
     * Used only by notifyDataSetChanged to expand the groups of the list this adapter fills.
     */
    private ExpandableListView expandView;

    /**
     * The raw List cast fails at once if the object is not a List, but the element type is not
     * checked here: a list of the wrong record class fails later with ClassCastException when a
     * getter reads a field. A type outside 0 to 3 stores no list.
     */
    public ExpandListViewAdapter(Object datas, Activity activity,int type,
            ExpandableListView expandView)
    {
        super();
        switch (type)
		{
		case 0:
			this.datas = (List<Night_Details.NightData>) datas;
			break;

		case 1:
			this.data = (List<Fat_DataHelp.FatDatas>) datas;
			break;
		case 2:
			this.bloodDatas = (List<Blood_DataHelp.BloodDatas>) datas;
			break;
		case 3:
			this.tempData = (List<Temp_DataHelp.TempData>) datas;
			break;
		default:
			break;
		}
        this.activity = activity;
        this.expandView = expandView;
        this.type = type;
    }

    @Override
    public int getGroupCount()
    {
    	if(type==0){
    		return datas.size();
    	}else if(type==1){
    		return data.size();
    	}else if(type==2){
    		return bloodDatas.size();
    	}else if(type==3){
    		return tempData.size();
    	}
        // Reached only for a type outside 0 to 3, which leaves the list with no groups.
        return 0;
    }

    @Override
    public int getChildrenCount(int groupPosition)
    {
    	if(type==0){
    		// Each group record carries its own items list, and its size is the number of child
    		// rows under that day.
    		return datas.get(groupPosition).items.size();
    	}else if(type==1){
    		return data.get(groupPosition).items.size();
    	}else if(type==2){
    		return bloodDatas.get(groupPosition).items.size();
    	}else if(type==3){
    		return tempData.get(groupPosition).items.size();
    	}
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition)
    {
    	if(type==0)
    		return datas.get(groupPosition);
    	else if(type==1)
    		return data.get(groupPosition);
    	else if(type==2)
    		return bloodDatas.get(groupPosition);
    	else if(type==3)
    		return tempData.get(groupPosition);
        // For an unknown type an Integer 0 is returned instead of a record.
        return 0;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition)
    {
    	if(type==0)
    		return datas.get(groupPosition).items.get(childPosition);
    	else if(type==1)
    		return data.get(groupPosition).items.get(childPosition);
    	else if(type==2)
    		return bloodDatas.get(groupPosition).items.get(childPosition);
    	else if(type==3)
    		return tempData.get(groupPosition).items.get(childPosition);
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition)
    {
        // Positions serve as IDs, which agrees with hasStableIds returning false: the IDs shift
        // whenever the list changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition)
    {
        // Child IDs restart at 0 in each group, so they are unique only within one group.
        return childPosition;
    }

    @Override
    public boolean hasStableIds()
    {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent)
    {
        // A holder is created and tagged only for a new row; a recycled row already carries the
        // holder set in this branch.
        if (convertView == null)
        {
            convertView = View.inflate(activity, R.layout.night_hint_data_item,
                    null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();

        if(type==0){
            holder.dayTime.setText(datas.get(groupPosition).day);
            // qiYecount is a numeric string; a value above 4 is shown in red, so "5" is red and
            // "4" takes the other colour. A non-numeric value throws NumberFormatException.
            if (Integer.parseInt(datas.get(groupPosition).qiYecount)>4)
            {
                holder.dayCount.setTextColor(Color.parseColor("#ff0000"));
            }
            else
            {
                holder.dayCount.setTextColor(Color.parseColor("#0e695e"));
            }
            holder.dayCount.setText(datas.get(groupPosition).qiYecount + "次");
    	}else if(type==1){
    		holder.dayTime.setText(data.get(groupPosition).day);
    		// The count and its label are hidden for the other types. Because type never changes
    		// after construction, no recycled row ever needs them shown again.
    		holder.dayCount.setVisibility(View.GONE);
    		holder.qiye.setVisibility(View.GONE);
    	}else if(type==2){
    		holder.dayTime.setText(bloodDatas.get(groupPosition).day);
    		holder.dayCount.setVisibility(View.GONE);
    		holder.qiye.setVisibility(View.GONE);
    	}else if(type==3){
    		holder.dayTime.setText(tempData.get(groupPosition).day);
    		holder.dayCount.setVisibility(View.GONE);
    		holder.qiye.setVisibility(View.GONE);
    	}
        return convertView;
    }

    /**
     * Caches the four text columns of a child row so they are looked up once per inflated row.
     */
    class ChildViewHolder
    {
        TextView item_tv1;
        TextView item_tv2;
        TextView item_tv3;
        TextView item_tv4;

        public ChildViewHolder(View view)
        {
            item_tv1 = (TextView)view.findViewById(R.id.item_item_tv1);
            item_tv2 = (TextView)view.findViewById(R.id.item_item_tv2);
            item_tv3 = (TextView)view.findViewById(R.id.item_item_tv3);
            item_tv4 = (TextView)view.findViewById(R.id.item_item_tv4);
        }
    }

    /**
     * Caches the day label, the count and the count's label of a group row.
     */
    static class ViewHolder
    {
        TextView dayTime;
        TextView dayCount;
        TextView qiye;

        public ViewHolder(View view)
        {
            dayTime = (TextView)view.findViewById(R.id.tv_night_hint_day);
            dayCount = (TextView)view.findViewById(R.id.qiye_count);
            qiye = (TextView)view.findViewById(R.id.tv_qiye);
        }
    }

    List<ChildViewHolder> views = new ArrayList<ChildViewHolder>();

    @Override
    public View getChildView(int groupPosition, int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = View.inflate(activity,
                    R.layout.night_hint_itemitem, null);
            ChildViewHolder viewHolder = new ChildViewHolder(convertView);

            if (childPosition % 2 == 0)
            {
                convertView.setBackgroundColor(Color.parseColor("#cbf3f5"));
            }
            else
            {
                convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
            }

            convertView.setTag(viewHolder);
        }
        // Set on every bind, not only at inflation, because a recycled row may come from a
        // position of the other parity. Even children get the light tint and odd children get
        // white.
        if (childPosition % 2 == 0)
        {
            convertView.setBackgroundColor(Color.parseColor("#cbf3f5"));
        }
        else
        {
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        ChildViewHolder viewHolder = (ChildViewHolder)convertView.getTag();

        if(type==0){
        	viewHolder.item_tv1.setText(datas.get(groupPosition).items
                    .get(childPosition).time);
            viewHolder.item_tv2.setText(datas.get(groupPosition).items
                    .get(childPosition).where);
            // qiyeTime and sleepTime are durations in seconds, shown by formatTime as minutes or
            // hours.
            viewHolder.item_tv3.setText(formatTime(datas.get(groupPosition).items
                    .get(childPosition).qiyeTime));
            viewHolder.item_tv4.setText(formatTime(datas.get(groupPosition).items
                    .get(childPosition).sleepTime));
    	}else if(type==1){
    		viewHolder.item_tv1.setText(data.get(groupPosition).items
                    .get(childPosition).time);
            viewHolder.item_tv2.setText(data.get(groupPosition).items
                    .get(childPosition).obj);
            viewHolder.item_tv3.setText(data.get(groupPosition).items
                    .get(childPosition).value);
            String text = data.get(groupPosition).items
                    .get(childPosition).verdict;
            viewHolder.item_tv4.setText(text);
            // equals is called on verdict, so it must be non-null. The first string tested turns
            // red, the two in the next test turn orange, and any other value turns black.
            if (text.equals("偏高"))
            {
                viewHolder.item_tv4.setTextColor(Color.parseColor("#FF0000"));
            }else if(text.equals("偏低")||text.equals("偏瘦"))
            {
                viewHolder.item_tv4.setTextColor(Color.parseColor("#FE8200"));
            }
            else
            {
                viewHolder.item_tv4.setTextColor(Color.parseColor("#000000"));
            }
    	}else if(type==2){
    		viewHolder.item_tv1.setText(bloodDatas.get(groupPosition).items
                    .get(childPosition).time);
            viewHolder.item_tv2.setText(bloodDatas.get(groupPosition).items
                    .get(childPosition).obj);
            viewHolder.item_tv3.setText(bloodDatas.get(groupPosition).items
                    .get(childPosition).value);
            String text = bloodDatas.get(groupPosition).items
                    .get(childPosition).verdict;
            viewHolder.item_tv4.setText(text);
            // Two verdicts turn red, four turn orange, and any other is black. The colour is set
            // in every case so a recycled row does not keep the previous row's colour.
            if (text.equals("重度高")||text.equals("过高"))
            {
                viewHolder.item_tv4.setTextColor(Color.parseColor("#FF0000"));
            }else if(text.equals("中度高")||text.equals("轻度高")||text.equals("低")||text.equals("过低"))
            {
                viewHolder.item_tv4.setTextColor(Color.parseColor("#FE8200"));
            }
            else
            {
                viewHolder.item_tv4.setTextColor(Color.parseColor("#000000"));
            }
    	}else if(type==3){
    		viewHolder.item_tv1.setText(tempData.get(groupPosition).items
                    .get(childPosition).time);
            viewHolder.item_tv2.setText(tempData.get(groupPosition).items
                    .get(childPosition).tmp);
            // The third column is hidden for temperature rows and is not shown again, which holds
            // because type never changes.
            viewHolder.item_tv3.setVisibility(View.GONE);
            String text = tempData.get(groupPosition).items
                    .get(childPosition).verdict;
            viewHolder.item_tv4.setText(text);
            if (text.equals("高热"))
            {
                viewHolder.item_tv4.setTextColor(Color.parseColor("#FF0000"));
            }else if(text.equals("低热"))
            {
                viewHolder.item_tv4.setTextColor(Color.parseColor("#FE8200"));
            }
            else
            {
                viewHolder.item_tv4.setTextColor(Color.parseColor("#000000"));
            }
    	}
        return convertView;
    }

    @Override
    public void notifyDataSetChanged()
    {
    	// Every group of the active list is expanded before the base notification, so days that
    	// were just added also appear open.
    	if(type==0){
    		for (int i = 0; i < datas.size(); i++)
            {
                expandView.expandGroup(i);
            }
    	}else if(type==1){
    		for (int i = 0; i < data.size(); i++)
            {
                expandView.expandGroup(i);
            }
    	}else if(type==2){
    		for (int i = 0; i < bloodDatas.size(); i++)
            {
                expandView.expandGroup(i);
            }
    	}else if(type==3){
    		for (int i = 0; i < tempData.size(); i++)
            {
                expandView.expandGroup(i);
            }
    	}
        // The base call makes the list re-query the counts and rebind the visible rows.
        super.notifyDataSetChanged();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition)
    {
        // Children are for display only and cannot be clicked or selected.
        return false;
    }

    /**
     * Treats mStr as seconds. Below 3600 it divides by 60 and appends the minute unit; otherwise
     * it divides by 3600 and appends the hour unit, rounding half-up to one decimal. Examples:
     * "90" gives 1.5 minutes, "5400" gives 1.5 hours, and "100" gives 1.6666666, which rounds to
     * 1.7. Non-numeric input throws NumberFormatException.
     */
    public String formatTime(String mStr)
    {
        float tm = Float.parseFloat(mStr);
        String res = "";
        if (tm < 3600)
        {
            // The float is first turned into its decimal string, so BigDecimal rounds the printed
            // value and not the float's exact binary expansion.
            res = new BigDecimal(tm / 60 + "").setScale(1,
                    BigDecimal.ROUND_HALF_UP) + "分钟";
        }
        else
        {
            res = new BigDecimal(tm / 3600 + "").setScale(1,
                    BigDecimal.ROUND_HALF_UP) + "小时";
        }
        return res;
    }
}
