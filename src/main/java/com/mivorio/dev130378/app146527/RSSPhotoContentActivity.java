/*
 * Reads the entry row named by the intent's data, shows its title and HTML description, and loads
 * its photo URL, the media link or else the thumbnail, through a Volley request queue owned by
 * this screen. The loaded bitmap is kept in photo, which setting the wallpaper needs; downloading
 * hands the URL to FileDownloader and reports the outcome from a broadcast receiver registered
 * only when downloads are enabled. onDestroy cancels the request, stops the queue and unregisters
 * that receiver.
 */
package com.mivorio.dev130378.app146527;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.io.File;

/**
 * Shows one photo of a photo feed in the zoomable ImageViewTouch. The PHOTO_WALLPAPER,
 * PHOTO_DOWNLOAD and PHOTO_TEXT extras turn on the menu items that set it as wallpaper, download
 * it through FileDownloader and show its title and text.
 */
public class RSSPhotoContentActivity extends SherlockActivity implements WallpaperCallback {
    /**
     * Broadcast actions and extras used with FileDownloader: FROM_URI and TO_PATH go out with the
     * download request and are read back from the result broadcasts.
     */
    private static final String DOWNLOADED = "com.mivorio.dev130378.app146527.FileDownloader.broadcast.DOWNLOADED";
    private static final String DOWNLOAD_ERROR = "com.mivorio.dev130378.app146527.FileDownloader.broadcast.ERROR";
    private static final String FROM_URI = "com.mivorio.dev130378.app146527.extra.FROM_URI";
    private static final String TO_PATH = "com.mivorio.dev130378.app146527.extra.TO_PATH";

