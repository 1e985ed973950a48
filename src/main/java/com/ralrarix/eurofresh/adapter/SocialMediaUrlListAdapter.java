/*
 * Shows contact links as RecyclerView rows, each an icon inside a clickable container. On each
 * bind the entry's URL is checked against the contact activity's URL pattern, and the row is shown
 * only if the URL matches. Clicking a shown row passes the entry's sequence number, not its list
 * position, to the activity's callback.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrarix.eurofresh.DynimicContactActivity;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.GetContactUrlList;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SocialMediaUrlListAdapter extends RecyclerView.Adapter<SocialMediaUrlListAdapter.SimpleViewHolder> {
    Context context;
    public ArrayList<GetContactUrlList> dictionaryArrayList;
    DynimicContactActivity.onClickInterface onClickInterface;

    public SocialMediaUrlListAdapter(Context context,
                                     ArrayList<GetContactUrlList> dictionaryArrayList,
                                     DynimicContactActivity.onClickInterface onClickInterface) {
        this.context = context;
        this.dictionaryArrayList = dictionaryArrayList;
        this.onClickInterface = onClickInterface;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_social_media_list, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder holder, int position) {

        final GetContactUrlList contactUrl = dictionaryArrayList.get(position);

        String webUrl;
        // The pattern is compiled again on every bind from the activity's URL_REGEX; a null URL is
        // tested as an empty string.
        Pattern p =
                Pattern.compile(DynimicContactActivity.URL_REGEX);
        webUrl = contactUrl.getUrl() != null ? contactUrl.getUrl() : "";
        Matcher m = p.matcher(webUrl);
        // find() succeeds on a match anywhere in the string, not only on a whole-string match.
        // Rows without a match are hidden but still counted by getItemCount.
        if (m.find()) {
            holder.contactUrlContainer.setVisibility(View.VISIBLE);
            holder.imgUrl.setVisibility(View.VISIBLE);
        } else {
            holder.contactUrlContainer.setVisibility(View.GONE);
            holder.imgUrl.setVisibility(View.GONE);
        }


        // The icon is loaded even for hidden rows; a null or empty image URL clears any icon left
        // from a recycled row.
        if (contactUrl.getImageURL() != null && !contactUrl.getImageURL().equalsIgnoreCase("")) {
            Utility.bindImage(context,contactUrl.getImageURL(),holder.imgUrl);
        } else {
            holder.imgUrl.setImageDrawable(null);
        }

        holder.contactUrlContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the sequence number of the entry captured at bind time.
                onClickInterface.openView(contactUrl.getSequenceNumber());
            }
        });
    }

    @Override
    public int getItemCount() {
        return dictionaryArrayList.size();
    }

    class SimpleViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout contactUrlContainer;
        ImageView imgUrl;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            contactUrlContainer = (RelativeLayout) itemView.findViewById(R.id.contactUrlContainer);
            imgUrl = (ImageView) itemView.findViewById(R.id.imgUrl);
        }
    }
}
