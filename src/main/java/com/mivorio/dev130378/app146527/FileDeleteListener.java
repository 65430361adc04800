package com.mivorio.dev130378.app146527;

/**
 * Told on the main thread whether a FileDeleteTask removed its files.
 */
interface FileDeleteListener {
    /**
     * False when at least one path could not be deleted.
     */
    void onDeleteFinished(boolean success);
}
