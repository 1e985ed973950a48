/*
 * Builds ViewPager pages for weekly-ad gallery items. PDF items show in a WebView through the
 * Google Docs viewer, and every other item shows as an image. instantiateItem inflates a fresh
 * page per position, adds it to the container and returns the page itself as its key.
 * isViewFromObject compares that key by identity, and destroyItem removes the page. refreshData
 * swaps the list and asks the pager to redraw.
 */
package com.ralrarix.eurofresh.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.ResponseWeeklyAdGallery;

import java.util.ArrayList;

public class GalleryWeeklyAdPagerAdapter extends PagerAdapter {
    private Context mContext;
    ArrayList<ResponseWeeklyAdGallery.GalleryItems> galleryItems;
    String galleryType;

    public GalleryWeeklyAdPagerAdapter(Context context, String galleryType, ArrayList<ResponseWeeklyAdGallery.GalleryItems> galleryItems) {
        mContext = context;
        this.galleryItems = galleryItems;
        this.galleryType = galleryType;
    }

    public void refreshData(String galleryType, ArrayList<ResponseWeeklyAdGallery.GalleryItems> galleryItems) {
        this.galleryItems = galleryItems;
        this.galleryType = galleryType;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        ViewGroup layout;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        layout = (ViewGroup) inflater.inflate(R.layout.row_gallery_weekly_ad, collection, false);
        WebView webViewPDF=layout.findViewById(R.id.webviewPDF);
        ImageView imgProduct=layout.findViewById(R.id.imgProduct);
        // The type check ignores case, so "pdf" and "PDF" both take the WebView path. Exactly one
        // of the two views is made visible on each page.
        if (galleryItems.get(position).getGalleryType().equalsIgnoreCase("PDF")){
            imgProduct.setVisibility(View.GONE);
            webViewPDF.setVisibility(View.VISIBLE);
            webViewPDF.getSettings().setLoadsImagesAutomatically(true);
            webViewPDF.getSettings().setJavaScriptEnabled(true);
            webViewPDF.getSettings().setBuiltInZoomControls(true);
            webViewPDF. setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webViewPDF.getSettings().setJavaScriptEnabled(true);
            webViewPDF.getSettings().setLoadWithOverviewMode(true);
            webViewPDF.getSettings().setUseWideViewPort(true);
            webViewPDF.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                }
            });
            // The item's URL becomes the url query parameter of the viewer address, which renders
            // the document as a web page the WebView can show.
            String url = "http://docs.google.com/gview?embedded=true&url="+galleryItems.get(position).getURL();
            webViewPDF.loadUrl(url);
        }else {
            imgProduct.setVisibility(View.VISIBLE);
            webViewPDF.setVisibility(View.GONE);
            Utility.bindImage(mContext,galleryItems.get(position).getURL(),imgProduct);
        }
        // The page must be added to the container before it is returned, since the pager only
        // looks the view up through isViewFromObject.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        return galleryItems.size();
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every existing page as gone, so notifyDataSetChanged in refreshData
        // makes the pager destroy all pages and instantiate them again with the new items.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

}
