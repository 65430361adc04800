/*
 * Binds cursor rows to image views. It loads the row's image URL through a shared Volley
 * ImageLoader and falls back to the base adapter when there is no URL or loader.
 */
package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.database.Cursor;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;

public final class ThumbnailCursorAdapter extends BaseCursorAdapter {
	private static ImageLoader imageLoader = null;

	public ThumbnailCursorAdapter(Context context, Cursor cursor, int columns) {
		super(context, cursor, null, columns);
	}

	/**
	 * The loader is static and shared by every adapter, and once a non-null loader is set, later
	 * calls change nothing.
	 */
	public static void setImageLoader(ImageLoader loader) {
		if (imageLoader == null)
			imageLoader = loader;
	}

	@Override
	protected final void bindView(ImageView holder, Cursor c) {
		if ((holder == null) || (c == null))
			return;

		String imageUrl = "";

		if (hasImageColumn)
			imageUrl = c.getString(imageColumnIndex);

		if ((imageUrl == null) || imageUrl.equals("") || (imageLoader == null))
			super.bindView(holder, c);
		else {
			// The view is cleared first so a reused view shows no old image while the request
			// runs; 0 is passed for both the default and error images.
			holder.setImageBitmap(null);
			imageLoader.get(imageUrl, ImageLoader.getImageListener(holder, 0, 0));
		}
	}
}
