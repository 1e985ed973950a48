package com.ralrarix.eurofresh.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.ralrarix.eurofresh.R;

/**
 * Draws a 1px gray line between the rows of a RecyclerView.
 */
public class GrayDividerItemDecoration extends SimpleDividerItemDecoration {

    public GrayDividerItemDecoration(Context context) {
        super(context);
        paint.setColor(ContextCompat.getColor(context, R.color.gray));
    }
}
