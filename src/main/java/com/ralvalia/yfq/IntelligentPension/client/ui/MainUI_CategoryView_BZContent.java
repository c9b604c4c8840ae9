/*
 * Controls one package page of the category pager, and the index given to the constructor picks
 * which of five variants init sets up. init looks up the page's views and registers this object as
 * the listener for its radio group and account button. It then attaches a four-row price list and
 * a five-cell service grid and shows or hides parts by index. The radio group switches between an
 * introduction panel and a contents panel. A price row click marks that row and writes its price
 * on the account button. The account button either shows a notice or sends the user to log in.
 * init must run before the getters or any listener, since it sets every view field these use.
 */
package com.ralvalia.yfq.IntelligentPension.client.ui;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.activity.EmptyPageActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.InDoorTrackActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.LoginActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.MainActivity;
import com.ralvalia.yfq.IntelligentPension.client.activity.NightHintActivity;
import com.ralvalia.yfq.IntelligentPension.client.network.data.User;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页服务包界面ViewPager
 */
public class MainUI_CategoryView_BZContent implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener {
    private MainActivity activity;
    /**
     * Belongs to this page only; init sets it from this page's layout.
     */
    private Button btn_account;

    private static Map<Integer, Double> map = new HashMap<>();
    /**
     * Prices for the four LvAdapter rows, in the same order as its names. The array is static, so
     * all pages share it. Both the row price label and the button text read it by row position.
     */
    private static int[] lv_prices = new int[]{600, 1200, 2000, 3650};
    private LvAdapter adapter;
    /**
     * Tick images of the price rows, in the order their holders are created. A row click treats
     * index i here as row i, so rows must be created in position order.
     */
    private List<ImageView> views = new ArrayList<>();
    private TextView fwb_fwbh;
    private User user;

    private RadioGroup group_fuwubao;
    private ListView lv_fwb_list;
    private RelativeLayout rl_fwb_js, rl_fwb_bh;
    private GridView gridView;
    private View view_base;
    /**
     * Page index fixed at construction. init switches on it, and any value other than 0 to 4
     * leaves the layout's default texts and visibility.
     */
    private int checked = 0;
    /**
     * Grid check boxes keyed by grid position; GYAdapter fills it as it inflates cells.
     */
    private Map<Integer, CheckBox> boxs2 = new HashMap<Integer, CheckBox>();

    public MainUI_CategoryView_BZContent(
            User user, MainActivity activity, View v, int checked) {
        this.user = user;
        this.activity = activity;
        view_base = v;
        this.checked = checked;
    }

