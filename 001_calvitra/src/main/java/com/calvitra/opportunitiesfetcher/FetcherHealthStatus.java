package com.calvitra.opportunitiesfetcher;

/**
 * Connectivity to the Opportunities Fetcher backend. Fetcher metadata (such as
 * {@code version}) is surfaced read-through.
 */
public record FetcherHealthStatus(boolean available, String version, String message) {}
