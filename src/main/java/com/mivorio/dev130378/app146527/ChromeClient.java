package com.mivorio.dev130378.app146527;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * The web screen's chrome client: page progress swaps its refresh item for the spinner until the
 * page is complete.
 */
final class ChromeClient extends WebChromeClient {
    private final Facebook14301 activity;

    ChromeClient(Facebook14301 activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // 100 means the page is complete; any lower value counts as loading.
        final boolean loading = newProgress < 100;
        // Only a switch between loading and loaded touches the menu; steps within loading do
        // nothing.
        if (loading == activity.loadingIndicator) return;
        // Kept in the flag too, so a menu built later still shows the spinner.
        activity.loadingIndicator = loading;
        if (loading) activity.showProgress();
        else activity.hideProgress();
    }
}
