/*
 * Turns a list of DataModel notifications into rows of the notification layout for a ListView,
 * reusing recycled rows through a ViewHolder kept in each row's tag. Rows are styled once when
 * first inflated. On every bind, getView fills the title, the description and the date converted
 * by Function.convertIndianDateFormat.
 */
package com.ralvino.luckbyfruit.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvino.luckbyfruit.Model.DataModel;
import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;

import java.util.ArrayList;

/**
 * Adapter for the user's notifications, showing each one's title, message and date.
 */
public class NotificationAdapter extends BaseAdapter {
    Context mContext;
    private final LayoutInflater mInflater;
    /**
     * The caller's list itself, not a copy, so the count and the rows always follow its current
     * contents.
     */
    private ArrayList<DataModel> notificationList;

    public NotificationAdapter(Context context, ArrayList<DataModel> notificationList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.notificationList = notificationList;
    }

    @Override
    public int getCount() {
        return notificationList.size();
    }

    @Override
    public Object getItem(int position) {
        return notificationList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it moves with a row if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only new rows are inflated, restyled and given a holder. A recycled row already carries
        // both, so findViewById runs once per row view, not on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_notification, parent, false);
            Font.FONT_NORMAL.applyAllView(mContext, (ViewGroup) convertView);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtTitle.setText(notificationList.get(position).getNotificationTitle());
        viewHolder.txtMessage.setText(notificationList.get(position).getNotificationDesc());
        // A server date in yyyy-MM-dd form shows as dd-MM-yyyy; text that does not parse is shown
        // unchanged.
        viewHolder.txtDate.setText(Function.convertIndianDateFormat(notificationList.get(position).getNotificationDate()));

        return convertView;
    }

    private class ViewHolder {
        TextView txtTitle, txtMessage, txtDate;

        public ViewHolder(View row) {
            txtTitle = row.findViewById(R.id.txtTitle);
            txtMessage = row.findViewById(R.id.txtMessage);
            txtDate = row.findViewById(R.id.txtDate);
        }
    }
}
