/*
 * Receives the stream title and station name that StreamMetadataTask found.
 */
package com.mivorio.dev130378.app146527;

public interface StreamTitleListener {
   void onMetadata(String title, String stationName);
}
