// Stand-in for the Microsoft identity platform's token endpoint and Microsoft Graph's mailbox API, which the inbound
// e-mail settings (graphUrl, sharepointUrl) point at: mailboxes held in memory.
package servers;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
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
 * POST /v1.0/users/{user}/mailFolders/Inbox/messages delivers a message (Graph's message JSON: subject, body, from,
 * toRecipients) into the user's inbox, unread. POST /{tenant}/oauth2/v2.0/token answers {"access_token"} for any
 * client; with that token as the Authorization header, GET on the inbox lists it as {"value": [...]}, only the
 * unread ones when the query filters on isRead eq false, and DELETE .../{id} removes one. POST /v1.0/$batch runs PATCH
 * subrequests that set isRead. An unknown mailbox answers 404, an unknown message id 400 (ErrorInvalidIdMalformed).
 */
public final class GraphServer {

    private static final ObjectMapper JSON = new ObjectMapper();
    private static final String INBOX = "/mailFolders/Inbox/messages";
    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, List<ObjectNode>> MAILBOXES = new ConcurrentHashMap<>();

    private GraphServer() {
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 18087));
    }

    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", GraphServer::handle);
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if (method.equals("POST") && path.startsWith("/v1.0/users/") && path.endsWith(INBOX)) {
            ObjectNode message = (ObjectNode) JSON.readTree(exchange.getRequestBody());
            message.put("id", UUID.randomUUID().toString()).put("isRead", false);
            // Posting to a user with no mailbox creates that mailbox here, whereas Graph answers a
            // message posted for an unknown user with an error.
            MAILBOXES.computeIfAbsent(user(path), u -> new CopyOnWriteArrayList<>()).add(message);
            answer(exchange, 201, message);
        } else if (path.endsWith("/oauth2/v2.0/token")) {
            String token = UUID.randomUUID().toString();
            TOKENS.add(token);
            // These tokens never expire here, despite the expires_in of 3600 in the answer; Graph
            // rejects a token once it has expired.
            answer(exchange, 200, Map.of("access_token", token, "token_type", "Bearer", "expires_in", 3600));
        } else if (!TOKENS.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")))) {
            answer(exchange, 401, error("InvalidAuthenticationToken", "Access token is empty or invalid."));
        } else if (path.equals("/v1.0/$batch")) {
            List<Map<String, Object>> responses = new ArrayList<>();
            for (JsonNode request : JSON.readTree(exchange.getRequestBody()).path("requests")) {
                ObjectNode message = find(request.path("url").asText().replaceFirst("^/users/", ""));
                // Only PATCH subrequests act on a message here; Graph also runs GET, POST and
                // DELETE subrequests of a batch.
                if (message != null && request.path("method").asText().equals("PATCH")) {
                    message.setAll((ObjectNode) request.path("body"));
                }
                responses.add(Map.of("id", request.path("id").asText(), "status", message == null ? 404 : 200));
            }
            answer(exchange, 200, Map.of("responses", responses));
        } else if (path.startsWith("/v1.0/users/") && path.contains(INBOX)) {
            String user = user(path);
            if (!MAILBOXES.containsKey(user)) {
                answer(exchange, 404, error("ErrorInvalidUser", "The requested user '" + user + "' is invalid."));
            } else if (method.equals("DELETE")) {
                ObjectNode message = find(path.substring("/v1.0/users/".length()));
                if (message == null) {
                    answer(exchange, 400, error("ErrorInvalidIdMalformed", "Id is malformed."));
                } else {
                    MAILBOXES.get(user).remove(message);
                    answer(exchange, 204, null);
                }
            } else {
                // Only the literal text isRead eq false in the query is honoured, and every other
                // query option, paging included, is ignored, so the whole inbox comes back in one
                // response; Graph applies the full OData filter and splits long results into
                // pages.
                boolean unreadOnly = String.valueOf(exchange.getRequestURI().getQuery()).contains("isRead eq false");
                answer(exchange, 200, Map.of("value", MAILBOXES.get(user).stream()
                        .filter(m -> !unreadOnly || !m.path("isRead").asBoolean()).toList()));
            }
        } else {
            answer(exchange, 404, error("ResourceNotFound", "Resource not found: " + path));
        }
    }

    private static String user(String path) {
        return path.substring("/v1.0/users/".length(), path.indexOf(INBOX)).toLowerCase();
    }

    /** The message at "{user}/mailFolders/Inbox/messages/{id}", or null. */
    private static ObjectNode find(String userAndMessage) {
        int inbox = userAndMessage.indexOf(INBOX + "/");
        if (inbox < 0) {
            return null;
        }
        String id = userAndMessage.substring(inbox + INBOX.length() + 1);
        return MAILBOXES.getOrDefault(userAndMessage.substring(0, inbox).toLowerCase(), List.of()).stream()
                .filter(m -> m.path("id").asText().equals(id)).findFirst().orElse(null);
    }

    private static Map<String, Object> error(String code, String message) {
        return Map.of("error", Map.of("code", code, "message", message));
    }

    private static void answer(HttpExchange exchange, int status, Object body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            byte[] bytes = JSON.writeValueAsBytes(body);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }
}
