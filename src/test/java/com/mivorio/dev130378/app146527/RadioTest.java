/*
 * Drives the radio screen through Robolectric and runs its playlist requests by hand. The screen
 * starts Radio3384_PlaylistManager with actions that share one prefix. runManager takes the
 * matching intent off the application's started-service queue, calls onHandleIntent synchronously
 * and idles the main looper, so results reach the screen before any assertion. Tests must run
 * requests in the order the screen starts them: LOAD then EXPAND on a first open, and SAVE then
 * LOAD across a restart. The saved playlist lives in a private JSON file, and its status is read
 * back through readStatus.
 */
package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListAdapter;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

/** R1, R3, R5, R6: the radio screen's playlist through Radio3384_PlaylistManager. */
@RunWith(RobolectricTestRunner.class)
public class RadioTest {
    /**
     * Prefix shared by the playlist request actions; a suffix such as LOAD, EXPAND or SAVE is
     * appended to it before it is compared with an intent's action.
     */
    private static final String ACTION = "com.mivorio.dev130378.app146527.Radio3384.PlaylistManager.action.";

    /** Runs the playlist manager on the request the app started last with that action. */
    static void runManager(String action) {
        Intent intent;
        // Started services are consumed in queue order, so any earlier request with another action
        // is skipped and lost; a test that needs such a request must run it first.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            // getNextStartedService returns null once the queue is empty, so running out of
            // requests fails here instead of looping forever.
            assertNotNull("no " + action + " request was started", intent);
        } while (!(ACTION + action).equals(intent.getAction()));
        // The service is built around the same intent, but its work method is called directly, so
        // the request completes before this method returns.
        Radio3384_PlaylistManager manager = Robolectric
                .buildIntentService(Radio3384_PlaylistManager.class, intent).create().get();
        manager.onHandleIntent(intent);
        // Idling the main looper delivers whatever the manager posted back to the screen, such as
        // the loaded playlist, before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the radio from the launcher: nothing saved yet, so LOAD fails and EXPAND builds it. */
    static Radio3384 openWithPlaylist(ActivityController<Radio3384> controller) {
        // setup runs create, start and resume, which queues the LOAD request consumed next.
        Radio3384 radio = controller.setup().get();
        runManager("LOAD");
        runManager("EXPAND");
        return radio;
    }

    /** The radio from the launcher, its services bound as on a device (Robolectric binds no service itself). */
    static ActivityController<Radio3384> radioFromLauncher() {
        // Called before the controller is built, so the bindings exist by the time setup starts
        // the screen.
        Screens.bindServices();
        return Robolectric.buildActivity(Radio3384.class, Screens.launchIntent(Radio3384.class));
    }

    private static void assertListsTheStations(Radio3384 radio) {
        // Titles and files are parallel resource arrays: index i of each describes the same
        // station, so the adapter must keep both their count and their order.
        String[] titles = radio.getResources().getStringArray(R.array.Radio3384_track_titles);
        String[] files = radio.getResources().getStringArray(R.array.Radio3384_track_files);
        ListAdapter adapter = radio.getListAdapter();
        assertEquals(files.length, adapter.getCount());
        for (int i = 0; i < files.length; i++) {
            AudioItem item = (AudioItem) adapter.getItem(i);
            assertEquals(titles[i], item.getTitle());
            assertEquals(files[i], item.getUri());
        }
        // Only the first row is checked for a live type; later rows can be files, and the track
        // info tests use row 3 as one.
        assertTrue(((AudioItem) adapter.getItem(0)).getType().isLive());
    }

    @Test
    public void firstOpenListsTheStationsOfTheArraysAndSavesThem() {
        Radio3384 radio = openWithPlaylist(radioFromLauncher());
        assertListsTheStations(radio);
        // The file exists and the status is SAVED although no SAVE was run here, so expanding also
        // writes the playlist out.
        assertTrue(radio.getFileStreamPath("Radio3384_playlist.json").exists());
        assertEquals(LoadError.SAVED, Radio3384_PlaylistManager.readStatus(radio));
    }

