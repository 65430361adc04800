package com.mivorio.dev130378.app146527;

import java.util.Locale;

/**
 * Formats a playback position in milliseconds as m:ss, or h:mm:ss from one hour on.
 */
final class TimeFormatter
{
  private TimeFormatter()
  {
  }

  static String format(int milliseconds)
  {
    // Negative input counts as zero, and integer division drops the leftover milliseconds, so
    // 61999 gives 1:01.
    final int totalSeconds = Math.max(0, milliseconds) / 1000;
    final int hours = totalSeconds / 3600;
    final int minutes = (totalSeconds / 60) % 60;
    final int seconds = totalSeconds % 60;
    // 3723000 ms gives 1:02:03. Below an hour, minutes are not padded, e.g. 5:07.
    return hours > 0 ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        : String.format(Locale.US, "%d:%02d", minutes, seconds);
  }
}
