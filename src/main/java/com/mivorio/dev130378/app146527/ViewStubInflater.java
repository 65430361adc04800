package com.mivorio.dev130378.app146527;

import android.view.View;
import android.view.ViewStub;

/**
 * Inflates a layout in place of an ad sandbox that is still a ViewStub.
 */
final class ViewStubInflater {
    private ViewStubInflater() {
    }

    /** Returns the inflated view, or null when the sandbox is not a stub or no layout is given. */
    static View inflate(View sandbox, int layoutId) {
        // Zero is never a valid resource id.
        if (!(sandbox instanceof ViewStub) || layoutId == 0) return null;
        ViewStub stub = (ViewStub) sandbox;
        // An inflated stub leaves its parent, so a second call returns null instead of inflating
        // again.
        if (stub.getParent() == null) return null;
        stub.setLayoutResource(layoutId);
        return stub.inflate();
    }
}
