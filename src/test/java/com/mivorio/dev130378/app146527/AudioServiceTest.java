/*
 * Drives the radio screen and AudioService under Robolectric against a local stub HTTP server.
 * setUp registers every station and file URL with ShadowMediaPlayer, records the service's
 * broadcasts into heard, binds the services and opens Radio3384 with its playlist. A test taps a
 * row or clicks a button, which only makes the screen queue a service intent. deliver then hands
 * that intent to the service's onStartCommand, and await sleeps and idles the main looper until
 * background work settles. Assertions read the MediaPlayer's shadow state, the broadcasts in
 * heard, and the screen's title and play/pause buttons.
 */
package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.mivorio.dev130378.app146527.stubs.StubServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** R2 and R7: the radio screen playing its stations through AudioService. */
@RunWith(RobolectricTestRunner.class)
public class AudioServiceTest {
    /**
     * Prefix of every broadcast action listened for; the receiver strips it so heard holds short
     * names such as STATE_CHANGED.
     */
    private static final String B = "com.mivorio.dev130378.app146527.broadcast.";
    /** A station's stream plays an hour before the stand-in decoder reports its end. */
    private static final int HOUR = 3600000;

    /**
     * All four fields are set afresh by setUp before each test; service is the instance Screens
     * returns after binding, and deliver runs requests on that same object.
     */
    private Application app;
    private String base;
    private AudioService service;
    private Radio3384 radio;
    /** Broadcasts heard, as "ACTION extra". */
    private final List<String> heard = Collections.synchronizedList(new ArrayList<String>());

