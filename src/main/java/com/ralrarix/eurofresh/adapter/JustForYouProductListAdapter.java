/*
 * Binds offer rows showing an image, title, whole-dollar amount, savings text with the PLU code,
 * and add and remove cart buttons. Button visibility comes from two string flags on each item. A
 * redeemed item shows neither button; otherwise isInCart decides which one shows. Taps report only
 * the row position to the fragment's interface, so the fragment must read the item from the same
 * list it passed in or last gave to refreshData.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.fragment.JustForYouFragment;
import com.ralrarix.eurofresh.models.GetAllProductListResponse;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;

public class JustForYouProductListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<GetAllProductListResponse.Specials> getProductCategories;
    Context context;
    JustForYouFragment.addToCardInterface addToCardInterface;

    public JustForYouProductListAdapter(Context context, ArrayList<GetAllProductListResponse.Specials> getProductCategories, JustForYouFragment.addToCardInterface addToCardInterface) {
        this.context = context;
        this.getProductCategories = getProductCategories;
        this.addToCardInterface = addToCardInterface;
        mInflater = LayoutInflater.from(context);

    }

    /**
     * Replaces the reference rather than copying, so later edits to the passed list show after the
     * next notifyDataSetChanged.
     */
    public void refreshData(ArrayList<GetAllProductListResponse.Specials> getProductCategories) {
        this.getProductCategories = getProductCategories;
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return getProductCategories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the offer item.
        return position;
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewHolder viewHolder;
        if (convertView== null) {
            convertView = mInflater.inflate(R.layout.row_just_for_you_product, parent, false);
            viewHolder = new viewHolder();
            viewHolder.txtProductTitle = convertView.findViewById(R.id.txtProductTitle);
            viewHolder.txtProductMainTitle = convertView.findViewById(R.id.txtProductMainTitle);
            viewHolder.txtProductOff = convertView.findViewById(R.id.txtProductOff);
            viewHolder.imgProduct = convertView.findViewById(R.id.imgProduct);
            viewHolder.txt_btn_add_to_card = convertView.findViewById(R.id.txt_btn_add_to_card);
            viewHolder.txt_btn_remove_to_card = convertView.findViewById(R.id.txt_btn_remove_to_card);
            viewHolder.txtProductAmt = convertView.findViewById(R.id.txtProductAmt);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }
        GetAllProductListResponse.Specials specials = getProductCategories.get(position);
        // Flags are strings compared case-insensitively to "true". This first pass sets both
        // buttons, and the block further down then picks a single one for unredeemed items.
        if (specials.getIsRedeem().equalsIgnoreCase("true")){
            viewHolder.txt_btn_remove_to_card.setVisibility(View.GONE);
            viewHolder.txt_btn_add_to_card.setVisibility(View.GONE);
        }else {
            viewHolder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            viewHolder.txt_btn_add_to_card.setVisibility(View.VISIBLE);
        }
        // Clearing the image stops a recycled row from showing the previous item's picture when
        // this item has no image path.
        if (specials.getImagePath()!=null&&!specials.getImagePath().equalsIgnoreCase("")){
            Utility.bindImage(context,specials.getImagePath(),viewHolder.imgProduct);
        }else {
            viewHolder.imgProduct.setImageDrawable(null);
        }
        // The amount is parsed as a double and printed with no fraction digits, rounding halves
        // up: "2.5" gives "$3" and "2.49" gives "$2". Grouping follows the default locale, so
        // "1234" may print as "$1,234".
        if (specials.getAmount()!=null&&!specials.getAmount().equalsIgnoreCase("")){
            Double amount = Double.parseDouble(specials.getAmount());
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(0);
            nf.setMinimumFractionDigits(0);
            nf.setRoundingMode(RoundingMode.HALF_UP);
            viewHolder.txtProductAmt.setText("$"+nf.format(amount));
        }else {
            // Cleared so a recycled row does not keep another item's price.
            viewHolder.txtProductAmt.setText("");
        }
        // Tints the background of the savings text with app_green on every bind.
        setTextViewDrawableColor(context,viewHolder.txtProductOff, R.color.app_green);
        viewHolder.txtProductMainTitle.setText(specials.getTitle());
        viewHolder.txtProductTitle.setText(specials.getTitle());
        // The savings text is the SAVE string, a line break, then the PLU code.
        viewHolder.txtProductOff.setText(context.getString(R.string.SAVE)+"\n"+specials.getPLUCode());
        // For an unredeemed item, an isInCart of "false" in any case shows Add and any other value
        // shows Remove. Redeemed items keep both buttons hidden from the block above.
        if (!specials.getIsRedeem().equalsIgnoreCase("true") && getProductCategories.get(position).getIsInCart().equalsIgnoreCase("false")){
            viewHolder.txt_btn_remove_to_card.setVisibility(View.GONE);
            viewHolder.txt_btn_add_to_card.setVisibility(View.VISIBLE);
        }else if (!specials.getIsRedeem().equalsIgnoreCase("true")){
            viewHolder.txt_btn_remove_to_card.setVisibility(View.VISIBLE);
            viewHolder.txt_btn_add_to_card.setVisibility(View.GONE);
        }
        // Each click passes the bound position. Listeners are reassigned on every bind, so a
        // recycled row reports the position it now shows.
        viewHolder.txt_btn_add_to_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCardInterface.addToCardProduct(position);
            }
        });
        viewHolder.txt_btn_remove_to_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addToCardInterface.removeProduct(position);
            }
        });
        return convertView;
    }

    /**
     * SRC_IN keeps the background's shape and alpha but replaces its colors with the resolved
     * color resource, and a view with no background is left as is. Context.getColor needs API 23,
     * so older versions go through Resources.
     */
    private void setTextViewDrawableColor(Context context, TextView textView, int color) {
        Drawable background = textView.getBackground();

            if (background != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    background.setColorFilter(new
                            PorterDuffColorFilter(context.getColor(color), PorterDuff.Mode.SRC_IN));
                }else {
                    background.setColorFilter(new
                            PorterDuffColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_IN));
                }
            }
    }

    private class viewHolder {
        TextView txtProductTitle;
        TextView txtProductMainTitle;
        TextView txtProductOff, txt_btn_add_to_card,txtProductAmt, txt_btn_remove_to_card;
        ImageView imgProduct;
    }

}
