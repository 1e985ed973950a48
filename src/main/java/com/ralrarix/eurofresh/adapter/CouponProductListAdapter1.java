/*
 * Binds redeemable coupon items to rows, each with a title, a details line, an image and cart
 * buttons, and forwards button and row taps to the activity's addToCardInterface by position.
 * Button visibility depends on three things: whether the coupon is redeemed, the user's
 * ShowAddToCartForSpecials setting read through PrefUtils on every bind, and whether the item is
 * in the cart. At most one of add or remove stays visible for an unredeemed item when the setting
 * allows cart buttons.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrarix.eurofresh.ProductSearchDetailsActivity;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.ProductSearchCouponDetailsResponse;
import com.ralrarix.eurofresh.view.CustomTextView;

import java.util.ArrayList;

public class CouponProductListAdapter1 extends RecyclerView.Adapter<CouponProductListAdapter1.MyViewHolder> {

    Context context;
    /**
     * Shared by reference with the caller. The positions passed to the callbacks index this list,
     * so the caller's list must keep the same order.
     */
    private ArrayList<ProductSearchCouponDetailsResponse.CouponsInfo> getProductCategories;
    ProductSearchDetailsActivity.addToCardInterface addToCardInterface;

    public CouponProductListAdapter1(Context context, ArrayList<ProductSearchCouponDetailsResponse.CouponsInfo> getProductCategories, ProductSearchDetailsActivity.addToCardInterface addToCardInterface) {
        this.context = context;
        this.getProductCategories = getProductCategories;
        this.addToCardInterface = addToCardInterface;

    }


    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_product_list1, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        ProductSearchCouponDetailsResponse.CouponsInfo productCategories = getProductCategories.get(position);

        // Redeemed coupons lose both buttons. The comparison is case-insensitive, so "TRUE" also
        // counts. getIsRedeem must not return null here.
        if (productCategories.getIsRedeem().equalsIgnoreCase("true")) {
            holder.txt_btn_remove_to_card.setVisibility(View.GONE);
            holder.txt_btn_add_to_card.setVisibility(View.GONE);
        } else {
            holder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            holder.txt_btn_add_to_card.setVisibility(View.VISIBLE);
        }

        // A setting of "false" hides both buttons even for unredeemed items. Otherwise unredeemed
        // items get both back before the in-cart check below picks one.
        if (PrefUtils.getUser(context).getShowAddToCartForSpecials().equalsIgnoreCase("false")) {
            holder.txt_btn_remove_to_card.setVisibility(View.GONE);
            holder.txt_btn_add_to_card.setVisibility(View.GONE);
        } else if (!productCategories.getIsRedeem().equalsIgnoreCase("true")) {
            holder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            holder.txt_btn_add_to_card.setVisibility(View.VISIBLE);
        }


        // A null or empty path clears the image, so a recycled row does not keep the previous
        // coupon's picture.
        if (productCategories.getImagePath() != null && !productCategories.getImagePath().equalsIgnoreCase("")) {
            Utility.bindImage(context, productCategories.getImagePath(), holder.imgProduct);
        } else {
            holder.imgProduct.setImageDrawable(null);
        }

        // This adapter hides the discount label on every bind.
        holder.txtProductOff.setVisibility(View.GONE);
        holder.txtProductMainTitle.setText(productCategories.getTitle());
        // When the category id is "4", the trimmed product name is shown. Any other id shows the
        // text returned by Utility.getDetails for the item's details.
        if (productCategories.getNewsCategoryId().equalsIgnoreCase("4"))
            holder.txtProductDetails.setText(productCategories.getProductName().trim());
        else
            holder.txtProductDetails.setText(Utility.getDetails(productCategories.getDetails()));

        // the cart buttons are for items not redeemed, where the store offers add to cart for specials
        boolean cartButtons = !productCategories.getIsRedeem().equalsIgnoreCase("true") && !PrefUtils.getUser(context).getShowAddToCartForSpecials().equalsIgnoreCase("false");
        // Example: an unredeemed item with the setting allowing buttons and isInCart "false" shows
        // add and hides remove. Any other isInCart value, such as "true", shows remove instead.
        // When cartButtons is false, the visibility set by the two blocks above stays.
        if (cartButtons && getProductCategories.get(position).getIsInCart().equalsIgnoreCase("false")) {
            holder.txt_btn_remove_to_card.setVisibility(View.GONE);
            holder.txt_btn_add_to_card.setVisibility(View.VISIBLE);
        } else if (cartButtons) {
            holder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            holder.txt_btn_add_to_card.setVisibility(View.GONE);
        }

        holder.txt_btn_add_to_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Callbacks receive the adapter position, and the activity resolves it against its
                // own copy of the list.
                addToCardInterface.addToCardProduct(position);
            }
        });

        holder.txt_btn_remove_to_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCardInterface.removeProduct(position);
            }
        });

        // Tapping the details area opens details whatever the redeem or cart state.
        holder.detailsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addToCardInterface.openDetails(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return getProductCategories.size();
    }


    /**
     * Caches the row's views once per inflated row, so binding does no lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        CustomTextView txtProductDetails;
        CustomTextView txtProductMainTitle;
        CustomTextView txtProductOff;
        ImageView imgProduct;
        CustomTextView txt_btn_add_to_card;
        CustomTextView txt_btn_remove_to_card;
        RelativeLayout detailsContainer;


        public MyViewHolder(View itemView) {
            super(itemView);
            txtProductDetails = itemView.findViewById(R.id.txtProductDetails);
            txtProductMainTitle = itemView.findViewById(R.id.txtProductMainTitle);
            txtProductOff = itemView.findViewById(R.id.txtProductOff);
            imgProduct = itemView.findViewById(R.id.imgProduct);
            txt_btn_add_to_card = itemView.findViewById(R.id.txt_btn_add_to_card);
            txt_btn_remove_to_card = itemView.findViewById(R.id.txt_btn_remove_to_card);
            detailsContainer = itemView.findViewById(R.id.detailsContainer);
        }
    }


}
