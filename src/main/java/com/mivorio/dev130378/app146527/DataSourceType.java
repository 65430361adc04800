/*
 * Kinds of media source MediaPlayerWrapper records; NONE until one is set.
 */
package com.mivorio.dev130378.app146527;

public enum DataSourceType {

    NONE, FILE_DESCRIPTOR, PATH_OR_URL, CONTENT_URI

}
