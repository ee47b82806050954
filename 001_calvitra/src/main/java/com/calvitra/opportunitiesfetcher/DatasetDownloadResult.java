package com.calvitra.opportunitiesfetcher;

import java.time.LocalDate;

/**
 * Result of a streaming bulk-dataset download. {@link Ready} carries the fetcher's
 * {@code X-Dataset-*} metadata; {@link NotReady}/{@link NotFound} mirror the fetcher status codes
 * ({@code 503} / {@code 404}) the caller needs to translate.
 */
public sealed interface DatasetDownloadResult permits
        DatasetDownloadResult.Ready, DatasetDownloadResult.NotReady, DatasetDownloadResult.NotFound {

    /**
     * date is null when X-Dataset-Date is missing or not an ISO date, and sizeBytes is null
     * without Content-Length.
     */
    record Ready(LocalDate date, String sha256, String completedAt, Long sizeBytes)
            implements DatasetDownloadResult {}

    record NotReady(int retryAfterSeconds, String reason) implements DatasetDownloadResult {}

    record NotFound(String reason) implements DatasetDownloadResult {}
}
