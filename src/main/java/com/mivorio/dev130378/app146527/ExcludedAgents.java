package com.mivorio.dev130378.app146527;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Server header phrases of file and web servers that never interleave ICY metadata.
 * StreamMetadataTask skips a stream without icy-metaint whose connection (Server header) contains one of these.
 */
final class ExcludedAgents
{
  /**
   * Matched by containment, so a header with a version suffix still counts.
   */
  static final List<String> entries = Collections.unmodifiableList(Arrays.asList(
      "AmazonS3", "Microsoft-IIS", "gws"));

  private ExcludedAgents()
  {
  }
}
