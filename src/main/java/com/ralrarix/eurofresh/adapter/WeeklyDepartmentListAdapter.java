/*
 * Binds a list of coupon product categories to the rows of a ListView, one category per row. The
 * list view asks getCount for the number of rows and calls getView for each visible position.
 * getView inflates a row, collects its views in a holder stored as the row's tag, and fills the
 * department image, the category name and a coupon-count badge from the category at that position.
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

/**
 * Adapter to load listview in Weekly departments fragment.
 */
public class WeeklyDepartmentListAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater mInflater;
    /**
     * The categories shown, in row order; the caller's list is stored as passed, so it must be
     * non-null and its size sets the row count.
     */
    private ArrayList<GetCategoriesForCoupons.GetProductCategories> getProductCategories;

    public WeeklyDepartmentListAdapter(Context context, ArrayList<GetCategoriesForCoupons.GetProductCategories> getProductCategories) {
        this.context = context;
        this.getProductCategories = getProductCategories;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return getProductCategories.size();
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
        // A new row is inflated on every call, so no state from earlier rows carries over.
        convertView = mInflater.inflate(R.layout.row_copons_department_list, parent, false);
        viewHolder holder = new viewHolder();
        holder.txtDepartmentTitle = (CustomTextView) convertView.findViewById(R.id.txtDepartmentTitle);
        holder.txtCouponsNO = (CustomTextView) convertView.findViewById(R.id.txtCouponsNO);
        holder.imgCouponDep = (ImageView) convertView.findViewById(R.id.imgCouponDep);
        holder.offContainer = (LinearLayout) convertView.findViewById(R.id.offContainer);
        convertView.setTag(holder);
        // The list view passes positions from 0 to getCount() minus one, so this lookup stays in
        // range.
        GetCategoriesForCoupons.GetProductCategories getProductCategory = getProductCategories.get(position);
        // The image is loaded only for a non-empty URL; otherwise the image view keeps what the
        // layout gives it.
        if (getProductCategory.getDepartmentImageUrl() != null && !getProductCategory.getDepartmentImageUrl().equalsIgnoreCase("")) {
            Utility.bindImage(context, getProductCategory.getDepartmentImageUrl(), holder.imgCouponDep);
        }
        if (getProductCategory.getProductCategoryName() != null && !getProductCategory.getProductCategoryName().equalsIgnoreCase("")) {
            holder.txtDepartmentTitle.setText(getProductCategory.getProductCategoryName());
        } else {
            holder.txtDepartmentTitle.setText("");
        }

        // The badge shows only for a count that is not null, empty or exactly "0": "3" shows "3",
        // while "" or "0" hides the whole container.
        if (getProductCategory.getNoOfCoupons() != null && !getProductCategory.getNoOfCoupons().equalsIgnoreCase("") && !getProductCategory.getNoOfCoupons().equalsIgnoreCase("0")) {
            holder.offContainer.setVisibility(View.VISIBLE);
            holder.txtCouponsNO.setText(getProductCategory.getNoOfCoupons());
        } else {
            holder.offContainer.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Holds the row's looked-up views; getView stores it on the row as its tag.
     */
    private class viewHolder {
        CustomTextView txtDepartmentTitle;
        CustomTextView txtCouponsNO;
        ImageView imgCouponDep;
        LinearLayout offContainer;
    }
}
