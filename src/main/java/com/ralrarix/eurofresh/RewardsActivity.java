/*
 * Shows the signed-in user's rewards in a list inside the base activity's frame, with a
 * member-number label above it. onCreate inflates the layout, then initializeUIControl finds the
 * views and reads the intent extras. It then starts two independent background tasks: one loads
 * the rewards and one loads card details for the member label. The fromPetClubDept extra switches
 * the screen to department mode, which changes the request, the response field that is read, the
 * toolbar title and how back works. Rewards reload on resume whenever Utility.isRewardsItemChanged
 * is set, and tapping a row opens RewardsDetailsActivity with that reward.
 */
package com.ralrarix.eurofresh;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.RewardsListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.GetMyCardAndSaveAmountDetails;
import com.ralrarix.eurofresh.models.GetRewardsListResponse;
import com.ralrarix.eurofresh.models.GetRewardsListResponse.LMRewards;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class RewardsActivity extends BaseActivity {

    Context context;
    RelativeLayout relRewardsContainer;
    /**
     * Screen width minus 100dp, in pixels, handed to the adapter. It stays 0 if computing it
     * throws.
     */
    int finalWidth;
    ListView rewardsList;
    /**
     * Taken from the "IsHome" extra, false when the extra is absent, and copied into
     * isHomeScreenOpen on every resume.
     */
    boolean IsHome;

    TextView txtNoRewards, txtMemberNo;
    //////////////Variable for Rewards According departments/////////////
    String deptId = "";
    /**
     * Set once in initializeUIControl. Selects department mode for the request, the response list,
     * the back arrow and onBackPressed.
     */
    boolean fromPetClubDept;
    /**
     * The list last handed to the adapter. The row click listener indexes into it by position, so
     * it must stay the adapter's data.
     */
    ArrayList<LMRewards> lmRewards;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflates into the inherited frameLayout so the base toolbar and drawer stay around this
        // screen's content.
        getLayoutInflater().inflate(R.layout.activity_reward, frameLayout);
        initializeUIControl();
    }

    /**
     * Must run after inflation because it looks up views from activity_reward. It ends by
     * launching both background tasks.
     */
    private void initializeUIControl() {
        context = this;
        txtToolbarTitle.setText(getString(R.string.menu_rewards));
        txtToolbarTitle.setVisibility(View.VISIBLE);
        searchContainer.setVisibility(View.GONE);

        txtNoRewards = (TextView) findViewById(R.id.txtNoRewards);
        txtNoRewards.setVisibility(View.GONE);
        txtMemberNo = (TextView) findViewById(R.id.txtMemberNo);
        relRewardsContainer = (RelativeLayout) findViewById(R.id.relRewardsContainer);
        try {
            IsHome = getIntent().getBooleanExtra("IsHome", false);
        } catch (Exception e) {
            e.printStackTrace();
        }


        rewardsList = (ListView) findViewById(R.id.rewardsList);
        // Example: a 1080px-wide screen at density 3.0 gives dpToPx(100) = 300, so finalWidth =
        // 780.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int x = size.x;
        int y = size.y;
        finalWidth = 0;
        try {
            finalWidth = x - dpToPx(100);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ////////////Rewards According Department//////////////.
        fromPetClubDept = getIntent().getBooleanExtra("fromPetClubDept", false);
        if (fromPetClubDept) {
            // Replaces the empty default and is sent unchanged with the department request.
            deptId = getIntent().getStringExtra("departmentID");
            String dept = getIntent().getStringExtra("departmentName");

            // A null or empty department name falls back to the generic rewards label.
            if (!TextUtils.isEmpty(dept)) {
                txtToolbarTitle.setText(dept);
            } else {
                txtToolbarTitle.setText(getString(R.string.lbl_rewards));
            }
            // Department mode hides the menu button, shows a back arrow and locks the drawer
            // closed. Both exit paths unlock the drawer again when they finish.
            menu.setVisibility(View.GONE);
            txtBaseBack.setVisibility(View.VISIBLE);
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            txtBaseBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                    mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            });
        }
        // Each task shows its own non-cancelable progress dialog, so two dialogs can be up at
        // once.
        new GetRewardsListAsync().execute();
        new GetMyCardAndSaveAmountInfoAsync().execute();
    }

    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // Density scaling is rounded to the nearest pixel. For example, 100dp at density 2.75
        // gives 275.
        return Math.round(dp * displayMetrics.density);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only when the flag is set. The task clears the flag in onPreExecute, so one
        // change causes one reload.
        if (Utility.isRewardsItemChanged) {
            new GetRewardsListAsync().execute();
        }
        if (IsHome) {
            isHomeScreenOpen = true;
        } else {
            isHomeScreenOpen = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Outside department mode, the base class handles back.
        if (!fromPetClubDept) {
            super.onBackPressed();
        } else {
            finish();
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    //////Async Task////
    public class GetRewardsListAsync extends BaseRestAsyncTask<Void, GetRewardsListResponse> {
        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The flag is cleared before the request starts, so a change flagged while this load
            // runs still triggers a reload on the next resume.
            Utility.isRewardsItemChanged = false;
            progressbarfull = new Dialog(context);
            // A transparent, untitled, undimmed dialog shows only the full_process_dialog layout
            // over the screen.
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // The dialog is nulled after dismissal so later callbacks skip it. Any Exception or
            // Error thrown by dismiss is only logged.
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
            // Utility.showError turns the failure into text. A null result means no dialog is
            // shown.
            String errorMessage = Utility.showError(error, context);
            if (errorMessage != null) {
                AlertUtil.showInfoDialog(context, errorMessage);
            }
        }

        @Override
        public void onSuccess(GetRewardsListResponse models) {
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

            // An offline message takes priority. If it is non-null, not empty and not the text
            // "null", it is shown and the list is left as it was.
            if (models.getErrorMessage().getOfflineMessage() != null &&
                    !models.getErrorMessage().getOfflineMessage().equalsIgnoreCase("")
                    && !models.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, models.getErrorMessage().getOfflineMessage());

            } else {
                // Error code "1" marks success. Any other code shows the error details when they
                // are present and non-empty.
                if (models.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {

                    // Both modes use the same response type; only the list getter differs.
                    if (fromPetClubDept) {
                        lmRewards = models.getLMRewardsForDepartment();
                    } else {
                        lmRewards = models.getLMRewards();
                    }
                    // A null or empty list shows the no-rewards text and hides the list. In that
                    // case the member label's visibility is left unchanged.
                    if (lmRewards != null && lmRewards.size() > 0) {
                        txtNoRewards.setVisibility(View.GONE);
                        rewardsList.setVisibility(View.VISIBLE);
                        txtMemberNo.setVisibility(View.VISIBLE);

                        final RewardsListAdapter rewardsListAdapter = new RewardsListAdapter(context, lmRewards, finalWidth);
                        rewardsList.setAdapter(rewardsListAdapter);
                    } else {
                        txtNoRewards.setVisibility(View.VISIBLE);
                        rewardsList.setVisibility(View.GONE);
                    }
                    // The listener is attached even when the list is empty. It reads lmRewards at
                    // tap time, not when it is attached.
                    rewardsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Utility.trackEvent(RewardsActivity.this.getClass().getSimpleName(),
                                    "Open rewards details page",
                                    "open rewards details page");
                            Intent rewardsIntent = new Intent(context, RewardsDetailsActivity.class);
                            // The reward travels as the "Details" extra. This call compiles only
                            // if LMRewards is Serializable or Parcelable.
                            rewardsIntent.putExtra("Details", lmRewards.get(position));
                            startActivity(rewardsIntent);
                        }
                    });
                } else {
                    try {
                        if (models.getErrorMessage().getErrorDetails() != null &&
                                !models.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                            AlertUtil.showInfoDialog(context, models.getErrorMessage().getErrorDetails());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

        @Override
        protected Result<GetRewardsListResponse> doInBackground(Void... voids) {

            // Department mode sends the saved token and deptId. Otherwise an empty
            // CommonPostRequest is sent with the token.
            if (fromPetClubDept) {
                return PetesFreshApiService.getInstance().GetAllRewardsForDepartment(PrefUtils.getPrefUserToken(context), deptId);
            } else {
                CommonPostRequest model = new CommonPostRequest();
                return PetesFreshApiService.getInstance().getRewardsList(PrefUtils.getPrefUserToken(context), model);
            }

        }
    }


    /**
     * Sets the member label from the card-info service. On a network failure, or a code other than
     * "1", it falls back to the member number of the user stored in preferences.
     */
    public class GetMyCardAndSaveAmountInfoAsync extends BaseRestAsyncTask<Void, GetMyCardAndSaveAmountDetails> {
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
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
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
            // A network failure shows no alert, unlike the rewards task. The label silently uses
            // the stored member number instead.
            txtMemberNo.setText(getString(R.string.member) + " " + PrefUtils.getUser(context).getMemberNumber());
        }

        @Override
        public void onSuccess(GetMyCardAndSaveAmountDetails model) {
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

            // "1" means success, as in the rewards task, and the member number then comes from the
            // response.
            if (model.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                txtMemberNo.setText(getString(R.string.member) + " " + model.getMemberNumber());
            } else {
                txtMemberNo.setText(getString(R.string.member) + " " + PrefUtils.getUser(context).getMemberNumber());
            }
        }

        @Override
        protected Result<GetMyCardAndSaveAmountDetails> doInBackground(Void... voids) {
            // Only the saved user token is sent; no request body is built.
            return PetesFreshApiService.getInstance().GetMyCardAndSaveAmountInfo(PrefUtils.getPrefUserToken(context));
        }
    }
}
