package com.calvitra.vtapi.model;

import java.time.Instant;

/**
 * Scan timing metadata, with epoch-millis timestamps converted to {@link Instant}.
 *
 * @param created when the scan was created
 * @param started when the scan started
 * @param completed when the scan completed
 */
public record ScanTimings(Instant created, Instant started, Instant completed) {}