    ImageViewTouch imageView;
    private View progress;
    private View textPanel;
    private RequestQueue queue;
    private ImageLoader.ImageContainer request;
    /**
     * Null until the bitmap arrives; setAsWallpaper refuses to run until then.
     */
    private Bitmap photo;
    private String photoUrl;
    private boolean wallpaperEnabled;
    private boolean downloadEnabled;
    private boolean textEnabled;
    private BroadcastReceiver downloadReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rss_photo_content);
        imageView = (ImageViewTouch) findViewById(R.id.photo_image);
        progress = findViewById(R.id.photo_progress);
        textPanel = findViewById(R.id.photo_text_panel);

        final Intent intent = getIntent();
        // Each feature is off unless the opening intent sets its extra to true;
        // onCreateOptionsMenu hides the matching items.
        wallpaperEnabled = intent.getBooleanExtra("PHOTO_WALLPAPER", false);
        downloadEnabled = intent.getBooleanExtra("PHOTO_DOWNLOAD", false);
        textEnabled = intent.getBooleanExtra("PHOTO_TEXT", false);
        String title = null;
        String description = null;
        // The intent's data is the entry's row; its media link is the full-size photo, else its
        // thumbnail is shown.
        final Cursor c = (intent.getData() == null) ? null : getContentResolver().query(intent.getData(), null, null, null, null);
        if (c != null) {
            if (c.moveToFirst()) {
                title = c.getString(c.getColumnIndexOrThrow(EntriesEntry.TITLE));
                description = c.getString(c.getColumnIndexOrThrow(EntriesEntry.DESCRIPTION));
                photoUrl = c.getString(c.getColumnIndexOrThrow(EntriesEntry.MEDIA_LINK));
                if (photoUrl == null || photoUrl.length() == 0) photoUrl = c.getString(c.getColumnIndexOrThrow(EntriesEntry.THUMB));
            }
            c.close();
        }

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            ActionBarHelper.setupActionBar(actionBar, false, true);
            // An empty or missing title leaves the action bar title unchanged.
            if (title != null && title.length() > 0) actionBar.setTitle(title);
        }
        ((TextView) findViewById(R.id.photo_title)).setText(title);
        ((TextView) findViewById(R.id.photo_description)).setText(description == null ? "" : fromHtml(description));

        // The receiver exists only when the download item can show, and it is registered before
        // any download can start; onDestroy relies on its null test.
        if (downloadEnabled) registerDownloadReceiver();
        loadPhoto();
    }

    @SuppressWarnings("deprecation")
    private static CharSequence fromHtml(String html) {
        // Html.fromHtml(String) is deprecated on newer API levels, hence the suppression; it turns
        // the description's markup into styled text.
        return Html.fromHtml(html);
    }

    /** Fetches the photo through Volley, sharing the grid's bitmap cache. */
    private void loadPhoto() {
        // With no usable URL the spinner is hidden and failure reported without creating a queue
        // or request, so onDestroy has nothing to stop.
        if (photoUrl == null || photoUrl.length() == 0) {
            onPhotoFailed();
            return;
        }
        // A new queue for each screen; it is stopped in onDestroy.
        queue = Volley.newRequestQueue(this);
        final ImageLoader loader = new ImageLoader(queue, BitmapLruCache.getInstance());
        request = loader.get(photoUrl, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                // An immediate answer without a bitmap only means the request has started.
                if (container.getBitmap() != null) showPhoto(container.getBitmap());
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley delivers responses on the main thread, so the views can be touched here
                // directly.
                onPhotoFailed();
            }
        });
    }

    final void showPhoto(Bitmap bitmap) {
        photo = bitmap;
        // This and onPhotoFailed are the only two places where the progress view is hidden.
        progress.setVisibility(View.GONE);
        imageView.setImageInternal(new ImageHolder(bitmap, 0), true);
    }

    private void onPhotoFailed() {
        progress.setVisibility(View.GONE);
        Toast.makeText(this, R.string.photo_load_failed, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.photo_options_menu, menu);
        menu.findItem(R.id.photo_wallpaper).setVisible(wallpaperEnabled);
        menu.findItem(R.id.photo_download).setVisible(downloadEnabled);
        menu.findItem(R.id.photo_text).setVisible(textEnabled);
        ActionBarHelper.inflateMenuItems(getSupportMenuInflater(), menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            // Up goes back to the photo grid this photo was opened from.
            finish();
            return true;
        }
        if (id == R.id.photo_wallpaper) {
            setAsWallpaper();
            return true;
        }
        if (id == R.id.photo_download) {
            download();
            return true;
        }
        if (id == R.id.photo_text) {
            // Toggles the title and description panel between shown and gone.
            textPanel.setVisibility(textPanel.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            return true;
        }
        return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    private void setAsWallpaper() {
        if (photo == null) {
            Toast.makeText(this, R.string.photo_not_loaded, Toast.LENGTH_SHORT).show();
            return;
        }
        // This activity is passed as the WallpaperCallback, whose onResult shows a toast for the
        // outcome.
        new SetWallpaperTask(this, this).execute(photo);
    }

    @Override
    public void onResult(boolean result) {
        Toast.makeText(this, result ? R.string.photo_wallpaper_set : R.string.photo_wallpaper_failed, Toast.LENGTH_SHORT).show();
    }

    /** The folder downloaded photos go to: the app's pictures folder, or its files folder. */
    final File getDownloadFolder() {
        // getExternalFilesDir returns null when shared storage is not available, so the folder
        // falls back to a Pictures folder inside internal app storage; mkdirs does nothing when it
        // already exists.
        File folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null) folder = new File(getFilesDir(), Environment.DIRECTORY_PICTURES);
        folder.mkdirs();
        return folder;
    }

    /** Asks FileDownloader to save the photo; the file is named after the URL. */
    private void download() {
        // Without a URL there is nothing to fetch, so failure is shown at once and no service is
        // started.
        if (photoUrl == null || photoUrl.length() == 0) {
            Toast.makeText(this, R.string.photo_download_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        final Intent intent = new Intent(this, FileDownloader.class);
        intent.putExtra(FROM_URI, photoUrl);
        intent.putExtra(TO_PATH, getDownloadFolder().getAbsolutePath());
        startService(intent);
        // This toast only confirms the request; success or failure arrives later through
        // downloadReceiver.
        Toast.makeText(this, R.string.photo_downloading, Toast.LENGTH_SHORT).show();
    }

    private void registerDownloadReceiver() {
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Broadcasts for other downloads are ignored by matching the URL they carry
                // against this screen's photo.
                if (photoUrl == null || !photoUrl.equals(intent.getStringExtra(FROM_URI))) return;
                if (DOWNLOADED.equals(intent.getAction())) {
                    Toast.makeText(context, getString(R.string.photo_downloaded, intent.getStringExtra(TO_PATH)), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, R.string.photo_download_failed, Toast.LENGTH_SHORT).show();
                }
            }
        };
        final IntentFilter filter = new IntentFilter(DOWNLOADED);
        filter.addAction(DOWNLOAD_ERROR);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // From TIRAMISU on, a runtime receiver must state whether other apps may reach it; this
        // one takes only broadcasts from the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(downloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(downloadReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling the request first keeps its listener from touching views after destroy; the
        // receiver is unregistered only if it was registered.
        if (request != null) request.cancelRequest();
        if (queue != null) queue.stop();
        if (downloadReceiver != null) unregisterReceiver(downloadReceiver);
        super.onDestroy();
    }
}
