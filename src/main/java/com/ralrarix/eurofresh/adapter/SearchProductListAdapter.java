/*
 * Shows search results as list rows with product image, name and a coupon icon, reusing rows
 * through a holder stored in each view's tag. getView reads the result at the given position and
 * resets each view on every bind, so a recycled row never shows another product's data.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.SearchProductInfoResponse;

import java.util.ArrayList;

public class SearchProductListAdapter extends BaseAdapter {
    Context context;
    private ArrayList<SearchProductInfoResponse.ProductInfo> getProductCategories;
    private LayoutInflater mInflater;

    public SearchProductListAdapter(Context context, ArrayList<SearchProductInfoResponse.ProductInfo> getProductCategories) {
        this.context = context;
        this.getProductCategories = getProductCategories;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return getProductCategories.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position index, not the product info object.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final viewHolder holder;
        // Rows are inflated only when none is available for reuse; the holder keeps the child
        // views found at that point.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_search_product_list_item, parent,
                    false);
            holder = new viewHolder();

            holder.imgProductSearch = (ImageView) convertView.findViewById(R.id.imgProductSearch);
            holder.txtShoppingTitle = (TextView) convertView.findViewById(R.id.txtShoppingTitle);
            holder.imgShoppingCoupon = (ImageView) convertView.findViewById(R.id.imgShoppingCoupon);
            holder.shoppingContainer = (RelativeLayout) convertView.findViewById(R.id.shoppingContainer);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        final SearchProductInfoResponse.ProductInfo searchSearchProduct = getProductCategories
                .get(position);
        // A null or empty image path clears the image, so a recycled row does not show the
        // previous product's picture.
        if (searchSearchProduct.getProductImage() != null && !searchSearchProduct.getProductImage().equalsIgnoreCase("")) {
            Utility.bindImage(context, searchSearchProduct.getProductImage(),holder.imgProductSearch);
        } else {
            holder.imgProductSearch.setImageDrawable(null);
        }
        if (searchSearchProduct.getProductName() != null && !searchSearchProduct.getProductName().equalsIgnoreCase(""))
            holder.txtShoppingTitle.setText(searchSearchProduct.getProductName().trim());
        else
            holder.txtShoppingTitle.setText("");

        // Tints the coupon icon app_green on every bind, whether or not it ends up visible;
        // ContextCompat resolves the color on all API levels.
        holder.imgShoppingCoupon.setColorFilter(ContextCompat.getColor(context, R.color.app_green));

        // Only the string "true", in any letter case, shows the coupon icon; null, empty, "false"
        // or any other value hide it.
        if (searchSearchProduct.getIsCouponsAvailable() != null && !searchSearchProduct.getIsCouponsAvailable().equalsIgnoreCase("") &&
                searchSearchProduct.getIsCouponsAvailable().equalsIgnoreCase("true")) {
            holder.imgShoppingCoupon.setVisibility(View.VISIBLE);
        } else {
            holder.imgShoppingCoupon.setVisibility(View.GONE);
        }
        return convertView;
    }


    private class viewHolder {
        ImageView imgProductSearch;
        TextView txtShoppingTitle;
        ImageView imgShoppingCoupon;
        RelativeLayout shoppingContainer;
    }
}
