/*
 * Hosts three FragmentLelingFengCai pages, for image, video and speech posts, in a ViewPager kept
 * in step with a row of tabs: clicking a tab moves the pager, and swiping a page selects the tab.
 * Every fragment's load result comes back through refresh, which splits the batch by post type and
 * hands each slice to the matching page. The order of the fragments list, 0 to 2, must match both
 * the titles and the type codes that refresh uses.
 */
package com.ralvalia.yfq.IntelligentPension.client.lelingfengcai;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

import java.util.ArrayList;
import java.util.List;

public class LeLingFengCaiActivity extends FragmentActivity implements Tab.ITabClickListener, ViewPager.OnPageChangeListener, View.OnClickListener {
    Tab tab;
    ViewPager viewPager;
    List<Fragment> fragments;
    /**
     * Tab titles; their count decides how many fragments onCreate builds for the pager.
     */
    String[] titles = new String[]{"图片", "视频", "语音"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_lelingfengcai);
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        tab = new Tab(titles, (LinearLayout) findViewById(R.id.ll_tabs), this);
        tab.registerTabClickListener(this);
        Tab.TabItemConfig config = tab.getConfig();
        config.bgNormalRes = -1;
        config.paddingTop = 5;
        config.paddingBottom = 5;
        config.bgNormalRes = R.drawable.juxing;
        config.bgPressRes = R.drawable.juxing1;
        config.textColorPress = Color.WHITE;
        tab.show();

        fragments = new ArrayList<Fragment>();
        for (int i = 0; i < titles.length; i++) {
            fragments.add(getFragment(i));
        }

        viewPager = (ViewPager) findViewById(R.id.vp_lelingfengcai);

        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * 根据 index 值获取对应的 Fragment
     */
    private Fragment getFragment(int index) {
        // Each page is a new fragment that learns its position from the "index" argument, which
        // picks its layout and adapter.
        Fragment f = new FragmentLelingFengCai();
        Bundle b = new Bundle();
        b.putInt("index", index);
        f.setArguments(b);
        return f;
    }

    @Override
    public void tabSelect(int index) {
        if (viewPager != null) {
            viewPager.setCurrentItem(index);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {
        if (tab != null)
            tab.selectItem(i);
    }

    /**
     * Type 0 goes to page 0, type 1 to page 1, and any other value to page 2; for example, types
     * [0, 1, 2, 0] give the image page two entries and each other page one. Every page is notified
     * even when its slice is empty, which lets a page that is refreshing stop its spinner.
     */
    public void refresh(List<GridViewAdapter.GridViewItemEntity> newDatas) {
        List<GridViewAdapter.GridViewItemEntity> data_image = new ArrayList<GridViewAdapter.GridViewItemEntity>();
        List<GridViewAdapter.GridViewItemEntity> data_video = new ArrayList<GridViewAdapter.GridViewItemEntity>();
        List<GridViewAdapter.GridViewItemEntity> data_speech = new ArrayList<GridViewAdapter.GridViewItemEntity>();
        for (GridViewAdapter.GridViewItemEntity g : newDatas) {
            if (g.type == 0) {
                data_image.add(g);
            } else if (g.type == 1) {
                data_video.add(g);
            } else {
                data_speech.add(g);
            }
        }

        ((FragmentLelingFengCai) fragments.get(0)).notifyData(data_image);
        ((FragmentLelingFengCai) fragments.get(1)).notifyData(data_video);
        ((FragmentLelingFengCai) fragments.get(2)).notifyData(data_speech);
    }

    @Override
    public void onClick(View view) {
        // Only the back layout registers this listener, so any click that reaches here closes the
        // screen.
        finish();
    }
}
