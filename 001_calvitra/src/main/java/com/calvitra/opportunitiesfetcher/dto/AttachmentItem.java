package com.calvitra.opportunitiesfetcher.dto;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One attachment of a notice as the fetcher reports it. The status is "ready" once the file can be
 * downloaded, "failed" or "skipped" when it never will be; the reason says why.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record AttachmentItem(String attachmentId, String name, String status, String reason) {

    public boolean isReady() {
        return "ready".equals(status);
    }

    public boolean isFailed() {
        return "failed".equals(status);
    }

    public boolean isSkipped() {
        return "skipped".equals(status);
    }
}
