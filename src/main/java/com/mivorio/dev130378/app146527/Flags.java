/*
 * Two static ints shared across the package; both start at zero.
 */
package com.mivorio.dev130378.app146527;

public final class Flags {
   static int lastWidth;
   static int lastHeight;
}
