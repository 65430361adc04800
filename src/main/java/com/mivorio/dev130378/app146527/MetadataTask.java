/*
 * Reads tags from a media path or URL on a background thread and hands a MetadataInfo to a
 * listener on the main thread. Extraction collects title, artist (falling back to album artist),
 * album, year, duration and genre through MediaMetadataRetriever. Blank input or any runtime
 * failure yields MetadataInfo.empty() instead. Cancelling drops the listener, so a cancelled task
 * delivers nothing.
 */
package com.mivorio.dev130378.app146527;

import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;

import java.io.IOException;
import java.util.HashMap;

public final class MetadataTask extends AsyncTask<String, Void, MetadataInfo>
        implements CancelableRequest {

    /**
     * Cleared on cancel, so the task no longer refers to the caller.
     */
    private MetadataListener listener;

    public MetadataTask(MetadataListener listener) {
        this.listener = listener;
    }

    /**
     * Only params[0] is used; null or empty input returns the empty result without creating a
     * retriever.
     */
    private static MetadataInfo extractMetadata(String... params) {
        if (params[0] != null && params[0].length() > 0) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                // From API 14 the two-argument overload is used, with an empty header map.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    mediaMetadataRetriever.setDataSource(params[0], new HashMap<String, String>());
                } else {
                    mediaMetadataRetriever.setDataSource(params[0]);
                }
                return
                        new MetadataBuilder()
                                .title(
                                        mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                                .artist(mediaMetadataRetriever
                                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null
                                        ? mediaMetadataRetriever
                                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                                        : mediaMetadataRetriever.extractMetadata(
                                                MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                                .album(
                                        mediaMetadataRetriever
                                                .extractMetadata(
                                                        MediaMetadataRetriever.METADATA_KEY_ALBUM))
                                .year(
                                        mediaMetadataRetriever
                                                .extractMetadata(
                                                        MediaMetadataRetriever.METADATA_KEY_YEAR))
                                .duration(mediaMetadataRetriever
                                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                                .genre(mediaMetadataRetriever
                                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                                .build();
            } catch (IllegalArgumentException e) {
                    e.printStackTrace();
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (IOException e) {
                    // Since API 29 release() may throw; the retriever is closed either way.
                }
            }
        }

        // Reached for blank input and after any caught failure.
        return MetadataInfo.empty();
    }

    @Override
    protected final MetadataInfo doInBackground(String... params) {
        return extractMetadata(params);
    }

    @Override
    protected final void onCancelled() {
        listener = null;
    }

    @Override
    protected final void onPostExecute(MetadataInfo metadataInfo) {

        if (isCancelled()) {
            return;
        }

        // Read once into a local, so the null check and the call see the same value.
        final MetadataListener listener = this.listener;

        if (listener != null) {
            listener.onMetadataReady(metadataInfo);
        }
    }
}
