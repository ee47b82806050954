/*
 * Lists, pins and unpins SharePoint sites for a user by combining the remote site listing from
 * ConnectorService with the pinned sites held by PinnedSiteService. On the first page only,
 * getPaginatedSites puts the user's pinned sites ahead of the remote results and drops remote
 * entries with the same ID; later pages pass straight through. Pinning fetches the site remotely
 * before saving it. Both pin and unpin check the site ID first.
 */
package com.calvitra.collection.service;

import com.calvitra.collection.mapper.SharepointMapper;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.docrepostarter.responses.SitesResponse;
import com.calvitra.documentstore.db.tables.pojos.UserPinnedSites;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
@Transactional
@RequiredArgsConstructor
public class SiteService {

  public static final String REQUIRED_AND_CANNOT_BE_BLANK = "The site ID parameter is required and cannot be blank.";
  private final ConnectorService connectorService;
  private final PinnedSiteService pinnedSiteService;
  public static final String NULL = "null";

  /**
   * A skip token that is empty or the literal string "null" counts as the first page; for example,
   * pinned [A] with remote [B, A, C] returns [A, B, C].
   */
  public SitesResponse getPaginatedSites(Integer workspaceId, String username, String accessToken,
      String refreshToken, Integer limit, String skipToken) throws ApiRequestException {

    // Pinned sites are only merged into the first page.
    if (StringUtils.isEmpty(skipToken) || skipToken.equals(NULL)) {
      List<Site> pinnedSites = fetchPinnedSites(username, workspaceId);
      SitesResponse sitesResponseFromApi = connectorService.getPaginatedSites(accessToken, refreshToken, limit,
          skipToken);
      List<Site> sitesFromApi = sitesResponseFromApi.getSites();

      Set<String> pinnedSiteIds = pinnedSites.stream().map(Site::getId).collect(Collectors.toSet());
      // Removes entries in place from the list held by the API response, so each pinned site
      // appears once.
      sitesFromApi.removeIf(site -> pinnedSiteIds.contains(site.getId()));
      List<Site> combinedSites = new ArrayList<>(pinnedSites);
      combinedSites.addAll(sitesFromApi);
      sitesResponseFromApi.setSites(combinedSites);
      return sitesResponseFromApi;
    }
    return connectorService.getPaginatedSites(accessToken, refreshToken, limit, skipToken);
  }

  public List<Site> getPinnedSites(String username, Integer workspaceId) {
    return fetchPinnedSites(username, workspaceId);
  }

  private List<Site> fetchPinnedSites(String username, Integer workspaceId) {
    // Pinned sites are looked up by username and the site host the connector reports.
    String siteHost = connectorService.getSiteHostForWorkspace();

    List<UserPinnedSites> userPinnedSites = pinnedSiteService.getUserPinnedSites(
        username, siteHost);

    return SharepointMapper.convertToSites(userPinnedSites);
  }

  public SitesResponse pinSite(Integer workspaceId, String username, String accessToken,
      String refreshToken, String siteId) throws ApiRequestException {
    validateSiteId(siteId);

    SitesResponse siteResponse = connectorService.getSiteById(accessToken, refreshToken, siteId);
    // Uses the first site in the lookup response. It is saved before being flagged, so the pinned
    // flag appears only on the returned object.
    Site site = siteResponse.getSites().get(0);

    pinnedSiteService.savePinnedSite(username, site);

    site.setPinned(true);
    return siteResponse;
  }

  public void unpinSite(String username, String siteId) {
    validateSiteId(siteId);

    pinnedSiteService.unpinSite(username, siteId);
  }

  private void validateSiteId(String siteId) {
    // Rejects null or empty IDs with IllegalArgumentException before any remote or database call.
    if (StringUtils.isEmpty(siteId)) {
      throw new IllegalArgumentException(REQUIRED_AND_CANNOT_BE_BLANK);
    }
  }

}
