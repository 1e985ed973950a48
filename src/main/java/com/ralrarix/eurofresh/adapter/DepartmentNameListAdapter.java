/*
 * Shows a plain list of department name strings, one CustomTextView per row, reusing recycled rows
 * through a holder stored in the view's tag.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.view.CustomTextView;

import java.util.ArrayList;

public class DepartmentNameListAdapter extends BaseAdapter {

    Context context;
    private ArrayList<String> departmentNames;
    private LayoutInflater mInflater;

    public DepartmentNameListAdapter(Context context, ArrayList<String> departmentNames) {
        this.context = context;
        this.departmentNames = departmentNames;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return departmentNames.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the department name.
        return position;

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        viewHolder holder;
        // A new row is inflated only when none is offered for recycling. Otherwise the cached
        // holder is read back from the tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.row_department_name_list, viewGroup, false);
            holder = new viewHolder();
            holder.txtDepartmentTitle = (CustomTextView) convertView.findViewById(R.id.txtDepartmentTitle);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // The name is set on every call, so recycled rows always show the current position's
        // department.
        holder.txtDepartmentTitle.setText(departmentNames.get(position).toString());


        return convertView;
    }

    private class viewHolder {
       CustomTextView txtDepartmentTitle;
    }
}
