package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Connectivity checks for code without a Context at hand. init gives it the application context;
 * the last answer is kept in NetworkUtils.connectivityChecked / connectivityValue and given back
 * when no ConnectivityManager can be reached.
 */
final class ConnectivityUtils {
    private static Context appContext;

    private ConnectivityUtils() {
    }

    /** Remembers the application context of the given one. */
    static void init(Context context) {
        if (context != null) {
            // Falls back to the given context when it has no application context.
            appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        }
    }

    /** True when there is an active network that is available (connected or about to be). */
    static boolean isAvailable() {
        final ConnectivityManager cm = getManager();
        if (cm == null) {
            // With no manager, the last remembered answer is returned. Before any check has run,
            // this is false.
            return NetworkUtils.connectivityChecked && NetworkUtils.connectivityValue;
        }
        // A null NetworkInfo means there is no active network, which counts as false.
        final NetworkInfo info = cm.getActiveNetworkInfo();
        return remember(info != null && info.isAvailable());
    }

    /** True when the active network is connected. */
    static boolean isConnected() {
        final ConnectivityManager cm = getManager();
        if (cm == null) {
            return NetworkUtils.connectivityChecked && NetworkUtils.connectivityValue;
        }
        final NetworkInfo info = cm.getActiveNetworkInfo();
        return remember(info != null && info.isConnected());
    }

    /**
     * isAvailable and isConnected share this one value, so either may answer for the other when no
     * manager is reachable.
     */
    private static boolean remember(boolean value) {
        NetworkUtils.connectivityValue = value;
        NetworkUtils.connectivityChecked = true;
        return value;
    }

    private static ConnectivityManager getManager() {
        return appContext == null ? null
            : (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
