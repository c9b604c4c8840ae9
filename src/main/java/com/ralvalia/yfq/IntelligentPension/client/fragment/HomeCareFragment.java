/*
 * Shows the home-care entry list of three rows, each with an image, a title, a description and a
 * detail button. onCreateView scales the old_design layout and attaches QualityServiceAdapter,
 * which reads drawIdArr4, textTitleArr4 and textArr4 at the same index for each row. Each row's
 * button gets an ItemButtonClicListener that holds that row's position. On click, the listener
 * posts a new detail fragment instance on the default EventBus for any registered subscriber to
 * handle.
 */
package com.ralvalia.yfq.IntelligentPension.client.fragment;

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

import com.ab.util.AbViewUtil;
import com.ralvalia.yfq.IntelligentPension.client.R;
import com.ralvalia.yfq.IntelligentPension.client.view.AligningTextView;

import de.greenrobot.event.EventBus;

/**
 * "居家养老"服务：
 */

public class HomeCareFragment extends Fragment{

    private ListView listView;
    /**
     * Parallel with textTitleArr4 and textArr4, three entries each. Their order must match the
     * cases in ItemButtonClicListener, so that row i opens the detail that matches its title.
     */
    private int[] drawIdArr4 = new int[]{
            R.drawable.daycenterimag,
            R.drawable.forolddoor,
            R.drawable.foroldfree};

    /**
     * 字符描述，在ListView中进行显示。
     */
    private String[] textArr4 = new String[]{
            "服务内容：为入住本中心以及周边的老人提供生活照料、医疗保障以及物业维修相关服务。\n"
                    + "服务区域：龙岗区",
            "服务内容：为自理、半护理、全护理老人提供上门日托、昼夜全托服务。\n"
                    + "服务区域：龙岗区",
            "服务内容：成为易奉亲会员后你可享受免费上门勘查、文化娱乐、常规检查、智能按摩、足浴保健等服务。\n"
                    + "服务区域：龙岗区"};


    /**
     *  ListView中每项的标题。
     */
    private String[] textTitleArr4 = new String[]{
            "日照中心服务",
            "居家养老上门服务",
            "免费服务"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.old_design, container, false);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.layout_old_design);
        AbViewUtil.scaleContentView(linearLayout);

        listView = (ListView) view.findViewById(R.id.listView_old_design);
        QualityServiceAdapter qualityServiceAdapter = new QualityServiceAdapter();
        listView.setAdapter(qualityServiceAdapter);


        return view;
    }

    /**
     * 给ListView中的适配器设置按钮监听事件，配合QualityServiceAdapter一起使用。
     */
    class ItemButtonClicListener implements  View.OnClickListener{
        /**
         * Fixed at construction, so each listener keeps the row it was made for. getView replaces
         * the listener on every bind, so a recycled view never keeps a stale position.
         */
        private int position;

        public ItemButtonClicListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Position 0 posts SuningCenterFragment, 1 posts HomeDoorFragment and 2 posts
            // FreeServiceFragment, and any other position posts nothing. Every click creates a
            // fresh fragment object as the event, so two clicks post two distinct instances.
            switch (position){
                case 0:
                    EventBus.getDefault().post(new SuningCenterFragment());
                    break;
                case 1:
                    EventBus.getDefault().post(new HomeDoorFragment());
                    break;
                case 2:
                    EventBus.getDefault().post(new FreeServiceFragment());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 对ListView中的ItemView进行设置的适配器
     */
    public class QualityServiceAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // The row count comes only from textArr4, so the image and title arrays must be at
            // least as long.
            return textArr4.length;
        }

        @Override
        public Object getItem(int position) {
            return textArr4[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView ==null) {
                // Only newly inflated rows are scaled and given a holder. Recycled views reuse the
                // holder stored in their tag.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.quality_service_old_design_item, null);
                LinearLayout linearLayout = (LinearLayout) convertView.findViewById(R.id.layout_quality_service_old_design_item);
                AbViewUtil.scaleContentView(linearLayout);

                viewHolder =new ViewHolder(convertView);
                //为了提高效率
                convertView.setTag(viewHolder);
            }else{
                viewHolder =(ViewHolder)convertView.getTag();
            }

            viewHolder.textTitle.setText(textTitleArr4[position]);
            viewHolder.textViewContent.setText(textArr4[position]);
            viewHolder.imageView.setBackgroundResource(drawIdArr4[position]);
            // Overwrites any button text the item layout defines, on every bind.
            viewHolder.button.setText("查看详情");
            // A new listener per bind replaces the recycled view's old one, so the click always
            // matches the row being displayed. For example, a view first bound at position 0 and
            // reused for position 2 then posts FreeServiceFragment.
            viewHolder.button.setOnClickListener(new ItemButtonClicListener(position));
            return convertView;
        }
    }

    public class ViewHolder{
        private Button button;
        private ImageView imageView;
        private TextView textTitle;
        private AligningTextView textViewContent;

        /**
         * The cast requires tv_old in the item layout to be an AligningTextView. The four views
         * are looked up once per inflated row and reused on every later bind.
         */
        public ViewHolder(View view){
            textViewContent = (AligningTextView)view.findViewById(R.id.tv_old);
            textTitle = (TextView)view.findViewById(R.id.tv_old_title);
            button = (Button)view.findViewById(R.id.bt_old);
            imageView = (ImageView)view.findViewById(R.id.img_old);
        }
    }

}
