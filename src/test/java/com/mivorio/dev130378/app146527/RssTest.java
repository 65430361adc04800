/*
 * Opens the RSS screens as a user would and plays the system's part for their background fetches.
 * Each screen starts RssService; runStartedFetch takes that intent, runs the service's start
 * command, then alternates sleeping with idling the main looper until the list header's spinner
 * hides or twenty seconds pass. StubServer supplies the feeds, pages and images, so setUp starts
 * it before any screen opens. The tests then check list rows, the content screen and menu intents,
 * pull to refresh, the long-press dialog, and a fetch that fails on a body that is not a feed.
 */
package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.mivorio.dev130378.app146527.stubs.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The RSS list screens from the launcher: list, refresh, opening an entry, its options, errors. */
@RunWith(RobolectricTestRunner.class)
public class RssTest {
    /**
     * Upper bound for each wait on a fetch or a thumbnail; polling every 50 ms gives at most 400
     * rounds.
     */
    private static final long WAIT_MS = 20000;
    private Application app;

    @Before
    public void setUp() {
        StubServer.ensureRunning();
        app = RuntimeEnvironment.getApplication();
    }

    /** Whether the list's header row shows its refreshing spinner. */
    private static boolean refreshing(PullToRefreshListView list) {
        // The header is position 0 of the wrapping adapter, so building that view reports the
        // spinner's current visibility.
        View header = list.getAdapter().getView(0, null, list);
        return header.findViewById(R.id.pull_refresh_progress).getVisibility() == View.VISIBLE;
    }

    /** Runs the RssService the screen started, as the system would, and waits for its end. */
    private void runStartedFetch(Rss18841 screen) throws InterruptedException {
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
        // The first queued service must be the fetch; the class name check fails if another
        // service was started before it.
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no fetch was started", started);
        assertEquals(RssService.class.getName(), started.getComponent().getClassName());
        // The spinner must be on before the fetch runs, or the wait below would end at once and
        // prove nothing.
        assertTrue(refreshing(list));
        // startCommand with flags 0 and start id 1 hands over the intent as the system would; the
        // work goes on off the main thread, hence the polling loop.
        Robolectric.buildService(RssService.class, started).create().startCommand(0, 1);
        long end = System.currentTimeMillis() + WAIT_MS;
        while (refreshing(list) && (System.currentTimeMillis() < end)) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse("the fetch did not end", refreshing(list));
    }

