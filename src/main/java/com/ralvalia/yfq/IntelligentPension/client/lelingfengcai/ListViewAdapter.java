/*
 * Reuses GridViewAdapter's shared list, count and ids, but draws each post as a speech row: a
 * fixed launcher icon, the author, the duration text and the time. ViewHolderSpeech keeps the
 * row's views in the tag, so recycled rows skip findViewById.
 */
package com.ralvalia.yfq.IntelligentPension.client.lelingfengcai;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvalia.yfq.IntelligentPension.client.R;

import java.util.LinkedList;

public class ListViewAdapter extends GridViewAdapter {
    public ListViewAdapter(LinkedList<GridViewItemEntity> datas, Context context) {
        super(datas, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderSpeech holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.grid_item_lelingfengcai_speech, null);
            holder = new ViewHolderSpeech(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderSpeech) convertView.getTag();
        }
        // The icon is set on every bind, so a recycled row never keeps an image set for another
        // entry.
        holder.iv_user.setImageResource(R.drawable.ic_launcher);
        holder.tv_user.setText(datas.get(position).person);
        holder.tv_long.setText(datas.get(position).timeLong);
        holder.tv_time.setText(datas.get(position).time);
        return convertView;
    }

    class ViewHolderSpeech {
        ImageView iv_user;
        TextView tv_user, tv_time, tv_long;

        public ViewHolderSpeech(View v) {

            iv_user = (ImageView) v.findViewById(R.id.iv_user_icon);
            tv_user = (TextView) v.findViewById(R.id.tv_user);
            tv_time = (TextView) v.findViewById(R.id.tv_time);
            tv_long = (TextView) v.findViewById(R.id.tv_long);
        }
    }
}
