/*
 * Binds a list of `GetAllProductListResponse.Specials` entries to rows of a list view, with
 * add-to-cart and remove-from-cart buttons on each row. `getView` inflates `row_all_product_list1`
 * only when no recycled view is supplied, and caches its child views in a `viewHolder` stored as
 * the row's tag. It then fills the row from the entry at that position and shows or hides the
 * buttons based on `isRedeem` and `isInCart`. Button clicks are forwarded with the row position to
 * the `addToCardInterface` supplied at construction.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrarix.eurofresh.GetWeeklyDepartmentWiseProductListActivity;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.view.CustomTextView;

import java.util.ArrayList;

public class WeeklyDeptWiseProductListAdapter1 extends BaseAdapter {

    Context context;
    private LayoutInflater mInflater;
    /**
     * Held as passed and read on every `getCount` and `getView` call, so the caller's list
     * contents decide what is shown.
     */
    private ArrayList<GetAllProductListResponse.Specials> getProductCategories;

    /**
     * Receives the row position on add and remove clicks; the adapter never changes cart state
     * itself.
     */
    GetWeeklyDepartmentWiseProductListActivity.addToCardInterface addToCardInterface;

    public WeeklyDeptWiseProductListAdapter1(Context context, ArrayList<GetAllProductListResponse.Specials> getProductCategories, GetWeeklyDepartmentWiseProductListActivity.addToCardInterface addToCardInterface) {
        this.context = context;
        this.getProductCategories = getProductCategories;
        this.addToCardInterface = addToCardInterface;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return getProductCategories.size();
    }

    /**
     * Returns the position as an `Integer`, not the `Specials` entry, so callers of `getItem` must
     * look the entry up themselves.
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views as the row's tag so recycled rows skip the `findViewById`
     * lookups.
     */
    private class viewHolder {
        CustomTextView txtProductDetails, txtProductMainTitle;
        CustomTextView txtProductOff, txt_btn_add_to_card, txt_btn_remove_to_card;
        ImageView imgProduct;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {

            // `attachToRoot` is false because the list view attaches the returned row itself;
            // passing the parent still applies its layout params.
            convertView = mInflater.inflate(R.layout.row_all_product_list1, parent, false);
            holder = new viewHolder();
            holder.txtProductDetails = (CustomTextView) convertView.findViewById(R.id.txtProductDetails);
            holder.txtProductMainTitle = (CustomTextView) convertView.findViewById(R.id.txtProductMainTitle);
            holder.txtProductOff = (CustomTextView) convertView.findViewById(R.id.txtProductOff);
            holder.imgProduct = (ImageView) convertView.findViewById(R.id.imgProduct);
            holder.txt_btn_add_to_card = (CustomTextView) convertView.findViewById(R.id.txt_btn_add_to_card);
            holder.txt_btn_remove_to_card = (CustomTextView) convertView.findViewById(R.id.txt_btn_remove_to_card);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        GetAllProductListResponse.Specials specials = getProductCategories.get(position);

        // Matched ignoring case, so "TRUE" also counts as redeemed and hides both buttons; any
        // other value shows both, and the later check then hides one of them.
        if (specials.getIsRedeem().equalsIgnoreCase("true")) {
            holder.txt_btn_remove_to_card.setVisibility(View.GONE);
            holder.txt_btn_add_to_card.setVisibility(View.GONE);
        } else {
            holder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            holder.txt_btn_add_to_card.setVisibility(View.VISIBLE);
        }

        if (specials.getImagePath() != null && !specials.getImagePath().equalsIgnoreCase("")) {
            Utility.bindImage(context, specials.getImagePath(), holder.imgProduct);
        } else {
            // Clearing the drawable keeps a recycled row from showing the previous entry's image
            // when this entry has no path.
            holder.imgProduct.setImageDrawable(null);
        }

        holder.txtProductOff.setVisibility(View.GONE);

        holder.txtProductMainTitle.setText(specials.getTitle());

        // Entries whose category id is "4" show the trimmed product name; all others show their
        // details as returned by `Utility.getDetails`.
        if (specials.getNewsCategoryId().equalsIgnoreCase("4")) {
            holder.txtProductDetails.setText(specials.getProductName().trim());
        } else {
            holder.txtProductDetails.setText(Utility.getDetails(specials.getDetails()));
        }
        // Unless the item is redeemed, show either the add or the remove button depending on whether it is in the cart
        if (!specials.getIsRedeem().equalsIgnoreCase("true") && getProductCategories.get(position).getIsInCart().equalsIgnoreCase("false")) {
            // For example, `isRedeem` "false" with `isInCart` "false" leaves only the add button
            // visible.
            holder.txt_btn_remove_to_card.setVisibility(View.GONE);
            holder.txt_btn_add_to_card.setVisibility(View.VISIBLE);
        } else if (!specials.getIsRedeem().equalsIgnoreCase("true")) {
            // Reached for any `isInCart` value other than "false" (ignoring case), such as "true",
            // which shows only the remove button.
            holder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            holder.txt_btn_add_to_card.setVisibility(View.GONE);
        }
        // Listeners are replaced on every bind so a recycled row reports its current position
        // rather than the one it was created for.
        holder.txt_btn_add_to_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addToCardInterface.addToCardProduct(position);
            }
        });

        holder.txt_btn_remove_to_card.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                addToCardInterface.removeProduct(position);

            }
        });
        return convertView;
    }

}
