/*
 * Immutable pair of a downloaded file's source name and content type.
 */
package com.calvitra.queue.domain;

public record DownloadedFileMetadata (String sourceFileName, String contentType ) {
    /**
     * Shared instance with both components null.
     */
    public static final DownloadedFileMetadata EMPTY = new DownloadedFileMetadata(null, null);
}
