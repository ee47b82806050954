package com.calvitra.collection.domain;

import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.docrepostarter.responses.SitesResponse;

import java.util.List;
import java.util.Map;

import lombok.Getter;

/**
 * {@link SitesResponse} extended with the restriction state, the policy revision and — for a
 * restricted listing — the access status of the listed sites.
 */
@Getter
public class PolicySitesResponse extends SitesResponse {

    private final boolean restricted;
    private final long policyRevision;
    private final Map<String, SiteAccessStatus> accessStatuses;

    /** Restricted listing: the given sites as a single page. */
    public PolicySitesResponse(List<Site> sites,
                               long policyRevision,
                               Map<String, SiteAccessStatus> accessStatuses) {
        // Sent as a single page with pagination built from null and no access token, refresh token
        // or expiry.
        super(sites, new Pagination(null), null, null, null);
        this.restricted = true;
        this.policyRevision = policyRevision;
        this.accessStatuses = accessStatuses;
    }

    /** Unrestricted listing: copies the given paginated response. */
    public PolicySitesResponse(SitesResponse unrestricted, long policyRevision) {
        // Keeps the source response's pagination and tokens as they are.
        super(unrestricted.getSites(),
                unrestricted.getPagination(),
                unrestricted.getAccessToken(),
                unrestricted.getRefreshToken(),
                unrestricted.getExpiresIn());
        this.restricted = false;
        this.policyRevision = policyRevision;
        // With an empty map, statusOf returns CHECKING for every site.
        this.accessStatuses = Map.of();
    }

    /**
     * Access status for a site. Sites without a known status are
     * {@link SiteAccessStatus#CHECKING} — conservative and fail-closed.
     */
    public SiteAccessStatus statusOf(String siteId) {
        return accessStatuses.getOrDefault(siteId, SiteAccessStatus.CHECKING);
    }
}
