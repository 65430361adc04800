package com.mivorio.dev130378.app146527;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Checks one stream URL in the background: opens it, reads only the status line and headers, and
 * reports where it ended after redirects and whether the server answered 200. A stream that cannot
 * be reached at all is reported as StreamInfo.empty().
 */
final class StreamInfoTask extends AsyncTask<String, Void, StreamInfo>
{
  /** Connect and read timeout of each request, in milliseconds. */
  static final int TIMEOUT = 10000;

  private StreamInfoListener listener;

  StreamInfoTask(StreamInfoListener listener)
  {
    this.listener = listener;
  }

  /**
   * Opens an http or https URL with the given method, following redirects; the caller disconnects.
   * Other schemes throw IOException.
   */
  static HttpURLConnection open(String url, String method) throws IOException
  {
    // Schemes such as file: yield other connection types, which are rejected here.
    final Object connection = new URL(url).openConnection();
    if (!(connection instanceof HttpURLConnection)) {
      throw new IOException("Not an http URL: " + url);
    }
    final HttpURLConnection conn = (HttpURLConnection) connection;
    conn.setRequestMethod(method);
    conn.setConnectTimeout(TIMEOUT);
    conn.setReadTimeout(TIMEOUT);
    // HttpURLConnection does not follow a redirect between http and https. Such a hop ends with
    // the 3xx code and is reported as not online.
    conn.setInstanceFollowRedirects(true);
    conn.setRequestProperty("Accept", "*/*");
    return conn;
  }

  @Override
  protected final StreamInfo doInBackground(String... params)
  {
    HttpURLConnection conn = null;
    try {
      // Only the first parameter is checked.
      conn = open(params[0], "GET");
      // The audio body of a live stream never ends, so only the response head is read.
      final int code = conn.getResponseCode();
      // After the response, getURL is the last URL reached through redirects.
      return new StreamInfo(conn.getURL().toString(), code == HttpURLConnection.HTTP_OK);
    } catch (IOException e) {
      // Only an unreachable stream gives empty(). A non-200 answer still carries its URL, with
      // online false.
      return StreamInfo.empty();
    } finally {
      if (conn != null) conn.disconnect();
    }
  }

  @Override
  protected final void onCancelled()
  {
    // A cancelled check never reports.
    listener = null;
  }

  @Override
  protected final void onPostExecute(StreamInfo result)
  {
    if (!isCancelled() && listener != null) listener.onStreamResolved(result);
  }
}
