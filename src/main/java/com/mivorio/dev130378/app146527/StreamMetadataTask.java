/*
 * Fetches the current title of an ICY audio stream in the background and reports it to a
 * StreamTitleListener. doInBackground opens the URL asking for inline metadata and takes the
 * station name from icy-name. It takes the metadata interval from the icy-metaint header, or else
 * from the raw header block in the body. It then skips that many audio bytes, reads the
 * length-prefixed metadata block, and parses StreamTitle out of it. onPostExecute passes the
 * result on unless the task was cancelled or its listener cleared.
 */
package com.mivorio.dev130378.app146527;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class StreamMetadataTask extends AsyncTask implements Cancelable {
   private StreamTitleListener listener;
   private String url;
   private long connectTime;
   private long readTime;
   private long timeout;
   /**
    * Set to true when the stream is excluded, has no metadata interval, or takes too long to send
    * its raw headers.
    */
   private boolean skipped;

   public StreamMetadataTask(StreamTitleListener metadataListener, long timeout) {
      this.skipped = false;
      this.listener = metadataListener;
      this.timeout = timeout;
   }

   /**
    * Always returns a TrackInfo. Any step that stops early, including a malformed URL or an I/O
    * error, leaves the fields not yet set at their empty defaults.
    */
   private TrackInfo fetchMetadata(String... params) {
      TrackInfo info = new TrackInfo();
      InputStream is = null;

      try {
         this.url = params[0];
         this.connectTime = System.currentTimeMillis();
         URL url = new URL(this.url);
         URLConnection request = url.openConnection();
         // A silent station would otherwise hold the task (and every task queued after it) forever.
         request.setConnectTimeout((int)this.timeout);
         request.setReadTimeout((int)this.timeout);
         // Icy-MetaData: 1 asks an ICY server to interleave metadata blocks into the audio and to
         // announce their spacing in icy-metaint.
         request.setRequestProperty("Icy-MetaData", "1");
         request.setRequestProperty("Connection", "close");
         request.setRequestProperty("Accept", "*/*");
         request.connect();
         Map<String, List<String>> headers = request.getHeaderFields();
         is = new BufferedInputStream(request.getInputStream());
         if (headers.containsKey("icy-name")) {
            info.stationName = headers.get("icy-name").get(0);
         }

         int interval = -1;
         if (!headers.containsKey("icy-metaint")) {
            // The sum of the four exclusion lists, used only to presize the combined list.
            int excludeSize = ExcludedAgents.entries.size() + ExcludedHosts.entries.size() + ExcludedUrls.entries.size() + ExcludedTypes.entries.size();
            List<String> excludePhrases = new ArrayList(excludeSize);
            excludePhrases.addAll(ExcludedAgents.entries);
            excludePhrases.addAll(ExcludedHosts.entries);
            excludePhrases.addAll(ExcludedUrls.entries);
            excludePhrases.addAll(ExcludedTypes.entries);
            // When HttpDownloader.matchesAny matches the connection against any exclusion phrase,
            // the stream is skipped without reading its body.
            if (HttpDownloader.matchesAny(request, excludePhrases)) {
               this.skipped = true;
               return info;
            }

            // The interval was not in the parsed headers: read the raw header block from the stream instead.
            CharRingBuffer ringBuffer = new CharRingBuffer(4096);
            // Beyond the connection's timeouts, the total time is only limited while reading the raw
            // header block.
            long startTime = System.currentTimeMillis();
            int cursor = 0;

            while(true) {
               int read = is.read();
               if (read == -1) {
                  break;
               }

               ringBuffer.addLast((char)read);
               // A blank line ends the header block; end of stream also ends the scan, and
               // cancellation returns at once.
               if (ringBuffer.endsWith("\r\n\r\n")) {
                  break;
               }

               if (this.isCancelled()) {
                  return info;
               }

               // The counter passes 32768 on the 32770th byte and then restarts, so the clock is
               // read only once per block of that size. A negative elapsed time, from the clock
               // moving back, also counts as timed out.
               if (cursor++ > 32768) {
                  cursor = 0;
                  long timeout = System.currentTimeMillis() - startTime;
                  if (timeout < 0L || timeout >= this.timeout) {
                     this.skipped = true;
                     return info;
                  }
               }
            }

            // The header line must sit between two CRLF pairs; group 2 is its value.
            Matcher matcher = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n").matcher(ringBuffer.toString());
            if (matcher.find()) {
               interval = Integer.parseInt(matcher.group(2));
            }
         } else {
            interval = Integer.parseInt(headers.get("icy-metaint").get(0));
         }

         // -1 remains when neither the parsed headers nor the scanned block held an interval.
         if (interval == -1) {
            this.skipped = true;
            return info;
         }

         this.readTime = System.currentTimeMillis();
         // 4080 is 255 times 16, the largest size a one-byte length can give.
         StringBuilder metadata = new StringBuilder(4080);
         // Holds 4080 until the length byte arrives. Example: interval 16000, length byte 2 gives
         // length 32; characters at cursor 16002 to 16033 are appended and the loop stops at
         // 16033. A length byte of 0 stops the loop straight after it.
         int length = 4080;
         int cursor = 0;

         // Skip the audio bytes; the byte after them gives the metadata length in 16-byte blocks.
         while(true) {
            int read = is.read();
            if (read == -1) {
               break;
            }

            ++cursor;
            // cursor is 1-based here, so byte interval + 1 is the first byte after the audio: the
            // length byte.
            if (cursor == interval + 1) {
               length = read * 16;
            }

            boolean shouldWrite = cursor > interval + 1 && cursor <= interval + 1 + length;
            // Zero bytes pad the block to its 16-byte size and are dropped.
            if (shouldWrite && read != 0) {
               metadata.append((char)read);
            }

            if (cursor > interval + length) {
               break;
            }

            // Cancelling stops the read, but whatever metadata was gathered is still parsed.
            if (this.isCancelled()) {
               break;
            }
         }

         Map<String, String> metamap = parseMetadata(metadata.toString());
         if (metamap.containsKey("StreamTitle")) {
            info.title = metamap.get("StreamTitle");
            info.title = info.title.trim();
         }
      } catch (MalformedURLException e) {
      } catch (IOException e) {
      } finally {
         // Runs on every return path, including the early returns above.
         if (is != null) {
            try {
               is.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

      }

      return info;
   }

   /**
    * Splits on ';' and keeps each part that is wholly of the form key='value' with a letters-only
    * key. For example, StreamTitle='Song';StreamUrl=''; gives StreamTitle to Song and StreamUrl to
    * an empty string. A repeated key keeps its last value.
    */
   private static Map<String, String> parseMetadata(String metaString) {
      Map<String, String> metaData = new HashMap<>();
      String[] metaParts = metaString.split(";");
      Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$");

      for(int i = 0; i < metaParts.length; ++i) {
         Matcher m = p.matcher(metaParts[i]);
         if (m.find()) {
            metaData.put(m.group(1), m.group(2));
         }
      }

      return metaData;
   }

   /**
    * With no listener, onPostExecute delivers nothing; the fetch itself still runs.
    */
   public final void clearListener() {
      this.listener = null;
   }

   public final String getUrl() {
      // Empty before doInBackground stores the URL, and again after cancellation.
      return this.url != null ? this.url : "";
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      // Only the first execute argument is used.
      return this.fetchMetadata((String)params[0]);
   }

   @Override
   protected final void onCancelled() {
      this.listener = null;
      this.url = "";
      this.readTime = 0L;
   }

   @Override
   protected final void onPostExecute(Object result) {
      TrackInfo info = (TrackInfo)result;
      if(!this.isCancelled() && this.listener != null) {
         if(info != null) {
            // Fields the fetch could not fill arrive as empty strings.
            this.listener.onMetadata(info.title, info.stationName);
         } else {
            this.listener.onMetadata("", "");
         }
      }
   }
}
