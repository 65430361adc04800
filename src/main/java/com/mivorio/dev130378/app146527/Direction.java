/*
 * A three-valued direction: none, left or right.
 */
package com.mivorio.dev130378.app146527;

enum Direction {
   NONE,
   LEFT,
   RIGHT;
}
