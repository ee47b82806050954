// Stand-in for an OpenAI-compatible chat model server (OpenAI, LiteLLM, Azure OpenAI deployments, Ollama chat): it answers each request from its own messages.
package servers;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * The reply is worked out from the request: where the messages ask for JSON, either through a JSON
 * schema (Spring AI's structured output) or a sample shape ("in exactly this shape: {...}"), the
 * answer is an instance of that shape whose free text is taken from the sentences of the user's
 * message; otherwise it is the user's message summed up by its first sentences. Streaming requests
 * ("stream": true) get the same answer as server-sent chunks.
 */
public final class LlmServer {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    private LlmServer() {
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8091));
    }

    public static String start(int port) {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", LlmServer::handle);
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try (exchange) {
            // Every GET, whatever its path, gets the same empty list, where OpenAI and Ollama list
            // the models they serve.
            if (exchange.getRequestMethod().equals("GET")) {
                // model lists (OpenAI /v1/models, Ollama /api/tags) for connection checks
                send(exchange, 200, "application/json", "{\"object\":\"list\",\"data\":[],\"models\":[]}");
                return;
            }
            JsonNode request = MAPPER.readTree(exchange.getRequestBody());
            // Any model name is accepted and echoed back, with "model" when the request names
            // none; OpenAI and Ollama answer an unknown model with an error.
            String model = request.path("model").asText("model");
            if (path.endsWith("/embeddings")) {
                send(exchange, 200, "application/json", embeddings(request).toString());
                return;
            }
            if (path.endsWith("/api/generate")) {
                send(exchange, 200, "application/json", generate(request).toString());
                return;
            }
            if (!path.endsWith("/chat/completions") && !path.endsWith("/api/chat")) {
                send(exchange, 404, "application/json", "{\"error\":{\"message\":\"no route " + path + "\"}}");
                return;
            }
            // Sampling options such as temperature and max_tokens are not read, so the same
            // messages always give the same answer, never cut short; OpenAI stops at max_tokens
            // and reports finish_reason "length", while here it is always "stop".
            String answer = answer(request.path("messages"));
            boolean ollama = path.endsWith("/api/chat");
            if (request.path("stream").asBoolean(false)) {
                stream(exchange, model, answer, ollama);
            } else if (ollama) {
                ObjectNode reply = MAPPER.createObjectNode().put("model", model).put("done", true);
                reply.putObject("message").put("role", "assistant").put("content", answer);
                send(exchange, 200, "application/json", reply.toString());
            } else {
                ObjectNode reply = completion(model, "chat.completion");
                ObjectNode choice = reply.putArray("choices").addObject().put("index", 0).put("finish_reason", "stop");
                choice.putObject("message").put("role", "assistant").put("content", answer);
                // Token counts are estimates of a quarter of the character count (400 characters
                // of messages give 100), not the counts of the model's tokenizer.
                int promptTokens = request.path("messages").toString().length() / 4;
                reply.putObject("usage").put("prompt_tokens", promptTokens).put("completion_tokens", answer.length() / 4)
                        .put("total_tokens", promptTokens + answer.length() / 4);
                send(exchange, 200, "application/json", reply.toString());
            }
        } catch (Exception e) {
            send(exchange, 400, "application/json", MAPPER.createObjectNode().putObject("error").put("message", String.valueOf(e)).toString());
        }
    }

    private static ObjectNode completion(String model, String object) {
        return MAPPER.createObjectNode().put("id", "chatcmpl-" + System.nanoTime()).put("object", object)
                .put("created", System.currentTimeMillis() / 1000).put("model", model);
    }

    private static void stream(HttpExchange exchange, String model, String answer, boolean ollama) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", ollama ? "application/x-ndjson" : "text/event-stream");
        exchange.sendResponseHeaders(200, 0);
        OutputStream out = exchange.getResponseBody();
        List<String> pieces = new ArrayList<>();
        // The answer is streamed in 40-character slices, not the model's token-by-token deltas: a
        // 100-character answer gives slices of 40, 40 and 20 and then one closing chunk.
        for (int i = 0; i < answer.length(); i += 40) {
            pieces.add(answer.substring(i, Math.min(answer.length(), i + 40)));
        }
        for (int i = 0; i <= pieces.size(); i++) {
            boolean last = i == pieces.size();
            if (ollama) {
                ObjectNode chunk = MAPPER.createObjectNode().put("model", model).put("done", last);
                chunk.putObject("message").put("role", "assistant").put("content", last ? "" : pieces.get(i));
                out.write((chunk + "\n").getBytes(StandardCharsets.UTF_8));
            } else {
                ObjectNode chunk = completion(model, "chat.completion.chunk");
                ObjectNode choice = chunk.putArray("choices").addObject().put("index", 0);
                ObjectNode delta = choice.putObject("delta");
                if (last) {
                    choice.put("finish_reason", "stop");
                } else {
                    delta.put("role", "assistant").put("content", pieces.get(i));
                    choice.putNull("finish_reason");
                }
                out.write(("data: " + chunk + "\n\n").getBytes(StandardCharsets.UTF_8));
            }
            out.flush();
        }
        if (!ollama) {
            out.write("data: [DONE]\n\n".getBytes(StandardCharsets.UTF_8));
        }
        out.flush();
    }

    /** Ollama's completion of one prompt; without a prompt it only loads the model (a connection check). */
    private static ObjectNode generate(JsonNode request) {
        ObjectNode reply = MAPPER.createObjectNode().put("model", request.path("model").asText()).put("done", true);
        if (request.path("prompt").asText().isBlank()) {
            return reply.put("response", "").put("done_reason", "load");
        }
        ObjectNode message = MAPPER.createObjectNode().put("role", "user").put("content", request.path("prompt").asText());
        return reply.put("response", answer(MAPPER.createArrayNode().add(message))).put("done_reason", "stop");
    }

    private static ObjectNode embeddings(JsonNode request) {
        ObjectNode reply = MAPPER.createObjectNode().put("object", "list").put("model", request.path("model").asText());
        ArrayNode data = reply.putArray("data");
        JsonNode input = request.path("input");
        List<String> texts = new ArrayList<>();
        if (input.isArray()) {
            input.forEach(t -> texts.add(t.asText()));
        } else {
            texts.add(input.asText());
        }
        for (int i = 0; i < texts.size(); i++) {
            // a bag-of-letters vector: texts with the same words lie close together
            ArrayNode vector = data.addObject().put("object", "embedding").put("index", i).putArray("embedding");
            // The vector holds 26 letter counts divided by the whole text length, so "abba" gives
            // 0.5 for a and b and 0 for the rest; real embedding models return hundreds or
            // thousands of dimensions, OpenAI's at unit length, while these vectors need not have
            // unit length, and a requested dimensions value is ignored.
            double[] counts = new double[26];
            for (char c : texts.get(i).toLowerCase().toCharArray()) {
                if (c >= 'a' && c <= 'z') {
                    counts[c - 'a']++;
                }
            }
            for (double count : counts) {
                vector.add(count / Math.max(1, texts.get(i).length()));
            }
        }
        return reply;
    }

    /** The answer to a conversation: the shape it asks for, filled from the user's text. */
    static String answer(JsonNode messages) {
        StringBuilder system = new StringBuilder();
        String user = "";
        for (JsonNode message : messages) {
            String text = content(message.path("content"));
            if (message.path("role").asText().equals("user")) {
                user = text;
            } else {
                system.append(text).append('\n');
            }
        }
        String all = system + "\n" + user;
        String tagged = taggedVersions(system.toString(), user);
        if (tagged != null) {
            return tagged;
        }
        Sentences sentences = new Sentences(documentPart(user.isBlank() ? all : user));
        // A schema is found only in the message text, so one sent solely in response_format (or
        // Ollama's format) is ignored, whereas OpenAI constrains the reply to that schema.
        int schemaAt = all.lastIndexOf("\"$schema\"");
        if (schemaAt >= 0) {
            int start = all.lastIndexOf('{', schemaAt);
            JsonNode schema = readLenient(all.substring(start));
            if (schema != null) {
                return fromSchema(schema, schema, sentences).toString();
            }
        }
        int shapeAt = Math.max(lastShapeWord(system.toString()), -1);
        String source = shapeAt >= 0 ? system.toString() : user;
        if (shapeAt < 0) {
            shapeAt = lastShapeWord(user);
        }
        if (shapeAt >= 0) {
            int object = source.indexOf('{', shapeAt);
            int array = source.indexOf('[', shapeAt);
            int start = object < 0 ? array : array < 0 ? object : Math.min(object, array);
            if (start >= 0) {
                Template template = new Template(source, start, sentences);
                JsonNode value = template.value();
                if (value != null) {
                    return value.toString();
                }
            }
        }
        return sentences.summary();
    }

    /**
     * The block of a prompt that its last document header (a capitalised label naming the
     * DOCUMENTS, their CONTENT, TEXT or SAMPLE and ending in a colon, such as "DOCUMENT BATCH:")
     * introduces, up to the next header line; the whole text where it has none.
     */
    static String documentPart(String text) {
        java.util.regex.Matcher header = java.util.regex.Pattern
                .compile("(?m)^[ \\t]*([A-Z][A-Z0-9 /-]{3,})(?:\\([^)\\n]*\\))?:[ \\t]*$").matcher(text);
        int start = -1;
        int end = text.length();
        while (header.find()) {
            if (header.group(1).matches(".*\\b(DOCUMENTS?|CONTENT|TEXT|CORPUS|SAMPLE)\\b.*")) {
                start = header.end();
                end = text.length();
            } else if (start >= 0 && end == text.length()) {
                end = header.start();
            }
        }
        String block = start < 0 ? "" : text.substring(start, end).replaceAll("(?m)^#+\\s*", "");
        // the reply instructions that may follow the document ("Reply with ...", "Return ...") are no part of it
        block = block.split("(?im)^\\s*(reply|respond|return|output)\\b")[0].strip();
        return block.isEmpty() ? text : block;
    }

    /**
     * Where the system prompt asks for versions each within XML tags ({@code <VISI>} and
     * {@code </VISI>}), three versions of the text that the user message marks off
     * ({@code [TEXT TO X] ... [END TEXT TO X]} or {@code <tag>...</tag>}): its clauses as short
     * sentences, the text as given, and its first sentence.
     */
    static String taggedVersions(String system, String user) {
        java.util.regex.Matcher tag = java.util.regex.Pattern.compile("XML tags <(\\w+)>").matcher(system);
        if (!tag.find()) {
            return null;
        }
        java.util.regex.Matcher marked = java.util.regex.Pattern
                .compile("(?s)\\[([A-Z ]+)\\]\\s*(.*?)\\s*\\[END \\1\\]|<(\\w+)>\\s*(.*?)\\s*</\\3>").matcher(user);
        if (!marked.find()) {
            return null;
        }
        String text = (marked.group(2) != null ? marked.group(2) : marked.group(4)).replaceAll("\\s+", " ").strip();
        StringBuilder clauses = new StringBuilder();
        for (String clause : text.split("\\s*(?:[,;:.!?]|\\band\\b|\\bwhich\\b)\\s*")) {
            if (!clause.isBlank()) {
                clauses.append(Character.toUpperCase(clause.charAt(0))).append(clause.substring(1)).append(". ");
            }
        }
        String first = text.split("(?<=[.!?])\\s+")[0];
        String open = "<" + tag.group(1) + ">";
        String close = "</" + tag.group(1) + ">";
        return open + clauses.toString().strip() + close + open + text + close + open + first + close;
    }

    private static int lastShapeWord(String text) {
        String lower = text.toLowerCase();
        int best = -1;
        for (String word : List.of("json", "shape", "format")) {
            int at = lower.lastIndexOf(word);
            if (at >= 0 && (lower.indexOf('{', at) >= 0 || lower.indexOf('[', at) >= 0)) {
                best = best < 0 ? at : Math.min(best, at);
            }
        }
        return best;
    }

    private static String content(JsonNode content) {
        if (content.isArray()) {
            StringBuilder text = new StringBuilder();
            content.forEach(part -> text.append(part.path("text").asText()).append('\n'));
            return text.toString();
        }
        return content.asText("");
    }

    private static JsonNode readLenient(String text) {
        int depth = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                try {
                    return MAPPER.readTree(text.substring(0, i + 1));
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static JsonNode fromSchema(JsonNode schema, JsonNode root, Sentences sentences) {
        if (schema.has("$ref")) {
            String ref = schema.get("$ref").asText();
            JsonNode target = root.at(ref.startsWith("#") ? ref.substring(1) : ref);
            return target.isMissingNode() ? MAPPER.createObjectNode() : fromSchema(target, root, sentences);
        }
        if (schema.has("enum")) {
            return schema.get("enum").get(0);
        }
        String type = schema.path("type").isArray() ? schema.path("type").get(0).asText() : schema.path("type").asText("object");
        switch (type) {
            case "array" -> {
                ArrayNode array = MAPPER.createArrayNode();
                if (schema.path("items").path("properties").has("term")) {
                    termList(schema.path("items"), root, sentences, array);
                }
                if (array.isEmpty()) {
                    array.add(fromSchema(schema.path("items"), root, sentences));
                }
                return array;
            }
            case "string" -> {
                return MAPPER.getNodeFactory().textNode(sentences.next());
            }
            case "integer" -> {
                return MAPPER.getNodeFactory().numberNode(1);
            }
            case "number" -> {
                return MAPPER.getNodeFactory().numberNode(0.9);
            }
            case "boolean" -> {
                return MAPPER.getNodeFactory().booleanNode(true);
            }
            default -> {
                ObjectNode object = MAPPER.createObjectNode();
                Iterator<Map.Entry<String, JsonNode>> fields = schema.path("properties").fields();
                while (fields.hasNext()) {
                    Map.Entry<String, JsonNode> field = fields.next();
                    object.set(field.getKey(), fromSchema(field.getValue(), root, sentences));
                }
                return object;
            }
        }
    }

    /**
     * A list of terms: one item per named thing of the text the prompt hands over (its last block,
     * before the JSON format instructions), each a run of two to five capitalised words, filed
     * under the block's first line.
     */
    private static void termList(JsonNode items, JsonNode root, Sentences sentences, ArrayNode array) {
        String text = sentences.text;
        int format = text.indexOf("Your response should be in JSON format");
        String block = (format < 0 ? text : text.substring(0, format)).strip();
        block = block.substring(block.lastIndexOf("\n\n") + 1);
        java.util.regex.Matcher phrase = java.util.regex.Pattern
                .compile("\\p{Lu}[\\p{L}\\p{N}-]*(?: \\p{Lu}[\\p{L}\\p{N}-]*){1,4}").matcher(block);
        java.util.Set<String> terms = new java.util.LinkedHashSet<>();
        while (phrase.find()) {
            terms.add(phrase.group());
        }
        String heading = block.strip().split("\\R")[0].replaceAll("[.:]\\s*$", "").strip();
        for (String term : terms) {
            JsonNode item = fromSchema(items, root, sentences);
            if (item instanceof ObjectNode object) {
                object.put("term", term);
                if (object.has("category")) {
                    object.put("category", heading);
                }
                array.add(object);
            }
        }
    }

    /** The sentences of the user's text, handed out in turn to fill the free text of a shape. */
    private static final class Sentences {
        private final List<String> list = new ArrayList<>();
        private final String text;
        private int next;

        Sentences(String text) {
            this.text = text;
            for (String sentence : text.split("(?<=[.!?])\\s+|\\n+")) {
                String trimmed = sentence.strip();
                if (trimmed.length() > 2 && !trimmed.contains("{") && !trimmed.contains("}")) {
                    list.add(trimmed.length() > 200 ? trimmed.substring(0, 200) : trimmed);
                }
            }
            if (list.isEmpty()) {
                list.add(text.isBlank() ? "No text was given." : text.strip());
            }
        }

        String next() {
            return list.get(next++ % list.size());
        }

        String summary() {
            return String.join(" ", list.subList(0, Math.min(3, list.size())));
        }
    }

    /**
     * A sample shape as prompts write it: JSON whose values may be placeholders such as
     * {@code "<label>"}, {@code <0..1>} or {@code "..."}, and whose arrays may end in prose
     * ({@code , ...up to 3}). Literal values are kept, placeholders filled.
     */
    private static final class Template {
        private final String text;
        private final Sentences sentences;
        private int at;

        Template(String text, int start, Sentences sentences) {
            this.text = text;
            this.at = start;
            this.sentences = sentences;
        }

        JsonNode value() {
            try {
                return parse();
            } catch (RuntimeException e) {
                return null;
            }
        }

        private JsonNode parse() {
            skipSpace();
            char c = text.charAt(at);
            if (c == '{') {
                at++;
                ObjectNode object = MAPPER.createObjectNode();
                while (true) {
                    skipSpace();
                    if (text.charAt(at) == '}') {
                        at++;
                        return object;
                    }
                    if (text.charAt(at) != '"') {
                        skipTo('}');
                        at++;
                        return object;
                    }
                    String key = placeholderKey(string());
                    skipSpace();
                    at++; // ':'
                    object.set(key, parse());
                    skipSpace();
                    if (text.charAt(at) == ',') {
                        at++;
                    }
                }
            }
            if (c == '[') {
                at++;
                ArrayNode array = MAPPER.createArrayNode();
                skipSpace();
                if (text.charAt(at) == ']') {
                    at++;
                    return array;
                }
                while (true) {
                    skipSpace();
                    char first = text.charAt(at);
                    if (first == '{' || first == '[' || first == '"' || first == '<' || Character.isDigit(first) || first == '-'
                            || text.startsWith("true", at) || text.startsWith("false", at) || text.startsWith("null", at)) {
                        array.add(parse());
                    } else {
                        skipTo(']'); // prose such as "...up to 3"
                    }
                    skipSpace();
                    if (text.charAt(at) == ',') {
                        at++;
                    } else {
                        at++; // ']'
                        return array;
                    }
                }
            }
            if (c == '"') {
                String value = string();
                boolean placeholder = value.isBlank() || value.contains("<") || value.contains("...") || value.contains("…")
                        || value.equals("string") || value.contains(" ");
                return MAPPER.getNodeFactory().textNode(placeholder ? sentences.next() : value);
            }
            int end = at;
            int depth = 0;
            while (end < text.length()) {
                char d = text.charAt(end);
                if (d == '<') {
                    depth++;
                } else if (d == '>') {
                    depth--;
                } else if (depth == 0 && (d == ',' || d == '}' || d == ']' || d == '\n')) {
                    break;
                }
                end++;
            }
            String token = text.substring(at, end).strip();
            at = end;
            if (token.equals("true") || token.equals("false")) {
                return MAPPER.getNodeFactory().booleanNode(Boolean.parseBoolean(token));
            }
            if (token.equals("null")) {
                return MAPPER.getNodeFactory().nullNode();
            }
            try {
                return MAPPER.getNodeFactory().numberNode(Double.parseDouble(token));
            } catch (NumberFormatException e) {
                // placeholders such as <0..1>, <integer>
                return token.contains(".") ? MAPPER.getNodeFactory().numberNode(0.9) : MAPPER.getNodeFactory().numberNode(1);
            }
        }

        /** A key that is a placeholder, such as {@code "<Section Name>"}, named from the text. */
        private String placeholderKey(String key) {
            return key.contains("<") ? sentences.next() : key;
        }

        private String string() {
            int end = text.indexOf('"', at + 1);
            String value = text.substring(at + 1, end);
            at = end + 1;
            return value;
        }

        private void skipSpace() {
            while (Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        private void skipTo(char close) {
            while (text.charAt(at) != close) {
                at++;
            }
        }
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
