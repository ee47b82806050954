package com.calvitra.vtapi.model.client;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The result of a scan as returned by the API: timestamps, error details,
 * paragraphs, statistics and the echoed settings. Unknown properties are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public record ScanResultPayload(Long id, String title, Long created, Long started, Long completed,
        String errorCode, String errorMessage, String languageDetected, List<ParagraphPayload> paragraphs,
        SentenceStatsPayload stats, ScanSettingsPayload scanSettings, WhitelistResultsPayload whiteListResults,
        WatchwordResultsPayload watchwordResults) {
}
