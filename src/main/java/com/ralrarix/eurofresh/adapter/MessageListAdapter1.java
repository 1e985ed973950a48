/*
 * Binds each message of a shared list to a swipeable row and passes taps back to the message
 * screen through its MessageInterface. A tap on the row calls detailsMessage. A tap on the delete
 * icon, shown by swiping, closes the swipe and calls deleteMessage. Both pass the position the row
 * was bound with; the adapter never changes the list itself. The list is a public field read
 * directly by getItemCount and onBindViewHolder, so whoever changes it must notify the adapter.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.ralrarix.eurofresh.MessageActivity;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.models.ResponseMessages;

import java.util.ArrayList;

/**
 * Adapter to load recyclerview list of messages; a swipe on a row shows its delete button.
 */
public class MessageListAdapter1 extends RecyclerSwipeAdapter<MessageListAdapter1.SimpleViewHolder> {
    Context context;
    /**
     * Public and not copied: the caller's own list is the one shown.
     */
    public ArrayList<ResponseMessages.Messages> messagesArrayList;
    /**
     * Gets row clicks; deleting and showing details are left to the caller.
     */
    MessageActivity.MessageInterface messageInterface;

    public MessageListAdapter1(Context context,
                               ArrayList<ResponseMessages.Messages> messagesArrayList,
                               MessageActivity.MessageInterface messageInterface) {
        this.context = context;
        this.messagesArrayList = messagesArrayList;
        this.messageInterface = messageInterface;
    }

    @Override
    public SimpleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_message_list_item, parent, false);
        return new SimpleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final SimpleViewHolder viewHolder, final int position) {
        // PullOut slides the row aside to reveal the delete icon.
        viewHolder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Closed on each bind, because a recycled holder can still be open from a previous row.
        viewHolder.swipeLayout.close();

        ResponseMessages.Messages messages = messagesArrayList.get(position);
        // A null or empty title shows as an empty string and others are trimmed; setting "" clears
        // text left by a recycled row.
        if (messages.getTitle() != null && !messages.getTitle().equalsIgnoreCase("")) {
            viewHolder.txtMessageTitle.setText(messages.getTitle().trim());
        } else {
            viewHolder.txtMessageTitle.setText("");
        }
        if (messages.getDetails() != null && !messages.getDetails().equalsIgnoreCase("")) {
            viewHolder.txtMessageDetails.setText(messages.getDetails().trim());
        } else {
            viewHolder.txtMessageDetails.setText("");
        }

        viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The swipe closes first, then the position captured at bind time is passed on.
                viewHolder.swipeLayout.close();
                messageInterface.deleteMessage(position);
            }
        });

        viewHolder.messageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                messageInterface.detailsMessage(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return messagesArrayList.size();
    }

    /**
     * Tells the swipe adapter which view id in each row is the SwipeLayout, the same R.id.swipe
     * the holder looks up.
     */
    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Caches the row's views once per inflated row, so binding needs no findViewById.
     */
    class SimpleViewHolder extends RecyclerView.ViewHolder {
        SwipeLayout swipeLayout;
        RelativeLayout messageContainer;
        ImageView tvDelete;
        TextView txtMessageTitle, txtMessageDetails;

        public SimpleViewHolder(View itemView) {
            super(itemView);
            txtMessageTitle = (TextView) itemView.findViewById(R.id.txtMessageTitle);
            txtMessageDetails = (TextView) itemView.findViewById(R.id.txtMessageDetails);
            messageContainer = (RelativeLayout) itemView.findViewById(R.id.messageContainer);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            //bottom
            tvDelete = (ImageView) itemView.findViewById(R.id.tvDelete);
        }
    }
}
