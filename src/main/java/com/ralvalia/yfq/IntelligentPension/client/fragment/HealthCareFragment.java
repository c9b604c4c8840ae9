/*
 * Lists health-care products and services, where each row shows an image, a title, a description
 * and a consult button that places a phone call. onCreateView scales the shared old_design layout
 * and attaches QualityServiceAdapter. For each row, the adapter reads the parallel arrays
 * drawIdArr3, textTitleArr3 and textArr3 at the same index. Every row's button is wired to the
 * fragment's own onClick, so all rows start the same call whichever row is tapped.
 */
package com.ralvalia.yfq.IntelligentPension.client.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.view.AligningTextView;

/**
 * "健康养老"服务：
 */

public class HealthCareFragment extends Fragment implements View.OnClickListener {

    private ListView listView;

    /**
     * Parallel with textTitleArr3 and textArr3: index i in all three describes the same row. The
     * arrays must keep equal lengths, eight each, or getView throws
     * ArrayIndexOutOfBoundsException.
     */
    private int[] drawIdArr3 = new int[]{
            R.drawable.asist_health_1,
            R.drawable.foroldhealthcare,
            R.drawable.foroldhealth3,
            R.drawable.foroldhealth4,
            R.drawable.foroldhealth5,
            R.drawable.foroldhealth6,
            R.drawable.foroldhealth7,
            R.drawable.foroldhealth8};
    /**
     * Descriptions by row index. Several entries hold \n breaks that split the text into separate
     * lines of properties, uses, cautions and ingredients.
     */
    private String[] textArr3 = new String[]{
            "服务简介：激活人体沉睡的细胞，改善细胞的活性与活力，有效对人体衰老的细胞、组织进行修复及再生；"
                    + "调节人体新陈代谢、提高人体免疫、改善人体消化功能、维持人体的荷尔蒙平衡",
            "食物可以让生命更具活力，选择好的食物，会让自己看起来更年轻，无形中有延年益寿的功效；"
                    + "平台提供有机水果、有机蔬菜、有机食材、有机花茶等产品",
            "性味：甘、温、微苦；归肝、脾、肾经。\n"
                    + "适用于：大补气血、补肝肾、提高女士黄体和雌激素水平，美容养颜、红润嫩肤。\n"
                    + "忌：寒凉、生冷的食品。\n"
                    + "主要材料：阿胶、当归、熟地…",
            "性味：甘温、微苦；归心肝经。\n"
                    + "适用于：平阳降压、通脉化瘀、畅通血管、改善心脑血管供血、预防心脑血管病。\n"
                    + "忌：寒凉、生冷的食品。\n"
                    + "主要材料：天麻、田七、丹参…",
            "性味：甘温；归心肾经。\n"
                    + "适用于：阳虚怕冷、手脚发凉、精神不振、疲劳乏力、女士痛经宫寒、男士补肾壮阳。\n"
                    + "忌：寒凉、生冷的食品。\n"
                    + "主要材料：肉苁蓉、淫羊藿、巴戟…",
            "橄榄油在地中海沿岸国家有几千年的历史，在西方被誉为“液体黄金”，“植物油皇后”，“地中海甘露”，"
                    + " 原因就在于其极佳的天然保健功效，美容功效和理想的烹调用途...",
            "蜂产品是一种天然食品，味道甜蜜，所含的单糖，不需要经消化就可以被人体吸收，对妇、幼特别是老人更具有良好的保健作用，因而被称为“老人的牛奶”...",
            "皇菊花花朵茂盛，而且浓香扑鼻，入口甘甜，汤色金黄，韵味无穷，有清心、明目、护肝、提升免疫力、降低血压、抗衰老等功效…"
    };

    /**
     * Titles by row index, matching the image and description at the same position.
     */
    private String[] textTitleArr3 = new String[]{
            "干细胞理疗",
            "健康食材",
            "红人归养颜",
            "天丹通脉",
            "补肾壮阳",
            "橄榄油",
            "蜂产品",
            "有机种植皇菊花"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.old_design, container, false);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_old_design);
        AbViewUtil.scaleContentView(linearLayout);

        listView = (ListView) view.findViewById(R.id.listView_old_design);
        QualityServiceAdapter qualityServiceAdapter = new QualityServiceAdapter();
        listView.setAdapter(qualityServiceAdapter);

        return view;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(getActivity(), "咨询", Toast.LENGTH_SHORT).show();
        // ACTION_CALL dials directly instead of opening the dialer, so the app needs the
        // CALL_PHONE permission. The number is fixed in the URI.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));

        getActivity().startActivity(intent);
    }

    public class QualityServiceAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // The row count comes only from textArr3, which is why the image and title arrays must
            // be at least as long.
            return textArr3.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the description string for the row, not the title or image.
            return textArr3[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView ==null) {
                // Only newly inflated rows are scaled and given a holder. Recycled rows take their
                // holder from the tag, so scaling runs once per row view.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.quality_service_old_design_item, null);
                LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.layout_quality_service_old_design_item);
                AbViewUtil.scaleContentView(linearLayout);

                viewHolder =new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            }else{
                viewHolder =(ViewHolder)convertView.getTag();
            }
            // The listener is set on every bind, recycled rows included. It is always the same
            // fragment instance, so the row position plays no part in what a click does.
            viewHolder.button.setOnClickListener(HealthCareFragment.this);
            viewHolder.textTitle.setText(textTitleArr3[position]);
            viewHolder.textViewContent.setText(textArr3[position]);
            // The image is set as the background rather than the image source, so the drawable is
            // drawn to fill the view's bounds.
            viewHolder.imageView.setBackgroundResource(drawIdArr3[position]);
            return convertView;
        }
    }

    public class ViewHolder{
        private Button button;
        private ImageView imageView;
        private TextView textTitle;
        private AligningTextView textViewContent;

        public ViewHolder(View view){
            // The cast requires tv_old in the item layout to be an AligningTextView.
            textViewContent = (AligningTextView)view.findViewById(R.id.tv_old);
            textTitle = (TextView)view.findViewById(R.id.tv_old_title);
            button = (Button)view.findViewById(R.id.bt_old);
            imageView = (ImageView)view.findViewById(R.id.img_old);

        }
    }

}
