/*
 * Shows each navigation drawer entry as a row with its icon and title, reusing recycled rows
 * through a holder stored in the view's tag. getItem and getItemId both return the position, so
 * callers look entries up in their own list by index.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.models.NavigationDrawerItem;

import java.util.ArrayList;

/**
 * Adapter to load the menu items of the navigation drawer.
 */
public class NavigationDrawerListAdapter extends BaseAdapter {

    Context context;
    private ArrayList<NavigationDrawerItem> navigationDrawerItems;
    private LayoutInflater mInflater;

    public NavigationDrawerListAdapter(Context context, ArrayList<NavigationDrawerItem> navigationDrawerItems) {
        this.context = context;
        this.navigationDrawerItems = navigationDrawerItems;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return navigationDrawerItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, boxed, not the drawer item.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // A row is inflated only when none is recycled; its holder is saved in the tag so later
        // binds skip findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_navigation_drawer_item, parent, false);
            holder = new viewHolder();
            holder.imgMenuIcon = (ImageView) convertView.findViewById(R.id.imgMenuIcon);
            holder.txtMenuTitle = (TextView) convertView.findViewById(R.id.txtMenuTitle);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was inflated.
            holder = (viewHolder) convertView.getTag();
        }

        NavigationDrawerItem navigationDrawerItem = navigationDrawerItems.get(position);
        // getIcon is used as a drawable resource id.
        holder.imgMenuIcon.setImageResource(navigationDrawerItem.getIcon());
        holder.txtMenuTitle.setText(navigationDrawerItem.getTitle());

        return convertView;
    }

    private class viewHolder {
        ImageView imgMenuIcon;
        TextView txtMenuTitle;
    }
}
