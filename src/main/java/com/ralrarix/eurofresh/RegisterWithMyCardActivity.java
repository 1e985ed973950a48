/*
 * Runs the sign-up screen for a customer who already has a reward card: the user types or scans
 * the card number twice and fills in name, optional ZIP, preferred store, email and a 4-digit PIN,
 * and the screen registers the account and then logs in with it. On start it fetches the store
 * list in the background and fills the store picker from it. Whenever both card fields hold the
 * same number at an allowed length, the number is checked with the server, and the result is kept
 * in isCardValid and shown by a tick or cross icon. Every submit path runs checkValidation first
 * and starts registration only when the card is marked valid. A successful registration starts the
 * login task, which stores the user and opens HomeActivity, and shown texts are refreshed in the
 * saved locale on every resume.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonPostRequest;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.RequestLogin;
import com.ralrarix.eurofresh.models.RequestRegisterNewUser;
import com.ralrarix.eurofresh.models.ResponseGetClientStore;
import com.ralrarix.eurofresh.models.ResponseLogin;
import com.ralrarix.eurofresh.models.ValidateMemberNumberResponse;
import com.ralrarix.eurofresh.view.CustomTypefaceSpan;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import retrofit.RetrofitError;

/**
 * Every clickable view on the screen uses this activity as its listener, and onClick tells them
 * apart by view id.
 */
public class RegisterWithMyCardActivity extends Activity implements View.OnClickListener {
    /**
     * Set to this activity at the start of setContent; dialogs, alerts and the async tasks use it,
     * and displayPreferredStoreList casts it back to Activity to check isFinishing.
     */
    Context context;
    TextView txt_btn_cancel, txt_scan_rewardcard, txt_btn_signUp, txt_birthday, txt_selected_gender, txt_email, txt_pStore,
            lblUserName, lblChooseLan, txtToolbarTitle, txt_apply_terms;
    RelativeLayout genderContainer, preferredStoreContainer;
    LinearLayout linLocalization;
    EditText edt_cardnumber, edt_confirm_cardnumber, edt_fname, edt_lname, edt_zip, edt_email, edt_pin, edt_confirm_pin;
    ImageView txtBack, imgCardNoStatus;
    Calendar myCalendar;
    DatePickerDialog.OnDateSetListener date;
    /**
     * Serves as the request code when starting the scanner and as the result code that
     * onActivityResult expects back before it reads a card number.
     */
    public static int KEY_SCAN_BARCODE = 1001;
    /**
     * storeNames stays null until GetClientStoreAsync succeeds, and from then on it holds one
     * display name per fetched store.
     */
    ArrayList<String> storeNames, genders;
    /**
     * Index of the store the user last picked from the store dialog.
     */
    int selectedLocationPosition;
    /**
     * Store id sent with the registration request; it stays null until the single fetched store is
     * auto-selected or the user picks one from the dialog.
     */
    String clientStoreId;
    /**
     * Starts false; a scanned card or a successful server check sets it true, and a failed or
     * negative check sets it false; every submit path refuses to register while it is false.
     */
    boolean isCardValid;
    /**
     * Kept in the same order as storeNames, so a position in the store dialog is also the position
     * of that store's id here.
     */
    ArrayList<ResponseGetClientStore.GetClientStores> getClientStoresArrayList;