    @Before
    public void setUp() {
        // base is built from the stub server's port, and the assertions below expect the
        // playlist's rows to resolve to URLs under it, such as base + "/stream/rock".
        StubServer.ensureRunning();
        app = RuntimeEnvironment.getApplication();
        base = "http://127.0.0.1:" + StubServer.port();
        // Each station is registered as an hour long and prepares at once, so a started station
        // keeps playing for the whole test unless the test registers its URL again.
        for (String name : new String[] {"jazz", "news", "rock"}) {
            decodes(base + "/stream/" + name, HOUR, 0);
        }
        // The tone lasts 2000 ms, so advancing the looper clock by 2100 ms runs it past its end.
        decodes(base + "/audio/tone.mp3", 2000, 0);
        IntentFilter filter = new IntentFilter();
        // STATE_CHANGED, NOW_PLAYING_TEXT_CHANGED and ERROR carry the extras read by the receiver;
        // POSITION_CHANGED and TRACK_CHANGED are heard without them.
        for (String a : new String[] {"STATE_CHANGED", "NOW_PLAYING_TEXT_CHANGED", "POSITION_CHANGED",
                "TRACK_CHANGED", "ERROR"}) {
            filter.addAction(B + a);
        }
        // A filter matches only intents whose categories it all lists, so adding the default
        // category lets broadcasts that carry it still arrive.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction().substring(B.length());
                // The extras are tried as state, now-playing text, then error message, and only
                // the first non-null one is kept; a STATE_CHANGED with state Playing is recorded
                // as "STATE_CHANGED Playing".
                String extra = intent.getStringExtra(AudioService.EXTRA_STATE);
                if (extra == null) extra = intent.getStringExtra(AudioService.EXTRA_NOW_PLAYING_TEXT);
                if (extra == null) extra = intent.getStringExtra(AudioService.EXTRA_ERROR_MESSAGE);
                heard.add(extra == null ? action : action + " " + extra);
            }
        }, filter);

        // The screen from the launcher, bound to this service as a device would bind it.
        Screens.bindServices();
        service = Screens.service(AudioService.class);
        // The screen is built with the launcher's intent; row 2 of its playlist plays /stream/rock
        // and row 3, the last, plays /audio/tone.mp3.
        radio = RadioTest.openWithPlaylist(
                Robolectric.buildActivity(Radio3384.class, Screens.launchIntent(Radio3384.class)));
        // Cleared last, so broadcasts sent while binding and opening the screen are not part of
        // any test's expected sequence.
        heard.clear();
    }

    /** The stand-in decoder knows url: it lasts duration ms and prepares after delay ms (never if < 0). */
    private static void decodes(String url, int duration, int delay) {
        // The entry is keyed by the DataSource of the exact string given, so the duration and
        // delay apply only when the player is handed the same URL or path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, delay));
    }

    /** Runs the request the screen started last with that action on the service. */
    private void deliver(String action) {
        Intent intent;
        // Started intents are queued; ones with another action are taken and dropped until the
        // wanted one appears, and the assert fails once the queue runs dry.
        do {
            intent = shadowOf(app).getNextStartedService();
            assertNotNull("the screen sent no " + action, intent);
        } while (!action.equals(intent.getAction()));
        // The service is not run by the framework here, so the intent goes straight to
        // onStartCommand with flags 0 and start id 1.
        service.onStartCommand(intent, 0, 1);
        // Idling runs what the command posted to the main looper, such as broadcasts, before the
        // test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background tasks (requests to the stand-in server) and the main looper run until done. */
    private void await(String what, BooleanSupplier done) throws InterruptedException {
        // The ten-second limit is in real time; idle runs only tasks already due, so delayed tasks
        // such as position updates do not fire while waiting.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out waiting until " + what + "; heard " + heard, System.currentTimeMillis() < end);
            // The real sleep gives background threads time to finish their requests to the stub
            // server before the looper runs their results.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * A row click only makes the screen queue a PLAY request; deliver then runs it on the service.
     */
    private void tapRow(int position) {
        shadowOf(radio.getListView()).performItemClick(position);
        deliver(AudioService.ACTION_PLAY);
    }

    /**
     * The screen's onClick is called with the view directly instead of performing a click, so it
     * reacts to the view's id alone.
     */
    private void click(int id) {
        View button = radio.findViewById(id);
        if (button == null) { // next and previous have no button in this layout
            button = new View(radio);
            button.setId(id);
        }
        radio.onClick(button);
    }

    private String titleShown() {
        return ((TextView) radio.findViewById(R.id.track_title)).getText().toString();
    }

    private boolean shows(int id) {
        return radio.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Reads the player's current MediaPlayer on every call rather than keeping one shadow.
     */
    private ShadowMediaPlayer decoder() {
        return shadowOf(service.player.mediaPlayer);
    }

    private void playRock() throws InterruptedException {
        tapRow(2);
        // isPlaying holds only after background work against the stub server and the decoder's
        // prepare have finished, hence the wait.
        await("the rock station plays", service::isPlaying);
    }

    @Test
    public void tappingAStationPlaysItsStreamAndTheScreenFollows() throws InterruptedException {
        playRock();
        assertEquals(DataSource.toDataSource(base + "/stream/rock"), decoder().getDataSource());
        // heard is compared below after a LinkedHashSet drops repeats while keeping first-seen
        // order, so a broadcast sent twice counts once.
        assertEquals(ShadowMediaPlayer.State.STARTED, decoder().getState());
        // The resolved stream URL announces the now-playing text once more.
        assertEquals(list("TRACK_CHANGED", "STATE_CHANGED Preparing", "NOW_PLAYING_TEXT_CHANGED Rock Radio",
                "STATE_CHANGED Playing"), new ArrayList<String>(new LinkedHashSet<String>(heard)));
        assertEquals("Rock Radio", titleShown());
        assertTrue(shows(R.id.pause));
        assertFalse(shows(R.id.play));

        // Advancing the clock by one UPDATE_INTERVAL fires the position update; POSITION_CHANGED
        // carries none of the three extras and is recorded bare.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AudioService.UPDATE_INTERVAL));
        assertEquals("POSITION_CHANGED", heard.get(heard.size() - 1));
    }

    @Test
    public void goToCurrentTrackSelectsThePlayingRowElseSaysNoneIsPlaying() throws InterruptedException {
        // The options menu is filled into a MenuBuilder so its items can be found by id and passed
        // to onOptionsItemSelected.
        MenuBuilder menu = new MenuBuilder(radio);
        radio.onCreateOptionsMenu(menu);
        // Nothing plays yet, so the screen can only answer with the no-current-track toast.
        radio.onOptionsItemSelected(menu.findItem(R.id.goto_current_track));
        assertEquals(radio.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
        // Clearing the toast record lets the final assertNull prove the second selection showed no
        // toast.
        ShadowToast.reset();
        playRock();
        radio.onOptionsItemSelected(menu.findItem(R.id.goto_current_track));
        // Idling runs anything the selection posted to the main looper before the selected
        // position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, radio.getListView().getSelectedItemPosition());
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void theFirstPlayOfACachedTrackPlaysTheCachedFile() throws Exception {
        AudioCacheService cache = Screens.service(AudioCacheService.class);
        String url = base + "/audio/tone.mp3";
        // The path cache.getTitle gives for the URL is used as the cached copy's file, and putPath
        // records it for that URL.
        File copy = new File(cache.getTitle(url));
        copy.getParentFile().mkdirs();
        copy.createNewFile(); // the player plays a cached copy when its file exists
        cache.putPath(url, copy.getPath());
        // The copy's path needs its own media info, since the decoder is now given that path
        // instead of the URL.
        decodes(copy.getPath(), 2000, 0);
        tapRow(3);
        await("the tone plays", service::isPlaying);
        assertEquals(DataSource.toDataSource(copy.getPath()), decoder().getDataSource());
    }

    @Test
    public void pauseAndStopChangeTheStateAndTheButtons() throws InterruptedException {
        String unreachable = "http://127.0.0.1:1/stream"; // nothing listens there
        decodes(unreachable, HOUR, 0); // the decoder plays it; its rechecks cannot reach it
        // Row 0 becomes the only row, a live station at the unreachable URL.
        onlyStation("Missing Radio", unreachable);
        tapRow(0);
        await("the station plays", service::isPlaying);
        // The pause click only queues the request; deliver runs it.
        click(R.id.pause);
        deliver(AudioService.ACTION_PAUSE);
        assertEquals(PlaybackState.Paused, service.getPlaybackState());
        assertEquals(ShadowMediaPlayer.State.PAUSED, decoder().getState());
        assertTrue(shows(R.id.play));
        assertFalse(shows(R.id.pause));
        // A recheck that cannot reach the stream plays it again, so none runs while paused.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AudioService.CELLULAR_RECHECK_INTERVAL));
        // The real sleep lets any recheck started by the timer finish on its thread before the
        // looper runs its result; the decoder must still be paused.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.PAUSED, decoder().getState());

        click(R.id.stop);
        deliver(AudioService.ACTION_STOP);
        assertFalse(service.isActive());
        // Stop resets the MediaPlayer to IDLE and leaves the service inactive, with Stopped as the
        // last broadcast.
        assertEquals(ShadowMediaPlayer.State.IDLE, decoder().getState());
        assertEquals("STATE_CHANGED Stopped", heard.get(heard.size() - 1));
        assertTrue(shows(R.id.play));
    }

    @Test
    public void nextAndPreviousChangeTheTrack() throws InterruptedException {
        playRock();
        // Cleared after the rock station starts, so heard holds only the switch to the next track
        // and is compared in full order, repeats included.
        heard.clear();
        click(R.id.next);
        deliver(AudioService.ACTION_NEXT);
        await("the tone plays", service::isPlaying);
        assertEquals(list("TRACK_CHANGED", "STATE_CHANGED Preparing", "NOW_PLAYING_TEXT_CHANGED Tone",
                "STATE_CHANGED Playing"), heard);
        assertEquals("Tone", titleShown());
        // Next moves from rock at row 2 to the tone at row 3; previous goes back to 2.
        assertEquals(3, radio.playlist.getCurrentIndex());

        click(R.id.prev);
        deliver(AudioService.ACTION_PREVIOUS);
        await("the rock station plays again", service::isPlaying);
        assertEquals("Rock Radio", titleShown());
        assertEquals(2, radio.playlist.getCurrentIndex());
    }

    @Test
    public void aFinishedTrackFollowsTheRepeatMode() throws InterruptedException {
        tapRow(3); // the tone, a 2 s file
        await("the tone plays", service::isPlaying);
        // The mode is set after the tone starts; its end comes once the looper clock passes its
        // 2000 ms duration, hence the 2100 ms step.
        service.setRepeatMode(RepeatMode.ONE_TRACK);
        heard.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        await("the tone plays again", service::isPlaying);
        assertTrue(heard.contains("TRACK_CHANGED"));
        // ONE_TRACK restarts the same item, so TRACK_CHANGED is sent yet the index stays 3.
        assertEquals(3, radio.playlist.getCurrentIndex());

        service.setRepeatMode(RepeatMode.OFF); // the last track: the end of the list
        // With OFF and no row after 3, the tone's next end stops playback instead of wrapping to
        // the first row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(PlaybackState.Stopped, service.getPlaybackState());
        assertTrue(shows(R.id.play));
    }

    @Test
    public void aDroppedLiveStreamReconnectsWhileTheStationIsOnTheAir() throws InterruptedException {
        // Registering the rock URL again replaces setUp's hour-long entry, so this play ends after
        // 1000 ms of looper time.
        decodes(base + "/stream/rock", 1000, 0); // the connection drops after a second
        playRock();
        heard.clear();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The check runs on a background thread, so the Stopped broadcast is awaited in real time.
        await("the check finds it on the air", () -> heard.contains("STATE_CHANGED Stopped"));
        // Another 100 ms of looper time lets delayed work after the stop run, and the station then
        // plays again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        await("it plays again", service::isPlaying);
        // Because the station was found on the air, no ERROR broadcast may appear anywhere in
        // heard.
        assertFalse(heard.toString(), heard.toString().contains("ERROR"));
        assertTrue(shows(R.id.pause));
    }

    @Test
    public void theInterstitialPausesAndResumesOnlyTheItemItPaused() throws InterruptedException {
        playRock();
        // These two requests go straight to the service without the screen; start ids 2 to 4 only
        // differ from deliver's 1.
        service.onStartCommand(new Intent(AudioService.ACTION_PAUSE_IF_PLAYING), 0, 2);
        assertEquals(PlaybackState.Paused, service.getPlaybackState());
        Intent resume = new Intent(AudioService.ACTION_PLAY_IF_PAUSED);
        // Resuming with item 0 while item 2, the rock station, is paused leaves the service
        // paused; only the paused item resumes it.
        resume.putExtra(AudioService.EXTRA_AUDIO_ITEM, radio.playlist.getItem(0));
        service.onStartCommand(resume, 0, 3);
        assertEquals(PlaybackState.Paused, service.getPlaybackState());
        resume.putExtra(AudioService.EXTRA_AUDIO_ITEM, radio.playlist.getItem(2));
        service.onStartCommand(resume, 0, 4);
        assertEquals(PlaybackState.Playing, service.getPlaybackState());
        assertEquals(ShadowMediaPlayer.State.STARTED, decoder().getState());
    }

    /** Gives the screen a playlist of one live station at uri (same source, so the screen follows it). */
    private void onlyStation(String title, String uri) {
        AudioItemBuilder builder = new AudioItemBuilder();
        builder.title = title;
        builder.mediaId = uri;
        builder.url = uri;
        builder.type = AudioItemType.LIVE;
        // Only the id comes from the current playlist; the rest is the one-item list, sequential
        // mode, repeat off, and empty, zero or null values.
        radio.playlist = new Playlist(radio.playlist.getId(), 0, "", "", "", null,
                Collections.singletonList(builder.build()), 0, PlaylistMode.SEQUENTIAL, RepeatMode.OFF);
    }

    @Test
    public void anUnreachableStreamEndsInAnErrorShownOnTheScreen() throws InterruptedException {
        String unreachable = "http://127.0.0.1:1/stream"; // nothing listens there
        decodes(unreachable, HOUR, -1); // the decoder never gets it prepared...
        onlyStation("Missing Radio", unreachable);
        tapRow(0);
        // A negative delay keeps the decoder preparing forever, so the test reaches PREPARING and
        // fires the error itself.
        await("the stream is loading", () -> decoder().getState() == ShadowMediaPlayer.State.PREPARING);
        // ...and gives up on it as a device does; the check of the stream cannot reach it either.
        decoder().invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        String error = radio.getString(R.string.error_accessing_audio_file);
        // The error broadcast comes only after the background check of the stream fails too, so it
        // is awaited in real time.
        await("the error arrives", () -> heard.contains("ERROR " + error));
        // ERROR is last, so Stopped must come right before it.
        assertEquals("STATE_CHANGED Stopped", heard.get(heard.size() - 2));
        assertEquals(error, titleShown());
        assertTrue(shows(R.id.play));
        assertFalse(service.isActive());
    }

    @Test
    public void aStationGivenByAPlaylistFilePlaysItsFirstStream() throws InterruptedException {
        // The station's URL is a .pls file on the stub server; the service plays its first stream,
        // jazz, while the item keeps the .pls as its uri and the title given here.
        onlyStation("Listed Radio", base + "/audio/playlist.pls");
        tapRow(0);
        await("the listed stream plays", service::isPlaying);
        assertEquals(base + "/stream/jazz", service.getCurrentItem().getUrl());
        assertEquals(base + "/audio/playlist.pls", service.getCurrentItem().getUri());
        assertEquals("Listed Radio", titleShown());
    }

    /**
     * Builds an ArrayList, so assertEquals compares it with heard element by element in order.
     */
    private static List<String> list(String... items) {
        List<String> l = new ArrayList<String>();
        Collections.addAll(l, items);
        return l;
    }
}
