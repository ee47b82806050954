/*
 * Lists the four filter modes; the repository turns each one into its own SQL condition.
 */
package com.calvitra.discovery.enums;

public enum DiscoveryFilter {
    GAPS_RELATIVE_TO_A_REFERENCE_DOC,
    ALIGNMENT_ACROSS_DOCS,
    PARTIAL_ALIGNMENT_ACROSS_DOCS,
    UNIQUE_REFERENCE_ACROSS_DOCS
}
