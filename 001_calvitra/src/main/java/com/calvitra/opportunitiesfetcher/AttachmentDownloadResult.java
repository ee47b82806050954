package com.calvitra.opportunitiesfetcher;

/**
 * Result of a streaming single-attachment download. {@link Ready} carries the fetcher's per-file
 * {@code X-Attachment-*} metadata; {@link NotReady}/{@link NotFound} mirror the fetcher status codes
 * ({@code 503} / {@code 404}) the caller needs to translate.
 */
public sealed interface AttachmentDownloadResult permits
        AttachmentDownloadResult.Ready, AttachmentDownloadResult.NotReady, AttachmentDownloadResult.NotFound {

    /**
     * Every field except sizeBytes comes straight from a response header and is null when that
     * header is absent. sizeBytes is null without Content-Length.
     */
    record Ready(
            String attachmentId, String name, String completedAt, Long sizeBytes, String contentType)
            implements AttachmentDownloadResult {}

    /**
     * retryAfterSeconds is 30 when Retry-After is missing or not an integer. The reason is empty,
     * never null.
     */
    record NotReady(int retryAfterSeconds, String reason) implements AttachmentDownloadResult {}

    record NotFound(String reason) implements AttachmentDownloadResult {}
}
