/*
 * Binds shopping list entries to swipeable RecyclerView rows, each with a checkbox, an image, a
 * title and details. Entries are either products, titled with the product name and quantity, or
 * other items that show a title and details. User actions go back to the activity through a
 * callback interface, always as the row position. Delete and open-details come from click
 * listeners set on each bind. Add and remove come from checkbox changes, which this adapter
 * handles itself, finding the position in the checkbox tag.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.ShoppingListActivity;
import com.ralrarix.eurofresh.Utils.CustomCheckBox;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.GetShoppingListResponse;

import java.util.ArrayList;

public class ShoppingListAdapter1 extends RecyclerSwipeAdapter<ShoppingListAdapter1.SimpleViewHolder> implements CompoundButton.OnCheckedChangeListener {
    Context context;
    /**
     * The list the rows are bound from; refreshData replaces it.
     */
    public ArrayList<GetShoppingListResponse.MyCartInfo> dictionaryArrayList;
    ShoppingListActivity.AddToCardShoppingProductInterface carDeleteInterface;

    public ShoppingListAdapter1(Context context,
                                ArrayList<GetShoppingListResponse.MyCartInfo> dictionaryArrayList,
                                ShoppingListActivity.AddToCardShoppingProductInterface carDeleteInterface) {
        this.context = context;
        this.dictionaryArrayList = dictionaryArrayList;
        this.carDeleteInterface = carDeleteInterface;
    }


    /**
     * Swaps in a new list reference and redraws all rows.
     */
    public void refreshData(ArrayList<GetShoppingListResponse.MyCartInfo> dictionaryArrayList) {
        this.dictionaryArrayList = dictionaryArrayList;
        notifyDataSetChanged();
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_shopping_list_item, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Updates the tag on every bind because holders are recycled; onCheckedChanged uses it to
        // find the row the box now belongs to.
        viewHolder.check_label.setTag(position);

        final GetShoppingListResponse.MyCartInfo cartInfo = dictionaryArrayList.get(position);
        if (cartInfo.isProduct()) {
            if (cartInfo.getProductImage() != null && !cartInfo.getProductImage().equalsIgnoreCase("")) {
                Utility.bindImage(context, cartInfo.getProductImage(),viewHolder.imgProduct);
            } else {
                viewHolder.imgProduct.setImageDrawable(null);
            }
            // Product title example: name "Milk" with quantity "2" becomes "Milk [2]".
            viewHolder.txtShoppingTitle.setText(cartInfo.getProductName().trim() + " [" + cartInfo.getQuantity() + "]");
            viewHolder.txtAmt.setVisibility(View.GONE);
            viewHolder.txtDetails.setVisibility(View.GONE);
            viewHolder.txtAmt.setText("-");
            viewHolder.txtDetails.setText("-");
        } else {
            viewHolder.txtDetails.setVisibility(View.VISIBLE);
            viewHolder.txtAmt.setVisibility(View.GONE);
            viewHolder.txtShoppingTitle.setText(cartInfo.getTitle().trim());
            // News category "4" shows the product name as the detail line; other categories pass
            // their details through Utility.getDetails.
            if (cartInfo.getNewsCategoryId().equalsIgnoreCase("4")) {
                viewHolder.txtDetails.setText(cartInfo.getProductName().trim());
            } else {
                viewHolder.txtDetails.setText(Utility.getDetails(cartInfo.getDetails()));
            }
            if (cartInfo.getImagePath() != null && !cartInfo.getImagePath().equalsIgnoreCase("")) {
                Utility.bindImage(context, cartInfo.getImagePath(),viewHolder.imgProduct);
            } else {
                viewHolder.imgProduct.setImageDrawable(null);
            }
        }

        // A null checked flag throws NullPointerException here. In both branches, any quantity
        // that is not null, empty or "0" replaces the title with product name and quantity,
        // including for non-product entries.
        if (cartInfo.getIsChecked().equalsIgnoreCase("true")) {
            viewHolder.check_label.setChecked(true, false);
            if (cartInfo.getQuantity() != null && !cartInfo.getQuantity().equalsIgnoreCase("") &&
                    !cartInfo.getQuantity().equalsIgnoreCase("0"))
                viewHolder.txtShoppingTitle.setText(cartInfo.getProductName().trim() + " [" + cartInfo.getQuantity() + "]");
        } else {
            viewHolder.check_label.setChecked(false, false);
            if (cartInfo.getQuantity() != null && !cartInfo.getQuantity().equalsIgnoreCase("") &&
                    !cartInfo.getQuantity().equalsIgnoreCase("0"))
                viewHolder.txtShoppingTitle.setText(cartInfo.getProductName().trim() + " [" + cartInfo.getQuantity() + "]");
        }

        // Listeners are replaced on each bind and capture that bind's position. Delete closes the
        // swipe panel before asking the activity to delete the entry.
        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewHolder.swipeLayout.close();
                carDeleteInterface.deleteProduct(position);
            }
        });

        viewHolder.shoppingContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                carDeleteInterface.productDetails(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return dictionaryArrayList.size();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Reads the position stored in the tag during onBindViewHolder; checking calls addToCard
        // and unchecking calls removeToCard.
        int position = (Integer) buttonView.getTag();
        if (isChecked) {
            carDeleteInterface.addToCard(position);
        } else {
            carDeleteInterface.removeToCard(position);
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Tells the swipe library which child view id in each row is the swipe layout.
        return R.id.swipe;
    }

    class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        RelativeLayout shoppingContainer;
        ImageView tvDelete;
        ImageView imgProduct;
        TextView txtShoppingTitle, txtAmt, txtDetails;
        CustomCheckBox check_label;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            check_label = (CustomCheckBox) itemView.findViewById(R.id.check_label);
            // getCompoundDrawables returns four slots (left, top, right, bottom), and unset slots
            // are null, so only the drawables that are present get the app_green SRC_IN tint.
            for( Drawable drawable : check_label.getCompoundDrawables() ) {
                if( drawable != null ) {
                    // Context.getColor exists from API 23; older versions use the deprecated
                    // Resources.getColor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        drawable.setColorFilter( new PorterDuffColorFilter(context.getColor(R.color.app_green), PorterDuff.Mode.SRC_IN));
                    } else {
                        drawable.setColorFilter( new PorterDuffColorFilter(context.getResources().getColor(R.color.app_green), PorterDuff.Mode.SRC_IN));
                    }
                }
            }
            imgProduct = (ImageView) itemView.findViewById(R.id.imgProduct);
            txtShoppingTitle = (TextView) itemView.findViewById(R.id.txtShoppingTitle);
            txtAmt = (TextView) itemView.findViewById(R.id.txtAmt);
            txtDetails = (TextView) itemView.findViewById(R.id.txtDetails);
            shoppingContainer = (RelativeLayout) itemView.findViewById(R.id.shoppingContainer);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            //bottom
            tvDelete = (ImageView) itemView.findViewById(R.id.tvDelete);

            // The listener is registered once per holder rather than once per bind, which is why
            // the position must come from the tag.
            check_label.setOnCheckedChangeListener(ShoppingListAdapter1.this);
        }

    }
}
