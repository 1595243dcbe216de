/*
 * Shows one task's fruit picture and name, then fills a grid with that task's fruits as saved in
 * the "TaskPreferences" store. onCreateView inflates the layout, reads the "taskId" argument,
 * picks the header row from Constant.FRUIT_NAME and loads top and bottom banner ads. It then calls
 * TaskData, which builds one DataModel per saved fruit and hands the list to a FruitAdapter. The
 * PrefManager opened in onCreateView is shared with TaskData, so TaskData must run after it is
 * set.
 */
package com.ralvino.luckbyfruit.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.luckbyfruit.Adapter.FruitAdapter;
import com.ralvino.luckbyfruit.Model.DataModel;
import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Constant;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import java.util.ArrayList;

public class FruitListFragment extends Fragment {
    private GridView fruitList;
    private FruitAdapter adapter;
    private PrefManager taskPrefManager;
    private View view;
    private ImageView imgFruit;
    private TextView txtFruitName;
    private RelativeLayout bannerTopLayout, bannerBottomLayout;
    /**
     * Reused on every TaskData call; it is cleared first so a rebuild does not stack duplicates.
     */
    private ArrayList<DataModel> mFruitList = new ArrayList<>();

    private int taskId, taskLength;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        view            = inflater.inflate(R.layout.fragment_fruit_list, container, false);
        Font.FONT_NORMAL.applyAllView(getActivity(), (ViewGroup) view);

        Bundle bundle = getArguments();
        taskId = bundle.getInt("taskId");
        taskPrefManager = new PrefManager(getActivity(), "TaskPreferences");
        taskLength = taskPrefManager.getInteger("taskLength");

        /** set task(fruit) name and fruit image **/
        imgFruit                 = view.findViewById(R.id.imgFruit);
        txtFruitName             = view.findViewById(R.id.txtFruitName);

        // The modulo wraps the task id into the table, e.g. taskId 7 with 5 rows picks row 2.
        // Column 1 holds a string resource and column 0 an image resource.
        String taskName     = getString(Constant.FRUIT_NAME[taskId%Constant.FRUIT_NAME.length][1]);
        int taskFruit       = Constant.FRUIT_NAME[taskId%Constant.FRUIT_NAME.length][0];
        imgFruit.setImageResource(taskFruit);
        txtFruitName.setText(taskName);

        fruitList               = view.findViewById(R.id.fruitList);

        bannerTopLayout         = view.findViewById(R.id.bannerTopLayout);
        bannerBottomLayout      = view.findViewById(R.id.bannerBottomLayout);

        Function.CommonAdmobBannerAds(getActivity(), bannerTopLayout);
        Function.CommonAdmobBannerAds(getActivity(), bannerBottomLayout);

        TaskData();

        return view;
    }

    private void TaskData(){
        // Per-task keys append the task id, e.g. taskId 3 reads "taskCurrentImp_3", "lengthFruit3"
        // and "offImp3".
        int successImp = taskPrefManager.getInteger("taskCurrentImp_" + taskId);
        int fruitLength = taskPrefManager.getInteger("lengthFruit"+taskId);
        int offImp = taskPrefManager.getInteger("offImp"+taskId);
        int imp = 0;
        // An offImp of -1 means no offset, so imp stays 0; any other value is added to the saved
        // impression count.
        if(offImp != -1) {
            imp = offImp;
        }
        Function.LogW("FruitMatch", "imp : "+imp);
        mFruitList.clear();
        // A fruitLength of 0 gives an empty list and an empty grid. Keys join task id and index as
        // text, e.g. taskId 3 and i 0 read "icon30" and "name30".
        for(int i = 0; i < fruitLength; i++){
            DataModel model     = new DataModel();
            int mIcon           = taskPrefManager.getInteger("icon"+taskId+i);
            String mName        = taskPrefManager.getString("name"+taskId+i);

            // The model gets a one-based id: taskId 0 is shown as task 1.
            model.setTaskId(taskId+1);
            // Every fruit of the task carries the same combined count, e.g. 4 saved plus offset 2
            // gives 6.
            model.setSuccessImpression(successImp + imp);
            model.setFruitIcon(mIcon);
            model.setFruitName(mName);

            mFruitList.add(model);
            Log.d("FruitArray", "FruitList_Fragment>> "+i+" == "+mName);
        }

        adapter = new FruitAdapter(getActivity(), mFruitList);
        fruitList.setAdapter(adapter);
    }

    /**
     * Only hands the bundle to the base class; onCreateView reads it back through getArguments.
     */
    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }
}
