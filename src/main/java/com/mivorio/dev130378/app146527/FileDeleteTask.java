/*
 * Deletes each given path on a background thread and reports the combined result to the listener
 * on the main thread.
 */
package com.mivorio.dev130378.app146527;

import android.os.AsyncTask;

import java.io.File;

/**
 * Deletes the given paths in the background; success means every path is gone afterwards.
 */
final class FileDeleteTask extends AsyncTask<String, Void, Boolean> {
    private final FileDeleteListener listener;

    FileDeleteTask(FileDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        boolean success = true;
        for (String path : paths) {
            final File file = new File(path);
            // A path that is already absent counts as deleted. A directory that still holds files
            // makes File.delete fail, so the result is false.
            if (file.exists() && !file.delete()) {
                success = false;
            }
        }
        return success;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        if (listener != null) {
            // A null result counts as failure.
            listener.onDeleteFinished(success != null && success);
        }
    }
}
