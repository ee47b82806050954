package com.calvitra.notification.reportcreated;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

/**
 * The kinds of report a notification can announce. Each has a prose label used in the message and
 * a target token used in the report's deep-link.
 */
@RequiredArgsConstructor
@Getter
public enum ReportKind {
    /**
     * The first value is inserted into message prose. The second becomes part of report
     * deep-links, so changing it changes the links built from then on.
     */
    SHRED("shred report", "shred-report"),
    COMPARE("compare report", "compare-report"),
    TECHNICAL_ALIGNMENT("technical alignment analysis", "technical-alignment"),
    ACRONYM("acronym report", "acronym-report");

    private final String label;
    private final String targetToken;
}
