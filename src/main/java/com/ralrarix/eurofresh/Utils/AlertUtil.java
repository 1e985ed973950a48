/*
 * Builds and shows the app's custom dialogs, each from a layout resource with a shared window
 * style. createDialog sets up the window: custom theme, bounce animation, 20% dim, transparent
 * background, and a keyboard that doesn't move it. showDialog shows it unless it is already
 * showing or the activity is finishing. The public methods fill in text and wire the buttons to
 * dismiss first and then run a follow-up action, such as finishing the screen, logging out or
 * starting another activity. Every dialog is shown through showDialog, which casts the context to
 * Activity, so callers must pass an activity.
 */
package com.ralrarix.eurofresh.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ralrarix.eurofresh.LoginActivity;
import com.ralrarix.eurofresh.R;
import com.ralrarix.eurofresh.RegisterActivity;
import com.ralrarix.eurofresh.RegisterWithMyCardActivity;
import com.ralrarix.eurofresh.ViewTermsAndConditionActivity;

/**
 * Dialogs shown by the screens.
 */
public class AlertUtil {

    /**
     * Animation and a 0.2 dim amount are written to the window attributes and applied with
     * setAttributes; FLAG_DIM_BEHIND makes the dim take effect, and the transparent background
     * lets the layout's own shape show instead of the theme frame.
     */
    private static Dialog createDialog(Context context, int layoutId) {
        Dialog dialog = new Dialog(context, R.style.AlertDialogCustom);
        dialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.dimAmount = 0.2f;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Callers look up views with dialog.findViewById, which finds them only after this content
        // is set.
        dialog.setContentView(layoutId);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        return dialog;
    }

    private static void showDialog(Context context, Dialog dialog) {
        // Skipping a finishing activity avoids attaching a window to a screen that is going away;
        // a context that isn't an Activity makes the cast throw ClassCastException.
        if (!dialog.isShowing() && !((Activity) context).isFinishing()) {
            dialog.show();
        }
    }

