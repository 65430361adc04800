package com.mivorio.dev130378.app146527;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Address parts of playlists and segmented streams, which carry no ICY metadata.
 * StreamMetadataTask skips a stream without icy-metaint whose address contains one of these.
 */
final class ExcludedUrls
{
  /**
   * Matched anywhere in the address; .m3u also matches inside .m3u8.
   */
  static final List<String> entries = Collections.unmodifiableList(Arrays.asList(
      ".m3u8", ".m3u", ".pls", ".asx"));

  private ExcludedUrls()
  {
  }
}
