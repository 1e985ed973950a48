/*
 * Wraps a WebView so that page starts, page finishes, main-page load errors, non-web links and
 * download requests all reach one Listener. The constructor calls init once, and init turns on
 * JavaScript and installs a WebViewClient and a DownloadListener that forward to whichever
 * listener is set at the time of the event. Events that occur while no listener is set are
 * dropped, since every callback checks the listener for null first.
 */
package com.ralrarix.eurofresh.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView that reports its page loads, errors and downloads to a Listener.
 */
public class AdvancedWebView extends WebView {

    /**
     * Callbacks from the WebView, which arrive on the UI thread.
     */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }

    /**
     * Read by each callback at the moment it fires, so a listener set later only gets events that
     * occur after that point.
     */
    private Listener listener;

    /**
     * Only the (Context, AttributeSet) constructor exists, so the view is meant to be inflated
     * from a layout.
     */
    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Replaces any earlier listener; passing null stops all events.
     */
    public void setListener(Activity activity, Listener listener) {
        this.listener = listener;
    }

    private void init() {
        // Every page loaded in this view runs JavaScript.
        getSettings().setJavaScriptEnabled(true);

        // setWebViewClient replaces the client, so calling it again elsewhere would stop all of
        // these page callbacks.
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    listener.onPageStarted(url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished(url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (listener != null) {
                    listener.onPageError(errorCode, description, failingUrl);
                }
            }

            // Returning true keeps the WebView from loading the URL, even when no listener is set,
            // so such links then do nothing; http and https URLs return false and load in place.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // links the web view can't open itself (mailto:, tel:, ...) go to the listener
                if (!URLUtil.isNetworkUrl(url)) {
                    if (listener != null) {
                        listener.onExternalPageRequest(url);
                    }
                    return true;
                }
                return false;
            }
        });

        // The WebView does not download anything itself, so without a listener a download link has
        // no effect.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                if (listener != null) {
                    // guessFileName builds the name from the Content-Disposition header, the URL
                    // and the MIME type; for example, a URL ending in report.pdf with no
                    // disposition gives report.pdf. The arguments are then passed in the
                    // interface's own order, which differs from onDownloadStart.
                    String suggestedFilename = URLUtil.guessFileName(url, contentDisposition, mimeType);
                    listener.onDownloadRequested(url, suggestedFilename, mimeType, contentLength, contentDisposition, userAgent);
                }
            }
        });
    }
}
