/*
 * Shows the in-home care page: a header image, a consult button that places a phone call, and a
 * price list drawn from a fixed string table. onCreateView inflates and scales the layout, wires
 * the button to onClick, and attaches QualityServiceAdapter to the list. The adapter reads
 * serviceDetailDoor directly, one table row per list item, and binds each row through a ViewHolder
 * cached in the row view's tag. Row 0 holds the column titles and gets a distinct background.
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
import com.ralvalia.yfq.IntelligentPension.client.application.TLApplication;

/**
 * 功能：上门关爱的fragment
 */
public class HomeDoorFragment extends Fragment implements View.OnClickListener {

    private ListView listView;
    /**
     * Each inner array is one list row with four cells in the order item, care level, time, fee.
     * Row 0 is the header, so five rows show. Every row must keep four cells because getView reads
     * indexes 0 to 3.
     */
    private String[][] serviceDetailDoor = {
            {"服务项目", "护理等级", "服务时间", "收费标准"},
            {"上门日托/月","全护理", "07:00-19:00", "3600元"},
            {"上门昼夜全托/月", "全护理", "24小时", "4000元"},
            {"上门日托/月", "半护理", "07:00-19:00", "2600元"},
            {"上门日托/月", "自理", "一小时计算", "50元/小时"},
    };
    private ImageView imageView;
    private Button button;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_homecare, container, false);
        //适配屏幕
        AbViewUtil.scaleContentView((RelativeLayout) view.findViewById(R.id.layout_activity_homecare));
        button= (Button) view.findViewById(R.id.host);
        button.setOnClickListener(this);
        imageView= (ImageView) view.findViewById(R.id.homecare_image);
        imageView.setImageResource(R.drawable.forolddoor_1);
        listView = (ListView) view.findViewById(R.id.homecare_detail);
        // Being an inner class, the adapter reads serviceDetailDoor from the fragment without
        // being handed the data.
        QualityServiceAdapter adapter = new QualityServiceAdapter();
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onClick(View v) {
        // The toast shows first. ACTION_CALL then dials directly instead of opening the dialer,
        // which on Android needs the CALL_PHONE permission. It also relies on getActivity() being
        // non-null when clicked.
        Toast.makeText(getActivity(),"咨询",Toast.LENGTH_SHORT).show();
        //创建电话请求的意图（隐式意图）
        Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
        //开启拨号意图
        getActivity().startActivity(intent);
    }

    public class QualityServiceAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // The header row counts as an item, so the five-row table yields five list entries.
            return serviceDetailDoor.length;
        }

        @Override
        public Object getItem(int position) {
            return serviceDetailDoor[position][position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A null convertView means no recycled row is available, so a new row is inflated,
            // scaled once, and given a ViewHolder in its tag. Recycled rows reuse that holder and
            // skip the findViewById lookups.
            if (convertView == null) {
                // Inflating with a null parent means the root's XML layout params are not resolved
                // against the ListView.
                convertView = LayoutInflater.from(TLApplication.getInstance().getApplicationContext())
                        .inflate(R.layout.homecare_dooritem, null);
                AbViewUtil.scaleContentView((LinearLayout) convertView.findViewById(R.id.layout_homecare_dooritem));
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.detailText1.setText(serviceDetailDoor[position][0]);
            holder.detailText2.setText(serviceDetailDoor[position][1]);
            holder.detailText3.setText(serviceDetailDoor[position][2]);
            holder.detailText4.setText(serviceDetailDoor[position][3]);
            // Only position 0, the column-title row, is given the highlight background here.
            if(position==0){
                holder.layout.setBackgroundColor(Color.parseColor("#32CD32"));
            }
            return convertView;
        }
    }
    /**
     * Holds the four cell views and the row container, found once per inflated row so getView can
     * bind text without repeated lookups.
     */
    public class ViewHolder {
        TextView detailText1;//服务项目
        TextView detailText2;//护理等级
        TextView detailText3;//服务时间
        TextView detailText4;//收费标准
        LinearLayout layout;
        public ViewHolder(View view) {
            this.detailText1 = (TextView) view.findViewById(R.id.doortext1);
            this.detailText2 = (TextView) view.findViewById(R.id.doortext2);
            this.detailText3 = (TextView) view.findViewById(R.id.doortext3);
            this.detailText4 = (TextView) view.findViewById(R.id.doortext4);
            this.layout= (LinearLayout) view.findViewById(R.id.itempack2);
        }
    }
}
