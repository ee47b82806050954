/*
 * Turns SharePoint responses into insertion-ordered maps for clients, and converts between Site
 * values and stored pinned-site rows. The list mappers stream their source and build one
 * LinkedHashMap per item, tagged with a type of site, collection or folder. Times pass between
 * Instant and LocalDateTime through the system default zone in both directions, so results depend
 * on the server's zone setting.
 */
package com.calvitra.collection.mapper;

import com.calvitra.docrepostarter.responses.CollectionsResponse;
import com.calvitra.docrepostarter.responses.FoldersResponse;
import com.calvitra.docrepostarter.responses.SearchResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.docrepostarter.responses.SitesResponse;
import com.calvitra.documentstore.db.tables.pojos.UserPinnedSites;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.experimental.UtilityClass;

@UtilityClass
public class SharepointMapper {

    /**
     * Each row becomes a Site marked pinned (the final true), with its stored local time read in
     * the system default zone.
     */
    public static List<Site> convertToSites(List<UserPinnedSites> userPinnedSites) {
        return userPinnedSites.stream()
            .map(pinnedSite -> new Site(
                pinnedSite.getSitePath(),
                pinnedSite.getSiteName(),
                pinnedSite.getSiteHost(),
                pinnedSite.getSiteId(),
                pinnedSite.getLastModified().atZone(java.time.ZoneId.systemDefault()).toInstant(),
                true
            ))
            .collect(Collectors.toList());
    }

    public static Map<String, Object> mapSitesResponse(SitesResponse response) {
        // LinkedHashMap keeps insertion order, so iteration yields sites before pagination.
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("sites", response.getSites().stream()
                .map(SharepointMapper::mapSite)
                .toList());
        result.put("pagination", response.getPagination());
        return result;
    }

    private static Map<String, Object> mapSite(Site site) {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", site.getId());
        result.put("sitePath", site.getPath());
        result.put("name", site.getName());
        result.put("host", site.getHost());
        result.put("lastModified", site.getLastModified());
        result.put("isPinned", site.isPinned());
        // A fixed tag lets a client tell sites apart from collection and folder entries.
        result.put("type", "site");
        return result;
    }

    /**
     * Each entry repeats siteHost and sitePath so it stands alone; only the name comes from the
     * response.
     */
    public static List<Map<String, Object>> mapCollectionResponse(CollectionsResponse response, String siteHost, String sitePath) {
        return response.getCollections().stream()
                .map(collection -> {
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("name", collection.getName());
                    result.put("host", siteHost);
                    result.put("sitePath", sitePath);
                    // Collections sit at the root, so "Documents" gives the path /Documents.
                    result.put("filePath", "/" + collection.getName());
                    result.put("type", "collection");
                    return result;
                })
                .toList();
    }

    public static List<Map<String, Object>> mapFoldersResponse(FoldersResponse response, String siteHost, String sitePath, String path) {
        return response.getFolders().stream()
                .map(folder -> {
                    Map<String, Object> result = new LinkedHashMap<>();
                    result.put("name", folder.getName());
                    result.put("host", siteHost);
                    result.put("sitePath", sitePath);
                    // Child path is the parent path plus a slash and the name, e.g. /Documents and
                    // Reports give /Documents/Reports; a path ending in a slash would double it.
                    result.put("filePath", path + "/" + folder.getName());
                    result.put("type", "folder");
                    return result;
                })
                .toList();
    }

    /**
     * Passes results, filters and pagination through unchanged, fixing only their key names and
     * order.
     */
    public static Map<String, Object> mapSearchSitesResponse(SearchResponse response) {
        Map<String, Object> searchResponse = new LinkedHashMap<>();
        searchResponse.put("results", response.getResults());
        searchResponse.put("appliedFilters", response.getAppliedFilters());
        searchResponse.put("pagination", response.getPagination());
        return searchResponse;
    }

    public static UserPinnedSites mapSiteToUserPinnedSites(String userId, Site site) {
        UserPinnedSites newUserPinnedSite = new UserPinnedSites();
        newUserPinnedSite.setUserId(userId);
        newUserPinnedSite.setSiteId(site.getId());
        newUserPinnedSite.setSitePath(site.getPath());
        newUserPinnedSite.setSiteHost(site.getHost());
        newUserPinnedSite.setSiteName(site.getName());
        // Stores the Site's Instant as local time in the system default zone, the reverse of
        // convertToSites.
        newUserPinnedSite.setLastModified(LocalDateTime.ofInstant(site.getLastModified(), ZoneId.systemDefault()));
        // Records when this row was built, not when the site was last modified.
        newUserPinnedSite.setPinnedAt(LocalDateTime.now());
        return newUserPinnedSite;
    }
}
