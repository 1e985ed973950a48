/*
 * Shows and edits the signed-in user's profile: first and last name, email, PIN, assigned store,
 * member number, card barcode and total savings. On creation the fields are filled from the user
 * cached through PrefUtils, and then GetMyCardAndSaveAmountInfoAsync runs. If that call fails or
 * returns an error code other than "1", the screen falls back to cached member data and runs
 * loginAsync to get the savings figure instead. Saving names and picking a new store both go
 * through UpdateUserProfileAsync, which on success writes the changed fields back into the cached
 * user. Each task shows a non-cancelable progress dialog from onPreExecute until its callback
 * dismisses it.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.CommonResponse;
import com.ralrarix.eurofresh.models.GetMyCardAndSaveAmountDetails;
import com.ralrarix.eurofresh.models.RequestLogin;
import com.ralrarix.eurofresh.models.RequestUpdateProfile;
import com.ralrarix.eurofresh.models.ResponseLogin;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.math.RoundingMode;
import java.text.NumberFormat;

import retrofit.RetrofitError;

/**
 * A single onClick serves every view registered with this, telling them apart by view id.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener {
	TextView txt_change, txtTotalSaving, txt_btn_save, txt_pin, txt_store,
			txt_email, txtMemberNo, txtChangePin, txtChangeStore,
			txtSavingLbl, txtCongratsLbl;
	EditText edt_firstname, edt_lastname;
	RelativeLayout relProfileContainer;
	LinearLayout storeContainer;
	/**
	 * Set in onActivityResult before the update task runs, and read in
	 * UpdateUserProfileAsync.onSuccess to cache the new store name next to its id. It stays empty
	 * until a store is picked.
	 */
	String clientStoreName="";
	/**
	 * Assigned to this activity at the start of initializeUIControl. The inner tasks and dialogs
	 * all use it, so it must be set before any task is built.
	 */
	Context context;
	ImageView imgBarcode;
	/**
	 * Taken from the "IsHome" intent extra (default false) and copied into isHomeScreenOpen on
	 * every onResume.
	 */
	boolean IsHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout is inflated into the frameLayout supplied by BaseActivity, so it sits inside
		// the base screen rather than replacing it.
		getLayoutInflater().inflate(R.layout.activity_profile, frameLayout);
		// This must run after inflation, because the findViewById calls inside it look up views
		// from the layout just added.
		this.initializeUIControl();

	}

	private void initializeUIControl() {
		this.context = this;
		txtToolbarTitle.setText(R.string.title_PROFILE);
		searchContainer.setVisibility(View.GONE);
		// If reading the extra throws, the stack trace is printed and IsHome keeps its default of
		// false.
		try {
			IsHome = getIntent().getBooleanExtra("IsHome", false);

		} catch (Exception e) {
			e.printStackTrace();
		}
		txtMemberNo = (TextView) findViewById(R.id.txtMemberNo);
		imgBarcode = (ImageView) findViewById(R.id.imgBarcode);
		edt_firstname = (EditText) findViewById(R.id.edt_firstname);
		edt_lastname = (EditText) findViewById(R.id.edt_lastname);
		txt_email = (TextView) findViewById(R.id.txt_email);
		txt_pin = (TextView) findViewById(R.id.txt_pin);
		txt_store = (TextView) findViewById(R.id.txt_store);
		txt_change = (TextView) findViewById(R.id.txt_change);
		txtSavingLbl = (TextView) findViewById(R.id.txtSavingLbl);
		txtCongratsLbl = (TextView) findViewById(R.id.txtCongratsLbl);
		txt_change.setVisibility(View.VISIBLE);
		txt_change.setOnClickListener(this);
		txtTotalSaving = (TextView) findViewById(R.id.txtTotalSaving);
		txt_btn_save = (TextView) findViewById(R.id.txt_btn_save);
		txt_btn_save.setOnClickListener(this);
		txtChangePin = (TextView) findViewById(R.id.txtChangePin);
		txtChangePin.setOnClickListener(this);
		txtChangeStore = (TextView) findViewById(R.id.txtChangeStore);
		txtChangeStore.setOnClickListener(this);
		storeContainer = (LinearLayout) findViewById(R.id.storeContainer);
		storeContainer.setOnClickListener(this);
		// The returned user is discarded; each later line calls getUser again.
		PrefUtils.getUser(context);
		edt_firstname.setText(PrefUtils.getUser(context).getFirstName());
		edt_lastname.setText(PrefUtils.getUser(context).getLastName());
		// The store name is shown only when it is non-null and non-empty; otherwise the
		// no_store_assigned string is shown.
		if (PrefUtils.getUser(context).getClientStoreName() != null
				&& !PrefUtils.getUser(context).getClientStoreName()
						.equalsIgnoreCase("")) {
			txt_store.setText(PrefUtils.getUser(context).getClientStoreName());

		} else {
			txt_store.setText(R.string.no_store_assigned);
		}
		txt_email.setText(PrefUtils.getUser(context).getUsername());
		// The PIN comes from its own preference entry, not from the cached user object.
		txt_pin.setText(PrefUtils.getPrefUserPIN(context));
		relProfileContainer = (RelativeLayout) findViewById(R.id.relProfileContainer);
		// Started last so that every view its callbacks fill has already been looked up.
		new GetMyCardAndSaveAmountInfoAsync().execute();

	}

	@Override
	public void onClick(View v) {
		
		
		// txt_change opens ChangeUserNameActivity only after confirmation. storeContainer opens
		// MyStoreActivity directly, while txtChangeStore opens LocationActivity for a result.
		switch (v.getId()) {
		case R.id.txt_change:
			createConfirmDialog(context,
					getString(R.string.change_username_confirmation));
			break;
		case R.id.txtChangePin:
			Utility.trackEvent(getClass().getSimpleName(),
					"Press on change pin", "Open change pin screen");
			startActivity(new Intent(context, ChangePinActivity.class));
			break;
		case R.id.txtChangeStore:
			Utility.trackEvent(getClass().getSimpleName(), "Press on change store", "Open location page for change store");
			Intent intLocation = new Intent(context, LocationActivity.class);
			// The same key is sent both as an extra and as the request code. onActivityResult acts
			// only when the result code also equals this key.
			intLocation.putExtra("requestCode",
					Utility.KEY_CHANGE_STORE_PROFILE);
			startActivityForResult(intLocation,
					Utility.KEY_CHANGE_STORE_PROFILE);
			break;
		case R.id.storeContainer:
			Utility.trackEvent(getClass().getSimpleName(), "Goes for change store", "Open location page for change store");
			startActivity(new Intent(context, MyStoreActivity.class));
			break;
		case R.id.txt_btn_save:
			Utility.trackEvent(getClass().getSimpleName(), "Press on save and save profile", "Save to profile");
			if(checkValidation())
			{
				// A null store id keeps the cached store id in the request. Its onSuccess then
				// shows the server's message instead of refreshing the store label.
				new UpdateUserProfileAsync(null).execute();
			}
			
			break;

		default:
			break;
		}
	}

	/**
	 * Checks the trimmed first name, then the trimmed last name, and stops at the first failure,
	 * setting an error on that field and focusing it. Accepted lengths are 1–50 characters for the
	 * first name and 1–15 for the last name. For example, "  Smith  " trims to 5 characters and
	 * passes.
	 */
	private boolean checkValidation() {
		String firstName = edt_firstname.getText().toString().trim();
		String lastName = edt_lastname.getText().toString().trim();
		
		if (TextUtils.isEmpty(firstName)) {
			edt_firstname.setError(getString(R.string.error_firstname));
			edt_firstname.requestFocus();
			return false;
		}
		else if (firstName.length()>50) {
			edt_firstname
					.setError(getString(R.string.error_within_50_length));
			edt_firstname.requestFocus();
			return false;
		}
		if (TextUtils.isEmpty(lastName)) {
			edt_lastname.setError(getString(R.string.error_lastname));
			edt_lastname.requestFocus();
			return false;
		}
		else if (lastName.length()>15) {
			edt_lastname
					.setError(getString(R.string.error_within_15_length));
			edt_lastname.requestFocus();
			return false;
		}
		
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both codes must match; any other result, such as a cancel with a different code, is
		// ignored.
		if (requestCode == Utility.KEY_CHANGE_STORE_PROFILE
				&& resultCode == Utility.KEY_CHANGE_STORE_PROFILE) {
			String clientStoreId = data.getStringExtra("clientStoreId");
			// The name is stored in a field before the task starts, so onSuccess can cache it
			// together with the returned id.
			clientStoreName = data.getStringExtra("clientStoreName");
			
			// A non-null id makes the request carry the new store. The current text of the name
			// fields is sent with it.
			new UpdateUserProfileAsync(clientStoreId).execute();
		}
	}

	// Dialog for confirmation

	private void createConfirmDialog(final Context context, String message) {
		// Builds a custom dialog from the custom_dialog_logout layout with a bounce animation and
		// a 0.2 dim behind it. The window background is made transparent so only the layout's own
		// drawing shows.
		final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
		dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(R.layout.custom_dialog_logout);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

		Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

		// Show message for dialog
		TextView txtMessage = (TextView) dialog
				.findViewById(R.id.txtDialogMessage);
		txtMessage.setText(message);

		// Save closes the dialog before starting ChangeUserNameActivity; Cancel only closes it.
		btnSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent i = new Intent(context, ChangeUserNameActivity.class);
				startActivity(i);
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Showing a dialog over a finishing activity's window can throw a BadTokenException, hence
		// the isFinishing check. The cast requires context to be an Activity.
		if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
			dialog.show();
		}
	}

	/**
	 * The request is built in the constructor on the UI thread, from the edit texts and the cached
	 * user, so it holds the values as of creation. doInBackground only sends it.
	 */
	public class UpdateUserProfileAsync extends
			BaseRestAsyncTask<Void, CommonResponse> {
		RequestUpdateProfile requestUpdateProfile;
		Dialog progressbarfull;
		String clientStoreId;

		public UpdateUserProfileAsync(String clientStoreId) {
			this.clientStoreId = clientStoreId;
			RequestUpdateProfile req = new RequestUpdateProfile();
			// Null means the cached store id is sent, so the store stays unchanged.
			if (clientStoreId != null) {
				req.setClientStoreId(clientStoreId);
			} else {
				req.setClientStoreId(PrefUtils.getUser(context)
						.getClientStoreId());
			}
			req.setUserToken(PrefUtils.getUser(context).getUserToken());
			req.setFirstName(edt_firstname.getText().toString());
			req.setLastName(edt_lastname.getText().toString());
			this.requestUpdateProfile = req;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog is transparent, untitled, undimmed and not cancelable, and only
			// onFailure or onSuccess dismisses it. requestWindowFeature must come before
			// setContentView, as Android requires.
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

		@Override
		protected Result<CommonResponse> doInBackground(Void... params) {
			return PetesFreshApiService.getInstance().UpdateUserProfile(
					requestUpdateProfile);
		}

		@Override
		public void onFailure(RetrofitError e) {
			e.printStackTrace();
			// The dialog is dismissed and the field nulled so it is not dismissed twice.
			// Exceptions and errors thrown by dismiss are only logged.
			if (progressbarfull != null) {
				try {
					progressbarfull.dismiss();
					progressbarfull = null;
				} catch (Exception exception) {
					exception.printStackTrace();
				} catch (Error error) {
					error.printStackTrace();
				}
			}
			// Utility.showError turns the Retrofit error into text; when it returns null, no
			// dialog appears.
			String ErrorMessage = Utility.showError(e, context);
			if (ErrorMessage != null) {
				AlertUtil.showInfoDialog(context, ErrorMessage);
			}
		}

		@Override
		public void onSuccess(CommonResponse res) {
			if (progressbarfull != null) {
				try {
					progressbarfull.dismiss();
					progressbarfull = null;
				} catch (Exception exception) {
					exception.printStackTrace();
				} catch (Error error) {
					error.printStackTrace();
				}
			}
			// Error code "1" is treated as success, here and in the other two tasks.
			if (res.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {

				// The cached user is changed and saved back, so later getUser calls see the new
				// names and, for a store change, the new store.
				ResponseLogin responseLogin = PrefUtils.getUser(context);
				if (clientStoreId != null) {
					responseLogin.setClientStoreId(clientStoreId);
					responseLogin.setClientStoreName(clientStoreName);
				}
				responseLogin.setFirstName(edt_firstname.getText().toString());
				responseLogin.setLastName(edt_lastname.getText().toString());

				PrefUtils.setUser(context, responseLogin);

				// A store change refreshes only the store label. A name save, which has no id,
				// shows the server's details text instead.
				if (clientStoreId != null) {
					if (PrefUtils.getUser(context).getClientStoreName() != null
							&& !PrefUtils.getUser(context)
									.getClientStoreName()
									.equalsIgnoreCase("")) {
						txt_store.setText(PrefUtils.getUser(context)
								.getClientStoreName());

					} else {
						txt_store.setText(getString(R.string.no_store_assigned));
					}
				} else {
					AlertUtil.showInfoDialog(context, res.getErrorMessage()
							.getErrorDetails());
				}
			} else {
				// On a non-success code, details are shown only when non-empty. Exceptions from
				// reading the error message are caught and logged.
				try {
					if (res.getErrorMessage().getErrorDetails() != null
							&& !res.getErrorMessage().getErrorDetails()
									.equalsIgnoreCase("")) {
						AlertUtil.showInfoDialog(context, res
								.getErrorMessage().getErrorDetails());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Logs in again with the stored email and PIN to refresh the whole cached user and read its
	 * total savings. The request is built on the UI thread in the constructor.
	 */
	public class loginAsync extends BaseRestAsyncTask<Void, ResponseLogin> {
		RequestLogin reqLogin;
		Dialog progressbarfull;

		public loginAsync() {
			RequestLogin req = new RequestLogin();
			req.setUserName(PrefUtils.getPrefUserEmail(context));
			req.setPassword(PrefUtils.getPrefUserPIN(context));
			req.setDeviceInfo(PrefUtils.getPrefDeviceToken(context));
			req.setDeviceId(Utility.device_id);
			// Customer id "1", OS "android" and registration id "1.0" are sent as fixed values.
			req.setCustomerId("1");
			req.setMobileOS("android");
			req.setDeviceRegistrationId("1.0");
			// The OS version is the os.version system property followed by the build's incremental
			// value in parentheses. The model is sent as "MODEL (PRODUCT)".
			req.setMobileOSVersion(System.getProperty("os.version") + "("
					+ android.os.Build.VERSION.INCREMENTAL + ")");
			req.setMobileModel(android.os.Build.MODEL + " ("
					+ android.os.Build.PRODUCT + ")");

			reqLogin = req;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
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

		@Override
		protected Result<ResponseLogin> doInBackground(Void... params) {
			return PetesFreshApiService.getInstance()
					.createUserLogin(reqLogin);
		}

		@Override
		public void onFailure(RetrofitError e) {
			e.printStackTrace();
			if (progressbarfull != null) {
				try {
					progressbarfull.dismiss();
					progressbarfull = null;
				} catch (Exception exception) {
					exception.printStackTrace();
				} catch (Error error) {
					error.printStackTrace();
				}
			}
			// Failure shows the savings as "$0.00".
			txtTotalSaving.setText("$" + "0.00");
		}

		@Override
		public void onSuccess(ResponseLogin res) {
			if (progressbarfull != null) {
				try {
					progressbarfull.dismiss();
					progressbarfull = null;
				} catch (Exception exception) {
					exception.printStackTrace();
				} catch (Error error) {
					error.printStackTrace();
				}
			}
			if (res.getErrorMesasge().getErrorCode().equalsIgnoreCase("1")) {
				// The entire login response replaces the cached user.
				PrefUtils.setUser(context, res);
				// A null, empty or exactly "0" amount shows "$0.00". Otherwise the amount is
				// parsed, and whole numbers show no decimals while others show two, rounded
				// HALF_UP with the default locale's grouping. For example, "12" gives "$12",
				// "12.5" gives "$12.50" and "1234.567" gives "$1,234.57" in an English locale.
				// "0.0" passes the check and gives "$0".
				if (res.getTotalSavingsAmount() != null
						&& !res.getTotalSavingsAmount().equalsIgnoreCase("")
						&& !res.getTotalSavingsAmount().equalsIgnoreCase("0")) {
					Double d = Double.parseDouble(res.getTotalSavingsAmount());
					NumberFormat formatter = NumberFormat.getInstance();
					formatter.setRoundingMode(RoundingMode.HALF_UP);
					if (d % 1 == 0) {
						formatter.setMaximumFractionDigits(0);
						formatter.setMinimumFractionDigits(0);
					} else {
						formatter.setMaximumFractionDigits(2);
						formatter.setMinimumFractionDigits(2);

					}
					txtTotalSaving.setText("$" + formatter.format(d));
				} else {
					txtTotalSaving.setText("$" + "0.00");
				}
			} else {
				txtTotalSaving.setText("$" + "0.00");
			}

		}
	}

	/**
	 * Fetches the member number, barcode URL and savings using the stored user token. The response
	 * is only displayed, never cached.
	 */
	public class GetMyCardAndSaveAmountInfoAsync extends
			BaseRestAsyncTask<Void, GetMyCardAndSaveAmountDetails> {
		Dialog progressbarfull;

		public GetMyCardAndSaveAmountInfoAsync() {

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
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

		@Override
		protected Result<GetMyCardAndSaveAmountDetails> doInBackground(
				Void... params) {
			return PetesFreshApiService.getInstance()
					.GetMyCardAndSaveAmountInfo(
							PrefUtils.getPrefUserToken(context));
		}

		@Override
		public void onFailure(RetrofitError e) {
			e.printStackTrace();
			if (progressbarfull != null) {
				try {
					progressbarfull.dismiss();
					progressbarfull = null;
				} catch (Exception exception) {
					exception.printStackTrace();
				} catch (Error error) {
					error.printStackTrace();
				}
			}
			// Falls back to the cached member number and barcode, then chains to loginAsync for
			// the savings. That task opens its own progress dialog after this one is gone.
			txtMemberNo.setText(getString(R.string.member) + " "
					+ PrefUtils.getUser(context).getMemberNumber());
			if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null
					&& !PrefUtils.getUser(context).getMyCardBarCodeImagePath()
							.equalsIgnoreCase("")) {

				Utility.bindImage(context, PrefUtils.getUser(context)
						.getMyCardBarCodeImagePath(), imgBarcode);
			}
			new loginAsync().execute();

		}

		@Override
		public void onSuccess(GetMyCardAndSaveAmountDetails res) {
			if (progressbarfull != null) {
				try {
					progressbarfull.dismiss();
					progressbarfull = null;
				} catch (Exception exception) {
					exception.printStackTrace();
				} catch (Error error) {
					error.printStackTrace();
				}
			}

			// On success all three values come from the response, using the same savings
			// formatting as loginAsync.onSuccess.
			if (res.getErrorMessage().getErrorCode().equalsIgnoreCase("1")) {
				txtMemberNo.setText(getString(R.string.member) + " "
						+ res.getMemberNumber());
				if (res.getBarCodeUrl() != null
						&& !res.getBarCodeUrl().equalsIgnoreCase("")) {
					Utility.bindImage(context, res.getBarCodeUrl(), imgBarcode);
				}

				if (res.getTotalSavingsAmount() != null
						&& !res.getTotalSavingsAmount().equalsIgnoreCase("")
						&& !res.getTotalSavingsAmount().equalsIgnoreCase("0")) {
					Double d = Double.parseDouble(res.getTotalSavingsAmount());
					NumberFormat formatter = NumberFormat.getInstance();
					formatter.setRoundingMode(RoundingMode.HALF_UP);
					if (d % 1 == 0) {
						formatter.setMaximumFractionDigits(0);
						formatter.setMinimumFractionDigits(0);
					} else {
						formatter.setMaximumFractionDigits(2);
						formatter.setMinimumFractionDigits(2);

					}
					txtTotalSaving.setText("$" + formatter.format(d));
				} else {
					txtTotalSaving.setText("$" + "0.00");
				}

			} else {
				// Same fallback as onFailure: cached member data, then loginAsync.
				txtMemberNo.setText(getString(R.string.member) + " "
						+ PrefUtils.getUser(context).getMemberNumber());
				if (PrefUtils.getUser(context).getMyCardBarCodeImagePath() != null
						&& !PrefUtils.getUser(context)
								.getMyCardBarCodeImagePath()
								.equalsIgnoreCase("")) {

					Utility.bindImage(context, PrefUtils
							.getUser(context).getMyCardBarCodeImagePath(),
							imgBarcode);
				}
				new loginAsync().execute();

			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The email is re-read from the cached user on every resume, so a username stored while
		// another screen was on top shows on return.
		txt_email.setText(PrefUtils.getUser(context).getUsername());

		if (IsHome) {
			// Copies IsHome into isHomeScreenOpen, a field this activity inherits, on each resume.
			isHomeScreenOpen = true;
		} else {
			isHomeScreenOpen = false;
		}
		// Utility.isMakeMyStoreChange is a shared static flag. Clearing it here means the store
		// label is refreshed once for each time the flag is set.
		if (Utility.isMakeMyStoreChange) {
			Utility.isMakeMyStoreChange = false;
			if (PrefUtils.getUser(context).getClientStoreName() != null
					&& !PrefUtils.getUser(context).getClientStoreName()
							.equalsIgnoreCase("")) {
				txt_store.setText(PrefUtils.getUser(context)
						.getClientStoreName());

			} else {
				txt_store.setText(getString(R.string.no_store_assigned));
			}
		}
	}
	/**
	 * Converts dp to pixels by multiplying by the display density and rounding. For example, 10 dp
	 * at density 1.5 gives 15 px, and 3 dp gives 4.5, which rounds to 5.
	 */
	public int dpToPx(int dp) {
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		return Math.round(dp * displayMetrics.density);
	}

}
