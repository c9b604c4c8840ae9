package com.ralvalia.yfq.IntelligentPension.client.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.AboutActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.HeadActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.LoginActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.MainActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.MessageActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.ModifyPWActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.SetRuleActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.UserInfoActivity;
import com.ralvalia.yfq.IntelligentPension.client.activityoldmen.OldMenInfoActivity;
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;
import com.ralvalia.yfq.IntelligentPension.client.data.HostSendWeather;
import com.ralvalia.yfq.IntelligentPension.client.dataset.UserSet;
import com.ralvalia.yfq.IntelligentPension.client.globle.Constant;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;
import com.ralvalia.yfq.IntelligentPension.client.network.data.UserInfo;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.DbForMessage;
import com.ralvalia.yfq.IntelligentPension.client.sqlite.MessageProvider;
import com.ralvalia.yfq.IntelligentPension.client.utils.BitmapUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.DialogUtil;
import com.ralvalia.yfq.IntelligentPension.client.utils.QualityMessageListenerInterface;
import com.ralvalia.yfq.IntelligentPension.client.utils.ToastUtil;
import com.ralvalia.yfq.IntelligentPension.client.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Side menu fragment. It shows the user header, the role-specific menu entries and an
 * unread-message marker on the first entry.
 */
public class LeftMenu extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        QualityMessageListenerInterface {

