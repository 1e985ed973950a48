/*
 * Runs the sign-up screen: it wires the form, then loads the client stores from the web API so the
 * user can pick a preferred store. Submitting, by the sign-up button or by Done on the confirm-PIN
 * field, runs checkValidation, and only a fully valid form starts registerAsync. A successful
 * registration chains straight into loginAsync with the same email and PIN, which saves the
 * returned user and opens the home screen. The tasks share the activity's fields: clientStoreId,
 * set when a store is chosen, feeds the registration request. Labels and hints are reapplied from
 * the saved locale on every resume.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.RequestLogin;
import com.ralrarix.eurofresh.models.RequestRegisterUser;
import com.ralrarix.eurofresh.models.ResponseGetClientStore;
import com.ralrarix.eurofresh.models.ResponseLogin;
import com.ralrarix.eurofresh.view.CustomTypefaceSpan;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit.RetrofitError;

public class RegisterActivity extends Activity implements View.OnClickListener {
    /**
     * Form inputs. checkValidation reads their trimmed text, and the request constructors read it
     * again, so the values sent are the ones just validated.
     */
    EditText edt_fname, edt_lname, edt_zip, edt_email, edt_confirm_pin, edt_pin;
    TextView txt_btn_cancel, txt_apply_terms, txt_btn_signUp, txt_store, txt_pin, txt_confirm_pin, lblUserName,
            txt_pStore, txt_selected_gender, txt_fname, lblChooseLan, txt_lname, txt_zip, txt_email, txt_birthday;
    TextView txtToolbarTitle;
    TextView edt_birthday;
    ImageView txtBack;
    RelativeLayout genderContainer, preferredStoreContainer;
    EditText edt_existingMemberNo;
    LinearLayout linLocalization;
    /**
     * Date picker callback that copies the picked date into myCalendar and then calls updateLabel.
     */
    DatePickerDialog.OnDateSetListener date;
    Context context;
    /**
     * Store id sent with the registration. It is set together with the store label, either by
     * preselecting a single store or by a pick in the store dialog.
     */
    String clientStoreId;
    /**
     * Store display names, built from getClientStoresArrayList in the same order, so one list
     * position indexes both lists.
     */
    ArrayList<String> storeNames;
    ArrayList<ResponseGetClientStore.GetClientStores> getClientStoresArrayList;
    /**
     * Index of the last store picked in the store dialog.
     */
    int selectedLocationPosition;
    Calendar myCalendar;
    /**
     * Gender options, filled once in setContent.
     */
    ArrayList<String> genders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before setContent, because every findViewById call there
        // depends on it.
        setContentView(R.layout.activity_register);
        setContent();
    }

    public void setContent() {
        // Assigned first because the dialogs, alerts and async tasks all use this field as their
        // Context.
        context = this;
        myCalendar = Calendar.getInstance();
        // Writes year, month and day into the shared myCalendar, so the last picked date is kept
        // between picks.
        date = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        };

        genders = new ArrayList<>();
        genders.add("MALE");
        genders.add("FEMALE");
        txt_pStore = findViewById(R.id.txt_pStore);

        // On a fresh start storeNames is still null, so the else branch runs and the store field
        // stays clickable until GetClientStoreAsync fills the list.
        if (storeNames != null && storeNames.size() == 0) {
            clientStoreId = getClientStoresArrayList.get(0).getClientStoreId();
            txt_pStore.setText(storeNames.get(0));
        } else {
            txt_pStore.setOnClickListener(this);
            // Tints the store field's compound drawables green to mark it as a picker.
            setTextViewDrawableColor(txt_pStore, R.color.app_green);
        }
        txtBack = findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);
        txt_btn_signUp = findViewById(R.id.txt_btn_signUp);
        txt_btn_signUp.setOnClickListener(this);
        txt_btn_cancel = findViewById(R.id.txt_btn_cancel);
        txt_btn_cancel.setOnClickListener(this);

        preferredStoreContainer = findViewById(R.id.preferredStoreContainer);


        edt_fname = findViewById(R.id.edt_fname);
        edt_lname = findViewById(R.id.edt_lname);
        edt_zip = findViewById(R.id.edt_zip);

        edt_email = findViewById(R.id.edt_email);
        setTextViewDrawableColor(edt_email, R.color.app_green);


        edt_confirm_pin = findViewById(R.id.edt_confirm_pin);
        edt_pin = findViewById(R.id.edt_pin);

        // Started after txt_pStore has been looked up, because this task's onSuccess writes to
        // txt_pStore.
        new GetClientStoreAsync().execute();


        // Done on the confirm-PIN keyboard submits exactly like the sign-up button. Returning true
        // consumes the action even when validation fails. Other actions return false and get the
        // default handling.
        edt_confirm_pin.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (checkValidation())
                    new registerAsync().execute();
                return true;
            }
            return false;
        });
        // Same submit path, attached to the sign-up view for the Done action.
        txt_btn_signUp.setOnEditorActionListener((textView, actionId, keyEvent) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                if (checkValidation())
                    new registerAsync().execute();
                return true;
            }
            return false;
        });
        lblChooseLan = findViewById(R.id.lblChooseLan);

        linLocalization = findViewById(R.id.linLocalization);
        linLocalization.setOnClickListener(this);
        // The language row is hidden here, so its case in onClick only runs if the row is shown
        // again.
        linLocalization.setVisibility(View.GONE);
        lblUserName = findViewById(R.id.lblUserName);
        txt_apply_terms = findViewById(R.id.txt_apply_terms);
        txtToolbarTitle = findViewById(R.id.txtToolbarTitle);
        edt_existingMemberNo = findViewById(R.id.edt_existingMemberNo);
        // The existing-member field is hidden and is never read by validation or by the requests.
        edt_existingMemberNo.setVisibility(View.GONE);
    }


    private void applyCustomFontToSpinner() {
        Typeface face = Typeface.createFromAsset(getAssets(), "AvenirLTStd_Book.otf");
        Typeface face_itelic = Typeface.createFromAsset(getAssets(), "avenir_book_oblique.otf");
        // The two parts are 8 and 21 characters long, so the regular face and black colour cover
        // 0..8 ("Birthday") and the oblique face and gray cover 8..29 (the note).
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder("Birthday" + " (For Special Offers)");
        ssBuilder.setSpan(new CustomTypefaceSpan("", face), 0, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssBuilder.setSpan(new CustomTypefaceSpan("", face_itelic), 8, 29, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 8, 0);
        ssBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), 8, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_birthday.setText(ssBuilder);
    }

    private void updateLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
    }

    /**
     * Colours only the last character red, for example the asterisk of "Name*". Input must not be
     * empty: with length 0 the range becomes -1..0 and setSpan throws.
     */
    public Spannable getSpannableString(String textInput) {
        Spannable wordtoSpan = new SpannableString(textInput);
        int lastIndex = textInput.length();
        wordtoSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), lastIndex - 1, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return wordtoSpan;
    }

    public void getSpannableStringForEmail() {
        Typeface face = Typeface.createFromAsset(getAssets(), "AvenirLTStd_Book.otf");
        Typeface face_itelic = Typeface.createFromAsset(getAssets(), "avenir_book_oblique.otf");
        // "Email*" is 6 characters and the note is 30, giving a total of 36. So 0..6 gets the
        // regular face and 6..36 gets the oblique face in gray.
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder("Email*" + " (This will be your usrername)");
        ssBuilder.setSpan(new CustomTypefaceSpan("", face), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ssBuilder.setSpan(new CustomTypefaceSpan("", face_itelic), 6, 36, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Index 5 is the asterisk, so only the required marker turns red.
        ssBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 5, 6, 0);
        ssBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), 6, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_email.setText(ssBuilder);
    }

    @Override
    public void onClick(View view) {
        // Every handled click is logged through Utility.trackEvent before acting, except the
        // language row.
        switch (view.getId()) {

            case R.id.txt_btn_cancel:
                Utility.trackEvent(getClass().getSimpleName(), "Cancel", "Press on cancel option");
                finish();
                break;

            case R.id.txt_btn_signUp:
                Utility.trackEvent(getClass().getSimpleName(), "Sign Up", "Press on sign up option");
                // Nothing is sent unless every check passes. checkValidation itself shows the
                // error and moves focus.
                if (checkValidation())
                    new registerAsync().execute();
                break;


            case R.id.txt_pStore:
                Utility.trackEvent(getClass().getSimpleName(), "Open Preferred Store", "Press on select preferred store option");
                // The store dialog needs a loaded, non-empty list. Otherwise the user gets the
                // not-available alert, for example before GetClientStoreAsync succeeds or after it
                // returned an error code.
                if (storeNames != null && storeNames.size() > 0)
                    displayPreferredStoreList(storeNames, 0);
                else
                    AlertUtil.showInfoDialog(context, getString(R.string.error_prefreed_store_not_available));
                break;

            case R.id.txtBack:
                Utility.trackEvent(getClass().getSimpleName(), "Back", "Press on Back option");
                finish();
                break;

            case R.id.linLocalization:
                Intent i = new Intent(context, ChooseLanguageActivity.class);
                // Opens the language chooser with fromHome false and slides it in from the top
                // while this screen stays in place.
                i.putExtra("fromHome", false);
                startActivity(i);
                overridePendingTransition(R.anim.slide_in_top, R.anim.stay);
                break;
        }
    }


    /**
     * Shows the given names in a list dialog and dismisses it on a tap. clickPostion selects which
     * field receives the picked value.
     */
    public void displayPreferredStoreList(ArrayList<String> businesslist, int clickPostion) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
        // Only a light dim of 0.2 behind the dialog; FLAG_DIM_BEHIND below makes the dim take
        // effect.
        wlp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(wlp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_preferred_store_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // Keeps the window from resizing or panning when the keyboard is open.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        ListView listView = dialog.findViewById(R.id.listView);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, businesslist);
        listView.setAdapter(adapter);
        // clickPostion 0 picks the preferred store, any other value picks the gender
        listView.setOnItemClickListener((adapterView, view, position, id) -> {
            dialog.dismiss();
            String itemValue = businesslist.get(position);
            if (clickPostion == 0) {
                selectedLocationPosition = position;
                // The tapped position indexes getClientStoresArrayList directly because storeNames
                // was built from it in the same order. For example, position 2 takes the third
                // store's id and name.
                clientStoreId = getClientStoresArrayList.get(position).getClientStoreId();
                txt_pStore.setText(itemValue);
            } else {
                txt_selected_gender.setText(itemValue);
            }
        });
        // Skips showing when the dialog is already visible or the activity is finishing, because
        // showing a dialog for a finishing activity can fail on its window token.
        if (!dialog.isShowing()) {
            if (!((Activity) context).isFinishing())
                dialog.show();
        }
    }

    /**
     * Checks the fields in a fixed order and stops at the first failure. That field gets an error
     * and focus, and the method returns false. Example: "Ann", "Lee" and zip "123" fail at the zip
     * check, while an empty zip passes on to the store check.
     */
    private boolean checkValidation() {
        String firstname = edt_fname.getText().toString().trim();
        String lastname = edt_lname.getText().toString().trim();
        String zipCode = edt_zip.getText().toString().trim();
        String email = edt_email.getText().toString().trim();
        String pin = edt_pin.getText().toString().trim();
        String confirm_pin = edt_confirm_pin.getText().toString().trim();
        if (TextUtils.isEmpty(firstname)) {
            edt_fname.setError(getString(R.string.error_firstname));
            edt_fname.requestFocus();
            return false;
        }
        // The limit is inclusive: 50 characters pass and 51 are rejected.
        if (firstname.length() > 50) {
            edt_fname.setError(getString(R.string.error_within_50_length));
            edt_fname.requestFocus();
            return false;
        }
        if (TextUtils.isEmpty(lastname)) {
            edt_lname.setError(getString(R.string.error_lastname));
            edt_lname.requestFocus();
            return false;
        }
        // The last name has a tighter limit: 15 characters pass and 16 are rejected.
        if (lastname.length() > 15) {
            edt_lname.setError(getString(R.string.error_within_15_length));
            edt_lname.requestFocus();
            return false;
        }

        // Zip is optional. When present, only its length is checked, so exactly 5 characters are
        // required.
        if (!TextUtils.isEmpty(zipCode)) {
            if (zipCode.length() != 5) {
                edt_zip.setError(getString(R.string.enter_5_digit_zip_code));
                edt_zip.requestFocus();
                return false;
            }
        }

        // The store check reads the label text, not clientStoreId, and reports through a dialog
        // instead of a field error. The hint does not count as text.
        if (TextUtils.isEmpty(txt_pStore.getText().toString())) {
            AlertUtil.showInfoDialog(context, getString(R.string.error_choose_store));
            return false;
        }


        if (TextUtils.isEmpty(email)) {
            edt_email.setError(getString(R.string.error_emailid));
            edt_email.requestFocus();
            return false;
        }
        // String.matches needs the whole trimmed input to fit the Patterns.EMAIL_ADDRESS
        // expression.
        if (!email.matches(Patterns.EMAIL_ADDRESS.toString())) {
            edt_email.setError(getString(R.string.error_valid_emailid));
            edt_email.requestFocus();
            return false;
        }

        if (TextUtils.isEmpty(pin)) {
            edt_pin.setError(getString(R.string.error_enter_pin));
            edt_pin.requestFocus();
            return false;
        }
        // The PIN must have exactly 4 characters after trimming; this check does not test for
        // digits.
        if (pin.length() != 4) {
            edt_pin.setError(getString(R.string.error_4_digit_pin));
            edt_pin.requestFocus();
            return false;
        }


        if (TextUtils.isEmpty(confirm_pin)) {
            edt_confirm_pin.setError(getString(R.string.error_confirm_pin));
            edt_confirm_pin.requestFocus();
            return false;
        }

        // Both PINs are trimmed before comparing, so "1234 " confirms "1234".
        if (!confirm_pin.equals(pin)) {
            edt_confirm_pin.setError(getString(R.string.error_pin_not_match));
            edt_confirm_pin.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Applies a SRC_IN filter to each non-null compound drawable (start, top, end, bottom), so
     * every one takes the given colour resource while keeping its shape.
     */
    private void setTextViewDrawableColor(TextView textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {

                // Context.getColor(int) exists from API 23; older devices use the Resources
                // variant.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    drawable.setColorFilter(new PorterDuffColorFilter(getColor(color), PorterDuff.Mode.SRC_IN));
                } else {
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
                }
            }
        }
    }

    /**
     * EditText overload with the same body. The compiler picks it for EditText arguments because
     * it is the more specific overload.
     */
    private void setTextViewDrawableColor(EditText textView, int color) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    drawable.setColorFilter(new PorterDuffColorFilter(getColor(color), PorterDuff.Mode.SRC_IN));
                } else {
                    drawable.setColorFilter(new PorterDuffColorFilter(getResources().getColor(color), PorterDuff.Mode.SRC_IN));
                }
            }
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with the saved locale before any resources are read, so strings
        // resolve in the chosen language.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-run on every resume, so coming back from the language chooser refreshes all labels
        // and hints.
        setLocalization();
    }

    private void setLocalization() {
        // The local context shadows the field. It carries the locale-configured resources, while
        // this.context is still used to read the preference.
        Context context = LocaleHelper.setLocale(this, PrefUtils.getPrefLocale(this.context));
        Resources resources = context.getResources();
        // The two known locales show their own language name. Any other value, including an unset
        // one, falls back to the generic choose-language label.
        if (Utility.english_local.equals(PrefUtils.getPrefLocale(this.context))) {
            lblChooseLan.setText("English");
        } else if (Utility.spanish_local.equals(PrefUtils.getPrefLocale(this.context))) {
            lblChooseLan.setText("Español");
        } else {
            lblChooseLan.setText(resources.getString(R.string.lbl_choose_language));
        }


        edt_fname.setHint(resources.getString(R.string.first_name));
        edt_lname.setHint(resources.getString(R.string.last_name));
        edt_zip.setHint(resources.getString(R.string.zip_code));
        txt_pStore.setHint(resources.getString(R.string.lbl_preferred_store));
        edt_email.setHint(resources.getString(R.string.email_address));
        lblUserName.setText(resources.getString(R.string.this_will_be_your_username));
        edt_pin.setHint(resources.getString(R.string._4_digit_pin));
        edt_confirm_pin.setHint(resources.getString(R.string.confirm_pin));
        txt_btn_signUp.setText(resources.getString(R.string.submit));
        txt_btn_cancel.setText(resources.getString(R.string.cancel));
        txtToolbarTitle.setText(resources.getString(R.string.sign_up));
        txt_apply_terms.setText(resources.getString(R.string.lbl_agree_terms));
    }

    /**
     * Downloads the client stores. On success it fills storeNames and getClientStoresArrayList and
     * either preselects the single store or keeps the picker enabled.
     */
    public class GetClientStoreAsync extends BaseRestAsyncTask<Void, ResponseGetClientStore> {

        Dialog progressbarfull;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A transparent, title-less, non-cancelable dialog that blocks input until onSuccess
            // or onFailure dismisses it.
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            progressbarfull.setCancelable(false);
            progressbarfull.show();


        }

        @Override
        protected Result<ResponseGetClientStore> doInBackground(Void... voids) {
            // Runs off the UI thread and sends an empty CommonPostRequest.
            return PetesFreshApiService.getInstance().getClientStore(new CommonPostRequest());
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            // Dismissing is guarded, and the field is cleared afterwards, so a later callback does
            // not dismiss the same dialog twice.
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e1) {
                    e1.printStackTrace();
                } catch (final Error e1) {
                    e1.printStackTrace();

                }
            }
            // showError turns the Retrofit failure into a message. A null result shows no alert.
            String error = Utility.showError(e, context);
            if (error != null) {
                AlertUtil.showInfoDialog(context, error);
            }
        }

        @Override
        public void onSuccess(ResponseGetClientStore storeData) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e1) {
                    e1.printStackTrace();
                } catch (final Error e1) {
                    e1.printStackTrace();

                }
            }

            // Error code "1" is treated as success; any other code goes to the error-details
            // branch.
            if (storeData.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                storeNames = new ArrayList<>();
                getClientStoresArrayList = storeData.getGetClientStores();
                // Names are added in the same order as the store list, which keeps the position
                // mapping used by displayPreferredStoreList.
                for (int i = 0; i < storeData.getGetClientStores().size(); i++) {
                    storeNames.add(storeData.getGetClientStores().get(i).getClientStoreName());
                }

                // A single store is preselected; otherwise the user picks one from the list
                if (storeNames != null && storeNames.size() == 1) {
                    clientStoreId = getClientStoresArrayList.get(0).getClientStoreId();
                    txt_pStore.setText(storeNames.get(0));
                } else {
                    // Re-attaches the picker listener and tint. The same listener object replaces
                    // the one set in setContent.
                    txt_pStore.setOnClickListener(RegisterActivity.this);
                    setTextViewDrawableColor(txt_pStore, R.color.app_green);
                }

            } else {
                try {
                    // Only non-empty error details are shown, so an error code with blank details
                    // fails silently.
                    if (storeData.getErrorMessage().getErrorDetails() != null && !storeData.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, storeData.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }

    }


    /**
     * Sends the registration. On success it starts loginAsync with the same credentials so the
     * user lands signed in.
     */
    public class registerAsync extends BaseRestAsyncTask<Void, CommonResponse> {

        RequestRegisterUser requestRegisterUser;
        Dialog progressbarfull;


        /**
         * The constructor runs where new is called, on the UI thread from the submit handlers. It
         * reads the form there and snapshots the request before any background work.
         */
        public registerAsync() {

            // The secure ANDROID_ID string for this device.
            String deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String fname = edt_fname.getText().toString().trim();
            String lname = edt_lname.getText().toString().trim();
            // A blank zip is sent as an empty string.
            String zipCode = !TextUtils.isEmpty(edt_zip.getText().toString().trim()) ? edt_zip.getText().toString().trim() : "";
            String email = edt_email.getText().toString().trim();
            String pin = edt_pin.getText().toString().trim();
            String confirm_pin = edt_confirm_pin.getText().toString().trim();
            RequestRegisterUser requestregistration = new RequestRegisterUser();
            requestregistration.setUserName(email);
            requestregistration.setPassword(pin);
            requestregistration.setFirstName(fname);
            requestregistration.setLastName(lname);
            requestregistration.setDeviceType(deviceId);
            requestregistration.setDeviceId(Utility.device_id);
            requestregistration.setZipCode(zipCode);
            // Customer id is the fixed value "1", the same one the login request sends.
            requestregistration.setCustomerId("1");
            // Set alongside the store label, so a form that passed the store check carries the
            // chosen id.
            requestregistration.setClientStoreId(clientStoreId);
            this.requestRegisterUser = requestregistration;

        }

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
        protected Result<CommonResponse> doInBackground(Void... voids) {
            // Runs off the UI thread with the request built in the constructor.
            return PetesFreshApiService.getInstance().createUserRegistration(requestRegisterUser);
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e1) {
                    e1.printStackTrace();
                } catch (final Error e1) {
                    e1.printStackTrace();

                }
            }
            String error = Utility.showError(e, context);
            if (error != null) {
                AlertUtil.showInfoDialog(context, error);
            }
        }

        @Override
        public void onSuccess(CommonResponse registrationData) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e1) {
                    e1.printStackTrace();
                } catch (final Error e1) {
                    e1.printStackTrace();

                }
            }

            // The registration dialog is already dismissed here, so loginAsync can show its own
            // progress dialog.
            if (registrationData.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent(getClass().getSimpleName(), "Register Successfully", "Register");
                new loginAsync().execute();

            } else {
                try {
                    if (registrationData.getErrorMessage().getErrorDetails() != null && !registrationData.getErrorMessage().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, registrationData.getErrorMessage().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }


    /**
     * Logs the new user in and stores the session. The Firebase device token is included when one
     * is stored or can be fetched.
     */
    public class loginAsync extends BaseRestAsyncTask<Void, ResponseLogin> {
        RequestLogin requestLogin;
        Dialog progressbarfull;


        public loginAsync() {

            // If no device token is stored yet, it asks Firebase for one and saves it when it
            // arrives. The listener is tied to this activity. The request built below still reads
            // the empty preference, so doInBackground waits for the token instead.
            if (PrefUtils.getPrefDeviceToken(context).equalsIgnoreCase("")) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(RegisterActivity.this, instanceIdResult -> {
                    String newToken = instanceIdResult.getToken();
                    PrefUtils.setPrefDeviceToken(context, newToken);

                    Log.d("Registration id", newToken);
                });

            }


            String email = edt_email.getText().toString().trim();
            String pin = edt_pin.getText().toString().trim();

            RequestLogin requestLogin = new RequestLogin();
            requestLogin.setUserName(email);
            requestLogin.setPassword(pin);
            // Holds the stored token, or an empty string that doInBackground replaces.
            requestLogin.setDeviceInfo(PrefUtils.getPrefDeviceToken(context));
            requestLogin.setDeviceId(Utility.device_id);
            requestLogin.setCustomerId("1");
            requestLogin.setMobileOS("android");
            requestLogin.setDeviceRegistrationId("1.0");
            // The kernel version from os.version followed by the build's incremental id in
            // parentheses. Likewise the model is "MODEL (PRODUCT)".
            requestLogin.setMobileOSVersion(System.getProperty("os.version") + "(" + Build.VERSION.INCREMENTAL + ")");
            requestLogin.setMobileModel(Build.MODEL + " (" + Build.PRODUCT + ")");

            this.requestLogin = requestLogin;
        }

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
        protected Result<ResponseLogin> doInBackground(Void... voids) {
            // no device token was stored yet: wait here for the one being fetched
            try {
                // Tasks.await blocks the calling thread until the instance-id task finishes and
                // then fills in the token.
                if (requestLogin.getDeviceInfo().equals(""))
                    requestLogin.setDeviceInfo(Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken());
            } catch (Exception e) {
                // Any failure while waiting is only logged, and login still goes out with empty
                // device info.
                e.printStackTrace();
            }
            return PetesFreshApiService.getInstance().createUserLogin(requestLogin);
        }

        @Override
        public void onFailure(RetrofitError e) {
            e.printStackTrace();
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e1) {
                    e1.printStackTrace();
                } catch (final Error e1) {
                    e1.printStackTrace();

                }
            }
            String error = Utility.showError(e, context);
            if (error != null) {
                AlertUtil.showInfoDialog(context, error);
            }
        }

        @Override
        public void onSuccess(ResponseLogin logindata) {
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    progressbarfull = null;
                } catch (final Exception e) {
                    e.printStackTrace();
                } catch (final Error e) {
                    e.printStackTrace();

                }
            }

            // "1" means the credentials were accepted. Even then, login counts only when a member
            // number is returned.
            if (logindata.getErrorMesasge().getErrorCode().equalsIgnoreCase("1")) {
                if (!TextUtils.isEmpty(logindata.getMemberNumber())) {
                    // The analytics user id joins both values, so user id 42 with member number
                    // 1001 becomes "42_1001".
                    MyApplication.getInstance().setUserId(logindata.getUserId() + "_" + logindata.getMemberNumber());
                    Utility.trackEvent(getClass().getSimpleName(), "is Remember false", "set remember");
                    // Remember-me is turned off, then the full login response and the PIN typed in
                    // the form are stored.
                    PrefUtils.setPrefIsReminder(context, false);
                    PrefUtils.setUser(context, logindata);
                    PrefUtils.setPrefUserPIN(context, edt_pin.getText().toString());

                    Intent okMessage = new Intent(context, HomeActivity.class);
                    startActivity(okMessage);

                    // Finishing removes this screen, so Back from the home screen does not return
                    // to sign-up.
                    finish();

                } else {
                    // An accepted login without a member number shows the member-number error and
                    // stays on this screen.
                    AlertUtil.showInfoDialog(context, getString(R.string.member_no_error));
                }
            } else {
                try {
                    // As in the other tasks, only non-empty error details reach the user.
                    if (logindata.getErrorMesasge().getErrorDetails() != null && !logindata.getErrorMesasge().getErrorDetails().equalsIgnoreCase("")) {
                        AlertUtil.showInfoDialog(context, logindata.getErrorMesasge().getErrorDetails());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        }
    }

}
