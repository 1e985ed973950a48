/*
 * Shows a store's weekly ad in a FlyerView and lets the user tap flyer items to add them to or
 * remove them from a server-side cart. Without a chosen flyer, it works out the store, fetching
 * and saving the store list first if none is stored. It then fetches that store's flyers, keeps
 * those valid now, and either shows a picker list or loads the single flyer directly. Picking from
 * the list starts a new copy of this activity with the flyer id in its intent. Loading a flyer
 * fetches its items, builds tap and coupon badge annotations, then fetches the cart to mark items
 * already in it. Taps toggle an item: an add animates a thumbnail into the cart icon and then
 * saves, a remove looks up the cart entry's offer id and deletes it, and both refetch the cart.
 */
package com.ralrarix.eurofresh;

import android.animation.Animator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flipp.flyerkit.FlyerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.FlyerListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.flyerview.ClippingsManager;
import com.ralrarix.eurofresh.flyerview.LoyaltyProgramCoupon;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.FlyerErrorResponse;
import com.ralrarix.eurofresh.models.GetFlyerShoppingResponse;
import com.ralrarix.eurofresh.models.RequestSaveMyCartFlip;
import com.ralrarix.eurofresh.models.ResponseGetClientStore;
import com.ralrarix.eurofresh.models.ResponseGetCoupons;
import com.ralrarix.eurofresh.models.ResponseGetFlyerStoreList;
import com.ralrarix.eurofresh.models.ResponseSaveMyCartFlip;
import com.ralrarix.eurofresh.view.CircleAnimationUtil;
import com.ralrarix.eurofresh.webapi.EnvironmentConfig;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.mime.TypedByteArray;

/**
 * Every network call is an inner task class, so its callbacks can update this activity's views and
 * shared fields directly. Each task shows its own non-cancelable progress dialog.
 */
public class WeeklyAdFlyerActivity extends BaseActivity {

