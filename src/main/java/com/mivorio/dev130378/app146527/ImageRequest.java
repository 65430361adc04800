/*
 * One queued load: the URL, the callback to notify, and the loader that owns it.
 */
package com.mivorio.dev130378.app146527;

final class ImageRequest {
    public String url;
    public DrawableCallback callback;
    final ImageLoader loader;

    ImageRequest(ImageLoader loader) {
        this.loader = loader;
    }
}
