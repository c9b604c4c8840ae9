/*
 * Builds a row of equal-width text tabs, one per title, inside a horizontal LinearLayout, and
 * keeps exactly one highlighted. show() creates the views and selects index 0, a click on a tab
 * routes through OnItemClickListenerImpl to selectItem(), and selectItem() restyles every tab and
 * reports the chosen index to the registered ITabClickListener. Adjust getConfig() and register
 * the listener before calling show(), because the views take their style and the first selection
 * event at that moment.
 */
package com.ralvalia.yfq.IntelligentPension.client.lelingfengcai;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Tab {
    /*内部的一个监听类，点击时切换选中项*/
    private class OnItemClickListenerImpl implements View.OnClickListener{
        /**
         * Index of this tab in items and titles, fixed when show() creates the listener.
         */
        int position;

        public OnItemClickListenerImpl(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            selectItem(position);
        }
    }

    /*ITabClickListener定义的接口，点击状态 position选项*/
    public interface ITabClickListener{
        void tabSelect(int position);
    }

    /* 定义属性 */
    String[] titles;// 定义的字符串数组
    LinearLayout viewGroup;// 放置选项的容器
    Context context;
    /**
     * Sized in the constructor but filled only by show(), so selectItem() needs show() to have run
     * first.
     */
    View[] items;// 成分（View类型的数组）
    /**
     * Created lazily and shared by newTabItem() and selectItem(); later changes to padding or text
     * size do not reach views already built, while colors and backgrounds apply at the next
     * selectItem().
     */
    TabItemConfig config;// 定义tabItem 的配置 样式 配色 内边距...
    ITabClickListener clickListener;

    /*自定义TabItem的样式规则*/
    public class TabItemConfig{
        public float textSize = 18;
        public int textColor = Color.BLACK;
        public int textColorPress = Color.BLACK;
        public int paddingTop=0;
        public int paddingBottom=0;
        public int paddingLeft=0;
        public int paddingRight=0;
        /**
         * -1 means no drawable is given, so plain white is used for normal tabs and translucent
         * black for the pressed tab.
         */
        public int bgNormalRes=-1;
        public int bgPressRes=-1;
    }

    public Tab(String[] titles, LinearLayout viewGroup, Context context) {
        this.viewGroup = viewGroup;// 建议放置选项的容器是线性布局
        // Forced horizontal so that the zero-width, weight-1 items split the width side by side.
        this.viewGroup.setOrientation(LinearLayout.HORIZONTAL);
        this.titles = titles;// 选项的标题
        this.context = context;
        // One slot per title; an empty titles array gives an empty row in which selectItem()
        // ignores every index.
        items = new View[titles.length];// 视图数量和标题数量一样
    }

    /* 注册点击监听类 */
    public void registerTabClickListener(ITabClickListener clickListener){
        this.clickListener = clickListener;
    }

    /* 展示该流程 */
    public void show(){
        for(int i=0;i<titles.length;i++){// 将所有的选项都放入容器viewgroup中
            items[i] = newTabItem(titles[i]);
            items[i].setOnClickListener(new OnItemClickListenerImpl(i));
            viewGroup.addView(items[i]);// 容器添加选项卡
        }
        // 选中item控制器默认第1个被选中
        selectItem(0);

    }

    /* 新建tab选项卡，参数是选项的标题 */
    private View newTabItem(String txt) {
        // 对选项进行样式设置,配色
        if(config==null)
            config = getConfig();
        // With width 0 and weight 1, the tabs share the width equally: three titles in a 900px
        // container get 300px each.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                0,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        /* 宽度为0，由weight平分父容器宽度；高是WRAP_CONTENT*/
        params.weight = 1;// 各选项平分宽度
        params.gravity = Gravity.CENTER;// 重力居中
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setPadding(config.paddingLeft,config.paddingTop,
                config.paddingRight,config.paddingBottom);
        // TextView.setTextSize(float) treats the value as scaled pixels (sp).
        textView.setTextSize(config.textSize);// 文字大小
        textView.setTextColor(config.textColor);// 文字颜色
        if(config.bgNormalRes == -1)
            textView.setBackgroundColor(Color.WHITE);
        else
            textView.setBackgroundResource(config.bgNormalRes);
        textView.setText(txt);
        textView.setLayoutParams(params);
        return textView;

    }

    /*获取所有的配置*/
    public TabItemConfig getConfig(){
        if(config==null)
            config = new TabItemConfig();
        return config;
    }


    /*选项点击切换样式*/
    public void selectItem(int index){
        if(config == null)
            config = getConfig();
        // An index outside the tabs is ignored, with no restyle and no callback.
        if(index<0||index>=items.length)
            return;
        // Every tab is restyled on each call, which returns the previously selected tab to the
        // normal look.
        for (int i=0; i<items.length;i++){
            View currentView = items[i];
            if(index == i){// 被选中的视图 变为深色(灰色)
                if (config.bgPressRes==-1)
                    currentView.setBackgroundColor(Color.parseColor("#77000000"));
                else
                    currentView.setBackgroundResource(config.bgPressRes);
                ((TextView)currentView).setTextColor(config.textColorPress);
                // Fires on every selection, including the initial selectItem(0) from show() and a
                // repeated click on the tab that is already selected.
                if(clickListener!=null)
                    clickListener.tabSelect(index);
            }else{// 没被选中的视图 变为白色
                if (config.bgNormalRes==-1)
                    currentView.setBackgroundColor(Color.WHITE);
                else
                    currentView.setBackgroundResource(config.bgNormalRes);
                ((TextView)currentView).setTextColor(config.textColor);
            }
        }


    }


}
