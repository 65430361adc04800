/*
 * Decides once per instance whether home-as-up navigation applies, and caches the answer.
 */
package com.mivorio.dev130378.app146527;

import android.app.Activity;

public final class HomeUpHelper {

    private boolean homeAsUpEnabled;
    private boolean homeAsUpResolved;

    /**
     * @return true if home-as-up navigation should be used, false otherwise
     */
    public final boolean shouldUseHomeAsUp(final Activity act, final String prodName) {

        if (!homeAsUpResolved) {

            // True for any product name other than "none"; for "none", only when the activity has
            // an action bar. Later calls skip this and reuse the answer, whatever arguments they
            // pass.
            this.homeAsUpEnabled = !"none".equals(prodName)
                    || ActionBarHelper.getActionBar(act) != null;
            this.homeAsUpResolved = true;
        }

        return this.homeAsUpEnabled;

    }

}
