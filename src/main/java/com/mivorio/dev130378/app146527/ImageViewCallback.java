package com.mivorio.dev130378.app146527;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

/**
 * A soft reference keeps a pending load from holding the view alive. The tag check drops results
 * that no longer match the view.
 */
public final class ImageViewCallback implements DrawableCallback {
    private final SoftReference<ImageView> viewRef;
    private final String expectedUrl;

    public ImageViewCallback(ImageView imageView, String expectedUrl) {
        this.viewRef = new SoftReference<>(imageView);
        this.expectedUrl = expectedUrl;
    }

    @Override
    public final void onDrawableLoaded(Drawable drawable) {
        ImageView imageView = this.viewRef.get();
        if(imageView != null) {
            // Skip the result if the view has since been tagged with another URL.
            String currentUrl = (String)imageView.getTag();
            // A null tag, cleared by the result applied last, accepts none.
            if(currentUrl == null || !currentUrl.equalsIgnoreCase(this.expectedUrl)) {
                return;
            }

            imageView.setImageDrawable(drawable);
            // Clearing the tag keeps a later callback from applying to this view until it is
            // tagged again.
            imageView.setTag((Object)null);
        }

    }
}
