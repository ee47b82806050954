/*
 * Returns per-site access results together with a single policy revision.
 */
package com.calvitra.collection.dto;

import com.calvitra.collection.domain.SiteAccessStatus;

import java.util.List;

public record SiteAccessCheckResponse(
        long policyRevision,
        List<SiteAccessResult> results
) {
    public record SiteAccessResult(
            String id,
            Boolean accessible,
            SiteAccessStatus accessStatus
    ) {
        /**
         * Derives accessible from the status, so the two fields always agree: CHECKING and UNKNOWN
         * yield null, and FORBIDDEN yields false.
         */
        public static SiteAccessResult of(String id, SiteAccessStatus status) {
            return new SiteAccessResult(id, status.accessible(), status);
        }
    }
}
