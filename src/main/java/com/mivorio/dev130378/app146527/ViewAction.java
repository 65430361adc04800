/*
 * Names five kinds of view change: center, move, zoom, layout and reset.
 */
package com.mivorio.dev130378.app146527;

public enum ViewAction {
   Center,
   Move,
   Zoom,
   Layout,
   Reset
}
