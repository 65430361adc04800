/*
 * Holds one track's tags and path, linked to the TrackList that owns it.
 */
package com.mivorio.dev130378.app146527;

import java.util.ArrayList;
import java.util.List;

/**
 * An entry owned by a TrackList.
 */
final class TrackEntry {
    String title;
    String artist;
    String album;
    String path;
    List<String> genres;
    final TrackList owner;

    /**
     * Text fields start empty and genres starts as an empty list, so none starts null.
     */
    TrackEntry(TrackList list) {
        owner = list;
        title = "";
        artist = "";
        album = "";
        path = "";
        genres = new ArrayList<>();
    }
}
