/*
 * Hosts a two-page fragment pager, device list first and device rules second, and keeps a radio
 * group and swipes in step. init builds both fragments once, gives them the shared title view, and
 * hands them to an adapter that returns those same instances and never destroys pages. Checking a
 * radio button moves the pager and sets the title; swiping to a page checks the matching button
 * and sets the title. The fragment order must therefore match the indexes 0 and 1 used in both
 * callbacks.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.Protocol;
import com.ralvalia.yfq.IntelligentPension.client.ui.Family_Devices;
import com.ralvalia.yfq.IntelligentPension.client.ui.Family_Rule;

import java.util.ArrayList;
import java.util.List;

public class SetRuleActivity extends FragmentActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,ViewPager.OnPageChangeListener{

    private TextView tv_title;//标题
    private ViewPager vp_content;// 主ViewPager
    private FragmentManager fm; // fragment管理者
    private List<Fragment> mListViewPager; // ViewPage适配器的数据源
    private RadioButton set_devices;
    private RadioButton set_rule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_family);
        TLApplication.getInstance().addActivity(this);
        // This call comes after setContentView because it looks up the inflated root layout by its
        // id.
        AbViewUtil.scaleContentView((LinearLayout) findViewById(R.id.setruleactivity_xml_package));
        init();
    }

    private void init() {

        tv_title = (TextView) findViewById(R.id.tv_title);//标题
        tv_title.setText("家庭列表");

        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);//返回按钮
        ll_back.setVisibility(View.VISIBLE);

        vp_content = (ViewPager) findViewById(R.id.vp_fm_content); // 主ViewPager
        RadioGroup group_family = (RadioGroup) findViewById(R.id.rg_group_family);

        set_devices = (RadioButton) findViewById(R.id.btn_set_devices);
        set_rule = (RadioButton) findViewById(R.id.btn_set_rule);
        ll_back.setOnClickListener(this);//返回点击事件
        group_family.setOnCheckedChangeListener(this);//单选按钮点击事件

        // Order matters: index 0 is Family_Devices and index 1 is Family_Rule, matching the
        // indexes used in onCheckedChanged and onPageSelected.
        mListViewPager = new ArrayList<>();
        mListViewPager.add(new Family_Devices(tv_title));
        mListViewPager.add(new Family_Rule(tv_title,getApplicationContext()));

        fm = getSupportFragmentManager();
        MyPagerAdapter pagerAdapter = new MyPagerAdapter(mListViewPager, fm);

        // The support ViewPager raises any limit below 1 to 1, so this keeps the default of one
        // page on each side.
        vp_content.setOffscreenPageLimit(0);
        vp_content.setOnPageChangeListener(this);
        vp_content.setAdapter(pagerAdapter);

    }

    //ViewPager适配器
    //a.继承FragmentPagerAdapter
    //b.重写方法，返回任意页面的函数
    //c.重写getCount方法，返回有效页面的个数
    public class MyPagerAdapter extends FragmentPagerAdapter {
        /**
         * Holds the activity's own list rather than a copy, so getItem returns the fragments built
         * in init.
         */
        private List<Fragment> mListViews = null;

        public MyPagerAdapter(List<Fragment> mListViewPager, FragmentManager fm) {
            super(fm);
            mListViews = mListViewPager;
        }

        @Override
        public Fragment getItem(int arg0) {
            Fragment fragment = mListViews.get(arg0);
            return fragment;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        /**
         * Left empty so that a page scrolling out of range is not detached by
         * FragmentPagerAdapter; both fragments stay attached once created.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }

    //点击事件
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                this.finish();
                break;

            default:
                break;
        }
    }

    //单选按钮点击事件
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // setCurrentItem fires onPageSelected, which re-checks the same button; setChecked on an
        // already checked button does not call this listener again, so the two callbacks do not
        // loop.
        switch (i) {
            case R.id.btn_set_devices://设备列表
                vp_content.setCurrentItem(0);
                tv_title.setText("设备列表");
                // Only the devices tab points Protocol's handler at the one held by
                // TLApplication.mFurnitureHelper; the rules tab leaves the handler as it was.
                Protocol.setHandler(TLApplication.mFurnitureHelper.myHandler);
                break;
            case R.id.btn_set_rule://设备规则
                vp_content.setCurrentItem(1);
                tv_title.setText("设备规则");
                break;
            default:
                break;
        }
    }

    /**
     * Required by OnPageChangeListener; scroll progress is not used.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {



    }

    @Override
    public void onPageSelected(int position) {//页面切换时调用

        // Positions other than 0 and 1 match no case and change nothing.
        if(position > -1){
            switch (position) {
                case 0:
                    set_devices.setChecked(true);
                    tv_title.setText("设备列表");
                    break;
                case 1:
                    set_rule.setChecked(true);
                    tv_title.setText("设备规则");
                    break;
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
