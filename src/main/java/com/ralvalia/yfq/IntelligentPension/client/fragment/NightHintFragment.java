/*
 * Builds one of five night-monitoring pages, chosen by the "index" argument. Each page inflates
 * its own layout and hands the view to a helper object that fills it. onAttach must run first,
 * since onCreateView reads the height from the NightHintActivity stored there. acceptValue later
 * forwards a value to the helper picked by the same index. With no arguments, the default list
 * layout is returned with no helper built.
 */
package com.ralvalia.yfq.IntelligentPension.client.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.NightHintActivity;
import com.ralvalia.yfq.IntelligentPension.client.ui.EveryNightTongji;
import com.ralvalia.yfq.IntelligentPension.client.ui.NightQiYeTimeSetting;
import com.ralvalia.yfq.IntelligentPension.client.ui.NightWeekTongJiTu;
import com.ralvalia.yfq.IntelligentPension.client.ui.Night_Details;
import com.ralvalia.yfq.IntelligentPension.client.ui.Night_MonthCount;

public class NightHintFragment extends BaseFragMent {
    /**
     * Set only in onAttach when the host is a NightHintActivity; otherwise it stays null.
     */
    private NightHintActivity activity = null;
    private NightWeekTongJiTu tongJiTuHelper = null;
    private EveryNightTongji everyNight;
    private Night_MonthCount monthCount;
    private Night_Details lieBiaoHelper = null;
    private NightQiYeTimeSetting setting;
    private View view;
    /**
     * Page selector from the arguments. It stays 0 when no Bundle is given, but then no helper is
     * created.
     */
    int index;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list layout is inflated first as the default. Cases 0, 1, 2 and 4 replace it, while
        // case 3 and any unmatched index keep it.
        view = inflater.inflate(R.layout.night_hint_fragment_liebiao, container, false);
        // Read before the switch, so activity must already be set for every page. Only case 3
        // passes the height on.
        int heigth = activity.getHeigth();
        Bundle bundle = getArguments();
        if (bundle != null) {
            index = bundle.getInt("index");
            switch (index) {
                case 0://每日统计的fragment
                    view = inflater.inflate(R.layout.night_hint_fragment_everyday, container, false);
                    // The helper is built only while the fragment is attached. Otherwise the
                    // freshly inflated layout is returned unfilled.
                    if(getActivity()!=null){
                        everyNight = new EveryNightTongji(activity,view,this);
                        everyNight.init();
                    }
                    break;
                case 1://统计图的fragment
                    view = inflater.inflate(R.layout.night_hint_fragment_tongjitu, container, false);
                    if (getActivity() != null) {
                        tongJiTuHelper = new NightWeekTongJiTu(getActivity(), view,this);
                        tongJiTuHelper.init();
                    }
                    break;
                case 2://月统计的fragment
                    view = inflater.inflate(R.layout.night_month_count_view, container, false);
                    if (getActivity() != null) {
                        monthCount = new Night_MonthCount(this, getActivity(), view);
                        monthCount.initView();
                    }
                    break;
                case 3://列表的fragment
                    // Case 3 reuses the default list layout and is the only page given the
                    // activity height.
                    if (getActivity() != null) {
                        lieBiaoHelper = new Night_Details(getActivity(), view, heigth, this);
                        lieBiaoHelper.init();
                    }
                    break;
                case 4://时间设置的fragment
                    if (getActivity() != null) {
                        // Here the inflation sits inside the attach check, so a detached fragment
                        // returns the default list layout instead.
                        view = inflater.inflate(R.layout.night_time_setup, container, false);
                        setting = new NightQiYeTimeSetting(getActivity(), view);
                        setting.init();
                    }
                    break;
            }
        }
        return view;
    }

    @Override
    public void acceptValue(int fragmentIndex) {
        // The switch uses the stored page index, not fragmentIndex. Only pages 1 and 2 take the
        // value, and they rely on their helper having been built in onCreateView.
        switch (index) {
            case 1:
                tongJiTuHelper.acceptValue(fragmentIndex);
                break;
            case 2:
                monthCount.acceptValue(fragmentIndex);
                break;
        }

    }

    @Override
    public void refresh(Object param) {
    }

    @Override
    public void onAttach(Activity activity) {
        // The type is checked before the cast, so any other host leaves activity null.
        if (activity instanceof NightHintActivity) {
            this.activity = (NightHintActivity) activity;
        }
        super.onAttach(activity);
    }

    /**
     * Non-null only when index was 1 and the page was built while attached.
     */
    public NightWeekTongJiTu getTongJiTuHelper() {
        return tongJiTuHelper;
    }

    /**
     * Non-null only when index was 0 and the page was built while attached.
     */
    public EveryNightTongji getEveryNight() {
        return everyNight;
    }
}
