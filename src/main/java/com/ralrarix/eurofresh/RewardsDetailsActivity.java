/*
 * Shows a single reward passed in through the "Details" intent extra. Each text field and the
 * image is filled only when its value is non-empty; otherwise that view stays hidden or keeps its
 * default. The shared additionalDetails section is shown only when the reward has details or UPCs.
 * Opening the screen and pressing back are both sent to Utility.trackEvent.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.models.GetRewardsListResponse.LMRewards;

public class RewardsDetailsActivity extends Activity implements View.OnClickListener {

    Context context;
    LMRewards specials;

    TextView txtToolbarTitle, txtProductTitle, txtProductDetails, txtUpc,
            additionalDetails;
    ImageView txtBack, specialProductImage;
    RelativeLayout imgContainer;
    ScrollView linRewardDetails;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards_details);
        initilaizeUI();
    }

    private void initilaizeUI() {
        context = this;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0, 0);
        // This is null when the extra is missing. In that case every view keeps its layout state,
        // except additionalDetails, which is hidden.
        specials = (LMRewards) getIntent().getSerializableExtra("Details");
        //Toolbar
        txtBack = (ImageView) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);
        txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
        //Body
        txtProductTitle = (TextView) findViewById(R.id.txtProductTitle);
        txtProductDetails = (TextView) findViewById(R.id.txtProductDetails);
        txtUpc = (TextView) findViewById(R.id.txtUpc);
        additionalDetails = (TextView) findViewById(R.id.additionalDetails);
        // The section starts hidden, and either the details block or the UPC block below can make
        // it visible.
        additionalDetails.setVisibility(View.GONE);
        specialProductImage = (ImageView) findViewById(R.id.specialProductImage);
        linRewardDetails = (ScrollView) findViewById(R.id.linRewardDetails);
        imgContainer = (RelativeLayout) findViewById(R.id.imgContainer);

        if (specials != null) {
            // The views are cleared and hidden first, so any field without data shows nothing.
            txtProductTitle.setText("");
            txtProductDetails.setText("");
            txtProductDetails.setVisibility(View.GONE);
            txtUpc.setVisibility(View.GONE);

            if (specials.getTitle() != null && !specials.getTitle().equalsIgnoreCase("")) {
                txtProductTitle.setText(specials.getTitle());
            }


            // The tracked label uses the raw title even when the title is null or empty, for
            // example "View rewards details of null".
            Utility.trackEvent(getClass().getSimpleName(),
                    "View rewards details of " + specials.getTitle(),
                    "View rewards details screen");


            // For example, details "Buy 2 get 1" with empty UPCs shows txtProductDetails and
            // additionalDetails, while txtUpc stays hidden.
            if (specials.getRewardDetails() != null && !specials.getRewardDetails().equalsIgnoreCase("")) {
                txtProductDetails.setVisibility(View.VISIBLE);
                additionalDetails.setVisibility(View.VISIBLE);
                txtProductDetails.setText(specials.getRewardDetails());
            }

            // With no URL, specialProductImage keeps whatever the layout gives it.
            if (specials.getImageUrl() != null && !specials.getImageUrl().equalsIgnoreCase("")) {
                Utility.bindImage(context, specials.getImageUrl(), specialProductImage);
            }


            // This shows additionalDetails even when the details block above left it hidden.
            if (specials.getValidUPCs() != null && !specials.getValidUPCs().equalsIgnoreCase("")) {
                txtUpc.setVisibility(View.VISIBLE);
                additionalDetails.setVisibility(View.VISIBLE);
                txtUpc.setText(specials.getValidUPCs());
            }

        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtBack:
                // The event is logged before onBackPressed closes the screen.
                Utility.trackEvent(getClass().getSimpleName(),
                        "Press Back on rewards details screen",
                        "Close rewards details screen");
                onBackPressed();
                break;
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped through LocaleHelper.onAttach before onCreate, so this
        // screen loads its resources from the context it returns.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }
}