    private Rss18841 openLoaded() throws InterruptedException {
        // Consuming the first fetch here leaves the service queue empty for the checks that
        // follow.
        Rss18841 screen = Screens.open(Rss18841.class);
        runStartedFetch(screen);
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void screenShowsTheFeedEntriesWithThumbnails() throws Exception {
        Rss18841 screen = openLoaded();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
        BaseCursorAdapter adapter = screen.getAdapter();
        // Four entries plus the header row: the wrapping adapter always counts one item more than
        // the cursor adapter.
        assertEquals(4, adapter.getCount());
        assertEquals(5, list.getAdapter().getCount());

        View row = adapter.getView(0, null, list);
        assertEquals("Stand-in News item 1: the red story", text(row, R.id.entry_title));
        // The expected text goes through the same formatter the screen uses, so the check does not
        // depend on locale or time zone.
        assertEquals(DateUtils.formatDate("2024-06-09 08:00:00"), text(row, R.id.entry_date));
        assertTrue(text(row, R.id.entry_summary).startsWith("Entry 1 of the Stand-in News stand-in feed"));

        // The thumbnail (media:thumbnail here, an image enclosure in row 2) loads through ImageLoader.
        ImageView thumb = (ImageView) row.findViewById(R.id.entry_thumb);
        long end = System.currentTimeMillis() + WAIT_MS;
        // The thumbnail arrives asynchronously, so the main looper is idled between sleeps to let
        // the loader post the drawable.
        while ((thumb.getDrawable() == null) && (System.currentTimeMillis() < end)) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("thumbnail not loaded", thumb.getDrawable());

        Cursor c = EntriesEntry.queryFeed(app.getContentResolver(), screen.getFeedUrl());
        assertTrue(c.moveToPosition(1));
        // The stored THUMB column holds the remote image URL, not a local path.
        assertEquals("http://127.0.0.1:18089/photos/green.png", c.getString(c.getColumnIndexOrThrow(EntriesEntry.THUMB)));
        c.close();

        // A second opening finds the feed fresh and fetches nothing.
        Robolectric.buildActivity(Rss18841.class).setup();
        // The queue was drained when the first fetch ran, so any intent found now would have come
        // from this second opening.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void theOtherRssScreensFetchTheirOwnFeeds() {
        // The two arrays are parallel: the screen at index i must request the feed URL string at
        // index i.
        Class<?>[] screens = { Rss18842.class, Rss18843.class, Rss18844.class };
        int[] urls = { R.string.Rss18842_rss_feed_url, R.string.Rss18843_rss_feed_url, R.string.Rss18844_rss_feed_url };
        for (int i = 0; i < screens.length; i++) {
            @SuppressWarnings("unchecked")
            RSSActivityBase screen = Screens.open((Class<? extends RSSActivityBase>) screens[i]);
            Intent started = shadowOf(app).getNextStartedService();
            // Only one started service is read per screen, so each screen's fetch must be the
            // first service it starts.
            assertEquals(app.getString(urls[i]), started.getStringExtra(RssService.EXTRA_URL));
        }
    }

    @Test
    public void refreshFromMenuAndFromPullRefetchesWithTheIndicator() throws Exception {
        Rss18841 screen = openLoaded();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);

        // A hand-built menu item with the refresh id is enough, because the handler dispatches on
        // the item id.
        screen.onOptionsItemSelected(new ActionMenuItem(screen, 0, R.id.refresh, 0, 0, "Refresh"));
        runStartedFetch(screen);
        // The refetched entries replace the stored ones.
        assertEquals(4, screen.getAdapter().getCount());

        long t = SystemClock.uptimeMillis();
        // A downward drag of 490 pixels followed by a release is taken as a pull to refresh, which
        // must start a new fetch; the event times only need to increase.
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 200, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10, 500, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 10, 500, 0));
        runStartedFetch(screen);
    }

    @Test
    public void tappingAnEntryOpensItsContent() throws Exception {
        Rss18841 screen = openLoaded();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
        // Position 0 is the header row.
        shadowOf(list).performItemClick(2);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(RSSClassicContentActivity.class.getName(), open.getComponent().getClassName());

        RSSClassicContentActivity content = Robolectric.buildActivity(RSSClassicContentActivity.class, open).setup().get();
        // List position 2 is the second entry, because the header takes position 0.
        assertEquals("Stand-in News item 2: the green story", text(content.getWindow().getDecorView(), R.id.content_title));
        assertEquals(DateUtils.formatDate("2024-06-08 08:00:00"), text(content.getWindow().getDecorView(), R.id.content_date));
        WebView web = (WebView) content.findViewById(R.id.content_web);
        // The entry body is loaded as data with the entry link as its base URL, so relative
        // references in it resolve against the entry's page.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Entry 2 of the Stand-in News"));
        String link = "http://127.0.0.1:18089/web/index.html?item=18841-2";
        assertEquals(link, shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);

        // Open link sends ACTION_VIEW for the same link the web view used as its base.
        content.onOptionsItemSelected(new ActionMenuItem(content, 0, R.id.rss_open_link, 0, 0, "Open"));
        Intent view = shadowOf(content).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(link), view.getData());
    }

    @Test
    public void longPressOffersTheEntryOptions() throws Exception {
        Rss18841 screen = openLoaded();
        PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list);
        // The listener is called directly with a null view, so the handler must work from the
        // position and id alone; position 3 is the third entry.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 3, list.getItemIdAtPosition(3));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Stand-in News item 3: the blue story", shadowOf(dialog).getTitle().toString());
        // There are three options with open link second; clicking index 2 picks the third option,
        // which shares.
        assertEquals(3, dialog.getListView().getAdapter().getCount());
        assertEquals(app.getString(R.string.rss_open_link), dialog.getListView().getAdapter().getItem(1).toString());

        shadowOf(dialog).clickOnItem(2);
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the send intent, and the entry link is its text.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://127.0.0.1:18089/web/index.html?item=18841-3", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aFeedThatFailsKeepsTheStoredEntriesAndShowsAnError() {
        // Not a feed: the parse fails at once.
        String url = "http://127.0.0.1:18089/photos/red.png";
        // A channel row and one entry under it are inserted first, so the test can see whether the
        // failed fetch removes stored entries.
        ContentValues channel = new ContentValues();
        channel.put(EntriesEntry.URL, url);
        long channelId = ContentUris.parseId(app.getContentResolver().insert(EntriesEntry.CHANNELS_URI, channel));
        ContentValues entry = new ContentValues();
        entry.put(EntriesEntry.CHANNEL_ID, channelId);
        entry.put(EntriesEntry.TITLE, "kept");
        app.getContentResolver().insert(EntriesEntry.CONTENT_URI, entry);

        Intent fetch = new Intent(app, RssService.class).putExtra(RssService.EXTRA_URL, url)
            .putExtra(RssService.EXTRA_FEED_TYPE, "RSS").putExtra(RssService.EXTRA_SHOW_ERROR, true);
        // The intent is handled directly on the test thread through onHandleIntent rather than
        // through startCommand, so the failure has happened before the next line.
        Robolectric.buildService(RssService.class, fetch).create().get().onHandleIntent(fetch);
        // Idling delivers the error toast posted for the failure.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not load the RSS feed"));
        Cursor c = EntriesEntry.queryFeed(app.getContentResolver(), url);
        assertEquals(1, c.getCount());
        c.close();
        // The failure leaves the channel's update time at 0, so the feed is not marked as fetched.
        assertEquals(0, EntriesEntry.getChannelUpdate(app.getContentResolver(), url));
    }
}
