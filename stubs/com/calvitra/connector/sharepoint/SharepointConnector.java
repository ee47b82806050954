// Stand-in for the maker's SharePoint connector library (com.calvitra.connector.sharepoint), which is
// not published: only the members this program calls, written from its callers. It signs in against
// the Microsoft identity endpoints under the configured login URL and reads SharePoint through the
// Microsoft Graph API at the system property or environment variable SHAREPOINT_GRAPH_URL
// (default https://graph.microsoft.com/v1.0), so a local stand-in server can be put behind it.
package com.calvitra.connector.sharepoint;

import com.calvitra.connector.sharepoint.helper.JsonHelper;
import com.calvitra.connector.sharepoint.helper.RequestHelper;
import com.calvitra.docrepostarter.DocumentConnector;
import com.calvitra.docrepostarter.dto.SearchCollection;
import com.calvitra.docrepostarter.dto.SearchFile;
import com.calvitra.docrepostarter.dto.SearchFolder;
import com.calvitra.docrepostarter.dto.SearchItem;
import com.calvitra.docrepostarter.dto.SearchSite;
import com.calvitra.docrepostarter.exceptions.ApiRequestException;
import com.calvitra.docrepostarter.requests.AccessTokenRequest;
import com.calvitra.docrepostarter.requests.AuthorizationUrlRequest;
import com.calvitra.docrepostarter.requests.CollectionsRequest;
import com.calvitra.docrepostarter.requests.DocumentRequest;
import com.calvitra.docrepostarter.requests.FilesRequest;
import com.calvitra.docrepostarter.requests.FoldersRequest;
import com.calvitra.docrepostarter.requests.SearchRequest;
import com.calvitra.docrepostarter.requests.SitesRequest;
import com.calvitra.docrepostarter.responses.AccessTokenResponse;
import com.calvitra.docrepostarter.responses.CollectionsResponse;
import com.calvitra.docrepostarter.responses.DocumentResponse;
import com.calvitra.docrepostarter.responses.File;
import com.calvitra.docrepostarter.responses.FilesResponse;
import com.calvitra.docrepostarter.responses.FoldersResponse;
import com.calvitra.docrepostarter.responses.HashResponse;
import com.calvitra.docrepostarter.responses.SearchResponse;
import com.calvitra.docrepostarter.responses.Site;
import com.calvitra.docrepostarter.responses.SitesResponse;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** SharePoint through Microsoft Graph, refreshing the access token once when Graph answers 401. */
public class SharepointConnector implements DocumentConnector {
    private static final String DEFAULT_GRAPH_URL = "https://graph.microsoft.com/v1.0";

    private final JsonHelper jsonHelper;
    private final RequestHelper requestHelper;

    public SharepointConnector(JsonHelper jsonHelper, RequestHelper requestHelper) {
        this.jsonHelper = jsonHelper;
        this.requestHelper = requestHelper;
    }

    @Override
    public String getAuthorizationUrl(AuthorizationUrlRequest request) {
        // The scope arrives already encoded ("S/.default%20offline_access"), so it is appended as is.
        return oauthBase(request.sharepointUrl(), request.tenant()) + "/authorize"
                + "?client_id=" + RequestHelper.encode(request.clientId())
                + "&response_type=" + RequestHelper.encode(request.responseType())
                + "&redirect_uri=" + RequestHelper.encode(request.redirectUrl())
                + "&response_mode=" + RequestHelper.encode(request.responseMode())
                + "&scope=" + request.scope();
    }

    @Override
    public AccessTokenResponse getAccessToken(AccessTokenRequest request) throws ApiRequestException {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("grant_type", "authorization_code");
        form.put("client_id", request.clientId());
        form.put("client_secret", request.clientSecret());
        form.put("code", request.code());
        form.put("redirect_uri", request.redirectUrl());
        form.put("scope", decode(request.scope()));
        return tokens(requestHelper.postForm(oauthBase(request.sharepointUrl(), request.tenant()) + "/token", form));
    }

