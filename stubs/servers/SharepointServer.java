// Stand-in for Microsoft's sign-in service and the SharePoint part of Microsoft Graph (sharepoint.login.microsoft.url,
// SHAREPOINT_GRAPH_URL = <this server>/v1.0): it signs in every caller and serves the sites put in.
package servers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Sign-in: GET /{tenant}/oauth2/v2.0/authorize sends the browser straight back to redirect_uri with a new code and the
 * state; POST /{tenant}/oauth2/v2.0/token trades a code (or a refresh token) for {"access_token", "refresh_token",
 * "expires_in"}. POST /v1.0/sites keeps a site ({"id", "displayName", "webUrl", ...}). Graph, with a Bearer access
 * token issued here (else 401): GET /v1.0/sites?$top=n&$skiptoken=k pages through them with
 * "@odata.nextLink"; GET /v1.0/sites/{id} answers one (404 when unknown); POST /v1.0/search/query finds the sites whose
 * name holds the query string ("*" for all) in the hitsContainers shape.
 */
public final class SharepointServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final List<JsonNode> SITES = new CopyOnWriteArrayList<>();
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
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/v1.0/sites")) {
            JsonNode site = JSON.readTree(exchange.getRequestBody());
            SITES.add(site);
            send(exchange, 201, site);
        } else if (!ACCESS_TOKENS.contains(authorization.replaceFirst("^Bearer ", ""))) {
            send(exchange, 401, Map.of("error", Map.of("code", "InvalidAuthenticationToken")));
        } else if (path.equals("/v1.0/sites")) {
            int top = Integer.parseInt(query.getOrDefault("$top", "50"));
            int skip = Integer.parseInt(query.getOrDefault("$skiptoken", "0"));
            Map<String, Object> page = new HashMap<>(Map.of("value", SITES.stream().skip(skip).limit(top).toList()));
            if (skip + top < SITES.size()) {
                page.put("@odata.nextLink", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/v1.0/sites?search=*&$top="
                        + top + "&$skiptoken=" + (skip + top));
            }
            send(exchange, 200, page);
        } else if (path.startsWith("/v1.0/sites/")) {
            String id = path.substring("/v1.0/sites/".length());
            JsonNode site = SITES.stream().filter(s -> s.path("id").asText().equals(id)).findFirst().orElse(null);
            send(exchange, site == null ? 404 : 200, site == null ? Map.of("error", Map.of("code", "itemNotFound")) : site);
        } else if ("POST".equals(exchange.getRequestMethod()) && path.equals("/v1.0/search/query")) {
            JsonNode request = JSON.readTree(exchange.getRequestBody()).path("requests").path(0);
            String words = request.path("query").path("queryString").asText("*").toLowerCase();
            List<Map<String, Object>> hits = SITES.stream()
                    .filter(s -> words.equals("*") || s.path("displayName").asText().toLowerCase().contains(words))
                    .map(s -> Map.<String, Object>of("resource", ((ObjectNode) s.deepCopy()).put("@odata.type", "#microsoft.graph.site")))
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