    @Test
    public void restartLoadsThePlaylistTheStopSavedInsteadOfExpandingIt() {
        ActivityController<Radio3384> controller = radioFromLauncher();
        Radio3384 radio = openWithPlaylist(controller);
        // The first instance is kept so the test can tell a fresh load (a different object with
        // equal content) from the same object surviving the restart.
        Playlist before = radio.playlist;
        // Index 2 is set before stopping, so the saved file must carry the current position and
        // not only the station list.
        before.setCurrentIndex(2);
        controller.pause().stop(); // onStop saves
        runManager("SAVE");
        controller.restart(); // status SAVED: LOAD again
        runManager("LOAD");
        assertNotSame(before, radio.playlist);
        assertTrue(radio.playlist.matches(before));
        assertListsTheStations(radio);
        assertEquals(2, radio.playlist.getCurrentIndex());
        // What follows the load is saving it back, not expanding it.
        List<String> requests = new ArrayList<String>();
        // Drains every request still queued; the loop ends when the queue returns null.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            requests.add(i.getAction());
        }
        assertTrue(requests.contains(ACTION + "SAVE"));
        assertFalse(requests.contains(ACTION + "EXPAND"));
    }

    @Test
    public void refreshReexpandsWithTheSpinnerAndModesAreStored() {
        Radio3384 radio = openWithPlaylist(radioFromLauncher());
        // onCreateOptionsMenu fills a bare MenuBuilder with real items whose action views the
        // screen can set, which is how the refresh spinner is observed.
        MenuBuilder menu = new MenuBuilder(radio);
        radio.onCreateOptionsMenu(menu);
        // Shuffle is chosen before the refresh so the test can check that re-expanding keeps the
        // mode on the new playlist.
        radio.onOptionsItemSelected(menu.findItem(R.id.shuffle_mode_on));
        MenuItem refresh = menu.findItem(R.id.refresh);
        radio.onOptionsItemSelected(refresh);
        // The action view is set while EXPAND is pending and cleared once its result is delivered,
        // so it is non-null only between the click and runManager.
        assertNotNull("spinner shown", refresh.getActionView());
        runManager("EXPAND");
        assertNull("spinner hidden", refresh.getActionView());
        assertListsTheStations(radio);
        assertEquals("shuffle kept by the refresh", PlaylistMode.SHUFFLE, radio.playlist.getPlaylistMode());

        radio.onOptionsItemSelected(menu.findItem(R.id.repeat_mode_all));
        // Modes are stored as enum names in the preferences file named after the shared audio
        // activity, not after the radio's own class.
        SharedPreferences prefs = radio.getSharedPreferences(
                "com.mivorio.dev130378.app146527.AudioActivity", Context.MODE_PRIVATE);
        assertEquals("SHUFFLE", prefs.getString("PLAYLIST_MODE", null));
        assertEquals("ALL_TRACKS", prefs.getString("REPEAT_MODE", null));
        assertEquals(PlaylistMode.SHUFFLE, radio.playlist.getPlaylistMode());
        assertEquals(RepeatMode.ALL_TRACKS, radio.playlist.getRepeatMode());
    }

    @Test
    public void anUnreadableSavedPlaylistIsExpandedAgain() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // An unparsable body in the playlist file makes LOAD fail with ERROR_LOADING, and the
        // screen answers that with an EXPAND request instead of using the file.
        try (java.io.OutputStream out = app.openFileOutput("Radio3384_playlist.json", 0)) {
            out.write("{not json".getBytes("UTF-8"));
        }
        Radio3384 radio = radioFromLauncher().setup().get();
        runManager("LOAD"); // ERROR_LOADING: PLAYLIST_NOT_LOADED
        assertEquals(LoadError.ERROR_LOADING, Radio3384_PlaylistManager.readStatus(radio));
        runManager("EXPAND");
        assertListsTheStations(radio);
    }

    @Test
    public void shareSendsTheChosenStation() {
        Radio3384 radio = openWithPlaylist(radioFromLauncher());
        // The handler takes the row from the item id and the action from the group id.
        RoboMenuItem share = new RoboMenuItem(1); // the row's position
        share.setGroupId(4);
        radio.onContextItemSelected(share);
        Intent sent = shadowOf(radio).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String title = radio.getResources().getStringArray(R.array.Radio3384_track_titles)[1];
        String file = radio.getResources().getStringArray(R.array.Radio3384_track_files)[1];
        // The shared text is a fixed phrase followed by the title and the file taken from the same
        // index of the two arrays.
        assertEquals("Listening to " + title + " " + file, sent.getStringExtra(Intent.EXTRA_TEXT));
    }
}
