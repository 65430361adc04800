package com.mivorio.dev130378.app146527;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Resolves a stream URI before it is played: a HEAD request that follows redirects, reporting the
 * URL the server finally answered 200 for, or StreamMetadata.empty() when it did not.
 */
final class StreamUriTask extends AsyncTask<String, Void, StreamMetadata>
{
  private StreamMetadataListener listener;

  StreamUriTask(StreamMetadataListener listener)
  {
    this.listener = listener;
  }

  @Override
  protected final StreamMetadata doInBackground(String... params)
  {
    HttpURLConnection conn = null;
    try {
      // HEAD fetches no body. A server that refuses HEAD gives empty() even if a GET would play.
      conn = StreamInfoTask.open(params[0], "HEAD");
      if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        return new StreamMetadata(conn.getURL().toString());
      }
      // Any non-200 code, including an unfollowed redirect, counts as unresolved.
      return StreamMetadata.empty();
    } catch (IOException e) {
      return StreamMetadata.empty();
    } finally {
      if (conn != null) conn.disconnect();
    }
  }

  @Override
  protected final void onCancelled()
  {
    // A cancelled task never reports.
    listener = null;
  }

  @Override
  protected final void onPostExecute(StreamMetadata result)
  {
    if (!isCancelled() && listener != null) listener.onMetadataReady(result);
  }
}
