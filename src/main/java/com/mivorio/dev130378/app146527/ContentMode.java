package com.mivorio.dev130378.app146527;

/**
 * What opening a feed entry shows: its stored content in the screen's content activity.
 */
public enum ContentMode {
    /**
     * The only value, so every entry opens its stored content.
     */
    SHOW_RSS_CONTENT
}