    private MainActivity activity;
    private CircleImageView set_head;
    /**
     * Static so the static handler can reach the path. It is set in LoadImage, so it stays null
     * until a logged-in user's resume has run.
     */
    private static String PHOTO_FILE_NAME = null;
    private TextView set_name, set_role, invite_code_num;
    private int[] icos;
    private String[] names;
    private View vHead;
    private Lfadapter adapter;
    private boolean isInit = true;
    private int isCommit = 1, count;
    private DbForMessage message;
    private List<TextView> tvs = new ArrayList<>();
    private UserInfo user = UserSet.getInstance().getUserLogined();
    /**
     * Set in onCreateView and used by the static handler. It holds the last created menu.
     */
    public static LeftMenu instance;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.left_menu_content, container, false);
        //适配屏幕
        AbViewUtil.scaleContentView((LinearLayout) view.findViewById(R.id.left_content_id));
        // Published before inint so that handler messages can reach this instance once the view
        // exists.
        instance = this;
        count = HostSendWeather.dayMessageCount;
        message = new DbForMessage();
        inint(view);
        return view;
    }

    /**
     * The activity is kept only when it is a MainActivity. Otherwise it stays null, and
     * onItemClick then does nothing.
     */
    public void onAttach(Activity activity) {
        if (activity instanceof MainActivity) {
            this.activity = (MainActivity) activity;
        }
        super.onAttach(activity);
    }

    public void onDetach() {
        super.onDetach();
    }

    /**
     * Everything here that reads the user is guarded by the null check. The unread count is
     * reloaded from the provider as rows whose sate is "0", replacing any count built up by
     * hasNewMessage.
     */
    @Override
    public void onResume() {
        if (UserSet.getInstance().getUserLogined() != null) {
            LoadImage(isInit);
            verdictLogin();
            Cursor cursor = TLApplication.getInstance().getContentResolver()
                    .query(MessageProvider.MSG_URI, null, "sate=?", new String[]{"0"}, null);
            count = cursor.getCount();
            cursor.close();
            adapter.notifyDataSetChanged();
            if (UserSet.getInstance().getUserLogined().getPhoneNo() != null) {
                invite_code_num.setText(UserSet.getInstance().getUserLogined().getPhoneNo());
            } else {
                invite_code_num.setText("无");
            }
        } else {
            invite_code_num.setText("");
        }
        if (UserSet.getInstance().getUserLogined() != null && vHead != null) {
            if ("张三".equals(UserSet.getInstance().getUserLogined().getAccount())) {
                TextView set_integral = (TextView) vHead.findViewById(R.id.set_integral);
                set_integral.setText("积分: 1280分");
            }
        }

        super.onResume();
    }

    /**
     * The path is rebuilt on every call, but the image loads only once per fragment instance. The
     * isInit field is checked, not the init parameter.
     */
    private void LoadImage(boolean init) {
        PHOTO_FILE_NAME = "/YFQSmartPensionClient/pic/"
                + UserSet.getInstance().getUserLogined().getUserId() + ".jpg";
        if (isInit == true) {
            isInit = false;
            BitmapUtil.LoadHeadImg(UserSet.getInstance().getUserLogined().getUserId(), null,
                    PHOTO_FILE_NAME, activity, set_head);
        }
    }

    /**
     * Inflates the header before setting the adapter, so the header becomes list position 0. Menu
     * entries therefore start at position 1.
     */
    private void inint(View view) {
        ListView left_menu = (ListView) view.findViewById(R.id.lv_left_menu);
        vHead = View.inflate(activity, R.layout.left_menu_head, null);
        //适配屏幕
        AbViewUtil.scaleContentView((RelativeLayout) vHead.findViewById(R.id.left_menu_head_id));

        left_menu.addHeaderView(vHead);

        set_name = (TextView) vHead.findViewById(R.id.set_name);
        set_role = (TextView) vHead.findViewById(R.id.set_role);
        invite_code_num = (TextView) vHead.findViewById(R.id.invite_code_num);

        set_head = (CircleImageView) vHead.findViewById(R.id.set_head);
        set_head.setOnClickListener(this);

        // Role 0 has seven entries. Other roles add "设备和规则" before "关于易奉亲", for eight entries.
        // icos and names must stay the same length and in the same order, and onItemClick's
        // positions depend on this order.
        if (Constant.USER_ROLE == Constant.USER_OLDER) {
            icos = new int[]{
                    R.drawable.ico_xx, R.drawable.ico_wdfw
                    , R.drawable.ico_jt, R.drawable.ico_wdzl
                    , R.drawable.ico_pwd, R.drawable.ico_about
                    , R.drawable.ico_tcyh};
            names = new String[]{
                    "我的消息", "我的服务"
                    , "我的亲友", "我的资料"
                    , "密码修改", "关于易奉亲"
                    , "退出当前账号",};
        } else {
            icos = new int[]{
                    R.drawable.ico_xx, R.drawable.ico_wdfw
                    , R.drawable.ico_jt, R.drawable.ico_wdzl
                    , R.drawable.ico_pwd, R.drawable.dev_rule, R.drawable.ico_about
                    , R.drawable.ico_tcyh};
            names = new String[]{
                    "我的消息", "我的服务"
                    , "我的亲友", "我的资料"
                    , "密码修改", "设备和规则", "关于易奉亲"
                    , "退出当前账号",};
        }
        adapter = new Lfadapter();
        left_menu.setOnItemClickListener(this);
        left_menu.setAdapter(adapter);
        verdictLogin();
    }

    /**
     * Positions here do not count the header, so adapter position 0 is list position 1.
     */
    public class Lfadapter extends BaseAdapter {

        @Override
        public int getCount() {
            return icos.length;
        }

        @Override
        public Object getItem(int position) {
            return icos[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            View view;
            // Recycled rows bring their holder from the tag. New rows are scaled once and tagged
            // here.
            if (convertView != null) {
                view = convertView;
                holder = (ViewHolder) convertView.getTag();
            } else {
                view = View.inflate(activity, R.layout.left_menu_item, null);
                //适配屏幕
                AbViewUtil.scaleContentView((LinearLayout) view.findViewById(R.id.menu_message));
                holder = new ViewHolder(view);
                holder.iv_icon = (ImageView) view.findViewById(R.id.left_item_ico);
                holder.tv_name = (TextView) view.findViewById(R.id.left_item_name);
                holder.tv_times = (TextView) view.findViewById(R.id.tv_message_times);
                view.setTag(holder);
            }
            holder.iv_icon.setImageResource(icos[position]);
            holder.tv_name.setText(names[position]);

            // 新消息个数显示
            if (position == 0) {
                if (count > 0) {
                    holder.tv_times.setVisibility(View.VISIBLE);
                    holder.tv_times.setText("");//空白以小点点显示
                } else {
                    holder.tv_times.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.tv_times.setVisibility(View.INVISIBLE);
            }
            return view;
        }

    }

    /**
     * Fills the header name and role. When no user is logged in, the role text is left as it was.
     */
    public void verdictLogin() {
        if (UserSet.getInstance().getUserLogined() != null) {
            if (Constant.USER_ROLE == Constant.USER_OLDER) {
                set_role.setText("被监护人");
            } else {
                set_role.setText("监护人");
            }
            set_name.setText(UserSet.getInstance().getUserLogined().getRealName());
        } else {
            set_name.setText("未登录");
        }
    }

    public class ViewHolder {
        ImageView iv_icon;
        TextView tv_name, tv_times;

        /**
         * Every new holder is also added to tvs.
         */
        public ViewHolder(View view) {
            tv_times = (TextView) view.findViewById(R.id.tv_message_times);
            tvs.add(tv_times);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.set_head:
                if (UserSet.getInstance().getUserLogined() != null) {
                    Intent intent = new Intent(activity, HeadActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.showToast(getActivity(), "请先登录~", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    /**
     * position counts the header as 0, so case 1 is the first menu entry. Cases 6 to 8 mean
     * different entries for role 0 and for other roles, because role 0 has no "设备和规则" entry.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (activity != null) {
            switch (position) {
                case 1:
                    if (UserSet.getInstance().getUserLogined() == null) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        // The current activity is finished before the login screen opens.
                        activity.finish();
                        startActivity(intent);
                    } else {
                        Intent message_intent = new Intent(activity, MessageActivity.class);
                        startActivity(message_intent);
                    }
                    break;
                case 2:
                    activity.getMainUI().getBtn_services().setChecked(true);
                    activity.getSlidingMenu().toggle();
                    break;
                case 3:
                    activity.getMainUI().getBtn_family().setChecked(true);
                    activity.getSlidingMenu().toggle();
                    break;
                case 4:
                    if (Constant.USER_ROLE == Constant.USER_OLDER) {
                        if (UserSet.getInstance().getUserLogined() == null) {
                            ToastUtil.showToast(getActivity(), "请先登录~", Toast.LENGTH_SHORT);
                        } else {
                            startActivity(new Intent(activity, OldMenInfoActivity.class));
                        }
                    } else {
                        if (UserSet.getInstance().getUserLogined() == null) {
                            ToastUtil.showToast(getActivity(), "请先登录~", Toast.LENGTH_SHORT);
                        } else {
                            startActivity(new Intent(activity, UserInfoActivity.class));
                        }
                    }
                    break;
                case 5:
                    // The password and rule screens are gated by User's error flag instead of the
                    // logged-in user.
                    if (User.getInstance().getmErrorFlag() != 0) {
                        ToastUtil.showToast(getActivity(), "请先登录~", Toast.LENGTH_SHORT);
                    } else {
                        startActivity(new Intent(activity, ModifyPWActivity.class));
                    }
                    break;
                case 6:
                    if (Constant.USER_ROLE == Constant.USER_OLDER) {
                        startActivity(new Intent(activity, AboutActivity.class));
                    } else {
                        if (User.getInstance().getmErrorFlag() != 0) {
                            ToastUtil.showToast(getActivity(), "请先登录~", Toast.LENGTH_SHORT);
                        } else {
                            startActivity(new Intent(activity, SetRuleActivity.class));
                        }
                    }
                    break;
                case 7:
                    if (Constant.USER_ROLE == Constant.USER_OLDER) {
                        if (UserSet.getInstance().getUserLogined() != null) {
                            new DialogUtil(activity, 1).show();
                        } else {
                            ToastUtil.showToast(getActivity(), "请先登录~", Toast.LENGTH_SHORT);
                        }
                    } else {
                        startActivity(new Intent(activity, AboutActivity.class));
                    }
                    break;
                case 8:
                    if (UserSet.getInstance().getUserLogined() != null) {
                        new DialogUtil(activity, 1).show();
                    } else {
                        ToastUtil.showToast(getActivity(), "请先登录~", Toast.LENGTH_SHORT);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Static handler bound to the creating thread's looper. Message what 0 carries an image URI
     * and reloads the head image into the latest instance, which requires a logged-in user and a
     * created instance.
     */
    public static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String imageUri = (String) msg.obj;
            switch (msg.what) {
                case 0:
                    BitmapUtil
                            .LoadHeadImg(UserSet.getInstance().getUserLogined().getUserId(),
                                    imageUri, PHOTO_FILE_NAME, instance.activity, instance.set_head);
                    break;
            }
        }
    };

    /**
     * Can be called off the main thread, so the update is posted to the UI thread. The call is
     * skipped when the fragment is detached.
     */
    @Override
    public void hasNewMessage() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    count++;
                    adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void noNewMessage() {
    }

}
