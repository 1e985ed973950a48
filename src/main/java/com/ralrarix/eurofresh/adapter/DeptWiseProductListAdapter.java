/*
 * Binds department specials to ListView rows showing days left, title, details, an optional SAVE
 * label, an image and cart buttons. getView recycles rows through a tagged holder and rebinds each
 * field on every call. Button visibility follows the redeem flag, then the in-cart flag. Add and
 * remove taps go to GetDepartmentWiseProductListActivity's addToCardInterface with the row
 * position, and the activity indexes its own list with it.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralrarix.eurofresh.GetDepartmentWiseProductListActivity;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;
import com.ralrarix.eurofresh.view.CustomTextView;

import java.util.ArrayList;

public class DeptWiseProductListAdapter extends BaseAdapter {

      Context context;
    /**
     * Shared by reference with the caller, so positions in callbacks and in this list must line
     * up.
     */
    private ArrayList<GetAllProductListResponse.Specials> getProductCategories;
    GetDepartmentWiseProductListActivity.addToCardInterface addToCardInterface;
    private LayoutInflater mInflater;


    public DeptWiseProductListAdapter(Context context, ArrayList<GetAllProductListResponse.Specials> getProductCategories, GetDepartmentWiseProductListActivity.addToCardInterface addToCardInterface) {
        this.context = context;
        this.getProductCategories = getProductCategories;
        this.addToCardInterface = addToCardInterface;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return getProductCategories.size();
    }

    @Override
    public Object getItem(int position) {
        // The position is returned boxed in place of the special itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        viewHolder holder;
        // Inflation and view lookups happen only for new rows. Recycled rows reuse the holder kept
        // in their tag.
        if (convertView == null) {

            convertView = mInflater.inflate(R.layout.row_all_product_list1_coupon, viewGroup, false);
            holder = new viewHolder();
            holder.txtProductDetails = convertView.findViewById(R.id.txtProductDetails);
            holder.txtProductMainTitle = convertView.findViewById(R.id.txtProductMainTitle);
            holder.txtProductOff = convertView.findViewById(R.id.txtProductOff);
            holder.imgProduct = convertView.findViewById(R.id.imgProduct);
            holder.txt_btn_add_to_card = convertView.findViewById(R.id.txt_btn_add_to_card);
            holder.txt_btn_remove_to_card = convertView.findViewById(R.id.txt_btn_remove_to_card);
            holder.txtProductLeftDays = convertView.findViewById(R.id.txtProductLeftDays);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        GetAllProductListResponse.Specials productCategories = getProductCategories.get(position);

        // The remaining-days value is a string, so the checks below compare text, not numbers.
        String remainDays = Utility.remainDays(productCategories.getExpiresOn());

        // Example: "0" shows the expires-today text, "1" shows the singular form, and "3" shows "3
        // " followed by the days_left text.
        if (remainDays.equals("0")) {
            holder.txtProductLeftDays.setText(context.getString(R.string.expires_today));
        } else if (remainDays.equals("1")) {
            holder.txtProductLeftDays.setText("1 " + context.getString(R.string.day_left));
        } else {
            holder.txtProductLeftDays.setText(remainDays + " " + context.getString(R.string.days_left));
        }

        // First pass: redeemed items hide both buttons and others show both, which resets what a
        // recycled row had.
        if (productCategories.getIsRedeem().equalsIgnoreCase("true")) {
            holder.txt_btn_remove_to_card.setVisibility(View.GONE);
            holder.txt_btn_add_to_card.setVisibility(View.GONE);
        } else {
            holder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            holder.txt_btn_add_to_card.setVisibility(View.VISIBLE);
        }

        // An empty or null image path clears the image so the row shows no leftover picture.
        if (productCategories.getImagePath() != null && !productCategories.getImagePath().equalsIgnoreCase("")) {
            Utility.bindImage(context, productCategories.getImagePath(), holder.imgProduct);
        } else {
            holder.imgProduct.setImageDrawable(null);
        }


        // A category id of "4" selects the trimmed product name. Any other id uses
        // Utility.getDetails on the details text.
        if (productCategories.getNewsCategoryId().equalsIgnoreCase("4"))
            holder.txtProductDetails.setText(productCategories.getProductName().trim());
        else
            holder.txtProductDetails.setText(Utility.getDetails(productCategories.getDetails()));


        // The SAVE label appears only when the PLU code is neither null nor empty. It is hidden
        // explicitly otherwise, so a recycled row does not keep an old label.
        if (!TextUtils.isEmpty(productCategories.getPLUCode())) {
            holder.txtProductOff.setVisibility(View.VISIBLE);
            holder.txtProductOff.setText(context.getString(R.string.SAVE) + " " + productCategories.getPLUCode());
        } else holder.txtProductOff.setVisibility(View.GONE);

        holder.txtProductMainTitle.setText(productCategories.getTitle());


        // Unredeemed items not in the cart (isInCart "false") show add only. Unredeemed items in
        // any other cart state show remove only. Redeemed items keep both hidden from the first
        // pass.
        if (!productCategories.getIsRedeem().equalsIgnoreCase("true") && getProductCategories.get(position).getIsInCart().equalsIgnoreCase("false")) {
            holder.txt_btn_remove_to_card.setVisibility(View.GONE);
            holder.txt_btn_add_to_card.setVisibility(View.VISIBLE);
        } else if (!productCategories.getIsRedeem().equalsIgnoreCase("true")) {
            holder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            holder.txt_btn_add_to_card.setVisibility(View.GONE);
        }

        holder.txt_btn_add_to_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the captured position, leaving the cart change to the activity.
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

    /**
     * Per-row cache of looked-up views, attached to the row via setTag.
     */
    private class viewHolder {
        CustomTextView txtProductDetails;
        CustomTextView txtProductMainTitle;
        CustomTextView txtProductOff,txtProductLeftDays;
        ImageView imgProduct;
        CustomTextView txt_btn_add_to_card;
        CustomTextView txt_btn_remove_to_card;


    }
}
