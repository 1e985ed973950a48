/*
 * Lists stores with a name, a city-state-zip line and a tappable formatted phone number. When
 * requestCode is 0 and both ends have coordinates, it also shows the straight-line distance in
 * miles. The adapter keeps the caller's list, which it displays and which filter clears and
 * refills, and a private copy made at construction that filter searches. Because filter edits the
 * caller's list in place, anything else holding that list sees its contents change.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.models.ResponseGetClientStore;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class LocationListAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ArrayList<ResponseGetClientStore.GetClientStores> getProductCategories;
    /**
     * Copy of all stores taken in the constructor; filter rebuilds the displayed list only from
     * this copy.
     */
    private ArrayList<ResponseGetClientStore.GetClientStores> arraylist;
    Context context;
    /**
     * 0 selects the mode with the next arrow and distance; any other value hides both.
     */
    int requestCode;

    public LocationListAdapter(Context context, ArrayList<ResponseGetClientStore.GetClientStores> getProductCategories, int requestCode) {
        this.context = context;
        this.getProductCategories = getProductCategories;
        mInflater = LayoutInflater.from(context);
        arraylist = new ArrayList<ResponseGetClientStore.GetClientStores>();
        arraylist.addAll(getProductCategories);
        this.requestCode = requestCode;
    }


    @Override
    public int getCount() {
        return getProductCategories.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the store object.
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
            convertView = mInflater.inflate(R.layout.row_location_list, parent, false);
            viewHolder = new viewHolder();
            viewHolder.txtStorePhoneNO = convertView.findViewById(R.id.txtStorePhoneNO);
            viewHolder.txtStoreCity = convertView.findViewById(R.id.txtStoreCity);
            viewHolder.txtStoreName = convertView.findViewById(R.id.txtStoreName);
            viewHolder.txtMiles = convertView.findViewById(R.id.txtMiles);
            viewHolder.milesContainer = convertView.findViewById(R.id.milesContainer);
            viewHolder.imgNext = convertView.findViewById(R.id.imgNext);
            viewHolder.relLocationContainer = convertView.findViewById(R.id.relLocationContainer);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (viewHolder) convertView.getTag();
        }
        final ResponseGetClientStore.GetClientStores productCategories = getProductCategories.get(position);
        // Builds "City, State - Zip" from the trimmed parts that are present. City Austin, state
        // TX and zip 78701 give "Austin, TX - 78701", a missing city gives "TX - 78701", and only
        // a zip gives "78701".
        String cityState ="";
        if (productCategories.getCity()!=null&&!productCategories.getCity().equalsIgnoreCase("")){
            if (cityState.equalsIgnoreCase("")) {
                cityState=productCategories.getCity().trim();
            }else {
                cityState =cityState+ productCategories.getCity().trim();
            }
        }
        if (productCategories.getStateName()!=null&&!productCategories.getStateName().equalsIgnoreCase("")){
            if (cityState.equalsIgnoreCase("")) {
                cityState=productCategories.getStateName().trim();
            }else {
                cityState =cityState+", "+ productCategories.getStateName().trim();
            }
        }
        if (productCategories.getZipCode()!=null&&!productCategories.getZipCode().equalsIgnoreCase("")){
            if (cityState.equalsIgnoreCase("")) {
                cityState=productCategories.getZipCode().trim();
            }else {
                cityState =cityState+" - "+ productCategories.getZipCode().trim();
            }
        }
        viewHolder.txtStoreCity.setText(cityState);
        if (productCategories.getClientStoreName()!=null&&!productCategories.getClientStoreName().equalsIgnoreCase("")){
            viewHolder.txtStoreName.setText(productCategories.getClientStoreName().trim());
        }else {
            // Cleared so a recycled row does not keep another store's name.
            viewHolder.txtStoreName.setText("");
        }

        if (productCategories.getStorePhoneNumber()!=null&&!productCategories.getStorePhoneNumber().equalsIgnoreCase("")){
            // ACTION_DIAL opens the dialer with the number filled in but does not place the call,
            // so it needs no call permission. If no app can handle it, a short toast is shown
            // instead.
            viewHolder.txtStorePhoneNO.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        callIntent.setData(Uri.parse("tel:" + productCategories.getStorePhoneNumber()));
                        context.startActivity(callIntent);
                    } catch (ActivityNotFoundException activityException) {
                        Toast.makeText(context, R.string.No_dial, Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Formats a raw digit string as "(123) 456-7890" from "1234567890". Three digits or
            // fewer are shown unchanged, and four to six digits give only "(123) " with the
            // remaining digits dropped.
            try {
                String phoneMasking = productCategories.getStorePhoneNumber();
                String phoneString = productCategories.getStorePhoneNumber();
                if (phoneString.length() > 3) {
                    phoneString = "(" + phoneString.substring(0, 3) + ") ";
                    if (phoneMasking.length() > 6) {
                        phoneString += phoneMasking.substring(3, 6) + "-";
                        phoneString += phoneMasking.substring(6, phoneMasking.length());
                    }
                }
                viewHolder.txtStorePhoneNO.setText(phoneString);
                // The underline is applied after the text is set because it wraps the current text
                // in a span.
                underLineText(viewHolder.txtStorePhoneNO);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            viewHolder.txtStorePhoneNO.setText("");
            // Removing the listener keeps a recycled row from dialing the previous store's number.
            viewHolder.txtStorePhoneNO.setOnClickListener(null);
        }
        if (requestCode == 0) {
            viewHolder.imgNext.setVisibility(View.VISIBLE);
            viewHolder.milesContainer.setVisibility(View.GONE);
            // Distance is shown only when the saved user latitude and longitude are neither empty
            // nor exactly "0" and the store has both coordinates. Otherwise milesContainer stays
            // hidden from the line above. Values that are not numbers would throw from
            // parseDouble.
            if (!PrefUtils.getPrefUserLat(context).equalsIgnoreCase("") &&
                    !PrefUtils.getPrefUserLong(context).equalsIgnoreCase("") &&
                    !PrefUtils.getPrefUserLat(context).equalsIgnoreCase("0") &&
                    !PrefUtils.getPrefUserLong(context).equalsIgnoreCase("0") &&
                    !TextUtils.isEmpty(productCategories.getLatitude()) && !TextUtils.isEmpty(productCategories.getLongitude())) {
                viewHolder.milesContainer.setVisibility(View.VISIBLE);
                String miles = distFrom(Double.parseDouble(PrefUtils.getPrefUserLat(context)),
                        Double.parseDouble(PrefUtils.getPrefUserLong(context)),
                        Double.parseDouble( productCategories.getLatitude()),
                        Double.parseDouble( productCategories.getLongitude()));
                viewHolder.txtMiles.setText(miles);
            }
        }else {
            // Any requestCode other than 0 hides both the arrow and the distance, even when
            // coordinates exist.
            viewHolder.imgNext.setVisibility(View.GONE);
            viewHolder.milesContainer.setVisibility(View.GONE);
        }
        return convertView;
    }

    private void underLineText(TextView textView) {
        SpannableString content = new SpannableString(textView.getText().toString());
        // The span covers the whole current text, from index 0 to its length.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
    }

    public void filter(String charText){
        // Both the query and each store's text are lowercased with the default locale, so the
        // match ignores case.
        charText = charText.toLowerCase(Locale.getDefault());
        // Clears the displayed list, which is the same list the caller passed in, before refilling
        // it.
        getProductCategories.clear();
        if (charText.length() == 0) {
            // An empty query restores every store from the copy.
            getProductCategories.addAll(arraylist);
        }else {
            for (ResponseGetClientStore.GetClientStores wp : arraylist) {
                // Matches on each store's toString output, so what can be searched depends on that
                // method.
                if (wp.toString().toLowerCase(Locale.getDefault()).contains(charText)) {
                    getProductCategories.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    private class viewHolder {
        TextView txtStorePhoneNO;
        TextView txtStoreCity, txtStoreName,txtMiles;
        LinearLayout milesContainer;
        RelativeLayout relLocationContainer;
        ImageView imgIsRead,imgNext;
    }

    /**
     * Haversine great-circle distance between two points given in degrees, on a sphere of radius
     * 6371 km. The result is converted to miles by 0.621371 and formatted with exactly two
     * decimals and no grouping separator in the default locale. Identical points give a = 0 and
     * "0.00" where the locale uses a dot.
     */
    public static String distFrom(double lat1, double lng1, double lat2, double lng2) {

        double degToRad = 0.017444444444444446; // 3.14 / 180
        double dLat = (lat1 - lat2) * degToRad;
        double dLng = (lng1 - lng2) * degToRad;
        double sindLat = Math.sin(dLat / 2);
        double sindLng = Math.sin(dLng / 2);
        double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
                * Math.cos(lat2 * degToRad) * Math.cos(lat1 * degToRad);
        // c is the central angle in radians between the two points, so multiplying it by the
        // radius gives the arc length.
        double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
        double dis=  6371 * c; //output distance, in KILOMETERS
        double numberInMiles = dis * 0.621371;
        NumberFormat nf = NumberFormat.getInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);
        nf.setGroupingUsed(false);
        return nf.format(numberInMiles);
    }

}
