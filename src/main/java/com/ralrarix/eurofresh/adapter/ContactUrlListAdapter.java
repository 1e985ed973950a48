/*
 * Shows a list of contact entries, one row each, and reports taps back to the hosting activity.
 * For each entry, onBindViewHolder tests the URL against the activity's URL_REGEX. When it
 * matches, only the title is shown, with a 10dp top margin. Otherwise the link text is shown below
 * the title: underlined and blue when it contains "@", plain dark grey when it does not. Tapping a
 * row passes the entry's sequence number to onClickInterface.openView.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.DynimicContactActivity;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.GetContactUrlList;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ContactUrlListAdapter extends RecyclerView.Adapter<ContactUrlListAdapter.SimpleViewHolder> {

    Context context;
    /**
     * Holds the caller's list by reference, not a copy, so changes the caller makes appear after a
     * notify call.
     */
    public ArrayList<GetContactUrlList> dictionaryArrayList;
    /**
     * Callback supplied by the hosting activity, used only for row taps.
     */
    DynimicContactActivity.onClickInterface onClickInterface;

    public ContactUrlListAdapter(Context context, ArrayList<GetContactUrlList> dictionaryArrayList, DynimicContactActivity.onClickInterface onClickInterface) {
        this.context = context;
        this.dictionaryArrayList = dictionaryArrayList;
        this.onClickInterface = onClickInterface;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact_url_list, parent, false);
        return new SimpleViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, final int position) {

        final GetContactUrlList productCategories = dictionaryArrayList.get(position);
        // The pattern is compiled again on every bind. find() succeeds when any part of the URL
        // matches, not only the whole string, and a null URL is matched as the empty string.
        Pattern p = Pattern.compile(DynimicContactActivity.URL_REGEX);
        Matcher m = p.matcher(productCategories.getUrl() != null ? productCategories.getUrl() : "");
        // imgNext is hidden for every row, and neither branch below makes it visible again.
        holder.imgNext.setVisibility(View.GONE);
        if (m.find()) {
            // The cast holds only while the title's parent in row_contact_url_list is a
            // LinearLayout. Utility.dpToPx turns 10dp into pixels for this context.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.txtUrlTitle.getLayoutParams();
            params.setMargins(0, Utility.dpToPx(context, 10), 0, 0);
            holder.txtUrlTitle.setLayoutParams(params);
            holder.txtUrlLink.setVisibility(View.GONE);

        } else {
            ((LinearLayout.LayoutParams) holder.txtUrlTitle.getLayoutParams()).setMargins(0, 0, 0, 0);
            holder.txtUrlLink.setVisibility(View.VISIBLE);
            // The URL is wrapped by plain concatenation, so any HTML-like characters in it are
            // also parsed by Html.fromHtml.
            String unhtml = "<u>" + productCategories.getUrl() + "</u>";
            // Values containing "@" get underlined blue text. All other values that do not match
            // get the raw URL in dark grey, without markup.
            if (productCategories.getUrl() != null && productCategories.getUrl().contains("@")) {
                holder.txtUrlLink.setTextColor(ContextCompat.getColor(context, R.color.blue));
                holder.txtUrlLink.setText(Html.fromHtml(unhtml));
            } else {
                holder.imgNext.setVisibility(View.GONE);
                holder.txtUrlLink.setTextColor(ContextCompat.getColor(context, R.color.dark_grey));
                holder.txtUrlLink.setText(productCategories.getUrl());
            }

        }
        holder.txtUrlTitle.setText(productCategories.getSectionTitle());

        holder.contactUrlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is captured in the closure, so a tap reports the sequence number of the
                // entry that was bound to this holder.
                onClickInterface.openView(productCategories.getSequenceNumber());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Row count follows the shared list directly.
        return dictionaryArrayList.size();
    }

    class SimpleViewHolder extends RecyclerView.ViewHolder {
        TextView txtUrlTitle;
        TextView txtUrlLink;
        RelativeLayout contactUrlContainer;

        ImageView imgNext;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            txtUrlTitle = itemView.findViewById(R.id.txtUrlTitle);
            txtUrlLink = itemView.findViewById(R.id.txtUrlLink);
            contactUrlContainer = itemView.findViewById(R.id.contactUrlContainer);
            imgNext = itemView.findViewById(R.id.imgNext);
        }
    }

}
