package com.mivorio.dev130378.app146527;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Shared base of the feed screens (Rss18841..Rss18844, Flickr2479): shows the stored entries of
 * the screen's feed and has RssService fetch it when it is missing, old or refreshed.
 * <p>
 * Hooks a screen overrides: getDisplayMode, createAdapter (null: a BaseCursorAdapter is made),
 * handleIntent (gets the detail intent before it starts), setAdapter, getAdapter, isSwipeEnabled
 * (a failed fetch shows its error; Flickr2479's isShowingError), isMediaMode (reads media:content
 * and stores thumbnails; Flickr2479's isRefreshEnabled), getFeedUrl,
 * getRowLayoutId, getFeedListView, getFeedType, showRefreshing, hideRefreshing,
 * getContentActivityClass, getHomeIntent (the detail screen's way back, EXTRA_PARENT), useHomeAsUp.
 * Calls offered to screens: refresh(boolean), openItem(int), showItemOptions(int).
 * The detail intent's data is the entry's EntriesEntry.CONTENT_URI/id.
 * Subclasses set their content view before calling super.onCreate.
 */
public abstract class RSSActivityBase extends SherlockActivity {
    /** Extra of the detail intent: the Intent that returns to the list screen. */
    public static final String EXTRA_PARENT = "parent_intent";
    /** A stored feed older than this is fetched again when the screen opens. */
    static final long MAX_AGE_MS = 60L * 60L * 1000L;

    private BaseCursorAdapter adapter;
    private ImageLoader imageLoader;

    /**
     * Only status broadcasts whose EXTRA_URL equals this screen's feed URL are handled. A
     * broadcast without the extra is ignored too.
     */
    private final BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!getFeedUrl().equals(intent.getStringExtra(RssService.EXTRA_URL)))
                return;
            // A missing EXTRA_RUNNING counts as finished. The entries are re-queried before the
            // indicator is hidden, so the list shows what the service stored.
            if (intent.getBooleanExtra(RssService.EXTRA_RUNNING, false)) {
                setRefreshing(true);
            } else {
                loadEntries();
                setRefreshing(false);
            }
        }
    };

    protected abstract ContentMode getDisplayMode();

    protected abstract BaseCursorAdapter createAdapter(Cursor cursor);

    protected abstract void handleIntent(Intent intent);

    protected abstract void setAdapter(BaseCursorAdapter adapter);

    protected abstract boolean isSwipeEnabled();

    protected abstract boolean isMediaMode();

    protected abstract String getFeedUrl();

    protected abstract int getRowLayoutId();

    protected abstract ListView getFeedListView();

    protected abstract BaseCursorAdapter getAdapter();

    protected abstract String getFeedType();

    protected abstract void showRefreshing();

    protected abstract void hideRefreshing();

    protected abstract Class<?> getContentActivityClass();

    protected abstract Intent getHomeIntent();

    protected abstract boolean useHomeAsUp();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar bar = getSupportActionBar();
        if (bar != null)
            ActionBarHelper.setupActionBar(bar, false, useHomeAsUp());

        // Registered before the first refresh so the status broadcasts of the fetch started below
        // reach this screen. From API 33 (TIRAMISU) a receiver must state whether it is exported;
        // this one is not.
        IntentFilter filter = new IntentFilter(RssService.ACTION_STATUS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(statusReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(statusReceiver, filter);

        // Stored entries show at once. refresh(false) then fetches only if they are missing or
        // older than MAX_AGE_MS.
        loadEntries();
        refresh(false);
    }

    @Override
    protected void onDestroy() {
        // Registered in onCreate, so it is always unregistered here. The adapter's cursor is
        // dropped as the screen goes away.
        unregisterReceiver(statusReceiver);
        if (adapter != null)
            adapter.changeCursor(null);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        ActionBarHelper.inflateMenuItems(getSupportMenuInflater(), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.refresh) {
            refresh(true);
            return true;
        }
        return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the feed through RssService; without force only when it was never stored or is
     * older than MAX_AGE_MS.
     */
    protected void refresh(boolean force) {
        // An update time of 0 or less means the feed was never stored. Example: a feed stored 30
        // minutes ago is 1 800 000 ms old, under 3 600 000 ms, so nothing is fetched.
        if (!force) {
            long updated = EntriesEntry.getChannelUpdate(getContentResolver(), getFeedUrl());
            if ((updated > 0) && (System.currentTimeMillis() - updated < MAX_AGE_MS))
                return;
        }
        // The receiver turns the indicator off again when the service reports EXTRA_RUNNING false.
        setRefreshing(true);
        Intent intent = new Intent(this, RssService.class);
        intent.putExtra(RssService.EXTRA_URL, getFeedUrl());
        intent.putExtra(RssService.EXTRA_MEDIA, isMediaMode());
        intent.putExtra(RssService.EXTRA_SHOW_ERROR, isSwipeEnabled());
        intent.putExtra(RssService.EXTRA_FEED_TYPE, getFeedType());
        startService(intent);
    }

    /** Opens the entry at the given row of the list in the screen's content activity. */
    protected void openItem(int position) {
        // Nothing opens without an adapter or cursor, or for a row outside the cursor.
        Cursor c = entryAt(position);
        if (c == null)
            return;
        long id = c.getLong(c.getColumnIndexOrThrow(EntriesEntry._ID));

        Intent intent = new Intent(this, getContentActivityClass());
        intent.setData(ContentUris.withAppendedId(EntriesEntry.CONTENT_URI, id));
        intent.putExtra(EXTRA_PARENT, getHomeIntent());
        handleIntent(intent);
        startActivity(intent);
    }

    /** Offers open, open in browser and share for the entry at the given row. */
    protected void showItemOptions(final int position) {
        Cursor c = entryAt(position);
        if (c == null)
            return;
        final String title = c.getString(c.getColumnIndexOrThrow(EntriesEntry.TITLE));
        final String link = c.getString(c.getColumnIndexOrThrow(EntriesEntry.LINK));

        new AlertDialog.Builder(this)
            .setTitle(title)
            .setItems(R.array.rss_item_options, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Row 0 opens the entry and needs no link. Browser (1) and share (any other
                    // row) do nothing when the entry's link is null or empty.
                    if (which == 0) {
                        openItem(position);
                    } else if ((link == null) || link.equals("")) {
                        return;
                    } else if (which == 1) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    } else {
                        Intent send = new Intent(Intent.ACTION_SEND);
                        send.setType("text/plain");
                        send.putExtra(Intent.EXTRA_SUBJECT, title);
                        send.putExtra(Intent.EXTRA_TEXT, link);
                        startActivity(Intent.createChooser(send, getString(R.string.rss_share)));
                    }
                }
            })
            .show();
    }

    private void setRefreshing(boolean on) {
        if (on)
            showRefreshing();
        else
            hideRefreshing();
    }

    /**
     * Returns the adapter's cursor moved to the row, or null. Null comes back for a negative row,
     * a row past the end, or no cursor. Callers read the row's columns straight from it.
     */
    private Cursor entryAt(int position) {
        Cursor c = (adapter != null) ? getAdapter().getCursor() : null;
        if ((c == null) || (position < 0) || !c.moveToPosition(position))
            return null;
        return c;
    }

    /** Queries the stored entries of the feed, newest first, into the screen's adapter. */
    private void loadEntries() {
        // Once an adapter exists only its cursor is swapped, so later reloads keep the same
        // adapter and list.
        Cursor cursor = EntriesEntry.queryFeed(getContentResolver(), getFeedUrl());
        if (adapter != null) {
            adapter.changeCursor(cursor);
            return;
        }
        adapter = createAdapter(cursor);
        // A screen whose createAdapter returns null gets the default adapter. One ImageLoader is
        // made on first need and kept for the activity.
        if (adapter == null) {
            if (imageLoader == null)
                imageLoader = ImageLoader.create();
            adapter = new BaseCursorAdapter(this, cursor, imageLoader, getRowLayoutId());
        }
        setAdapter(adapter);
    }
}
