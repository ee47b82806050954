/*
 * Converts SharePoint data between stored pinned-site rows, connector responses and the ordered
 * maps sent to clients. Pinned-site rows become Site objects and back again, and both directions
 * convert time through the JVM's default zone, so a round trip keeps the same instant. Site lists
 * get a fixed base shape, and restricted policy responses add per-site access fields on top of it.
 * Collections and folders become entries whose filePath is built from the parent path. Lombok's
 * UtilityClass makes every member static, so callers use them without an instance.
 */
package com.calvitra.collection.mapper;

import com.calvitra.collection.domain.PolicySitesResponse;
import com.calvitra.collection.domain.SiteAccessStatus;
import com.calvitra.docrepostarter.responses.CollectionsResponse;
import com.calvitra.docrepostarter.responses.FoldersResponse;
import com.calvitra.docrepostarter.responses.SearchResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.docrepostarter.responses.SitesResponse;
import com.calvitra.documentstore.db.tables.pojos.UserPinnedSites;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

@UtilityClass
public class SharepointMapper {

    public static final String ACCESSIBLE = "accessible";
    public static final String ACCESS_STATUS = "accessStatus";

    /**
     * Every row becomes a Site marked as pinned. The stored LocalDateTime is read as wall-clock
     * time in the JVM's default zone to get the Instant.
     */
    public static List<Site> convertToSites(List<UserPinnedSites> userPinnedSites) {
        return userPinnedSites.stream()
            .map(pinnedSite ->
                new Site(pinnedSite.getSitePath(), pinnedSite.getSiteName(), pinnedSite.getSiteHost(),
                    pinnedSite.getSiteId(),
                    pinnedSite.getLastModified().atZone(ZoneId.systemDefault()).toInstant(),
                    true))
            .collect(Collectors.toList());
    }

    /**
     * Map a sites response to the wire payload. A restricted {@link PolicySitesResponse} adds the
     * per-site access fields; any other response maps the base site shape only.
     */
    public Map<String, Object> mapSitesResponse(SitesResponse response) {
        Map<String, Object> result = new LinkedHashMap<>();
        // A PolicySitesResponse whose restricted flag is false takes the else branch, so its sites
        // carry no accessible or accessStatus keys.
        if (response instanceof PolicySitesResponse policyResponse && policyResponse.isRestricted()) {
            // Each site's status is looked up by its id through statusOf on the same response.
            result.put("sites", policyResponse.getSites().stream()
                .map(site -> mapSite(site, policyResponse.statusOf(site.getId())))
                .toList());
        } else {
            result.put("sites", response.getSites().stream().map(SharepointMapper::mapSite).toList());
        }
        result.put("pagination", response.getPagination());
        return result;
    }

    /** Policy entry: the base site plus {@code accessible} / {@code accessStatus}. */
    private Map<String, Object> mapSite(Site site, SiteAccessStatus status) {
        // Starts from the base shape, so the two access keys come last in the map's insertion
        // order.
        Map<String, Object> result = mapSite(site);
        result.put(ACCESSIBLE, status.accessible());
        result.put(ACCESS_STATUS, status.name());
        return result;
    }

    /** Base site shape, no access fields. */
    private Map<String, Object> mapSite(Site site) {
        // LinkedHashMap keeps keys in insertion order, which gives a stable field order in the
        // serialized output.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", site.getId());
        result.put("sitePath", site.getPath());
        result.put("name", site.getName());
        result.put("host", site.getHost());
        result.put("lastModified", isoTimestamp(site.getLastModified()));
        result.put("isPinned", site.isPinned());
        result.put("type", "site");
        return result;
    }

    private String isoTimestamp(Instant lastModified) {
        // Instant.toString yields ISO-8601 text in UTC with a trailing Z. A missing timestamp
        // stays null instead of failing.
        return lastModified == null ? null : lastModified.toString();
    }

    public List<Map<String, Object>> mapCollectionResponse(CollectionsResponse response,
                                                           String siteHost, String sitePath) {
        return response.getCollections().stream()
            .map(collection -> {
                Map<String, Object> result = new LinkedHashMap();
                result.put("name", collection.getName());
                result.put("host", siteHost);
                result.put("sitePath", sitePath);
                // Collections sit at the site root, so a collection named Documents gets filePath
                // /Documents.
                result.put("filePath", "/" + collection.getName());  // Collection filePath

                result.put("type", "collection");
                return result;
            })
            .toList();
    }

    public List<Map<String, Object>> mapFoldersResponse(FoldersResponse response,
                                                        String siteHost, String sitePath, String path) {
        return response.getFolders().stream()
            .map(folder -> {
                Map<String, Object> result = new LinkedHashMap();
                result.put("name", folder.getName());
                result.put("host", siteHost);
                result.put("sitePath", sitePath);
                // With path /Documents and a folder named Reports, filePath becomes
                // /Documents/Reports. The caller's path is used exactly as given.
                result.put("filePath", path + "/" + folder.getName());  // Construct filePath from the parent path

                result.put("type", "folder");
                return result;
            })
            .toList();
    }

    public Map<String, Object> mapSearchSitesResponse(SearchResponse response) {
        // Results and filters are passed through unchanged; only the envelope is rebuilt, with a
        // fixed key order.
        Map<String, Object> searchResponse = new LinkedHashMap<>();
        searchResponse.put("results", response.getResults());
        searchResponse.put("appliedFilters", response.getAppliedFilters());
        searchResponse.put("pagination", response.getPagination());
        return searchResponse;
    }

    public UserPinnedSites mapSiteToUserPinnedSites(String userId, Site site) {
        UserPinnedSites newUserPinnedSite = new UserPinnedSites();
        newUserPinnedSite.setUserId(userId);
        newUserPinnedSite.setSiteId(site.getId());
        newUserPinnedSite.setSitePath(site.getPath());
        newUserPinnedSite.setSiteHost(site.getHost());
        newUserPinnedSite.setSiteName(site.getName());
        // Converts through the system default zone, the same zone convertToSites uses to read the
        // value back. The stored instant therefore survives a round trip as long as that zone does
        // not change.
        newUserPinnedSite.setLastModified(LocalDateTime.ofInstant(site.getLastModified(), ZoneId.systemDefault()));
        // Pinning time comes from the local clock's current wall time, not from the site.
        newUserPinnedSite.setPinnedAt(LocalDateTime.now());

        return newUserPinnedSite;
    }
}
