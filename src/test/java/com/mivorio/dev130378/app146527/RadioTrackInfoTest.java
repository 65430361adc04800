/*
 * Exercises the radio screen's track info flow. A context menu choice shows a progress dialog and
 * starts a background fetch held in trackInfoTask; the fetch's result replaces that dialog with an
 * info dialog and sets showingTrackInfo. Because the fetch runs on a worker thread,
 * awaitInfoDialog alternates idling the main looper with short sleeps until the flag is set. Live
 * streams come from StubServer or a silent local socket, file tags come from Robolectric's
 * metadata shadow, and useOnly swaps the playlist for one crafted item.
 */
package com.mivorio.dev130378.app146527;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mivorio.dev130378.app146527.stubs.StubServer;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

/** R4: the track info dialog for a live station, a file, a cancelled fetch and a missing asset. */
@RunWith(RobolectricTestRunner.class)
public class RadioTrackInfoTest {

    /** Chooses "Track info" in the context menu of the row at position. */
    private static void showTrackInfo(Radio3384 radio, int position) {
        // The item id carries the row position, and the progress dialog must already be the latest
        // dialog right after the choice, before any background work finishes.
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(6);
        radio.onContextItemSelected(item);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
    }

    /** Idles the main looper until the info dialog shows (the fetch runs on a worker thread). */
    private static Dialog awaitInfoDialog(Radio3384 radio) throws InterruptedException {
        // At most 500 rounds of 20 ms, about ten seconds in all; the flag is checked before each
        // round, so a dialog that is already shown costs no sleep.
        for (int i = 0; i < 500 && !radio.showingTrackInfo; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("track info shown", radio.showingTrackInfo);
        return ShadowDialog.getLatestDialog();
    }

    /** Replaces the screen's playlist by one item named "Missing" at uri. */
    private static void useOnly(Radio3384 radio, String uri, SourceType source, AudioItemType type) {
        // Builder fields are set directly; the single item built from them becomes position 0 of
        // the new list.
        AudioItemBuilder builder = new AudioItemBuilder();
        builder.mediaId = uri;
        builder.sourceType = source;
        builder.type = type;
        builder.title = "Missing";
        radio.playlist = new Playlist("test", 1L, "", "", "", null,
                Collections.singletonList(builder.build()), 0, null, null);
        // Assigning the field alone does not touch the list view, so updateList is called to make
        // its rows follow the new playlist before a row is chosen by position.
        radio.updateList(radio.getListView());
    }

    private static String text(Dialog dialog, int id) {
        TextView view = (TextView) dialog.findViewById(id);
        // A field the dialog hides is reported as null, so assertNull means the dialog left that
        // line out rather than showing it empty.
        return view.getVisibility() == View.VISIBLE ? view.getText().toString() : null;
    }

    @Test
    public void liveStationShowsTheStreamTitleAndStationName() throws Exception {
        // The live row's stream is served locally, so the server must be up before the screen
        // fetches from it.
        StubServer.ensureRunning();
        Radio3384 radio = RadioTest.openWithPlaylist(RadioTest.radioFromLauncher());
        showTrackInfo(radio, 0); // the jazz stream
        Dialog info = awaitInfoDialog(radio);
        // The title fills its metadata blocks to the last byte.
        assertTrue(text(info, R.id.title_text).endsWith("Stand-in Trio - Blue Tone, Take 2"));
        assertTrue(text(info, R.id.shoutcast_text).startsWith("Stand-in Jazz Radio"));
        assertNull(text(info, R.id.artist_text));
        // The finished fetch clears trackInfoTask, so a non-null value later can only come from
        // the refresh run next.
        assertNull(radio.trackInfoTask);

        // Closing the dialog while a refresh is on its way keeps it closed. The pending refresh is
        // run now, so its answer cannot land before the click.
        radio.trackInfoRefresh.run();
        // The refresh task is captured now so its status can still be polled after the click
        // changes the screen's state.
        AsyncTask<?, ?, ?> refresh = (AsyncTask<?, ?, ?>) radio.trackInfoTask;
        assertNotNull("a refresh runs", refresh);
        ((AlertDialog) info).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits at most the same ten seconds for the refresh to finish, so a late answer has had
        // its chance to reopen the dialog before the check.
        for (int i = 0; i < 500 && refresh.getStatus() != AsyncTask.Status.FINISHED; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(info.isShowing());
    }

    @Test
    public void fileItemShowsItsTags() throws Exception {
        Radio3384 radio = RadioTest.openWithPlaylist(RadioTest.radioFromLauncher());
        AudioItem tone = radio.playlist.getItem(3);
        // The shadow keys metadata by data source, so the source is built from the same uri the
        // screen later gives its retriever, with empty headers.
        DataSource source = DataSource.toDataSource(tone.getUri(), new HashMap<String, String>());
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ARTIST, "Tone Maker");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Test Tones");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "2024");
        showTrackInfo(radio, 3);
        Dialog info = awaitInfoDialog(radio);
        assertEquals(tone.getTitle(), text(info, R.id.title_text));
        assertEquals("Tone Maker", text(info, R.id.artist_text));
        assertEquals("Test Tones", text(info, R.id.album_text));
        assertEquals("2024", text(info, R.id.year_text));
        // For a file, the description line shows the uri itself and the stream-only line is
        // hidden.
        assertEquals(tone.getUri(), text(info, R.id.description_text));
        assertNull(text(info, R.id.shoutcast_text));
    }

    @Test
    public void cancellingTheProgressDialogCancelsTheFetch() throws Exception {
        // A station that accepts the connection and never answers keeps the fetch running.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Radio3384 radio = RadioTest.radioFromLauncher().setup().get();
            useOnly(radio, "http://127.0.0.1:" + silent.getLocalPort() + "/live", SourceType.URI, AudioItemType.LIVE);
            showTrackInfo(radio, 0);
            // Kept before cancelling, because the screen clears trackInfoTask once the cancel is
            // handled.
            AsyncTask<?, ?, ?> task = (AsyncTask<?, ?, ?>) radio.trackInfoTask;
            // cancel goes through the dialog's cancel path, as the back key would.
            ShadowDialog.getLatestDialog().cancel();
            // Idling runs the cancel handling posted to the main thread before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(task.isCancelled());
            assertNull(radio.trackInfoTask);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(radio.showingTrackInfo);
        }
    }

    @Test
    public void anAssetThatCannotBeOpenedShowsTheFallback() throws Exception {
        Radio3384 radio = RadioTest.radioFromLauncher().setup().get();
        // A nonexistent asset name makes opening it fail, yet the dialog still appears, using the
        // item's own title and name in place of tags.
        useOnly(radio, "missing.mp3", SourceType.ASSET, AudioItemType.TRACK);
        showTrackInfo(radio, 0);
        Dialog info = awaitInfoDialog(radio);
        assertEquals("Missing", text(info, R.id.title_text));
        assertEquals("missing.mp3", text(info, R.id.description_text));
        assertNull(radio.trackInfoTask);
    }
}
