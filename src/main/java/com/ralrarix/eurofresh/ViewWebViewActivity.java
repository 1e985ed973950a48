/*
 * Loads a URL taken from the intent into an AdvancedWebView, under a toolbar whose title comes
 * from the URL or from intent extras. A non-cancelable progress dialog opens during setup, is
 * shown again when a page starts, and is dismissed and cleared when the first page finishes. Page
 * errors appear in an info dialog, and the download and external-page callbacks have empty bodies.
 * A static helper builds a two-button SSL message dialog tied to an SslErrorHandler.
 */
package com.ralrarix.eurofresh;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralrarix.eurofresh.Utils.AlertUtil;
import com.ralrarix.eurofresh.Utils.Utility;
import com.ralrarix.eurofresh.view.AdvancedWebView;

public class ViewWebViewActivity extends Activity implements AdvancedWebView.Listener {
    TextView txtToolbarTitle;
    Context context;
    AdvancedWebView mWebView;
    ImageView txtBack;
    String url;
    /**
     * This is set to null after the first page finishes, so later page loads show no progress
     * dialog.
     */
    private ProgressDialog progDailog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pdf);

        initilaizeUI();
    }

    private void initilaizeUI() {

        context = this;

        // May be null, in which case the view loads about:blank.
        url = getIntent().getStringExtra("url");
        Utility.trackEvent(getClass().getSimpleName(),"View webpage is "+url,"view webpage");

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setContentInsetsAbsolute(0,0);

        txtToolbarTitle = (TextView) findViewById(R.id.txtToolbarTitle);

        if(url !=null && !url.equalsIgnoreCase("") && url.contains("terms")){
            txtToolbarTitle.setText("Terms Of Use");
        }else if(url !=null && !url.equalsIgnoreCase("") && url.contains("privacy")){
            txtToolbarTitle.setText("Privacy Policy");
        }else if(getIntent().getStringExtra("webTitle")!= null){
            txtToolbarTitle.setText(getIntent().getStringExtra("webTitle"));
        }else if(getIntent().getStringExtra("title") != null){
            txtToolbarTitle.setText(getIntent().getStringExtra("title"));
        }else{
            txtToolbarTitle.setText("Contact");
        }

        txtBack = (ImageView) findViewById(R.id.txtBack);

        txtBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Indeterminate and non-cancelable, so the user waits until onPageFinished dismisses it.
        progDailog = ProgressDialog.show(context, "Loading","Please wait...", true);
        progDailog.setCancelable(false);

        mWebView = (AdvancedWebView) findViewById(R.id.webview);
        // Registers this activity to receive the page, error, download and external-request
        // callbacks below.
        mWebView.setListener(this,this);

        if(url == null)
        {
            mWebView.loadUrl("about:blank");
        }
        else if(!url.contains("http://") &&  !url.contains("https://"))
        {
            mWebView.loadUrl("http://" + url);
        }
        else {
            mWebView.loadUrl(url);
        }
    }


    /**
     * The context must be an Activity, because it is cast to one before the dialog is shown.
     */
    public static void SSLErrorDialog(Context context,String msg, final SslErrorHandler handler){
        final Dialog sDialog = new Dialog(context, R.style.AlertDialogCustom);
        sDialog.getWindow().getAttributes().windowAnimations = R.style.bounceDialogAnimation1;
        final WindowManager.LayoutParams wl = sDialog.getWindow().getAttributes();

        // Dims the content behind the dialog to 20 percent, together with FLAG_DIM_BEHIND below.
        wl.dimAmount = .2f;

        sDialog.getWindow().setAttributes(wl);
        sDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        sDialog.setContentView(R.layout.custom_dialog_update_version);
        sDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        sDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);

        Button btnContinue = (Button) sDialog.findViewById(R.id.btnContinue);
        btnContinue.setText("Continue");

        Button btnUpdateNow = (Button) sDialog.findViewById(R.id.btnUpdateNow);
        btnUpdateNow.setText("Cancel");

        TextView txtDialogMessage = (TextView) sDialog.findViewById(R.id.txtDialogMessage);
        txtDialogMessage.setText(msg);

        btnUpdateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sDialog.dismiss();
                handler.cancel();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sDialog.dismiss();
                handler.cancel();
            }
        });

        // Returning true consumes every key, so back only runs the dismiss-and-cancel path and
        // other keys do nothing.
        sDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    sDialog.dismiss();
                    handler.cancel();
                }
                return true;
            }
        });

        // The dialog is not shown if it is already showing or the activity is finishing.
        if (!sDialog.isShowing() && !((Activity) context).isFinishing()) {
            sDialog.show();
        }
    }

    @Override
    public void onPageStarted(String url, Bitmap favicon) {
        // Failures when showing the dialog, both Exception and Error, are only logged so that page
        // loading continues.
        if(progDailog!=null) {
            try {
                progDailog.show();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageFinished(String url) {
        if(progDailog!=null) {
            try {
                // Clearing the field makes this the last time the dialog is shown or dismissed for
                // this activity.
                progDailog.dismiss();
                progDailog = null;
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {
        // Shows the raw error code, description and failing URL in a single info dialog.
        AlertUtil.showInfoDialog(context,
                "onPageError(errorCode = "+errorCode+",  description = "+description+",  failingUrl = "+failingUrl+")");
    }



    /**
     * The empty body means download requests from the page start nothing.
     */
    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    /**
     * The empty body means requests to open external pages take no action here.
     */
    @Override
    public void onExternalPageRequest(String url) {

    }
}
