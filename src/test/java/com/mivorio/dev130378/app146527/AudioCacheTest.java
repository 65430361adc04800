/*
 * Drives the audio cache services end to end against an HTTP server on 127.0.0.1. Robolectric
 * builds each service from the intent the previous one started. setUp registers one receiver for
 * the cache and ringtone broadcasts and appends the last segment of each action to heard, in
 * arrival order. await and idleUntil poll that list while idling the main looper, and fail after
 * ten seconds. The tests cover download and delete, a missing file, cancelling an endless stream,
 * save and load of the status map, setting a cached track as the notification sound, and the radio
 * screen loading a saved cache and releasing a stale lock.
 */
package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.mivorio.dev130378.app146527.stubs.StubServer;

import java.io.DataOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

/** R8 and R9: the audio cache service, its downloader, saver and loader, and set-as-ringtone. */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheTest {
    /**
     * Package prefix; every action and extra name is built on it, such as P +
     * "AudioCache.action.DOWNLOAD".
     */
    private static final String P = "com.mivorio.dev130378.app146527.";

    private Application app;
    private String base;
    /** Actions (last segment) of the broadcasts heard, in order. */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        StubServer.ensureRunning();
        // The server must be running before its port is read into base; each test appends a path
        // the server answers.
        base = "http://127.0.0.1:" + StubServer.port();
        app = RuntimeEnvironment.getApplication();
        // The ringtone test copies into external public storage, so the state is reported as
        // mounted for every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        IntentFilter filter = new IntentFilter();
        // One filter takes all six cache broadcasts plus the two ringtone results.
        for (String a : new String[] {"DOWNLOADING", "DOWNLOADED", "DELETED", "ERROR", "SAVED", "LOADED"}) {
            filter.addAction(P + "AudioCache.broadcast." + a);
        }
        filter.addAction(P + "SetRingtoneService.RINGTONE_SET");
        filter.addAction(P + "SetRingtoneService.ERROR");
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Only the part after the last dot is kept, so P + "AudioCache.broadcast.SAVED" is
                // recorded as SAVED.
                heard.add(action.substring(action.lastIndexOf('.') + 1));
            }
        }, filter);
    }

    @Test
    public void downloadPutsTheFileInTheCacheThenDeleteRemovesIt() {
        String url = base + "/audio/tone.mp3";
        // The downloaded file is named after the URL's last path segment, tone.mp3, inside the
        // cache directory; a length equal to the served file shows the whole body arrived.
        ServiceController<AudioCacheService> cache = startCache(action("DOWNLOAD", url));
        runDownloader();
        await("DOWNLOADED");
        // The list must hold exactly these two broadcasts in this order, with no ERROR between
        // them.
        assertEquals(list("DOWNLOADING", "DOWNLOADED"), heard);
        AudioCacheService service = cache.get();
        File file = new File(service.getPath(url));
        assertEquals(new File(service.getCacheDirectory(), "tone.mp3"), file);
        assertEquals(new File(StubServer.stubsDir(), "data/audio/tone.mp3").length(), file.length());
        assertEquals(CacheStatus.DOWNLOADED, service.getStatus(url));
        // A finished download stays locked until DELETE removes it.
        assertTrue(service.isLocked(url));

        // DELETE goes to the same service instance as start id 2 and must remove the file, set the
        // status back to READY and unlock the URL.
        cache.withIntent(action("DELETE", url)).startCommand(0, 2);
        await("DELETED");
        assertFalse(file.exists());
        assertEquals(CacheStatus.READY, service.getStatus(url));
        assertFalse(service.isLocked(url));
    }

    @Test
    public void aMissingFileGivesError() {
        // A path the server does not have must end in ERROR, with no DOWNLOADED and no file left
        // at getTitle(url).
        String url = base + "/audio/missing.mp3";
        ServiceController<AudioCacheService> cache = startCache(action("DOWNLOAD", url));
        runDownloader();
        await("ERROR");
        assertFalse(heard.contains("DOWNLOADED"));
        assertEquals(CacheStatus.ERROR, cache.get().getStatus(url));
        assertFalse(new File(cache.get().getTitle(url)).exists());
    }

    @Test
    public void cancelStopsARunningDownload() throws InterruptedException {
        // The stand-in radio stream never ends, so only a cancel stops its download.
        String url = base + "/stream/jazz";
        ServiceController<AudioCacheService> cache = startCache(action("DOWNLOAD", url));
        ServiceController<FileDownloader> downloader = runDownloader();
        AudioCacheService service = cache.get();
        File file = new File(service.getTitle(url));
        // Waits until bytes have arrived and the status reads DOWNLOADING, so the cancel lands on
        // a running transfer rather than one not yet started.
        for (long end = System.currentTimeMillis() + 10000; file.length() == 0
                || service.getStatus(url) != CacheStatus.DOWNLOADING; ) {
            idleUntil(end);
        }

        // The radio screen calls the bound service.
        LocalBinder<?> binder = (LocalBinder<?>) service.onBind(new Intent(app, AudioCacheService.class));
        ((AudioCacheService) binder.getService()).cancelDownload(url);
        // cancelDownload reaches the downloader by starting it again; the test delivers that
        // intent to the running downloader instance as start id 2.
        Intent cancel = shadowOf(app).getNextStartedService();
        assertEquals(FileDownloader.class.getName(), cancel.getComponent().getClassName());
        downloader.withIntent(cancel).startCommand(0, 2);

        // The cancel counts as done only when the partial file is gone and the status is
        // CANCELLED.
        for (long end = System.currentTimeMillis() + 10000; file.exists()
                || service.getStatus(url) != CacheStatus.CANCELLED; ) {
            idleUntil(end);
        }
        Thread.sleep(300); // a cancel taken for one more download would fail with no TO_PATH
        shadowOf(Looper.getMainLooper()).idle();
        // heard.toString() is the failure message, so a stray ERROR shows up alongside every other
        // broadcast received.
        assertFalse(heard.toString(), heard.contains("ERROR"));
        assertEquals(CacheStatus.CANCELLED, service.getStatus(url));
        assertFalse(heard.contains("DOWNLOADED"));
        // A cancelled download must leave the URL unlocked, the same as a deleted one.
        assertFalse(service.isLocked(url));
    }

    @Test
    public void saveThenLoadBringsTheMapBack() {
        String url = base + "/audio/tone.mp3";
        // START carries no URL here; the map is filled directly through setStatus, setFlag and
        // putPath rather than by a download.
        ServiceController<AudioCacheService> cache = startCache(
            new Intent(P + "AudioCache.action.START", null, app, AudioCacheService.class));
        AudioCacheService service = cache.get();
        service.setStatus(url, CacheStatus.DOWNLOADED);
        service.setFlag(url, true);
        service.putPath(url, "/sdcard/tone.mp3");
        // SAVE_CACHE hands the writing to AudioCacheSaver, and the test runs that started service
        // itself.
        cache.withIntent(file("SAVE_CACHE")).startCommand(0, 2);
        Intent save = shadowOf(app).getNextStartedService();
        assertEquals(AudioCacheSaver.class.getName(), save.getComponent().getClassName());
        Robolectric.buildService(AudioCacheSaver.class, save).create().startCommand(0, 1);
        await("SAVED");

        // The entries are changed after saving, so the later checks prove that LOAD_CACHE restored
        // the saved DOWNLOADED status, lock and path rather than keeping the live values.
        service.setStatus(url, CacheStatus.ERROR);
        service.setFlag(url, false);
        // Start id 3, after the START and SAVE_CACHE commands sent to this service.
        cache.withIntent(file("LOAD_CACHE")).startCommand(0, 3);
        Intent load = shadowOf(app).getNextStartedService();
        assertEquals(AudioCacheLoader.class.getName(), load.getComponent().getClassName());
        Robolectric.buildService(AudioCacheLoader.class, load).create().startCommand(0, 1);
        await("LOADED");
        assertEquals(CacheStatus.DOWNLOADED, service.getStatus(url));
        assertTrue(service.isLocked(url));
        assertEquals("/sdcard/tone.mp3", service.getPath(url));
    }

    @Test
    public void setRingtoneServiceSetsADownloadedTrackAsTheNotificationSound() {
        String url = base + "/audio/tone.mp3";
        // The download runs first, so the track is already cached when SetRingtoneService copies
        // it.
        startCache(action("DOWNLOAD", url));
        runDownloader();
        await("DOWNLOADED");
        // Registers FakeMediaStore under the media authority, so the service's insert lands in its
        // rows.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");

        AudioItemBuilder builder = new AudioItemBuilder();
        builder.title = "Tone";
        // mediaId carries the cached URL. AUDIO_FOLDER names the subfolder, giving the
        // Notifications/Radio3384/tone.mp3 copy checked below.
        builder.mediaId = url;
        Intent set = new Intent(app, SetRingtoneService.class);
        set.putExtra(P + "SetRingtoneService.AUDIO_ITEM", builder.build());
        set.putExtra(P + "SetRingtoneService.AUDIO_FOLDER", "Radio3384");
        set.putExtra(P + "SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_NOTIFICATION);
        Robolectric.buildService(SetRingtoneService.class, set).create().startCommand(0, 1);
        await("RINGTONE_SET");

        File copy = new File(Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_NOTIFICATIONS), "Radio3384/tone.mp3");
        assertEquals(new File(StubServer.stubsDir(), "data/audio/tone.mp3").length(), copy.length());
        Uri sound = RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION);
        assertNotNull(sound);
        // The default notification URI ends in the id FakeMediaStore returned; id n is rows index
        // n - 1, and that row's _data must be the copy's path.
        assertEquals(copy.getAbsolutePath(), FakeMediaStore.rows.get((int) ContentUris.parseId(sound) - 1)
            .getAsString("_data"));
        // is_notification is read from the first row, the one insert this single ringtone set is
        // expected to make.
        assertEquals(Boolean.TRUE, FakeMediaStore.rows.get(0).getAsBoolean("is_notification"));
    }

    @Test
    public void theRadioScreenLoadsItsCacheAndKeepsTheStatusesInStep() throws Exception {
        // A cache saved earlier still holds the Tone row locked as if it were playing.
        String url = base + "/audio/tone.mp3";
        // Writes a map in the format the screen loads, to the file name it loads from; the flag
        // set true is the lock, as isLocked shows elsewhere.
        AudioCacheMap saved = new AudioCacheMap();
        saved.setStatus(url, CacheStatus.DOWNLOADED);
        saved.setFlag(url, true);
        DataOutputStream out = new DataOutputStream(app.openFileOutput("Radio3384_cache.dat", 0));
        saved.writeTo(out);
        out.close();

        ActivityController<Radio3384> screen = RadioTest.radioFromLauncher();
        Radio3384 radio = RadioTest.openWithPlaylist(screen);
        assertNotNull("the cache service is bound", radio.cacheService);
        // Binding the cache service must leave loadingFile naming that file, and then the loader
        // is run by hand with the same name.
        assertEquals("Radio3384_cache.dat", radio.cacheService.loadingFile);
        Intent load = new Intent(app, AudioCacheLoader.class).putExtra(P + "extra.FILENAME", "Radio3384_cache.dat");
        Robolectric.buildService(AudioCacheLoader.class, load).create().startCommand(0, 1);
        await("LOADED");
        assertTrue(radio.cacheService.isLocked(url));

        // Back on the screen the Tone row is not playing, so its stale lock is released.
        screen.pause().resume();
        // Releasing the lock happens after resume rather than during it, so the test polls; the
        // DOWNLOADED status must survive the release.
        for (long end = System.currentTimeMillis() + 10000; radio.cacheService.isLocked(url); ) {
            idleUntil(end);
        }
        assertEquals(CacheStatus.DOWNLOADED, radio.cacheService.getStatus(url));
    }

    /**
     * Builds, creates and starts the service with start id 1; later commands reuse the returned
     * controller with higher ids.
     */
    private ServiceController<AudioCacheService> startCache(Intent intent) {
        return Robolectric.buildService(AudioCacheService.class, intent).create().startCommand(0, 1);
    }

    /** Runs the download the cache service asked for, on the downloader's own worker thread. */
    private ServiceController<FileDownloader> runDownloader() {
        // getNextStartedService pops the newest intent the app started, so each call uses it up
        // and the next call moves past it.
        Intent download = shadowOf(app).getNextStartedService();
        assertEquals(FileDownloader.class.getName(), download.getComponent().getClassName());
        return Robolectric.buildService(FileDownloader.class, download).create().startCommand(0, 1);
    }

    private Intent action(String action, String url) {
        // For example, action("DELETE", url) targets P + "AudioCache.action.DELETE" with the URL
        // in FROM_URI.
        Intent intent = new Intent(P + "AudioCache.action." + action, null, app, AudioCacheService.class);
        intent.putExtra(P + "extra.FROM_URI", url);
        return intent;
    }

    private Intent file(String action) {
        Intent intent = new Intent(P + "AudioCache.action." + action, null, app, AudioCacheService.class);
        // Both SAVE_CACHE and LOAD_CACHE name AudioCacheTest_cache.dat, so a save and the load
        // after it meet on one file.
        intent.putExtra(P + "extra.FILENAME", "AudioCacheTest_cache.dat");
        return intent;
    }

    private void await(String action) {
        // Polls heard for the action, idling the main looper each round so posted callbacks and
        // broadcasts get delivered.
        for (long end = System.currentTimeMillis() + 10000; !heard.contains(action); ) {
            idleUntil(end);
        }
    }

    private static void idleUntil(long end) {
        // Runs queued main-looper work, fails once past end, then sleeps 20 ms so worker threads
        // can progress; ten seconds gives roughly 500 rounds.
        shadowOf(Looper.getMainLooper()).idle();
        if (System.currentTimeMillis() > end) {
            throw new AssertionError("timed out");
        }
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static List<String> list(String... items) {
        // A plain ArrayList, so assertEquals compares it with heard by element order.
        List<String> result = new ArrayList<String>();
        Collections.addAll(result, items);
        return result;
    }

    /** Stands in for the device's media store: keeps the inserted rows and their MIME types. */
    public static final class FakeMediaStore extends ContentProvider {
        /**
         * Static, so a test can read what the service inserted; onCreate clears it when
         * setupContentProvider creates the provider.
         */
        static final List<ContentValues> rows = new ArrayList<ContentValues>();

        @Override
        public boolean onCreate() {
            rows.clear();
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(new ContentValues(values));
            // Ids start at 1, so the first insert gives .../1, which is why lookups subtract one.
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public String getType(Uri uri) {
            // Answers with the MIME type stored in the inserted row whose id ends the URI.
            return rows.get((int) ContentUris.parseId(uri) - 1).getAsString("mime_type");
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // delete, query and update do nothing and return 0 or null; the assertions here read
            // only what insert stored.
            return 0;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
