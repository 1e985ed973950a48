/*
 * Binds a list of Specials to ListView rows, each showing a title, details, a save line, an image,
 * a days-left label and add/remove buttons. Rows are recycled through a holder kept on the row's
 * tag, so getView must reset every view it changes on each call. Remaining days come from
 * Utility.remainDays and detail text from Utility.getDetails. Button clicks report the row
 * position back to the addToCardInterface given at construction.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.fragment.AllCouponFragment;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.view.CustomTextView;

import java.util.ArrayList;

public class AllProductListAdapter extends BaseAdapter {
    Context context;
    /**
     * Callback that receives the row position when a row's add or remove button is clicked.
     */
    AllCouponFragment.addToCardInterface addToCardInterface;
    /**
     * The caller's list is kept by reference, so changes the caller makes appear once the adapter
     * is notified; positions passed to the callback index into this same list.
     */
    private ArrayList<GetAllProductListResponse.Specials> getProductCategories;
    private LayoutInflater mInflater;


    public AllProductListAdapter(Context context, ArrayList<GetAllProductListResponse.Specials> getProductCategories,
                                 AllCouponFragment.addToCardInterface addToCardInterface) {

        this.context = context;
        this.getProductCategories = getProductCategories;
        this.addToCardInterface = addToCardInterface;

        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return getProductCategories.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the Specials object, so callers that need the item must
        // read it from the list.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder = null;
        View row = convertView;
        // A new row is inflated and its views are looked up once, then cached in a holder on the
        // row's tag; recycled rows reuse that holder.
        if (row == null) {
            row = mInflater.inflate(R.layout.row_all_product_list1_coupon, parent, false);
            holder = new viewHolder();
            holder.txtProductDetails = (CustomTextView) row.findViewById(R.id.txtProductDetails);
            holder.txtProductMainTitle = (CustomTextView) row.findViewById(R.id.txtProductMainTitle);
            holder.txtProductOff = (CustomTextView) row.findViewById(R.id.txtProductOff);
            holder.imgProduct = (ImageView) row.findViewById(R.id.imgProduct);
            holder.txt_btn_add_to_card = (CustomTextView) row.findViewById(R.id.txt_btn_add_to_card);
            holder.txt_btn_remove_to_card = (CustomTextView) row.findViewById(R.id.txt_btn_remove_to_card);
            holder.txtProductLeftDays = (CustomTextView) row.findViewById(R.id.txtProductLeftDays);
            row.setTag(holder);
        } else {
            holder = (viewHolder) row.getTag();
        }

        GetAllProductListResponse.Specials specials = getProductCategories.get(position);
        // remainDays yields a signed whole-day count as text.
        String days = Utility.remainDays(specials.getExpiresOn());

        // "0" shows the expires-today string and "1" uses the singular label; any other value,
        // such as "5", shows that number followed by the plural label.
        if (days.equals("0")) {
            holder.txtProductLeftDays.setText(context.getString(R.string.expires_today));
        } else if (days.equals("1")) {
            holder.txtProductLeftDays.setText("1 " + context.getString(R.string.day_left));
        } else {

            holder.txtProductLeftDays.setText(days + " " + context.getString(R.string.days_left));
        }
        // A redeemed special hides both buttons; otherwise both are made visible here and narrowed
        // below.
        if (specials.getIsRedeem().equalsIgnoreCase("true")) {
            holder.txt_btn_remove_to_card.setVisibility(View.GONE);
            holder.txt_btn_add_to_card.setVisibility(View.GONE);
        } else {
            holder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            holder.txt_btn_add_to_card.setVisibility(View.VISIBLE);
        }

        // Clearing the image when there is no path stops a recycled row from keeping the previous
        // item's picture.
        if (specials.getImagePath() != null && !specials.getImagePath().equalsIgnoreCase("")) {
            Utility.bindImage(context, specials.getImagePath(), holder.imgProduct);
        } else {
            holder.imgProduct.setImageDrawable(null);
        }
        holder.txtProductOff.setText(context.getString(R.string.SAVE) + " " + specials.getPLUCode());
        // Category "4" shows the trimmed product name; every other category shows the details cut
        // at the first "||".
        if (specials.getNewsCategoryId().equalsIgnoreCase("4")) {
            holder.txtProductDetails.setText(specials.getProductName().trim());
        } else {
            String details = Utility.getDetails(specials.getDetails());
            holder.txtProductDetails.setText(details);
        }
        holder.txtProductMainTitle.setText(specials.getTitle());
        // For an unredeemed special, an in-cart value of "false" shows only add, and any other
        // in-cart value shows only remove. Redeemed specials keep both buttons hidden from the
        // step above.
        if (!specials.getIsRedeem().equalsIgnoreCase("true") && getProductCategories.get(position).getIsInCart().equalsIgnoreCase("false")) {
            holder.txt_btn_remove_to_card.setVisibility(View.GONE);
            holder.txt_btn_add_to_card.setVisibility(View.VISIBLE);

        } else if (!specials.getIsRedeem().equalsIgnoreCase("true")) {
            holder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            holder.txt_btn_add_to_card.setVisibility(View.GONE);

        }

        // Listeners are set on every bind so a recycled row reports its current position, not the
        // one it was created for.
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
        return row;
    }

    /**
     * Holds the row's child views so findViewById runs only when a row is first inflated.
     */
    private class viewHolder {

        CustomTextView txtProductDetails;
        CustomTextView txtProductMainTitle;
        CustomTextView txtProductOff;
        CustomTextView txt_btn_add_to_card;
        CustomTextView txt_btn_remove_to_card;
        ImageView imgProduct;
        CustomTextView txtProductLeftDays;


    }
}
