/*
 * Binds the flattened MsgInfo list to notification rows showing title, content, a date header and
 * an icon. The date header appears only on the first row of each run of rows with the same start
 * date; the other rows in that run show a divider instead. Read state comes from the id array
 * saved by the message screen, parsed again for every bound row. It switches the row's background,
 * title colour, red dot and fallback icon.
 */
package com.lanviza.view.messagecenter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.teltatec.app.R;
import com.lanviza.bean.msgnotification.MsgInfo;
import com.lanviza.lib.tools.SharedDbUitls;

import java.util.ArrayList;

public class MsgNotificationAdapter extends BaseAdapter {
    /**
     * Held by reference, so changes the activity makes to this list appear after
     * notifyDataSetChanged.
     */
    private ArrayList<MsgInfo> messages;

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }

    public MsgNotificationAdapter(ArrayList<MsgInfo> messages) {
        this.messages = messages;
    }

    @Override
    public int getCount() {
        return null != messages ? messages.size() : 0;
    }

    public MsgInfo getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row brings its holder in the view tag. A new row looks up its subviews once
        // and stores them in a holder.
        if (null != convertView) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_of_msg_notification, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.msg_icon_img);
            holder.timeText = (TextView) convertView.findViewById(R.id.msg_time_title);
            holder.divider = convertView.findViewById(R.id.msg_line);
            holder.redPoint = (RelativeLayout) convertView.findViewById(R.id.msg_red_point);
            holder.titleText = (TextView) convertView.findViewById(R.id.msg_title_txt);
            holder.contentText = (TextView) convertView.findViewById(R.id.msg_content_txt);
            holder.container = (LinearLayout) convertView.findViewById(R.id.msg_container);
            convertView.setTag(holder);
        }

        MsgInfo message = getMessage(position);

        // Empty or null titles and contents are set to "", so a recycled row does not keep the
        // previous message's text.
        if (!TextUtils.isEmpty(message.getMsgTitle())) {
            holder.titleText.setText(message.getMsgTitle());
        } else {
            holder.titleText.setText("");
        }
        if (!TextUtils.isEmpty(message.getMsgContent())) {
            holder.contentText.setText(message.getMsgContent());
        } else {
            holder.contentText.setText("");
        }

        // Each row compares only with the row before it. Dates [d1, d1, d2] give a d1 header, then
        // a divider, then a d2 header. Equal dates that are not adjacent each get their own
        // header.
        if (position != 0 && getMessage(position - 1).getStartDate().equals(message.getStartDate())) {
            holder.divider.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.VISIBLE);
            holder.timeText.setText(message.getStartDate());
        }

        // Both branches set background, title colour, red dot and icon, so a recycled row is fully
        // reset. Glide loads the message's image URL and falls back to a drawable that depends on
        // read state.
        if (isRead(message.getId())) {
            holder.container.setBackgroundColor(Color.parseColor("#E5E5E5"));
            holder.titleText.setTextColor(parent.getResources().getColor(lanviza.common.R.color.text_color_yahei));
            holder.redPoint.setVisibility(View.GONE);
            Glide.with(parent.getContext()).load(message.getUrl()).fitCenter().error(R.drawable.read_message).into(holder.icon);
        } else {
            holder.redPoint.setVisibility(View.VISIBLE);
            holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.titleText.setTextColor(parent.getResources().getColor(lanviza.common.R.color.text_color_black));
            Glide.with(parent.getContext()).load(message.getUrl()).fitCenter().error(R.drawable.un_read_message).into(holder.icon);
        }

        return convertView;
    }

    /**
     * Parses the stored JSON array on every call. Nothing stored counts as "[]", so every message
     * reads as unread.
     */
    private boolean isRead(String id) {
        return JSON.parseArray(SharedDbUitls.getInstance().getPreString("read_message_ids", "[]"), String.class)
                .contains(id);
    }


    /**
     * Caches the seven subviews of one row so rebinding needs no further lookups.
     */
    private static class ViewHolder {
        private ImageView icon;
        private TextView timeText;
        private View divider;
        private RelativeLayout redPoint;
        private TextView titleText;
        private TextView contentText;
        private LinearLayout container;
    }
}
