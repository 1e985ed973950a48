/*
 * Loads the weekly-ad gallery for the user's store from the REST API and shows its pages in a
 * ViewPager. Back and next arrows and a "Page N" label are kept in step with the selected page. As
 * on the departments screen, the static isViewShownAllWeeklyGalleryItems flag decides whether
 * onCreateView or setUserVisibleHint starts GetWeeklyAdGalleryAsync, and the task sets it back to
 * true when it finishes. The first load shows a blocking progress dialog. Later loads refresh
 * customPagerAdapter in place and skip failure dialogs.
 */
package com.ralrarix.eurofresh.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.eurofresh.MyApplication;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.GalleryWeeklyAdPagerAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.ResponseWeeklyAdGallery;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import retrofit.RetrofitError;

/**
 * This is weekly ad gallery fragment class for display gallery images as per from API response
 */
public class GalleryWeeklyAdFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    /**
     * A non-null adapter marks that the gallery has been loaded once, so later fetches run as
     * quiet refreshes.
     */
    GalleryWeeklyAdPagerAdapter customPagerAdapter;
    private ViewPager viewPagerGalleryType;
    Context context;

    TextView txtNoData;
    TextView currentPageNo;

    ImageView imgNext, imgBack;
    /**
     * Static and shared by all instances. It is true when the next visible hint may start a fetch,
     * and false while one is pending or left for onCreateView.
     */
    public static boolean isViewShownAllWeeklyGalleryItems = true;

    /**
     * Page count from the last successful response. onPageSelected uses it to decide whether the
     * next arrow is shown.
     */
    int totalGallerySize;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_gallery_weekly_add, container, false);
        initializeUIControls(view);

        return view;
    }

    /**
     * Method for initialize all ui controls and start loading the gallery if needed
     */
    private void initializeUIControls(View view) {

        context = getActivity();
        currentPageNo = (TextView) view.findViewById(R.id.currentPageNo);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);
        imgNext = (ImageView) view.findViewById(R.id.imgNext);
        imgNext.setOnClickListener(this);
        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        imgBack.setOnClickListener(this);

        viewPagerGalleryType = (ViewPager) view.findViewById(R.id.viewPagerGalleryType);
        viewPagerGalleryType.setOnPageChangeListener(this);
        // The pager starts on page 0, so there is no earlier page to go back to.
        imgBack.setVisibility(View.GONE);
        // Loads here when a visible hint arrived before the view existed and cleared the flag
        // without fetching.
        if (!isViewShownAllWeeklyGalleryItems) {
            isViewShownAllWeeklyGalleryItems = false;
            new GetWeeklyAdGalleryAsync().execute();
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgBack:
                Utility.trackEvent(getClass().getSimpleName(), "press to show previous gallery page", "display previous gallery page");
                // Steps one page back. This arrow is hidden on page 0, so it is normally pressed
                // only when a previous page exists.
                viewPagerGalleryType.setCurrentItem(viewPagerGalleryType.getCurrentItem() - 1);
                break;
            case R.id.imgNext:
                Utility.trackEvent(getClass().getSimpleName(), "press to show next gallery page", "display next gallery page");
                viewPagerGalleryType.setCurrentItem(viewPagerGalleryType.getCurrentItem() + 1);
                break;
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {


    }

    @Override
    public void onPageSelected(int position) {

        // Example: with 3 pages, position 2 hides next and shows back, while position 0 hides back
        // and shows next.
        if (position != totalGallerySize - 1) {
            imgNext.setVisibility(View.VISIBLE);
        } else {
            imgNext.setVisibility(View.GONE);
        }
        if (position == 0) {
            imgBack.setVisibility(View.GONE);
        } else {
            imgBack.setVisibility(View.VISIBLE);
        }
        // Shows a one-based page number, so position 0 reads "Page 1".
        currentPageNo.setText("Page " + (position + 1) + "");


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // With the view present and the flag set, the flag is cleared and a fetch starts.
            // Otherwise the flag is only cleared, and onCreateView does the load.
            if (getView() != null && isViewShownAllWeeklyGalleryItems) {
                isViewShownAllWeeklyGalleryItems = false;
                new GetWeeklyAdGalleryAsync().execute();
            } else {
                isViewShownAllWeeklyGalleryItems = false;
            }
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen under a fixed analytics label on every resume.
        MyApplication.getInstance().trackScreenView(getActivity(), "Gallery Weekly Ad Fragment");
    }

    public class GetWeeklyAdGalleryAsync extends BaseRestAsyncTask<Void, ResponseWeeklyAdGallery> {
        Dialog progressbarfull;
        /**
         * True when a pager adapter already existed. It skips the progress dialog and the failure
         * and error-detail dialogs.
         */
        boolean isInBackgroundAPI;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (customPagerAdapter != null) {
                isInBackgroundAPI = true;
            } else {
                // Blocking, non-cancelable, transparent dialog without a title or dim, shown only
                // on the first load.
                progressbarfull = new Dialog(context);
                progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(
                        android.graphics.Color.TRANSPARENT));
                progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressbarfull.setContentView(R.layout.full_process_dialog);
                progressbarfull.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressbarfull.setCancelable(false);
                progressbarfull.show();
            }
        }

        @Override
        protected Result<ResponseWeeklyAdGallery> doInBackground(Void... params) {


            // Sends the stored user token and the user's client store id. If that id is empty, it
            // uses the store id from before login.
            return PetesFreshApiService.getInstance().GetWeeklyAdGallery(PrefUtils.getPrefUserToken(context), !TextUtils.isEmpty(PrefUtils.getUser(context).getClientStoreId()) ? PrefUtils.getUser(context).getClientStoreId() : Utility.getStoreIdBeforeLogin());

        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            // Re-arms the flag so a later visible hint retries the fetch.
            isViewShownAllWeeklyGalleryItems = true;
            if (!isInBackgroundAPI) {
                if (progressbarfull != null) {
                    // Guarded so that an error while dismissing, for example after the window is
                    // gone, cannot crash the callback.
                    try {
                        progressbarfull.dismiss();
                        progressbarfull = null;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } catch (Error e1) {
                        e1.printStackTrace();
                    }
                }
            }
            // The error text is always built, but it is shown only for a foreground load and only
            // when non-null.
            String message = Utility.showError(e, context);
            if (message != null) {
                if (!isInBackgroundAPI) {

                    AlertUtil.showInfoDialog(context, message);
                }
            }
        }

        @Override
        public void onSuccess(ResponseWeeklyAdGallery response) {
            isViewShownAllWeeklyGalleryItems = true;
            if (!isInBackgroundAPI) {
                if (progressbarfull != null) {
                    try {
                        progressbarfull.dismiss();
                        progressbarfull = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                }
            }
            // A non-empty offline message, other than the text "null", wins over the error code
            // and is shown even during a background refresh.
            if (response.getErrorMessage().getOfflineMessage() != null && !response.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !response.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, response.getErrorMessage().getOfflineMessage());
            } else {
                // For this endpoint an error code of "1" means success, unlike the categories
                // call, which expects "0".
                if (response.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {

                    if (response.getGalleryItems() != null && response.getGalleryItems().size() > 0) {
                        txtNoData.setVisibility(View.GONE);
                        viewPagerGalleryType.setVisibility(View.VISIBLE);
                        // A single page needs no next arrow. With two or more pages, the arrow
                        // stays until onPageSelected hides it on the last page.
                        totalGallerySize = response.getGalleryItems().size();
                        if (totalGallerySize > 1) {
                            imgNext.setVisibility(View.VISIBLE);
                        } else {
                            imgNext.setVisibility(View.GONE);
                        }
                        // If the adapter is still attached, it gets the new gallery type and items
                        // through refreshData. Otherwise a new adapter is created and set on the
                        // pager.
                        if (customPagerAdapter != null && viewPagerGalleryType.getAdapter() == customPagerAdapter) {
                            customPagerAdapter.refreshData(response.getGalleryType(), response.getGalleryItems());
                        } else {
                            customPagerAdapter = new GalleryWeeklyAdPagerAdapter(context, response.getGalleryType(), response.getGalleryItems());
                            viewPagerGalleryType.setAdapter(customPagerAdapter);
                        }
                    } else {
                        // An empty or missing item list is logged as an analytics event, then the
                        // pager is hidden and the no-data text shown.
                        Utility.trackEvent(getClass().getSimpleName(), "gallery item is blank", "gallery item is blank");

                        txtNoData.setVisibility(View.VISIBLE);
                        viewPagerGalleryType.setVisibility(View.GONE);
                    }
                } else {
                    // Error details appear only for foreground loads. Exceptions while showing
                    // them are printed and ignored.
                    if (isInBackgroundAPI == false) {
                        try {
                            if (response.getErrorMessage().getErrorDetails() != null && !response.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {

                                AlertUtil.showInfoDialog(context, response.getErrorMessage().getErrorDetails());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

}
