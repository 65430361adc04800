/*
 * Runs the photo screen against the stub server. openGrid opens Flickr2479, takes the RssService
 * start it queued, runs that service by hand and waits for the grid to fill. Images load in the
 * background, so waitFor sleeps real time and advances the looper clock in 50 ms steps, for up to
 * 20 s. The second test follows a grid click into RSSPhotoContentActivity and waits for the full
 * photo. It then checks the double-tap zoom steps, the wallpaper, the options menu and the text
 * panel, and runs a download through FileDownloader.
 */
package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.mivorio.dev130378.app146527.stubs.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The photo screen from the launcher: the thumbnail grid and the photo viewer with its options. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    /**
     * Upper bound in real time for every waitFor.
     */
    private static final long WAIT_MS = 20000;
    private Application app;

    @Before
    public void setUp() {
        StubServer.ensureRunning();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Lets the main looper's clock run along with real time (Volley's ImageLoader delivers its
     * batched answers 100 ms late) until the condition holds or the wait runs out.
     */
    private static boolean waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        // Sleeping and advancing the looper together let background threads and delayed
        // main-thread deliveries both make progress.
        while (!condition.call() && (System.currentTimeMillis() < end)) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The condition is checked once more so a success at the deadline still counts; callers
        // assert on the result.
        return condition.call();
    }

    /** Opens the photo screen and runs the feed fetch it starts. */
    private GridView openGrid() throws Exception {
        final Flickr2479 screen = Screens.open(Flickr2479.class);
        Intent started = shadowOf(app).getNextStartedService();
        assertNotNull("no fetch was started", started);
        Screens.androidLikeImageContent();
        // The service runs with the exact intent the screen queued, so the fetch uses the screen's
        // own request.
        Robolectric.buildService(RssService.class, started).create().startCommand(0, 1);
        final GridView grid = (GridView) screen.findViewById(R.id.gridview);
        assertTrue("the grid got no entries", waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0));
        return grid;
    }

    /** The width of the bitmap the view shows, 0 while it shows none. */
    private static int bitmapWidth(ImageView view) {
        // Anything other than a BitmapDrawable, null included, counts as no bitmap.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return (bitmap == null) ? 0 : bitmap.getWidth();
    }

    @Test
    public void gridShowsTheFeedThumbnailsInFourColumns() throws Exception {
        final GridView grid = openGrid();
        // Four columns and four entries; each thumbnail must load at 160 px wide, the thumbnail
        // size, not the 200 px photo.
        assertEquals(4, grid.getNumColumns());
        assertEquals(4, grid.getAdapter().getCount());
        for (int i = 0; i < 4; i++) {
            final ImageView thumb = (ImageView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.entry_thumb);
            assertTrue("thumbnail " + i + " not loaded", waitFor(() -> bitmapWidth(thumb) == 160));
        }
    }

    /**
     * Two down/up pairs at the view's centre, each up 50 ms after its down and the second pair 150
     * ms after the first, make one double tap; t keeps separate calls from merging into one
     * gesture.
     */
    private static void doubleTap(View view, long t) {
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 150, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t + 150, t + 200, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the 200 ms zoom animation to its end.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openedPhotoZoomsOnDoubleTapAndIsSetAsWallpaperAndDownloaded() throws Exception {
        GridView grid = openGrid();
        // Clicking row 1 makes the grid's screen queue the viewer; the queued intent is captured
        // and built into the viewer by hand.
        grid.performItemClick(null, 1, grid.getItemIdAtPosition(1));
        Intent open = shadowOf((Flickr2479) grid.getContext()).getNextStartedActivity();
        assertEquals(RSSPhotoContentActivity.class.getName(), open.getComponent().getClassName());

        final RSSPhotoContentActivity viewer = Robolectric.buildActivity(RSSPhotoContentActivity.class, open).setup().get();
        final ImageViewTouch photo = viewer.imageView;
        // The photo's media link (200 px wide), not its 160 px thumbnail.
        assertTrue("photo not shown: " + ShadowToast.getTextOfLatestToast(), waitFor(() -> bitmapWidth(photo) == 200));
        assertEquals(View.GONE, viewer.findViewById(R.id.photo_progress).getVisibility());

        // A 200 px photo zooms in steps of 1 up to 3, then back to 1.
        assertEquals(3f, photo.getMaxZoom(), 0.001f);
        doubleTap(photo, 1000);
        assertEquals(2f, photo.getScale(), 0.01f);
        doubleTap(photo, 2000);
        assertEquals(3f, photo.getScale(), 0.01f);
        doubleTap(photo, 3000);
        assertEquals(1f, photo.getScale(), 0.01f);

        // Setting the wallpaper ends with the photo_wallpaper_set toast, so the test waits for it
        // and then reads the bitmap the shadow WallpaperManager stored.
        viewer.onOptionsItemSelected(new ActionMenuItem(viewer, 0, R.id.photo_wallpaper, 0, 0, "Wallpaper"));
        final String done = app.getString(R.string.photo_wallpaper_set);
        assertTrue("wallpaper not set", waitFor(() -> done.equals(ShadowToast.getTextOfLatestToast())));
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertEquals(200, wallpaper.getWidth());

        // The feed's photo screen turns on all three options.
        MenuBuilder menu = new MenuBuilder(viewer);
        viewer.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.photo_wallpaper).isVisible());
        assertTrue(menu.findItem(R.id.photo_download).isVisible());
        assertTrue(menu.findItem(R.id.photo_text).isVisible());

        View text = viewer.findViewById(R.id.photo_text_panel);
        assertEquals(View.GONE, text.getVisibility());
        assertEquals("Green photo", ((TextView) viewer.findViewById(R.id.photo_title)).getText().toString());
        viewer.onOptionsItemSelected(new ActionMenuItem(viewer, 0, R.id.photo_text, 0, 0, "Text"));
        assertEquals(View.VISIBLE, text.getVisibility());

        // The file must not exist beforehand, so a non-empty file afterwards proves this download
        // wrote it.
        final File saved = new File(viewer.getDownloadFolder(), "green_full.png");
        assertFalse(saved.exists());
        viewer.onOptionsItemSelected(new ActionMenuItem(viewer, 0, R.id.photo_download, 0, 0, "Download"));
        // The download option only queues a FileDownloader start; the service is built and run
        // with that intent here, and the file is written in the background.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(FileDownloader.class.getName(), download.getComponent().getClassName());
        Robolectric.buildService(FileDownloader.class, download).create().startCommand(0, 1);
        assertTrue("photo not downloaded", waitFor(() -> saved.length() > 0));
    }
}
