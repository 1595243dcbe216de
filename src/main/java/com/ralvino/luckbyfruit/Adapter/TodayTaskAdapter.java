/*
 * Lists today's tasks. Each task is drawn with a fruit image and name picked from a Constant table
 * by task id, plus a colored label from the task's status. Tapping a row calls the ad helper with
 * the task id and replaces the main container with a FruitListFragment for that task. It also sets
 * the HomeActivity title to the fruit name and stores status 2 for that row under TaskPreferences.
 * The context must therefore be a HomeActivity.
 */
package com.ralvino.luckbyfruit.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralvino.luckbyfruit.Activity.HomeActivity;
import com.ralvino.luckbyfruit.Fragment.FruitListFragment;
import com.ralvino.luckbyfruit.Model.DataModel;
import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Constant;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import java.util.List;

public class TodayTaskAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private Context mContext;
    /**
     * Preferences file named TaskPreferences; this adapter only writes to it, on tap.
     */
    private PrefManager taskPrefManager;
    private List<DataModel> todayTaskList;

    public TodayTaskAdapter(Context context, List<DataModel> list) {
        mContext = context;
        todayTaskList = list;
        mInflater = LayoutInflater.from(mContext);
        taskPrefManager = new PrefManager(mContext, "TaskPreferences");
    }

    @Override
    public int getCount() {
        return todayTaskList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the task id rather than the DataModel.
        return todayTaskList.get(position).getTaskId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_task_item, parent, false);
            Font.FONT_NORMAL.applyAllView(mContext, (ViewGroup) convertView);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Task ids start at one here, so subtracting one gives a zero-based index, and the modulo
        // wraps larger ids around the table. For example, with five entries, task id 7 gives index
        // 6 and table row 1.
        final int taskId = todayTaskList.get(position).getTaskId() - 1;
        // Each table entry holds an image at index 0 and a string resource id at index 1.
        final String fruitName = mContext.getString(Constant.FRUIT_NAME[taskId % Constant.FRUIT_NAME.length][1]);
        Glide.with(mContext)
                .load(Constant.FRUIT_NAME[taskId % Constant.FRUIT_NAME.length][0])
                .into(viewHolder.imgTask);
        viewHolder.txtTaskName.setText(fruitName);

        int status = todayTaskList.get(position).getTaskStatus();
        // Status -1 and 2 both show Pending and leave the row enabled; 2 is the value this adapter
        // stores when a row is tapped.
        if(status==-1 || status==2){
            convertView.setClickable(true);
            convertView.setEnabled(true);
            viewHolder.txtTaskStatus.setText("Pending Task");
            viewHolder.txtTaskStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorDark));
        } else if(status==0){
            convertView.setClickable(false);
            convertView.setEnabled(false);
            viewHolder.txtTaskStatus.setText("Failed Task");
            viewHolder.txtTaskStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorFailed));
        } else if(status==1){
            convertView.setClickable(false);
            convertView.setEnabled(false);
            viewHolder.txtTaskStatus.setText("Success Task");
            viewHolder.txtTaskStatus.setTextColor(ContextCompat.getColor(mContext, R.color.colorSuccess));
        }

        final View finalConvertView = convertView;
        // The listener is set on every bind whatever the status, replacing any listener left on a
        // recycled row.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad helper gets the one-based id again, while the fragment arguments below
                // carry the zero-based index.
                Function.SendRequestAdmobIntersAds(mContext, taskId+1);

                // The row is disabled at once so it cannot be tapped twice before the fragment
                // swap.
                finalConvertView.setClickable(false);
                finalConvertView.setEnabled(false);
                Bundle args = new Bundle();
                args.putInt("taskId", taskId);
                FruitListFragment fragment = new FruitListFragment();
                fragment.setArguments(args);
                ((AppCompatActivity) mContext).getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.main_fragment, fragment, fruitName)
                        .commit();
                ((HomeActivity)mContext).SetTitle(fruitName);

                // The key uses the list position, not the task id, and 2 is the same code that
                // getView shows as Pending.
                taskPrefManager.setInteger("taskStatus_"+position, 2);
            }
        });

        return convertView;
    }

    private class ViewHolder {
        TextView txtTaskName, txtTaskStatus;
        ImageView imgTask;

        public ViewHolder(View row) {
            txtTaskName = row.findViewById(R.id.txtTaskName);
            txtTaskStatus = row.findViewById(R.id.txtTaskStatus);
            imgTask = row.findViewById(R.id.imgTask);
        }
    }
}
