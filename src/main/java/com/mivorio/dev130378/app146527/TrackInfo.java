/*
 * Result holder for one metadata fetch; both fields default to empty strings.
 */
package com.mivorio.dev130378.app146527;

final class TrackInfo {
   String title = "";
   String stationName = "";
}
