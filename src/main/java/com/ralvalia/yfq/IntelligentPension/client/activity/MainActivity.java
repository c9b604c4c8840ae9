/*
 * Hosts the main screen inside a sliding-menu activity. onCreate sets the main and menu layouts,
 * configures a left menu swiped from anywhere on screen, and puts a LeftMenu and a new MainUI
 * fragment into their containers. On start it schedules a silent update check that runs at most
 * once per process. The back key either opens an exit dialog or hands control to the
 * quality-service view. Destroying the activity clears both fragments' static instances and, when
 * a user is logged in, exits the app through TLApplication.
 */
package com.ralvalia.yfq.IntelligentPension.client.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.fragment.LeftMenu;
import com.ralvalia.yfq.IntelligentPension.client.fragment.MainUI;
import com.ralvalia.yfq.IntelligentPension.client.ui.MainUI_QualityServiceView;
import com.ralvalia.yfq.IntelligentPension.client.updates.HttpClient;
import com.ralvalia.yfq.IntelligentPension.client.updates.UpdateManager;
import com.ralvalia.yfq.IntelligentPension.client.utils.DialogUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.NetworkUtil;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * 主Activity
 */
public class MainActivity extends SlidingFragmentActivity {

    /**
     * Created in initFragment and returned by getMainUI; null until onCreate has run.
     */
    private MainUI mainUI = null;

    /**
     * 主要内容 功能滑动菜单界面
     */
    private SlidingMenu mSlidingMenu;

    /**
     * 滑动菜单实现类
     */
    private LeftMenu leftMenu;

    public MainUI getMainUI() {
        return this.mainUI;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AbViewUtil.scaleContentView((FrameLayout) findViewById(R.id.fl_main));
        setBehindContentView(R.layout.left_menu);
        AbViewUtil.scaleContentView((FrameLayout) findViewById(R.id.fl_left_menu));
        TLApplication.getInstance().addActivity(this);
        setSlidingActionBarEnabled(false);

        /** 滑动菜单设置 */
        mSlidingMenu = getSlidingMenu();
        mSlidingMenu.setMode(SlidingMenu.LEFT);// 默认左菜单模式
        mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        // Keeps 120 px of the main content visible while the menu is open.
        mSlidingMenu.setBehindOffset(120);

        /** 初始化Fragment */
        leftMenu = new LeftMenu();
        initFragment();

    }

    /**
     * Static, so once set it outlives new MainActivity instances, and the update check runs at
     * most once while the process lives.
     */
    private static boolean isCheckUpdate = false;

    /** 在Activity被启动时，检查更新版本 */
    @Override
    protected void onStart() {
        // Runs 2 s later on the main thread. Without a network it is skipped and the flag stays
        // false, so a later onStart can try again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (NetworkUtil.isNetworkConnected() && !isCheckUpdate) {
                    isCheckUpdate = true;
                    UpdateManager updateManager = new UpdateManager(
                            MainActivity.this);
                    updateManager.start(HttpClient.UpdateType.Silent);
                }
            }
        }, 2000);

        super.onStart();
    }

    @Override
    protected void onDestroy() {
        /** 销毁页面的时候，销毁Fragment实例 */
        MainUI.instance = null;
        LeftMenu.instance = null;
        // Closing the main screen while a user is logged in ends the whole app; otherwise only
        // this activity is destroyed.
        if (UserSet.getInstance().getUserLogined() != null) {
            TLApplication.getInstance().exit(0);
        }
        super.onDestroy();
    }

    /**
     * 初始化Fragment
     */
    private void initFragment() {
        // The menu fragment is committed first, then a fresh MainUI goes into fl_main under the
        // tag home, each in its own transaction.
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.replace(R.id.fl_left_menu, leftMenu, "left_menu");
        ft.commit();

        mainUI = new MainUI();
        fm.beginTransaction().replace(R.id.fl_main, mainUI, "home").commit();

    }

    public SlidingMenu getmSlidingMenu() {
        return mSlidingMenu;
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The superclass handles the key first, but false is returned for every key, so the event
        // is never reported as consumed.
        super.onKeyDown(keyCode, event);
        boolean showing = mSlidingMenu.isMenuShowing();
        boolean isqualityChild = MainUI_QualityServiceView.isqualityChild;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
          // With the menu closed, back opens an exit dialog outside the quality-service child
          // view, or sends message 4 to that view's handler inside it. With the menu showing,
          // nothing more is done here.
          if(!showing&&!isqualityChild){
                  new DialogUtil(MainActivity.this, 0).show();
            }else if(!showing&&isqualityChild){
                MainUI_QualityServiceView.hanlHandler.sendEmptyMessage(4);
            } 
        }
        return false;
    }

}
