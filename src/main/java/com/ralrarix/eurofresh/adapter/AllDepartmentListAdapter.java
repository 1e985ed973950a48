/*
 * Turns a list of product categories into list-view rows that each show a department image, a
 * category name and, when there are any, a coupon count. The constructor and refreshData supply
 * the backing list, and refreshData also tells the list view to redraw. getView builds each row
 * from the category at that position, choosing which parts to fill or hide from the category's
 * values.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.GetCategoriesForCoupons;
import com.ralrarix.eurofresh.view.CustomTextView;

import java.util.ArrayList;

public class AllDepartmentListAdapter extends BaseAdapter {
    Context context;
    private ArrayList<GetCategoriesForCoupons.GetProductCategories> getProductCategories;
    private LayoutInflater mInflater;


    public AllDepartmentListAdapter(Context context, ArrayList<GetCategoriesForCoupons.GetProductCategories> getProductCategories) {

        this.context = context;


        this.getProductCategories = getProductCategories;

        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the reference outright, so later edits to the passed list show up here, and redraws
     * from it.
     */
    public void refreshData(ArrayList<GetCategoriesForCoupons.GetProductCategories> getProductCategories1) {
        this.getProductCategories = getProductCategories1;
        notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        // A null list, whether from the constructor or refreshData, makes this throw a
        // NullPointerException.
        return getProductCategories.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the category object.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A new row is inflated on every call and the passed view is not reused, so no values
        // carry over from an earlier row.
        View row = mInflater.inflate(R.layout.row_copons_department_list, parent, false);
        viewHolder holder = new viewHolder();
        holder.txtDepartmentTitle = (CustomTextView) row.findViewById(R.id.txtDepartmentTitle);
        holder.txtCouponsNO = (CustomTextView) row.findViewById(R.id.txtCouponsNO);
        holder.imgCouponDep = (ImageView) row.findViewById(R.id.imgCouponDep);
        holder.offContainer = (LinearLayout) row.findViewById(R.id.offContainer);

        row.setTag(holder);

        GetCategoriesForCoupons.GetProductCategories categories = getProductCategories.get(position);

        // The image is bound only for a non-empty URL; otherwise the image view keeps whatever the
        // layout gives it.
        if (categories.getDepartmentImageUrl() != null && !categories.getDepartmentImageUrl().equalsIgnoreCase("")) {
            Utility.bindImage(context, categories.getDepartmentImageUrl(), holder.imgCouponDep);
        }
        if (categories.getProductCategoryName() != null && !categories.getProductCategoryName().equalsIgnoreCase("")) {
            holder.txtDepartmentTitle.setText(categories.getProductCategoryName());
        } else {
            holder.txtDepartmentTitle.setText("");
        }
        // The badge shows only for a non-empty count other than "0": "3" shows "3", while null, ""
        // or "0" hide the whole container.
        if (categories.getNoOfCoupons() != null && !categories.getNoOfCoupons().equalsIgnoreCase("") && !categories.getNoOfCoupons().equalsIgnoreCase("0")) {
            holder.offContainer.setVisibility(View.VISIBLE);
            holder.txtCouponsNO.setText(categories.getNoOfCoupons());

        } else {
            holder.offContainer.setVisibility(View.GONE);
        }
        return row;
    }

    private class viewHolder {

        CustomTextView txtDepartmentTitle;
        CustomTextView txtCouponsNO;
        ImageView imgCouponDep;
        LinearLayout offContainer;


    }
}
