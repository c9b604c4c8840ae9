/*
 * Shows the household's devices as two swipeable pages, initiative devices on page 0 and passive
 * devices on page 1, with a radio-button tab bar kept in step with the pager. onCreateView
 * inflates the layout and calls init, which wires the tab bar, the add-device button and the
 * protocol handler, then builds both list panels and their adapters in InitViewPager. Choosing a
 * tab moves the pager. Selecting a page refreshes both lists, gives the shown adapter to the
 * shared TLApplication.mFurnitureHelper and checks the matching tab. The static page index lets a
 * new instance reopen on the tab last chosen.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.adapter.BaseDeviceAdapter;
import com.ralvalia.yfq.IntelligentPension.client.adapter.DeviceAdapterOfInitiative;
import com.ralvalia.yfq.IntelligentPension.client.adapter.DeviceAdapterOfPassive;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.Furniture;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.Protocol;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements interface for all devices management.
 */
@SuppressLint("ValidFragment")
public class Family_Devices extends Fragment
implements RadioGroup.OnCheckedChangeListener
{
    private Activity mActivity = null;

    /**
     * Static, so it outlives this fragment instance. It is written only in onCheckedChanged, which
     * a swipe also reaches because onPageSelected checks the tab. InitViewPager reads it to reopen
     * that page: 0 for initiative, 1 for passive.
     */
    private static int mCurrentPageIndex = 0;// 当前页

    // Widgets
    private ViewPager mPager;
    private List<String> mTitles;// 页卡标题集合
    private List<View> mViews;// 页卡视图集合
    private View mPanelInitiative;
    private View mPanelPassitive;
    private View view;

    private BaseDeviceAdapter mDeviceInitiativeAdapter; // Adapter for all initiative devices
    private BaseDeviceAdapter mDevicePassiveAdapter;

    private RadioButton bar_item_initiative;
    private RadioButton bar_item_passivity;

    private View lineInitiative;
    private View linePassive;

    private Resources mResources;

    /**
     * True while the initiative tab is chosen, false on the passive tab; it is set only in
     * onCheckedChanged.
     */
    private boolean DEVICES_MODE = true;

    private NetManager net = NetManager.getInstance();

    /**
     * Handed to the adapters as they are, fetched once each time the view is created.
     */
    List<Furniture> initiativeListTest = null;
    List<Furniture> passitiveListTest = null;
    
    private TextView tv_title;

    /**
     * Used by the system when it recreates this fragment; the title view is then not set.
     */
    public Family_Devices()
    {
        super();
    }

    /**
     * Takes the title view directly rather than through arguments; hence the lint suppression on
     * the class.
     */
    public Family_Devices(TextView tv_title)
    {
        super();
        this.tv_title = tv_title;
    }
    /**
     * Called by Android OS. Initialize all UI elements.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.furniture_list, null);
        AbViewUtil.scaleContentView((LinearLayout) view.findViewById(R.id.ll_parent));

        // The activity and its resources are taken here because InitViewPager needs both, the
        // inflater and the tab titles, so init must run after these two lines.
        mActivity = getActivity();
        mResources = mActivity.getResources();

        init();
        return view;
    }

    private void init()
    {
        RadioGroup group_devices = (RadioGroup) view
                .findViewById(R.id.rg_group_devices);

        bar_item_initiative = (RadioButton) view
                .findViewById(R.id.bar_item_initiative);

        bar_item_passivity = (RadioButton) view
                .findViewById(R.id.bar_item_passivity);

        lineInitiative = view.findViewById(R.id.line_initiative);

        linePassive = view.findViewById(R.id.line_passive);

        // Set before the pager exists; it also fires when onPageSelected checks a tab, not only on
        // taps.
        group_devices.setOnCheckedChangeListener(this);

        view.findViewById(R.id.btn_add_device).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The fragment only forwards the click; the dialog belongs to the shared helper.
                TLApplication.mFurnitureHelper.showInClusionDialog();
            }
        });

        // Points Protocol at the shared helper's handler; this runs again on every view creation.
        Protocol.setHandler(TLApplication.mFurnitureHelper.myHandler);

        // 初始化视页
        InitViewPager();
    }

    /**
     * 初始视页
     */
    private void InitViewPager()
    {

        // Both lists are read once per view creation; page changes only notify the adapters and do
        // not reload the lists.
        initiativeListTest = Furniture.getInitiativeFurnitures();
        passitiveListTest = Furniture.getPassiveFurnitures();

        mPager = (ViewPager) view.findViewById(R.id.vPager);
        mViews = new ArrayList<View>();
        LayoutInflater mInflater = mActivity.getLayoutInflater();

        // Inflate layout for device panel
        mPanelInitiative = mInflater.inflate(R.layout.furniture_list_panel,
                null);
        AbViewUtil.scaleContentView((LinearLayout) mPanelInitiative.findViewById(R.id.furniture_listview_package));


        // The helper first receives the initiative adapter, matching page 0, which is shown by
        // default.
        mDeviceInitiativeAdapter = new DeviceAdapterOfInitiative(mActivity,
                initiativeListTest, TLApplication.mFurnitureHelper);
        TLApplication.mFurnitureHelper
                .setDeviceAdapter(mDeviceInitiativeAdapter);

        ListView listViewDeviceInitiative = (ListView) mPanelInitiative
                .findViewById(R.id.furniture_listview);
        listViewDeviceInitiative.requestFocusFromTouch();
        listViewDeviceInitiative.setAdapter(mDeviceInitiativeAdapter);
        // The order of mViews fixes the page indices. The initiative panel is 0 and the passive
        // panel is 1, which the switch cases in onCheckedChanged and onPageSelected rely on.
        mViews.add(mPanelInitiative);

        mPanelPassitive = mInflater.inflate(R.layout.furniture_list_panel, null);
        AbViewUtil.scaleContentView((LinearLayout) mPanelPassitive.findViewById(R.id.furniture_listview_package));
        
        
        mDevicePassiveAdapter = new DeviceAdapterOfPassive(mActivity,
        		passitiveListTest, TLApplication.mFurnitureHelper);
        TLApplication.mFurnitureHelper
                .setDeviceAdapter(mDeviceInitiativeAdapter);
        ListView listViewDevicePassive = (ListView) mPanelPassitive
                .findViewById(R.id.furniture_listview);
        listViewDevicePassive.requestFocusFromTouch();
        listViewDevicePassive.setAdapter(mDevicePassiveAdapter);
        mViews.add(mPanelPassitive);

        // tab標題
        mTitles = new ArrayList<String>();
        // Titles follow the same order as mViews, because getPageTitle indexes this list by page
        // position.
        mTitles.add(mResources.getString(R.string.initiative));
        mTitles.add(mResources.getString(R.string.passivity));

        // 填充ViewPager的数据适配器
        PagerAdapter mPagerAdapter = new MyPagerAdapter(mViews);

        mPager.setAdapter(mPagerAdapter);
        // After the listener is set, the pager is moved to mCurrentPageIndex, the tab last chosen
        // in any instance.
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
        // 设置当前页面为前回退出页面

        mPager.setCurrentItem(mCurrentPageIndex);

    }

    /**
     * RadioGroup CheckChanged event callback. Display different panels
     * according to which tab is clicked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId)
    {
        // For the passive tab this sets index 1, clears the mode flag, swaps the underlines and
        // moves the pager to page 1. When the call came from onPageSelected, the pager is already
        // on that page.
        switch (checkedId)
        {
        case R.id.bar_item_initiative:
        {
            mCurrentPageIndex = 0;
            DEVICES_MODE = true;

            lineInitiative.setVisibility(View.VISIBLE);
            linePassive.setVisibility(View.INVISIBLE);
            mPager.setCurrentItem(0);
        }
            break;

        case R.id.bar_item_passivity:
        {
            mCurrentPageIndex = 1;
            DEVICES_MODE = false;
            lineInitiative.setVisibility(View.INVISIBLE);
            linePassive.setVisibility(View.VISIBLE);
            mPager.setCurrentItem(1);
        }
            break;
        }

    }

    /**
     * ViewPager的监听器 当ViewPager中页面的切换时调用
     */
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener
    {
        @Override
        public void onPageScrollStateChanged(int position)
        {
        }

        @Override
        public void onPageScrolled(int position, float positonOffset,
                int positionOffsetPixels)
        {
        }

        /**
         * Page changes drive the tab bar, so a swipe and a tab tap end in the same state.
         */
        @Override
        public void onPageSelected(int index)
        {

            // Both lists are refreshed on every page change, whichever page was left.
            mDevicePassiveAdapter.notifyDataSetChanged();
            mDeviceInitiativeAdapter.notifyDataSetChanged();

            // On page 1 the helper gets the passive adapter, and the passive tab is checked, which
            // runs onCheckedChanged and stores 1 in mCurrentPageIndex.
            switch (index)
            {
            case 0:
            {
                TLApplication.mFurnitureHelper
                        .setDeviceAdapter(mDeviceInitiativeAdapter);
                bar_item_initiative.setChecked(true);
            }
                break;
            case 1:
            {
                TLApplication.mFurnitureHelper
                        .setDeviceAdapter(mDevicePassiveAdapter);
                bar_item_passivity.setChecked(true);
            }
                break;


            }
        }
    }

    /**
     * Pager适配器
     */
    public class MyPagerAdapter extends PagerAdapter
    {
        private List<View> mListViews;

        /**
         * Keeps the given list, so the pages are exactly the two panels built in InitViewPager.
         */
        public MyPagerAdapter(List<View> listView)
        {
            mListViews = listView;// 构造方法，参数是页卡，以及对应的每页的数据
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1)
        {
            // instantiateItem returns the page view itself as the key, so a page matches only its
            // own view.
            return arg0 == arg1;
        }

        @Override
        public int getCount()
        {
            return mListViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            // The view is taken out of the container but stays in the list, so instantiateItem can
            // add the same view again later.
            container.removeView(mListViews.get(position));
        }

        @Override
        public int getItemPosition(Object object)
        {
            // The inherited answer is POSITION_UNCHANGED, so refreshing this pager adapter never
            // rebuilds the two pages.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position)
        {
            return mTitles.get(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {

            container.addView(mListViews.get(position));
            return mListViews.get(position);

        }
    }

}
