/*
 * Unchecked exception that reports how many files failed a refresh and keeps each failure for
 * callers to read.
 */
package com.calvitra.collection.exception;

import java.util.List;

import lombok.Getter;

@Getter
public class CollectionRefreshFailedException extends RuntimeException {

    /**
     * Marked transient, so Java serialization leaves the list out.
     */
    private final transient List<FailedFile> failedFiles;

    public CollectionRefreshFailedException(List<FailedFile> failedFiles) {
        super("Failed to refresh " + failedFiles.size() + " SharePoint file(s)");
        this.failedFiles = failedFiles;
    }

    public record FailedFile(int ragDocumentId, String title, String reason, String source) {}
}
