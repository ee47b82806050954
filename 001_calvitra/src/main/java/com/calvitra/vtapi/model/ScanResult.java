package com.calvitra.vtapi.model;

import java.util.List;
import java.util.Optional;

/**
 * The assembled scan, with timestamps as {@link java.time.Instant}.
 *
 * @param scanId the result's {@code id}
 * @param title the title of the document
 * @param language the detected language
 * @param timings when the scan was created, started, and completed
 * @param stats readability metrics for the whole document
 * @param paragraphs per-paragraph analysis
 * @param settings the limits and words vtapi used for this analysis
 * @param whitelist readability whitelist summary
 * @param watchwords watchword summary
 * @param warning present if vtapi attached an error code/message to this scan
 */
public record ScanResult(
        long scanId,
        String title,
        String language,
        ScanTimings timings,
        SentenceStats stats,
        List<ParagraphAnalysis> paragraphs,
        ScanSettings settings,
        WhitelistSummary whitelist,
        WatchwordSummary watchwords,
        Optional<ScanWarning> warning
) {}
