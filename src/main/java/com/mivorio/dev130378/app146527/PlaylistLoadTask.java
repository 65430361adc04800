package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

/**
 * Reads a saved playlist file (the first execute argument) off the main thread; yields null when
 * it is missing or unreadable.
 */
final class PlaylistLoadTask extends AsyncTask<String, Void, Playlist>
{
  private final Context context;

  PlaylistLoadTask(Context context)
  {
    this.context = context.getApplicationContext();
  }

  @Override
  protected Playlist doInBackground(String... filenames)
  {
    final PlaylistStore store = new PlaylistStore();
    try {
      store.load(context, filenames[0]);
    } catch (IOException e) {
      return null;
    }
    return isCancelled() || store.isCancelled() ? null : new Playlist(store, context);
  }
}
