// Stand-in for Microsoft's sign-in service and the SharePoint part of Microsoft Graph (sharepoint.login.microsoft.url,
// SHAREPOINT_GRAPH_URL = <this server>/v1.0): it signs in every caller and serves the sites, document libraries, folders
// and files put in.
package servers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Sign-in: GET /{tenant}/oauth2/v2.0/authorize sends the browser straight back to redirect_uri with a new code and the
 * state; POST /{tenant}/oauth2/v2.0/token trades a code (or a refresh token) for {"access_token", "refresh_token",
 * "expires_in"}. Put in without a token: POST /v1.0/sites keeps a site ({"id", "displayName", "webUrl", ...}, modified
 * now unless "lastModifiedDateTime" says otherwise); POST /v1.0/sites/{id}/drives ({"name"}) adds a document library to it; POST /v1.0/drives/{drive}/root/children or
 * .../root:/{path}:/children ({"name", "folder": {}}) adds a folder; PUT /v1.0/drives/{drive}/root:/{path}:/content
 * (the file's bytes) adds or replaces a file, with the folders above it. Graph, with a Bearer access token issued here
 * (else 401): GET /v1.0/sites?$top=n&$skiptoken=k pages through the sites with "@odata.nextLink"; GET /v1.0/sites/{id}
 * answers one (404 when unknown); GET /v1.0/sites/{host}[:/{site path}:]/drives lists a site's libraries; GET
 * /v1.0/drives/{drive}/root[:/{path}:]/children lists a folder, .../root:/{path} answers an item (a file with its
 * SHA-256 hash), .../root:/{path}:/content a file's bytes; POST /v1.0/search/query finds the sites, libraries, folders
 * and files of the requested entity types whose name holds the query string ("*" for all) in the hitsContainers shape.
 */
public final class SharepointServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final List<JsonNode> SITES = new CopyOnWriteArrayList<>();
    private static final List<ObjectNode> DRIVES = new CopyOnWriteArrayList<>();
    /** The folders (no content) and files of the libraries, by library id and path inside the library. */
    private static final Map<String, Item> ITEMS = new ConcurrentHashMap<>();
    private static final Pattern DRIVE_ITEM = Pattern.compile("/v1\\.0/drives/([^/]+)/root(?::/(.+?))?:?(/children|/content)?");
    private static final Set<String> CODES = ConcurrentHashMap.newKeySet();
    private static final Set<String> ACCESS_TOKENS = ConcurrentHashMap.newKeySet();
    private static final Set<String> REFRESH_TOKENS = ConcurrentHashMap.newKeySet();

    private SharepointServer() {
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 18084));
    }

    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", SharepointServer::handle);
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        if (path.endsWith("/oauth2/v2.0/authorize")) {
            // No sign-in page, consent, client_id check or redirect_uri registration check takes
            // place, unlike Microsoft's sign-in service; any caller gets a code, and codes are not
            // bound to a client, a redirect_uri or a PKCE verifier.
            String code = UUID.randomUUID().toString();
            CODES.add(code);
            String redirect = query.get("redirect_uri");
            exchange.getResponseHeaders().set("Location", redirect + (redirect.contains("?") ? "&" : "?") + "code=" + code
                    + (query.containsKey("state") ? "&state=" + URLEncoder.encode(query.get("state"), StandardCharsets.UTF_8) : ""));
            exchange.sendResponseHeaders(302, -1);
            exchange.close();
            return;
        }
        if (path.endsWith("/oauth2/v2.0/token")) {
            Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A refresh token stays valid after use and is never removed, and access tokens never
            // expire here although expires_in says 3600, unlike Microsoft's tokens, which lapse.
            boolean known = "refresh_token".equals(body.get("grant_type")) ? REFRESH_TOKENS.contains(body.get("refresh_token"))
                    : CODES.remove(String.valueOf(body.get("code")));
            if (!known) {
                send(exchange, 400, Map.of("error", "invalid_grant"));
                return;
            }
            String access = UUID.randomUUID().toString();
            String refresh = UUID.randomUUID().toString();
            ACCESS_TOKENS.add(access);
            REFRESH_TOKENS.add(refresh);
            send(exchange, 200, Map.of("access_token", access, "refresh_token", refresh, "expires_in", 3600, "token_type", "Bearer"));
            return;
        }
        String authorization = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization"));
        Matcher item = DRIVE_ITEM.matcher(path);
        boolean isItem = item.matches();
        String itemPath = isItem && item.group(2) != null ? item.group(2) : "";
        ObjectNode drive = isItem ? DRIVES.stream().filter(d -> d.path("id").asText().equals(item.group(1))).findFirst().orElse(null) : null;
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/v1.0/sites")) {
            ObjectNode site = (ObjectNode) JSON.readTree(exchange.getRequestBody());
            if (!site.has("lastModifiedDateTime")) {
                site.put("lastModifiedDateTime", Instant.now().toString());
            }
            SITES.add(site);
            send(exchange, 201, site);
        } else if ("POST".equals(exchange.getRequestMethod()) && path.startsWith("/v1.0/sites/") && path.endsWith("/drives")) {
            JsonNode site = site(path.substring("/v1.0/sites/".length(), path.length() - "/drives".length()));
            if (site == null) {
                send(exchange, 404, Map.of("error", Map.of("code", "itemNotFound")));
                return;
            }
            String name = JSON.readTree(exchange.getRequestBody()).path("name").asText();
            ObjectNode library = JSON.createObjectNode().put("id", UUID.randomUUID().toString()).put("name", name)
                    .put("webUrl", site.path("webUrl").asText() + "/" + webPath(name)).put("siteId", site.path("id").asText());
            DRIVES.add(library);
            send(exchange, 201, library);
        } else if (isItem && !"GET".equals(exchange.getRequestMethod())) {
            if (drive == null) {
                send(exchange, 404, Map.of("error", Map.of("code", "itemNotFound")));
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            boolean file = "/content".equals(item.group(3));
            String added = file ? itemPath : (itemPath.isEmpty() ? "" : itemPath + "/") + JSON.readTree(body).path("name").asText();
            String[] parts = added.split("/");
            for (int i = 1; i < parts.length; i++) {
                String parent = String.join("/", List.of(parts).subList(0, i));
                ITEMS.putIfAbsent(drive.path("id").asText() + ":" + parent, new Item(UUID.randomUUID().toString(), parent, null, Instant.now()));
            }
            Item stored = new Item(UUID.randomUUID().toString(), added, file ? body : null, Instant.now());
            ITEMS.put(drive.path("id").asText() + ":" + added, stored);
            send(exchange, 201, stored.json(drive));
        } else if (!ACCESS_TOKENS.contains(authorization.replaceFirst("^Bearer ", ""))) {
            send(exchange, 401, Map.of("error", Map.of("code", "InvalidAuthenticationToken")));
        } else if (path.equals("/v1.0/sites")) {
            int top = Integer.parseInt(query.getOrDefault("$top", "50"));
            int skip = Integer.parseInt(query.getOrDefault("$skiptoken", "0"));
            Map<String, Object> page = new HashMap<>(Map.of("value", SITES.stream().skip(skip).limit(top).toList()));
            if (skip + top < SITES.size()) {
                // The skiptoken is a plain offset into the site list, so a client that builds its
                // own $skiptoken value is served here, where Graph's skiptoken is opaque.
                page.put("@odata.nextLink", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/v1.0/sites?search=*&$top="
                        + top + "&$skiptoken=" + (skip + top));
            }
            send(exchange, 200, page);
        } else if (path.startsWith("/v1.0/sites/") && path.endsWith("/drives")) {
            JsonNode site = site(path.substring("/v1.0/sites/".length(), path.length() - "/drives".length()));
            send(exchange, site == null ? 404 : 200, site == null ? Map.of("error", Map.of("code", "itemNotFound"))
                    : Map.of("value", DRIVES.stream().filter(d -> d.path("siteId").asText().equals(site.path("id").asText())).toList()));
        } else if (isItem) {
            Item found = drive == null ? null : itemPath.isEmpty() ? new Item(drive.path("id").asText(), "", null, Instant.now())
                    : ITEMS.get(drive.path("id").asText() + ":" + itemPath);
            if (found == null || "/children".equals(item.group(3)) && found.content() != null
                    || "/content".equals(item.group(3)) && found.content() == null) {
                send(exchange, 404, Map.of("error", Map.of("code", "itemNotFound")));
            } else if ("/children".equals(item.group(3))) {
                send(exchange, 200, Map.of("value", children(drive.path("id").asText(), itemPath).stream().map(c -> c.json(drive)).toList()));
            } else if ("/content".equals(item.group(3))) {
                // Graph answers GET .../content with a 302 redirect to a pre-authenticated
                // download URL; this stub sends the bytes directly with 200.
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, found.content().length);
                exchange.getResponseBody().write(found.content());
                exchange.close();
            } else {
                send(exchange, 200, found.json(drive));
            }
        } else if (path.startsWith("/v1.0/sites/")) {
            String id = path.substring("/v1.0/sites/".length());
            JsonNode site = SITES.stream().filter(s -> s.path("id").asText().equals(id)).findFirst().orElse(null);
            send(exchange, site == null ? 404 : 200, site == null ? Map.of("error", Map.of("code", "itemNotFound")) : site);
        } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/v1.0/search/query")) {
            JsonNode request = JSON.readTree(exchange.getRequestBody()).path("requests").path(0);
            String words = request.path("query").path("queryString").asText("*").toLowerCase();
            String types = request.path("entityTypes").isMissingNode() ? "site" : request.path("entityTypes").toString();
            List<ObjectNode> resources = new ArrayList<>();
            if (types.contains("\"site\"")) {
                SITES.forEach(site -> resources.add(((ObjectNode) site.deepCopy()).put("@odata.type", "#microsoft.graph.site")));
            }
            if (types.contains("\"drive\"")) {
                DRIVES.forEach(library -> resources.add(library.deepCopy().put("@odata.type", "#microsoft.graph.drive")));
            }
            if (types.contains("\"driveItem\"")) {
                ITEMS.forEach((key, found) -> DRIVES.stream().filter(d -> key.startsWith(d.path("id").asText() + ":")).findFirst()
                        .ifPresent(library -> resources.add(found.json(library).put("@odata.type", "#microsoft.graph.driveItem"))));
            }
            // The query string is matched as a lowercase substring of displayName or name, not
            // parsed as KQL or run against file contents or other properties as Graph search does.
            List<Map<String, Object>> hits = resources.stream()
                    .filter(r -> words.equals("*") || r.path("displayName").asText(r.path("name").asText()).toLowerCase().contains(words))
                    .map(r -> Map.<String, Object>of("resource", r))
                    .toList();
            int from = request.path("from").asInt(0);
            int size = request.path("size").asInt(25);
            send(exchange, 200, Map.of("value", List.of(Map.of("hitsContainers", List.of(Map.of(
                    "hits", hits.stream().skip(from).limit(size).toList(), "total", hits.size(),
                    "moreResultsAvailable", from + size < hits.size()))))));
        } else {
            send(exchange, 404, Map.of("error", Map.of("code", "itemNotFound")));
        }
    }

    /** A site by its id, or by its location: "{host}" for a root site, "{host}:/{site path}:" for another. */
    private static JsonNode site(String reference) {
        int colon = reference.indexOf(":/");
        String host = colon < 0 ? reference : reference.substring(0, colon);
        String sitePath = colon < 0 ? "" : reference.substring(colon + 1).replaceAll(":$", "").replaceAll("/+$", "");
        return SITES.stream().filter(s -> s.path("id").asText().equals(reference) || location(s).equalsIgnoreCase(host + sitePath))
                .findFirst().orElse(null);
    }

    private static String location(JsonNode site) {
        URI web = URI.create(site.path("webUrl").asText("http://unknown"));
        return web.getHost() + (web.getPath() == null ? "" : web.getPath().replaceAll("/+$", ""));
    }

    private static List<Item> children(String driveId, String folder) {
        String prefix = driveId + ":" + (folder.isEmpty() ? "" : folder + "/");
        return ITEMS.entrySet().stream().filter(e -> e.getKey().startsWith(prefix) && !e.getKey().substring(prefix.length()).contains("/"))
                .map(Map.Entry::getValue).toList();
    }

    /** A folder (no content) or a file of a library, at its path inside the library. */
    private record Item(String id, String path, byte[] content, Instant modified) {
        ObjectNode json(ObjectNode library) {
            ObjectNode node = JSON.createObjectNode().put("id", id).put("name", path.substring(path.lastIndexOf('/') + 1))
                    .put("webUrl", library.path("webUrl").asText() + (path.isEmpty() ? "" : "/" + webPath(path)))
                    .put("lastModifiedDateTime", modified.toString());
            node.putObject("parentReference").put("driveId", library.path("id").asText());
            if (content == null) {
                node.putObject("folder").put("childCount", children(library.path("id").asText(), path).size());
            } else {
                node.put("size", content.length);
                node.putObject("file").putObject("hashes").put("sha256Hash", sha256(content));
            }
            return node;
        }
    }

    private static String webPath(String path) {
        return URLEncoder.encode(path, StandardCharsets.UTF_8).replace("+", "%20").replace("%2F", "/");
    }

    private static String sha256(byte[] content) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(content));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> values = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int equals = pair.indexOf('=');
                values.put(URLDecoder.decode(equals < 0 ? pair : pair.substring(0, equals), StandardCharsets.UTF_8),
                        equals < 0 ? "" : URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = JSON.writeValueAsBytes(body);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
