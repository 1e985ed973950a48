/*
 * Shows reward counts per department in a grid and loads them with an async REST task when the
 * fragment's tab becomes visible. getInitializeUIControls and setUserVisibleHint together decide
 * when to start GetRewardCountsByDepartment, using the static isViewShownPetClubDept flag, which
 * the task sets back to true when it finishes. Only the first load shows a blocking progress
 * dialog; later loads refresh the existing adapter quietly and show no error dialogs. Tapping a
 * department with rewards opens RewardsActivity for that department.
 */
package com.ralrarix.eurofresh.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.MyApplication;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.RewardsActivity;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.RewardsDepartmentListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.GetCategoriesForCoupons;
import com.ralrarix.eurofresh.models.ResponseGetRewardsCountByDepart;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.ArrayList;

import retrofit.RetrofitError;

public class PetClubRewardsFragment extends Fragment {

    /**
     * The list the adapter shows; after the first load it is cleared and refilled in place, so the
     * adapter and the click listener keep reading the same object.
     */
    ArrayList<ResponseGetRewardsCountByDepart.RewardCountsByDepartment> departmentsList;
    GridView departmentList;
    Context context;
    TextView txtNoData;
    RelativeLayout relDepartments;
    int currentPosition = 0;
    /**
     * Static, so every instance of this fragment shares it. It is set false when a load starts, or
     * when visibility arrives before the view exists, and set back to true when a load ends; a
     * second visible hint during a load therefore starts no other load.
     */
    public static boolean isViewShownPetClubDept = true;
    RewardsDepartmentListAdapter allDepartmentListAdapter;
    GetCategoriesForCoupons.GetProductCategories myDeles;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_departments, container, false);
        getInitializeUIControls(view);
        return view;
    }

    private void getInitializeUIControls(View view) {
        context = getActivity();

        departmentList = (GridView) view.findViewById(R.id.departmentList);
        txtNoData = (TextView) view.findViewById(R.id.txtNoData);
        txtNoData.setVisibility(View.GONE);
        relDepartments = (RelativeLayout) view.findViewById(R.id.relDepartments);

        // A load starts here only if setUserVisibleHint(true) came before the view existed and set
        // the flag false, for example when the tab is opened directly; while the flag is still
        // true, the load waits for the visibility hint.
        if (isViewShownPetClubDept) {
        } else {
            isViewShownPetClubDept = false;
            new GetRewardCountsByDepartment().execute();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Loading needs the inflated view, because onSuccess writes into txtNoData and
            // departmentList.
            if(getView() != null && isViewShownPetClubDept){
                isViewShownPetClubDept = false;
                new GetRewardCountsByDepartment().execute();
            } else {
                // Either a load is already running (the flag is false) or the view is not built
                // yet; in the second case, clearing the flag lets getInitializeUIControls start
                // the load once the view is created.
                isViewShownPetClubDept = false;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        final MyApplication application = MyApplication.getInstance();
        // Reports a screen view under a fixed name each time the fragment resumes.
        application.trackScreenView(getActivity(), "Coupon Departments Fragment");
    }

    /**
     * Fetches reward counts by department with the stored user token; onPreExecute and the
     * onSuccess and onFailure callbacks handle the progress dialog and update the grid.
     */
    public class GetRewardCountsByDepartment extends BaseRestAsyncTask<Void, ResponseGetRewardsCountByDepart> {

        Dialog progressbarfull;
        /**
         * True when an adapter already exists, which marks the run as a refresh of data already on
         * screen; such runs show no progress dialog and no error dialogs.
         */
        boolean isInBackgroundAPI;

        public GetRewardCountsByDepartment() {

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Only the first load, when no adapter exists yet, blocks the screen with a dialog
            // that cannot be cancelled, on a transparent window that does not dim what is behind
            // it.
            if (allDepartmentListAdapter != null) {
                isInBackgroundAPI = true;
            } else {
                progressbarfull = new Dialog(context);
                progressbarfull.getWindow().setBackgroundDrawable(
                        new ColorDrawable(
                                android.graphics.Color.TRANSPARENT));
                // Android requires the title feature to be requested before setContentView adds
                // content, otherwise the dialog throws.
                progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressbarfull.setContentView(R.layout.full_process_dialog);
                progressbarfull.getWindow().clearFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                progressbarfull.setCancelable(false);
                progressbarfull.show();
            }
        }

        @Override
        protected Result<ResponseGetRewardsCountByDepart> doInBackground(final Void... params) {
            return PetesFreshApiService.getInstance().GetRewardCountsByDepartment(PrefUtils.getPrefUserToken(context));
        }

        @Override
        public void onFailure(final RetrofitError e) {
            e.printStackTrace();
            // Sets the flag back to true so that the next visible hint tries the load again.
            isViewShownPetClubDept = true;
            if (!isInBackgroundAPI) {
                // Dismissal failures, for example when the hosting window is already gone, are
                // logged instead of propagating.
                if (progressbarfull != null) {
                    try {
                        progressbarfull.dismiss();
                        progressbarfull = null;
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    } catch (Error e1) {
                        e1.printStackTrace();
                    }
                }

                // Utility.showError turns the Retrofit error into text; a null result means no
                // dialog is shown.
                String showError = Utility.showError(e, context);
                if (showError != null)
                    AlertUtil.showInfoDialog(context, showError);
            }
        }

        @Override
        public void onSuccess(final ResponseGetRewardsCountByDepart departmentsListModel) {

            isViewShownPetClubDept = true;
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
            // The offline message takes priority over everything else, even in background runs;
            // empty text and the literal string "null" count as absent, so a message of "null"
            // falls through to the error-code check.
            if (departmentsListModel.getErrorMessage().getOfflineMessage() != null && !departmentsListModel.getErrorMessage().getOfflineMessage().equalsIgnoreCase("") && !departmentsListModel.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")) {
                AlertUtil.showInfoDialog(context, departmentsListModel.getErrorMessage().getOfflineMessage());
            } else if (departmentsListModel.getErrorMessage().getErrorCode().equalsIgnoreCase("0")) {

                // Error code "0" marks success; a null or empty list shows the no-data text
                // instead of the grid.
                if (departmentsListModel.getRewardCountsByDepartment() != null && departmentsListModel.getRewardCountsByDepartment().size() > 0) {

                    txtNoData.setVisibility(View.GONE);
                    departmentList.setVisibility(View.VISIBLE);
                    // The existing adapter is reused only while it is still attached to the grid;
                    // otherwise, for example on a freshly created grid, a new adapter wraps the
                    // response list directly.
                    if (allDepartmentListAdapter != null && departmentList.getAdapter() == allDepartmentListAdapter) {
                        departmentsList.clear();
                        departmentsList.addAll(departmentsListModel.getRewardCountsByDepartment());
                        allDepartmentListAdapter.refreshData(departmentsList);
                    } else {
                        departmentsList = departmentsListModel.getRewardCountsByDepartment();
                        allDepartmentListAdapter = new RewardsDepartmentListAdapter(context, departmentsList);
                        departmentList.setAdapter(allDepartmentListAdapter);
                    }

                    // The listener is set again on every successful load and reads departmentsList
                    // at the moment of the tap, so it always sees the latest contents.
                    departmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // A reward count equal to the string "0" shows a no-coupons message;
                            // any other value, non-numeric ones included, opens RewardsActivity
                            // with the department id and name.
                            if (!departmentsList.get(position).getNoOfRewards().equalsIgnoreCase("0")) {
                                Intent intent = new Intent(context, RewardsActivity.class);
                                intent.putExtra("fromPetClubDept", true);
                                intent.putExtra("departmentID", departmentsList.get(position).getDepartmentId());
                                intent.putExtra("departmentName", departmentsList.get(position).getDepartmentName());
                                startActivity(intent);
                            } else {
                                AlertUtil.showInfoDialog(context, getString(R.string.no_coupons_available));
                            }
                        }
                    });

                } else {
                    txtNoData.setVisibility(View.VISIBLE);
                    departmentList.setVisibility(View.GONE);
                }


            } else if (!isInBackgroundAPI) {
                // Any other error code shows ErrorDetails, but only for foreground loads;
                // exceptions while reading the details are logged.
                try {
                    if (departmentsListModel.getErrorMessage().getErrorDetails() != null && !departmentsListModel.getErrorMessage().getErrorDetails().equalsIgnoreCase(""))
                        AlertUtil.showInfoDialog(context, departmentsListModel.getErrorMessage().getErrorDetails());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }
}
