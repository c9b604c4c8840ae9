/*
 * Downloads body-composition records for a time range and hands the parsed list to whichever stats
 * view created it. The constructor fixes the caller: the month view passes "month", while the week
 * view leaves method empty. downLoadData checks the network and the logged-in user, requests the
 * data, cuts the nested JSON array out of the reply, and calls back into that view's refresh. Each
 * row of the reply becomes an ItemData whose fields stay as strings for the view to parse.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.app.Activity;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class Fat_StatHelp
{
    /**
     * Taken from the fragment's getActivity(); used for toasts and as the request context, and the
     * request is skipped while it is null.
     */
    private Activity activity;
    /**
     * Filled by paraseJson and passed by reference to the view's refresh.
     */
    private List<ItemData> datas = new ArrayList<ItemData>();
    private Fat_MouthStat fat_Stat;
    private Fat_WeekStat fat_WeekStat;
    /**
     * Chooses the success callback: "month" routes to fat_Stat, anything else to fat_WeekStat.
     */
    private String method = "";
    public Fat_StatHelp(Fat_MouthStat fat_Stat, String method)
    {
        this.fat_Stat = fat_Stat;
        this.method = method;
        if (fat_Stat != null)
        {
            activity = fat_Stat.getActivity();
        }
    }

    /**
     * method keeps its "" default here, so replies go to the week view.
     */
    public Fat_StatHelp(Fat_WeekStat fat_WeekStat)
    {
        this.fat_WeekStat = fat_WeekStat;
        if (fat_WeekStat != null)
        {
            activity = fat_WeekStat.getActivity();
        }
    }

    /**
     * 获取指定时间段的体成分数据
     */
    public void downLoadData(String startTime, String endTime)
    {
        // Offline, only a toast is shown; no refresh is called, so the view keeps its previous
        // rows.
        if (!NetworkUtil.isNetworkConnected())
        {
            Toast.makeText(activity, "无网络连接!", Toast.LENGTH_LONG).show();
        }
        else
        {
            // Cleared before the request so the list holds only this reply's records.
            datas.clear();
            // Without a logged-in user with an id, or without an activity, no request is sent and
            // nothing is shown.
            if (UserSet.getInstance().getUserLogined() != null && activity != null
                && UserSet.getInstance().getUserLogined().getUserId() != null)
            {
                HttpRestClient.getTempData(activity, // 上下文对象
                    UserSet.getInstance().getUserLogined().getUserId(), // 参数
                    startTime, endTime, "GetBodyCompositionByTime", new AsyncHttpResponseHandler()
                    {
                        @Override
                        public void onSuccess(String content)
                        {
                            super.onSuccess(content);
                            TLog.e("fat_statHelp->xml:", content);
                            // A reply without both "[[" and "]]" leaves datas empty, and the view
                            // then shows its no-data rows.
                            if (content.contains("[[") && content.contains("]]"))
                            {
                                // lastIndexOf excludes the final "]]", which is appended back,
                                // e.g. "x[[1,2]]y" becomes "[[1,2]]".
                                String s = content.substring(content.indexOf("[["), content.lastIndexOf("]]"));
                                paraseJson(s + "]]");
                            }
                            // The view is refreshed even when parsing found no rows.
                            if (method.equals("month"))
                            {
                                fat_Stat.refresh(datas);
                            }
                            else
                            {
                                fat_WeekStat.refresh(datas);
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content)
                        {
                            super.onFailure(error, content);
                            // Failure shows a toast only; the view is not refreshed.
                            Toast.makeText(activity, "请数据请求失败~", Toast.LENGTH_LONG).show();
                        }
                    });
            }
        }
    }

    /**
     * json解析
     * 
     * @param json
     */
    private void paraseJson(String json)
    {
        try
        {
            // Each inner array must hold at least 15 entries; a JSONException stops the loop but
            // keeps the records already added.
            JSONArray array1 = new JSONArray(json);
            for (int i = 0; i < array1.length(); i++)
            {
                JSONArray jsr = array1.getJSONArray(i);
                // Positions map through the constructor's parameter order: 0 account, 1 sex, 2 to
                // 10 height through calories, 11 sport, 12 hinder, 13 age, 14 day.
                ItemData item_data = new ItemData(jsr.getString(0), jsr.getString(1), jsr.getString(2),
                    jsr.getString(3), jsr.getString(4), jsr.getString(5), jsr.getString(6), jsr.getString(7),
                    jsr.getString(8), jsr.getString(9), jsr.getString(10), jsr.getString(11), jsr.getString(12),
                    jsr.getString(13), jsr.getString(14));
                datas.add(item_data);
                TLog.e("Temp_DataHelp->json:", item_data.toString());
            }

        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 一条体成分记录
     */
    public static class ItemData
    {
        /**
         * Every field stays a raw string; the month view parses the numeric ones with
         * Float.parseFloat and sex and age with Integer.parseInt.
         */
        public String account;
        public String day;
        public String sex;
        public String height;
        public String weight;
        public String BMI;
        public String fat;
        public String water;
        public String muscle;
        public String bones;
        public String entrails;
        public String hot;
        public String sport;
        public String hinder;
        public String age;

        /**
         * The parameter order differs from the field order: day comes last, after age, and
         * paraseJson relies on this order.
         */
        public ItemData(String account, String sex, String height, String weight, String bMI, String fat,
            String water, String muscle, String bones, String entrails, String hot, String sport, String hinder,
            String age, String day)
        {
            super();
            this.account = account;
            this.day = day;
            this.sex = sex;
            this.height = height;
            this.weight = weight;
            BMI = bMI;
            this.fat = fat;
            this.water = water;
            this.muscle = muscle;
            this.bones = bones;
            this.entrails = entrails;
            this.hot = hot;
            this.sport = sport;
            this.hinder = hinder;
            this.age = age;
        }

        @Override
        public String toString()
        {
            return "ItemData [account=" + account + ", day=" + day + ", sex=" + sex + ", height=" + height
                + ", weight=" + weight + ", BMI=" + BMI + ", fat=" + fat + ", water=" + water + ", muscle="
                + muscle + ", bones=" + bones + ", entrails=" + entrails + ", hot=" + hot + ", sport="
                + sport + ", hinder=" + hinder + ", age=" + age + "]";
        }

    }
}
