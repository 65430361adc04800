/*
 * Runs on the IntentService worker thread, one intent at a time: it takes the file name extra,
 * reads the map with AudioCacheMap.readFrom or makes a fresh one, and reports the outcome through
 * broadcast. onDestroy, called on the main thread, sets the flag that the worker checks after
 * reading.
 */
package com.mivorio.dev130378.app146527;

import android.app.IntentService;
import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;

/**
 * Reads the map stored in the private file FILENAME and broadcasts LOADED with it as
 * AUDIO_CACHE; a file never saved loads as a new empty map. ERROR answers an unreadable file and
 * CANCELLED a service stopped while reading; each answer carries FILENAME.
 */
public class AudioCacheLoader extends IntentService {
    /**
     * Volatile because onDestroy writes it on the main thread while onHandleIntent reads it on the
     * worker thread.
     */
    private volatile boolean cancelled;

    public AudioCacheLoader() {
        super("AudioCacheLoader");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final String filename = intent.getStringExtra("com.mivorio.dev130378.app146527.extra.FILENAME");
        if (filename == null || filename.length() == 0) {
            broadcast("ERROR", filename, null);
            return;
        }

        AudioCacheMap map = null;
        final File file = getFileStreamPath(filename);
        if (!file.exists()) {
            map = new AudioCacheMap();
        } else {
            DataInputStream in = null;
            try {
                in = new DataInputStream(new BufferedInputStream(openFileInput(filename)));
                // A wrong file version or a short file throws IOException, and an unknown status
                // name throws IllegalArgumentException; both leave map null, which is answered
                // with ERROR.
                map = AudioCacheMap.readFrom(in);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                // An unknown status name in the file
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Cancellation is checked first, so even a read that succeeded answers CANCELLED once the
        // service was stopped.
        if (cancelled) {
            broadcast("CANCELLED", filename, null);
        } else if (map == null) {
            broadcast("ERROR", filename, null);
        } else {
            broadcast("LOADED", filename, map);
        }
    }

    private void broadcast(String what, String filename, AudioCacheMap map) {
        // The action is the common prefix plus LOADED, ERROR or CANCELLED, so receivers tell the
        // outcomes apart by action alone.
        final Intent intent = new Intent("com.mivorio.dev130378.app146527.AudioCacheLoader.broadcast." + what);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev130378.app146527.extra.FILENAME", filename);
        if (map != null) {
            intent.putExtra("com.mivorio.dev130378.app146527.extra.AUDIO_CACHE", map);
        }
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        cancelled = true;
        super.onDestroy();
    }
}
