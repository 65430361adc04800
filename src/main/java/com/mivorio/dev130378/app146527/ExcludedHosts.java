package com.mivorio.dev130378.app146527;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Hosts whose audio is served as plain files or video pages, never as ICY streams.
 * StreamMetadataTask skips a stream without icy-metaint whose host contains one of these.
 */
final class ExcludedHosts
{
  /**
   * Matched by containment, so subdomains of these hosts count too.
   */
  static final List<String> entries = Collections.unmodifiableList(Arrays.asList(
      "youtube.com", "soundcloud.com", "vimeo.com"));

  private ExcludedHosts()
  {
  }
}
