/*
 * Feeds a list of fruit tiles from a list of DataModel entries and unlocks the tiles in order.
 * Each row compares its own position with that entry's success-impression count. Earlier rows show
 * the fruit icon, the row at exactly that count shows a tappable lock, and later rows show a
 * disabled lock. Tapping the tappable lock calls the ad helper, then swaps a ResultFragments into
 * the main container with the position and the full list, so the context must be a HomeActivity.
 */
package com.ralvino.luckbyfruit.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralvino.luckbyfruit.Activity.HomeActivity;
import com.ralvino.luckbyfruit.Fragment.ResultFragments;
import com.ralvino.luckbyfruit.Model.DataModel;
import com.ralvino.luckbyfruit.R;
import com.ralvino.luckbyfruit.Utils.Font;
import com.ralvino.luckbyfruit.Utils.Function;

import java.util.ArrayList;

public class FruitAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private Context mContext;
    private ArrayList<DataModel> fruitList;

    public FruitAdapter(Context context, ArrayList<DataModel> list) {
        mContext = context;
        fruitList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return fruitList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry's task id rather than the DataModel itself, so callers of getItem
        // receive an id value.
        return fruitList.get(position).getTaskId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_fruit_item, parent, false);
            // Fonts are applied only when a row is first inflated; recycled rows already carry
            // them.
            Font.FONT_NORMAL.applyAllView(mContext, (ViewGroup) convertView);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        int successImp = fruitList.get(position).getSuccessImpression();
        Function.LogE("FruitMatch", "Adapter_successImp : " + successImp);
        // Example: with successImp 2, rows 0 and 1 show their fruit icons, row 2 is the tappable
        // lock, and rows 3 onward stay locked.
        if (position < successImp) {
            Glide.with(mContext)
                    .load(fruitList.get(position).getFruitIcon())
                    .into(viewHolder.imgFruit);
            // A recycled row may still hold the tappable lock's listener.
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
            convertView.setEnabled(false);
        } else {
            Glide.with(mContext)
                    .load(R.drawable.ic_lock)
                    .into(viewHolder.imgFruit);

            final View finalConvertView = convertView;
            // Only the first locked row gets a listener; position is final, so the listener acts
            // on the row it was bound for.
            if (successImp == position) {
                finalConvertView.setClickable(true);
                finalConvertView.setEnabled(true);
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Function.ShowAdmobIntersAds(mContext, fruitList.get(position).getTaskId(), position);

                        // The row is disabled right after the tap, so a second tap cannot start
                        // another ad call and fragment replace.
                        finalConvertView.setClickable(false);
                        finalConvertView.setEnabled(false);
                        Bundle args = new Bundle();
                        args.putInt("position", position);
                        // The full list goes in with the tapped index; this relies on ArrayList
                        // and its DataModel elements being serializable.
                        args.putSerializable("mFruitList", fruitList);
                        ResultFragments resultFragments = new ResultFragments();
                        // The commit below casts mContext to AppCompatActivity and the title call
                        // casts it to HomeActivity; the fruit name serves as both the fragment tag
                        // and the title.
                        resultFragments.setArguments(args);
                        ((AppCompatActivity) mContext).getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.main_fragment, resultFragments, fruitList.get(position).getFruitName())
                                .commit();
                        ((HomeActivity) mContext).SetTitle(fruitList.get(position).getFruitName());
                    }
                });
            } else {
                finalConvertView.setClickable(false);
                finalConvertView.setEnabled(false);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        ImageView imgFruit;

        public ViewHolder(View row) {
            imgFruit = row.findViewById(R.id.imgFruit);
        }
    }
}
