// Replacement for Find a Tender's OCDS API (opportunity.datasource.find_a_tender.api_base_url): serves the releases put in.
package servers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * POST /releases (an OCDS release, JSON) keeps it. GET /api/1.0/ocdsReleasePackages?updatedFrom=..&limit=n answers
 * {"releases": [...]} with the kept releases whose "date" is at or after updatedFrom, oldest first, at most n, and
 * "links": {"next": url} while more follow (cursor = offset). GET /api/1.0/ocdsRecordPackages/{ocid} answers
 * {"records": [{"ocid", "releases", "compiledRelease"}]}, the compiled release being the latest of that ocid
 * (404 when none).
 */
public final class OcdsServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final List<JsonNode> RELEASES = new CopyOnWriteArrayList<>();

    private OcdsServer() {
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8091));
    }

    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", OcdsServer::handle);
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Object answer;
        if ("POST".equals(exchange.getRequestMethod()) && path.equals("/releases")) {
            answer = RELEASES.add(JSON.readTree(exchange.getRequestBody()));
        } else if (path.equals("/api/1.0/ocdsReleasePackages")) {
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String from = query.getOrDefault("updatedFrom", "");
            int offset = Integer.parseInt(query.getOrDefault("cursor", "0"));
            int limit = Integer.parseInt(query.getOrDefault("limit", "100"));
            List<JsonNode> page = RELEASES.stream().filter(r -> r.path("date").asText().compareTo(from) >= 0)
                    .sorted(Comparator.comparing(r -> r.path("date").asText())).skip(offset).toList();
            Map<String, Object> links = page.size() > limit ? Map.of("next", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + path + "?updatedFrom=" + from + "&limit=" + limit + "&cursor=" + (offset + limit)) : Map.of();
            answer = Map.of("releases", page.subList(0, Math.min(limit, page.size())), "links", links);
        } else if (path.startsWith("/api/1.0/ocdsRecordPackages/")) {
            String ocid = path.substring("/api/1.0/ocdsRecordPackages/".length());
            List<JsonNode> releases = new ArrayList<>(RELEASES.stream().filter(r -> r.path("ocid").asText().equals(ocid))
                    .sorted(Comparator.comparing(r -> r.path("date").asText())).toList());
            if (releases.isEmpty()) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            // The compiled release here is just the latest stored release of that ocid, passed
            // through unchanged. In the OCDS standard, a compiled release is built by merging the
            // fields of all of the contracting process's releases in date order.
            answer = Map.of("records", List.of(Map.of("ocid", ocid, "releases", releases,
                    "compiledRelease", releases.get(releases.size() - 1))));
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = JSON.writeValueAsBytes(answer);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new java.util.HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }
}