    @Override
    public SitesResponse getPaginatedSites(SitesRequest request) throws ApiRequestException {
        StringBuilder url = new StringBuilder(graphUrl()).append("/sites?search=*");
        if (request.limit() != null) {
            url.append("&$top=").append(request.limit());
        }
        if (request.skipToken() != null && !request.skipToken().isBlank()) {
            url.append("&$skiptoken=").append(RequestHelper.encode(request.skipToken()));
        }
        Session session = new Session(request.sharepointUrl(), request.tenant(), request.clientId(),
                request.scope(), request.clientSecret(), request.accessToken(), request.refreshToken());
        JsonNode page = session.getJson(url.toString());
        List<Site> sites = new ArrayList<>();
        page.path("value").forEach(node -> sites.add(site(node)));
        SitesResponse response = new SitesResponse(sites,
                new SitesResponse.Pagination(skipToken(page.path("@odata.nextLink").asText(null))), null, null, null);
        response.setTokens(session.tokens);
        return response;
    }

    @Override
    public SitesResponse getSiteById(SitesRequest request, String siteId) throws ApiRequestException {
        Session session = new Session(request.sharepointUrl(), request.tenant(), request.clientId(),
                request.scope(), request.clientSecret(), request.accessToken(), request.refreshToken());
        JsonNode node = session.getJson(graphUrl() + "/sites/" + RequestHelper.encode(siteId));
        SitesResponse response = new SitesResponse(new ArrayList<>(List.of(site(node))),
                new SitesResponse.Pagination(null), null, null, null);
        response.setTokens(session.tokens);
        return response;
    }

    @Override
    public CollectionsResponse getCollections(CollectionsRequest request) throws ApiRequestException {
        Session session = new Session(request.sharepointUrl(), request.tenant(), request.clientId(),
                request.scope(), request.clientSecret(), request.accessToken(), request.refreshToken());
        List<CollectionsResponse.Item> collections = new ArrayList<>();
        session.getJson(siteUrl(request.site()) + "/drives").path("value")
                .forEach(drive -> collections.add(new CollectionsResponse.Item(drive.path("name").asText())));
        CollectionsResponse response = new CollectionsResponse(collections);
        response.setTokens(session.tokens);
        return response;
    }

    @Override
    public FoldersResponse getFolders(FoldersRequest request) throws ApiRequestException {
        Session session = new Session(request.sharepointUrl(), request.tenant(), request.clientId(),
                request.scope(), request.clientSecret(), request.accessToken(), request.refreshToken());
        List<CollectionsResponse.Item> folders = new ArrayList<>();
        for (JsonNode child : children(session, request.site(), request.path())) {
            if (child.has("folder")) {
                folders.add(new CollectionsResponse.Item(child.path("name").asText()));
            }
        }
        FoldersResponse response = new FoldersResponse(folders);
        response.setTokens(session.tokens);
        return response;
    }

    @Override
    public FilesResponse getFiles(FilesRequest request) throws ApiRequestException {
        Session session = new Session(request.sharepointUrl(), request.tenant(), request.clientId(),
                request.scope(), request.clientSecret(), request.accessToken(), request.refreshToken());
        List<File> files = new ArrayList<>();
        for (JsonNode child : children(session, request.site(), request.path())) {
            if (child.has("file")) {
                String name = child.path("name").asText();
                files.add(new File(name, "/" + trimSlash(request.path()) + "/" + name,
                        child.has("size") ? child.path("size").asLong() : null,
                        instant(child.path("lastModifiedDateTime").asText(null))));
            }
        }
        FilesResponse response = new FilesResponse(files);
        response.setTokens(session.tokens);
        return response;
    }

    @Override
    public DocumentResponse getDocument(DocumentRequest request) throws ApiRequestException {
        Session session = new Session(request.sharepointUrl(), request.tenant(), request.clientId(),
                request.scope(), request.clientSecret(), request.accessToken(), request.refreshToken());
        DocumentResponse response = new DocumentResponse(
                session.getBytes(itemUrl(session, request.site(), request.path()) + ":/content"));
        response.setTokens(session.tokens);
        return response;
    }

