/*
 * Runs on the IntentService worker thread: it checks the file name and the parcelled map, writes
 * the map through AudioCacheMap.writeTo, and answers by broadcast. onDestroy, on the main thread,
 * sets the flag that is read after writing.
 */
package com.mivorio.dev130378.app146527;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes the AUDIO_CACHE map of each intent to the private file FILENAME and broadcasts SAVED,
 * ERROR, or CANCELLED when the service was stopped while writing; each answer carries FILENAME.
 */
public class AudioCacheSaver extends IntentService {
    private volatile boolean cancelled;

    public AudioCacheSaver() {
        super("AudioCacheSaver");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String filename = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FILENAME");
        final AudioCacheMap map = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev130378.app146527.extra.AUDIO_CACHE");
        // A missing name or map is answered with ERROR without touching any file.
        if (filename == null || filename.length() == 0 || map == null) {
            broadcast("ERROR", filename);
            return;
        }

        boolean saved = false;
        DataOutputStream out = null;
        try {
            // MODE_PRIVATE replaces any earlier content of the file.
            out = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, MODE_PRIVATE)));
            map.writeTo(out);
            out.flush();
            // Set only after flush, so bytes still buffered when an IOException hits count as
            // unsaved.
            saved = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    // A failed close may leave the file incomplete, so the save is reported as
                    // ERROR.
                    saved = false;
                }
            }
        }

        // Cancellation takes precedence over the write's outcome.
        if (cancelled) {
            broadcast("CANCELLED", filename);
        } else {
            broadcast(saved ? "SAVED" : "ERROR", filename);
        }
    }

    private void broadcast(String what, String filename) {
        final Intent intent = new Intent("com.mivorio.dev130378.app146527.AudioCacheSaver.broadcast." + what);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev130378.app146527.extra.FILENAME", filename);
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }
}
