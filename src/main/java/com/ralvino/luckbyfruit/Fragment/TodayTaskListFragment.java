/*
 * Lists today's tasks in a grid from what "TaskPreferences" holds. onCreateView reads the task
 * count, binds the grid, and loads the two banner ads. TaskData then builds one DataModel per
 * index from that index's stored id and status and gives the list to a new TodayTaskAdapter.
 */
package com.ralvino.luckbyfruit.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.ralvino.luckbyfruit.Adapter.TodayTaskAdapter;
import com.ralvino.luckbyfruit.Model.DataModel;
import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import java.util.ArrayList;

public class TodayTaskListFragment  extends Fragment{

    private View view;
    private GridView listTask;
    private RelativeLayout bannerTopLayout, bannerBottomLayout;
    private TodayTaskAdapter adapter;
    private ArrayList<DataModel> mTaskList = new ArrayList<>();
    private PrefManager taskPrefManager;
    /**
     * Read once per onCreateView; a count of 0 leaves the grid empty.
     */
    private int taskLength;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view =  inflater.inflate(R.layout.fragment_today_task, container, false);
        Font.FONT_NORMAL.applyAllView(getActivity(), (ViewGroup) view);
        taskPrefManager = new PrefManager(getActivity(), "TaskPreferences");
        taskLength = taskPrefManager.getInteger("taskLength");
        listTask = view.findViewById(R.id.taskList);
        bannerTopLayout = view.findViewById(R.id.bannerTopLayout);
        bannerBottomLayout = view.findViewById(R.id.bannerBottomLayout);
        Function.CommonAdmobBannerAds(getActivity(), bannerTopLayout);
        Function.CommonAdmobBannerAds(getActivity(), bannerBottomLayout);
        TaskData();
        return view;
    }

    private void TaskData(){

        // A rebuilt view lists the tasks afresh, not after those of the view before.
        mTaskList.clear();
        for(int i =0; i < taskLength ; i++) {
            // Keys are indexed by zero-based position, e.g. "taskId_0" and "taskStatus_0" for the
            // first task.
            int  taskId = taskPrefManager.getInteger("taskId_"+i);
            int status = taskPrefManager.getInteger("taskStatus_"+i);
            DataModel model = new DataModel();
            model.setTaskId(taskId);
            model.setTaskStatus(status);
            mTaskList.add(model);
        }
        // A new adapter is created on each call over the refilled list.
        adapter = new TodayTaskAdapter(getActivity(), mTaskList);
        listTask.setAdapter(adapter);

    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        // Only delegates to the superclass; this fragment does not read its arguments.
        super.setArguments(args);
    }
}
