package com.mivorio.dev130378.app146527;

/**
 * Receives a live station's metadata; ShoutcastMetadata.empty() when the stream gave none.
 */
public interface ShoutcastMetadataListener {
   /**
    * An empty result has status 0 and empty names.
    */
   void onMetadata(ShoutcastMetadata metadata);
}