    /**
     * Message with an ok button; ok runs the given action after closing the dialog
     */
    private static void showMessageDialog(Context context, String message, final Runnable onOk) {
        // onOk may be null, and then ok only closes the dialog.
        final Dialog dialog = createDialog(context, R.layout.custom_dialog_errore);
        TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(message);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first closes the dialog before the action finishes this screen or
                // starts another.
                dialog.dismiss();
                if (onOk != null) {
                    onOk.run();
                }
            }
        });
        showDialog(context, dialog);
    }

    /**
     * Message with ok and cancel buttons; ok runs the given action after closing the dialog
     */
    private static void showConfirmDialog(Context context, String message, final Runnable onOk) {
        // btnSave acts as ok; unlike showMessageDialog, onOk runs with no null check, so callers
        // must always pass an action.
        final Dialog dialog = createDialog(context, R.layout.custom_dialog_logout);
        TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(message);
        Button btnSave = (Button) dialog.findViewById(R.id.btnSave);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                onOk.run();
            }
        });
        // Cancel only closes the dialog and runs nothing.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        showDialog(context, dialog);
    }

    /**
     * Plain message whose ok only closes it.
     */
    public static void showInfoDialog(Context context, String message) {
        showMessageDialog(context, message, null);
    }

    /**
     * Shows the message and closes the screen on ok
     */
    public static void showInfoDialogWithFinishActivity(final Context context, String message) {
        // The context must be an Activity; the cast happens only when ok is pressed.
        showMessageDialog(context, message, new Runnable() {
            @Override
            public void run() {
                ((Activity) context).finish();
            }
        });
    }

    /**
     * Asks for the terms to be accepted and opens them on ok
     */
    public static void viewTermsAndConditionDialog(final Context context, String message) {
        showMessageDialog(context, message, new Runnable() {
            @Override
            public void run() {
                // Opens the terms screen once the dialog is closed.
                context.startActivity(new Intent(context, ViewTermsAndConditionActivity.class));
            }
        });
    }

    /**
     * On ok logs the user out and goes back to the start screen
     */
    public static void showConfirmDialogWithLogoutActivity(final Context context, String message) {
        showConfirmDialog(context, message, new Runnable() {
            @Override
            public void run() {
                // Tracked under the calling screen's class name before the login data is touched.
                Utility.trackEvent(context.getClass().getSimpleName(), "Logout", "Press on ok in logout dialog");
                // Order: the logout is recorded in preferences before the home screen is started.
                PrefUtils.logoutUser(context);
                PrefUtils.setPrefIsLogout(context, true);
                context.startActivity(Utility.goToHomeScreen(context));
            }
        });
    }

    /**
     * On ok opens the login screen
     */
    public static void showConfirmDialogWithLoginActivity(final Context context, String message) {
        showConfirmDialog(context, message, new Runnable() {
            @Override
            public void run() {
                context.startActivity(new Intent(context, LoginActivity.class));
            }
        });
    }

    /**
     * Lets a new user choose between registering with the reward card or without it
     */
    public static void createConfirmDialogForLinkCard(final Context context, String message) {
        // The action layout's views are reused: txtEditReminder is the reward card option and
        // txtDeleteReminder the new user option.
        final Dialog dialog = createDialog(context, R.layout.custom_dialog_action);
        TextView txtDialogTitle = (TextView) dialog.findViewById(R.id.txtDialogTitle);
        final TextView txtDeleteReminder = (TextView) dialog.findViewById(R.id.txtDeleteReminder);
        final TextView txtEditReminder = (TextView) dialog.findViewById(R.id.txtEditReminder);
        Button btnOk = (Button) dialog.findViewById(R.id.btnOk);
        Button btnCancel = (Button) dialog.findViewById(R.id.btnCancel);

        // the two options: register with the reward card, or register as a new user
        txtDialogTitle.setText(message);
        // The label is three strings joined: lbl_link_with, the app name, then lbl_reward_card.
        txtEditReminder.setText(context.getString(R.string.lbl_link_with) + context.getString(R.string.app_name)
                + context.getString(R.string.lbl_reward_card));
        txtDeleteReminder.setText(context.getString(R.string.txt_newuser));
        btnOk.setText(context.getString(R.string.lbl_ok));
        btnCancel.setText(context.getString(R.string.lbl_cancel));

        // One-element array so the anonymous listeners can store the choice; it holds the activity
        // class to open and stays null until an option is tapped.
        final Class<?>[] registerScreen = new Class<?>[1];
        View.OnClickListener optionListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tapped view decides: txtEditReminder means the card registration screen, the
                // other option the plain one. Tapping again moves the highlight: the chosen option
                // turns green with white text, the other white with black text.
                boolean withCard = view == txtEditReminder;
                registerScreen[0] = withCard ? RegisterWithMyCardActivity.class : RegisterActivity.class;
                TextView selected = withCard ? txtEditReminder : txtDeleteReminder;
                TextView other = withCard ? txtDeleteReminder : txtEditReminder;
                selected.setBackgroundColor(ContextCompat.getColor(context, R.color.app_green));
                selected.setTextColor(ContextCompat.getColor(context, R.color.white));
                other.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                other.setTextColor(ContextCompat.getColor(context, R.color.black));
            }
        };
        txtEditReminder.setOnClickListener(optionListener);
        txtDeleteReminder.setOnClickListener(optionListener);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // no option picked: keep the dialog open
                if (registerScreen[0] == null) {
                    return;
                }
                dialog.dismiss();
                // The dialog closes before the chosen registration screen starts.
                context.startActivity(new Intent(context, registerScreen[0]));
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        showDialog(context, dialog);
    }

    /**
     * Tells about a newer version in the play store; update now opens its page there
     */
    public static void updateAppDialog(final Context context, String message) {
        // btnContinue only closes the dialog, leaving the user on the installed version.
        final Dialog dialog = createDialog(context, R.layout.custom_dialog_update_version);
        TextView txtDialogMessage = (TextView) dialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(message);
        Button btnUpdateNow = (Button) dialog.findViewById(R.id.btnUpdateNow);
        Button btnContinue = (Button) dialog.findViewById(R.id.btnContinue);
        btnUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                String packageName = context.getPackageName();
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (ActivityNotFoundException e) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                }
            }
        });
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        showDialog(context, dialog);
    }
}
