package com.mivorio.dev130378.app146527;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the audio screens' settings from the AudioActivity preferences.
 */
final class PodcastPreferences
{
  private PodcastPreferences()
  {
  }

  /** The PLAYER_TYPE setting by name; STREAM when unset or unknown. */
  static PlayerType getPlayerType(Context context)
  {
    final SharedPreferences prefs = context.getSharedPreferences(
        "com.mivorio.dev130378.app146527.AudioActivity", Context.MODE_PRIVATE);
    try {
      // The preference holds the constant's name, for example "MUSIC", so unlike the extra it does
      // not depend on constant order.
      return PlayerType.valueOf(prefs.getString("PLAYER_TYPE", PlayerType.STREAM.name()));
    } catch (IllegalArgumentException e) {
      return PlayerType.STREAM;
    }
  }
}
