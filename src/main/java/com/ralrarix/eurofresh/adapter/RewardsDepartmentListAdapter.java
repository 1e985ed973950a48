/*
 * Shows each department's name with its reward count in a grid cell, and hides the count badge
 * when the count is missing, empty or "0". refreshData swaps in a new list and redraws the grid.
 * getView inflates a fresh row and holder on every call.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.models.ResponseGetRewardsCountByDepart;
import com.ralrarix.eurofresh.view.CustomTextView;

import java.util.ArrayList;

/**
 * Adapter to load gridview of departments with their number of rewards in Pet club rewards fragment.
 */
public class RewardsDepartmentListAdapter extends BaseAdapter {
    Context context;
    private ArrayList<ResponseGetRewardsCountByDepart.RewardCountsByDepartment> rewardCountsByDepartments;
    private LayoutInflater mInflater;

    public RewardsDepartmentListAdapter(Context context, ArrayList<ResponseGetRewardsCountByDepart.RewardCountsByDepartment> rewardCountsByDepartments) {
        this.context = context;
        this.rewardCountsByDepartments = rewardCountsByDepartments;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference, not a copy; notifyDataSetChanged makes the grid call getView
     * again for the visible cells.
     */
    public void refreshData(ArrayList<ResponseGetRewardsCountByDepart.RewardCountsByDepartment> rewardCountsByDepartments1) {
        this.rewardCountsByDepartments = rewardCountsByDepartments1;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rewardCountsByDepartments.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // convertView isn't reused here; each call builds a new row.
        View row = mInflater.inflate(R.layout.row_copons_department_list, parent, false);
        viewHolder holder = new viewHolder();
        holder.txtDepartmentTitle = (CustomTextView) row.findViewById(R.id.txtDepartmentTitle);
        holder.txtCouponsNO = (CustomTextView) row.findViewById(R.id.txtCouponsNO);
        holder.offContainer = (LinearLayout) row.findViewById(R.id.offContainer);

        row.setTag(holder);

        ResponseGetRewardsCountByDepart.RewardCountsByDepartment department = rewardCountsByDepartments.get(position);

        if (department.getDepartmentName() != null && !department.getDepartmentName().equalsIgnoreCase("")) {
            holder.txtDepartmentTitle.setText(department.getDepartmentName());
        } else {
            holder.txtDepartmentTitle.setText("");
        }
        // Counts are strings, so zero is matched as the text "0"; for example "3" shows the badge
        // with 3, while null, "" or "0" hide offContainer.
        if (department.getNoOfRewards() != null && !department.getNoOfRewards().equalsIgnoreCase("") && !department.getNoOfRewards().equalsIgnoreCase("0")) {
            holder.offContainer.setVisibility(View.VISIBLE);
            holder.txtCouponsNO.setText(department.getNoOfRewards());
        } else {
            holder.offContainer.setVisibility(View.GONE);
        }
        return row;
    }

    private class viewHolder {

        CustomTextView txtDepartmentTitle;
        CustomTextView txtCouponsNO;
        LinearLayout offContainer;
    }
}
