/*
 * Renders home-menu tiles from a list of GetHomeList entries held by reference, each with an icon,
 * a title and a background tinted per item. Rows are recycled through a holder kept in the view
 * tag. Each bind rebuilds the background drawable so the tint always matches the current item.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.models.GetHomeList;
import com.ralrarix.eurofresh.view.CustomTextView;

import java.util.ArrayList;

public class HomeListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<GetHomeList> getHomeLists;
    Context context;

    public HomeListAdapter(Context context, ArrayList<GetHomeList> getHomeLists) {
        this.context = context;
        this.getHomeLists = getHomeLists;
        mInflater = LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        return getHomeLists.size();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewHolder viewHolder;
        if (convertView== null) {
            convertView = mInflater.inflate(R.layout.row_home_list, parent, false);
            viewHolder = new viewHolder();
            viewHolder.txtHomeTitle = convertView.findViewById(R.id.txtHomeTitle);
            viewHolder.imgHome = convertView.findViewById(R.id.imgHome);
            viewHolder.homeContainer = convertView.findViewById(R.id.homeContainer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }
        // getHomeIcon is used as a drawable resource id, and getBgColor as a color resource id
        // resolved below.
        viewHolder.imgHome.setImageResource(getHomeLists.get(position).getHomeIcon());
        viewHolder.txtHomeTitle.setText(getHomeLists.get(position).getTitle());
        viewHolder.imgHome.setImageResource(getHomeLists.get(position).getHomeIcon());
        // mutate gives this row its own drawable state, so setting its color does not recolor
        // other views that loaded the same home_option resource. The cast below needs that
        // resource to inflate as a GradientDrawable, such as a shape drawable.
        Drawable drawable = context.getResources().getDrawable(R.drawable.home_option).mutate();
        // Context.getColor exists from API 23; older devices resolve the color through Resources
        // instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            ((GradientDrawable) drawable).setColor( context.getColor(getHomeLists.get(position).getBgColor()));
        }else {
            ((GradientDrawable) drawable).setColor(context.getResources().getColor(getHomeLists.get(position).getBgColor()));
        }
        // View.setBackground exists from API 16; setBackgroundDrawable is the older call with the
        // same effect.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            viewHolder.homeContainer.setBackground(drawable);
        }else {
            viewHolder.homeContainer.setBackgroundDrawable(drawable);
        }
        return convertView;
    }

    private class viewHolder {
        CustomTextView txtHomeTitle;
        ImageView imgHome;
        LinearLayout homeContainer;
    }

}
