/*
 * Each request runs on the IntentService worker thread in a fixed order: check the type and item,
 * copy the track into the public folder, register it with the media store, make it the default,
 * then read the default back. Any failing step broadcasts the error action with a message and
 * stops there. The file name comes from AudioCacheMap for the track's URI, so setting the same
 * track again overwrites the same file, and register deletes the media-store row for that path
 * before inserting a new one.
 */
package com.mivorio.dev130378.app146527;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Sets a playlist track as the ringtone, notification sound or alarm sound: the AUDIO_ITEM is
 * copied (from the audio cache, the device or the app's assets, else downloaded) into the public
 * folder of its RINGTONE_TYPE under AUDIO_FOLDER, registered with the media store as that kind of
 * sound and made the default. Answers RINGTONE_SET, or ERROR with an ERROR_MESSAGE.
 */
public class SetRingtoneService extends IntentService {

    public SetRingtoneService() {
        super("SetRingtoneService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        final AudioItem item = (AudioItem) intent.getParcelableExtra("com.mivorio.dev130378.app146527.SetRingtoneService.AUDIO_ITEM");
        final String folder = intent.getStringExtra("com.mivorio.dev130378.app146527.SetRingtoneService.AUDIO_FOLDER");
        // A missing type extra means TYPE_RINGTONE; any value other than the three handled below
        // is answered with error_invalid_parameters.
        final int type = intent.getIntExtra("com.mivorio.dev130378.app146527.SetRingtoneService.RINGTONE_TYPE", RingtoneManager.TYPE_RINGTONE);

        final String typeName;
        final String directory;
        // Picks both the name shown in error messages and the public Environment directory the
        // file goes into.
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                typeName = getString(R.string.ringtone);
                directory = Environment.DIRECTORY_RINGTONES;
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                typeName = getString(R.string.notification_sound);
                directory = Environment.DIRECTORY_NOTIFICATIONS;
                break;
            case RingtoneManager.TYPE_ALARM:
                typeName = getString(R.string.alarm_sound);
                directory = Environment.DIRECTORY_ALARMS;
                break;
            default:
                broadcastError(getString(R.string.error_invalid_parameters));
                return;
        }

        // Checked after the type, so an invalid type is reported before a missing or empty track
        // URI.
        if (item == null || item.getUri() == null || item.getUri().length() == 0) {
            broadcastError(getString(R.string.error_accessing_audio_file));
            return;
        }

        File dir = Environment.getExternalStoragePublicDirectory(directory);
        // An empty or absent folder puts the file straight into the type's public directory; for
        // example a folder "Tones" with TYPE_ALARM gives the Alarms directory's Tones subfolder.
        if (folder != null && folder.length() > 0) {
            dir = new File(dir, folder);
        }
        dir.mkdirs();
        final String fileName = new AudioCacheMap().getFileName(item.getUri());
        final File target = new File(dir, fileName);

        try {
            copyTrack(item, target);
        } catch (IOException e) {
            e.printStackTrace();
            broadcastError(getString(R.string.error_accessing_audio_file));
            return;
        }

        final Uri soundUri;
        try {
            soundUri = register(item, target, type);
            // A null URI from register skips setting the default; the read-back below then reports
            // the failure.
            if (soundUri != null) {
                RingtoneManager.setActualDefaultRingtoneUri(this, type, soundUri);
            }
        } catch (SecurityException e) {
            // No permission to write the media store or the system settings
            e.printStackTrace();
            broadcastError(getString(R.string.unable_to_set_default, typeName));
            return;
        }

        // setActualDefaultRingtoneUri gives up silently, so the setting is read back.
        if (soundUri == null || !soundUri.equals(RingtoneManager.getActualDefaultRingtoneUri(this, type))) {
            broadcastError(getString(R.string.unable_to_set_default, typeName));
            return;
        }

        // Success carries no extras; receivers learn only that the default was set.
        final Intent set = new Intent("com.mivorio.dev130378.app146527.SetRingtoneService.RINGTONE_SET");
        set.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(set);
    }

    /** Copies the track into target from wherever it is kept, downloading it when not cached. */
    private void copyTrack(AudioItem item, File target) throws IOException {
        final String uri = item.getUri();
        final InputStream in;
        // ASSET URIs are paths inside the app's assets; FILE URIs may be "file:" URIs, turned into
        // a plain path through Uri.parse, or bare paths used as they are.
        switch (item.getSource()) {
            case ASSET:
                in = getAssets().open(uri);
                break;
            case FILE:
                in = new FileInputStream(uri.startsWith("file:") ? Uri.parse(uri).getPath() : uri);
                break;
            default:
                // Any other source is looked up in the audio cache through AudioCacheMap.getTitle;
                // when that file is missing the URI is downloaded instead.
                final File cached = new File(new AudioCacheMap().getTitle(uri));
                if (cached.exists()) {
                    in = new FileInputStream(cached);
                } else {
                    final HttpURLConnection connection = HttpDownloader.openConnection(uri, "audio/*", null, 30000, 60000);
                    if (connection == null) {
                        throw new IOException("Unsupported address " + uri);
                    }
                    HttpDownloader.saveToFile(connection, target, new DownloadTask(null, uri));
                    // saveToFile has already written target, so the shared copy step below is
                    // skipped.
                    return;
                }
                break;
        }
        // Every non-download source ends here, copying its opened stream into target.
        HttpDownloader.copyToFile(in, -1, target, new DownloadTask(null, uri));
    }

    /** Adds the file to the media store as a sound of the given type, replacing an older entry. */
    private Uri register(AudioItem item, File file, int type) {
        final String path = file.getAbsolutePath();
        // Falls back to the file name when the track has no title or an empty one.
        final String title = item.getTitle() != null && item.getTitle().length() > 0 ? item.getTitle() : file.getName();
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
            MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString()));
        // A file whose extension MimeTypeMap does not know is recorded as audio/mpeg.
        if (mimeType == null) {
            mimeType = "audio/mpeg";
        }

        final ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, path);
        values.put(MediaStore.MediaColumns.TITLE, title);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Audio.AudioColumns.ARTIST, item.getArtist());
        // Exactly one of the three flags is true, matching the requested type; the file is also
        // marked as not music.
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE);
        values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION);
        values.put(MediaStore.Audio.AudioColumns.IS_ALARM, type == RingtoneManager.TYPE_ALARM);
        values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

        final ContentResolver resolver = getContentResolver();
        final Uri contentUri = MediaStore.Audio.Media.getContentUriForPath(path);
        // Removing any row with the same DATA path first keeps a re-set of the same file from
        // leaving two media-store entries for it.
        resolver.delete(contentUri, MediaStore.MediaColumns.DATA + "=?", new String[] {path});
        return resolver.insert(contentUri, values);
    }

    private void broadcastError(String message) {
        // Carries CATEGORY_DEFAULT like the success broadcast, with the reason in ERROR_MESSAGE.
        final Intent intent = new Intent("com.mivorio.dev130378.app146527.SetRingtoneService.ERROR");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra("com.mivorio.dev130378.app146527.extra.ERROR_MESSAGE", message);
        sendBroadcast(intent);
    }
}
