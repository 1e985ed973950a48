/*
 * Fills ListView rows of weekly-ad specials with a title, details, an image and the add and remove
 * cart buttons. Row views are inflated only when none is offered for reuse and are cached in a
 * viewHolder kept in the row's tag. Button visibility depends on the item's redeem and cart flags
 * and also on the user's setting from PrefUtils for showing add to cart on specials.
 * refreshWeeklyAdItems swaps in a new list, and taps on the buttons report the row position to
 * addToCardInterface.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.fragment.AllWeeklyItemFragment;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.view.CustomTextView;

import java.util.ArrayList;

/**
 * Adapter to load listview of weekly ads fragment.
 */
public class WeeklyAllProductListAdapter extends BaseAdapter {
    Context context;
    private LayoutInflater mInflater;
    private ArrayList<GetAllProductListResponse.Specials> getProductCategories;
    AllWeeklyItemFragment.addToCardInterface addToCardInterface;

    public WeeklyAllProductListAdapter(Context context, ArrayList<GetAllProductListResponse.Specials> getProductCategories, AllWeeklyItemFragment.addToCardInterface addToCardInterface) {
        this.context = context;
        this.getProductCategories = getProductCategories;
        this.addToCardInterface = addToCardInterface;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Replaces the list reference and asks the ListView to redraw; the adapter keeps this list
     * object, so getCount and getView read from it from now on.
     */
    public void refreshWeeklyAdItems(ArrayList<GetAllProductListResponse.Specials> getProductCategories) {
        this.getProductCategories = getProductCategories;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getProductCategories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the special.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // A null convertView means a fresh row must be inflated and its child views looked up
        // once.
        if (convertView == null) {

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

        GetAllProductListResponse.Specials getProductCategory = getProductCategories.get(position);

        // First pass: redeemed items hide both buttons and other items show both, before the user
        // setting and cart state narrow this down.
        if (getProductCategory.getIsRedeem().equalsIgnoreCase("true")) {

            holder.txt_btn_remove_to_card.setVisibility(View.GONE);
            holder.txt_btn_add_to_card.setVisibility(View.GONE);

        } else {

            holder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            holder.txt_btn_add_to_card.setVisibility(View.VISIBLE);
        }
        // When the user's setting is "false", both buttons are hidden whatever the item's state.
        if (PrefUtils.getUser(context).getShowAddToCartForSpecials().equalsIgnoreCase("false")) {

            holder.txt_btn_remove_to_card.setVisibility(View.GONE);
            holder.txt_btn_add_to_card.setVisibility(View.GONE);


        } else if (!getProductCategory.getIsRedeem().equalsIgnoreCase("true")) {

            holder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            holder.txt_btn_add_to_card.setVisibility(View.VISIBLE);
        }
        // Clearing the drawable when there is no path keeps a reused row from showing the previous
        // item's image.
        if (getProductCategory.getImagePath() != null && !getProductCategory.getImagePath().equalsIgnoreCase("")) {
            Utility.bindImage(context, getProductCategory.getImagePath(), holder.imgProduct);
        } else {
            holder.imgProduct.setImageDrawable(null);
        }
        // The save line is always hidden in this list, though its view is still looked up.
        holder.txtProductOff.setVisibility(View.GONE);
        holder.txtProductMainTitle.setText(getProductCategory.getTitle());
        // For category id "4" the trimmed product name is shown; any other id shows the details
        // passed through Utility.getDetails.
        if (getProductCategory.getNewsCategoryId().equalsIgnoreCase("4")) {
            holder.txtProductDetails.setText(getProductCategory.getProductName().trim());
        } else {
            holder.txtProductDetails.setText(Utility.getDetails(getProductCategory.getDetails()));
        }

        // the cart buttons are for items not redeemed, where the store offers add to cart for specials
        boolean cartButtons = !getProductCategory.getIsRedeem().equalsIgnoreCase("true") && !PrefUtils.getUser(context).getShowAddToCartForSpecials().equalsIgnoreCase("false");
        // Not redeemed, setting not "false" and isInCart "false" shows add only; the same with
        // isInCart "true" shows remove only. If the item is redeemed or the setting is "false",
        // cartButtons is false and both buttons stay hidden from the earlier steps.
        if (cartButtons && getProductCategories.get(position).getIsInCart().equalsIgnoreCase("false")) {
            holder.txt_btn_remove_to_card.setVisibility(View.GONE);
            holder.txt_btn_add_to_card.setVisibility(View.VISIBLE);

        } else if (cartButtons) {

            holder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            holder.txt_btn_add_to_card.setVisibility(View.GONE);

        }
        // Listeners are replaced on each bind so the captured position matches the item this
        // reused row now shows.
        holder.txt_btn_add_to_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addToCardInterface.addToCardProduct(position);

            }
        });
        holder.txt_btn_remove_to_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                addToCardInterface.removeProduct(position);
            }
        });
        return convertView;
    }

    private class viewHolder {
        CustomTextView txtProductMainTitle, txtProductDetails;
        CustomTextView txt_btn_add_to_card, txt_btn_remove_to_card;
        ImageView imgProduct;
        CustomTextView txtProductOff;
    }
}
