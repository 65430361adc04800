/*
 * Adapts a cursor of feed entries to list rows: newView inflates the given layout, and bindView
 * fills the text views and then the thumbnail. The thumb-URL column index is looked up in the
 * constructor and again in swapCursor, so hasImageColumn follows the current cursor. The thumbnail
 * is read from the entry's content URI first and only then requested from ImageLoader with an
 * ImageViewCallback.
 */
package com.mivorio.dev130378.app146527;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

/**
 * Rows of stored feed entries: title, date, summary and thumbnail (R.id.entry_title, entry_date,
 * entry_summary, entry_thumb; a row layout may leave any of them out). The thumbnail is the one
 * stored with the entry, else the entry's thumb URL through the ImageLoader, if one is given.
 */
public class BaseCursorAdapter extends CursorAdapter {
    private final int layout;
    private final ImageLoader loader;
    private final LayoutInflater inflater;
    protected boolean hasImageColumn;
    /**
     * -1 when the cursor is null or has no THUMB column, and then hasImageColumn is false and no
     * URL is read.
     */
    protected int imageColumnIndex = -1;

    public BaseCursorAdapter(Context context, Cursor cursor, ImageLoader loader, int layout) {
        super(context, cursor, 0);
        this.layout = layout;
        this.loader = loader;
        this.inflater = LayoutInflater.from(context);
        findImageColumn(cursor);
    }

    private void findImageColumn(Cursor cursor) {
        imageColumnIndex = (cursor == null) ? -1 : cursor.getColumnIndex(EntriesEntry.THUMB);
        hasImageColumn = imageColumnIndex >= 0;
    }

    @Override
    public Cursor swapCursor(Cursor cursor) {
        // Runs before super.swapCursor, whose change notice leads to rebinding, so the index
        // already matches the new cursor.
        findImageColumn(cursor);
        return super.swapCursor(cursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false: the list adds the row itself, and parent only supplies layout
        // params.
        return inflater.inflate(layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Title, summary, has-date, pubdate and _id columns are required, since
        // getColumnIndexOrThrow throws when one is missing; only the thumb column is optional.
        setText(view, R.id.entry_title, cursor.getString(cursor.getColumnIndexOrThrow(EntriesEntry.TITLE)));
        setText(view, R.id.entry_summary, cursor.getString(cursor.getColumnIndexOrThrow(EntriesEntry.SUMMARY)));

        String date = "";
        // PUBDATE is formatted only when HAS_DATE is nonzero; otherwise the empty date hides its
        // view.
        if (cursor.getInt(cursor.getColumnIndexOrThrow(EntriesEntry.HAS_DATE)) != 0)
            date = DateUtils.formatDate(cursor.getString(cursor.getColumnIndexOrThrow(EntriesEntry.PUBDATE)));
        setText(view, R.id.entry_date, date);

        View thumb = view.findViewById(R.id.entry_thumb);
        // instanceof is also false for null, so a layout without entry_thumb is skipped.
        if (thumb instanceof ImageView)
            bindView((ImageView) thumb, cursor);
    }

    /** Empty text hides its view. */
    private static void setText(View row, int id, String text) {
        TextView view = (TextView) row.findViewById(id);
        if (view == null)
            return;
        view.setText((text == null) ? "" : text);
        // Example: a null summary sets "" and GONE, while "Hi" sets the text and VISIBLE.
        view.setVisibility(((text == null) || text.equals("")) ? View.GONE : View.VISIBLE);
    }

    /** Shows the entry's stored thumbnail, or loads its thumb URL; hides the view without either. */
    protected void bindView(ImageView holder, Cursor c) {
        long id = c.getLong(c.getColumnIndexOrThrow(EntriesEntry._ID));
        // Example: _id 42 gives CONTENT_URI with /42 appended.
        String entryUri = ContentUris.withAppendedId(EntriesEntry.CONTENT_URI, id).toString();
        // The tag tells ImageViewCallback which load this recycled view waits for.
        holder.setTag(entryUri);

        // A stored thumbnail wins over the URL; it is read synchronously during binding.
        Bitmap stored = readStoredThumb(entryUri);
        if (stored != null) {
            holder.setImageBitmap(stored);
            holder.setVisibility(View.VISIBLE);
            return;
        }

        String url = hasImageColumn ? c.getString(imageColumnIndex) : null;
        // No URL, an empty URL or no loader clears the image and hides the view, so a recycled row
        // shows nothing from before.
        if ((url == null) || url.equals("") || (loader == null)) {
            holder.setImageDrawable(null);
            holder.setVisibility(View.GONE);
            return;
        }
        holder.setVisibility(View.VISIBLE);
        // The entry URI tag set above is replaced by the URL that the callback was built with.
        holder.setTag(url);
        Drawable cached = loader.load(url, new ImageViewCallback(holder, url));
        // The drawable load returns is set at once, replacing the image this view showed for an
        // earlier row.
        holder.setImageDrawable(cached);
    }

    /**
     * Gives null when the entry has no stored data, it cannot be opened, or it does not decode;
     * every exception is swallowed.
     */
    private Bitmap readStoredThumb(String entryUri) {
        InputStream in = null;
        try {
            in = mContext.getContentResolver().openInputStream(android.net.Uri.parse(entryUri));
            return BitmapFactory.decodeStream(in);
        } catch (Exception none) {
            return null;
        } finally {
            // Closed in finally so the stream is released even when decoding throws; a failed
            // close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (java.io.IOException ignored) {
                }
            }
        }
    }
}