    /**
     * Defaults only; setContent replaces both with the limits from Utility before any filter or
     * watcher reads them.
     */
    int minimumNoAllowed = 12, maximumNoAllowed = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_with_mycard);
        setContent();
    }

    /**
     * Reads the card length limits first, then finds the views, wires listeners and watchers and
     * starts the store fetch; the length filter and the watchers read minimumNoAllowed and
     * maximumNoAllowed, so the limits must be settled before them.
     */
    public void setContent() {
        context = this;
        minimumNoAllowed = Utility.MemberCardMinLength;
        maximumNoAllowed = Utility.MemberCardMaxLength;
        myCalendar = Calendar.getInstance();
        // Copies the picked date into myCalendar and then calls updateLabel.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        genders = new ArrayList<String>();
        genders.add("MALE");
        genders.add("FEMALE");
        txt_pStore = (TextView) findViewById(R.id.txt_pStore);

        imgCardNoStatus = (ImageView) findViewById(R.id.imgCardNoStatus);
        imgCardNoStatus.setVisibility(View.GONE);

        //Select the store directly when the store list allows it, otherwise let the user pick one
        if (storeNames != null && storeNames.size() == 0) {
            clientStoreId = getClientStoresArrayList.get(0).getClientStoreId();
            //Display store name to preferred store textview
            txt_pStore.setText(storeNames.get(0));
        } else {
            txt_pStore.setOnClickListener(this);
            // Tints every non-null compound drawable of the store field with the app green colour.
            setTextViewDrawableColor(txt_pStore, R.color.app_green);
        }

        txtBack = (ImageView) findViewById(R.id.txtBack);
        txtBack.setOnClickListener(this);

        txt_btn_signUp = (TextView) findViewById(R.id.txt_btn_signUp);
        txt_btn_signUp.setOnClickListener(this);

        txt_scan_rewardcard = (TextView) findViewById(R.id.txt_scan_rewardcard);
        txt_scan_rewardcard.setText(getString(R.string.click_here_to_scan) + getString(R.string.app_name) + getString(R.string.reward_card_barcode));
        // When Utility reports -1 for both limits, the card length falls back to 12; this must
        // stay above the filter built below so the filter gets 12 as well.
        if (minimumNoAllowed == -1 && maximumNoAllowed == -1)
            minimumNoAllowed = maximumNoAllowed = 12;
        txt_scan_rewardcard.setOnClickListener(this);

        txt_btn_cancel = (TextView) findViewById(R.id.txt_btn_cancel);
        txt_btn_cancel.setOnClickListener(this);

        preferredStoreContainer = (RelativeLayout) findViewById(R.id.preferredStoreContainer);

        edt_cardnumber = (EditText) findViewById(R.id.edt_cardnumber);
        // One LengthFilter is shared by both card fields and caps their text at maximumNoAllowed,
        // also for text set in code, so later checks only test the lower bound; with a maximum of
        // 12 a 13th digit is refused.
        InputFilter[] FilterArray = new InputFilter[1];
        FilterArray[0] = new InputFilter.LengthFilter(maximumNoAllowed);
        edt_cardnumber.setFilters(FilterArray);

        edt_confirm_cardnumber = (EditText) findViewById(R.id.edt_confirm_cardnumber);
        edt_confirm_cardnumber.setFilters(FilterArray);
        edt_fname = (EditText) findViewById(R.id.edt_fname);
        edt_lname = (EditText) findViewById(R.id.edt_lname);
        edt_zip = (EditText) findViewById(R.id.edt_zip);

        edt_email = (EditText) findViewById(R.id.edt_email);
        setTextViewDrawableColor(edt_email, R.color.app_green);
        edt_confirm_pin = (EditText) findViewById(R.id.edt_confirm_pin);
        edt_pin = (EditText) findViewById(R.id.edt_pin);

        // Sends an analytics event recording which card length limits this screen is using.
        Utility.trackEvent("Register with card", "Minimum: " + minimumNoAllowed + ", Maximum :" + maximumNoAllowed + " allowed", "set min and max card length");
        // Starts the store fetch; its success handler fills storeNames and
        // getClientStoresArrayList and decides whether the store field is auto-filled or
        // clickable.
        new GetClientStoreAsync().execute();

        // Re-checks the card pair after every change to the card field, using the same logic as
        // the confirmation field's watcher, so editing either field can start a server check.
        edt_cardnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String cardno = edt_cardnumber.getText().toString().trim();
                String confirmcardno = edt_confirm_cardnumber.getText().toString().trim();

                // A card shorter than the minimum hides the status icon and puts the error on the
                // card field; when the limits are equal the message asks for that exact count, for
                // example 12 digits.
                if (cardno.length() < minimumNoAllowed) {
                    imgCardNoStatus.setVisibility(View.GONE);
                    if (minimumNoAllowed == maximumNoAllowed)
                        edt_cardnumber.setError(getString(R.string.please_enter) + minimumNoAllowed + getString(R.string.digit));
                    else
                        edt_cardnumber.setError(getString(R.string.please_enter_minimum) + minimumNoAllowed + "\n" + getString(R.string.card_number));
                    edt_cardnumber.requestFocus();
                } else if (confirmcardno != null) {
                    // Only a confirmation of exactly the minimum or exactly the maximum length is
                    // compared; with limits 10 and 12, a confirmation of 11 characters gets the
                    // length error instead.
                    if (confirmcardno.length() == minimumNoAllowed || confirmcardno.length() == maximumNoAllowed) {
                        // Equal numbers start ValidateMemberNumber, which later sets isCardValid
                        // and the status icon; unequal ones hide the icon and flag the
                        // confirmation field.
                        if (!confirmcardno.equals(cardno)) {
                            imgCardNoStatus.setVisibility(View.GONE);
                            edt_confirm_cardnumber.setError(getString(R.string.card_no_not_match));
                            edt_confirm_cardnumber.requestFocus();
                        } else
                            new ValidateMemberNumber(cardno).execute();
                    } else {
                        imgCardNoStatus.setVisibility(View.GONE);
                        if (minimumNoAllowed == maximumNoAllowed)
                            edt_confirm_cardnumber.setError(getString(R.string.please_enter) + minimumNoAllowed + getString(R.string.confirm_card_no));
                        else
                            edt_confirm_cardnumber.setError(getString(R.string.please_enter_minimum) + minimumNoAllowed + getString(R.string.confirm_card_no));
                        edt_confirm_cardnumber.requestFocus();
                    }
                }
            }
        });

        // Same checks as the card field's watcher; each edit that leaves both fields equal at an
        // allowed length starts another ValidateMemberNumber request.
        edt_confirm_cardnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String cardno = edt_cardnumber.getText().toString().trim();
                String confirmcardno = edt_confirm_cardnumber.getText().toString().trim();

                if (cardno.length() < minimumNoAllowed) {
                    imgCardNoStatus.setVisibility(View.GONE);
                    if (minimumNoAllowed == maximumNoAllowed)
                        edt_cardnumber.setError(getString(R.string.please_enter) + minimumNoAllowed + getString(R.string.digit));
                    else
                        edt_cardnumber.setError(getString(R.string.please_enter_minimum) + minimumNoAllowed + "\n" + getString(R.string.card_number));

                    edt_cardnumber.requestFocus();
                } else if (confirmcardno != null) {
                    if (confirmcardno.length() == minimumNoAllowed || confirmcardno.length() == maximumNoAllowed) {
                        if (!confirmcardno.equals(cardno)) {
                            imgCardNoStatus.setVisibility(View.GONE);
                            edt_confirm_cardnumber.setError(getString(R.string.card_no_not_match));
                            edt_confirm_cardnumber.requestFocus();
                        } else new ValidateMemberNumber(cardno).execute();
                    } else {
                        imgCardNoStatus.setVisibility(View.GONE);
                        if (minimumNoAllowed == maximumNoAllowed)
                            edt_confirm_cardnumber.setError(getString(R.string.please_enter) + minimumNoAllowed + getString(R.string.confirm_card_no));
                        else
                            edt_confirm_cardnumber.setError(getString(R.string.please_enter_minimum) + minimumNoAllowed + getString(R.string.confirm_card_no));
                        edt_confirm_cardnumber.requestFocus();
                    }
                }
            }
        });

        // Pressing Done on the confirm-PIN keyboard submits the form exactly as the sign-up button
        // does, and the action counts as handled even when validation fails.
        edt_confirm_pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (checkValidation()) {
                        if (isCardValid)
                            new registerAsync().execute();
                        else {
                            AlertUtil.showInfoDialog(context, getString(R.string.card_no_not_valid));
                        }
                    }
                    return true;
                }
                return false;
            }
        });

        // Gives the sign-up text view the same Done-key submit behaviour; any other editor action
        // returns false so the default handling runs.
        txt_btn_signUp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (checkValidation()) {
                        if (isCardValid)
                            new registerAsync().execute();
                        else {
                            AlertUtil.showInfoDialog(context, getString(R.string.card_no_not_valid));
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        lblChooseLan = (TextView) findViewById(R.id.lblChooseLan);
        linLocalization = (LinearLayout) findViewById(R.id.linLocalization);
        // The language row is hidden but keeps its click listener, and setLocalization still fills
        // its label on every resume.
        linLocalization.setVisibility(View.GONE); // Hide Localization Changes
        linLocalization.setOnClickListener(this);

        lblUserName = (TextView) findViewById(R.id.lblUserName);
        txt_apply_terms = (TextView) findViewById(R.id.txt_apply_terms);
        txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);
    }

    /**
     * Hides the soft keyboard, using the card field's window token to identify the window.
     */
    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(edt_cardnumber.getWindowToken(), 0);
    }

    /*
    * Method for the set custom font to spinner values.
    * */

    private void applyCustomFontToSpinner() {
        // Both typefaces are loaded from the app's assets each time this method runs.
        Typeface typefaceBook = Typeface.createFromAsset(getAssets(), "AvenirLTStd_Book.otf");
        Typeface typefaceOblique = Typeface.createFromAsset(getAssets(), "avenir_book_oblique.otf");
        String text = "Birthday" + " (For Special Offers)";
        SpannableStringBuilder quantitySpinnerText = new SpannableStringBuilder(text);
        // "Birthday" is 8 characters, so indices 0 to 8 get the book face and black colour, and
        // the 21-character suffix " (For Special Offers)" spans 8 to 29 in oblique gray.
        quantitySpinnerText.setSpan(new CustomTypefaceSpan("", typefaceBook), 0, 8, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        quantitySpinnerText.setSpan(new CustomTypefaceSpan("", typefaceOblique), 8, 29, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        quantitySpinnerText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, 8, 0);
        quantitySpinnerText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), 8, 29, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_birthday.setText(quantitySpinnerText);
    }

    private void updateLabel() {
        String myFormat = "MM/dd/yy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

    }

    /**
     * Returns the text with only its last character coloured red; the text must be non-empty,
     * because an empty string would give a span starting at -1.
     */
    public Spannable getSpannableString(String text) {
        Spannable spannableString = new SpannableString(text);
        int textLength = text.length();
        // For "Name*" (length 5) the span runs from 4 to 5, which covers just the final character.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), textLength - 1, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void getSpannableStringForEmail() {
        Typeface typefaceBook = Typeface.createFromAsset(getAssets(), "AvenirLTStd_Book.otf");
        Typeface typefaceOblique = Typeface.createFromAsset(getAssets(), "avenir_book_oblique.otf");
        String text = "Email*" + " (This will be your usrername)";
        // "Email*" covers indices 0 to 6 in the book face, and the 30-character suffix covers 6 to
        // 36 in oblique gray.
        SpannableStringBuilder spn = new SpannableStringBuilder(text);
        spn.setSpan(new CustomTypefaceSpan("", typefaceBook), 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spn.setSpan(new CustomTypefaceSpan("", typefaceOblique), 6, 36, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Colours only the asterisk at index 5 red, marking the field as required.
        spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red)), 5, 6, 0);
        spn.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray)), 6, 36, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt_email.setText(spn);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the clicked view; back and cancel both just close this screen.
        switch (view.getId()) {
            case R.id.linLocalization:
                // Opens the language chooser with fromHome set to false and slides it in from the
                // top while this screen stays in place.
                Intent intent = new Intent(context, ChooseLanguageActivity.class);
                intent.putExtra("fromHome", false);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_top, R.anim.stay);
                break;

            case R.id.txt_btn_cancel:
                finish();
                break;

            case R.id.txtBack:
                finish();
                break;

            // This listener is only attached when there is not exactly one store; an empty or
            // missing list shows the "not available" alert instead of an empty dialog.
            case R.id.txt_pStore:
                if (storeNames != null && storeNames.size() > 0)
                    displayPreferredStoreList(storeNames, 0);
                else
                    AlertUtil.showInfoDialog(context, getString(R.string.error_prefreed_store_not_available));
                break;

            // Field validation runs first; a card that has not been confirmed by a scan or the
            // server check blocks registration with an alert.
            case R.id.txt_btn_signUp:
                if (checkValidation()) {
                    if (isCardValid)
                        new registerAsync().execute();
                    else
                        AlertUtil.showInfoDialog(context, getString(R.string.card_no_not_valid));
                }
                break;

            case R.id.txt_scan_rewardcard:
                // The scanner returns its number in the "cardNumber" extra, and onActivityResult
                // handles it.
                Intent intentScanner = new Intent(RegisterWithMyCardActivity.this, ScannerRewardCardActivity.class);
                startActivityForResult(intentScanner, KEY_SCAN_BARCODE);
                break;

            default:
                break;
        }
    }

    /**
     * Shows the given names in a list dialog; code 0 means a store is being picked, and any other
     * code writes the picked name into the gender text.
     */
    public void displayPreferredStoreList(ArrayList<String> storeName, final int code) {
        final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // Dims the screen behind the dialog by 20 percent.
        lp.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(R.layout.custom_dialog_preferred_store_list);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        ListView listView = (ListView) dialog.findViewById(R.id.listView);
        ArrayAdapter arrayAdapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, storeName);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                // Reads the picked name from the list that was passed in, by the clicked position.
                String name = storeName.get(i);
                // For stores, the same position is used in getClientStoresArrayList, which relies
                // on storeNames having been built from that list in the same order.
                if (code == 0) {
                    selectedLocationPosition = i;
                    clientStoreId = getClientStoresArrayList.get(i).getClientStoreId();
                    txt_pStore.setText(name);
                } else
                    txt_selected_gender.setText(name);
            }
        });
        // Skips showing the dialog when the activity is already finishing, so no window is opened
        // for a screen that is going away.
        if (!dialog.isShowing()) {
            if (!((Activity) context).isFinishing())
                dialog.show();
        }
    }

    /**
     * Checks fields from top to bottom and stops at the first problem, which gets an error and
     * focus, so at most one message shows at a time; it does not look at isCardValid, which
     * callers test afterwards.
     */
    private boolean checkValidation() {
        String cardno = edt_cardnumber.getText().toString().trim();
        String confirmcardno = edt_confirm_cardnumber.getText().toString().trim();
        String fname = edt_fname.getText().toString().trim();
        String lname = edt_lname.getText().toString().trim();
        String zip = edt_zip.getText().toString().trim();
        String email = edt_email.getText().toString().trim();
        String pin = edt_pin.getText().toString().trim();
        String confirm_pin = edt_confirm_pin.getText().toString().trim();

        if (TextUtils.isEmpty(cardno)) {
            edt_cardnumber.setError(getString(R.string.error_enter_card_number));
            edt_cardnumber.requestFocus();
            return false;
        } else if (cardno.length() < minimumNoAllowed) {
            if (minimumNoAllowed == maximumNoAllowed)
                edt_cardnumber.setError(getString(R.string.please_enter) + maximumNoAllowed + getString(R.string.digit));
            else
                edt_cardnumber.setError(getString(R.string.please_enter_minimum) + minimumNoAllowed + "\n" + getString(R.string.card_number));
            edt_cardnumber.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(confirmcardno)) {
            edt_confirm_cardnumber.setError(getString(R.string.errore_enter_confirm_card_no));
            edt_confirm_cardnumber.requestFocus();
            return false;
        } else if (confirmcardno.length() < minimumNoAllowed) {
            if (minimumNoAllowed == maximumNoAllowed)
                edt_confirm_cardnumber.setError(getString(R.string.please_enter) + maximumNoAllowed + getString(R.string.confirm_card_no));
            else
                edt_confirm_cardnumber.setError(getString(R.string.please_enter_minimum) + minimumNoAllowed + getString(R.string.confirm_card_no));
            edt_confirm_cardnumber.requestFocus();
            return false;
        } else if (!confirmcardno.equals(cardno)) {
            edt_confirm_cardnumber.setError(getString(R.string.card_no_not_match));
            edt_confirm_cardnumber.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(fname)) {
            edt_fname.setError(getString(R.string.error_firstname));
            edt_fname.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(lname)) {
            edt_lname.setError(getString(R.string.error_lastname));
            edt_lname.requestFocus();
            return false;
        } else if (!TextUtils.isEmpty(zip) && zip.length() != 5) {
            edt_zip.setError(getString(R.string.enter_5_digit_zip_code));
            edt_zip.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(txt_pStore.getText().toString())) {
            AlertUtil.showInfoDialog(context, getString(R.string.error_choose_store));
            return false;
        } else if (TextUtils.isEmpty(email)) {
            edt_email.setError(getString(R.string.error_emailid));
            edt_email.requestFocus();
            return false;
        } else if (!email.matches(Patterns.EMAIL_ADDRESS.toString())) {
            edt_email.setError(getString(R.string.error_valid_emailid));
            edt_email.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(pin)) {
            edt_pin.setError(getString(R.string.error_enter_pin));
            edt_pin.requestFocus();
            return false;
        } else if (pin.length() != 4) {
            edt_pin.setError(getString(R.string.error_4_digit_pin));
            edt_pin.requestFocus();
            return false;
        } else if (TextUtils.isEmpty(confirm_pin)) {
            edt_confirm_pin.setError(getString(R.string.error_confirm_pin));
            edt_confirm_pin.requestFocus();
            return false;
        } else if (!confirm_pin.equals(pin)) {
            edt_confirm_pin.setError(getString(R.string.error_pin_not_match));
            edt_confirm_pin.requestFocus();
            return false;
        } else
            return true;
    }

    /**
     * This method is used to set filter color for vector drawable used in textview.
     *
     * @param tv     TextView whose all compound drawable's filter is needs to change.
     * @param colrId Id of color to set.
     */
    private void setTextViewDrawableColor(TextView tv, int colrId) {
        // getCompoundDrawables returns the start, top, end and bottom slots, and any empty slot is
        // null and skipped.
        for (Drawable drawable : tv.getCompoundDrawables()) {
            if (drawable != null) {
                // Context.getColor exists from API 23, and older devices use the Resources
                // variant; SRC_IN replaces the drawable's colour while keeping its shape.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    drawable.setColorFilter(new PorterDuffColorFilter(
                            this.getColor(colrId), PorterDuff.Mode.SRC_IN));
                } else {
                    drawable.setColorFilter(new PorterDuffColorFilter(
                            getResources().getColor(colrId), PorterDuff.Mode.SRC_IN));
                }
            }
        }
    }

    /**
     * This method is used to set filter color for vector drawable used in textview.
     *
     * @param tv     TextView whose all compound drawable's filter is needs to change.
     * @param colrId Id of color to set.
     */
    private void setTextViewDrawableColor(EditText tv, int colrId) {
        // Overload with the same body for EditText arguments; Java picks it over the TextView
        // version whenever the static type is EditText.
        for (Drawable drawable : tv.getCompoundDrawables()) {
            if (drawable != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    drawable.setColorFilter(new PorterDuffColorFilter(
                            this.getColor(colrId), PorterDuff.Mode.SRC_IN));
                } else {
                    drawable.setColorFilter(new PorterDuffColorFilter(
                            getResources().getColor(colrId), PorterDuff.Mode.SRC_IN));
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Acts only when the scanner returned with both the request code and the result code set
        // to KEY_SCAN_BARCODE.
        if (requestCode == KEY_SCAN_BARCODE && resultCode == KEY_SCAN_BARCODE) {
            String cardNo = intent.getStringExtra("cardNumber");
            if (cardNo != null) {
                // Both setText calls run the card watchers; after the second call both fields hold
                // the same number, so if its length is allowed a server check starts and later
                // overwrites isCardValid.
                edt_confirm_cardnumber.setText(cardNo);
                edt_cardnumber.setText(cardNo);
                // Clears errors that the watchers set while the two fields briefly held different
                // numbers.
                edt_cardnumber.setError(null);
                edt_confirm_cardnumber.setError(null);

                // A scanned number is treated as valid right away, showing the tick and moving
                // focus to the first name field.
                isCardValid = true;
                imgCardNoStatus.setVisibility(View.VISIBLE);
                imgCardNoStatus.setImageDrawable(getResources().getDrawable(R.mipmap.ic_right_card_no));
                edt_fname.requestFocus();
            }
        }
    }

    /*
    *
    * Async for validate Card.
    * */
    public class ValidateMemberNumber extends BaseRestAsyncTask<Void, ValidateMemberNumberResponse> {
        /**
         * Progress dialog owned by the card check; it exists from onPreExecute until either
         * callback dismisses it and sets it to null.
         */
        Dialog progressbarfull = null;
        String cardnumber;

        /**
         * Keeps the number to send and logs an analytics event before the task runs.
         */
        public ValidateMemberNumber(String cardnumber) {
            int length = cardnumber.length();
            this.cardnumber = cardnumber;
            Utility.trackEvent("Register with card", "check whether " + cardnumber + " is correct or not", "Check is card number valid");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Clears earlier card errors before the check begins.
            edt_cardnumber.setError(null);
            edt_confirm_cardnumber.setError(null);
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
            progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressbarfull.setContentView(R.layout.full_process_dialog);
            progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            // The progress dialog cannot be cancelled, so it blocks input until a result or
            // failure arrives.
            progressbarfull.setCancelable(false);
            progressbarfull.show();
        }

        @Override
        public void onFailure(RetrofitError error) {
            error.printStackTrace();
            // A network or server failure leaves the card unconfirmed, so registration stays
            // blocked until a later check or scan succeeds.
            isCardValid = false;
            if (progressbarfull != null) {
                try {
                    progressbarfull.dismiss();
                    // Dismiss errors are only printed; setting the field to null means later
                    // callbacks skip the dismissal.
                    progressbarfull = null;

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (Error e) {
                    e.printStackTrace();
                }
            }
            // Utility.showError turns the failure into a message, and a null result means no alert
            // is shown.
            String errorMsg = Utility.showError(error, context);
            if (errorMsg != null) {
                AlertUtil.showInfoDialog(context, errorMsg);
            }
        }

        @Override
        public void onSuccess(ValidateMemberNumberResponse validateResponse) {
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
            // An error code of "1" means the server accepted the number, which marks the card
            // valid with a tick icon; any other code marks it invalid with a cross icon.
            if (validateResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("Register with card", "Card number is correct", "Card number is correct");
                isCardValid = true;
                imgCardNoStatus.setVisibility(View.VISIBLE);
                imgCardNoStatus.setImageDrawable(getResources().getDrawable(R.mipmap.ic_right_card_no));
                edt_fname.requestFocus();
            } else {
                Utility.trackEvent("Register with card", "Card number is incorrect", "Card number is incorrect");
                isCardValid = false;
                imgCardNoStatus.setVisibility(View.VISIBLE);
                imgCardNoStatus.setImageDrawable(getResources().getDrawable(R.mipmap.ic_wrong_card_no));
            }
        }

        @Override
        protected Result<ValidateMemberNumberResponse> doInBackground(Void... params) {
            CommonPostRequest commonRequest = new CommonPostRequest();
            // Sends the stored card number together with a newly built CommonPostRequest.
            return PetesFreshApiService.getInstance().validateMemberNumberResponse(cardnumber, commonRequest);
        }

    }

    /*
   *
   * Async to register user.
   *
   * */
    public class registerAsync extends BaseRestAsyncTask<Void, CommonResponse> {
        /**
         * Progress dialog owned by the registration task, handled the same way as in the other
         * tasks.
         */
        Dialog progressbarfull = null;
        RequestRegisterNewUser requestRegisterUser;

        /**
         * The request is filled from the form when the task object is built on the UI thread, so
         * edits made while it runs do not change what is sent.
         */
        public registerAsync() {
            // The secure Android ID of the device is read here and put into the device type field
            // of the request.
            String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            String cardno = edt_cardnumber.getText().toString().trim();
            String confirmcardno = edt_confirm_cardnumber.getText().toString().trim();
            int length = cardno.length();
            String fname = edt_fname.getText().toString().trim();
            String lname = edt_lname.getText().toString().trim();
            String zip = TextUtils.isEmpty(edt_zip.getText().toString().trim()) ? "" : edt_zip.getText().toString().trim();
            String email = edt_email.getText().toString().trim();
            String pin = edt_pin.getText().toString().trim();
            String confirm_pin = edt_confirm_pin.getText().toString().trim();
            requestRegisterUser = new RequestRegisterNewUser();
            requestRegisterUser.setMemberNumber(cardno);
            requestRegisterUser.setUserName(email);
            requestRegisterUser.setPassword(pin);
            requestRegisterUser.setFirstName(fname);
            requestRegisterUser.setLastName(lname);
            requestRegisterUser.setDeviceType(androidId);
            requestRegisterUser.setDeviceId(Utility.device_id);
            requestRegisterUser.setZipCode(zip);
            // The customer id is always sent as "1".
            requestRegisterUser.setCustomerId("1");
            // The store id picked or auto-selected earlier; checkValidation only confirms that the
            // store field shows some text.
            requestRegisterUser.setClientStoreId(clientStoreId);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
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
            String errorMsg = Utility.showError(error, context);
            if (errorMsg != null) {
                AlertUtil.showInfoDialog(context, errorMsg);

            }
        }

        @Override
        public void onSuccess(CommonResponse registerUserResponse) {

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

            // Error code "1" means the account was created, and login with the same email and PIN
            // follows at once through loginAsync.
            if (registerUserResponse.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
                Utility.trackEvent("Register with card", "Register successfully", "Register successfully");
                new loginAsync().execute();
            } else {
                // Otherwise the server's error details are shown only when non-empty, and any
                // exception while reading them is printed.
                try {
                    if (registerUserResponse.getErrorMessage().getErrorDetails() != null && !registerUserResponse.getErrorMessage().getErrorDetails().equalsIgnoreCase(""))
                        AlertUtil.showInfoDialog(context, registerUserResponse.getErrorMessage().getErrorDetails());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<CommonResponse> doInBackground(Void... params) {
            // Sends the request object that the constructor built.
            return PetesFreshApiService.getInstance().createNewUserRegistration(requestRegisterUser);
        }

    }

    /*
    *
    * Async class for user login.
    * after register needs to call login application with newly registered user.
    *
    * */
    public class loginAsync extends BaseRestAsyncTask<Void, ResponseLogin> {
        /**
         * Progress dialog owned by the login task, handled the same way as in the other tasks.
         */
        Dialog progressbarfull = null;
        RequestLogin requestLogin;

        public loginAsync() {

            // With no stored device token, a Firebase token request is started and the listener
            // saves the token to preferences when it arrives, bound to this activity's lifecycle.
            if (PrefUtils.getPrefDeviceToken(context).equalsIgnoreCase("")) {
                FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(RegisterWithMyCardActivity.this, new OnSuccessListener<InstanceIdResult>() {
                    @Override
                    public void onSuccess(InstanceIdResult instanceIdResult) {
                        String deviceToken = instanceIdResult.getToken();
                        PrefUtils.setPrefDeviceToken(context, deviceToken);
                        Log.d("Registration id", deviceToken);
                    }
                });
            }

            String email = edt_email.getText().toString().trim();
            String pin = edt_pin.getText().toString().trim();

            requestLogin = new RequestLogin();
            requestLogin.setUserName(email);
            requestLogin.setPassword(pin);
            // Reads the stored token right away, so it is still empty when the token request above
            // has not finished; doInBackground fills it in that case.
            requestLogin.setDeviceInfo(PrefUtils.getPrefDeviceToken(context));
            requestLogin.setDeviceId(Utility.device_id);
            requestLogin.setCustomerId("1");
            requestLogin.setMobileOS("android");
            // The registration id is always sent as an empty string.
            requestLogin.setDeviceRegistrationId("");
            String os = System.getProperty("os.version"); // OS version
            String model = android.os.Build.MODEL; // Model
            String product = android.os.Build.PRODUCT; // Product
            String buildVersionCode = android.os.Build.VERSION.INCREMENTAL; // Build version
            // Combines the kernel version with the build's incremental value, so "4.14" and "123"
            // give "4.14(123)"; the model line is built the same way from model and product.
            requestLogin.setMobileOSVersion(os + "(" + buildVersionCode + ")");
            requestLogin.setMobileModel(model + " (" + product + ")");
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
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
            String errorMsg = Utility.showError(error, context);
            if (errorMsg != null) {
                AlertUtil.showInfoDialog(context, errorMsg);
            }
        }

        @Override
        public void onSuccess(ResponseLogin loginResponse) {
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
            // Success needs error code "1" and a non-empty member number; a missing member number
            // shows member_no_error instead of opening the home screen.
            if (loginResponse.getErrorMesasge().getErrorCode().equalsIgnoreCase("1")) {
                if (!TextUtils.isEmpty(loginResponse.getMemberNumber())) {
                    // The user id is the server user id and the member number joined by an
                    // underscore, so 42 and 1234 give "42_1234".
                    MyApplication.getInstance().setUserId(loginResponse.getUserId() + "_" + loginResponse.getMemberNumber());
                    Utility.trackEvent("Set is Remember", "is Remember false", "set remember login credentials");
                    // Turns the remember flag off, then stores the login response and the typed
                    // PIN in preferences.
                    PrefUtils.setPrefIsReminder(context, false);
                    PrefUtils.setUser(context, loginResponse);
                    PrefUtils.setPrefUserPIN(context, edt_pin.getText().toString());
                    Intent intent = new Intent(context, HomeActivity.class);
                    startActivity(intent);
                    // Finishing removes the sign-up screen from the back stack once HomeActivity
                    // has opened.
                    finish();
                } else
                    AlertUtil.showInfoDialog(context, getString(R.string.member_no_error));
            } else {
                try {
                    if (loginResponse.getErrorMesasge().getErrorDetails() != null && !loginResponse.getErrorMesasge().getErrorDetails().equalsIgnoreCase(""))
                        AlertUtil.showInfoDialog(context, loginResponse.getErrorMesasge().getErrorDetails());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseLogin> doInBackground(Void... params) {
            // no device token was stored yet: wait here for the one being fetched
            try {
                // Tasks.await blocks until a Firebase token arrives, which is allowed here because
                // doInBackground runs off the main thread; if it throws, the exception is printed
                // and login goes ahead with an empty device info.
                if (requestLogin.getDeviceInfo().equals(""))
                    requestLogin.setDeviceInfo(Tasks.await(FirebaseInstanceId.getInstance().getInstanceId()).getToken());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The login call always runs, with or without a device token.
            return PetesFreshApiService.getInstance().createUserLogin(requestLogin);
        }

    }

    /*
    *
    *
    * Async to get all store name
    *
    * */
    public class GetClientStoreAsync extends BaseRestAsyncTask<Void, ResponseGetClientStore> {
        /**
         * Progress dialog owned by the store fetch; it covers the screen while the first load is
         * in progress.
         */
        Dialog progressbarfull = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressbarfull = new Dialog(context);
            progressbarfull.getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(android.graphics.Color.TRANSPARENT));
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
            String errorMsg = Utility.showError(error, context);
            if (errorMsg != null) {
                AlertUtil.showInfoDialog(context, errorMsg);
            }
        }

        @Override
        public void onSuccess(ResponseGetClientStore storeData) {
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
            // Only error code "1" fills the store lists; any other code leaves storeNames as it
            // was and shows the server's details when they are non-empty.
            if (storeData.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {

                // Builds storeNames in the same order as getClientStoresArrayList, so a dialog
                // position also finds the store id.
                storeNames = new ArrayList<String>();
                getClientStoresArrayList = storeData.getGetClientStores();
                for (int i = 0; i < storeData.getGetClientStores().size(); i++) {
                    storeNames.add(storeData.getGetClientStores().get(i).getClientStoreName());
                }

                //Select the store directly if only one store available
                if (storeNames != null && storeNames.size() == 1) {
                    clientStoreId = getClientStoresArrayList.get(0).getClientStoreId();
                    //Display store name to preferred store textview
                    txt_pStore.setText(storeNames.get(0));

                } else {
                    // The activity is named explicitly because plain "this" here would be the
                    // async task, not the click listener.
                    txt_pStore.setOnClickListener(RegisterWithMyCardActivity.this);
                    setTextViewDrawableColor(txt_pStore, R.color.app_green);

                }
            } else {
                try {
                    if (storeData.getErrorMessage().getErrorDetails() != null && !storeData.getErrorMessage().getErrorDetails().equalsIgnoreCase(""))
                        AlertUtil.showInfoDialog(context, storeData.getErrorMessage().getErrorDetails());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected Result<ResponseGetClientStore> doInBackground(Void... params) {
            CommonPostRequest commonRequest = new CommonPostRequest();
            // Sends a newly built CommonPostRequest to fetch every store name and id.
            return PetesFreshApiService.getInstance().getClientStore(commonRequest);
        }

    }

    /**
     * Wraps the base context through LocaleHelper.onAttach so this activity's resources follow the
     * saved locale from the start.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * Runs after onCreate and after every return to the screen, so texts are refreshed after the
     * language chooser closes and override the texts set in setContent.
     */
    @Override
    protected void onResume() {
        super.onResume();
        setLocalization();
    }

    /**
     * Reads strings from a context built for the saved locale, so every hint and label below
     * appears in that language.
     */
    private void setLocalization() {
        Context context1 = LocaleHelper.setLocale(this, PrefUtils.getPrefLocale(context));
        Resources resources = context1.getResources();
        // The language label shows the language's own name for English and Spanish, and the
        // generic prompt for any other or unset locale.
        if (Utility.english_local.equals(PrefUtils.getPrefLocale(context))) {
            lblChooseLan.setText("English");
        } else if (Utility.spanish_local.equals(PrefUtils.getPrefLocale(context))) {
            lblChooseLan.setText("Español");
        } else {
            lblChooseLan.setText(resources.getString(R.string.lbl_choose_language));
        }
        // Rebuilds the scan prompt from three localized strings, the same way setContent first
        // built it.
        txt_scan_rewardcard.setText(resources.getString(R.string.click_here_to_scan) + resources.getString(R.string.app_name) + resources.getString(R.string.reward_card_barcode));
        edt_cardnumber.setHint(resources.getString(R.string.enter_card_number));
        edt_confirm_cardnumber.setHint(resources.getString(R.string.confirm_card_number));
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
}
