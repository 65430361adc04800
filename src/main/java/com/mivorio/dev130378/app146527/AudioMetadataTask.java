/*
 * Reads title, artist, album, year, duration and genre from an asset descriptor on a background
 * thread. The result goes to a listener on the main thread unless the task was cancelled. Any
 * failure yields MetadataInfo.empty() rather than an error.
 */
package com.mivorio.dev130378.app146527;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * A task which reads metadata in the background.
 */
public final class AudioMetadataTask extends AsyncTask<AssetFileDescriptor, Void, MetadataInfo>
        implements CancelableRequest {

    private MetadataListener callback;

    public AudioMetadataTask(MetadataListener metadataReadListener) {
        callback = metadataReadListener;
    }

    @Override
    protected final MetadataInfo doInBackground(AssetFileDescriptor... params) {
        // Only the first descriptor is read, and at least one argument must be passed. A null
        // first descriptor goes straight to the empty result.
        if (params[0] != null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                AssetFileDescriptor afd = params[0];

                retriever.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                // Artist falls back to album artist when the artist tag is missing. Each value may
                // be null when its tag is absent.
                return new MetadataBuilder()
                        .title(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE))
                        .artist(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) != null ?
                                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST) :
                                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST))
                        .album(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM))
                        .year(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR))
                        .duration(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION))
                        .genre(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE))
                        .build();
            } catch (IllegalArgumentException ex) {
                // Extraction errors are printed and fall through to the empty result, so the
                // listener still gets a value.
                ex.printStackTrace();
            } catch (RuntimeException ex) {
                ex.printStackTrace();
            } finally {
                try {
                    retriever.release();
                } catch (IOException e) {
                    // Since API 29 release() may throw; the retriever is closed either way.
                }
            }
        }

        // create empty placeholder
        return MetadataInfo.empty();
    }

    @Override
    protected final void onPostExecute(MetadataInfo metadataInfo) {
        // A result that arrives after cancellation is dropped.
        if (!isCancelled() && callback != null) {
            callback.onMetadataReady(metadataInfo);
        }
    }

    @Override
    protected final void onCancelled() {
        // Drops the listener so a cancelled task does not hold it.
        callback = null;
    }

}
