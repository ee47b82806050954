/*
 * Immutable record summarising one outline run as counts, a coverage ratio, a fallback flag and a
 * duration in milliseconds.
 */
package com.calvitra.proposaloutline.dto;

public record OutlineRunMetrics(
    int volumes,
    int totalNodes,
    int maxDepth,
    int requiredPoints,
    int coveredPoints,
    double coverageRatio,
    int totalBatches,
    int failedBatches,
    boolean fallbackUsed,
    long durationMs
) {}
