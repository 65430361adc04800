/*
 * Callback that receives the MetadataInfo built by MetadataTask.
 */
package com.mivorio.dev130378.app146527;

public interface MetadataListener {

    void onMetadataReady(MetadataInfo metadataHolder);

}
