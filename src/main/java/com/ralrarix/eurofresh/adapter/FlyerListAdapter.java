/*
 * Fills each row of a flyer list with the first-page thumbnail, a label and the validity range of
 * one flyer record. Taps go back through the interface supplied by WeeklyAdFlyerActivity. Rows are
 * recycled through a holder kept in the view tag, so every bind must reset every field it touches.
 * The list is held by reference and never changed here, so edits the caller makes show after
 * notifyDataSetChanged.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.WeeklyAdFlyerActivity;
import com.ralrarix.eurofresh.models.ResponseGetFlyerStoreList;
import com.ralrarix.eurofresh.view.CustomTextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FlyerListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    ArrayList<ResponseGetFlyerStoreList> currentDateFlyerList;
    Context context;
    WeeklyAdFlyerActivity.openFlipViewInterface openFlipViewInterface;

    public FlyerListAdapter(Context context, ArrayList<ResponseGetFlyerStoreList> currentDateFlyerList, WeeklyAdFlyerActivity.openFlipViewInterface openFlipViewInterface) {
        this.context = context;
        this.currentDateFlyerList = currentDateFlyerList;
        this.openFlipViewInterface = openFlipViewInterface;
        mInflater = LayoutInflater.from(context);

    }
    @Override
    public int getCount() {
        return currentDateFlyerList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the flyer record, so getItem(i) yields an Integer equal
        // to i.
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
            convertView = mInflater.inflate(R.layout.row_flyer_list, parent, false);
            viewHolder = new viewHolder();
            viewHolder.txt_btn_view = convertView.findViewById(R.id.txt_btn_view);
            viewHolder.txtFlipDate = convertView.findViewById(R.id.txtFlipDate);
            viewHolder.lblFlyerList = convertView.findViewById(R.id.lblFlyerList);
            viewHolder.imgFlip = convertView.findViewById(R.id.imgFlip);
            viewHolder.rowFlipContainer = convertView.findViewById(R.id.rowFlipContainer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }
        final  ResponseGetFlyerStoreList specials = currentDateFlyerList.get(position);
        if (specials.getFirst_page_thumbnail_400h_url()!=null&&!specials.getFirst_page_thumbnail_400h_url().equalsIgnoreCase("")){
            Utility.bindImage(context,specials.getFirst_page_thumbnail_400h_url(),viewHolder.imgFlip);
        } else {
            viewHolder.imgFlip.setImageDrawable(null);
        }
        // Case-insensitive substring test: a display name containing "gift guide" in any case gets
        // the Gift Guide label, and an empty or null name falls back to Weekly Ad.
        if (!TextUtils.isEmpty(specials.getExternal_display_name())
                && specials.getExternal_display_name().toLowerCase().contains("gift guide")) {
            viewHolder.lblFlyerList.setText("Gift Guide");
        } else {
            viewHolder.lblFlyerList.setText("Weekly Ad");
        }
        String weelkyFrom = "",weekyToDate = "";
        // The pattern expects a timestamp with a numeric zone offset such as +0000 or -0500. Each
        // bound is re-rendered as a three-letter month and two-digit day, and the two are joined
        // with " - ".
        final DateFormat sourcer = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        try {
            DateFormat sdf = new SimpleDateFormat("MMM dd", Locale.US);
            weelkyFrom = sdf.format(sourcer.parse(specials.getValid_from()));
            weekyToDate = sdf.format(sourcer.parse(specials.getValid_to()));
            viewHolder.txtFlipDate.setText( weelkyFrom +" - "+weekyToDate);
        } catch (ParseException e) {
            e.printStackTrace();
            viewHolder.txtFlipDate.setText("");
        }
        // Listeners are reassigned on every bind, so a recycled row opens the flyer it now shows,
        // captured through the final specials reference.
        viewHolder.txt_btn_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFlipViewInterface.openFlipView(specials.getId());
            }
        });
        viewHolder.rowFlipContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFlipViewInterface.openFlipView(specials.getId());
            }
        });
        return convertView;
    }

    private class viewHolder {
        CustomTextView txt_btn_view;
        CustomTextView txtFlipDate;
        CustomTextView lblFlyerList;
        ImageView imgFlip;
        RelativeLayout rowFlipContainer;
    }

}
