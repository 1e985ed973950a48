// Stands in for com.daimajia.swipe.adapters.RecyclerSwipeAdapter (daimajia's AndroidSwipeLayout library), which is
// not served here: a RecyclerView adapter whose rows are SwipeLayouts.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /** The id of the SwipeLayout in the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
    }
}
