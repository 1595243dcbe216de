/*
 * Shows the outcome of picking a fruit for a task and sends the user back to that task's fruit
 * list. It takes the position and fruit list from its arguments and derives a zero-based task id.
 * It then compares the picked fruit's icon with the task's target icon from Constant.FRUIT_NAME
 * and reads impression counts and a click flag from "TaskPreferences". These values choose the
 * message, button label, background, and, once the impressions are reached on a match, a click or
 * install instruction. onResume can leave for the task screen when either of Function's isClicked
 * or isLoaded flags is set.
 */
package com.ralvino.luckbyfruit.Fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.AppCompatButton;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvino.luckbyfruit.Model.DataModel;
import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Constant;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;
import com.ralvino.luckbyfruit.Utils.PrefManager;

import java.util.ArrayList;

public class ResultFragments extends Fragment{
    private View myView;
    /**
     * Static, so the value is shared by all instances. Each onCreateView overwrites it, and both
     * the Next button and onResume read the latest value.
     */
    public static int taskId;
    private ArrayList<DataModel> mFruitList;
    private ImageView imgFruit;
    private TextView txtTaskInfo, txtMatchMsg;
    private AppCompatButton btnNext;
    private RelativeLayout bannerTopLayout,bannerBottomLayout, layoutStatus;
    private int mPosition;
    private PrefManager taskPrefManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        myView = inflater.inflate(R.layout.fragment_result, container, false);
        Font.FONT_NORMAL.applyAllView(getActivity(), (ViewGroup) myView);
        // Clears Function.isStart each time a result view is built.
        Function.isStart =false;
        taskPrefManager = new PrefManager(getActivity(), "TaskPreferences");

        // Arguments must have been set, or getArguments returns null and this line throws. A
        // missing "position" falls back to 0.
        mPosition = getArguments().getInt("position", 0);
        mFruitList = (ArrayList<DataModel>) getArguments().getSerializable("mFruitList");
        // Task ids here are one-based, and subtracting 1 gives the index used for preference keys
        // and FRUIT_NAME; task 3 becomes 2.
        taskId = mFruitList.get(mPosition).getTaskId() -1;

        bannerTopLayout = myView.findViewById(R.id.bannerTopLayout);
        bannerBottomLayout = myView.findViewById(R.id.bannerBottomLayout);
        Function.CommonAdmobBannerAds(getActivity(), bannerTopLayout);
        Function.CommonAdmobBannerAds(getActivity(), bannerBottomLayout);

        layoutStatus= myView.findViewById(R.id.layoutStatus);
        imgFruit = myView.findViewById(R.id.imgFruit);
        txtTaskInfo = myView.findViewById(R.id.txtTaskInfo);
        txtMatchMsg = myView.findViewById(R.id.txtMatchMsg);
        btnNext = myView.findViewById(R.id.btnNext);

        imgFruit.setImageResource(mFruitList.get(mPosition).getFruitIcon());

        // Keys carry the zero-based id, e.g. "taskTotalImp_2" for task 3.
        int totalImp = taskPrefManager.getInteger("taskTotalImp_" + taskId);
        int successImp = taskPrefManager.getInteger("taskCurrentImp_" + taskId);
        boolean isClick = taskPrefManager.getBoolean("taskIsClick_" + taskId);

        int currentFruit = mFruitList.get(mPosition).getFruitIcon();
        // The modulo wraps ids past the table's end; with five rows, taskId 7 uses row 2. Column 0
        // holds the icon resource compared against the picked icon, and column 1 holds the fruit's
        // name string.
        int taskFruit = Constant.FRUIT_NAME[taskId%Constant.FRUIT_NAME.length][0];
        final String fruitName =  getString(Constant.FRUIT_NAME[taskId%Constant.FRUIT_NAME.length][1]);

        // Until the stored impression count reaches the total, the instruction text stays hidden
        // whether or not the fruit matches.
        if(successImp < totalImp)
        {
            txtTaskInfo.setVisibility(View.GONE);
            if(taskFruit == currentFruit)
            {
                txtMatchMsg.setText(getString(R.string.match));
                btnNext.setText(getString(R.string.complete_imp));
                layoutStatus.setBackgroundResource(R.drawable.bg_match);
            }
            else {
                txtMatchMsg.setText(getString(R.string.not_match));
                btnNext.setText(getString(R.string.not_complete_imp));
                layoutStatus.setBackgroundResource(R.drawable.bg_request);
            }
        }
        else
        {
            Function.LogE("FruitMatch", "ResultFRg  " + currentFruit+ "<==>" + taskFruit );
            if(taskFruit == currentFruit)
            {
                txtTaskInfo.setVisibility(View.VISIBLE);
                txtMatchMsg.setText(getString(R.string.match));
                btnNext.setText(getString(R.string.complete_imp));
                layoutStatus.setBackgroundResource(R.drawable.bg_match);
                // The stored click flag chooses between the click and install instructions.
                if(isClick)
                {
                    txtTaskInfo.setText(getString(R.string.click_msg));
                }else {
                    txtTaskInfo.setText(getString(R.string.install_msg));
                }
            }
            else
            {
                txtTaskInfo.setVisibility(View.GONE);
                txtMatchMsg.setText(getString(R.string.not_match));
                btnNext.setText(getString(R.string.not_complete_imp));
                layoutStatus.setBackgroundResource(R.drawable.bg_request);
            }
        }
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // The zero-based id is passed on to FruitListFragment.
                bundle.putInt("taskId", taskId);
                FruitListFragment fragment = new FruitListFragment();
                fragment.setArguments(bundle);
                // fruitName serves as both the fragment tag and the activity title.
                getFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment, fruitName).commit();
                getActivity().setTitle(fruitName);
            }
        });

        return  myView;
    }

    @Override
    public void setArguments(@Nullable Bundle args) {
        super.setArguments(args);


    }

    @Override
    public void onResume() {
        super.onResume();

        Log.w("FragmentOverride", "onResume >>" + Function.isClicked + "<<>>" + Function.isLoaded);
        // Either flag being set is enough; adding 1 restores the one-based id that
        // OpenTaskFragment receives.
        if(Function.isClicked||Function.isLoaded  )
        {
            Function.OpenTaskFragment(getActivity(), (taskId+1));
        }

    }
}