    /**
     * Cart icon container. Tapping it opens HomeActivity, and it is the end point of the
     * fly-to-cart animation.
     */
    RelativeLayout destView;
    ListView weeklyFlyerList;
    FlyerView flyerView;
    TextView textNotify;
    Context context;
    /**
     * Cart entries from the last successful cart fetch. A tap that unclips an item looks up its
     * offer id here, so a server-side removal needs a cart fetch to have succeeded first.
     */
    ArrayList<GetFlyerShoppingResponse.MyCartInfo> myCartInfoArrayList = new ArrayList<>();
    /**
     * Flyer items from the coupon list request. Null until that request succeeds, and used
     * afterwards to match cart entries back to flyer items by id.
     */
    ArrayList<ResponseGetCoupons> responseGetCouponsArrayList;
    RelativeLayout flyerViewContainer, imageViewContainer;
    /**
     * True when the intent names a flyer to show directly (single-flyer mode). False starts from
     * the store lookup.
     */
    boolean isWeeklyListWise;
    /**
     * org.json copy of the flyer items, rebuilt from the typed list each time the coupon list
     * loads.
     */
    private JSONArray mFlyerItems;
    /**
     * Coupon badges built while loading items. updateBadges appends them after the clipped-item
     * badges on every call.
     */
    private List<FlyerView.BadgeAnnotation> mCouponBadges;
    openFlipViewInterface openFlipViewInterface;
    ClippingsManager sClippingsManager;
    /**
     * Ids of clipped flyer items, as decimal strings. Membership decides whether a tap adds or
     * removes an item, and each successful cart fetch rebuilds it.
     */
    ArrayList<String> idsArrayList = new ArrayList<>();
    /**
     * Number of entries in the cart, shown in textNotify after each cart fetch.
     */
    private int itemCounter = 0;
    /**
     * Assigned only when a cart fetch rebuilds clipped items. The tap handler reads its own local
     * map from the clippings manager instead.
     */
    HashMap<Long, JSONObject> clippings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates the content into the inherited frameLayout, so the base activity's toolbar and
        // drawer stay around it.
        View contentView = getLayoutInflater().inflate(R.layout.fragment_flyerview_weekly_add, frameLayout);
        initializeUIControls(contentView);
    }

    private void initializeUIControls(View view) {
        context = this;
        txtToolbarTitle.setText("Weekly Ad");
        searchContainer.setVisibility(View.GONE);
        // The launcher chooses the mode through this extra. openFlipView below sets it to true.
        isWeeklyListWise = getIntent().getBooleanExtra("isWeeklyListWise", false);
        mCouponBadges = new ArrayList<>();
        flyerViewContainer = (RelativeLayout) view.findViewById(R.id.flyerViewContainer);
        imageViewContainer = (RelativeLayout) view.findViewById(R.id.imageViewContainer);
        weeklyFlyerList = (ListView) view.findViewById(R.id.weeklyFlyerList);
        // Both containers start hidden. The mode branch below or the store list result decides
        // which one becomes visible.
        flyerViewContainer.setVisibility(View.GONE);
        weeklyFlyerList.setVisibility(View.GONE);
        flyerView = (FlyerView) view.findViewById(R.id.flyer_view);
        textNotify = (TextView) view.findViewById(R.id.textNotify);
        destView = (RelativeLayout) view.findViewById(R.id.cartRelativeLayout);

        destView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the static tab index before HomeActivity is started, so the value is
                // already in place when that activity is created.
                Utility.currentSelectTab = 2;
                Intent mainIntent = new Intent(context, HomeActivity.class);
                startActivity(mainIntent);
            }
        });

        // In single-flyer mode the drawer is locked shut and the menu is replaced by a back
        // button. The flyer id from the intent is then loaded at once, with no store lookup.
        if (isWeeklyListWise) {
            flyerViewContainer.setVisibility(View.VISIBLE);
            weeklyFlyerList.setVisibility(View.GONE);
            String weeklyFlyerId = getIntent().getStringExtra("weeklyChooseId");
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            menu.setVisibility(View.GONE);
            txtBaseBack.setVisibility(View.VISIBLE);
            txtToolbarTitle.setText("weekly ad");
            // The id must be a decimal integer string. The task's constructor passes it to
            // Integer.parseInt, which throws NumberFormatException for a non-numeric or null
            // extra.
            new GetFlyerCouponListAsync(weeklyFlyerId).execute();
        }

        // This callback goes to FlyerListAdapter when several flyers are valid. Choosing one opens
        // a new copy of this activity in single-flyer mode instead of loading into this one, so
        // back returns to the list.
        setOpenFlipViewInterface(new openFlipViewInterface() {
            @Override
            public void openFlipView(String flyerId) {
                Utility.trackEvent(getClass().getSimpleName(), "Select weekly item from list and id is " + flyerId, "Tap on item and add");
                Intent i = new Intent(context, WeeklyAdFlyerActivity.class);
                i.putExtra("isWeeklyListWise", true);
                i.putExtra("weeklyChooseId", flyerId);
                startActivity(i);
            }
        });

        txtBaseBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlocks the drawer before finishing, undoing the lock set in single-flyer mode.
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                finish();
            }
        });

        ImageButton cartButtonIV = (ImageButton) view.findViewById(R.id.cartButtonIV);
        cartButtonIV.setColorFilter(ContextCompat.getColor(context, R.color.app_green));

        // Instantiate the clippings manager.
        sClippingsManager = new ClippingsManager();

        // Create a listener so we can add or remove clipped item annotations
        // based on interaction with item annotations.
        flyerView.setFlyerViewListener(new FlyerView.FlyerViewListener() {
            @Override
            public void onFlyerLoading(FlyerView flyerView) {
                Log.e("FlyerActivity", "Flyer Loading");
            }

            @Override
            public void onFlyerLoadError(FlyerView flyerView, Exception e) {
                Log.e("FlyerActivity", "Flyer Load Error " + e);
                if (e != null && e.getMessage() != null && !e.getMessage().isEmpty()) {
                    Toast.makeText(flyerView.getContext(), "onFlyerLoadError() - " + e.getMessage(), Toast.LENGTH_LONG)
                            .show();
                }
            }

            @Override
            public void onFlyerLoaded(FlyerView flyerView) {
                Log.e("FlyerActivity", "Flyer Loaded");
            }

            @Override
            public void onScroll(FlyerView flyerView) {
                Log.e("FlyerActivity", "Flyer Scrolled To " + flyerView.getVisibleRect());
            }

            @Override
            public void onSingleTap(FlyerView flyerView, FlyerView.TapAnnotation tapAnnotation, int x, int y) {
                // Both shared change flags are set on every tap, including taps that hit no item
                // annotation.
                Utility.setIsItemChanged();
                Utility.isCouponChangedNouUpdateShopping = true;
                // Maps the tap point to view pixels for placing the thumbnail. The scroll offset
                // is subtracted, then the result is multiplied by scale, which is view height over
                // content height. With an 800 px tall view over 1600 units of content, scale is
                // 0.5, so x = 500 with scrollX = 100 gives tx = (500 - 100) * 0.5 = 200.
                float scale = flyerView.getHeight() / flyerView.getContentSize().y;
                int offsetX = (int) Math.max(0, flyerView.getWidth() - flyerView.getContentSize().x * scale) / 2;
                final int tx = (int) ((x - flyerView.getScrollX()) * scale);
                final int ty = (int) ((y - flyerView.getScrollY()) * scale);

                Log.e("FlyerActivity", "Single Tapped " + tapAnnotation + " at (" + x + "," + y + ")");
                // Created on every tap, but only filled and shown when the tap adds an item.
                final ImageView clippedItemImage = new ImageView(context);

                if (tapAnnotation != null) {
                    // Only item annotations react. Taps on empty flyer areas do nothing beyond
                    // setting the flags above.
                    if (tapAnnotation instanceof ItemAnnotation) {
                        final ItemAnnotation itemAnnotation = (ItemAnnotation) tapAnnotation;
                        Log.e("FlyerActivity", "Long Press " + itemAnnotation.getFlyerItem());
                        boolean isAdd = false;
                        JSONObject itemToClip = null;
                        if (tapAnnotation != null && tapAnnotation instanceof ItemAnnotation) {
                            itemToClip = itemAnnotation.getFlyerItem();

                            try {
                                HashMap<Long, JSONObject> clippings = sClippingsManager.getFlyerClippings();
                                long itemId = itemToClip.getLong("id");

                                // Membership in idsArrayList, not the clippings map, decides the
                                // toggle, so the two must stay in step. Both are changed together
                                // here and rebuilt together after a cart fetch.
                                if (idsArrayList.contains(String.valueOf(itemId))) {
                                    Utility.trackEvent(getClass().getSimpleName(), "Tap on item and remove", "Tap on item and remove");
                                    idsArrayList.remove(String.valueOf(itemId));
                                    clippings.remove(itemId);
                                } else {
                                    Utility.trackEvent(getClass().getSimpleName(), "Tap on item and add", "Tap on item and add");

                                    isAdd = true;
                                    idsArrayList.add(String.valueOf(itemId));

                                    try {
                                        // If small_image_url is missing, the thumbnail stays empty
                                        // but the add still goes ahead.
                                        Utility.bindImage(context, itemToClip.getString("small_image_url"), clippedItemImage);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    clippings.put(itemId, itemToClip);
                                }
                                // Redraws the clipped badges at once, before the server confirms
                                // the add or remove.
                                updateBadges();
                            } catch (JSONException e) {
                            }
                        }

                        if (itemToClip != null) {
                            String flippItemId = null;
                            try {
                                // Reads the id again, as an int, for the cart request. If it
                                // cannot be read, flippItemId stays null.
                                flippItemId = String.valueOf(itemToClip.getInt("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            if (isAdd) {
                                String flyerId;
                                // Stays null when flyer_id cannot be read, and the null is then
                                // passed on to the save task.
                                RequestSaveMyCartFlip requestSaveMyCartFlip = null;
                                try {
                                    flyerId = String.valueOf(itemToClip.getInt("flyer_id"));
                                    String prefUserToken = PrefUtils.getPrefUserToken(context);
                                    requestSaveMyCartFlip = new RequestSaveMyCartFlip(prefUserToken, flyerId, flippItemId);
                                } catch (JSONException e) {
                                }
                                // Removes any thumbnail left from an earlier tap before placing
                                // the new one.
                                imageViewContainer.removeAllViews();

                                // The thumbnail is a fixed 100 by 100 pixel view, with its
                                // top-left corner at the mapped tap point.
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(100, 100);
                                try {
                                    clippedItemImage.setX(tx);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    clippedItemImage.setY(ty);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                clippedItemImage.setLayoutParams(params);
                                imageViewContainer.addView(clippedItemImage);
                                imageViewContainer.requestLayout();

                                final RequestSaveMyCartFlip finalRequestSaveMyCartFlip = requestSaveMyCartFlip;
                                // Starts the animation 200 ms after the layout request above. The
                                // save request itself is sent only when the animation reaches its
                                // end callback.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        makeFlyAnimation(clippedItemImage, finalRequestSaveMyCartFlip);
                                    }
                                }, 200);
                            } else {
                                // A probe holding only the item id. indexOf compares it with cart
                                // entries through MyCartInfo's equals, so removal depends on that
                                // method matching on the flyer item id.
                                GetFlyerShoppingResponse.MyCartInfo fi = new GetFlyerShoppingResponse().new MyCartInfo();
                                fi.setFlippItemId(flippItemId);
                                int indexPosition = myCartInfoArrayList.indexOf(fi);
                                // If the item is not in the last fetched cart, its badge is
                                // already removed locally but nothing is sent to the server.
                                if (indexPosition != -1) {
                                    new RemoveToCardAsync(myCartInfoArrayList.get(indexPosition).getOfferId()).execute();
                                }
                            }

                        }
                    }
                }
            }

            @Override
            public void onDoubleTap(final FlyerView flyerView, FlyerView.TapAnnotation tapAnnotation, int x, int y) {
                Log.e("FlyerActivity", "Double Tapped " + tapAnnotation + " at (" + x + "," + y + ")");

                if (tapAnnotation != null && tapAnnotation instanceof ItemAnnotation) {
                    RectF r = flyerView.getVisibleRect();
                    // A visible height that differs from the content height means the view is
                    // zoomed in. The 0.001 tolerance absorbs float rounding.
                    if(Math.abs(r.height() - flyerView.getContentSize().y) > 0.001f){
                        // Zooms back out to full flyer height around the current center. The
                        // target rect is one content height tall and view width over scale wide.
                        // With an 800 px tall, 1000 px wide view over 1600 units of content, scale
                        // is 0.5 and the rect is 2000 by 1600 units.
                        float scale = flyerView.getHeight() / flyerView.getContentSize().y;
                        float scaledWidth = flyerView.getWidth() / scale;
                        float scaledHeight = flyerView.getContentSize().y;
                        flyerView.zoomToRect(new RectF(r.left+(r.width()/2)-scaledWidth/2,r.top+(r.height()/2)-scaledHeight/2, r.left+(r.width()/2)+scaledWidth/2, r.top+(r.height()/2)+scaledHeight/2), true);
                    }else{
                        // At full height, zooms in on a 700 by 700 unit square centered on the tap
                        // point.
                        flyerView.zoomToRect(new RectF(x - 350,y - 350, x + 350, y + 350), true);
                    }
                }
            }

            @Override
            public void onLongPress(FlyerView flyerView, FlyerView.TapAnnotation tapAnnotation, int x, int y) {
            }
        });

        // Runs before any store or flyer request below is started, with the same manager that the
        // badge and coupon code later read.
        LoyaltyProgramCoupon.getClippedCoupons(sClippingsManager);

        // Outside single-flyer mode, a saved store goes straight to the flyer list request.
        // Otherwise the client store list is fetched first, and that task saves it and then starts
        // the flyer list request.
        if (!isWeeklyListWise) {
            if (PrefUtils.getStore(context) != null) {
                new GetFlyerStoreListAsync().execute();
            } else {
                new GetClientStoreAsync().execute();
            }
        }
    }

    /**
     * Moves the thumbnail to the cart icon over 500 ms. The cart save and the thumbnail removal
     * happen only in onAnimationEnd.
     */
    private void makeFlyAnimation(ImageView imageView, final RequestSaveMyCartFlip finalRequestSaveMyCartFlip) {
        CircleAnimationUtil circleAnimationUtil = new CircleAnimationUtil();
        circleAnimationUtil.attachActivity(this).setTargetView(imageView).setMoveDuration(500).setDestView(destView)
                .setAnimationListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Starts the save once the thumbnail reaches the cart icon, then clears
                        // the thumbnail container.
                        new addToCartFlipAsync(finalRequestSaveMyCartFlip).execute();
                        imageViewContainer.removeAllViews();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).startAnimation();
    }

    /**
     * Fetches the client store list when none is saved. On success it saves the list with
     * PrefUtils and chains into GetFlyerStoreListAsync.
     */
    public class GetClientStoreAsync extends BaseRestAsyncTask<Void, ResponseGetClientStore> {
        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent, undimmed, non-cancelable dialog serves as a full-screen loader. Every
            // task here repeats this setup, and both callbacks of each task dismiss it and null
            // it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseGetClientStore> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            return PetesFreshApiService.getInstance().getClientStore(commonPostRequest);
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception m) {
                    m.printStackTrace();
                } catch (Error e1) {
                    e1.printStackTrace();
                }
            }
            // A null message from Utility.showError means no dialog is shown.
            String message = Utility.showError(e, context);
            if (message != null) {
                AlertUtil.showInfoDialog(WeeklyAdFlyerActivity.this.context, message);
            }
        }

        @Override
        public void onSuccess(ResponseGetClientStore responsePOJO) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception m) {
                    m.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }

            // An error code of "1" marks success. Any other code shows the error details, but only
            // if they are non-empty.
            if (responsePOJO.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                // The store must be saved before the flyer list task starts, because that task
                // reads it back from PrefUtils.
                PrefUtils.setStore(context, responsePOJO);
                new GetFlyerStoreListAsync().execute();
            } else {
                try {
                    if (responsePOJO.getErrorMessage().getErrorDetails() != null && !responsePOJO.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(WeeklyAdFlyerActivity.this.context,
                                responsePOJO.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Works out which store's flyers to show, fetches them, and chooses between the picker list
     * and loading one flyer. The body is parsed loosely as a JsonElement because it may be an
     * error object or a flyer array.
     */
    public class GetFlyerStoreListAsync extends BaseRestAsyncTask<Void, JsonElement> {
        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<JsonElement> doInBackground(Void... params) {
            ResponseGetClientStore responseGetClientStore = PrefUtils.getStore(context);
            ResponseGetClientStore.GetClientStores getClientStores = null;

            // Only a logged-in user (non-empty user id) is narrowed to their own store. The user's
            // client store id is found in the saved list through GetClientStores' equals.
            if (!PrefUtils.getPrefUserId(context).equalsIgnoreCase("")) {
                ResponseGetClientStore.GetClientStores gcs = new ResponseGetClientStore().new GetClientStores();
                gcs.setClientStoreId(PrefUtils.getUser(context).getClientStoreId());
                int indexPosition = responseGetClientStore.getGetClientStores().indexOf(gcs);
                if (indexPosition != -1) {
                    try {
                        getClientStores = responseGetClientStore.getGetClientStores().get(indexPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
            // A matched store uses its weekly ad store id when set, falling back to its client
            // store id. With no match, "0" is requested. For example, a store with client id 12
            // and an empty weekly ad id requests "12".
            if (getClientStores != null) {
                if (getClientStores.getWeeklyAdStoreId() == null || getClientStores.getWeeklyAdStoreId().equalsIgnoreCase("")) {
                    return PetesFreshApiService.getInstance().getFlyerStoreList(getClientStores.getClientStoreId());
                } else {
                    return PetesFreshApiService.getInstance().getFlyerStoreList(getClientStores.getWeeklyAdStoreId());
                }
            } else {
                return PetesFreshApiService.getInstance().getFlyerStoreList("0");
            }
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception m) {
                    m.printStackTrace();
                } catch (Error e1) {
                    e1.printStackTrace();
                }
            }
            if (e != null) {
                String message = Utility.showError(e, context);
                String res = "";
                // The error body is read raw only when the response carries one. Otherwise res
                // stays empty, Gson returns null for it, and the generic message is used.
                if (e.getResponse() != null && e.getResponse().getBody() != null) {
                    res = new String(((TypedByteArray) e.getResponse().getBody()).getBytes());
                }
                Log.v("failure", res);
                FlyerErrorResponse flyerErrorResponse = null;
                try {
                    flyerErrorResponse = new Gson().fromJson(res, FlyerErrorResponse.class);
                } catch (JsonSyntaxException ex) {
                    ex.printStackTrace(); // not Flipp's JSON (e.g. a gateway's error page): the message below
                }
                // A parsed flyer error takes precedence over the generic message. If its message
                // is empty, no dialog appears at all.
                if (flyerErrorResponse != null) {
                    if (flyerErrorResponse.getMessage() != null 
                            && !flyerErrorResponse.getMessage().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, flyerErrorResponse.getMessage());
                    }
                } else {
                    if (message != null) {
                        AlertUtil.showInfoDialog(context, message);
                    }
                }
            } else {
                // Reached only when the RetrofitError passed in is null.
                AlertUtil.showInfoDialog(WeeklyAdFlyerActivity.this.context, "Store is null");
            }
        }

        @Override
        public void onSuccess(JsonElement responsePOJO) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception m) {
                    m.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }

            // A JSON object is an error payload whose message is shown, and an array is the flyer
            // list. Any other JSON shape does nothing beyond closing the dialog.
            if (responsePOJO.isJsonObject()) {
                JsonObject jsonObject = responsePOJO.getAsJsonObject();
                Gson gson = new Gson();
                FlyerErrorResponse flyerErrorResponse = gson.fromJson(jsonObject, FlyerErrorResponse.class);
                if (flyerErrorResponse.getMessage() != null && !flyerErrorResponse.getMessage().equalsIgnoreCase("")) {
                    AlertUtil.showInfoDialog(context, flyerErrorResponse.getMessage());
                }
            } else if (responsePOJO.isJsonArray()) {
                JsonArray jsonArray = responsePOJO.getAsJsonArray();
                Gson gson = new Gson();
                ArrayList<ResponseGetFlyerStoreList> responseGetFlyerStoreLists = gson.fromJson(jsonArray,
                        new TypeToken<ArrayList<ResponseGetFlyerStoreList>>() {
                        }.getType());

                ArrayList<ResponseGetFlyerStoreList> currentDateFlyerList = new ArrayList<>();
                if (responseGetFlyerStoreLists.size() > 0) {

                    //Current date validation
                    for (int i = 0; i < responseGetFlyerStoreLists.size(); i++) {
                        // The format is created for each item. A flyer is kept only if now lies
                        // strictly between valid_from and valid_to, and entries whose dates fail
                        // to parse are dropped.
                        SimpleDateFormat outputFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
                        try {
                            Date dfristDate = outputFormat.parse(responseGetFlyerStoreLists.get(i).getValid_from());
                            Date dsecondDate = outputFormat.parse(responseGetFlyerStoreLists.get(i).getValid_to());
                            Date dOrder = Calendar.getInstance().getTime();

                            if (dOrder.after(dfristDate) && dOrder.before(dsecondDate)) {
                                currentDateFlyerList.add(responseGetFlyerStoreLists.get(i));
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                    //Date wise sorting
                    Collections.sort(currentDateFlyerList, new Comparator<ResponseGetFlyerStoreList>() {
                        // Sorts the valid flyers newest first by comparing valid_from as strings.
                        // This follows date order when all values share the same pattern and
                        // offset.
                        public int compare(ResponseGetFlyerStoreList m1, ResponseGetFlyerStoreList m2) {
                            return m2.getValid_from().compareTo(m1.getValid_from());
                        }
                    });

                    // More than one valid flyer shows the picker list, and exactly one is loaded
                    // directly.
                    if (currentDateFlyerList.size() > 1) {
                        txtToolbarTitle.setText("Select weekly ad");
                        flyerViewContainer.setVisibility(View.GONE);
                        weeklyFlyerList.setVisibility(View.VISIBLE);
                        FlyerListAdapter flyerListAdapter = new FlyerListAdapter(context, currentDateFlyerList, openFlipViewInterface);
                        weeklyFlyerList.setAdapter(flyerListAdapter);
                    } else if (currentDateFlyerList.size() > 0) {
                        txtToolbarTitle.setText("weekly ad");
                        flyerViewContainer.setVisibility(View.VISIBLE);
                        weeklyFlyerList.setVisibility(View.GONE);
                        new GetFlyerCouponListAsync(currentDateFlyerList.get(0).getId()).execute();
                    } else {
                        txtToolbarTitle.setText("weekly ad");
                        flyerViewContainer.setVisibility(View.VISIBLE);
                        weeklyFlyerList.setVisibility(View.GONE);
                        new GetFlyerCouponListAsync(responseGetFlyerStoreLists.get(0).getId()).execute();
                    }
                } else {
                    // An empty array means the store has no flyers at all.
                    AlertUtil.showInfoDialog(WeeklyAdFlyerActivity.this.context, "Store is not available.");
                }
            }
        }
    }

    public void setOpenFlipViewInterface(openFlipViewInterface anInterface) {
        this.openFlipViewInterface = anInterface;
    }

    /**
     * Callback from a flyer list row to this activity. The only implementation here is set in
     * initializeUIControls.
     */
    public interface openFlipViewInterface {
        public void openFlipView(String flyerId);
    }

    /**
     * Loads a flyer's items and turns them into tap and coupon badge annotations. It then starts
     * the cart fetch that marks items already in the cart.
     */
    public class GetFlyerCouponListAsync extends BaseRestAsyncTask<Void, ArrayList<ResponseGetCoupons>> {
        String flyerId;
        Dialog progressbarfull;

        public GetFlyerCouponListAsync(String flyerId) {
            // Points the FlyerView at the flyer as soon as the task is constructed, before execute
            // runs the item request.
            flyerView.setFlyerId(Integer.parseInt(flyerId), EnvironmentConfig.getFlipAccessToken(), "https://api.flipp.com/", EnvironmentConfig.getFlipApiVersion());
            this.flyerId = flyerId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ArrayList<ResponseGetCoupons>> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().getFlyerCouponList(flyerId);
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception m) {
                    m.printStackTrace();
                } catch (Error e1) {
                    e1.printStackTrace();
                }
            }
            String message = Utility.showError(e, context);
            if (message != null) {
                AlertUtil.showInfoDialog(WeeklyAdFlyerActivity.this.context, message);
            }
        }

        @Override
        public void onSuccess(ArrayList<ResponseGetCoupons> responsePOJO) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception m) {
                    m.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // Kept so GetMyCartDetailsAsync can match cart entries to flyer items.
            responseGetCouponsArrayList = responsePOJO;

            Gson gson = new Gson();
            // Round-trips the typed items through Gson into org.json objects, because the tap
            // handler, the badges and the clippings map all work with JSONObject.
            String json = gson.toJson(responsePOJO);
            try {
                mFlyerItems = new JSONArray(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final List<FlyerView.TapAnnotation> itemAnnotations = new ArrayList<>();
            final int length = mFlyerItems.length();
            // An item missing id, left, top, width or height is skipped by the empty catch below.
            // For a coupon item, any missing coupon field also skips the whole item, including its
            // tap annotation.
            for (int idx = 0; idx < length; idx++) {
                try {
                    final JSONObject item = mFlyerItems.getJSONObject(idx);

                    final long id = item.getLong("id");
                    final float left = (float) item.getDouble("left");
                    final float top = (float) item.getDouble("top");
                    final float width = (float) item.getDouble("width");
                    final float height = (float) item.getDouble("height");
                    // Item rectangles use flyer content coordinates. For example, left 100, top
                    // 50, width 200, height 80 gives (100, 50, 300, 130).
                    final RectF itemRect = new RectF(left, top, left + width, top + height);

                    if (item.has("coupons")) {
                        // If this is a coupon it will have coupons array and we'll
                        // generate a coupon badge.
                        final JSONArray coupons = item.getJSONArray("coupons");
                        // The badge shows as clipped if any one of the item's coupons is already
                        // in the clippings manager. The loop stops at the first match.
                        boolean clipped = false;
                        for (int i = 0; i < coupons.length(); i++) {
                            final JSONObject couponObject = coupons.getJSONObject(i);

                            final int flyerItemId = couponObject.getInt("flyer_item_id");
                            final int couponId = couponObject.getInt("coupon_id");
                            // Loyalty coupon id.
                            final int loyaltyProgramCouponId = couponObject.getInt("loyalty_program_coupon_id");
                            final int loyaltyProgramId = couponObject.getInt("loyalty_program_id");
                            final String externalId = couponObject.getString("external_id");
                            final String image = couponObject.getString("image");
                            final String saleStory = couponObject.getString("sale_story");
                            final String promotionText = couponObject.getString("promotion_text");
                            final String disclaimerText = couponObject.getString("disclaimer_text");

                            if(sClippingsManager.containsCoupon(couponId)) {
                                clipped = true;
                                break;
                            }
                        }

                        // If there are no coupons, we'll skip the coupon badge but continue to add this
                        // item below.
                        if(coupons.length() > 0) {
                            // An empty coupons array adds no badge, but the item still gets its
                            // tap annotation below.
                            final CouponAnnotation couponAnnotation = new CouponAnnotation(left, top, width, clipped);
                            mCouponBadges.add(couponAnnotation);
                        }
                    }


                    final ItemAnnotation annotation = new ItemAnnotation(itemRect, item);
                    itemAnnotations.add(annotation);

                } catch (JSONException e) {
                }
            }

            // Tap annotations exist only from here on, so item taps, and with them adds and
            // removes, can happen only after this request succeeds.
            flyerView.setTapAnnotations(itemAnnotations);
            // Passes 0 here, where the add and remove successes pass 1.
            new GetMyCartDetailsAsync(0).execute();
        }
    }

    /**
     * Saves one flyer item to the cart. On success it refetches the cart, so idsArrayList, the
     * counter and the badges match the server.
     */
    public class addToCartFlipAsync extends BaseRestAsyncTask<Void, ResponseSaveMyCartFlip> {
        Dialog progressbarfull;
        RequestSaveMyCartFlip requestSaveMyCartFlip;

        public addToCartFlipAsync(RequestSaveMyCartFlip requestSaveMyCartFlip) {
            this.requestSaveMyCartFlip = requestSaveMyCartFlip;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseSaveMyCartFlip> doInBackground(Void... params) {
            // The request may be null when the tapped item's flyer_id could not be read.
            return PetesFreshApiService.getInstance().saveMyCartForFlip(requestSaveMyCartFlip);
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception m) {
                    m.printStackTrace();
                } catch (Error e1) {
                    e1.printStackTrace();
                }
            }
            String message = Utility.showError(e, context);
            if (message != null) {
                AlertUtil.showInfoDialog(WeeklyAdFlyerActivity.this.context, message);
            }
        }

        @Override
        public void onSuccess(ResponseSaveMyCartFlip responsePOJO) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception m) {
                    m.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // A non-empty offline message, other than the literal string "null", takes priority
            // and is shown instead of checking the error code.
            if (responsePOJO.getErrorMessage().getOfflineMessage() != null && !responsePOJO.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !responsePOJO.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(WeeklyAdFlyerActivity.this.context, responsePOJO.getErrorMessage().getOfflineMessage());
            } else {
                if (responsePOJO.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                    // Refetches the whole cart instead of patching local state, so the counter and
                    // the clipped ids come from the server.
                    new GetMyCartDetailsAsync(1).execute();
                } else {
                    try {
                        if (responsePOJO.getErrorMessage().getErrorDetails() != null && !responsePOJO.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                            AlertUtil.showInfoDialog(WeeklyAdFlyerActivity.this.context,
                                    responsePOJO.getErrorMessage().getErrorDetails());
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v("TAG", "on resume");
        // Clears the inherited isHomeScreenOpen flag each time this screen returns to the
        // foreground.
        isHomeScreenOpen = false;
    }

    /**
     * Fetches the user's cart and aligns local clip state with it. It replaces the cart list and
     * the counter, then rebuilds idsArrayList and adds matching flyer items to the clippings map.
     */
    public class GetMyCartDetailsAsync extends BaseRestAsyncTask<Void, GetFlyerShoppingResponse> {
        Dialog progressbarfull;
        int code;

        public GetMyCartDetailsAsync(int code) {
            this.code = code;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<GetFlyerShoppingResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // Sends the user token with an empty CommonPostRequest body.
            return PetesFreshApiService.getInstance().GetFlipMyCartDetails(PrefUtils.getPrefUserToken(context), commonPostRequest);
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception m) {
                    m.printStackTrace();
                } catch (Error e1) {
                    e1.printStackTrace();
                }
            }
            String message = Utility.showError(e, context);
            if (message != null) {
                AlertUtil.showInfoDialog(WeeklyAdFlyerActivity.this.context, message);
            }
        }

        @Override
        public void onSuccess(GetFlyerShoppingResponse responsePOJO) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception m) {
                    m.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            if (responsePOJO.getErrorMessage().getOfflineMessage() != null && !responsePOJO.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !responsePOJO.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(WeeklyAdFlyerActivity.this.context, responsePOJO.getErrorMessage().getOfflineMessage());
            } else {
                if (responsePOJO.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                    // Replaces the whole cart list, so later removals look up offer ids in the
                    // newest server data.
                    myCartInfoArrayList = responsePOJO.getMyCartInfo();
                    itemCounter = responsePOJO.getMyCartInfo().size();
                    textNotify.setText(String.valueOf(itemCounter));

                    // Dereferences responseGetCouponsArrayList, so this task must run only after
                    // the flyer items have loaded. Every start in this class comes after that
                    // load.
                    if (responseGetCouponsArrayList.size() > 0) {
                        // idsArrayList is replaced, while the clippings map is only added to.
                        // Removals from the map happen in the tap handler.
                        idsArrayList = new ArrayList<>();
                        clippings = sClippingsManager.getFlyerClippings();

                        for (int idx = 0; idx < responsePOJO.getMyCartInfo().size(); idx++) {
                            // A probe holding only the cart entry's flyer item id. indexOf finds
                            // the matching flyer item through ResponseGetCoupons' equals.
                            ResponseGetCoupons responseGetCoupons = new ResponseGetCoupons();
                            responseGetCoupons.setId(responsePOJO.getMyCartInfo().get(idx).getFlippItemId());
                            int blockIndexPosition = responseGetCouponsArrayList.indexOf(responseGetCoupons);
                            if (blockIndexPosition != -1) {
                                Gson gson = new Gson();
                                // Re-serializes the matched item to a JSONObject of the same shape
                                // the tap handler stores. The id check keeps duplicate cart
                                // entries out of both collections.
                                String json = gson.toJson(responseGetCouponsArrayList.get(blockIndexPosition));
                                JSONObject countItemJson = null;
                                try {
                                    countItemJson = new JSONObject(json);
                                    long id = countItemJson.getLong("id");
                                    if (!idsArrayList.contains(String.valueOf(id))) {
                                        idsArrayList.add(String.valueOf(id));
                                        clippings.put(id, countItemJson);
                                    }
                                } catch (JSONException e) {
                                }
                            }
                        }
                        // Badges are redrawn here only when the flyer has items. An empty item
                        // list leaves the badges untouched.
                        updateBadges();
                    }
                } else {
                    try {
                        if (responsePOJO.getErrorMessage().getErrorDetails() != null && !responsePOJO.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                            AlertUtil.showInfoDialog(WeeklyAdFlyerActivity.this.context,
                                    responsePOJO.getErrorMessage().getErrorDetails());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Deletes a cart entry by its offer id, held in productId, and refetches the cart on success.
     */
    public class RemoveToCardAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        Dialog progressbarfull;
        String productId;

        public RemoveToCardAsync(String productId) {
            this.productId = productId;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            CommonPostRequest commonPostRequest = new CommonPostRequest();
            // Passes the offer id, the user token and an empty request body.
            return PetesFreshApiService.getInstance().removeToCardProduct(productId,
                    PrefUtils.getPrefUserToken(context), commonPostRequest);
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception m) {
                    m.printStackTrace();
                } catch (Error e1) {
                    e1.printStackTrace();
                }
            }
            String message = Utility.showError(e, context);
            if (message != null) {
                AlertUtil.showInfoDialog(WeeklyAdFlyerActivity.this.context, message);
            }

        }

        @Override
        public void onSuccess(CommonResponse commonResponse) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (Exception m) {
                    m.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // On success the cart is refetched, which updates the counter and rebuilds
            // idsArrayList from the server.
            if (commonResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                new GetMyCartDetailsAsync(1).execute();
            } else {
                try {
                    if (commonResponse.getErrorMessage().getErrorDetails() != null && !commonResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(WeeklyAdFlyerActivity.this.context,
                                commonResponse.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /**
     * Rebuilds every badge from scratch and hands the whole list to the flyer view, replacing what
     * was shown. Each clipped item's rectangle gets one badge, followed by all coupon badges.
     */
    private void updateBadges() {
        final List<FlyerView.BadgeAnnotation> badgeAnnotations = new ArrayList<>();
        // Clipped items lacking a position field are skipped by the empty catch.
        for (final JSONObject item : sClippingsManager.getFlyerClippings().values()) {
            try {
                final float left = (float) item.getDouble("left");
                final float top = (float) item.getDouble("top");
                final float width = (float) item.getDouble("width");
                final float height = (float) item.getDouble("height");
                final RectF rect = new RectF(left, top, left + width, top + height);


                // Clipped-item badges use R.drawable.badge and return true from isZoomIndependent,
                // unlike coupon badges, which return false.
                final Drawable badge = ContextCompat.getDrawable(context, R.drawable.badge);
                badgeAnnotations.add(new FlyerView.BadgeAnnotation() {
                    @Override
                    public RectF getBadgeRect() {
                        return rect;
                    }

                    @Override
                    public Drawable getBadgeDrawable() {
                        return badge;
                    }

                    @Override
                    public boolean isZoomIndependent() {
                        return true;
                    }
                });

            } catch (JSONException e) {
            }
        }
        // Coupon badges go last in the list, after every clipped-item badge.
        badgeAnnotations.addAll(mCouponBadges);
        flyerView.setBadgeAnnotations(badgeAnnotations);
    }

    private void addItemToCart() {

    }

    @Override
    public void onBackPressed() {
        // In single-flyer mode with the flyer showing, back unlocks the drawer and finishes,
        // returning to the launching screen. Every other case uses the base behavior.
        if (isWeeklyListWise) {
            if (flyerViewContainer.getVisibility() == View.VISIBLE) {
                mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                finish();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Tap annotation wrapping a flyer item.
     */
    private class ItemAnnotation implements FlyerView.TapAnnotation {
        /**
         * Tap rectangle in flyer content coordinates, built from the item's left, top, width and
         * height.
         */
        private final RectF mRect;
        /**
         * The item's JSON, which the tap handler reads for id, flyer_id and small_image_url.
         */
        private final JSONObject mObject;

        public ItemAnnotation(RectF rect, JSONObject itemToClip) {
            mRect = rect;
            mObject = itemToClip;
        }

        @Override
        public RectF getTapRect() {
            return mRect;
        }

        public JSONObject getFlyerItem() {
            return mObject;
        }
    }

    /**
     * Badge annotation for a coupon item.
     */
    private class CouponAnnotation implements FlyerView.BadgeAnnotation {
        private RectF mRect;
        private Drawable mBadge;
        /**
         * Centers the badge on the item's top-right corner, using the drawable's intrinsic size.
         * With a 40 by 40 drawable and an item at left 100, width 200, top 50, the rect is (280,
         * 30, 320, 70).
         */
        CouponAnnotation(float left, float top, float width, boolean clipped) {
            if (clipped) {
                // The clipped or unclipped image is chosen once, at construction, so the badge
                // keeps it until the coupon list is loaded again.
                mBadge = getResources().getDrawable(R.mipmap.coupon_badge_clipped);
            } else {
                mBadge = getResources().getDrawable(R.mipmap.coupon_badge);
            }
            final int dx = mBadge.getIntrinsicWidth() / 2;
            final int dy = mBadge.getIntrinsicHeight() / 2;
            final float x = left + width;
            final float y = top;
            mRect = new RectF(x - dx, y - dy, x + dx, y + dy);
        }
        @Override
        public RectF getBadgeRect() {
            return mRect;
        }
        @Override
        public boolean isZoomIndependent() {
            // Returns false, unlike the clipped-item badges from updateBadges, which return true.
            return false;
        }
        @Override
        public Drawable getBadgeDrawable() {
            return mBadge;
        }
    }
}