    @Override
    public HashResponse getHash(DocumentRequest request) throws ApiRequestException {
        Session session = new Session(request.sharepointUrl(), request.tenant(), request.clientId(),
                request.scope(), request.clientSecret(), request.accessToken(), request.refreshToken());
        JsonNode hashes = session.getJson(itemUrl(session, request.site(), request.path())).path("file").path("hashes");
        String hash = hashes.has("sha256Hash") ? hashes.path("sha256Hash").asText() : hashes.path("quickXorHash").asText(null);
        HashResponse response = new HashResponse(hash);
        response.setTokens(session.tokens);
        return response;
    }

    @Override
    public SearchResponse search(List<Site> pinnedSites, SearchRequest request) throws ApiRequestException {
        SearchRequest.SearchFilters filters = request.filters();
        int offset = request.paging() != null && request.paging().offset() != null && !request.paging().offset().isBlank()
                ? Integer.parseInt(request.paging().offset().trim()) : 0;
        int limit = request.paging() != null && request.paging().limit() != null ? request.paging().limit() : 25;
        Map<String, Object> query = new LinkedHashMap<>();
        query.put("entityTypes", entityTypes(filters == null ? null : filters.itemTypes()));
        query.put("query", Map.of("queryString", queryString(filters)));
        query.put("from", offset);
        query.put("size", limit);
        Session session = new Session(request.sharepointUrl(), request.tenant(), request.clientId(),
                request.scope(), request.clientSecret(), request.accessToken(), request.refreshToken());
        JsonNode container = session.postJson(graphUrl() + "/search/query", Map.of("requests", List.of(query)))
                .path("value").path(0).path("hitsContainers").path(0);
        List<SearchItem> results = new ArrayList<>();
        for (JsonNode hit : container.path("hits")) {
            SearchItem item = searchItem(hit.path("resource"));
            // Libraries, folders and files are kept only under a pinned site, when sites are pinned.
            if (item != null && (item instanceof SearchSite || pinnedSites == null || pinnedSites.isEmpty()
                    || pinnedSites.stream().anyMatch(site -> site.getHost() != null
                            && site.getHost().equalsIgnoreCase(item.getHost())
                            && trimSlash(site.getPath()).equalsIgnoreCase(trimSlash(item.getSitePath()))))) {
                results.add(item);
            }
        }
        SearchResponse response = new SearchResponse(results, filters, new SearchResponse.Pagination(offset, limit,
                container.path("total").asInt(results.size()), container.path("moreResultsAvailable").asBoolean(false)));
        response.setTokens(session.tokens);
        return response;
    }

    private static List<String> entityTypes(List<String> requested) {
        // The program names the item types in the singular or the plural ("sites" for the allowed-sites search).
        List<String> itemTypes = requested == null ? null : requested.stream().map(type -> type.replaceAll("s$", "")).toList();
        List<String> types = new ArrayList<>();
        if (itemTypes == null || itemTypes.isEmpty() || itemTypes.contains("site")) {
            types.add("site");
        }
        if (itemTypes == null || itemTypes.isEmpty() || itemTypes.contains("collection")) {
            types.add("drive");
        }
        if (itemTypes == null || itemTypes.isEmpty() || itemTypes.contains("folder") || itemTypes.contains("file")) {
            types.add("driveItem");
        }
        return types;
    }

