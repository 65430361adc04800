package com.mivorio.dev130378.app146527;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Content types of answers that are not audio streams.
 * StreamMetadataTask skips a stream without icy-metaint whose content type contains one of these.
 */
final class ExcludedTypes
{
  /**
   * image/ and video/ are prefixes that cover every image and video subtype.
   */
  static final List<String> entries = Collections.unmodifiableList(Arrays.asList(
      "text/html", "text/plain", "application/json", "application/xml", "image/", "video/"));

  private ExcludedTypes()
  {
  }
}
