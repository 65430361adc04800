package com.mivorio.dev130378.app146527;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Keeps web pages in the web screen's WebView, with the spinner from page start to finish; any
 * other link (mailto:, tel:, market:, ...) goes to the app that views it.
 */
final class WebViewClientImpl extends WebViewClient {
    private final Facebook14301 activity;

    WebViewClientImpl(Facebook14301 activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Returning false keeps the load in the WebView. Null also stays there, so it never
        // reaches Uri.parse.
        if (url == null || URLUtil.isNetworkUrl(url) || URLUtil.isFileUrl(url) || URLUtil.isDataUrl(url)
                || URLUtil.isAboutUrl(url) || URLUtil.isJavaScriptUrl(url))
            return false;
        // Any other scheme, e.g. mailto: or tel:, leaves the WebView, and true cancels the load
        // here.
        viewExternally(activity, url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Set before showing the spinner, so the activity can tell that a page is loading.
        activity.loadingIndicator = true;
        activity.showProgress();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.loadingIndicator = false;
        activity.hideProgress();
    }

    /** Starts ACTION_VIEW for the URL. */
    static void viewExternally(Facebook14301 activity, String url) {
        ActivityLauncher.launchIntent(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
