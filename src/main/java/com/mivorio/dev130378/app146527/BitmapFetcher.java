/*
 * Fetches one URL over HttpURLConnection with 15-second connect and read timeouts, decoding the
 * body only for a 200 response.
 */
package com.mivorio.dev130378.app146527;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads and decodes one image for ImageLoader's worker thread.
 */
final class BitmapFetcher {
    /**
     * Applies to connecting and to reading, so a stalled server can hold the worker about 15 s per
     * phase.
     */
    private static final int TIMEOUT_MS = 15000;

    private BitmapFetcher() {
    }

    /** The decoded image at url, or null when it cannot be fetched or decoded. */
    static Bitmap fetch(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            // Any other code, such as 404 or 204, returns null without reading the body.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            InputStream in = new BufferedInputStream(connection.getInputStream(), 8192);
            try {
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            // Malformed URLs, timeouts and I/O errors all end here as null.
            return null;
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if (connection != null)
                connection.disconnect();
        }
    }
}