    private static String queryString(SearchRequest.SearchFilters filters) {
        List<String> terms = new ArrayList<>();
        if (filters != null) {
            if (filters.search() != null && !filters.search().isBlank()) {
                terms.add(filters.search().trim());
            }
            if (filters.author() != null && !filters.author().isBlank()) {
                terms.add("author:\"" + filters.author().trim() + "\"");
            }
            if (filters.tags() != null) {
                filters.tags().stream().filter(tag -> tag != null && !tag.isBlank()).forEach(tag -> terms.add(tag.trim()));
            }
            if (filters.dateFrom() != null) {
                terms.add("LastModifiedTime>=" + filters.dateFrom().toLocalDate());
            }
            if (filters.dateTo() != null) {
                terms.add("LastModifiedTime<=" + filters.dateTo().toLocalDate());
            }
        }
        return terms.isEmpty() ? "*" : String.join(" AND ", terms);
    }

    private static SearchItem searchItem(JsonNode resource) {
        String type = resource.path("@odata.type").asText("");
        URI web = uri(resource.path("webUrl").asText(null));
        String host = web == null ? null : web.getHost();
        String[] location = splitSitePath(web == null ? "" : web.getPath());
        String id = resource.path("id").asText(null);
        String name = resource.path("name").asText(resource.path("displayName").asText(null));
        if (type.endsWith(".site")) {
            return new SearchSite(id, name, host, location[0]);
        }
        if (type.endsWith(".drive")) {
            return new SearchCollection(id, name, host, location[0]);
        }
        if (type.endsWith(".driveItem")) {
            return resource.has("folder")
                    ? new SearchFolder(id, name, host, location[0])
                    : new SearchFile(id, name, host, location[0], location[1]);
        }
        return null;
    }

    /** Splits a URL path into the site path ("/sites/x", or "" for the root site) and the rest. */
    private static String[] splitSitePath(String path) {
        String decoded = decode(path == null ? "" : path);
        String[] parts = trimSlash(decoded).split("/", -1);
        if (parts.length >= 2 && (parts[0].equalsIgnoreCase("sites") || parts[0].equalsIgnoreCase("teams"))) {
            String sitePath = "/" + parts[0] + "/" + parts[1];
            return new String[] {sitePath, decoded.substring(decoded.indexOf(sitePath) + sitePath.length())};
        }
        return new String[] {"", decoded};
    }

    private static Site site(JsonNode node) {
        URI web = uri(node.path("webUrl").asText(null));
        return new Site(web == null ? "" : splitSitePath(web.getPath())[0],
                node.path("displayName").asText(node.path("name").asText(null)),
                web == null ? null : web.getHost(), node.path("id").asText(null),
                instant(node.path("lastModifiedDateTime").asText(null)), false);
    }

    private List<JsonNode> children(Session session, Site site, String path) throws ApiRequestException {
        String url = itemUrl(session, site, path);
        url = url.endsWith("/root") ? url + "/children" : url + ":/children";
        List<JsonNode> children = new ArrayList<>();
        session.getJson(url).path("value").forEach(children::add);
        return children;
    }

    /** Graph URL of the item at "/Library/rest" of the site: the library is found by name. */
    private String itemUrl(Session session, Site site, String path) throws ApiRequestException {
        String trimmed = trimSlash(path);
        int slash = trimmed.indexOf('/');
        String library = slash < 0 ? trimmed : trimmed.substring(0, slash);
        String rest = slash < 0 ? "" : trimmed.substring(slash + 1);
        String driveId = null;
        for (JsonNode drive : session.getJson(siteUrl(site) + "/drives").path("value")) {
            if (library.equalsIgnoreCase(drive.path("name").asText())) {
                driveId = drive.path("id").asText();
            }
        }
        if (driveId == null) {
            throw new ApiRequestException("No document library named " + library, 404);
        }
        String root = graphUrl() + "/drives/" + RequestHelper.encode(driveId) + "/root";
        return rest.isEmpty() ? root : root + ":/" + encodePath(rest);
    }

    private static String siteUrl(Site site) {
        String path = trimSlash(site.getPath());
        return graphUrl() + "/sites/" + site.getHost() + (path.isEmpty() ? "" : ":/" + encodePath(path) + ":");
    }

    private static String encodePath(String path) {
        List<String> parts = new ArrayList<>();
        for (String part : path.split("/")) {
            parts.add(RequestHelper.encode(part).replace("+", "%20"));
        }
        return String.join("/", parts);
    }

