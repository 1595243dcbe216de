/*
 * Binds a list of group members to rows showing each member's id, capitalized name and mobile
 * number, reusing inflated rows through a ViewHolder kept in the row's tag.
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

public class MyGroupAdapter extends BaseAdapter {
    Context mContext;
    private final LayoutInflater mInflater;
    private ArrayList<DataModel> myGroupList;

    public MyGroupAdapter(Context context, ArrayList<DataModel> myGroupList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.myGroupList = myGroupList;
    }

    @Override
    public int getCount() {
        return myGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike getItemId, which returns the position, this returns the whole DataModel.
        return myGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_main_group, parent, false);
            // Font setup runs only when a row is first inflated; recycled rows already carry it.
            Font.FONT_NORMAL.applyAllView(mContext, (ViewGroup) convertView);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // String.valueOf turns the id and the mobile number into text before setText. All three
        // fields are rewritten on every call, so a recycled row never shows the previous member.
        viewHolder.txtUserCounter.setText(String.valueOf(myGroupList.get(position).getMyGroupId()));
        // The name is passed through Function.Capitalize before it is shown.
        viewHolder.txtUserName.setText(Function.Capitalize(myGroupList.get(position).getMyGroupUserName()));
        viewHolder.txtMobile.setText(String.valueOf(myGroupList.get(position).getMyGroupMobileNumber()));

        return convertView;
    }

    /**
     * Caches the three TextViews so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        TextView txtUserCounter, txtUserName, txtMobile;

        public ViewHolder(View row) {
            txtUserCounter = row.findViewById(R.id.counter);
            txtUserName = row.findViewById(R.id.txtUserName);
            txtMobile = row.findViewById(R.id.txtMobile);
        }
    }
}
