/*
 * Builds the category screen. Five package pages are inflated from one layout and placed in a
 * NoScrollViewPager, and each page gets its own MainUI_CategoryView_BZContent controller with its
 * index 0 to 4. Once all controllers are initialised, page 3's account button and radio group are
 * taken from its controller and made visible. They are then passed to MyAdapter with the five
 * labels and the pager, and MyAdapter backs the side list view. InitView must run first, because
 * until then both getters return null.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.MainActivity;
import com.ralvalia.yfq.IntelligentPension.client.adapter.MyAdapter;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 分类服务详情页
 */
public class MainUI_CategoryView {
    private View view_category;
    private MainActivity activity;
    private List<View> mListViewPager;
    private List<CheckBox> boxs = new ArrayList<>();
    private String[] texts;
    private MyAdapter mAdapter;
    private RadioGroup rg_fuwubao;

    private Map<Integer, Double> map = new HashMap<>();

    private Button btn_account;

    private View expand_icon;
    private TextView title_expand;
    private RelativeLayout rl_fwb_js;
    private GridView gridView;
    User user = User.getInstance();
    private NoScrollViewPager vp_category_content;

    public MainUI_CategoryView(View view_category, MainActivity activity) {
        this.activity = activity;
        this.view_category = view_category;
    }

    /**
     * 分类初始化
     */
    public void InitView() {
        /**
         * 服务包选择
         */
        ListView lv_category = (ListView) view_category.findViewById(R.id.lv_category);
        // Five labels, one for each of the five pages built below; only MyAdapter receives them.
        texts = new String[]{"爱的关注", "心的呵护", "乐的传递", "标准包", "个性包"};

        /**
         * 服务包内容页面item
         */
        mListViewPager = new ArrayList<View>();
        // Every page is a separate inflation of the same layout, so ids repeat across pages. A
        // lookup on one page's root still returns only that page's view.
        View view_base0;
        view_base0 = activity.getLayoutInflater().inflate(R.layout.category_content_item1, null);
        mListViewPager.add(view_base0);
        View view_base1;
        view_base1 = activity.getLayoutInflater().inflate(R.layout.category_content_item1, null);
        mListViewPager.add(view_base1);
        View view_base2;
        view_base2 = activity.getLayoutInflater().inflate(R.layout.category_content_item1, null);
        mListViewPager.add(view_base2);
        View view_base3;
        view_base3 = activity.getLayoutInflater().inflate(R.layout.category_content_item1, null);
        mListViewPager.add(view_base3);
        View view_base4;
        view_base4 = activity.getLayoutInflater().inflate(R.layout.category_content_item1, null);
        mListViewPager.add(view_base4);

        vp_category_content = (NoScrollViewPager) view_category.findViewById(R.id.vp_category_content);
        // The adapter keeps this list itself, so all five pages must be in it by now. Their
        // contents are filled in afterwards by the controllers.
        vp_category_content.setAdapter(new MViewPagerAdapter(mListViewPager));
        /**
         * 服务包基础item内容封装
         */

        MainUI_CategoryView_BZContent bz_content0 = new MainUI_CategoryView_BZContent(user, activity, view_base0, 0);
        MainUI_CategoryView_BZContent bz_content1 = new MainUI_CategoryView_BZContent(user, activity, view_base1, 1);
        MainUI_CategoryView_BZContent bz_content2 = new MainUI_CategoryView_BZContent(user, activity, view_base2, 2);
        MainUI_CategoryView_BZContent bz_content4 = new MainUI_CategoryView_BZContent(user, activity, view_base4, 4);
        MainUI_CategoryView_BZContent bz_content3 = new MainUI_CategoryView_BZContent(user, activity, view_base3, 3);

        bz_content0.init();
        bz_content1.init();
        bz_content2.init();
        bz_content4.init();
        bz_content3.init();
        // init has already run on bz_content3, so these getters return page 3's own button and
        // radio group. Called before init, they would return null.
        btn_account = bz_content3.getBtn_account();
        rg_fuwubao = bz_content3.getGroup_fuwubao();
        btn_account.setVisibility(View.VISIBLE);
        mAdapter = new MyAdapter(texts, activity, btn_account, vp_category_content, rg_fuwubao);
        lv_category.setAdapter(mAdapter);
    }


    public MyAdapter getmAdapter() {
        return mAdapter;
    }

    public NoScrollViewPager getVp_category_content() {
        return vp_category_content;
    }

    /**
     * 专用ViewPager适配器
     */
    private class MViewPagerAdapter extends PagerAdapter {
        private List<View> mListViews;

        public MViewPagerAdapter(List<View> mListViewPager) {
            this.mListViews = mListViewPager;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        // 销毁item
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is detached from the pager but stays in the list. The same view, with its
            // state, is attached again when the page comes back into range.
            container.removeView(mListViews.get(position));

        }

        @Override
        public int getItemPosition(Object object) {
            // The PagerAdapter default reports that no position changes, so notifyDataSetChanged
            // does not rebuild the pages.
            return super.getItemPosition(object);

        }

        // 初始化item
        @Override
        public Object instantiateItem(ViewGroup container, int position) {

            // The prebuilt view for this position is attached and returned as the page key that
            // isViewFromObject checks.
            container.addView(mListViews.get(position));

            return mListViews.get(position);
        }
    }
}
