package com.mivorio.dev130378.app146527;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.regex.Pattern;

/**
 * Reads a station's playlist file (.pls or .m3u) in the background and reports the first and
 * second stream URLs it lists, relative entries resolved against the file's URL; null for each one
 * missing, and both null when the file could not be read.
 */
final class StreamUrlsTask extends AsyncTask<String, Void, String[]>
{
  /** A playlist file is small; reading stops after this many bytes. */
  static final int MAX_BYTES = 16384;

  /** A .pls key such as File1 or Title1 (an .m3u line is a URL or path instead). */
  private static final Pattern PLS_KEY = Pattern.compile("[A-Za-z]+[0-9]*");

  private StreamUrlCallback callback;

  StreamUrlsTask(StreamUrlCallback callback)
  {
    this.callback = callback;
  }

  @Override
  protected final String[] doInBackground(String... params)
  {
    // Slots start null and are filled in the order the URLs appear.
    final String[] urls = new String[2];
    HttpURLConnection conn = null;
    try {
      conn = StreamInfoTask.open(params[0], "GET");
      if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
        final String base = conn.getURL().toString();
        // Handles \n, \r\n and lone \r line ends.
        final String[] lines = read(conn.getInputStream()).split("\r?\n|\r");
        int found = 0;
        // Stops after two URLs or once the task is cancelled.
        for (int i = 0; i < lines.length && found < 2 && !isCancelled(); i++) {
          final String entry = entryOf(lines[i].trim());
          if (entry != null) {
            final String url = NetworkUtils.resolveUrl(entry, base);
            // An entry that resolves to "" is skipped without using a slot.
            if (url.length() > 0) urls[found++] = url;
          }
        }
      }
    } catch (IOException e) {
      // Reported as no URLs.
    } finally {
      if (conn != null) conn.disconnect();
    }
    return urls;
  }

  private static String read(InputStream in) throws IOException
  {
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    try {
      final byte[] buffer = new byte[4096];
      // The limit is checked before each write, so up to 20479 bytes (16383 + 4096) may be kept.
      for (int n = in.read(buffer); n != -1 && out.size() < MAX_BYTES; n = in.read(buffer)) {
        out.write(buffer, 0, n);
      }
    } finally {
      in.close();
    }
    // A multibyte character cut at the limit decodes as a replacement character.
    return out.toString("UTF-8");
  }

  /** The value of a .pls FileN line or an .m3u line that is not a comment; null for anything else. */
  static String entryOf(String line)
  {
    // Skips blank lines, "#" lines such as #EXTM3U and #EXTINF, and "[playlist]" section headers.
    if (line.length() == 0 || line.startsWith("#") || line.startsWith("[")) return null;
    final int eq = line.indexOf('=');
    if (eq > 0 && PLS_KEY.matcher(line.substring(0, eq).trim()).matches()) {
      // The "File" prefix is matched case-insensitively, so "file2=" counts.
      final boolean isFile = line.regionMatches(true, 0, "File", 0, 4);
      final String value = line.substring(eq + 1).trim();
      return isFile && value.length() > 0 ? value : null;
    }
    return line;
  }

  @Override
  protected final void onCancelled()
  {
    callback = null;
  }

  @Override
  protected final void onPostExecute(String[] result)
  {
    // The result always has two slots, either of which may be null.
    if (!isCancelled() && callback != null) callback.onUrlsResolved(result[0], result[1]);
  }
}
