/*
 * Turns a SharepointSitePolicy into a response shape. The static from copies the revision, flags
 * and audit fields, adds a maxSites value supplied by the caller rather than read from the policy,
 * and converts each allowed site snapshot into an AllowedSiteResponse in list order.
 */
package com.calvitra.collection.dto;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.calvitra.collection.domain.AllowedSiteSnapshot;
import com.calvitra.collection.domain.SharepointSitePolicy;

import java.time.Instant;
import java.util.List;

public record SharepointSitePolicyResponse(
        long revision,
        boolean restricted,
        boolean requiresReselection,
        int maxSites,
        List<AllowedSiteResponse> sites,
        Instant updatedAt,
        String updatedBy
) {
    public record AllowedSiteResponse(
            String id,
            String name,
            String host,
            String sitePath,
            @JsonFormat(shape = JsonFormat.Shape.STRING)
            Instant lastModified,
            Instant createdAt
    ) {
        /**
         * Maps the snapshot's path accessor to sitePath; the other fields keep their names. Only
         * lastModified carries the Jackson string-shape annotation, while createdAt follows the
         * mapper's default Instant handling.
         */
        public static AllowedSiteResponse from(AllowedSiteSnapshot snapshot) {
            return new AllowedSiteResponse(
                    snapshot.id(),
                    snapshot.name(),
                    snapshot.host(),
                    snapshot.path(),
                    snapshot.lastModified(),
                    snapshot.createdAt());
        }
    }

    /**
     * The sites list comes from Stream.toList, so the response holds an unmodifiable list.
     */
    public static SharepointSitePolicyResponse from(SharepointSitePolicy policy, int maxSites) {
        return new SharepointSitePolicyResponse(
                policy.revision(),
                policy.restricted(),
                policy.requiresReselection(),
                maxSites,
                policy.sites().stream().map(AllowedSiteResponse::from).toList(),
                policy.updatedAt(),
                policy.updatedBy());
    }
}
