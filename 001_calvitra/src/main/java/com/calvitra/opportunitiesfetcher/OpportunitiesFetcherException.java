package com.calvitra.opportunitiesfetcher;

/** Thrown when the Opportunities Fetcher backend is unreachable or returns a non-retryable error. */
public class OpportunitiesFetcherException extends RuntimeException {

    public OpportunitiesFetcherException(String message) {
        super(message);
    }

    /**
     * The retry loop passes its last 5xx or transport error here as the cause.
     */
    public OpportunitiesFetcherException(String message, Throwable cause) {
        super(message, cause);
    }
}
