/*
 * Turns a list of recharge records into rows. Each row shows the number, a formatted date, a
 * rupee-prefixed amount, a status label and a one-letter method. Rows are recycled through a
 * ViewHolder stored in each row's tag, so every getView call rewrites the fields from the record
 * at that position.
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

import java.util.List;

public class RechargeHistoryAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private Context mContext;
    private List<DataModel> historyList;

    public RechargeHistoryAdapter(Context context, List<DataModel> list){
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        historyList = list;
    }

    @Override
    public int getCount() {
        return historyList.size();
    }

    @Override
    public Object getItem(int position) {
        return historyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if(convertView==null){
            convertView = mInflater.inflate(R.layout.list_item_recharge_history, parent, false);
            // Fonts are applied only when a row is first inflated.
            Font.FONT_NORMAL.applyAllView(mContext, (ViewGroup) convertView);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.txtRechargeNumber.setText(historyList.get(position).getRechargeNumber());
        // The raw date string is passed through Function.convertIndianDateFormat before it is
        // shown.
        viewHolder.txtRechargeDate.setText(Function.convertIndianDateFormat(historyList.get(position).getRechargeDate()));
        // The rupee sign comes from a string resource and is joined in front of the amount value.
        viewHolder.txtRechargeAmount.setText(mContext.getString(R.string.rupee) + historyList.get(position).getRechargeAmount());

        // Status codes are matched without regard to case: S shows Recharge Success, N shows
        // Recharge Pending and P shows Recharge Failed. Any other code leaves the label as it was.
        String tranStatus = historyList.get(position).getRechargeTranStatus();
        if(tranStatus.equalsIgnoreCase("S")){
            viewHolder.txtStatus.setText("Recharge Success");
        } else if(tranStatus.equalsIgnoreCase("N")){
            viewHolder.txtStatus.setText("Recharge Pending");
        } else if(tranStatus.equalsIgnoreCase("P")){
            viewHolder.txtStatus.setText("Recharge Failed");
        }

        // An option of p or P shows P; every other value, including an empty string, shows R.
        if(historyList.get(position).getRechargeOption().equalsIgnoreCase("p")){
            viewHolder.txtMethod.setText("P");
        } else {
            viewHolder.txtMethod.setText("R");
        }

        return convertView;
    }

    /**
     * Holds the five TextViews, looked up once when the row is inflated.
     */
    class ViewHolder{
        TextView txtRechargeDate, txtStatus, txtRechargeNumber, txtRechargeAmount, txtMethod;

        public ViewHolder(View row){
            txtRechargeDate = row.findViewById(R.id.txtRechargeDate);
            txtStatus = row.findViewById(R.id.txtStatus);
            txtRechargeNumber = row.findViewById(R.id.txtRechargeNumber);
            txtRechargeAmount = row.findViewById(R.id.txtRechargeAmount);
            txtMethod = row.findViewById(R.id.txtMethod);
        }
    }
}
