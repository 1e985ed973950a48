/*
 * Shows the list of terms the user must accept, loads it from the server, and records the
 * acceptance. On creation it installs a row callback and then starts GetTermsListAsync. When that
 * request succeeds, it stores the terms, creates an empty checked-ids list and sets totalUrlsSize.
 * Row callbacks add or remove row positions in idsArrayList, or open a term's link in
 * ViewWebViewActivity. Submit and back only go ahead when the checked count equals totalUrlsSize;
 * submit then runs SaveAcceptTermsAsync, which closes the screen through onBackPressed on success.
 * Until the list has loaded, idsArrayList is null and both submit and back simply finish.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.adapter.TermsListAdapter;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.GetTermsList;
import com.ralrarix.eurofresh.models.RequestSaveAcceptTerms;
import com.ralrarix.eurofresh.models.ResponseSaveAcceptTerms;
import com.ralrarix.eurofresh.view.GrayDividerItemDecoration;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit.RetrofitError;

public class ViewTermsAndConditionActivity extends Activity implements View.OnClickListener {

    public static final String URL_REGEX = "^((https?|ftp)://|(www|ftp)\\.)?[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";

    Context context;
    TextView txt_btn_submit;
    /**
     * Holds the positions of checked rows as strings. It stays null until the terms list loads,
     * and submit and back use that null state to mean there is nothing to accept.
     */
    ArrayList<String> idsArrayList;
    RecyclerView termsList;
    /**
     * The number of terms returned by the server. The checked count must reach this value before
     * the user can submit or leave.
     */
    int totalUrlsSize;
    /**
     * Lets openUrl look up a row's URL and title by the position the adapter reports.
     */
    ArrayList<GetTermsList.Terms> termsArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_terms_condition);

        initilaizeUI();

    }

    private void initilaizeUI() {

        context = this;

        txt_btn_submit = (TextView) findViewById(R.id.txt_btn_submit);
        txt_btn_submit.setOnClickListener(this);

        termsList = (RecyclerView) findViewById(R.id.termsList);
        termsList.setLayoutManager(new LinearLayoutManager(context));
        termsList.addItemDecoration(new GrayDividerItemDecoration(context));

        // The callback is stored in the termsInterface field before the fetch starts, so the
        // adapter built in onSuccess receives a non-null listener.
        setTermsInterface(new termsInterface() {
            @Override
            public void openUrl(int pos) {
                Utility.trackEvent(getClass().getSimpleName(), "Press on link for open webview", "Press on link for open webview");

                // Link taps before the list has loaded do nothing. The pos value is used directly
                // as an index into termsArrayList.
                if (termsArrayList != null && termsArrayList.size() > 0) {

                    if (termsArrayList.get(pos).getURL() != null && !termsArrayList.get(pos).getURL().equals("")) {

                        Pattern p = Pattern.compile(URL_REGEX);
                        Matcher m = p.matcher(termsArrayList.get(pos).getURL());

                        // find() works like a full match here because the pattern is anchored with
                        // ^ and $. A URL that fails the check shows a toast instead of opening the
                        // web view.
                        if (m.find()) {
                            Utility.trackEvent(getClass().getSimpleName(), "open " + termsArrayList.get(pos).getURL() + " webview", "open webview");

                            Intent i = new Intent(context, ViewWebViewActivity.class);
                            i.putExtra("title", termsArrayList.get(pos).getTitle());
                            i.putExtra("url", termsArrayList.get(pos).getURL());
                            startActivity(i);

                        } else {
                            Utility.trackEvent(getClass().getSimpleName(), "Url is not exits", "Url is not exits");

                            Toast.makeText(context, " Link is not exits.", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        Utility.trackEvent(getClass().getSimpleName(), "Url is not exits", "Url is not exits");

                        Toast.makeText(context, " Link is not exits.", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void addToCheckedList(int pos) {
                // Only the number of entries matters to submit and back, which compare
                // idsArrayList.size() with totalUrlsSize.
                idsArrayList.add(String.valueOf(pos));
            }

            @Override
            public void removeToCheckedList(int pos) {
                // Because the argument is a String, this calls remove(Object), which drops the
                // first equal entry. A position that is not in the list leaves it unchanged.
                idsArrayList.remove(String.valueOf(pos));
            }
        });

        new GetTermsListAsync().execute();
    }

    /**
     * The adapter calls back through this interface for link taps and check toggles, passing the
     * row position.
     */
    public interface termsInterface {
        void openUrl(int pos);

        void addToCheckedList(int pos);

        void removeToCheckedList(int pos);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.txt_btn_submit) {
            if (idsArrayList != null) {
                // For example, with 3 terms loaded, the save request starts only once 3 positions
                // are recorded. Otherwise the user is asked to accept all terms.
                if (idsArrayList.size() == totalUrlsSize) {
                    new SaveAcceptTermsAsync().execute();
                } else {
                    AlertUtil.showInfoDialog(context, "Please accept all of these terms.");
                }
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (idsArrayList != null) {
            // The user cannot leave the screen while only some loaded terms are checked. A
            // successful save also goes through this check.
            if (idsArrayList.size() == totalUrlsSize) {
                finish();
            } else {
                AlertUtil.showInfoDialog(context, "Please accept all of these terms.");
            }
        } else {
            finish();
        }
    }

    /**
     * Fetches the terms for the stored user token and, on success, fills the list and resets the
     * acceptance state.
     */
    public class GetTermsListAsync extends BaseRestAsyncTask<Void, GetTermsList> {

        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // A non-cancelable, undimmed full-screen dialog blocks input until onSuccess or
            // onFailure dismisses it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<GetTermsList> doInBackground(Void... params) {
            return PetesFreshApiService.getInstance().GetTermsList(PrefUtils.getPrefUserToken(context));
        }

        @Override
        public void onFailure(RetrofitError err) {
            err.printStackTrace();

            // The dismiss is wrapped so that both Exception and Error are only logged, and the
            // field is cleared so the dialog is dismissed once at most.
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

            // An alert is shown only when Utility.showError returns a message.
            String msg = Utility.showError(err,context);
            if(msg != null){
                AlertUtil.showInfoDialog(context,msg);
            }
        }

        @Override
        public void onSuccess(GetTermsList getTermsList) {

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

            // A non-empty offline message takes precedence over the error code. The literal text
            // "null" counts as no message.
            if(getTermsList.getErrorMessage().getOfflineMessage() != null && !getTermsList.getErrorMessage().getOfflineMessage().equalsIgnoreCase("")
                    && !getTermsList.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")){
                AlertUtil.showInfoDialog(context,getTermsList.getErrorMessage().getOfflineMessage());
            }else{
                // An error code of "1" is the success branch. Any other code shows the error
                // details when they are present.
                if (getTermsList.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {

                    // A fresh empty list means any previously checked positions are discarded, and
                    // totalUrlsSize becomes the number of terms in the new list.
                    idsArrayList = new ArrayList<>();
                    termsArrayList = getTermsList.getTerms();
                    totalUrlsSize = getTermsList.getTerms().size();
                    TermsListAdapter adapter = new TermsListAdapter(context, getTermsList.getTerms(),termsInterface);
                    termsList.setAdapter(adapter);

                } else {
                    try {
                        // Details are shown only when they are non-null and non-empty. Any
                        // exception while reading them is logged.
                        if (getTermsList.getErrorMessage().getErrorDetails() != null && !getTermsList.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                            AlertUtil.showInfoDialog(context, getTermsList.getErrorMessage().getErrorDetails());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }


    /**
     * Sends the user's acceptance together with device identifiers and a timestamp, and leaves the
     * screen on success.
     */
    public class SaveAcceptTermsAsync extends BaseRestAsyncTask<Void, ResponseSaveAcceptTerms> {

        Dialog progressbarfull;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        protected Result<ResponseSaveAcceptTerms> doInBackground(Void... params) {

            // The timestamp is formatted in the device's default time zone and locale, in 24-hour
            // time with minute precision.
            String dateString = new SimpleDateFormat("MM/dd/yyyy HH:mm").format(Calendar.getInstance().getTime());

            RequestSaveAcceptTerms req = new RequestSaveAcceptTerms();
            // The request carries the static device id, the stored device token as device info,
            // and the user token.
            req.setDeviceId(Utility.device_id);
            req.setDeviceInfo(PrefUtils.getPrefDeviceToken(context));
            req.setUserToken(PrefUtils.getPrefUserToken(context));
            req.setAcceptDateTime(dateString);

            return PetesFreshApiService.getInstance().SaveAcceptTerms(req);
        }

        @Override
        public void onFailure(RetrofitError err) {
            err.printStackTrace();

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

            String msg = Utility.showError(err,context);
            if(msg != null){
                AlertUtil.showInfoDialog(context,msg);
            }
        }

        @Override
        public void onSuccess(ResponseSaveAcceptTerms responseSaveAcceptTerms) {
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

            // The response is handled in the same order as the terms fetch: offline message first,
            // then error code "1", then error details.
            if(responseSaveAcceptTerms.getErrorMessage().getOfflineMessage() != null &&
                    !responseSaveAcceptTerms.getErrorMessage().getOfflineMessage().equalsIgnoreCase("")
                    && !responseSaveAcceptTerms.getErrorMessage().getOfflineMessage().equalsIgnoreCase("null")){
                AlertUtil.showInfoDialog(context,responseSaveAcceptTerms.getErrorMessage().getOfflineMessage());
            }else{
                if (responseSaveAcceptTerms.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {

                    Utility.trackEvent(getClass().getSimpleName(), "Accept all terms and conditions", "Accept all terms and conditions");

                    // All terms were checked before this request was sent, so the count check in
                    // onBackPressed passes and the activity finishes.
                    onBackPressed();
                } else {
                    try {
                        if (responseSaveAcceptTerms.getErrorMessage().getErrorDetails() != null && !responseSaveAcceptTerms.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                            AlertUtil.showInfoDialog(context, responseSaveAcceptTerms.getErrorMessage().getErrorDetails());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }

    /**
     * Called from initilaizeUI, so the field holds the callback before GetTermsListAsync passes it
     * to the adapter.
     */
    public void setTermsInterface(termsInterface termsInterface) {
        this.termsInterface = termsInterface;
    }

    ViewTermsAndConditionActivity.termsInterface termsInterface;

    /**
     * The base context is passed through LocaleHelper.onAttach before the activity uses it.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }
}
