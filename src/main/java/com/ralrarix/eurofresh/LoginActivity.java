/*
 * Shows a sign-in form and sends the username and a four-character PIN to the server through an
 * async REST task. On success it stores the returned user and opens the home screen. While the
 * screen is being built, it also fetches company settings. Those settings decide whether the
 * register link is shown and what that link does, and they store member card length limits in
 * Utility's static fields. The isvisible_btn_registerwith_card flag links the settings tasks to
 * the register click handler. Each onResume resets every visible label from resources for the
 * saved locale, so a language change made elsewhere appears on return.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.LocaleHelper;
import com.ralrarix.eurofresh.Utils.PrefUtils;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.async.BaseRestAsyncTask;
import com.ralrarix.eurofresh.async.Result;
import com.ralrarix.eurofresh.models.GetContactInfo;
import com.ralrarix.eurofresh.models.RequestGetCompanySettingsByStoreGroup;
import com.ralrarix.eurofresh.models.RequestLogin;
import com.ralrarix.eurofresh.models.ResponseLogin;
import com.ralrarix.eurofresh.webapi.EnvironmentConfig;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.Map;

import retrofit.RetrofitError;

/**
 * Acts as the click listener for each button wired in setContent, so one onClick handles every tap
 * on this screen by switching on the view id.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Set to this activity in setContent. Every async task, dialog and preference call below uses
	 * it, so setContent must run before any task is constructed.
	 */
	Context context;
	EditText edt_username, edt_pin;
	TextView txt_btn_signin, txt_btn_forgot_pin, txt_btn_register,
			txt_btn_location, txt_btn_weekly_ad, txt_btn_contact, lblChooseLan,
			txt_btn_registerwith_card, txtToolbarTitle;
	CheckBox check_remember_me;
	LinearLayout linLocalization;
	Toolbar loginToolbar;

	ImageView txtBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setContent();
	}

	/**
	 * Written only by the settings tasks' onSuccess. Until a response arrives it keeps Java's
	 * default of false, and a register tap then opens RegisterActivity. When true, a register tap
	 * shows the link-card confirmation dialog instead.
	 */
	boolean isvisible_btn_registerwith_card;

	/**
	 * Binds the views and hides the toolbar, language row, card link and weekly-ad button by
	 * default. It then starts the settings fetch and restores saved credentials. When no device
	 * token is stored, it asks Firebase for one.
	 */
	public void setContent() {

		context = this;

		// Marks the session as logged out in preferences each time the login screen is built.
		PrefUtils.setPrefIsLogout(context, true);
		Utility.currentSelectTab = 0;

		loginToolbar = findViewById(R.id.loginToolbar);
		loginToolbar.setVisibility(View.GONE);

		txtBack = findViewById(R.id.txtBack);
		txtBack.setOnClickListener(this);

		edt_username = findViewById(R.id.edt_username);
		edt_pin = findViewById(R.id.edt_pin);

		txt_btn_forgot_pin = findViewById(R.id.txt_btn_forgot_pin);
		txt_btn_forgot_pin.setOnClickListener(this);

		txt_btn_signin = findViewById(R.id.txt_btn_signin);
		txt_btn_signin.setOnClickListener(this);

		txt_btn_register = findViewById(R.id.txt_btn_register);

		txt_btn_register.setOnClickListener(this);

		// The register text is the new_user string followed by an underlined register_here.
		// setLocalization rebuilds it with a space between the two parts on every resume, so that
		// version is the one normally shown.
		String html = getString(R.string.new_user) + "<u>"
				+ getString(R.string.register_here) + "</u>";
		txt_btn_register.setText(Html.fromHtml(html));

		linLocalization = findViewById(R.id.linLocalization);
		linLocalization.setVisibility(View.GONE);
		linLocalization.setOnClickListener(this);

		check_remember_me = findViewById(R.id.check_remember_me);

		Typeface typeface = Typeface.createFromAsset(getAssets(),
				"roboto_light.ttf");
		check_remember_me.setTypeface(typeface);

		txt_btn_location = findViewById(R.id.txt_btn_location);
		txt_btn_location.setOnClickListener(this);

		txt_btn_contact = findViewById(R.id.txt_btn_contact);
		txt_btn_contact.setOnClickListener(this);

		txt_btn_registerwith_card = findViewById(R.id.txt_btn_registerwith_card);
		txt_btn_registerwith_card.setVisibility(View.GONE);

		txt_btn_weekly_ad = findViewById(R.id.txt_btn_weekly_ad);
		txt_btn_weekly_ad.setVisibility(View.GONE);

		// The request runs in the background, and its result arrives later and overrides the
		// register link visibility and the card flag set here. Until then, the defaults above
		// apply.
		new GetGlobalContactSettingsAsync().execute();

		txt_btn_registerwith_card.setText(getString(R.string.lbl_link_with)
				+ context.getString(R.string.app_name)
				+ getString(R.string.lbl_reward_card));
		txt_btn_registerwith_card.setOnClickListener(this);

		// The Done key on the PIN field runs the same validation and login as the sign-in button.
		// Returning true consumes only the Done action; any other action returns false and gets
		// the keyboard's default handling.
		edt_pin.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					if (checkValidation()) {
						new loginAsync().execute();
					}
					handled = true;
				}
				return handled;
			}
		});

		// With remember-me saved, both the username and the PIN are restored and the box is
		// checked. Otherwise only the username is restored and the PIN field stays empty.
		if (PrefUtils.getPrefIsReminder(context)) {
			check_remember_me.setChecked(true);
			edt_username.setText(PrefUtils.getPrefUserEmail(context));
			edt_pin.setText(PrefUtils.getPrefUserPIN(context));
		} else {
			edt_username.setText(PrefUtils.getPrefUserEmail(context));
		}

		// Firebase is asked only when the stored token is empty. The token arrives asynchronously
		// and is saved for loginAsync's setDeviceInfo, so a login built before the listener fires
		// reads the preference as it stood at that moment.
		if (PrefUtils.getPrefDeviceToken(context).equalsIgnoreCase("")) {
			FirebaseInstanceId.getInstance().getInstanceId()
					.addOnSuccessListener(this,
							new OnSuccessListener<InstanceIdResult>() {
								@Override
								public void onSuccess(
										InstanceIdResult instanceIdResult) {
									String newToken = instanceIdResult
											.getToken();
									PrefUtils.setPrefDeviceToken(context,
											newToken);
									Log.d("Registration id", newToken);
								}
							});

		}

		Log.v("TAG", "Utility.appVersion ==>" + Utility.appVersion);
		// These are exact double comparisons against 1.1, 1.2, 1.3 and 1.4. For those values the
		// toolbar is shown and the location and contact buttons are hidden. The toolbar's
		// visibility also changes what onBackPressed does.
		if (Utility.appVersion == 1.4 || Utility.appVersion == 1.1
				|| Utility.appVersion == 1.2 || Utility.appVersion == 1.3) {
			loginToolbar.setVisibility(View.VISIBLE);
			txt_btn_weekly_ad.setVisibility(View.GONE);
			txt_btn_contact.setVisibility(View.GONE);
			txt_btn_location.setVisibility(View.GONE);
		}

		// Looked up last because only setLocalization uses them, and that runs from onResume,
		// after onCreate has finished.
		lblChooseLan = findViewById(R.id.lblChooseLan);
		txtToolbarTitle = findViewById(R.id.txtToolbarTitle);

	}

	/**
	 * Most branches log an analytics event through Utility.trackEvent before starting the target
	 * activity. The language row opens its screen with a slide-from-top animation while this
	 * screen stays in place.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {

		case R.id.linLocalization:
			intent = new Intent(context, ChooseLanguageActivity.class);
			intent.putExtra("fromHome", false);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_top, R.anim.stay);
			break;
		case R.id.txtBack:
			onBackPressed();
			break;
		case R.id.txt_btn_signin:
			Utility.trackEvent(this.getClass().getSimpleName(), "Sign In",
					"Press On Sign In");
			if (checkValidation()) {
				new loginAsync().execute();
			}
			break;

		case R.id.txt_btn_forgot_pin:
			Utility.trackEvent(this.getClass().getSimpleName(), "Forgot PIN",
					"Press On Forgot Pin");
			intent = new Intent(context, ForgotPinActivity.class);
			startActivity(intent);
			break;

		case R.id.txt_btn_register:
			Utility.trackEvent(this.getClass().getSimpleName(), "Register",
					"Press On Register");
			// The choice between the card dialog and plain registration depends on the flag last
			// written by a settings response.
			if (isvisible_btn_registerwith_card) {

				AlertUtil.createConfirmDialogForLinkCard(context,
						getString(R.string.loyalty_card));

			} else {
				intent = new Intent(context, RegisterActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.txt_btn_location:
			Utility.trackEvent(this.getClass().getSimpleName(), "Location",
					"Press on location tab in login screen");
			intent = new Intent(context, LocationWithoutLoginActivity.class);
			startActivity(intent);
			break;

		case R.id.txt_btn_weekly_ad:
			Utility.trackEvent(this.getClass().getSimpleName(),
					"Weekly Ad Before Login",
					"Press on weekly ad before login in login screen");
			intent = new Intent(context,
					WeeklyAdBeforeLoginActivity.class);
			startActivity(intent);
			break;

		case R.id.txt_btn_registerwith_card:
			intent = new Intent(context, RegisterWithMyCardActivity.class);
			startActivity(intent);
			break;

		case R.id.txt_btn_contact:
			Utility.trackEvent(this.getClass().getSimpleName(), "Contact",
					"Press on contact tab in login screen");
			intent = new Intent(context, DynimicContactActivity.class);
			intent.putExtra("WithoutLogin", true);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Checks in order and stops at the first failure, showing that field's error and moving focus
	 * to it. The trimmed username must be non-empty, the trimmed PIN non-empty, and the PIN
	 * exactly 4 characters long. Example: username "a" with PIN " 12 " trims the PIN to "12",
	 * length 2, so error_login_pin is shown. Only length is checked, so "abcd" passes.
	 */
	private boolean checkValidation() {
		String username = edt_username.getText().toString().trim();
		String pin = edt_pin.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			edt_username.setError(getString(R.string.errror_username));
			edt_username.requestFocus();
			return false;
		} else if (TextUtils.isEmpty(pin)) {
			edt_pin.setError(getString(R.string.error_pin));
			edt_pin.requestFocus();
			return false;
		} else if (!(pin.length() == 4)) {
			edt_pin.setError(getString(R.string.error_login_pin));
			edt_pin.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * The form values are read when the task is constructed, not when it runs, so each caller
	 * creates a new instance right after validation. A non-cancelable progress dialog covers the
	 * request, and both onSuccess and onFailure dismiss it.
	 */
	public class loginAsync extends BaseRestAsyncTask<Void, ResponseLogin> {

		Dialog progressbarfull;
		RequestLogin requestLogin;

		public loginAsync() {
			String username = edt_username.getText().toString().trim();
			String pin = edt_pin.getText().toString().trim();

			RequestLogin _requestLogin = new RequestLogin();
			_requestLogin.setUserName(username);
			_requestLogin.setPassword(pin);
			_requestLogin.setDeviceInfo(PrefUtils
					.getPrefDeviceToken(LoginActivity.this.context));
			_requestLogin.setDeviceId(Utility.device_id);

			// Fixed values sent with every login request, alongside the device token and device
			// id.
			_requestLogin.setCustomerId("1");
			_requestLogin.setMobileOS("android");
			_requestLogin.setDeviceRegistrationId("1.0");
			// Built as the os.version property followed by the build's incremental value in
			// parentheses, e.g. "4.9.0(123)". The model is appended the same way as MODEL followed
			// by " (PRODUCT)".
			_requestLogin
					.setMobileOSVersion(System.getProperty("os.version") + "("
							+ android.os.Build.VERSION.INCREMENTAL + ")");

			_requestLogin.setMobileModel(Build.MODEL + " (" + Build.PRODUCT
					+ ")");

			requestLogin = _requestLogin;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog gets a transparent background, no title and no dimming, and it cannot be
			// cancelled with back while the request runs. requestWindowFeature must come before
			// setContentView, because Android rejects window features requested after content is
			// set.
			progressbarfull = new Dialog(context);
			progressbarfull.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressbarfull.setContentView(R.layout.full_process_dialog);
			progressbarfull.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressbarfull.setCancelable(false);
			progressbarfull.show();
		}

		@Override
		public void onFailure(RetrofitError error) {
			error.printStackTrace();

			// The dismissal is wrapped to catch both Exception and Error, so a failed dismiss is
			// only logged. Clearing the reference prevents a second dismissal.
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

			// Utility.showError turns the Retrofit error into text; a null result means no dialog
			// is shown.
			String errorMessage = Utility.showError(error, context);
			if (errorMessage != null) {
				AlertUtil.showInfoDialog(context, errorMessage);
			}

		}

		@Override
		public void onSuccess(ResponseLogin data) {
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

			// Error code "1", compared case-insensitively, is the success path. Any other code
			// shows errorDetails, but only when it is non-null and non-empty.
			if (data.getErrorMesasge().getErrorCode().equalsIgnoreCase("1")) {

				// A successful response still needs a non-empty member number. Without one, the
				// user stays on this screen and sees member_no_error.
				if (!TextUtils.isEmpty(data.getMemberNumber())) {

					// The application-wide user id joins the two values with an underscore, e.g.
					// user 42 and member "1001" give "42_1001".
					MyApplication.getInstance().setUserId(
							data.getUserId() + "_" + data.getMemberNumber());

					Utility.trackEvent(
							"Set is Remember",
							"is Remember "
									+ check_remember_me.isChecked(),
							"set remember login credentials");
					// This flag, together with the PIN saved below, decides in setContent whether
					// the PIN field is refilled the next time the screen opens.
					PrefUtils.setPrefIsReminder(context,
							check_remember_me.isChecked());
					PrefUtils.setUser(context, data);
					
					PrefUtils.setPrefUserPIN(context,edt_pin.getText().toString());

					Utility.setDefaultValue(context);

					// Calling finish removes the login screen from the back stack, so pressing
					// back from home does not return here.
					Intent intent = new Intent(context, HomeActivity.class);
					startActivity(intent);
					finish();
				} else {

					AlertUtil.showInfoDialog(context,
							getString(R.string.member_no_error));
				}

			} else {
				// Any exception while reading the error details is only logged, and no dialog
				// appears in that case.
				try {
					if (data.getErrorMesasge().getErrorDetails() != null
							&& !data.getErrorMesasge().getErrorDetails()
									.equalsIgnoreCase("")) {
						AlertUtil.showInfoDialog(context, data
								.getErrorMesasge().getErrorDetails());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		@Override
		protected Result<ResponseLogin> doInBackground(Void... params) {
			return PetesFreshApiService.getInstance().createUserLogin(
					requestLogin);
		}

	}

	/**
	 * Follows the same dialog lifecycle as loginAsync but reads a typed GetContactInfo. The card
	 * lengths arrive as strings and are parsed to ints, with -1 when a value is null or empty. The
	 * register link and the card flag are turned on only for the text "true", compared
	 * case-insensitively.
	 */
	public class GetContactInfoAsync extends
			BaseRestAsyncTask<Void, GetContactInfo> {

		Dialog progressbarfull;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbarfull = new Dialog(context);
			progressbarfull.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressbarfull.setContentView(R.layout.full_process_dialog);
			progressbarfull.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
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

			String errorMessage = Utility.showError(error, context);
			if (errorMessage != null) {
				AlertUtil.showInfoDialog(context, errorMessage);
			}
		}

		@Override
		public void onSuccess(GetContactInfo data) {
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

			// Example: "16" gives 16, while null or "" gives -1.
			if (data.getMemberCardMinLength() != null
					&& !data.getMemberCardMinLength().equals("")) {
				Utility.MemberCardMinLength = Integer.parseInt(data
						.getMemberCardMinLength());
			} else {
				Utility.MemberCardMinLength = -1;
			}

			if (data.getMemberCardMaxLength() != null
					&& !data.getMemberCardMaxLength().equals("")) {
				Utility.MemberCardMaxLength = Integer.parseInt(data
						.getMemberCardMaxLength());
			} else {
				Utility.MemberCardMaxLength = -1;
			}

			if (data.getAllowNewRegistration() != null
					&& data.getAllowNewRegistration()
							.equalsIgnoreCase("true")) {
				txt_btn_register.setVisibility(View.VISIBLE);
			} else {
				txt_btn_register.setVisibility(View.GONE);
			}

			if (data.getAllowLinkCardRegistration() != null
					&& data.getAllowLinkCardRegistration().equalsIgnoreCase(
							"true")) {
				isvisible_btn_registerwith_card = true;
			} else {
				isvisible_btn_registerwith_card = false;
			}

		}

		@Override
		protected Result<GetContactInfo> doInBackground(Void... params) {
			return PetesFreshApiService.getInstance().GetContactInfo();
		}

	}

	/**
	 * The settings task started in setContent. It posts the app name, client id, store group and
	 * store id, then reads the CompanySettings object from the top-level JSON response.
	 */
	public class GetGlobalContactSettingsAsync extends
			BaseRestAsyncTask<Void, JsonElement> {

		Dialog progressbarfull;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressbarfull = new Dialog(context);
			progressbarfull.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressbarfull.setContentView(R.layout.full_process_dialog);
			progressbarfull.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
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

			String errorMessage = Utility.showError(error, context);
			if (errorMessage != null) {
				AlertUtil.showInfoDialog(context, errorMessage);
			}
		}

		@Override
		public void onSuccess(JsonElement data) {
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

			// If the response is not a JSON object, getAsJsonObject throws into the outer catch
			// and the defaults stay as they were. Top-level keys are matched against
			// "CompanySettings" case-insensitively; every other key is only logged.
			try {
				JsonObject json_object = data.getAsJsonObject();
				for (Map.Entry<String, JsonElement> entry : json_object
						.entrySet()) {
					String Key_name = entry.getKey();
					Log.v("list key", Key_name);

					if (Key_name.equalsIgnoreCase("CompanySettings")) {

						if (entry.getValue().isJsonObject()) {

							JsonObject companySettings = entry.getValue()
									.getAsJsonObject();

							// Each setting is read inside its own try. A missing key makes Gson's
							// get return null, and a null or wrongly typed value throws, which is
							// caught. The booleans then stay false and the lengths fall back to
							// -1, without skipping the remaining settings.
							boolean isAllowNewRegistration = false;
							try {
								isAllowNewRegistration = companySettings.get(
										"AllowNewRegistration").getAsBoolean();
							} catch (Exception e) {
								try {
									e.printStackTrace();
								} catch (Exception e1) {
									throw e1;
								}
							}

							if (isAllowNewRegistration) {
								txt_btn_register.setVisibility(View.VISIBLE);
							} else {
								txt_btn_register.setVisibility(View.GONE);
							}

							boolean isAllowLinkCardRegistration = false;
							try {
								isAllowLinkCardRegistration = companySettings
										.get("AllowLinkCardRegistration")
										.getAsBoolean();
							} catch (Exception e) {
								try {
									e.printStackTrace();
								} catch (Exception e1) {
									throw e1;
								}
							}
							if (isAllowLinkCardRegistration) {
								isvisible_btn_registerwith_card = true;
							} else {
								isvisible_btn_registerwith_card = false;
							}

							try {
								// Example: {"MemberCardMinLength": 8} stores 8, while an absent
								// key stores -1. The maximum below follows the same rule.
								Utility.MemberCardMinLength = companySettings
										.get("MemberCardMinLength").getAsInt();
							} catch (Exception e) {
								try {
									Utility.MemberCardMinLength = -1;
									e.printStackTrace();
								} catch (Exception e1) {
									throw e1;
								}
							}

							try {
								Utility.MemberCardMaxLength = companySettings
										.get("MemberCardMaxLength").getAsInt();
							} catch (Exception e) {
								try {
									Utility.MemberCardMaxLength = -1;
									e.printStackTrace();
								} catch (Exception e1) {
									throw e1;
								}
							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Result<JsonElement> doInBackground(Void... params) {
			// The request is assembled inside doInBackground from string resources, the configured
			// client store group, and Utility's store id for use before login.
			RequestGetCompanySettingsByStoreGroup request = new RequestGetCompanySettingsByStoreGroup();
			request.setClientAppName(getString(R.string.app_name));
			request.setClientId(getString(R.string.client_id));
			request.setStoreGroupId(EnvironmentConfig.GetClientStore());
			request.setStoreId(Utility.getStoreIdForContactBeforeLogin());
			return PetesFreshApiService.getInstance()
					.GetCompanySettingsAndContactInfoByStoreGroup(request);
		}

	}

	/**
	 * Wraps the base context through LocaleHelper before the activity builds its views, so
	 * resources start out in the saved locale.
	 */
	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	/**
	 * Reapplies every label on each resume, so returning from ChooseLanguageActivity shows the
	 * newly chosen language without recreating the screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		setLocalization();
	}

	/**
	 * Reads the strings from the Resources returned by LocaleHelper.setLocale for the saved
	 * locale, not from the activity's own resources. The language label shows a fixed native name
	 * for English or Spanish, and lbl_choose_language for any other locale.
	 */
	private void setLocalization() {

		Resources res = LocaleHelper.setLocale(LoginActivity.this,
				PrefUtils.getPrefLocale(context)).getResources();

		if (Utility.english_local.equals(PrefUtils.getPrefLocale(context))) {
			lblChooseLan.setText("English");
		} else if (Utility.spanish_local
				.equals(PrefUtils.getPrefLocale(context))) {
			lblChooseLan.setText("Espa\u00f1ol");
		} else {
			lblChooseLan.setText(res.getString(R.string.lbl_choose_language));
		}

		edt_username.setHint(res.getString(R.string.username_e_mail_address));
		edt_pin.setHint(res.getString(R.string.pin));

		check_remember_me.setText(res.getString(R.string.remember_me));

		String html = "<u>" + res.getString(R.string.forgot_pin) + "</u>";
		txt_btn_forgot_pin.setText(Html.fromHtml(html));

		txt_btn_signin.setText(res.getString(R.string.sign_in));

		// Replaces the register text set in setContent, this time with a space before the
		// underlined part.
		html = res.getString(R.string.new_user) + " <u>"
				+ res.getString(R.string.register_here) + "</u>";
		txt_btn_register.setText(Html.fromHtml(html));

		txt_btn_registerwith_card.setText(res
				.getString(R.string.lbl_link_with)

				+ res.getString(R.string.app_name)
				+ res.getString(R.string.lbl_reward_card));

		txt_btn_location.setText(res.getString(R.string.locations));
		txt_btn_weekly_ad.setText(res.getString(R.string.weekly_ad));
		txt_btn_contact.setText(res.getString(R.string.contact));

		txtToolbarTitle.setText(res.getString(R.string.txt_signin));

	}

	/**
	 * While the toolbar is visible (the 1.1 to 1.4 versions in setContent), back starts the intent
	 * from Utility.goToHomeScreen without finishing this screen. Otherwise the activity simply
	 * finishes. The txtBack button is routed through here as well.
	 */
	@Override
	public void onBackPressed() {
		if (loginToolbar.getVisibility() == View.VISIBLE) {
			Intent intent = Utility.goToHomeScreen(context);
			startActivity(intent);
		} else {
			finish();
		}
	}

}
