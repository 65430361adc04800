package com.mivorio.dev130378.app146527;

public final class Easing
{
  /**
   * Cubic ease-out from 0 to the given change, with t as elapsed time and d as duration; for
   * example t=d returns the full change.
   */
  public static float easeOutCubic(float paramFloat1, float paramFloat2, float paramFloat3)
  {
    float f = paramFloat1 / paramFloat3 - 1.0F;
    return paramFloat2 * (1.0F + f * (f * f)) + 0.0F;
  }
}
