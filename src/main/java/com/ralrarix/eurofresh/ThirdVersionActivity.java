/*
 * Pre-sign-in launch screen: it marks the app as past first run and logged out, wires tiles that
 * open screens usable without an account, and fetches company settings in the background. onCreate
 * styles the window, then setContent binds views, sets labels through setLocalization from the
 * locale saved in preferences, and starts GetGlobalContactSettingsAsync. That task's onSuccess
 * sets isvisible_btn_registerwith_card and the static Utility.MemberCardMinLength and
 * MemberCardMaxLength, and the new-user tile reads the flag when clicked. The language dialog
 * saves the picked locale and relabels the screen, and onResume relabels it again on every return.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.ralrarix.eurofresh.view.SquareView;
import com.ralrarix.eurofresh.webapi.EnvironmentConfig;
import com.ralrarix.eurofresh.webapi.PetesFreshApiService;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import retrofit.RetrofitError;

@SuppressWarnings("deprecation")
public class ThirdVersionActivity extends Activity implements View.OnClickListener {

	/**
	 * Assigned to this activity at the start of setContent. Dialogs, preference calls and both
	 * async tasks use it, so it must be set before any of them run.
	 */
	Context context;
	LinearLayout linLocalization, linNewUser, linSignIn;
	SquareView couponContainer, weeklyAdContainer, locationContainer, aboutUsContainer, rewardsContainer, contactUsContainer;
	TextView lbSignIn, lblNewUser, lblContactUs, lblRewards, lblAboutUs, lblLocation, lblCoupons, lblWeeklyAd, lblChooseLan, lblDescription, lblWelcome;
	ImageView imgAppLogo;
	/**
	 * Starts false and only a settings response with AllowLinkCardRegistration true makes it true.
	 * Until a response arrives, or if the request fails, the new-user tile opens plain
	 * registration.
	 */
	boolean isvisible_btn_registerwith_card = false;
	/**
	 * Null until a language option is tapped. The field is not cleared when the dialog closes, so
	 * reopening the dialog and pressing OK without tapping reapplies the previous pick.
	 */
	String actionName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_version_third);

		// The light-status-bar flag exists from API 23 and asks for dark status icons over the
		// light background image. Older versions skip it.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		}
		getWindow().setBackgroundDrawableResource(R.mipmap.lewis_bg);
		// On API 21 and later this also makes both system bars transparent, so the background
		// image shows behind them.
		setStatusBarGradiant(this);
		setContent();
	}

	public void setContent() {

		context = ThirdVersionActivity.this;
		// Reaching this screen records that first run is over and that the user counts as logged
		// out. It also resets the shared tab index to 0.
		PrefUtils.setPrefIsAppFirstTime(context, false);
		PrefUtils.setPrefIsLogout(context, true);
		Utility.currentSelectTab = 0;
		linLocalization = (LinearLayout) findViewById(R.id.linLocalization);
		couponContainer = (SquareView) findViewById(R.id.couponContainer);
		weeklyAdContainer = (SquareView) findViewById(R.id.weeklyAdContainer);
		locationContainer = (SquareView) findViewById(R.id.locationContainer);
		aboutUsContainer = (SquareView) findViewById(R.id.aboutUsContainer);
		rewardsContainer = (SquareView) findViewById(R.id.rewardsContainer);
		contactUsContainer = (SquareView) findViewById(R.id.contactUsContainer);
		imgAppLogo = (ImageView) findViewById(R.id.imgAppLogo);
		linNewUser = (LinearLayout) findViewById(R.id.linNewUser);
		linSignIn = (LinearLayout) findViewById(R.id.linSignIn);
		lbSignIn = (TextView) findViewById(R.id.lbSignIn);
		lblNewUser = (TextView) findViewById(R.id.lblNewUser);
		lblContactUs = (TextView) findViewById(R.id.lblContactUs);
		lblRewards = (TextView) findViewById(R.id.lblRewards);
		lblAboutUs = (TextView) findViewById(R.id.lblAboutUs);
		lblLocation = (TextView) findViewById(R.id.lblLocation);
		lblDescription = (TextView) findViewById(R.id.lblDescription);
		lblWelcome = (TextView) findViewById(R.id.lblWelcome);
		lblChooseLan = (TextView) findViewById(R.id.lblChooseLan);
		lblWeeklyAd = (TextView) findViewById(R.id.lblWeeklyAd);
		lblCoupons = (TextView) findViewById(R.id.lblCoupons);

		// All nine clickable views route to the single onClick below, which dispatches on the view
		// id.
		linLocalization.setOnClickListener(this);
		couponContainer.setOnClickListener(this);
		weeklyAdContainer.setOnClickListener(this);
		locationContainer.setOnClickListener(this);
		aboutUsContainer.setOnClickListener(this);
		rewardsContainer.setOnClickListener(this);
		contactUsContainer.setOnClickListener(this);
		linNewUser.setOnClickListener(this);
		linSignIn.setOnClickListener(this);

		// Must follow the findViewById calls, because setLocalization writes to the bound
		// TextViews.
		setLocalization();
		new GetGlobalContactSettingsAsync().execute();
	}

	@Override
	public void onClick(View v) {

		// Resources are resolved for the stored locale on every click. Titles passed as extras
		// therefore follow the latest choice, for example Spanish right after it is picked in the
		// dialog.
		Resources resources = LocaleHelper.setLocale(ThirdVersionActivity.this, PrefUtils.getPrefLocale(context)).getResources();
		switch (v.getId()) {

			case R.id.aboutUsContainer:
					Utility.trackEvent(getClass().getSimpleName(), "About us", "Press on about us tab in login screen");
				// About us and Contact both open DynimicContactActivity and differ only in the
				// toolBarTitle extra. WithoutLogin marks the pre-sign-in entry.
				Intent mIntent = new Intent(context, DynimicContactActivity.class);
				mIntent.putExtra("toolBarTitle", resources.getString(R.string.lbl_about_us));
				mIntent.putExtra("WithoutLogin",true);
				startActivity(mIntent);
				break;
			case R.id.contactUsContainer:

				Utility.trackEvent(getClass().getSimpleName(), "Contact", "Press on contact tab in login screen");
				Intent mIntentt = new Intent(context, DynimicContactActivity.class);
				mIntentt.putExtra("toolBarTitle", resources.getString(R.string.txt_contact_us));
				mIntentt.putExtra("WithoutLogin",true);
				startActivity(mIntentt);
				break;
			case R.id.couponContainer:
				Intent intentcoupon = new Intent(context, GetDepartmentWiseProductListActivity.class);
				// The coupon list is opened with productId "-1" rather than a real product id,
				// together with the localized coupons title.
				intentcoupon.putExtra("productId", "-1");
				intentcoupon.putExtra("productName", resources.getString(R.string.lbl_coupons));
				intentcoupon.putExtra("WithoutLogin",true);
				startActivity(intentcoupon);
				break;
			case R.id.linLocalization:
				chooseLanguageDialog();
				break;
			case R.id.linNewUser:
				// The choice depends on the last settings response. When link-card registration is
				// allowed, a confirm dialog appears instead of the registration screen.
				if (isvisible_btn_registerwith_card) {
					AlertUtil.createConfirmDialogForLinkCard(context, resources.getString(R.string.loyalty_card));
				}
				else {
					Intent intentNewUser = new Intent(context, RegisterActivity.class);
					startActivity(intentNewUser);
				}
				break;
			case R.id.linSignIn:
				Intent intentLogin = new Intent(context, LoginActivity.class);
				startActivity(intentLogin);

				break;
			case R.id.rewardsContainer:
				Intent intentReward = new Intent(context, RewardsBeforeLoginActivity.class);
				startActivity(intentReward);
				break;
			case R.id.locationContainer:
				Intent intentLocation = new Intent(context, LocationWithoutLoginActivity.class);
				startActivity(intentLocation);
				break;
			case R.id.weeklyAdContainer:
				Intent intent = new Intent(context, WeeklyAdActivity.class);
				intent.putExtra("Gallery", true);
				intent.putExtra("WithoutLogin",true);
				startActivity(intent);
				break;

		}
	}

	public void chooseLanguageDialog() {
		// A new dialog is built on each call, and the listeners below capture this instance
		// through the final local.
		final Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
		dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// A dim amount of 0.2 combined with FLAG_DIM_BEHIND darkens the activity behind the dialog
		// only lightly.
		params.dimAmount = 0.2f;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(R.layout.custom_dialog_action);
		// The transparent window background lets the layout's own shape show instead of the
		// default dialog frame.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		Typeface font = Typeface.createFromAsset(context.getAssets(), "avenir_heavy.otf");
		TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
		txtDialogTitle.setTypeface(font);
		// the shared action dialog layout is reused: its two options act as the Spanish and English choices
		final TextView txtDeleteReminder = (TextView) dialog.findViewById(R.id.txtDeleteReminder);
		final TextView txtEditReminder = (TextView) dialog.findViewById(R.id.txtEditReminder);
		Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
		btnOk.setTypeface(font);
		Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
		btnCancel.setTypeface(font);

		Resources resources = LocaleHelper.setLocale(ThirdVersionActivity.this, PrefUtils.getPrefLocale(context)).getResources();
		txtDialogTitle.setText(resources.getString(R.string.lbl_choose_language));
		btnOk.setText(resources.getString(R.string.lbl_ok));
		btnCancel.setText(resources.getString(R.string.lbl_cancel));
		// Tapping an option only records it in actionName and swaps the highlight colors between
		// the two options. Nothing is saved until OK is pressed.
		txtEditReminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				actionName = "English";
				txtEditReminder.setBackgroundColor(ContextCompat.getColor(context, R.color.app_green));
				txtEditReminder.setTextColor(ContextCompat.getColor(context, R.color.white));
				txtDeleteReminder.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
				txtDeleteReminder.setTextColor(ContextCompat.getColor(context, R.color.black));

			}
		});
		txtDeleteReminder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				actionName = "Spanish";
				txtDeleteReminder.setBackgroundColor(ContextCompat.getColor(context, R.color.app_green));
				txtDeleteReminder.setTextColor(ContextCompat.getColor(context, R.color.white));
				txtEditReminder.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
				txtEditReminder.setTextColor(ContextCompat.getColor(context, R.color.black));
			}
		});
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// no language picked: keep the current locale
				if (actionName == null) {
					return;
				}
				// Only "English" and "Spanish" are ever assigned, so every value other than
				// English maps to the Spanish locale.
				if (actionName.equalsIgnoreCase("English")) {
					PrefUtils.setPrefLocale(context, Utility.english_local);

				} else {
					PrefUtils.setPrefLocale(context, Utility.spanish_local);
				}
				// Relabels the visible screen at once. Tile clicks pick up the new locale on their
				// own, because onClick resolves resources each time.
				setLocalization();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
			}
		});
		// Showing a dialog for an activity that is finishing can fail, so the dialog is shown only
		// while the activity is alive and the dialog is not already up.
		if (!dialog.isShowing() && !((Activity) context).isFinishing()) {

			dialog.show();
		}
	}

	private void setLocalization() {
		// LocaleHelper.setLocale returns a context whose resources follow the saved locale, and
		// every label is read from those resources.
		Resources resources = LocaleHelper.setLocale(ThirdVersionActivity.this, PrefUtils.getPrefLocale(context)).getResources();
		lbSignIn.setText(resources.getString(R.string.txt_signin));
		lblNewUser.setText(resources.getString(R.string.txt_newuser));
		lblContactUs.setText(resources.getString(R.string.txt_contact_us));
		lblWeeklyAd.setText(resources.getString(R.string.lbl_weekly_ad));
		lblCoupons.setText(resources.getString(R.string.lbl_coupons));
		lblRewards.setText(resources.getString(R.string.lbl_rewards));
		lblAboutUs.setText(resources.getString(R.string.lbl_about_us));
		lblLocation.setText(resources.getString(R.string.lbl_locations));
		lblDescription.setText(resources.getString(R.string.txt_launcher_description));
		lblWelcome.setText(resources.getString(R.string.lbl_welcome));
		lblChooseLan.setText(resources.getString(R.string.lbl_choose_language));
	}
	public void setStatusBarGradiant(Activity activity) {

		// setStatusBarColor and setNavigationBarColor exist from API 21.
		// FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for those colors to take effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = activity.getWindow();
			Drawable background = activity.getResources().getDrawable(R.mipmap.lewis_bg);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(android.R.color.transparent));
			window.setNavigationBarColor(activity.getResources().getColor(android.R.color.transparent));
			window.setBackgroundDrawable(background);
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context before the activity starts, so its own resources follow the saved
		// locale from the first frame.
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Relabels on every return to the screen, so a language change made in another activity
		// shows up here.
		setLocalization();
	}

	/**
	 * Loads company settings in three steps: it shows a blocking progress dialog, sends the
	 * request off the main thread, then reads the registration flag and the card length limits
	 * from the JSON reply.
	 */
	public class GetGlobalContactSettingsAsync extends BaseRestAsyncTask<Void, JsonElement> {

		/**
		 * Nulled after dismissal, so a second success or failure callback does not dismiss the
		 * dialog again.
		 */
		Dialog progressbarfull;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressbarfull = new Dialog(context);
			progressbarfull.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressbarfull.setContentView(R.layout.full_process_dialog);
			progressbarfull.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			// Not cancelable, so the user cannot close it with back. It stays up until onSuccess
			// or onFailure dismisses it.
			progressbarfull.setCancelable(false);
			progressbarfull.show();
		}

		@Override
		protected Result<JsonElement> doInBackground(Void... params) {

			// The request carries the app name and client id from string resources, the store
			// group from EnvironmentConfig, and the store id that Utility chooses for pre-login
			// contact data.
			RequestGetCompanySettingsByStoreGroup getCompanySetting = new RequestGetCompanySettingsByStoreGroup();
			getCompanySetting.setClientAppName(getString(R.string.app_name));
			getCompanySetting.setClientId(getString(R.string.client_id));
			getCompanySetting.setStoreGroupId(EnvironmentConfig.GetClientStore());
			getCompanySetting.setStoreId(Utility.getStoreIdForContactBeforeLogin());
			return PetesFreshApiService.getInstance().GetCompanySettingsAndContactInfoByStoreGroup(getCompanySetting);
		}

		@Override
		public void onSuccess(JsonElement result) {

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


			JsonObject entries = null;
			Set<Map.Entry<String, JsonElement>> listp = null;
			// If the reply is not a JSON object, getAsJsonObject throws. The exception is caught
			// and the method returns, leaving the flag and limits unchanged.
			try {
				entries = result.getAsJsonObject();
				listp = entries.entrySet();
			} catch (Exception e1) {
				e1.printStackTrace();
				return;
			}
			try {
			// Every top-level key is logged. Only "CompanySettings", matched case-insensitively
			// and holding an object, is read; other keys are skipped.
			for (Iterator<Map.Entry<String, JsonElement>> iterator = listp.iterator(); iterator.hasNext(); ) {
				Map.Entry<String, JsonElement> element = iterator.next();
				String listKey = element.getKey();
				Log.v("list key", listKey);

					if (listKey.equalsIgnoreCase("CompanySettings") && element.getValue().isJsonObject()) {
						JsonObject whichobj = element.getValue().getAsJsonObject();
						// If the key is missing, get returns null and getAsBoolean throws; the
						// catch leaves this false, so the flag ends up false. Example:
						// {"AllowLinkCardRegistration":true,"MemberCardMinLength":8} gives flag
						// true, min 8, and max -1 because that key is absent.
						boolean registration = false;
						try {
							 registration = whichobj.get("AllowLinkCardRegistration").getAsBoolean();

						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							if (registration) {
								isvisible_btn_registerwith_card = true;
							} else {
								isvisible_btn_registerwith_card = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							Utility.MemberCardMinLength = whichobj.get("MemberCardMinLength").getAsInt();
						} catch (Exception e) {
							// -1 stands in for a limit that is missing or not numeric, and the max
							// limit below follows the same rule.
							Utility.MemberCardMinLength = -1;
							e.printStackTrace();
						}

						try {
							Utility.MemberCardMaxLength = whichobj.get("MemberCardMaxLength").getAsInt();
						} catch (Exception e) {
							Utility.MemberCardMaxLength = -1;
							e.printStackTrace();
						}

					}
			}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(RetrofitError error) {

			error.printStackTrace();
			if (progressbarfull != null) {
				try {

					progressbarfull.dismiss();

					progressbarfull= null;
				} catch (Exception e) {
					e.printStackTrace();
				} catch (Error e) {
					e.printStackTrace();
				}
			}
			// Utility.showError returns a message or null, and an info dialog appears only when a
			// message comes back.
			String data = Utility.showError(error, ThirdVersionActivity.this);
			if (data != null) {
				AlertUtil.showInfoDialog(ThirdVersionActivity.this, data);
			}

		}
	}
	/**
	 * Fills the same shared state as the settings task, but from a GetContactInfo model whose
	 * fields are strings rather than JSON values.
	 */
	public class GetContactInfoAsync extends BaseRestAsyncTask<Void, GetContactInfo> {

		Dialog progressbarfull;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressbarfull = new Dialog(context);
			progressbarfull.getWindow()
					.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			progressbarfull.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressbarfull.setContentView(R.layout.full_process_dialog);
			progressbarfull.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			progressbarfull.setCancelable(false);
			progressbarfull.show();

		}

		@Override
		protected Result<GetContactInfo> doInBackground(Void... voids) {

			return PetesFreshApiService.getInstance().GetContactInfo();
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
			String data = Utility.showError(error, ThirdVersionActivity.this);
			if (data != null) {
				AlertUtil.showInfoDialog(ThirdVersionActivity.this, data);
			}
		}

		@Override
		public void onSuccess(GetContactInfo contactInfo) {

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
			// The string is parsed as an integer, so "12" becomes 12. A null or empty value sets
			// -1.
			if (contactInfo.getMemberCardMinLength() != null && !contactInfo.getMemberCardMinLength().equals("")) {
				Utility.MemberCardMinLength = Integer.parseInt(contactInfo.getMemberCardMinLength());
			} else {
				Utility.MemberCardMinLength = -1;
			}
			if (contactInfo.getMemberCardMaxLength() != null && !contactInfo.getMemberCardMaxLength().equals("")) {
				Utility.MemberCardMaxLength = Integer.parseInt(contactInfo.getMemberCardMaxLength());
			} else {
				Utility.MemberCardMaxLength = -1;
			}

			// Only a case-insensitive "true" enables link-card registration. "TRUE" counts, while
			// "1" or null leave the flag false.
			if (contactInfo.getAllowLinkCardRegistration() != null && contactInfo.getAllowLinkCardRegistration().equalsIgnoreCase("true")) {
				isvisible_btn_registerwith_card = true;
			} else {
				isvisible_btn_registerwith_card = false;
			}


		}
	}

}
