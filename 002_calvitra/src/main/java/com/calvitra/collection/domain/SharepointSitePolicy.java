/*
 * Holds one scope's site selection policy at a given revision. When restricted, only site ids
 * found in the snapshot list pass allows; otherwise every id passes.
 */
package com.calvitra.collection.domain;

import java.time.Instant;
import java.util.List;
import java.util.Optional;

/**
 * Effective SharePoint site selection policy for one scope and revision.
 */
public record SharepointSitePolicy(
        SharepointPolicyScope scope,
        boolean restricted,
        boolean requiresReselection,
        long revision,
        List<AllowedSiteSnapshot> sites,
        Instant updatedAt,
        String updatedBy
) {
    public static final long INITIAL_REVISION = 0L;

    /**
     * Starting policy at revision 0 with no sites and no audit fields, so allows returns true for
     * any id.
     */
    public static SharepointSitePolicy unrestricted(SharepointPolicyScope scope) {
        return new SharepointSitePolicy(scope, false, false, INITIAL_REVISION, List.of(), null, null);
    }

    /**
     * An unrestricted policy passes without reading sites; a restricted one with an empty list
     * allows nothing.
     */
    public boolean allows(String siteId) {
        return !restricted || sites.stream().anyMatch(site -> site.id().equals(siteId));
    }

    public Optional<AllowedSiteSnapshot> findById(String siteId) {
        return sites.stream().filter(site -> site.id().equals(siteId)).findFirst();
    }
}
