/*
 * Shows a free-services detail screen with a fixed image, a consult button that places a phone
 * call, and a list built from a table of strings. onCreateView inflates and scales the layout,
 * then attaches QualityServiceAdapter. The adapter reads serviceDetailFree row by row into item
 * views backed by ViewHolder, and treats the first row as the table header.
 */
package com.ralvalia.yfq.IntelligentPension.client.fragment;

import android.content.Intent;
import android.graphics.Color;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;

/**
 * 免费服务详情Fragment
 */
public class FreeServiceFragment extends Fragment implements View.OnClickListener {

    private ImageView imageView;
    private Button button;
    private ListView listView;
    /**
     * Each inner array is one list row of exactly three cells (item, count, note), read by index 0
     * to 2 in getView. Row 0 is the column header, so the list shows six rows for five services.
     */
    private String[][] serviceDetailFree = new String[][]{
            new String[]{"服务项目", "服务次数", "说明"},
            new String[]{"易奉亲异常上门查勘", "按实际需要", "使用易奉亲后，当出现异常情况时"},
            new String[]{"文化娱乐(卡拉OK，棋牌室，阅览室，书法室)", "无次数限制", "按照中心园区内提供"},
            new String[]{"常规检查(血糖，血压，尿检，骨密度)", "1次/月", "按照中心园区内提供"},
            new String[]{"智能按摩", "2次/月", "按照中心园区内提供"},
            new String[]{"足浴保健", "2次/月", "按照中心园区内提供"},
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_homecare, container, false);

        /**
         * 布局界面自适应屏幕
         */
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.layout_activity_homecare);
        AbViewUtil.scaleContentView(relativeLayout);


        /**
         * 初始化免费服务详情的图片
         */
        imageView = (ImageView) view.findViewById(R.id.homecare_image);
        imageView.setImageResource(R.drawable.foroldfree_1);

        button = (Button) view.findViewById(R.id.host);
        // The fragment is its own click handler, so a tap on this button runs onClick below.
        button.setOnClickListener(this);


        listView = (ListView) view.findViewById(R.id.homecare_detail);
        QualityServiceAdapter qualityServiceAdapter = new QualityServiceAdapter();
        listView.setAdapter(qualityServiceAdapter);

        return view;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(getActivity(), "咨询", Toast.LENGTH_SHORT).show();
        // ACTION_CALL dials at once instead of opening the dialer, so the app needs the CALL_PHONE
        // permission. The number is fixed in the URI.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:4000000000"));

        // The call is started through the host activity, so the fragment has to be attached when
        // the button is tapped.
        getActivity().startActivity(intent);

    }

    /**
     * 一个具体的内容显示的的适配器
     */
    public class QualityServiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One list row per inner array, header included.
            return serviceDetailFree.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the whole three-cell row, not a single string.
            return serviceDetailFree[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView ==null) {
                // Only freshly inflated rows are scaled and given a holder. Recycled rows reuse
                // the holder kept in the tag, so each row view is scaled only once.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.homecare_item, null);
                LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.layout_homecare_item);
                AbViewUtil.scaleContentView(linearLayout);

                viewHolder =new ViewHolder(convertView);
                convertView.setTag(viewHolder);

            }else{
                viewHolder =(ViewHolder)convertView.getTag();
            }
            // Cells 0, 1 and 2 map to text1, text2 and text3. For example, position 4 fills the
            // three columns from serviceDetailFree[4].
            viewHolder.detailText1.setText(serviceDetailFree[position][0]);

            viewHolder.detailText2.setText(serviceDetailFree[position][1]);
            viewHolder.detailText3.setText(serviceDetailFree[position][2]);

            /**
             * 表头行使用绿色背景
             */
            if (position == 0) {
                viewHolder.layout.setBackgroundColor(Color.parseColor("#32CD32"));
            }
            return convertView;
        }
    }

    /**
     * 优化的viewholder
     */
    public class ViewHolder {
        TextView detailText1;
        TextView detailText2;
        TextView detailText3;
        LinearLayout layout;

        /**
         * Looks up the three text cells and the row container once, so getView can refill them
         * without searching the view tree again.
         */
        public ViewHolder(View view) {
            detailText1 = (TextView) view.findViewById(R.id.text1);
            detailText2 = (TextView) view.findViewById(R.id.text2);
            detailText3 = (TextView) view.findViewById(R.id.text3);
            layout = (LinearLayout) view.findViewById(R.id.itempack1);
        }
    }
}
