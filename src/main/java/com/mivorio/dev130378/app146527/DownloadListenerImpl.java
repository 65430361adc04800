package com.mivorio.dev130378.app146527;

import android.webkit.DownloadListener;

/**
 * A download in the web screen is handed to the system, which views or saves the URL.
 */
final class DownloadListenerImpl implements DownloadListener {
    private final Facebook14301 activity;

    DownloadListenerImpl(Facebook14301 activity) {
        this.activity = activity;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition,
            String mimetype, long contentLength) {
        // Agent, disposition, type and length are ignored; only the URL is passed on.
        WebViewClientImpl.viewExternally(activity, url);
    }
}
