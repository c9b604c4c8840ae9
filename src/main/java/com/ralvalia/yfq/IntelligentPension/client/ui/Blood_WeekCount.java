/*
 * Shows the logged-in user's blood-pressure readings for one week of a year as three line charts:
 * systolic, diastolic and heart rate. The week's first and last day come from
 * SelectDateUtils.getWeekDateByWeek and are sent as the request range with '-' turned into '/'. A
 * reply is parsed into the shared datas list, adjacent same-day rows are averaged into one row per
 * day, and each ItemView then redraws from datas. The selector arrows and acceptValue change the
 * year or week and request again. Replies to superseded requests are ignored on failure as well as
 * on success.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.BaseFragMent;
import com.ralvalia.yfq.IntelligentPension.client.utils.SelectDateUtils;
import com.ralvalia.yfq.IntelligentPension.client.view.LineChartView;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeDialog;
import com.ralvalia.yfq.IntelligentPension.client.view.SelectTimeView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Blood_WeekCount extends BaseFragMent
{
    /**
     * Series labels. Through ItemView.position, index 0, 1 and 2 map to systolic, diastolic and
     * heart rate everywhere in this class.
     */
    private String[] title = {"收缩压","舒张压","心率"};
    private String[] titleStand = {"90mmHg-140mmHg","60mmHg-90mmHg","60-100 次/分钟"};
    private int year;
    /**
     * Week number within year, kept by the arrow handlers between 1 and
     * SelectDateUtils.getWeeksOfYear(year).
     */
    private int week;
    private SelectTimeView selectTimeView;
    private List<BloodDataModel> datas = new ArrayList<BloodDataModel>();
    private List<ItemView> itemViews = new ArrayList<ItemView>();
    /**
     * Incremented for each request and compared by both handlers, so only the latest request's
     * reply touches datas or the charts.
     */
    private int requestSeq;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.blood_chart_view,container,false);
        AbViewUtil.scaleContentView(((ScrollView) view.findViewById(R.id.blood_check_package)));
        LinearLayout itemLayout = (LinearLayout) view.findViewById(R.id.ll_blood_chart_item);
        for(int i=0 ;i<title.length;i++)
        {
            View itemView = View.inflate(getActivity(),R.layout.blood_chart_item,null);
            // Each item is created before any data arrives, so each chart is first drawn empty.
            itemViews.add(new ItemView(itemView,title[i],titleStand[i],i));
            itemLayout.addView(itemView);
        }
        year = SelectDateUtils.getYear();
        week = SelectDateUtils.getWeek();
        initView(view);
        // Index 0 is used as the start of the range and index 1 as the end.
        String[] str = SelectDateUtils.getWeekDateByWeek(year,week);
        downLoadData(str[0].replaceAll("-","/"),str[1].replaceAll("-","/"));
        return view;
    }

    private void refreshChart()
    {
        if(itemViews != null) {
            for (ItemView item : itemViews) {
                item.notifyDataSetChange();
            }
        }
    }

    private void downLoadData(String startTime,String endTime)
    {
        // Requires a logged-in user id and an attached activity. Otherwise datas is not cleared
        // and no request is made.
        if(UserSet.getInstance().getUserLogined()!=null && UserSet.getInstance().getUserLogined().getUserId()!=null && getActivity() != null)
        {
            // Emptied up front, so the charts show no rows of the previous week even if the reply
            // has none.
            datas.clear();
            final int seq = ++requestSeq;
            HttpRestClient.getBloodWeekData(getActivity(),UserSet.getInstance().getUserLogined().getUserId(),startTime,endTime,"GetBloodPressureByTime",new AsyncHttpResponseHandler()
            {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    if(seq != requestSeq)
                        return;
                    // Keeps only the part from the first "[[" to the last "]]", re-adding the "]]"
                    // that substring drops; e.g. ok:[[a],[b]] becomes [[a],[b]].
                    if(content.contains("[[") && content.contains("]]"))
                    {
                        content = content.substring(content.indexOf("[["),content.lastIndexOf("]]"));
                        content = content + "]]";
                        parseJosn(content);
                        packageData();
                    }
                    // Called whether or not anything was parsed, so a reply without the markers
                    // shows empty charts.
                    refreshChart();
                }

                //数据分组
                private void packageData()
                {
                    // Averages each run of adjacent rows whose time shares the text before the
                    // first space. The run's first row is reused and its time is cut to that date.
                    // Example: A 80, A 90, A 70 becomes one row A 80, with count 3.
                    List<BloodDataModel> results = new ArrayList<>();
                    //i 由内层循环推进，停在下一组的第一条
                    for(int i=0;i<datas.size();)
                    {
                        BloodDataModel start = datas.get(i);
                        String startTime = start.time.split(" ")[0];
                        float total_shou = start.shousuoValue;
                        float total_shu = start.shuzhangyaValue;
                        float total_xin = start.xinlvValue;
                        int count = 1;

                        boolean isLast = false;
                        // The inner loop moves i. It stops on the first row of a different date;
                        // when the final row still matches, it closes the group and steps i past
                        // it, as in the A example, where i ends at 3.
                        for(i=i+1;i<datas.size();i++)
                        {
                            if(i == datas.size() - 1)
                            {
                                isLast = true;
                            }
                            BloodDataModel next = datas.get(i);
                            String nextTime = next.time.split(" ")[0];
                            if(!startTime.equals(nextTime))
                            {
                                start.shousuoValue = total_shou / count;
                                start.shuzhangyaValue = total_shu / count;
                                start.xinlvValue = total_xin / count;
                                start.time = startTime;
                                results.add(start);
                                break;
                            }
                            else
                            {
                                total_shou += next.shousuoValue;
                                total_shu += next.shuzhangyaValue;
                                total_xin += next.xinlvValue;
                                count++;
                                if(isLast)
                                {
                                    start.shousuoValue = total_shou / count;
                                    start.shuzhangyaValue = total_shu / count;
                                    start.xinlvValue = total_xin / count;
                                    start.time = startTime;
                                    results.add(start);
                                    i++;
                                    break;
                                }
                            }
                        }
                        // Catches a row that is last and alone, where the inner loop does not run.
                        // Its values are already the day's values, so only the date is cut. For A
                        // 80, B 60, the B row is added here.
                        if(!isLast && i == datas.size())
                        {
                            start.time = startTime;
                            results.add(start);
                        }
                    }

                    // results is a separate list, so clearing datas first does not lose the
                    // grouped rows.
                    datas.clear();
                    datas.addAll(results);
                }

                // Positions 1 to 3 of each inner array are systolic, diastolic and heart rate, and
                // position 4 is the time text; position 0 is not read. Rows parsed before a
                // JSONException stay in datas.
                private void parseJosn(String response) {
                    try {
                        JSONArray array = new JSONArray(response);
                        for(int i=0;i<array.length();i++)
                        {
                            JSONArray json = array.getJSONArray(i);
                            BloodDataModel model = new BloodDataModel();
                            model.shousuoValue = (float)json.getDouble(1);
                            model.shuzhangyaValue = (float)json.getDouble(2);
                            model.xinlvValue = (float)json.getDouble(3);
                            model.time = json.getString(4);
                            datas.add(model);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    super.onFailure(error, content);
                    // A failure of a superseded request is ignored, just as a stale success is.
                    if(seq != requestSeq)
                        return;
                    if(getActivity() != null)
                        Toast.makeText(getActivity(),"请数据请求失败~",Toast.LENGTH_LONG).show();
                    refreshChart();
                }
            });
        }
    }

    private void initView(View view)
    {
        LinearLayout llLayoutSelectTime = (LinearLayout) view.findViewById(R.id.ll_select_time_view);
        selectTimeView = new SelectTimeView(getActivity(),llLayoutSelectTime,new SelectTimeView.IOnClickListener() {
            @Override
            public void onClickRight() {
                // At the last week of the year, moves to week 1 of the next year. That last week
                // number comes from getWeeksOfYear(year).
                if(week == SelectDateUtils.getWeeksOfYear(year))
                {
                    year = year + 1;
                    week = 1;
                }
                else
                {
                    week = week + 1;
                }
                String[] str = SelectDateUtils.getWeekDateByWeek(year,week);
                downLoadData(str[0].replaceAll("-","/"),str[1].replaceAll("-","/"));
                selectTimeView.setTimeText(year + "年 第" + week + "周");
            }

            @Override
            public void onClickLeft() {
                if(week == 1)
                {
                    // year is decremented first, so getWeeksOfYear gives the last week of the
                    // previous year, not of the year being left.
                    year = year - 1;
                    week = SelectDateUtils.getWeeksOfYear(year);
                }
                else
                {
                    week = week - 1;
                }
                String[] str = SelectDateUtils.getWeekDateByWeek(year,week);
                downLoadData(str[0].replaceAll("-","/"),str[1].replaceAll("-","/"));
                selectTimeView.setTimeText(year + "年 第" + week + "周");
            }

            @Override
            public void onClickCenter() {
                SelectTimeDialog dialog = new SelectTimeDialog(getActivity(),SelectDateUtils.getWeeksOfYear(year),Blood_WeekCount.this,0,year,week);
                dialog.show();
            }
        });
        selectTimeView.setTimeText(year + "年 第" + week + "周");
    }

    @Override
    public void refresh(Object data) {

    }

    @Override
    public void acceptValue(int currentTimeIndex) {
        // Takes currentTimeIndex as the week number itself and keeps year, then reloads and
        // relabels. No bound check is made here.
        week = currentTimeIndex;
        String[] str = SelectDateUtils.getWeekDateByWeek(year,week);
        downLoadData(str[0].replaceAll("-","/"),str[1].replaceAll("-","/"));
        selectTimeView.setTimeText(year + "年 第" + week + "周");
    }

    /**
     * One series card; position picks which value of each row it plots.
     */
    private class ItemView
    {
        private View parentView;
        private LineChartView lineChartView;
        private int position;

        public ItemView(View view,String title,String stand,int position)
        {
            this.position = position;
            this.parentView = view;
            ((TextView) view.findViewById(R.id.tv_blood_title)).setText(title);
            ((TextView) view.findViewById(R.id.tv_blood_stand)).setText(stand);
            initbloodChart();
        }

        /**
         * Rebuilds the chart from datas. The x labels come from each row's time, and the y values
         * from the series matching position; any other position adds none. The chart title uses
         * the fragment's title array, not the constructor's title argument. Each call constructs a
         * new LineChartView in ll_layout_line_chart, and nothing is drawn while the fragment is
         * detached.
         */
        private void initbloodChart()
        {
            List<String> xValues = new ArrayList<String>();
            List<Float> yValues = new ArrayList<Float>();
            if(datas != null && datas.size() > 0)
            {
                for (BloodDataModel item : datas) {
                    xValues.add(item.time);
                    switch (position)
                    {
                        case 0:
                            yValues.add(item.shousuoValue);
                            break;
                        case 1:
                            yValues.add(item.shuzhangyaValue);
                            break;
                        case 2:
                            yValues.add(item.xinlvValue);
                            break;
                    }
                }
            }
            if(getActivity() != null)
                lineChartView = new LineChartView((LinearLayout) parentView.findViewById(R.id.ll_layout_line_chart),getActivity(),xValues,yValues,title[position] + "统计",true);
        }

        public void notifyDataSetChange()
        {
            initbloodChart();
        }
    }

    /**
     * One reading, or after grouping one day's averages with time holding only the date. parseJosn
     * fills all three values, which packageData unboxes.
     */
    class BloodDataModel
    {
        public String time;
        public Float shousuoValue;
        public Float shuzhangyaValue;
        public Float xinlvValue;
    }
}
