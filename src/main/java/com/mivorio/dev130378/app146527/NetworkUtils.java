/*
 * Static helpers for URLs and connectivity: resolving a link against a base, querying the active
 * network through ConnectivityManager, checking a permission, and probing a URL with a HEAD
 * request. Failures are printed and turned into an empty string or false rather than thrown.
 */
package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.URLUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

public final class NetworkUtils {

    static boolean connectivityChecked;
    static boolean connectivityValue;

    public static String resolveUrl(final String refUrl, final String baseUrl) {
        String result = "";

        if (refUrl == null) {
            return result;
        }

        if ((refUrl.length() > 4 && "http:".equalsIgnoreCase(refUrl.substring(0, 5)))
                || (refUrl.length() > 5 && "https:".equalsIgnoreCase(refUrl.substring(0, 6)))
                || (refUrl.length() > 4 && "rtsp:".equalsIgnoreCase(refUrl.substring(0, 5)))
                ) {
            //absolute url
            result = refUrl;
        } else {
            //relative
            try {
                URI base = new URI(baseUrl);
                URI refAbsolute = new URI(refUrl);
                URI resolved = base.resolve(refAbsolute);
                if (resolved != null) {
                    result = resolved.toString();
                    // Rejects results that are still not full URLs. Example: base "a/b" with ref
                    // "c" resolves to "a/c", which becomes "".
                    result = (URLUtil.isValidUrl(result) ? result : "");
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                result = "";
            }
        }

        return result;
    }

    /**
     * True when connected and the active network is roaming or is neither Ethernet nor Wi-Fi. A
     * null network makes the first part true, but isConnected is then false, so the result is
     * false.
     */
    public static boolean isCellularOnly(final Context context) {

        final NetworkInfo activeNetwork = getActiveNetworkInfo(context);

        return ((activeNetwork == null
                || activeNetwork.isRoaming()
                || (activeNetwork.getType() != ConnectivityManager.TYPE_ETHERNET
                && activeNetwork.getType() != ConnectivityManager.TYPE_WIFI))
                && isConnected(context));
    }

    private static NetworkInfo getActiveNetworkInfo(final Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
    }

    public static boolean isConnected(final Context context) {
        final NetworkInfo ni = getActiveNetworkInfo(context);
        return ni != null && ni.isConnected();
    }

    public static boolean hasPermission(final Context context, final String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Only a 200 response counts as reachable, so a code such as 204 gives false. Null or empty
     * URLs send no request.
     */
    public static boolean isUrlReachable(final String url) {

        boolean reachable = false;

        if (url != null && url.length() > 0) {
            try {
                // Parsing through URI first throws URISyntaxException for malformed syntax before
                // any connection opens.
                final URL imageUrl = new URI(url).toURL();
                HttpURLConnection conn = (HttpURLConnection) imageUrl.openConnection();
                try {
                    conn.setRequestMethod("HEAD");
                    reachable = conn.getResponseCode() == HttpURLConnection.HTTP_OK;
                } finally {
                    conn.disconnect();
                }
            } catch (URISyntaxException | IllegalArgumentException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return reachable;
    }
}
