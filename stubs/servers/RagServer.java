// Stand-in for the maker's RAG API (vt.rag.api.endpoint): indexes the text of submitted documents in memory and retrieves chunks by word overlap with the query.
package servers;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.apache.tika.Tika;

/**
 * POST /index (multipart: "document" file, "metadata" JSON with "id") → true; POST /index/status/list
 * [docId] → [{docId, status, errorMessage, chunkCount}]; POST /similaritySearch {prompt, limit,
 * documentIds} → [{id, text, metadata}]; POST /indexed/list [docId] (or no body: all) → [docId];
 * GET /actuator/info; GET /actuator/health. A request without the x-api-key header is refused (401).
 */
public final class RagServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();
    private static final int CHUNK_WORDS = 120;

    /** docId → its chunks; docId → its metadata. */
    private static final Map<String, List<String>> CHUNKS = new ConcurrentHashMap<>();
    private static final Map<String, JsonNode> METADATA = new ConcurrentHashMap<>();
    private static final Map<String, String> FAILURES = new ConcurrentHashMap<>();

    private RagServer() {
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8092));
    }

    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", RagServer::handle);
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            if (exchange.getRequestHeaders().getFirst("x-api-key") == null) {
                send(exchange, 401, "{\"error\":\"x-api-key required\"}");
                return;
            }
            byte[] body = exchange.getRequestBody().readAllBytes();
            switch (path) {
                case "/actuator/info" -> send(exchange, 200, "{\"build\":{\"name\":\"rag-api-stand-in\",\"version\":\"1.0.0\"}}");
                case "/actuator/health" -> send(exchange, 200, "{\"status\":\"UP\"}");
                case "/index" -> send(exchange, 200, String.valueOf(index(exchange.getRequestHeaders().getFirst("Content-Type"), body)));
                case "/index/status/list" -> send(exchange, 200, statuses(MAPPER.readTree(body)).toString());
                case "/indexed/list" -> {
                    ArrayNode ids = MAPPER.createArrayNode();
                    JsonNode asked = body.length == 0 ? null : MAPPER.readTree(body);
                    CHUNKS.keySet().stream().filter(id -> asked == null || contains(asked, id)).forEach(ids::add);
                    send(exchange, 200, ids.toString());
                }
                case "/similaritySearch" -> send(exchange, 200, search(MAPPER.readTree(body)).toString());
                default -> send(exchange, 404, "{\"error\":\"no route " + path + "\"}");
            }
        } catch (Exception | Error e) {
            send(exchange, 400, MAPPER.createObjectNode().put("error", String.valueOf(e)).toString());
        }
    }

    private static boolean contains(JsonNode ids, String id) {
        for (JsonNode asked : ids) {
            if (asked.asText().trim().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static boolean index(String contentType, byte[] body) throws IOException {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        byte[] document = null;
        JsonNode metadata = null;
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String content = part.substring(split + 4);
            content = content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content;
            if (headers.contains("name=\"document\"")) {
                document = content.getBytes(StandardCharsets.ISO_8859_1);
            } else if (headers.contains("name=\"metadata\"")) {
                metadata = MAPPER.readTree(content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        if (document == null || metadata == null || metadata.path("id").asText().isBlank()) {
            return false;
        }
        String id = metadata.path("id").asText().trim();
        try {
            String text = text(document);
            String[] words = text.trim().split("\\s+");
            List<String> chunks = new ArrayList<>();
            for (int i = 0; i < words.length && !words[i].isEmpty(); i += CHUNK_WORDS) {
                chunks.add(String.join(" ", java.util.Arrays.copyOfRange(words, i, Math.min(words.length, i + CHUNK_WORDS))));
            }
            if (chunks.isEmpty()) {
                FAILURES.put(id, "The document holds no text");
                return true;
            }
            FAILURES.remove(id);
            METADATA.put(id, metadata);
            CHUNKS.put(id, chunks);
        } catch (Exception | Error e) {
            FAILURES.put(id, "Text extraction failed: " + e.getMessage());
        }
        return true;
    }

    /** The document's text: Tika's where it can read the format, else the bytes as UTF-8 text. */
    private static String text(byte[] document) throws IOException {
        try {
            return new Tika().parseToString(new ByteArrayInputStream(document));
        } catch (Exception | LinkageError e) {
            String text = new String(document, StandardCharsets.UTF_8);
            if (text.indexOf('\u0000') >= 0) {
                throw new IOException("unreadable document format", e);
            }
            return text;
        }
    }

    private static ArrayNode statuses(JsonNode docIds) {
        ArrayNode list = MAPPER.createArrayNode();
        for (JsonNode docId : docIds) {
            String id = docId.asText().trim();
            ObjectNode status = list.addObject().put("docId", id);
            if (CHUNKS.containsKey(id)) {
                status.put("status", "INDEXED").putNull("errorMessage").put("chunkCount", CHUNKS.get(id).size());
            } else if (FAILURES.containsKey(id)) {
                status.put("status", "FAILED").put("errorMessage", FAILURES.get(id)).put("chunkCount", 0);
            } else {
                status.put("status", "NOT_FOUND").putNull("errorMessage").put("chunkCount", 0);
            }
        }
        return list;
    }

    private static ArrayNode search(JsonNode request) {
        Set<String> query = words(request.path("prompt").asText());
        int limit = request.path("limit").asInt(15);
        Set<String> allowed = new HashSet<>();
        request.path("documentIds").forEach(id -> allowed.add(id.asText().trim()));
        record Hit(String docId, int index, String text, long score) {
        }
        List<Hit> hits = new ArrayList<>();
        CHUNKS.forEach((docId, chunks) -> {
            if (!allowed.isEmpty() && !allowed.contains(docId)) {
                return;
            }
            for (int i = 0; i < chunks.size(); i++) {
                long score = words(chunks.get(i)).stream().filter(query::contains).count();
                if (score > 0) {
                    hits.add(new Hit(docId, i, chunks.get(i), score));
                }
            }
        });
        hits.sort(Comparator.comparingLong(Hit::score).reversed());
        ArrayNode result = MAPPER.createArrayNode();
        for (Hit hit : hits.subList(0, Math.min(limit, hits.size()))) {
            ObjectNode chunk = result.addObject().put("id", hit.docId() + "-" + hit.index()).put("text", hit.text());
            Map<String, Object> metadata = new LinkedHashMap<>(MAPPER.convertValue(METADATA.get(hit.docId()), Map.class));
            metadata.put("docId", hit.docId());
            metadata.put("chunkIndex", hit.index());
            metadata.put("score", hit.score());
            chunk.set("metadata", MAPPER.valueToTree(metadata));
        }
        return result;
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (word.length() > 2) {
                words.add(word);
            }
        }
        return words;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
