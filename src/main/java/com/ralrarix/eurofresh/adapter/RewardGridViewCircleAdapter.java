/*
 * Fills a grid with one image per string in a list, each string naming a mipmap resource that is
 * looked up by name when the cell is drawn.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrarix.eurofresh.models.GetRewardsListResponse;

import java.util.ArrayList;

public class RewardGridViewCircleAdapter extends BaseAdapter {

    Context context;
    private ArrayList<String> getCircleList;

    public RewardGridViewCircleAdapter(Context context, ArrayList<String> getCircleList, GetRewardsListResponse.LMRewards rewards) {
        this.context = context;
        this.getCircleList = getCircleList;
    }

    @Override
    public int getCount() {
        return getCircleList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A recycled view is reused as an ImageView; a new one is a plain ImageView built in code,
        // with no layout inflated.
        ImageView imgCircle = convertView == null ? new ImageView(context) : (ImageView) convertView;
        // each circle is a checked or unchecked mipmap, named by the list
        imgCircle.setImageResource(context.getResources().getIdentifier(getCircleList.get(position), "mipmap", context.getPackageName()));
        return imgCircle;
    }
}
