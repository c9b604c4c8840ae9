/*
 * Builds the app's main screen: a ViewPager of tab pages whose set and order depend on
 * Constant.USER_ROLE, kept in step with a bottom radio group in both directions, plus a title bar,
 * an avatar button and a share button. On resume with a logged-in user it may start the one-time
 * data load, whose progress is shown in a dialog and driven step by step by the hand Handler
 * through LoginAppLoadDatas. It also connects the RongIM chat client with a cached or freshly
 * downloaded token. Static members (instance, IsCliend, sHandle, num, PHOTO_FILE_NAME) let static
 * callbacks reach the most recently created fragment, so onCreateView must have run before any of
 * them fire. Downloaded chat account data goes into the friend database and the in-memory friend
 * list, and the last reply of a friend batch refreshes the family page.
 */
package com.ralvalia.yfq.IntelligentPension.client.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.LoginActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.MainActivity;
import com.ralvalia.yfq.IntelligentPension.client.application.ChatContext;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.AsyncHttpResponseHandler;
import com.ralvalia.yfq.IntelligentPension.client.asynchttp.HttpRestClient;
import com.ralvalia.yfq.IntelligentPension.client.data.FriendData;
import com.ralvalia.yfq.IntelligentPension.client.data.House;
import com.ralvalia.yfq.IntelligentPension.client.data.QualityLifeMessageHelper;
import com.ralvalia.yfq.IntelligentPension.client.data.ServerSendFriendList;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.globle.LoginAppLoadDatas;
import com.ralvalia.yfq.IntelligentPension.client.network.comm.NetManager;
import com.ralvalia.yfq.IntelligentPension.client.network.data.RyUserInfo;
import com.ralvalia.yfq.IntelligentPension.client.network.protocol.Protocol;
import com.ralvalia.yfq.IntelligentPension.client.popwindow.PopMenuSetUp_Services;
import com.ralvalia.yfq.IntelligentPension.client.serivice.NotifyService;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForFriendData;
import com.ralvalia.yfq.IntelligentPension.client.ui.MainUI_FamilyView;
import com.ralvalia.yfq.IntelligentPension.client.ui.MainUI_HomeView;
import com.ralvalia.yfq.IntelligentPension.client.ui.MainUI_QualityServiceView;
import com.ralvalia.yfq.IntelligentPension.client.ui.MainUI_ServicesView;
import com.ralvalia.yfq.IntelligentPension.client.utils.BitmapUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.DownImageUrl;
import com.ralvalia.yfq.IntelligentPension.client.utils.HttpUtility;
import com.ralvalia.yfq.IntelligentPension.client.utils.QualityMessageListenerInterface;
import com.ralvalia.yfq.IntelligentPension.client.utils.SaveTool;
import com.ralvalia.yfq.IntelligentPension.client.utils.TLog;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;
import com.ralvalia.yfq.IntelligentPension.client.view.CircleImageView;
import com.ralvalia.yfq.IntelligentPension.client.view.NestRadioGroup;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序主页面
 * 
 */
