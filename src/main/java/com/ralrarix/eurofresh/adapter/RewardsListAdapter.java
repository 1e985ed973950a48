/*
 * Binds reward entries to list rows, one row per reward, reusing inflated rows through a holder
 * kept in the view's tag. Each bind sets the title and image, then branches on the reward type id.
 * Type "1" rewards show a grid of checked and unchecked circles from the required and purchased
 * quantities. Other rewards show a two-part bar whose segments are weighted by the purchased and
 * remaining dollar amounts, scaled by the width given at construction. Once the purchase reaches
 * the target, both kinds show a congratulation message instead. Quantities and amounts arrive as
 * strings and are parsed with Integer.parseInt on every bind.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.GetRewardsListResponse;
import com.ralrarix.eurofresh.view.ExpandableHeightGridView;

import java.util.ArrayList;

public class RewardsListAdapter extends BaseAdapter {
    Context context;
    /**
     * Holds the caller's list by reference, so getCount and getView always read its current
     * contents.
     */
    private ArrayList<GetRewardsListResponse.LMRewards> getProductCategories;
    private LayoutInflater mInflater;
    /**
     * Divisor for the bar segment weights in getView; it must be non-zero for those weights to be
     * finite.
     */
    int finalWidth;

    public RewardsListAdapter(Context context, ArrayList<GetRewardsListResponse.LMRewards> getProductCategories, int finalWidth) {
        this.context = context;
        this.getProductCategories = getProductCategories;
        mInflater = LayoutInflater.from(context);
        this.finalWidth = finalWidth;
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
        // Returns the position index itself, not the reward at that position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final viewHolder holder;
        // Rows are inflated only when the list has none to recycle; the holder is stored in the
        // tag so later binds skip the findViewById lookups.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.row_rewards_list, parent, false);
            holder = new viewHolder();

            holder.imgReward = (ImageView) convertView.findViewById(R.id.imgReward);
            holder.txtRewardsTitle = (TextView) convertView.findViewById(R.id.txtRewardsTitle);
            holder.txtRewardsDetails = (TextView) convertView.findViewById(R.id.txtRewardsDetails);
            holder.txtRewardsCongratulation = (TextView) convertView.findViewById(R.id.txtRewardsCongratulation);
            holder.txtQtyAmt = (TextView) convertView.findViewById(R.id.txtQtyAmt);
            holder.txtTotalLeft = (TextView) convertView.findViewById(R.id.txtTotalLeft);
            holder.txtPurchasedAmount = (TextView) convertView.findViewById(R.id.txtPurchasedAmount);
            holder.gridView1 = (ExpandableHeightGridView) convertView.findViewById(R.id.gridView1);
            holder.rewardsButtonContainer = (LinearLayout) convertView.findViewById(R.id.rewardsButtonContainer);

            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        // A recycled row keeps the visibility and text of whatever reward it showed before, so
        // each branch below sets every view it depends on.
        final GetRewardsListResponse.LMRewards rewards = getProductCategories.get(position);

        // A null or empty title clears the text, so a recycled row does not keep the previous
        // reward's title.
        if (rewards.getTitle() != null && !rewards.getTitle().equalsIgnoreCase(""))
            holder.txtRewardsTitle.setText(rewards.getTitle().trim());
        else
            holder.txtRewardsTitle.setText("");

        if (rewards.getImageUrl() != null && !rewards.getImageUrl().equalsIgnoreCase("")) {
            Utility.bindImage(context, rewards.getImageUrl(), holder.imgReward);
        } else {
            // Clears the image for the same reason, so a missing URL never leaves an older
            // reward's picture in place.
            holder.imgReward.setImageDrawable(null);
        }

        // A null type id throws NullPointerException here, because the check does not guard it.
        if (rewards.getRewardTypeId().equalsIgnoreCase("1")) {
            holder.txtPurchasedAmount.setVisibility(View.GONE);
            holder.txtQtyAmt.setVisibility(View.GONE);
            holder.rewardsButtonContainer.setVisibility(View.GONE);
            holder.gridView1.setExpanded(true);
            holder.gridView1.setVisibility(View.VISIBLE);

            holder.txtTotalLeft.setVisibility(View.GONE);
            holder.txtRewardsDetails.setVisibility(View.GONE);
            holder.txtRewardsCongratulation.setVisibility(View.GONE);

            // parseInt throws NumberFormatException on an empty or non-numeric string, and getView
            // does not catch it.
            int qty = Integer.parseInt(rewards.getBuyQtyAmount());
            int qtyPurchase = Integer.parseInt(rewards.getPurchasedQty());
            // Example: buy quantity "5" and purchased "5" hide the grid and show the
            // congratulation text with details at 7 points; a target of 0 also lands here, since 0
            // >= 0.
            if (qtyPurchase >= qty) {
                holder.gridView1.setVisibility(View.GONE);
                holder.txtRewardsDetails.setVisibility(View.VISIBLE);
                holder.txtRewardsCongratulation.setVisibility(View.VISIBLE);
                holder.txtRewardsCongratulation.setText(R.string.congratulation_earned_reward);
                holder.txtRewardsDetails.setText(R.string.allow_min_before_you_see);
                holder.txtRewardsDetails.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7);

            } else if (qty < qtyPurchase) {
                holder.txtRewardsDetails.setVisibility(View.VISIBLE);
                holder.txtRewardsDetails.setText(String.valueOf(qty));
            } else {

                // Builds one circle per required unit and counts the unchecked ones. For qty 5 and
                // purchased 2 the list is checked, checked, unchecked, unchecked, unchecked, and
                // total is 3.
                int total = 0;
                ArrayList<String> circleList = new ArrayList<>();
                for (int i = 0; i < qty; i++) {
                    if (i < qtyPurchase) {
                        circleList.add("ic_checked");
                    } else {
                        circleList.add("ic_unchecked");
                        total++;
                    }
                }
                if (total > 0) {
                    holder.txtTotalLeft.setVisibility(View.VISIBLE);
                    // Appends the localized "left" string to the count, for example "3" followed
                    // by that string.
                    holder.txtTotalLeft.setText(String.valueOf(total) + context.getString(R.string.left));
                }

                // A new circle adapter is attached on each bind, given the name list and the
                // reward.
                RewardGridViewCircleAdapter rewardGridViewCircle = new RewardGridViewCircleAdapter(context,
                        circleList, rewards);
                holder.gridView1.setAdapter(rewardGridViewCircle);
            }
        } else {

            // Here the target is compared with the purchased dollar amount, not the purchased
            // quantity.
            int qty = Integer.parseInt(rewards.getBuyQtyAmount());
            int purchasedAmount = Integer.parseInt(rewards.getPurchasedAmount());
            int purchasedQty = Integer.parseInt(rewards.getPurchasedQty());
            // Everything is hidden first, so only the views chosen by the branches below end up
            // visible.
            holder.gridView1.setVisibility(View.GONE);
            holder.txtTotalLeft.setVisibility(View.GONE);

            holder.txtQtyAmt.setVisibility(View.GONE);
            holder.rewardsButtonContainer.setVisibility(View.GONE);
            holder.txtPurchasedAmount.setVisibility(View.GONE);
            holder.txtRewardsDetails.setVisibility(View.GONE);
            holder.txtRewardsCongratulation.setVisibility(View.GONE);
            // Example: target "50" and purchased amount "60" show the congratulation text instead
            // of the bar.
            if (purchasedAmount >= qty) {

                holder.txtRewardsDetails.setVisibility(View.VISIBLE);
                holder.txtRewardsCongratulation.setVisibility(View.VISIBLE);
                holder.txtRewardsCongratulation.setText(R.string.congratulation_earned_reward);
                holder.txtRewardsDetails.setText(R.string.allow_min_before_you_see);
                holder.txtRewardsDetails.setTextSize(TypedValue.COMPLEX_UNIT_PT, 7);

            } else if (qty < purchasedQty) {
                holder.txtRewardsDetails.setVisibility(View.VISIBLE);
                holder.txtRewardsDetails.setText(String.valueOf(qty));
            } else {
                holder.rewardsButtonContainer.setVisibility(View.VISIBLE);
                holder.txtQtyAmt.setVisibility(View.VISIBLE);
                Integer purchaseAmt = Integer.parseInt(rewards.getPurchasedAmount());
                // With a negative purchased amount, only the target is shown, as "$" plus the buy
                // amount, over the rewards_count background.
                if (purchaseAmt < 0) {
                    holder.txtPurchasedAmount.setVisibility(View.GONE);
                    holder.txtQtyAmt.setText("$" + rewards.getBuyQtyAmount());
                    // View.setBackground exists from API 16; older versions use the deprecated
                    // setBackgroundDrawable.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.rewardsButtonContainer.setBackground(Utility.getDrawable(context, R.drawable.rewards_count));
                    } else {
                        holder.rewardsButtonContainer.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.rewards_count));
                    }
                } else {
                    Integer qtyAmt = Integer.parseInt(rewards.getBuyQtyAmount());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.rewardsButtonContainer.setBackground(Utility.getDrawable(context, R.drawable.rewards_buy_qty_amount));
                    } else {
                        holder.rewardsButtonContainer.setBackgroundDrawable(Utility.getDrawable(context, R.drawable.rewards_buy_qty_amount));
                    }
                    holder.txtPurchasedAmount.setVisibility(View.VISIBLE);
                    if (purchaseAmt <= 0) {
                        purchaseAmt = 0;
                    }
                    // Remaining amount is target minus purchased; for target 50 and purchased 20
                    // it is 30.
                    final Integer reaming = qtyAmt - (purchaseAmt);

                    // Purchased weight is purchased * 100 / finalWidth. With finalWidth 100, a
                    // purchase of 20 gives weight 20 on a zero-width segment. A purchase of 5
                    // gives 5, which is not above 10, so that segment wraps its text instead.
                    float gravity = purchaseAmt * 100.0f / (this.finalWidth);
                    LinearLayout.LayoutParams params;

                    if (gravity > 10)
                        params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, gravity);
                    else
                        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    holder.txtPurchasedAmount.setLayoutParams(params);
                    holder.txtPurchasedAmount.requestLayout();

                    // Remaining segment weight is calculated the same way: 30 * 100 / 100 = 30.
                    // The LinearLayout splits the leftover width between the two segments in
                    // proportion to their weights, here 20 to 30.
                    float gravity1 = reaming * 100.0f / (this.finalWidth);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, gravity1);
                    holder.txtQtyAmt.setLayoutParams(params1);
                    holder.txtQtyAmt.requestLayout();

                    // Labels the segments "$20" and "$30" in the example above.
                    holder.txtPurchasedAmount.setText("$" + purchaseAmt);
                    holder.txtQtyAmt.setText("$" + reaming);
                }
            }
        }
        return convertView;
    }

    public int dpToPx(int dp) {
        // Scales by the display density and rounds; 16 dp at density 2.0 gives 32 px.
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    public int convertPixelsToDp(float px) {
        // Divides by densityDpi / 160 (the default density); at 480 dpi the factor is 3.0, so 90
        // px gives 30 dp.
        float densityDpi = context.getResources().getDisplayMetrics().densityDpi;
        Float dp = px / (densityDpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(dp);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is inflated.
     */
    private class viewHolder {
        ImageView imgReward;
        TextView txtRewardsTitle, txtRewardsDetails, txtRewardsCongratulation, txtTotalLeft,
                txtQtyAmt, txtPurchasedAmount;
        ExpandableHeightGridView gridView1;
        LinearLayout rewardsButtonContainer;
    }

    private void setDynamicHeight(GridView gridView) {
        ListAdapter gridViewAdapter = gridView.getAdapter();
        if (gridViewAdapter == null) {
            // pre-condition
            return;
        }

        int totalHeight = 0;
        int items = gridViewAdapter.getCount();
        int rows = 0;
        // Measures the first item with unspecified size specs (measure(0, 0)) to get a single row
        // height.
        View listItem = gridViewAdapter.getView(0, null, gridView);
        listItem.measure(0, 0);
        totalHeight = listItem.getMeasuredHeight();

        float x = 1;
        // Integer division sets the row count: 5 items give 5 / 2 = 2 rows of that height. Two or
        // fewer items keep a single row's height.
        if (items > 2) {
            x = items / 2;
            rows = (int) x;
            totalHeight *= rows;
        }

        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        params.height = totalHeight;
        gridView.setLayoutParams(params);
    }
}
