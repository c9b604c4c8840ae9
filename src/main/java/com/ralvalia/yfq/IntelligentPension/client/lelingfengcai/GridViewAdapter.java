/*
 * Binds a shared LinkedList of posts to grid cells, each showing the subject, author, time and a
 * cover image; every type except 0 also shows a video badge. The adapter reads the list on each
 * call, so any caller that changes the list must then call notifyDataSetChanged.
 * GridViewItemEntity is the post record passed between the loader, the activity, the fragments and
 * the adapters, and its equals drives the duplicate checks in FragmentLelingFengCai.
 */
package com.ralvalia.yfq.IntelligentPension.client.lelingfengcai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedList;

public class GridViewAdapter extends BaseAdapter {
    /**
     * Stored by reference, not copied; the owning fragment adds entries to this same list.
     */
    LinkedList<GridViewItemEntity> datas;
    Context context;

    public GridViewAdapter(LinkedList<GridViewItemEntity> datas, Context context) {
        this.datas = datas;
        this.context = context;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are prepended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled cell keeps its ViewHolder in the tag, so findViewById runs only once per
        // inflated cell.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_item_lelingfengcai, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (datas.get(position).type == 0)
            holder.rl_video.setVisibility(View.GONE);
        else
            holder.rl_video.setVisibility(View.VISIBLE);
        holder.tv_subject.setText("主　题:" + datas.get(position).subJect);
        holder.tv_person.setText("发表人:" + datas.get(position).person);
        holder.tv_time.setText("时　间:" + datas.get(position).time);
        String url = "http://" + LoadDataer.URL_ROOT + datas.get(position).url;
        ImageLoader.getInstance().displayImage(url, holder.iv_src, ImageLoaderConfig.options);
        return convertView;
    }

    class ViewHolder {
        TextView tv_subject, tv_person, tv_time;
        ImageView iv_src;
        RelativeLayout rl_video;

        public ViewHolder(View v) {
            tv_subject = (TextView) v.findViewById(R.id.tv_subject);
            tv_person = (TextView) v.findViewById(R.id.tv_person);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            iv_src = (ImageView) v.findViewById(R.id.iv_src);
            rl_video = (RelativeLayout) v.findViewById(R.id.rl_video);
        }
    }

    public static class GridViewItemEntity {
        public int type;//type 为０表示图片，为１表示视频，为２表示语音
        public String subJect = "";
        public String person = "";
        public String time = "";
        public String url = "";
        public String urls = "";
        public String timeLong = "";
        public String content = "";

        @Override
        public boolean equals(Object o) {
            boolean b = false;
            if (o instanceof GridViewItemEntity) {
                GridViewItemEntity t = (GridViewItemEntity) o;
                b = subJect.equals(t.subJect) && person.equals(t.person) && time.equals(t.time) && url.equals(t.url) && urls.equals(t.urls) && type == t.type && timeLong.equals(t.timeLong)&&content.equals(t.content);
            }
            return b;
        }
    }
}