@SuppressLint("ShowToast")
public class MainUI extends BaseFragMent implements View.OnClickListener, ViewPager.OnPageChangeListener,
        NestRadioGroup.OnCheckedChangeListener {

    /**
     * Set in onAttach only when the host is a MainActivity; most handlers below dereference it
     * without a null check, so they assume that host.
     */
    private MainActivity activity;// 所在页面

    private ImageButton bt_set;// 设置按键
    private CircleImageView mImageButton;// menu滑动菜单按键

    private ImageView ib_search, msgTip;// 搜索按键
    private LinearLayout show_title;// 标题
    private TextView tv_title, msgs;// 显示标题内容
    private NestRadioGroup mRadioGroup;// 底部按钮组
    private RadioButton btn_home, btn_category, btn_services, btn_family;// 底部按钮

    private SharedPreferences sp;// 缓存Sp
    private ViewPager mPager;// 滑动页面
    /**
     * Page views in tab order. For USER_YOUNG there are four: home, quality service, services,
     * family. For any other role there are three: quality service, services, family. The same page
     * index therefore means different pages for the two roles.
     */
    private List<View> mListViewPager;// 滑动页面数组

    private MainUI_HomeView homeView;// 首页扩展
    private MainUI_QualityServiceView categoryView;// 品质服务扩展
    public MainUI_ServicesView servicesView;// 我的服务扩展
    public MainUI_FamilyView familyView;// 亲友扩展

    private int currentPagers = 0;// 默认 页面 首页

    private boolean IsJumped = false;// 是否为 跳转
    private boolean IsListener = false;// 是否收到 在线消息监听
    /**
     * Static path built in onResume from the user id; for example, user id 42 gives
     * "/YFQSmartPensionClient/pic/42.jpg". sHandle reads it when it reloads the avatar.
     */
    private static String PHOTO_FILE_NAME;// 头像保存地址

    private NetManager net = NetManager.getInstance();// 链接网络对象

    private PopMenuSetUp_Services popMenuSetUp_Services;// 设置 右上角按钮显示内容
    private TextView msgTv;// 显示提示信息
    private Dialog inDialog;// 加载框

    /**
     * Cleared when a fresh data load starts in onResume and set by the connect success callback.
     * httpGetTokenSuccess connects only while it is false.
     */
    public static boolean IsCliend = false;// 融云服务器是否连接成功

    /**
     * Assigned at the end of onCreateView. The static callbacks (sHandle, the connect callback,
     * downLoadryData) reach views and fields through it, so they act on the most recently created
     * fragment.
     */
    public static MainUI instance;// 页面自身

    public MainUI() {

    }

    public RadioButton getBtn_home() {
        return btn_home;
    }

    public RadioButton getBtn_category() {
        return btn_category;
    }

    public RadioButton getBtn_services() {
        return btn_services;
    }

    public RadioButton getBtn_family() {
        return btn_family;
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast is guarded, so any other host leaves activity null.
        if (activity instanceof MainActivity) {
            this.activity = (MainActivity) activity;
        }
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_ui, container, false);
        AbViewUtil.scaleContentView((LinearLayout) view.findViewById(R.id.ll_main_ui));
        // Runs before instance is assigned below. It also registers hand with Protocol, so the
        // handler is in place before onResume can start the load chain.
        init(view);// 初始化

        // 调取 品质服务 获取消息状态
        if (QualityLifeMessageHelper.getInstance().isHaveMessage()) {
            // Runs after init has registered the message-count listener on the same helper, so a
            // pending message can reach the newly built tip views.
            QualityLifeMessageHelper.getInstance().messageCountChanged();
        }
        ShareSDK.initSDK(getActivity());// 第三方分享集成
        instance = this;
        return view;
    }

    /**
     * 加载家居信息
     */
    @Override
    public void onResume() {
        // With no logged-in user, this method only calls super.
        if (UserSet.getInstance().getUserLogined() != null) {
            PHOTO_FILE_NAME = "/YFQSmartPensionClient/pic/" + UserSet.getInstance().getUserLogined().getUserId() + ".jpg";
            // The load chain runs only while LoginAppLoadDatas reports it has not loaded yet.
            // startLoad begins the chain, and its progress messages arrive in hand.
            if (!LoginAppLoadDatas.getInstance().isLoad()) {
                if (Constant.USER_ROLE == Constant.USER_YOUNG) {
                    // Only USER_YOUNG gets the progress dialog. hand drops every message while the
                    // dialog does not exist.
                    showInClusionDialog();
                }

                LoginAppLoadDatas.getInstance().startLoad();
                // Reset so that the chat connection below is attempted again after a fresh load.
                IsCliend = false;
                BitmapUtil.LoadHeadImg(UserSet.getInstance().getUserLogined().getUserId(), null, PHOTO_FILE_NAME,
                        instance.activity, instance.mImageButton);
            }

            // Checked on every resume, so Chatinit and NotifyService run again whenever no
            // successful connection has been recorded.
            if (!IsCliend) {// 如果融云服务器没有链接成功，则进行链接
                Chatinit();// 聊天初始化
                if (activity != null) {
                    activity.startService(new Intent(activity, NotifyService.class));
                }
            }

        }

        super.onResume();
    }

    /**
     * 加载框
     */
    public void showInClusionDialog() {
        // Builds the non-cancelable progress dialog. Only its cancel button or hand can dismiss
        // it.
        View view = View.inflate(getActivity(), R.layout.inclusion_dialog, null);
        inDialog = new Dialog(getActivity(), R.style.dialog_sty);
        inDialog.setCancelable(false);
        inDialog.getWindow().setGravity(Gravity.CENTER);
        inDialog.addContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT));
        inDialog.show();

        // msgTv and inDialog stay as fields so hand can update the step text and dismiss the
        // dialog later.
        msgTv = (TextView) view.findViewById(R.id.msg_tv);
        ((TextView) view.findViewById(R.id.title_tv)).setText("正在加载信息");
        msgTv.setText("正在加载...");
        Button cancle = (Button) view.findViewById(R.id.cancel_btn);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TLog.v("MainActivity 取消按钮点击", "");
                inDialog.dismiss();
            }
        });
    }

    /**
     * Static counter of friend-data messages that sHandle has received in the current batch.
     */
    private static int num = 0;

    private void init(View view) {
        Protocol.setHandler(hand);

        mImageButton = (CircleImageView) view.findViewById(R.id.main_login_bar);
        show_title = (LinearLayout) view.findViewById(R.id.show_title);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        bt_set = (ImageButton) view.findViewById(R.id.bt_set);
        mRadioGroup = (NestRadioGroup) view.findViewById(R.id.rg_group);
        btn_home = (RadioButton) view.findViewById(R.id.btn_home);
        btn_category = (RadioButton) view.findViewById(R.id.btn_category);
        btn_services = (RadioButton) view.findViewById(R.id.btn_services);
        btn_family = (RadioButton) view.findViewById(R.id.btn_family);
        if (Constant.USER_ROLE == Constant.USER_OLDER) {
            // For USER_OLDER, removes the group's second child, which matches the shorter page
            // list built below.
            mRadioGroup.removeViewAt(1);
        }
        msgs = (TextView) view.findViewById(R.id.txt_msg);
        msgTip = (ImageView) view.findViewById(R.id.msg_tip);
        // 品质生活消息
        QualityLifeMessageHelper.getInstance().setMessageCountChangeListener(new QualityMessageListenerInterface() {

            @Override
            public void hasNewMessage() {
                // The helper may call back off the main thread, so view changes are posted to the
                // UI thread. servicesView is created later in init, before any callback can run.
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        TLog.v("msgTip", "收到新消息");
                        msgTip.setVisibility(View.VISIBLE);
                        servicesView.showNewMessageTips();
                    }
                });

            }

            @Override
            public void noNewMessage() {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        TLog.v("msgTip", "新消息已被查看");
                        msgTip.setVisibility(View.INVISIBLE);
                        servicesView.dismissNewMessageTips();
                    }
                });

            }
        });

        // Created once and kept if init runs again on the same fragment.
        if (popMenuSetUp_Services == null) {
            popMenuSetUp_Services = new PopMenuSetUp_Services(activity);
        }
        bt_set.setOnClickListener(this);
        mImageButton.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        // Default avatar until BitmapUtil loads the user's image in onResume or sHandle.
        mImageButton.setImageResource(R.drawable.touxiang);
        // 设置页面滑动布局
        if (activity != null) {
            mListViewPager = new ArrayList<View>();
            View view_home = null;
            View view_category = null;
            if (Constant.USER_ROLE == Constant.USER_YOUNG) {
                view_home = activity.getLayoutInflater().inflate(R.layout.home_content, null);// 首页
                mListViewPager.add(view_home);// 添加布局至页面导航
                view_category = activity.getLayoutInflater().inflate(R.layout.quality_service_content, null);// 品质生活
                mListViewPager.add(view_category);// 添加布局至页面导航
            } else {
                view_category = activity.getLayoutInflater().inflate(R.layout.quality_service_content, null);
                mListViewPager.add(view_category);// 添加布局至页面导航
            }
            View view_service = activity.getLayoutInflater().inflate(R.layout.service_content, null);// 服务
            mListViewPager.add(view_service);// 添加布局至页面导航
            View view_family = activity.getLayoutInflater().inflate(R.layout.family_content, null);// 亲友
            mListViewPager.add(view_family);// 添加布局至页面导航
            MyPagerAdapter adapter = new MyPagerAdapter(mListViewPager);
            mPager = (ViewPager) view.findViewById(R.id.vp_content);
            mPager.setOnPageChangeListener(this);
            // Keeps one page on each side of the current one attached. Pages further away go
            // through destroyItem and are re-added by instantiateItem.
            mPager.setOffscreenPageLimit(1);
            mPager.setAdapter(adapter);
            // 初始化页面
            if (view_home != null&& Constant.USER_ROLE == Constant.USER_YOUNG) {
                // 设置 首页扩展
                homeView = new MainUI_HomeView(view_home, activity, btn_category, mPager);// 设置首页扩展
                homeView.InitView();
            }
            if (view_category != null) {
                // 设置 品质服务扩展
                categoryView = new MainUI_QualityServiceView(view_category, activity, view);
                categoryView.InitView();
            }
            // 设置 我的服务扩展
            servicesView = new MainUI_ServicesView(view_service, activity, view);
            servicesView.InitView();

            // 设置 我的亲友扩展
            familyView = new MainUI_FamilyView(view_family, activity);
            familyView.InitView();
        }
    }

    /**
     * 自定义适配器
     * 
     */
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * Holds the views inflated in init. The adapter only attaches and detaches them and never
         * creates views.
         */
        private List<View> mListViews;

        public MyPagerAdapter(List<View> listView) {
            if (listView != null) {
                mListViews = listView;
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its view, because instantiateItem returns the view itself.
            return view == object;
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        // 销毁Item
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Detaches the view by position but keeps it in the list, so the same view is re-added
            // when the page comes back into range.
            container.removeView(mListViews.get(position));// 删除页卡
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) { // 这个方法用来实例化页卡
            container.addView(mListViews.get(position));// 添加页卡
            return mListViews.get(position);
        }
    }

    /**
     * 滑动监听
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * 切换页面 底部按钮调整
     */
    @Override
    public void onPageSelected(int position) {

        // Syncs the checked button and title with the page. Because indexes differ by role,
        // USER_OLDER on position 1 sees "我的服务" and btn_services, while USER_YOUNG sees "品质服务" and
        // btn_category. Checking a button fires onCheckedChanged, which asks the pager for the
        // page it already shows.
        if (position > -1) {
            switch (position) {
                case 0:
                    currentPagers = 0;
                    btn_home.setChecked(true);
                    show_title.setVisibility(View.VISIBLE);
                    tv_title.setText("首页");
                    bt_set.setVisibility(View.VISIBLE);
                    bt_set.setBackgroundResource(R.drawable.main_shezhi_bg);
                    break;
                case 1:
                    // 品质服务
                    currentPagers = 1;
                    show_title.setVisibility(View.VISIBLE);
                    if (Constant.USER_ROLE == Constant.USER_OLDER) {
                        tv_title.setText("我的服务");
                        btn_services.setChecked(true);
                    } else {
                        tv_title.setText("品质服务");
                        btn_category.setChecked(true);
                    }
                    bt_set.setVisibility(View.VISIBLE);
                    bt_set.setBackgroundResource(R.drawable.main_shezhi_bg);
                    break;
                case 2:
                    // 我的服务
                    currentPagers = 2;
                    show_title.setVisibility(View.VISIBLE);
                    if (Constant.USER_ROLE == Constant.USER_OLDER) {
                        tv_title.setText("我的亲友");
                        btn_family.setChecked(true);
                    } else {
                        tv_title.setText("我的服务");
                        btn_services.setChecked(true);
                    }
                    bt_set.setVisibility(View.VISIBLE);
                    bt_set.setBackgroundResource(R.drawable.main_shezhi_bg);
                    break;
                // Reached only with four pages, which means USER_YOUNG.
                case 3:
                    // 我的亲友
                    currentPagers = 3;
                    btn_family.setChecked(true);
                    show_title.setVisibility(View.VISIBLE);
                    tv_title.setText("我的亲友");
                    bt_set.setVisibility(View.VISIBLE);
                    bt_set.setBackgroundResource(R.drawable.main_shezhi_bg);
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 页面底部按键checkedChanged事件
     */
    @Override
    public void onCheckedChanged(NestRadioGroup group, int checkedId) {
        if (Constant.USER_ROLE == Constant.USER_YOUNG) {
            // Runs on every check change for USER_YOUNG, the only role for which homeView is
            // created.
            homeView.startLoop();
        }
        switch (checkedId) {
            case R.id.btn_home:
                // Touch mode 1 on the home tab; CheckLongin sets mode 2 for every other tab.
                activity.getSlidingMenu().setTouchModeAbove(1);// 允许从边缘回弹出滑动菜单
                mPager.setCurrentItem(0);

                break;
            case R.id.btn_category:
                CheckLongin(1);
                break;
            case R.id.btn_services: // 我的服务
                // Maps the tab to a page index for the role. Services is page 2 for USER_YOUNG and
                // page 1 otherwise; family is 3 or 2.
                if (Constant.USER_ROLE == Constant.USER_YOUNG) {
                    CheckLongin(2);
                } else {
                    CheckLongin(1);
                }

                break;
            case R.id.btn_family: // 我的亲友
                if (Constant.USER_ROLE == Constant.USER_YOUNG) {
                    CheckLongin(3);
                } else {
                    CheckLongin(2);
                }
                break;
            default:
                break;
        }

    }

    /**
     * 检查登录状态，已登录则切换到对应页面
     */
    private void CheckLongin(int position) {
        // There are three outcomes. With no logged-in user, the activity finishes and opens
        // LoginActivity. With both account and user id present, the pager switches to the page.
        // Otherwise a toast asks the user to log in again.
        activity.getSlidingMenu().setTouchModeAbove(2);
        if (UserSet.getInstance().getUserLogined() == null) {
            Intent intent = new Intent(activity, LoginActivity.class);
            activity.finish();
            activity.startActivity(intent);
            // Re-checking home fires onCheckedChanged again, this time on the home branch.
            btn_home.setChecked(true);
        } else if (UserSet.getInstance().getUserLogined().getAccount() != null
                && UserSet.getInstance().getUserLogined().getUserId() != null) {
            mPager.setCurrentItem(position);
            // 切换到亲友页面时检查聊天连接
            if (Constant.USER_ROLE == Constant.USER_OLDER) {
                // Index 2 is the family page for USER_OLDER and index 3 for USER_YOUNG. Opening it
                // checks the chat connection.
                if (position == 2) {
                    getConnectionStatus();
                }
            } else if (position == 3) {
                getConnectionStatus();
            }
        } else if (activity != null) {
            ToastUtil.showToast(activity, "账号信息有误,请重新登录", 0);
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_login_bar:// 点击打开滑动菜单
                // 判断不是语音正在进行
                if (!MainUI_QualityServiceView.isOnService) {
                    if (UserSet.getInstance().getUserLogined() != null) {
                        activity.getmSlidingMenu().showMenu();
                    } else {
                        activity.startActivity(new Intent(activity, LoginActivity.class));
                        activity.finish();
                    }
                }
                break;
            case R.id.bt_set:
                // 右上角按键
                showShare();
                break;
            default:
                break;
        }
    }

    /**
     * 分享应用 sharesdk
     */
    private void showShare() {

        // Stays empty unless the user is logged in and has a phone number. When present, it
        // prefixes the share text as an invite line.
        String phone = "";
        if (UserSet.getInstance().getUserLogined() != null && UserSet.getInstance().getUserLogined().getPhoneNo() != null) {
            phone = "邀请码 :" + UserSet.getInstance().getUserLogined().getPhoneNo() + "\n";
        }
        // Re-initialised on each share because onStop stops the SDK.
        ShareSDK.initSDK(getActivity());
        OnekeyShare oks = new OnekeyShare();
        // 关闭sso授权
        oks.setDialogMode();
        oks.disableSSOWhenAuthorize();
        // 分享时Notification的图标和文字
        oks.setNotification(R.drawable.tubiao, getString(R.string.app_name));
        // title标题，印象笔记、邮箱、信息、微信、人人网和QQ空间使用
        oks.setTitle("乐养家分享");
        // titleUrl是标题的网络链接，QQ和QQ空间等使用
        oks.setTitleUrl(Constant.APP_WEB_LINK);
        // text是分享文本，所有平台都需要这个字段
        oks.setText(phone + "乐养家的愿景: 把养老院搬回家,让父母有尊严地独立生活,让子女安心地在外工作。");
        oks.setUrl(Constant.APP_WEB_LINK);
        oks.setImageUrl("http://www.pension-share.example/AgedThemes/Images/logo.png");
        oks.setComment("分享应用");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl(Constant.APP_WEB_LINK);
        oks.setSilent(false);
        // 启动分享菜单
        oks.show(getActivity());
    }

    @Override
    public void acceptValue(int position) {

    }

    @Override
    public void refresh(Object object) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the SDK that onCreateView and showShare initialise.
        ShareSDK.stopSDK();
    }

    @Override
    public void onDestroy() {
        if (homeView != null) {
            // homeView is null for roles other than USER_YOUNG.
            homeView.stopLoop();
        }
        super.onDestroy();
    }

    /**
     * Static main-thread handler. what 2 carries a friend's user id to download chat data for, and
     * what 3 carries an image URL for the logged-in user's avatar.
     */
    public static Handler sHandle = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 2) {
                // num is static and is reset once it reaches the friend total, so a later load
                // counts from the start. downLoadryData compares it with the friend total to detect
                // the last reply, which works only if exactly that many what==2 messages arrive.
                num++;
                downLoadryData((String) msg.obj, num);
                if (num == ServerSendFriendList.getInstance().getFriendNum()) {
                    num = 0;
                }
            } else if (msg.what == 3) {
                // Reloads the avatar from the URL into the button of the fragment held in
                // instance, using the path set in onResume.
                String imageUrl = (String) msg.obj;
                BitmapUtil.LoadHeadImg(UserSet.getInstance().getUserLogined().getUserId(), imageUrl, PHOTO_FILE_NAME,
                        instance.activity, instance.mImageButton);
            }
        }
    };
    /**
     * Main-thread handler registered with Protocol in init. Each load step reports a code; the
     * plain code (15, 16, 19, 20, 11) means success and triggers the next load in the chain: house
     * type, room, device list, rule condition, rule action. The code plus 100 (115, 116, ...) is
     * handled by the same branch and, except for house type, dismisses the dialog instead of
     * continuing. msgTv and inDialog are set only by showInClusionDialog, which runs only when
     * USER_ROLE is 1, so these messages are ignored while that dialog does not exist.
     */
    Handler hand = new Handler() {

        public void handleMessage(android.os.Message msg) {
            if (msgTv == null || inDialog == null) {
                return;
            }

            // 依次加载户型、房间、设备列表、规则条件、规则动作，失败时取消加载框
            if (msg.what == 15 || msg.what == 115) {
                msgTv.setText("已加载户型...");
                TLog.v("MainUI > handleMessage", "加载户型 msg.what = " + msg.what);
                // Both 15 and 115 are decided by the saved house type. It is read as an int,
                // narrowed to byte and compared with House.HOUSE_TYPE_INVALID; an invalid type
                // ends the chain.
                if ((byte) SaveTool.getInt("PREFERENCE_KEY_HOUSE_TYPE") == House.HOUSE_TYPE_INVALID) {
                    TLog.v("MainUI > handleMessage", "");
                    inDialog.dismiss();
                } else {
                    LoginAppLoadDatas.getInstance().loadRoom();
                }

            } else if (msg.what == 16 || msg.what == 116) {
                msgTv.setText("已加载房间...");
                TLog.v("MainUI > handleMessage", "加载房间 msg.what = " + msg.what);
                if (msg.what == 116) {
                    inDialog.dismiss();
                } else {
                    LoginAppLoadDatas.getInstance().loadDeviceList();
                }
            } else if (msg.what == 19 || msg.what == 119) {
                msgTv.setText("已加载设备列表 ...");
                TLog.v("MainUI > handleMessage", "加载加载设备  msg.what = " + msg.what);
                if (msg.what == 119) {
                    inDialog.dismiss();
                } else {
                    LoginAppLoadDatas.getInstance().loadRuleCondition();
                }
            } else if (msg.what == 20 || msg.what == 120) {
                msgTv.setText("已加载规则条件...");
                TLog.v("MainUI > handleMessage", "加载规则 msg.what = " + msg.what);
                if (msg.what == 120) {
                    inDialog.dismiss();
                } else {
                    LoginAppLoadDatas.getInstance().loadRuleAction();
                }
            } else if (msg.what == 17 || msg.what == 117) {
                // Steps 17 and 18 only update the text; they neither advance the chain nor dismiss
                // the dialog.
                msgTv.setText("已加载加载夜间时间段...");
            } else if (msg.what == 18 || msg.what == 118) {
                msgTv.setText("已加载警告次数...");

            } else if (msg.what == 11 || msg.what == 111) {
                // Rule action is the last step, so both codes close the dialog.
                TLog.v("MainUI > handleMessage", "加载动作 msg.what = " + msg.what);
                msgTv.setText("已加载规则动作...");
                inDialog.dismiss();
            } else {

            }
        };
    };

    /**
     * 聊天初始化
     */
    public void Chatinit() {
        // sp is read later by the connect callback and by downLoadryData through instance.sp, so
        // Chatinit must run before those callbacks. A cached token connects at once. Otherwise the
        // user's own chat data is downloaded with num -1, and that reply connects.
        sp = activity.getSharedPreferences("rc_tokrn", Activity.MODE_PRIVATE);
        String token = FriendData.getInstance().getMyRyToken();
        if (token != null) {
            httpGetTokenSuccess(token);
        } else {
            downLoadryData(UserSet.getInstance().getUserLogined().getUserId(), -1);
            // While Fist_Down is true, the connect success callback skips its per-friend image
            // requests.
            sp.edit().putBoolean("Fist_Down", true).commit();
        }
        // Requests the user's own image URL, with -1 as the index.
        DownImageUrl.getImageUrlOrUpData(UserSet.getInstance().getUserLogined().getUserId(), activity, -1);

    }

    /**
     * 获得Token成功
     * 
     * @param token
     */
    public static void httpGetTokenSuccess(final String token) {
        // Skips the connect once a success has been recorded. Any exception thrown by connect is
        // only printed.
        if (!IsCliend) {
            /*
             * 连接融云服务器。 RongYun connect server.
             */
            try {
                RongIM.connect(token, new RongIMClient.ConnectCallback() {

                    /*
                     *
                     * 连接融云成功 When connect RongYun server success, this method
                     * will be execute. @param userid 当前 token 对应的用户 id
                     */
                    @SuppressLint("NewApi")
                    @Override
                    public void onSuccess(String userId) {
                        ChatContext.getInstance().getSharedPreferences().edit().putString(token, "defaul");
                        ToastUtil.showToast(TLApplication.getInstance(), "聊天服务连接成功", Toast.LENGTH_SHORT);
                        TLog.e("MainActivity", "---------onSuccess userId----------:" + userId);
                        IsCliend = true;
                        // 开启融云监听
                        instance.receiveUnreadCount();
                        instance.familyView.refreshFriends();

                        // Defaults to false when Chatinit did not set the flag, for example when a
                        // cached token was used. In that case every listed friend with a non-empty
                        // id gets an image request, with the list position passed as the index.
                        boolean isdown = instance.sp.getBoolean("Fist_Down", false);
                        if (!isdown) {
                            List<RyUserInfo> datas = instance.familyView.getAll();

                            if (datas.size() > 0) {
                                for (int i = 0; i < datas.size(); i++) {
                                    String id = datas.get(i).getUserId();
                                    if (id != null && !id.equals("")) {
                                        DownImageUrl.getImageUrlOrUpData(id, instance.activity, i);
                                    }
                                }
                            }
                        }

                    }

                    /*
                     * 连接融云失败 When connect RongYun server failed, this method will be execute.
                     * 
                     * @param errorCode 错误码，可到官网 查看错误码对应的注释
                     */
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        ToastUtil.showToast(TLApplication.getInstance(), "聊天服务连接失败", Toast.LENGTH_SHORT);
                        TLog.e("MainActivity", "融云服务连接失败");
                    }

                    /*
                     *
                     * token 过期或者不一致 The Token expire or incorrect When connect RongYun server, this method will be execute.
                     */
                    @Override
                    public void onTokenIncorrect() {
                        ToastUtil.showToast(TLApplication.getInstance(), "token失效", Toast.LENGTH_SHORT);
                        TLog.e("MainActivity", "onTokenIncorrect();token失效");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 注册会话未读数目变化监听器 。
     */
    public void receiveUnreadCount() {
        // Registers for private conversations only when the client exists. IsListener records that
        // registration happened.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener,
                    Conversation.ConversationType.PRIVATE);
            IsListener = true;
        }

    }

    public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {

        /*
         * 注册的会话，未读消息数目变化时回调此方法。
         * 
         * @param l 当前会话的总未读数目。
         */
        @Override
        public void onMessageIncreased(int l) {

            // l is the total unread count. 0 hides the badge, 1 to 99 shows the number, and any
            // other value shows "..."; for example, l = 150 shows "...".
            familyView.notifyMsg();

            if (l == 0) {
                msgs.setVisibility(View.GONE);
            } else if (l > 0 && l < 100) {
                msgs.setVisibility(View.VISIBLE);
                msgs.setText("" + l);
            } else {
                msgs.setVisibility(View.VISIBLE);
                msgs.setText("...");
            }
        }

    };

    public void getConnectionStatus() {
        // Reconnects through Chatinit only when a client exists and is not CONNECTED. With no
        // client, it only shows a toast.
        if (RongIM.getInstance() != null && RongIM.getInstance().getRongIMClient() != null) {
            if (RongIM.getInstance().getRongIMClient().getCurrentConnectionStatus()
                    == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            } else {
                Chatinit();
            }
        } else {
            if (activity != null) {
                ToastUtil.showToast(activity, "聊天始化失败!", 0);
            }
        }

    }

    /**
     * 下载融云账号信息并放入数据库
     * 
     * @param userId
     * @param num
     */
    public static void downLoadryData(final String userId, final int num) {

        // A null userId does nothing. num is -1 for the user's own data and a 1-based position in
        // the friend batch when called from sHandle; -2 refreshes the family view after this
        // reply.
        if (userId != null) {
            HttpRestClient.getRyData(userId, TLApplication.getInstance(), new AsyncHttpResponseHandler() {

                @Override
                public void onSuccess(String content) {
                    if (content == null) {
                        return;
                    }
                    String content_2 = HttpUtility.HtmlDecode(content);
                    if (content_2 == null) {
                        return;
                    }
                    TLog.v("FriendData > downLoadryData", "onSuccess content_2 " + content_2);
                    // Keeps the text from the first "{" to the last "}"; for example, "x{...}y"
                    // becomes "{...}". A reply with no braces is dropped.
                    int startPos = content_2.indexOf("{");
                    int endPos = content_2.lastIndexOf("}");
                    if (startPos == -1 || endPos == -1) {
                        return;
                    }
                    content_2 = content_2.substring(startPos, endPos + 1);
                    DbForFriendData dbFriend = new DbForFriendData();
                    // Updates the stored friend row if one exists, otherwise fills a new
                    // FriendData.
                    FriendData friend = dbFriend.getFriend(userId);
                    if (friend == null) {
                        friend = new FriendData();
                    }
                    try {
                        JSONObject json = new JSONObject(content_2);
                        String ryUserId = json.getString("ryuserid");
                        String ryUserToken = json.getString("token");
                        // When the reply is for the logged-in user, connect to chat with the token
                        // and copy the profile fields into the record.
                        if (UserSet.getInstance().getUserLogined().getUserId().equals(userId)) {
                            httpGetTokenSuccess(ryUserToken);
                            friend.setUserId(UserSet.getInstance().getUserLogined().getUserId());
                            friend.setRoleId(UserSet.getInstance().getUserLogined().getRole());
                            friend.setUserName(UserSet.getInstance().getUserLogined().getAccount());
                            friend.setRealName(UserSet.getInstance().getUserLogined().getRealName());
                            friend.setBorthDay(UserSet.getInstance().getUserLogined().getBirthDay());
                            friend.setSex(UserSet.getInstance().getUserLogined().getSex());
                            friend.setEmail(UserSet.getInstance().getUserLogined().getEmail());
                            friend.setPhoneNum(UserSet.getInstance().getUserLogined().getPhoneNo());
                        }

                        // If parsing fails, the chat id and token keep whatever the stored row
                        // had. A record without both is not inserted below.
                        friend.setRyUserId(ryUserId);
                        friend.setRyToken(ryUserToken);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (friend.getRyUserId() == null || friend.getRyToken() == null) {
                        TLog.e("数据插入:", "error");
                    } else {
                        dbFriend.insert(friend);
                        dbFriend.close();
                        // Other users are appended to the in-memory friend list on each successful
                        // reply, with no check for an existing entry.
                        if (!UserSet.getInstance().getUserLogined().getUserId().equals(userId)) {
                            FriendData.getInstance().getFriendList().add(friend);
                        }
                    }

                    if (num > 0) {
                        // Only the call whose num equals the friend total finishes the batch,
                        // whatever order the replies arrive in. For example, with 3 friends the
                        // calls carry 1, 2 and 3, and only the reply for 3 refreshes.
                        if (num == ServerSendFriendList.getInstance().getFriendNum()) {
                            instance.familyView.refreshFriends();
                            instance.sp.edit().putBoolean("Fist_Down", false);
                            // clear removes every entry in the rc_tokrn preferences, including
                            // Fist_Down, which then reads as its default false. Friend image URLs
                            // are requested afterwards.
                            instance.sp.edit().putString("userid", null).clear().commit();
                            if (DownImageUrl.getQueryFriend().size() > 0) {
                                for (int i = 0; i < DownImageUrl.getQueryFriend().size(); i++) {
                                    String id = DownImageUrl.getQueryFriend().get(i).getUserId();
                                    if (id != null && !id.equals("")) {
                                        DownImageUrl.getImageUrlOrUpData(id, instance.activity, i);
                                    }
                                }
                            }
                        }
                    } else if (num == -2) {
                        instance.familyView.refreshFriends();
                    }

                }

                @Override
                public void onFailure(Throwable error, String content) {
                    // A failed request is only logged. A last-of-batch failure therefore skips the
                    // refresh above.
                    TLog.v("FriendData > downLoadryData", "onFailure content = " + content);
                    super.onFailure(error, content);
                }

            });
        }

    }
}
