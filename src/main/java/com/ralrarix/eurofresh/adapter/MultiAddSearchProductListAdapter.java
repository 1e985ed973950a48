/*
 * Binds a list of searched products to list rows and reports checkbox changes back to the
 * shopping-list screen by row position. getView either inflates a row and caches its child views
 * in a holder stored as the row's tag, or takes the holder from a recycled row. It then fills the
 * image, name and coupon badge from the product at that position. Last, it sets the checkbox from
 * the product's in-cart flag before attaching a new listener. The listener passes only the
 * position to the callback, which must read the product from the same list this adapter was given.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.ShoppingListActivity;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.SearchProductInfoResponse;

import java.util.ArrayList;

/**
 * Adapter to load listview of searched products; checking a product adds it to the shopping list,
 * unchecking removes it.
 */
public class MultiAddSearchProductListAdapter extends BaseAdapter {
    Context context;
    /**
     * Kept by reference, not copied, so the callback owner and this adapter index the same list;
     * it must not be null, since getCount calls size on it.
     */
    private ArrayList<SearchProductInfoResponse.ProductInfo> getProductCategories;
    private LayoutInflater mInflater;
    ShoppingListActivity.AddToCardShoppingProductInterface addToCardShoppingProductInterface;

    public MultiAddSearchProductListAdapter(Context context, ArrayList<SearchProductInfoResponse.ProductInfo> getProductCategories,
                                            ShoppingListActivity.AddToCardShoppingProductInterface addToCardShoppingProductInterface) {
        this.context = context;
        this.getProductCategories = getProductCategories;
        this.addToCardShoppingProductInterface = addToCardShoppingProductInterface;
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
        // Returns the position itself as an Integer, not the product; code that needs the product
        // reads the list at that index.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewHolder holder;
        // A null convertView means no row is available for reuse, so one is inflated and its views
        // are looked up once; otherwise the cached holder is reused.
        if (convertView == null) {
            // attachToRoot is false because the ListView adds the returned row itself, while the
            // parent still supplies the layout params.
            convertView = mInflater.inflate(R.layout.row_multi_add_search_product_item, parent,
                    false);
            holder = new viewHolder();

            holder.imgProductSearch = (ImageView) convertView.findViewById(R.id.imgProductSearch);
            holder.txtShoppingTitle = (TextView) convertView.findViewById(R.id.txtShoppingTitle);
            holder.imgShoppingCoupon = (ImageView) convertView.findViewById(R.id.imgShoppingCoupon);
            holder.checkAddProduct = (CheckBox) convertView.findViewById(R.id.checkAddProduct);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        final SearchProductInfoResponse.ProductInfo searchSearchProduct = getProductCategories
                .get(position);
        // A null or empty image path clears the image, so a recycled row does not keep showing the
        // previous product's picture.
        if (searchSearchProduct.getProductImage() != null && !searchSearchProduct.getProductImage().equalsIgnoreCase("")) {
            Utility.bindImage(context, searchSearchProduct.getProductImage(), holder.imgProductSearch);
        } else {
            holder.imgProductSearch.setImageDrawable(null);
        }
        // A null or empty name gives an empty title for the same reason; any other name is shown
        // trimmed.
        if (searchSearchProduct.getProductName() != null && !searchSearchProduct.getProductName().equalsIgnoreCase(""))
            holder.txtShoppingTitle.setText(searchSearchProduct.getProductName().trim());
        else
            holder.txtShoppingTitle.setText("");

        holder.imgShoppingCoupon.setColorFilter(ContextCompat.getColor(context, R.color.app_green));

        // The flag is text, so only "true" in any case shows the badge; null, "false" or anything
        // else hides it with GONE, which frees its space.
        if (searchSearchProduct.getIsCouponsAvailable() != null && searchSearchProduct.getIsCouponsAvailable().equalsIgnoreCase("true")) {
            holder.imgShoppingCoupon.setVisibility(View.VISIBLE);
        } else {
            holder.imgShoppingCoupon.setVisibility(View.GONE);
        }

        // the box shows whether the product is in the cart; set it before listening so a recycled row does not fire
        holder.checkAddProduct.setOnCheckedChangeListener(null);
        // A null flag or any text other than "true" leaves the box unchecked.
        holder.checkAddProduct.setChecked(searchSearchProduct.getIsInCart() != null && searchSearchProduct.getIsInCart().equalsIgnoreCase("true"));
        // A new listener is made on every bind and captures this call's position, so a recycled
        // row reports the product it now shows, not the one it was inflated for.
        holder.checkAddProduct.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    addToCardShoppingProductInterface.addSearchProductInCart(position);
                } else {
                    addToCardShoppingProductInterface.removeSearchProductWhichIsAddInCart(position);
                }
            }
        });
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    private class viewHolder {
        ImageView imgProductSearch;
        TextView txtShoppingTitle;
        ImageView imgShoppingCoupon;
        CheckBox checkAddProduct;
    }
}
