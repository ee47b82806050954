package com.calvitra.samgov.dto;

/**
 * Current dataset ingest state for this deployment.
 */
public record SamGovIngestStatus(boolean stale) {}
