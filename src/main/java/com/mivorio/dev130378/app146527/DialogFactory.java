/*
 * Builds the shared loading dialog, a cancelable indeterminate ProgressDialog with the loading
 * message, and sets it back to indeterminate through prepare each time it is shown again.
 */
package com.mivorio.dev130378.app146527;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;

/**
 * Dialog 0 of every screen: the indeterminate loading progress.
 */
public final class DialogFactory {
    private DialogFactory() {
    }

    public static Dialog create(Activity activity) {
        final ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setIndeterminate(true);
        dialog.setCancelable(true);
        dialog.setMessage(activity.getString(R.string.loading));
        return dialog;
    }

    /**
     * The dialog must be one made by create, because it is cast to ProgressDialog and any other
     * Dialog throws ClassCastException.
     */
    public static void prepare(Dialog dialog) {
        ((ProgressDialog) dialog).setIndeterminate(true);
    }
}
