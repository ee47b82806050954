// Replacement for the maker's opportunities fetcher (opportunitiesFetcher.baseUrl): serves the SAM.gov datasets and attachments put in.
package servers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Under /api/v1/sources/{source}:
 * PUT /datasets/{latest|year}?date=yyyy-MM-dd keeps the body (a CSV) as that dataset, dated today when no date is given;
 * GET /datasets/{latest|year} answers its status ("ready", date, sizeBytes, sha256, completedAt; "not_ready" for a
 * latest that was never put, 404 for a year); GET /datasets/{latest|year}/content streams it with the X-Dataset-*
 * headers (503 for a latest never put, 404 for a year).
 * PUT /opportunities/{noticeId}/attachments/{name} keeps the body (with its Content-Type) as an attachment of that
 * notice; GET /opportunities/{noticeId}/attachments lists them ("ready" each); GET .../attachments/{id}/content streams
 * one with the X-Attachment-* headers (404 when unknown). GET /actuator/health answers UP.
 * Every call but the health check needs a bearer token (any).
 */
public final class OpportunitiesFetcherServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String SOURCES = "/api/v1/sources/";

    private record Stored(String name, String contentType, byte[] bytes, String date, String sha256, String completedAt) {
    }

    /** Datasets by "source/key", attachments by "source/noticeId", in the order put. */
    private static final Map<String, Stored> DATASETS = new ConcurrentHashMap<>();
    private static final Map<String, List<Stored>> ATTACHMENTS = new ConcurrentHashMap<>();

    private OpportunitiesFetcherServer() {
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 18083));
    }

    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", OpportunitiesFetcherServer::handle);
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        boolean put = "PUT".equals(exchange.getRequestMethod());
        if (path.equals("/actuator/health")) {
            json(exchange, Map.of("status", "UP", "version", "stand-in"));
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (!path.startsWith(SOURCES) || auth == null || !auth.startsWith("Bearer ")) {
            send(exchange, auth == null ? 401 : 404, null, null);
            return;
        }
        // source / (datasets / key [/ content] | opportunities / noticeId / attachments [/ id [/ content]])
        String[] p = path.substring(SOURCES.length()).split("/");
        if (p.length >= 3 && p[1].equals("datasets")) {
            String key = p[0] + "/" + p[2];
            if (put) {
                byte[] bytes = exchange.getRequestBody().readAllBytes();
                String query = exchange.getRequestURI().getQuery();
                String date = query != null && query.startsWith("date=") ? query.substring(5) : LocalDate.now().toString();
                DATASETS.put(key, new Stored(p[2], "text/csv", bytes, date, sha256(bytes), Instant.now().toString()));
                json(exchange, Map.of("status", "ready"));
                return;
            }
            Stored dataset = DATASETS.get(key);
            boolean latest = p[2].equals("latest");
            if (dataset == null) {
                if (p.length == 3 && latest) {
                    json(exchange, Map.of("status", "not_ready"));
                } else {
                    exchange.getResponseHeaders().set(latest ? "X-Not-Ready-Reason" : "X-Not-Found-Reason", "no dataset put");
                    send(exchange, latest ? 503 : 404, null, null);
                }
            } else if (p.length == 3) {
                json(exchange, Map.of("status", "ready", "date", dataset.date(), "sizeBytes", dataset.bytes().length,
                        "sha256", dataset.sha256(), "completedAt", dataset.completedAt()));
            } else {
                exchange.getResponseHeaders().set("X-Dataset-Date", dataset.date());
                exchange.getResponseHeaders().set("X-Dataset-Sha256", dataset.sha256());
                exchange.getResponseHeaders().set("X-Dataset-Completed-At", dataset.completedAt());
                send(exchange, 200, dataset.contentType(), dataset.bytes());
            }
        } else if (p.length >= 4 && p[1].equals("opportunities") && p[3].equals("attachments")) {
            List<Stored> attachments = ATTACHMENTS.computeIfAbsent(p[0] + "/" + p[2], k -> new CopyOnWriteArrayList<>());
            if (put && p.length == 5) {
                byte[] bytes = exchange.getRequestBody().readAllBytes();
                String type = exchange.getRequestHeaders().getFirst("Content-Type");
                attachments.add(new Stored(p[4], type, bytes, null, sha256(bytes), Instant.now().toString()));
                json(exchange, Map.of("attachmentId", String.valueOf(attachments.size())));
            } else if (p.length == 4) {
                List<Map<String, String>> items = new ArrayList<>();
                for (int i = 0; i < attachments.size(); i++) {
                    items.add(Map.of("attachmentId", String.valueOf(i + 1), "name", attachments.get(i).name(), "status", "ready"));
                }
                json(exchange, Map.of("status", "ready", "items", items));
            } else {
                int index = p[4].matches("\\d{1,9}") ? Integer.parseInt(p[4]) - 1 : -1;
                if (index < 0 || index >= attachments.size()) {
                    exchange.getResponseHeaders().set("X-Not-Found-Reason", "no such attachment");
                    send(exchange, 404, null, null);
                    return;
                }
                Stored attachment = attachments.get(index);
                exchange.getResponseHeaders().set("X-Attachment-Id", p[4]);
                exchange.getResponseHeaders().set("X-Attachment-Name", attachment.name());
                exchange.getResponseHeaders().set("X-Attachment-Completed-At", attachment.completedAt());
                send(exchange, 200, attachment.contentType(), attachment.bytes());
            }
        } else {
            send(exchange, 404, null, null);
        }
    }

    private static String sha256(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void json(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, "application/json", JSON.writeValueAsBytes(answer));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body == null ? -1 : body.length);
        if (body != null) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