    /**
     * 初始化服务包内容页
     */
    public void init() {
        TextView title_expand;
        View expand_icon;
        // Every lookup goes through view_base, so each controller touches only its own page's
        // views even though all pages share the same ids.
        title_expand = (TextView) view_base.findViewById(R.id.tv_title_expand);
        expand_icon = view_base.findViewById(R.id.tv_expand_icon);

        /**
         *  服务包内部详情
         */
        group_fuwubao = (RadioGroup) view_base.findViewById(R.id.rg_group_fuwubao);
        // The listener is this object, so onCheckedChanged below runs for this page's group only.
        group_fuwubao.setOnCheckedChangeListener(this);  //设置radiobutton选择监听
        btn_account = (Button) view_base.findViewById(R.id.btn_account);
        btn_account.setOnClickListener(this);
        rl_fwb_js = (RelativeLayout) view_base.findViewById(R.id.rl_fwb_js);
        rl_fwb_bh = (RelativeLayout) view_base.findViewById(R.id.rl_fwb_bh);
        lv_fwb_list = (ListView) view_base.findViewById(R.id.lv_fwb_list);
        adapter = new LvAdapter();
        lv_fwb_list.setAdapter(adapter);

        gridView = (GridView) view_base.findViewById(R.id.gy_base);
        gridView.setAdapter(new GYAdapter());
        TextView fwb_jieshao = (TextView) view_base.findViewById(R.id.tv_fwb_jieshao);
        fwb_fwbh = (TextView) view_base.findViewById(R.id.tv_fwb_fwbh);


        /**
         *  服务包文字说明
         */

        String source0 = "<font color='#000000'><b>爱的关注：</b>爱没有距离，家就在身边。易奉亲“爱的关注”服务体系为您提供老人健康档案管理、老人健康检测、专家咨询、健康评估、健康知识、预约挂号等服务，让科技传递您的关爱与关注。</font>";
        String source1 = "<font color='#000000'><b>心的呵护：</b>隐形的防火墙，全面的看护网，让你舒心又安心。易奉亲“心的呵护”服务体系为您提供夜间指引、夜间看护、访客安全、室内看护、室外定位、室内摔倒等服务，减少意外发生。</font>";
        String source2 = "<font color='#000000'><b>乐的传递：</b>快乐是人生的终极追求，易奉亲“乐的传递”服务体系为您提供视频亲情互动、适老化设计、生活辅助、健康保健、娱乐服务、居家设施维修、在线辅导等服务，让您轻松尽孝、远程陪伴，不再为距离而苦恼。</font>";
        String source3 = "<font color='#000000'><b>标准服务：</b>基于居家养老的基础需求精心设计，提供相对全面的基本服务。</font>";
        String source4 = "<font color='#000000'><b>个性定制： </b>在标准包服务的基础上，您可随心挑选添加任意服务，最合适的就是最完美的，最完善的就是最安全的。</font>";


        // Cases 0 to 2 show only the introduction: the price list, the grid and the group's second
        // child are hidden. Case 3 shows the price list, the grid and that child. Case 4 shows the
        // grid and that child but not the price list. fwb_fwbh is hidden in every case.
        switch (checked) {
            case 0:
                title_expand.setText("只有你有心,我就免费送!");
                expand_icon.setBackgroundResource(R.drawable.server1);
                lv_fwb_list.setVisibility(View.INVISIBLE);
                gridView.setVisibility(View.INVISIBLE);
                fwb_fwbh.setVisibility(View.INVISIBLE);
                group_fuwubao.getChildAt(1).setVisibility(View.INVISIBLE);
                // Html.fromHtml turns the font and bold tags into styled text.
                fwb_jieshao.setText(Html.fromHtml(source0));
                break;
            case 1:
                title_expand.setText("只有你有心,我就免费送!");
                expand_icon.setBackgroundResource(R.drawable.server2);
                lv_fwb_list.setVisibility(View.INVISIBLE);
                gridView.setVisibility(View.INVISIBLE);
                fwb_fwbh.setVisibility(View.INVISIBLE);
                group_fuwubao.getChildAt(1).setVisibility(View.INVISIBLE);
                fwb_jieshao.setText(Html.fromHtml(source1));
                break;
            case 2:
                title_expand.setText("只有你有心,我就免费送!");
                expand_icon.setBackgroundResource(R.drawable.server3);
                lv_fwb_list.setVisibility(View.INVISIBLE);
                gridView.setVisibility(View.INVISIBLE);
                fwb_fwbh.setVisibility(View.INVISIBLE);
                group_fuwubao.getChildAt(1).setVisibility(View.INVISIBLE);
                fwb_jieshao.setText(Html.fromHtml(source2));
                break;
            case 3:
                title_expand.setText("只有你有心,我就免费送!");
                expand_icon.setBackgroundResource(R.drawable.package_standard);
                lv_fwb_list.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.VISIBLE);
                fwb_fwbh.setVisibility(View.INVISIBLE);
                group_fuwubao.getChildAt(1).setVisibility(View.VISIBLE);
                fwb_jieshao.setText(Html.fromHtml(source3));
                break;
            case 4:
                title_expand.setText("只有你有心,我就免费送!");
                expand_icon.setBackgroundResource(R.drawable.package_custom);
                lv_fwb_list.setVisibility(View.INVISIBLE);
                gridView.setVisibility(View.VISIBLE);
                fwb_fwbh.setVisibility(View.INVISIBLE);
                group_fuwubao.getChildAt(1).setVisibility(View.VISIBLE);
                fwb_jieshao.setText(Html.fromHtml(source4));
                break;
        }