    private static String graphUrl() {
        String configured = System.getProperty("SHAREPOINT_GRAPH_URL", System.getenv("SHAREPOINT_GRAPH_URL"));
        return trailingSlashless(configured == null || configured.isBlank() ? DEFAULT_GRAPH_URL : configured);
    }

    private static String oauthBase(String loginUrl, String tenant) {
        return trailingSlashless(loginUrl) + "/" + tenant + "/oauth2/v2.0";
    }

    private static AccessTokenResponse tokens(JsonNode node) {
        return new AccessTokenResponse(node.path("access_token").asText(null),
                node.path("refresh_token").asText(null), node.path("expires_in").asText(null));
    }

    private static String skipToken(String nextLink) {
        URI next = uri(nextLink);
        if (next == null || next.getRawQuery() == null) {
            return null;
        }
        for (String pair : next.getRawQuery().split("&")) {
            if (pair.startsWith("$skiptoken=") || pair.startsWith("%24skiptoken=")) {
                return decode(pair.substring(pair.indexOf('=') + 1));
            }
        }
        return null;
    }

    private static URI uri(String value) {
        try {
            return value == null ? null : URI.create(value);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Instant instant(String value) {
        try {
            return value == null ? null : Instant.parse(value);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String decode(String value) {
        return value == null ? null : URLDecoder.decode(value, StandardCharsets.UTF_8);
    }

    private static String trimSlash(String value) {
        String trimmed = value == null ? "" : value.trim();
        while (trimmed.startsWith("/")) {
            trimmed = trimmed.substring(1);
        }
        return trailingSlashless(trimmed);
    }

    private static String trailingSlashless(String value) {
        String trimmed = value;
        while (trimmed.endsWith("/")) {
            trimmed = trimmed.substring(0, trimmed.length() - 1);
        }
        return trimmed;
    }

    /** The tokens of one connector call, refreshed once when Graph rejects the access token. */
    private final class Session {
        private final String loginUrl;
        private final String tenant;
        private final String clientId;
        private final String scope;
        private final String clientSecret;
        private AccessTokenResponse tokens;
        private boolean refreshed;

        private Session(String loginUrl, String tenant, String clientId, String scope, String clientSecret,
                        String accessToken, String refreshToken) {
            this.loginUrl = loginUrl;
            this.tenant = tenant;
            this.clientId = clientId;
            this.scope = scope;
            this.clientSecret = clientSecret;
            this.tokens = new AccessTokenResponse(accessToken, refreshToken, null);
        }

        JsonNode getJson(String url) throws ApiRequestException {
            return jsonHelper.read(getBytes(url));
        }

        byte[] getBytes(String url) throws ApiRequestException {
            try {
                return requestHelper.getBytes(url, tokens.getAccessToken());
            } catch (ApiRequestException e) {
                refreshOrThrow(e);
                return requestHelper.getBytes(url, tokens.getAccessToken());
            }
        }

        JsonNode postJson(String url, Object body) throws ApiRequestException {
            try {
                return requestHelper.postJson(url, tokens.getAccessToken(), body);
            } catch (ApiRequestException e) {
                refreshOrThrow(e);
                return requestHelper.postJson(url, tokens.getAccessToken(), body);
            }
        }

        private void refreshOrThrow(ApiRequestException e) throws ApiRequestException {
            if (e.getResponseCode() != 401 || refreshed || tokens.getRefreshToken() == null) {
                throw e;
            }
            refreshed = true;
            Map<String, String> form = new LinkedHashMap<>();
            form.put("grant_type", "refresh_token");
            form.put("client_id", clientId);
            form.put("client_secret", clientSecret);
            form.put("refresh_token", tokens.getRefreshToken());
            form.put("scope", decode(scope));
            tokens = tokens(requestHelper.postForm(oauthBase(loginUrl, tenant) + "/token", form));
        }
    }
}
