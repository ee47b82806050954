/*
 * Builds a versioned notice that retrieval was only partial, with failed and total search counts,
 * or that citations are unavailable.
 */
package com.calvitra.visi.dto;

public record RetrievalNotice(
        String type,
        int version,
        int failedSearches,
        int totalSearches) {

    public static final String TYPE_PARTIAL_RETRIEVAL = "PARTIAL_RETRIEVAL";
    public static final String TYPE_CITATIONS_UNAVAILABLE = "CITATIONS_UNAVAILABLE";
    public static final int VERSION = 1;

    public static RetrievalNotice partialRetrieval(int failedSearches, int totalSearches) {
        return new RetrievalNotice(TYPE_PARTIAL_RETRIEVAL, VERSION, failedSearches, totalSearches);
    }

    public static RetrievalNotice citationsUnavailable() {
        // This notice carries no search counts, so both are set to zero.
        return new RetrievalNotice(TYPE_CITATIONS_UNAVAILABLE, VERSION, 0, 0);
    }
}
