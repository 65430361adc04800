package com.mivorio.dev130378.app146527;

/**
 * One transfer: carries its cancel flag and sends its progress out through the downloader, if
 * there is one, at most once per whole percent (or per 64 KB when the size is unknown).
 */
final class DownloadTask {
    private final FileDownloader downloader;
    private final String from;
    /**
     * -1 matches no step, so the first call with a downloader reports.
     */
    private long lastReported = -1;

    /** Set from another thread to stop the copy at the next buffer. */
    volatile boolean cancelled;

    DownloadTask(FileDownloader downloader, String from) {
        this.downloader = downloader;
        this.from = from;
    }

    /** Broadcasts the bytes received so far when they moved on enough since the last report. */
    void publishProgress(long progressBytes, long totalBytes) {
        // Example: 512000 of 1024000 bytes is step 50; with an unknown size, 131072 bytes is step
        // 2.
        final long step = totalBytes > 0 ? progressBytes * 100 / totalBytes : progressBytes / 65536;
        if (downloader != null && step != lastReported) {
            lastReported = step;
            downloader.broadcastProgress(from, progressBytes, totalBytes);
        }
    }
}
