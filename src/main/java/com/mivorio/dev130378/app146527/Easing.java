package com.mivorio.dev130378.app146527;

public final class Easing
{
  /**
   * Cubic ease-out from 0 to the given change over the duration; for example an elapsed time
   * equal to the duration returns the full change.
   */
  public static float easeOutCubic(float elapsed, float change, float duration)
  {
    float f = elapsed / duration - 1.0F;
    return change * (1.0F + f * (f * f)) + 0.0F;
  }
}
