package com.mivorio.dev130378.app146527;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Names of the entries store (EntriesProvider): the entries table, written by EntrySaver, and the
 * channels table, one row per feed URL with the time of its last successful fetch.
 */
public final class EntriesEntry implements BaseColumns {
    public static final String AUTHORITY = "com.mivorio.dev130378.app146527.entries";
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/entries");
    public static final Uri CHANNELS_URI = Uri.parse("content://" + AUTHORITY + "/channels");

    public static final String CHANNEL_ID = "channel_id";
    public static final String TITLE = "title";
    public static final String LINK = "link";
    public static final String MEDIA_LINK = "media_link";
    public static final String CONTENT = "content";
    public static final String DESCRIPTION = "description";
    public static final String SUMMARY = "summary";
    public static final String PUBDATE = "pubdate";
    public static final String HAS_DATE = "has_date";
    public static final String THUMB = "thumb";

    /** Channels: the feed URL and the time (ms) of its last successful fetch, 0 if none. */
    public static final String URL = "url";
    public static final String LAST_UPDATE = "last_update";

    private EntriesEntry() {
    }

    /** The stored entries of the feed with this URL, newest first. */
    public static Cursor queryFeed(ContentResolver resolver, String feedUrl) {
        // Finds the channel by URL through a subquery, so no channel id is needed. A URL with no
        // channel gives an empty cursor. The order is the provider's default, newest first.
        return resolver.query(CONTENT_URI, null,
            CHANNEL_ID + " IN (SELECT " + _ID + " FROM channels WHERE " + URL + "=?)",
            new String[] { feedUrl }, null);
    }

    /** When the feed was last fetched successfully (ms), or 0. */
    public static long getChannelUpdate(ContentResolver resolver, String feedUrl) {
        Cursor c = resolver.query(CHANNELS_URI, new String[] { LAST_UPDATE }, URL + "=?",
            new String[] { feedUrl }, null);
        // A null cursor is treated the same as no row.
        if (c == null)
            return 0;
        try {
            // No channel row for the URL reads as never fetched.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }
}