        // Grid clicks go by position, matching GYAdapter's five cells. Position 2 opens
        // InDoorTrackActivity and 3 opens NightHintActivity, while 0, 1 and 4 open
        // EmptyPageActivity; any other position does nothing.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                switch (position) {
                    case 0:
                        activity.startActivity(new Intent(activity, EmptyPageActivity.class));
                        break;
                    case 1:
                        //假功能页面
                        activity.startActivity(new Intent(activity, EmptyPageActivity.class));
                        break;
                    case 2:
                        activity.startActivity(new Intent(activity, InDoorTrackActivity.class));
                        break;
                    case 3:
                        activity.startActivity(new Intent(activity, NightHintActivity.class));
                        break;
                    case 4:
                        activity.startActivity(new Intent(activity, EmptyPageActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_account:
                // A flag of 0 from the shared User only shows a toast and stops there. Any other
                // value falls through to the login notice and starts LoginActivity with extra
                // isSkip set to 1.
                if (user.getmErrorFlag() == 0) {
                    Toast.makeText(activity, "结算功能正在开发中...", Toast.LENGTH_SHORT).show();
                    break;
                }
                //未登录时跳转登录页
                Toast.makeText(activity, "此功能需要登录授权才能使用!", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("isSkip", 1);
                activity.startActivity(intent);
                break;

        }
    }

    /**
     * 切换服务包介绍与包含内容
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_fwb_jieshao:
                // In this case the contents panel is only made INVISIBLE. In the other case the
                // introduction panel is made GONE, so it also gives up its space while the
                // contents show.
                rl_fwb_js.setVisibility(View.VISIBLE);
                rl_fwb_bh.setVisibility(View.INVISIBLE);
                // btn_account is this page's own button, set in init, so the button shown or
                // hidden belongs to the page whose radio group fires.
                btn_account.setVisibility(View.VISIBLE);
                break;
            case R.id.rb_fwb_baohan:
                rl_fwb_js.setVisibility(View.GONE);
                rl_fwb_bh.setVisibility(View.VISIBLE);
                btn_account.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }

    public Button getBtn_account() {
        return btn_account;
    }
    public RadioGroup getGroup_fuwubao() {
        return group_fuwubao;
    }

    /**
     * Service grid of five cells. names and images are parallel arrays, so cell i shows names[i]
     * with images[i], and the two arrays must stay the same length.
     */
    private class GYAdapter extends BaseAdapter {

        private String[] names = new String[]{"健康咨询", "健康检测", "不动警告", "夜间指引","健康档案"};

        private int[] images = new int[]{R.drawable.jkzx,R.drawable.spth,
                R.drawable.server_yjkh, R.drawable.server_snkh,R.drawable.jkjc};

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridHolder gridHolder;
            if (convertView != null) {
                gridHolder = (GridHolder) convertView.getTag();
            } else {
                // A new cell is inflated, and its check box is recorded in boxs2 under its
                // position and hidden. Its icon and name are then set from the arrays at that
                // position.
                convertView = View.inflate(activity, R.layout.category_gride_view_item, null);
                gridHolder = new GridHolder();
                gridHolder.cb = (CheckBox) convertView.findViewById(R.id.cb_bh_selected);
                boxs2.put(position, gridHolder.cb);
                gridHolder.bh_icon = convertView.findViewById(R.id.v_bh_icon);
                gridHolder.bh_name = (TextView) convertView.findViewById(R.id.tv_bh_name);

                gridHolder.cb.setVisibility(View.INVISIBLE);
                gridHolder.bh_icon.setBackgroundResource(images[position]);
                gridHolder.bh_name.setText(names[position]);
            }

            return convertView;
        }
    }

    static class GridHolder {
        CheckBox cb;
        View bh_icon;
        TextView bh_name;

    }

    /**
     * Inner, non-static class: it adds each row's image to the outer views list and reads
     * lv_prices and this page's btn_account.
     */
    class ListHolder {
        private ImageView cb;
        private TextView bh_type;
        private TextView bh_price;

        /**
         * The position is fixed when the row is first inflated. The click handler below captures
         * it and uses it for both the tick and the price.
         */
        public ListHolder(View v, final int position) {
            cb = (ImageView) v.findViewById(R.id.cb_order_selected);
            views.add(cb);
            bh_type = (TextView) v.findViewById(R.id.tv_order_type);
            bh_price = (TextView) v.findViewById(R.id.tv_order_price);
            v.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //首先将所有的checkbox状态改为空,在将指定的修改了
                    if (views != null && views.size() > 0) {
                        for (int i = 0; i < views.size(); i++) {
                            if (i == position) {
                                views.get(i).setImageResource(R.drawable.selected);
                            } else {
                                views.get(i).setImageResource(R.drawable.uncheck);
                            }
                        }
                    }
                    // Example: row 1 gives 1200, which the pattern 00.00 formats as 1200.00, so
                    // the button reads RMB:1200.00. The pattern forces two decimals and at least
                    // two integer digits, so 600 becomes 600.00.
                    double price = lv_prices[position];
                    String df = new DecimalFormat("00.00").format(price);
                    btn_account.setText("RMB:" + df);
                }
            });
        }
    }

    //服务包标准
    private class LvAdapter extends BaseAdapter {

        /**
         * Four billing periods, one for each price in lv_prices at the same index.
         */
        private String[] names = new String[]{"包月.", "包季度.", "按半年收费。", "按一年收费。"};

        @Override
        public int getCount() {
            return names.length;
        }

        @Override
        public Object getItem(int position) {
            return names[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ListHolder listHolder;
            // A holder, and with it a new entry in views, is created only when a row is first
            // inflated. Recycled rows reuse the tagged holder, so views does not grow when the
            // list rebinds.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.category_content_item1_list_item,
                        null);
                listHolder = new ListHolder(convertView, position);
                convertView.setTag(listHolder);
            } else {
                listHolder = (ListHolder) convertView.getTag();
            }
            // Texts are set on every call, whether the row is reused or not; for example, row 0
            // shows ￥600元.
            listHolder.bh_type.setText(names[position]);
            listHolder.bh_price.setText("￥" + lv_prices[position] + "元");
            return convertView;
        }
    }

}
