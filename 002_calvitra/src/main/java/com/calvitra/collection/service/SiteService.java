/*
 * Lists SharePoint sites with the user's pinned sites placed first, and pins or unpins single
 * sites. The first page merges pinned sites, chosen by user and the connector's site host, with
 * one page from ConnectorService, dropping API entries already pinned. Later pages, identified by
 * a skip token, pass through unchanged. Pinning fetches the site by id and checks that exactly one
 * matching site came back. When an allowed snapshot is given, it also checks the site's location
 * before PinnedSiteService saves it.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.domain.AllowedSiteSnapshot;
import com.calvitra.collection.exception.SharepointPolicyErrorCode;
import com.calvitra.collection.exception.SharepointPolicyException;
import com.calvitra.collection.mapper.SharepointMapper;
import com.calvitra.collection.util.SharepointTargetValidator;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.docrepostarter.responses.SitesResponse;
import com.calvitra.documentstore.db.tables.pojos.UserPinnedSites;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@RequiredArgsConstructor
@Service
@Transactional
public class SiteService {
    /**
     * The literal text "null" counts as an absent skip token, so such a request is served as a
     * first page.
     */
    public static final String NULL = "null";
    public static final String REQUIRED_AND_CANNOT_BE_BLANK = "The site ID parameter is required and cannot be blank.";
    private final ConnectorService connectorService;
    private final PinnedSiteService pinnedSiteService;

    /**
     * workspaceId only reaches fetchPinnedSites, which does not use it.
     */
    public SitesResponse getPaginatedSites(Integer workspaceId, String username, String accessToken, String refreshToken, Integer limit, String skipToken) throws ApiRequestException {
        // When skipToken is provided, skip pinned sites and return paginated results directly
        // Only fetch pinned sites on the first request (when skipToken is null/empty)
        if (!StringUtils.isEmpty(skipToken) && !skipToken.equals(NULL)) {
            // Subsequent page: return paginated results directly without pinned sites
            return connectorService.getPaginatedSites(accessToken, refreshToken, limit, skipToken);
        }

        // First page: include pinned sites
        List<Site> pinnedSites = fetchPinnedSites(username, workspaceId);
        // The first-page token (empty, null or "null") is forwarded to the connector as received.
        SitesResponse sitesResponseFromApi = connectorService.getPaginatedSites(accessToken, refreshToken, limit, skipToken);
        List<Site> sitesFromApi = sitesResponseFromApi.getSites();

        Set<String> pinnedSiteIds = pinnedSites.stream().map(Site::getId).collect(Collectors.toSet());
        // Mutates the connector's list in place so each pinned site appears once, at the front;
        // e.g. pinned [A] and page [B, A, C] yield [A, B, C], so the response can hold more
        // entries than limit.
        sitesFromApi.removeIf(site -> pinnedSiteIds.contains(site.getId()));

        List<Site> combinedSites = new ArrayList<>(pinnedSites);
        combinedSites.addAll(sitesFromApi);
        sitesResponseFromApi.setSites(combinedSites);

        return sitesResponseFromApi;
    }

    public List<Site> getPinnedSites(String username, Integer workspaceId) {
        return fetchPinnedSites(username, workspaceId);
    }

    /**
     * Pinned sites are filtered by username and by the host getSiteHostForWorkspace returns; the
     * workspace id plays no part.
     */
    private List<Site> fetchPinnedSites(String username, Integer workspaceId) {
        // Currently filtering by user and site host
        String siteHost = connectorService.getSiteHostForWorkspace();
        List<UserPinnedSites> userPinnedSites = pinnedSiteService.getUserPinnedSites(username, siteHost);
        return SharepointMapper.convertToSites(userPinnedSites);
    }

    /**
     * Pins with no allowed snapshot, so the location check is skipped.
     */
    public SitesResponse pinSite(Integer workspaceId, String username, String accessToken, String refreshToken, String siteId) throws ApiRequestException {
        return pinSite(workspaceId, username, accessToken, refreshToken, siteId, Optional.empty());
    }

    /**
     * Pins one site. With an allowed snapshot, the site SharePoint returns must be at the snapshot's
     * location.
     */
    public SitesResponse pinSite(Integer workspaceId, String username, String accessToken, String refreshToken, String siteId,
                                 Optional<AllowedSiteSnapshot> allowed) throws ApiRequestException {
       validateSiteId(siteId);
       SitesResponse siteResponse = connectorService.getSiteById(accessToken, refreshToken, siteId);
       // Reject SharePoint response drift before the site is persisted into pinned-site state.
       if (siteResponse == null || siteResponse.getSites() == null || siteResponse.getSites().size() != 1) {
           throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_INVALID_RESPONSE,
                   "SharePoint did not return exactly one site for " + siteId);
       }

       Site site = siteResponse.getSites().get(0);
       // A different id is rejected too, so a saved pinned site always carries the requested id.
       if (!siteId.equals(site.getId())) {
           throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_INVALID_RESPONSE,
                   "SharePoint returned a different site than requested");
       }
       // Reject a site whose location differs from the allowed snapshot.
       allowed.ifPresent(snapshot -> {
           if (!SharepointTargetValidator.sameLocation(snapshot.host(), snapshot.path(),
                   site.getHost(), site.getPath())) {
               throw new SharepointPolicyException(SharepointPolicyErrorCode.SHAREPOINT_INVALID_RESPONSE,
                       "SharePoint returned a site at a different location than the allowed one");
           }
       });

       // setPinned runs after saving, so it marks only the object returned to the caller.
       pinnedSiteService.savePinnedSite(username, site);
       site.setPinned(true);

       return siteResponse;
    }

    /**
     * Only the id's emptiness is checked; no connector call is made, so unpinning needs no
     * SharePoint tokens.
     */
    public void unpinSite(String username, String siteId) {
       validateSiteId(siteId);
       pinnedSiteService.unpinSite(username, siteId);
    }

    private void validateSiteId(String siteId) {
       // Null or empty ids raise IllegalArgumentException rather than SharepointPolicyException.
       if (StringUtils.isEmpty(siteId)) {
           throw new IllegalArgumentException(REQUIRED_AND_CANNOT_BE_BLANK);
       }
    }

}
