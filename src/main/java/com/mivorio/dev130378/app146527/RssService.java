package com.mivorio.dev130378.app146527;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches a feed on its worker thread, parses it with the RSS 2.0 and Atom rules into the entries
 * store, and broadcasts ACTION_STATUS when it starts and ends. The new entries replace the feed's
 * old ones only when the whole feed was read; otherwise the old ones stay and, with
 * EXTRA_SHOW_ERROR, a toast tells why.
 */
public class RssService extends IntentService {
    public static final String ACTION_STATUS = "com.mivorio.dev130378.app146527.RSS_STATUS";
    public static final String EXTRA_URL = "feed_url";
    public static final String EXTRA_MEDIA = "media_mode";
    public static final String EXTRA_FEED_TYPE = "feed_type";
    public static final String EXTRA_SHOW_ERROR = "show_error";
    public static final String EXTRA_RUNNING = "running";
    private static final int TIMEOUT_MS = 15000;

    /**
     * Toasts must be shown on the main looper, while onHandleIntent runs on the worker thread.
     */
    private Handler mainHandler;

    public RssService() {
        super("RssService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent.getStringExtra(EXTRA_URL);
        if (url == null)
            return;
        // The catch below swallows every failure, so a running=true report is always followed by
        // running=false.
        report(url, true);
        try {
            fetch(url, intent.getBooleanExtra(EXTRA_MEDIA, false));
        } catch (Exception e) {
            String type = intent.getStringExtra(EXTRA_FEED_TYPE);
            // A missing type becomes "" and a message-less exception shows as "null".
            String error = getString(R.string.rss_load_error, (type == null) ? "" : type, String.valueOf(e.getMessage()));
            if (intent.getBooleanExtra(EXTRA_SHOW_ERROR, false))
                mainHandler.post(new ToastRunnable(this, error));
        }
        report(url, false);
    }

    private void report(String url, boolean running) {
        Intent status = new Intent(ACTION_STATUS);
        status.setPackage(getPackageName());
        status.putExtra(EXTRA_URL, url);
        status.putExtra(EXTRA_RUNNING, running);
        sendBroadcast(status);
    }

    private void fetch(String url, boolean media) throws Exception {
        // The whole body is downloaded before the store is touched, so a network failure changes
        // nothing.
        byte[] body = download(url);
        ContentResolver resolver = getContentResolver();
        long channelId = channelId(resolver, url);
        // Taken before parsing. New entries get higher ids, so "_id>last" means this fetch's
        // entries and "_id<=last" means the earlier ones. Example: old ids 5..9 give last=9. If
        // the parse adds 10..14, success deletes 5..9 and failure deletes 10..14.
        String[] args = { String.valueOf(channelId), String.valueOf(lastEntryId(resolver, channelId)) };

        try {
            parse(resolver, channelId, new ByteArrayInputStream(body), media);
        } catch (Exception e) {
            // Entries saved before the failure go; the feed's earlier entries stay.
            resolver.delete(EntriesEntry.CONTENT_URI, EntriesEntry.CHANNEL_ID + "=? AND _id>?", args);
            throw e;
        }
        // Old entries are dropped only after the whole document parsed.
        resolver.delete(EntriesEntry.CONTENT_URI, EntriesEntry.CHANNEL_ID + "=? AND _id<=?", args);

        ContentValues done = new ContentValues();
        // Only a fully read feed updates LAST_UPDATE.
        done.put(EntriesEntry.LAST_UPDATE, System.currentTimeMillis());
        resolver.update(ContentUris.withAppendedId(EntriesEntry.CHANNELS_URI, channelId), done, null, null);
    }

    /**
     * Reads an RSS 2.0 or Atom document into entries of the channel; in media mode media:content
     * is read and thumbnails are stored with the entries.
     */
    static void parse(ContentResolver resolver, long channelId, InputStream in, boolean media)
            throws IOException, org.xml.sax.SAXException {
        ArrayList<com.b.a.a.b<FeedEntry>> rules = new ArrayList<com.b.a.a.b<FeedEntry>>();
        EntryRules entryRules = new EntryRules();
        entryRules.addRules(rules, new Rss20Rules(media), true, false, media);
        entryRules.addRules(rules, new XmlBaseRules(), true, false, media);
        new com.b.a.a.d<FeedEntry>(rules).parse(in, new FeedEntry(resolver, channelId, media, false));
    }

    private static byte[] download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each timeout is 15 s. The read timeout applies per read, not to the whole body.
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            int code = connection.getResponseCode();
            // Any non-200 answer throws, so the feed's earlier entries stay.
            if (code != HttpURLConnection.HTTP_OK)
                throw new IOException("HTTP " + code);
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; )
                    out.write(buffer, 0, n);
                return out.toByteArray();
            } finally {
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /** The channel row of the feed URL, made on its first fetch. */
    private static long channelId(ContentResolver resolver, String url) {
        Cursor c = resolver.query(EntriesEntry.CHANNELS_URI, new String[] { EntriesEntry._ID },
            EntriesEntry.URL + "=?", new String[] { url }, null);
        try {
            // A null cursor or no row falls through and a channel row is inserted.
            if ((c != null) && c.moveToFirst())
                return c.getLong(0);
        } finally {
            if (c != null)
                c.close();
        }
        ContentValues values = new ContentValues();
        values.put(EntriesEntry.URL, url);
        return ContentUris.parseId(resolver.insert(EntriesEntry.CHANNELS_URI, values));
    }

    /** The highest entry id of the channel, 0 if it has none: later inserts get higher ids. */
    private static long lastEntryId(ContentResolver resolver, long channelId) {
        Cursor c = resolver.query(EntriesEntry.CONTENT_URI, new String[] { "MAX(_id)" },
            EntriesEntry.CHANNEL_ID + "=?", new String[] { String.valueOf(channelId) }, null);
        try {
            // MAX over no rows gives one row holding NULL, which getLong reads as 0.
            return ((c != null) && c.moveToFirst()) ? c.getLong(0) : 0;
        } finally {
            if (c != null)
                c.close();
        }
    }
}
