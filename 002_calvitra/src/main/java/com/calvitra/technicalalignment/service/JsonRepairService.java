package com.calvitra.technicalalignment.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.json.JsonMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calvitra.systemaisettings.service.ConfiguredLlmProviderResolver;
import com.calvitra.technicalalignment.exception.LlmResponseParsingException;

import java.util.Optional;
import java.util.concurrent.Executor;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.ai.chat.client.ChatClient;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Service for validating and repairing malformed JSON responses from LLMs.
 * Implements a layered recovery stack:
 *
 * Layer 0: Strict validation
 * Layer 1: Programmatic repair (bracket extraction, lenient re-parse, trailing commas, closing structures)
 * Layer 2: LLM repair (asks LLM to fix malformed JSON)
 * Layer 3: Partial recovery (extracts complete elements from truncated arrays/objects)
 * Layer 4: UNRECOVERABLE ({@link #repairOrThrow} throws LlmResponseParsingException)
 *
 * This enables recovery from:
 * - Truncated responses
 * - Surrounding noise such as markdown code blocks
 * - Missing brackets/braces
 * - Trailing commas
 * - Unescaped special characters
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class JsonRepairService {

    @Qualifier("repairChatClient")
    private final ChatClient repairChatClient;
    private final ConfiguredLlmProviderResolver providerResolver;
    private final ObjectMapper objectMapper;
    @Qualifier("jsonRepairExecutor")
    private final Executor jsonRepairExecutor;

    @Value("${json.repair.llm.enabled:true}")
    private boolean llmRepairEnabled = true;

    /** Floor and ceiling for the repair call's output-token budget (Layer 2 re-emits the structure). */
    private static final int MIN_REPAIR_TOKENS = 1024;
    private static final int MAX_REPAIR_TOKENS = 10000;

    /** Timeout used for the LLM repair call when the configured value is not positive. */
    private static final int DEFAULT_LLM_REPAIR_TIMEOUT_SECONDS = 120;
    @Value("${json.repair.llm.timeout-seconds:120}")
    private int llmRepairTimeoutSeconds = DEFAULT_LLM_REPAIR_TIMEOUT_SECONDS;

    @Value("${json.repair.partial-recovery.enabled:true}")
    private boolean partialRecoveryEnabled = true;

    /**
     * Largest response (in characters) offered to the Layer-2 LLM repairer.
     *
     * <p>Layer 2 must <em>re-emit the whole structure</em>, bounded by {@link #MAX_REPAIR_TOKENS}.
     * Larger inputs would come back truncated, so past this point the LLM repair is skipped and
     * partial recovery runs instead.
     */
    private static final int MAX_LLM_REPAIR_INPUT_CHARS = 30_000;

    /** System prompt for the LLM repairer. */
    private static final String LLM_REPAIR_SYSTEM_PROMPT = """
            You are a JSON repair tool. Fix the malformed JSON you are given and return \
            ONLY the corrected JSON inside a ```json code block. Preserve the data exactly \
            as provided: do not add, remove, or reorder fields, and never invent new content. \
            If the input is truncated, drop the incomplete trailing element instead of \
            completing it.""";

    /** Shared lenient reader, used only to REPAIR input — never to parse-validate it (see #reparseLeniently). */
    private static final ObjectMapper LENIENT_MAPPER = JsonMapper.builder()
            .enable(JsonReadFeature.ALLOW_UNESCAPED_CONTROL_CHARS)
            .enable(JsonReadFeature.ALLOW_SINGLE_QUOTES)
            .enable(JsonReadFeature.ALLOW_TRAILING_COMMA)
            .enable(JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES)
            .enable(JsonReadFeature.ALLOW_JAVA_COMMENTS)
            .enable(JsonReadFeature.ALLOW_NON_NUMERIC_NUMBERS)
            .enable(JsonReadFeature.ALLOW_LEADING_ZEROS_FOR_NUMBERS)
            .enable(JsonReadFeature.ALLOW_BACKSLASH_ESCAPING_ANY_CHARACTER)
            .build();

    /**
     * Enum representing the expected type of the JSON root element.
     */
    public enum JsonType {
        /**
         * Selects which bracket pair is extracted, closed, recovered and checked against the root
         * throughout the repair layers.
         */
        ARRAY,
        OBJECT
    }

    /**
     * Validates JSON and attempts repair if invalid, returning the (possibly repaired) JSON
     * string.
     *
     * <p>Convenience wrapper around {@link #repairOrThrow} for callers that only need the string;
     * the outcome is still classified and logged (and an UNRECOVERABLE outcome still throws).
     * Prefer {@link #repairOrThrow} when you need to know <em>whether</em> the returned JSON was
     * repaired — see {@link RepairResult}.
     *
     * @param json the raw JSON string to validate
     * @param rawResponse the original raw response (for logging)
     * @param operationName name of the operation for logging context
     * @param expectedType the expected type of the JSON root element (ARRAY or OBJECT)
     * @return the validated (possibly repaired) JSON string
     * @throws LlmResponseParsingException if all repair layers fail
     */
    public String validateAndRepairOrThrow(String json, String rawResponse, String operationName, JsonType expectedType) {
        return repairOrThrow(json, rawResponse, operationName, expectedType).getJson();
    }

    /**
     * Validates JSON and attempts repair if invalid, returning a {@link RepairResult} that carries
     * <b>whether</b> a repair layer ran and which one.
     *
     * @throws LlmResponseParsingException if all repair layers fail
     */
    public RepairResult repairOrThrow(String json, String rawResponse, String operationName, JsonType expectedType) {
        RepairResult result = validateAndRepair(json, rawResponse, operationName, expectedType);

        if (result.getOutcome() == JsonRepairOutcome.UNRECOVERABLE) {
            // One consistent Layer 4 log line — mirrors the success-path metric below,
            // so JSON repairs and failures can be counted from the logs.
            log.error("[JSON_REPAIR_METRIC] operation={} outcome=UNRECOVERABLE inputLength={} rawLength={}",
                    operationName, json.length(), rawResponse.length());
            // The thrown message includes the layer details from the result.
            throw new LlmResponseParsingException("Invalid JSON in " + operationName
                    + " response — all repair layers failed. " + result.getDetails());
        }

        // Only repaired results are logged, so the common already-valid path stays quiet.
        if (result.getOutcome() != JsonRepairOutcome.VALID_NO_REPAIR) {
            // Track JSON repair metrics (success case)
            log.info("[JSON_REPAIR_METRIC] operation={} outcome={} details={}",
                    operationName, result.getOutcome(), result.getDetails());
        }

        return result;
    }

    /**
     * Core layered recovery, returning a {@link RepairResult} that records both the
     * repaired JSON and <b>which</b> layer produced it. Never throws for an unrecoverable input —
     * that is {@link #repairOrThrow}'s job.
     *
     * @param json the raw JSON string to validate
     * @param rawResponse the original raw response (for logging)
     * @param operationName name of the operation for logging context
     * @param expectedType the expected type of the JSON root element (ARRAY or OBJECT)
     * @return a {@link RepairResult} describing the outcome; when {@code UNRECOVERABLE} it
     *         carries the unrepaired input
     */
    RepairResult validateAndRepair(String json, String rawResponse, String operationName, JsonType expectedType) {
        if (isValidJson(json)) {
            return new RepairResult(json, JsonRepairOutcome.VALID_NO_REPAIR, "JSON is already valid");
        }

        // Once validation fails, json and rawResponse must both be non-null, because their lengths
        // are logged.
        log.info("JSON validation failed for {}. Attempting repair (inputLength={}, rawLength={})",
                operationName, json.length(), rawResponse.length());

        // Layer 1: Programmatic repair (very cheap)
        Optional<String> programmaticRepair = repairProgrammatically(json, expectedType);
        if (programmaticRepair.isPresent()) {
            return new RepairResult(programmaticRepair.get(), JsonRepairOutcome.REPAIRED_PROGRAMMATIC,
                    "Programmatic repair succeeded");
        }

        // Layers 2 and 3 — order is input-driven because they are tuned for opposite inputs:
        //   truncated            → partial recovery salvages every COMPLETE element,
        //                          which an LLM asked to re-emit the whole structure cannot
        //                          reliably reproduce in full — try it first.
        //   bracket-free garbage → the LLM is the real repairer; partial recovery finds no
        //                          complete brackets to salvage — try the LLM first.
        // Either layer failing falls through to the other.
        Optional<RepairResult> repaired = looksTruncated(json)
                ? tryPartialRecovery(json, expectedType).or(() -> tryLlmRepair(json, expectedType))
                : tryLlmRepair(json, expectedType).or(() -> tryPartialRecovery(json, expectedType));
        // Optional.or evaluates its supplier only when the first layer returned empty, so the
        // second layer runs only after the first has failed, and an LLM call is never made once
        // partial recovery has succeeded.
        if (repaired.isPresent()) {
            return repaired.get();
        }

        // Layer 4: Unrecoverable
        return new RepairResult(json, JsonRepairOutcome.UNRECOVERABLE,
                "All repair layers failed for " + operationName);
    }

    /** Layer 2: LLM-based repair, gated by {@code json.repair.llm.enabled}. */
    private Optional<RepairResult> tryLlmRepair(String json, JsonType expectedType) {
        if (!llmRepairEnabled) {
            log.debug("LLM-based JSON repair is disabled by configuration");
            return Optional.empty();
        }
        return repairWithLlm(json, expectedType)
                .map(repaired -> new RepairResult(repaired, JsonRepairOutcome.REPAIRED_LLM,
                        "LLM-based repair succeeded"));
    }

    /** Layer 3: partial recovery, gated by {@code json.repair.partial-recovery.enabled}. */
    private Optional<RepairResult> tryPartialRecovery(String json, JsonType expectedType) {
        if (!partialRecoveryEnabled) {
            log.debug("Partial JSON recovery is disabled by configuration");
            return Optional.empty();
        }
        return recoverPartial(json, expectedType)
                .map(partial -> new RepairResult(partial.json(), JsonRepairOutcome.RECOVERED_PARTIAL,
                        "Partial recovery extracted " + partial.recovered()
                                + " elements (dropped " + partial.dropped() + ")"));
    }

    /**
     * Layer 1: Programmatic repair without LLM, escalating cheapest-first:
     * <ol>
     *   <li>Bracket extraction (balanced JSON from a noisy response).</li>
     *   <li>Lenient re-parse — normalises trailing commas, unquoted keys, comments and lone
     *       control characters without any regex or bracket matching.</li>
     *   <li>Targeted structural repairs (trailing commas, control characters, single quotes)
     *       and closing unterminated structures, each re-validated with the strict mapper.</li>
     * </ol>
     * Only returns content that the strict mapper would accept, so a lenient-parsed result is
     * normalised to strict JSON before it is returned.
     */
    private Optional<String> repairProgrammatically(String json, JsonType expectedType) {
        try {
            // The brackets are chosen from expectedType, so extraction and closing only look at
            // the root container type the caller expects.
            char openChar = expectedType == JsonType.ARRAY ? '[' : '{';
            char closeChar = expectedType == JsonType.ARRAY ? ']' : '}';

            String base = extractJson(json, openChar, closeChar);
            // When extraction changed nothing, base is the original input, which validateAndRepair
            // has already found invalid, so re-validating it would be wasted work.
            if (!base.equals(json) && isValidJson(base)) {
                log.debug("Programmatic repair: extracted balanced JSON from noisy response");
                return Optional.of(base);
            }

            Optional<String> lenientResult = reparseLeniently(base, expectedType);
            if (lenientResult.isPresent()) {
                log.debug("Programmatic repair: lenient re-parse succeeded");
                return lenientResult;
            }

            String repaired = removeTrailingCommas(base);
            if (isValidJson(repaired)) {
                log.debug("Programmatic repair: fixed trailing commas");
                return Optional.of(repaired);
            }

            // This escaped variant is kept because the closing step below reuses it.
            String escaped = removeTrailingCommas(escapeControlCharacters(base));
            if (isValidJson(escaped)) {
                log.debug("Programmatic repair: escaped control characters + removed trailing commas");
                return Optional.of(escaped);
            }

            // The single-quote pass starts again from base, and it is a no-op whenever base
            // contains any double quote.
            repaired = removeTrailingCommas(escapeControlCharacters(replaceSingleQuotes(base)));
            if (isValidJson(repaired)) {
                log.debug("Programmatic repair: replaced single quotes + escaped + removed trailing commas");
                return Optional.of(repaired);
            }

            // Closing starts from the escaped, comma-stripped text, not the single-quote variant.
            // Example: {"a": [1, 2, becomes {"a": [1, 2]}.
            String closed = closeUnterminatedStructures(escaped, expectedType);
            if (isValidJson(closed)) {
                log.debug("Programmatic repair: closed unterminated structures");
                return Optional.of(closed);
            }

            Optional<String> closedLenient = reparseLeniently(closed, expectedType);
            if (closedLenient.isPresent()) {
                log.debug("Programmatic repair: closed unterminated structures + lenient re-parse");
                return closedLenient;
            }

            return Optional.empty();
        } catch (Exception e) {
            log.warn("Programmatic JSON repair threw unexpected exception: {}", e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Parses the input with {@link #LENIENT_MAPPER} and, only if it yields content of the expected
     * root type, re-serialises it as strict JSON. Returns empty when the lenient parser also
     * fails or when the wrong root type comes back — so this layer can never return JSON the
     * strict mapper would reject.
     */
    private Optional<String> reparseLeniently(String json, JsonType expectedType) {
        try {
            JsonNode tree = LENIENT_MAPPER.readTree(json);
            boolean matchesExpectedType = expectedType == JsonType.ARRAY
                    ? tree.isArray()
                    : tree.isObject();
            // A lenient parse that yields the wrong root type, such as a bare scalar, is rejected
            // so the caller's expected type still holds.
            if (!matchesExpectedType) {
                return Optional.empty();
            }
            // Serialising with the strict objectMapper makes lenient-only syntax (single quotes,
            // comments, unquoted keys) come back as standard JSON.
            return Optional.of(objectMapper.writeValueAsString(tree));
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /**
     * Removes trailing commas (a comma followed only by whitespace and a closing bracket) outside
     * of string literals, leaving string content untouched.
     */
    static String removeTrailingCommas(String json) {
        StringBuilder result = new StringBuilder(json.length());
        boolean inString = false;
        boolean escaped = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (escaped) {
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == '"') {
                    inString = false;
                }
                result.append(c);
                continue;
            }
            // The comma is dropped only when the next non-whitespace character is a closer.
            // Example: [1, 2, ] becomes [1, 2 ].
            if (c == ',' && nextNonWhitespaceIsCloser(json, i + 1)) {
                continue;
            }
            if (c == '"') {
                inString = true;
            }
            result.append(c);
        }
        return result.toString();
    }

    /**
     * At end of input this returns false, so a comma left at a cut is kept here;
     * closeUnterminatedStructures trims that instead.
     */
    private static boolean nextNonWhitespaceIsCloser(String json, int from) {
        for (int i = from; i < json.length(); i++) {
            char c = json.charAt(i);
            if (!Character.isWhitespace(c)) {
                return c == '}' || c == ']';
            }
        }
        return false;
    }

    /**
     * Escapes raw control characters (newline, tab, carriage return, …) that appear inside string
     * literals — a common LLM slip when emitting multi-line HTML/markdown inside a JSON string.
     * Characters elsewhere are left untouched.
     */
    static String escapeControlCharacters(String json) {
        StringBuilder result = new StringBuilder(json.length());
        boolean inString = false;
        boolean escaped = false;
        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (!inString) {
                if (c == '"') {
                    inString = true;
                }
                result.append(c);
                continue;
            }
            if (escaped) {
                escaped = false;
                result.append(c);
                continue;
            }
            if (c == '\\') {
                escaped = true;
                result.append(c);
                continue;
            }
            if (c == '"') {
                inString = false;
                result.append(c);
            } else if (c < 0x20) {
                result.append(escapeChar(c));
            } else {
                result.append(c);
            }
        }
        return result.toString();
    }

    private static String escapeChar(char c) {
        return switch (c) {
            case '\n' -> "\\n";
            case '\r' -> "\\r";
            case '\t' -> "\\t";
            case '\f' -> "\\f";
            case '\b' -> "\\b";
            default -> String.format("\\u%04x", (int) c);
        };
    }

    /**
     * Replaces single-quote string delimiters with double quotes, but only when the content
     * contains no double quotes at all (otherwise the replacement could corrupt valid content).
     */
    static String replaceSingleQuotes(String json) {
        // Any double quote at all leaves the text untouched.
        if (json.contains("\"")) {
            return json;
        }
        // Every single quote becomes a double quote, apostrophes included.
        return json.replace('\'', '"');
    }

    /**
     * Scans JSON tracking string/escape state and the stack of open brackets. Returns the
     * open-bracket stack (innermost last) and whether the scan ended inside an unterminated
     * double-quoted string. Used to detect and repair truncated responses.
     */
    private static StructureScan scanStructure(String json) {
        boolean inString = false;
        boolean escaped = false;
        java.util.List<Character> openStack = new java.util.ArrayList<>();

        for (int i = 0; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (escaped) {
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            if (c == '"') {
                inString = true;
            } else if (c == '{' || c == '[') {
                openStack.add(c);
            } else if (c == '}' || c == ']') {
                // A closer is matched against the top of the stack whatever its kind, and closers
                // arriving on an empty stack are ignored.
                if (!openStack.isEmpty()) {
                    openStack.remove(openStack.size() - 1);
                }
            }
        }
        return new StructureScan(openStack, inString);
    }

    /**
     * Heuristic: the response looks truncated when string state is unterminated or brackets are
     * left open. A bracket-free input like {@code not json} is NOT flagged (empty stack, no open
     * string), so it tries LLM repair before partial recovery.
     */
    static boolean looksTruncated(String json) {
        // Any response whose last non-whitespace character is a closer is treated as complete,
        // whatever its bracket balance.
        String trimmed = json.stripTrailing();
        if (trimmed.endsWith("}") || trimmed.endsWith("]")) {
            return false;
        }
        StructureScan scan = scanStructure(json);
        // A bracket-free input such as "not json" has an empty stack and no open string, so it
        // returns false.
        return scan.endsInsideString() || !scan.openStack().isEmpty();
    }

    /**
     * Closes all open brackets (and a trailing string) on a truncated response, trimming any
     * dangling comma or colon first. Returns the input unchanged when nothing is open.
     */
    static String closeUnterminatedStructures(String json, JsonType expectedType) {
        StructureScan scan = scanStructure(json);
        // With no open brackets the input is returned unchanged, even when it ends inside a
        // string.
        if (scan.openStack().isEmpty()) {
            return json;
        }

        StringBuilder withClosedString = new StringBuilder(json);
        // The string is closed before the dangling comma or colon is trimmed, so a comma inside
        // the cut string text is never removed.
        if (scan.endsInsideString()) {
            withClosedString.append('"');
        }
        String current = withClosedString.toString().stripTrailing();
        // Only one trailing comma or colon is removed.
        if (current.endsWith(",") || current.endsWith(":")) {
            current = current.substring(0, current.length() - 1);
        }

        StringBuilder repaired = new StringBuilder(current);
        java.util.List<Character> openStack = scan.openStack();
        // Closers are appended innermost first. For the stack [ '{', '[' ] the result ends in
        // "]}".
        for (int i = openStack.size() - 1; i >= 0; i--) {
            repaired.append(openStack.get(i) == '{' ? '}' : ']');
        }
        return repaired.toString();
    }

    /**
     * Layer 2 — asks the LLM to repair malformed JSON.
     *
     * @return the repaired JSON, or empty if the input is too large or the LLM call fails
     */
    private Optional<String> repairWithLlm(String malformedJson, JsonType expectedType) {
        try {
            // Re-emitting the structure costs at least the input's length again, so inputs past
            // the limit cannot be repaired here without overflowing the budget mid-repair.
            if (malformedJson.length() > MAX_LLM_REPAIR_INPUT_CHARS) {
                log.warn("Skipping LLM repair: input too large to re-emit within the repair token cap "
                                + "(inputLength={}, maxChars={})",
                        malformedJson.length(), MAX_LLM_REPAIR_INPUT_CHARS);
                return Optional.empty();
            }

            log.info("Attempting LLM-based JSON repair (inputLength={})", malformedJson.length());

            String typeHint = expectedType == JsonType.ARRAY ? "array" : "object";
            String message = "Fix this malformed JSON so it parses as a valid JSON " + typeHint
                    + ". Return the same data as valid JSON:\n\n" + malformedJson;
            // The cap is sized to the OUTPUT (the corrected whole structure), clamped to the
            // repair token range. The input-size guard above keeps this within range.
            int maxTokens = Math.max(MIN_REPAIR_TOKENS, Math.min(malformedJson.length() / 2, MAX_REPAIR_TOKENS));
            Optional<String> rawResponse = callLlmSimple(message, maxTokens);
            if (rawResponse.isEmpty()) {
                log.warn("LLM repair returned no response");
                return Optional.empty();
            }

            String response = rawResponse.get();
            // Fences are stripped first, and extraction then drops any prose around the JSON. If
            // the expected opener is absent, the whole text is validated.
            response = stripMarkdownCodeBlock(response);
            String extracted = extractJson(response,
                    expectedType == JsonType.ARRAY ? '[' : '{',
                    expectedType == JsonType.ARRAY ? ']' : '}');

            if (isValidJson(extracted) && hasExpectedRootType(extracted, expectedType)) {
                log.info("LLM-based repair succeeded (outputLength={})", extracted.length());
                return Optional.of(extracted);
            }

            log.warn("LLM repair response was still invalid JSON - {}", extracted);
            return Optional.empty();
        } catch (Exception e) {
            log.warn("LLM-based JSON repair failed: {}", e.getMessage());
            return Optional.empty();
        }
    }

    /**
     * Simple LLM call sending a single message without conversation memory. Runs on the
     * {@code jsonRepairExecutor} with a timeout so a stalled repair call cannot hang Layer 2
     * indefinitely.
     */
    private Optional<String> callLlmSimple(String userMessage, int maxTokens) {
        // A zero or negative configured timeout falls back to 120 seconds.
        int timeoutSeconds = llmRepairTimeoutSeconds > 0
                ? llmRepairTimeoutSeconds : DEFAULT_LLM_REPAIR_TIMEOUT_SECONDS;
        java.util.concurrent.CompletableFuture<String> llmCall =
                java.util.concurrent.CompletableFuture.supplyAsync(() -> repairChatClient.prompt()
                        .system(LLM_REPAIR_SYSTEM_PROMPT)
                        .user(userMessage)
                        .options(providerResolver.buildChatOptions(0.0, maxTokens))
                        .call()
                        .content(), jsonRepairExecutor);

        try {
            // get with a timeout only stops this thread from waiting. Nothing here cancels
            // llmCall, so the request may keep an executor thread busy after the timeout.
            String result = llmCall.get(timeoutSeconds, java.util.concurrent.TimeUnit.SECONDS);
            // A null or blank reply counts as no response, and a non-blank reply is trimmed.
            if (result == null || result.trim().isEmpty()) {
                return Optional.empty();
            }
            return Optional.of(result.trim());
        } catch (java.util.concurrent.TimeoutException e) {
            log.warn("LLM repair call abandoned after {}s timeout", timeoutSeconds);
            return Optional.empty();
        } catch (InterruptedException e) {
            // The interrupt flag is set again so code further up the stack can still see the
            // interruption.
            Thread.currentThread().interrupt();
            log.warn("LLM repair call interrupted");
            return Optional.empty();
        } catch (Exception e) {
            // Errors thrown by the LLM call arrive here wrapped by the future, and they become an
            // empty result.
            log.warn("LLM repair call failed: {}", e.getMessage());
            return Optional.empty();
        }
    }

    /** Test seam: override the LLM repair timeout without going through Spring property binding. */
    void setLlmRepairTimeoutSeconds(int seconds) {
        this.llmRepairTimeoutSeconds = seconds;
    }

    /**
     * Layer 3 — recovers complete elements from a malformed or truncated response.
     *
     * <p>For an array of objects, salvage the objects that closed cleanly; a partial trailing
     * object is dropped. For an object, salvage the {@code "key": value} pairs that closed
     * cleanly — and when the last pair's array or object value runs past the cut, recover that
     * value's own closed elements instead of discarding the whole tail.
     */
    private Optional<PartialRecovery> recoverPartial(String json, JsonType expectedType) {
        try {
            if (expectedType == JsonType.ARRAY) {
                return recoverPartialArray(json);
            }
            return recoverPartialObject(json);
        } catch (Exception e) {
            log.warn("Partial JSON recovery threw unexpected exception: {}", e.getMessage());
            return Optional.empty();
        }
    }

    private Optional<PartialRecovery> recoverPartialArray(String json) throws JsonProcessingException {
        // This is the first '[' anywhere in the text, including in any prose before the JSON.
        int startIndex = json.indexOf('[');
        if (startIndex < 0) {
            return Optional.empty();
        }

        java.util.List<String> candidates = new java.util.ArrayList<>();
        int depth = 0;
        boolean inString = false;
        boolean escaped = false;
        int objectStart = -1;

        // The scan starts just past the array's own '[' and depth counts only braces, so nested
        // arrays inside an element do not affect where an element begins or ends.
        for (int i = startIndex + 1; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (escaped) {
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            if (c == '"') {
                inString = true;
            } else if (c == '{') {
                // An element's start is recorded only at depth 0, so a nested object stays part of
                // the top-level element that contains it.
                if (depth == 0) {
                    objectStart = i;
                }
                depth++;
            } else if (c == '}') {
                // A '}' at depth 0, such as one closing an enclosing object, is ignored.
                if (depth > 0) {
                    depth--;
                    if (depth == 0 && objectStart >= 0) {
                        candidates.add(json.substring(objectStart, i + 1));
                        objectStart = -1;
                    }
                }
            }
        }

        ArrayNode recovered = objectMapper.createArrayNode();
        int dropped = 0;
        // Only closed top-level objects become candidates, so a trailing element cut mid-way is
        // never counted. [{"a":1},{"b":2},{"c": gives recovered=2, dropped=0.
        for (String candidate : candidates) {
            JsonNode element = parseElement(candidate);
            // A closed candidate that fails both parsers, or that parses to something other than
            // an object, is counted as dropped.
            if (element != null && element.isObject()) {
                recovered.add(element);
            } else {
                dropped++;
            }
        }

        // When nothing is salvaged the result is empty, so the caller moves on to the other layer
        // or to UNRECOVERABLE.
        if (recovered.isEmpty()) {
            return Optional.empty();
        }
        log.info("Partial array recovery: recovered {} complete objects (dropped {})",
                recovered.size(), dropped);
        return Optional.of(new PartialRecovery(objectMapper.writeValueAsString(recovered),
                recovered.size(), dropped));
    }

    private Optional<PartialRecovery> recoverPartialObject(String json) throws JsonProcessingException {
        int startIndex = json.indexOf('{');
        if (startIndex < 0) {
            return Optional.empty();
        }

        ObjectNode recovered = objectMapper.createObjectNode();
        int dropped = 0;
        int i = startIndex + 1;
        int length = json.length();

        while (i < length) {
            i = skipWhitespace(json, i);
            if (i >= length) {
                break;
            }
            char c = json.charAt(i);
            // A '}' seen here is at the object's own level, because nested values are consumed
            // whole by findCompletePairEnd.
            if (c == '}') {
                break; // Clean end of object.
            }
            // Separating commas, including repeated ones, are stepped over.
            if (c == ',') {
                i++;
                continue;
            }

            // i is at the start of a key — find the end of this complete key:value pair.
            Optional<Integer> pairEnd = findCompletePairEnd(json, i);
            if (pairEnd.isPresent()) {
                // Each pair is wrapped in braces and parsed on its own, so one bad pair costs only
                // itself.
                String pairJson = "{" + json.substring(i, pairEnd.get()) + "}";
                JsonNode pairObject = parseElement(pairJson);
                if (pairObject != null && pairObject.isObject()) {
                    // setAll overwrites existing keys, so when a key appears twice the later pair
                    // wins.
                    recovered.setAll((ObjectNode) pairObject);
                } else {
                    dropped++;
                }
                i = pairEnd.get();
                continue;
            }

            // Begins a pair but never completes — skip to the next top-level comma and resume
            // there; if there is no further comma, the pair is the object's last.
            int resumeAt = findNextTopLevelComma(json, i);
            if (resumeAt < 0) {
                // The one shape worth salvaging: the tail pair's VALUE itself runs past the cut
                // (open object, open array, complete first element, cut mid-element) — its own
                // closed items are still worth keeping.
                dropped += recoverTruncatedTailPair(json, i, recovered) ? 0 : 1;
                break; // Cut mid-pair and no further comma: the remainder holds nothing closed.
            }
            // A pair skipped up to the next top-level comma counts as one dropped element.
            dropped++;
            i = resumeAt + 1;
        }

        if (recovered.isEmpty()) {
            return Optional.empty();
        }
        log.info("Partial object recovery: recovered {} complete key-value pairs (dropped {})",
                recovered.size(), dropped);
        return Optional.of(new PartialRecovery(objectMapper.writeValueAsString(recovered),
                recovered.size(), dropped));
    }

    /**
     * Index of the next comma at the pair's own nesting level, or -1 when none exists before
     * the input's end. Commas inside nested arrays/objects are skipped; an enclosing closer
     * means the cut-off pair is also the object's last, so -1 as well.
     */
    private int findNextTopLevelComma(String json, int from) {
        int depth = 0;
        boolean inString = false;
        for (int i = from; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                // The character after a backslash is skipped, so an escaped quote cannot end the
                // string.
                if (c == '\\') {
                    i++;
                } else if (c == '"') {
                    inString = false;
                }
            } else if (c == '"') {
                inString = true;
            } else if (c == '[' || c == '{') {
                depth++;
            } else if (c == ']' || c == '}') {
                // A closer at the pair's own level belongs to the enclosing object, so the pair
                // being skipped is that object's last one.
                if (depth == 0) {
                    return -1;
                }
                depth--;
            } else if (c == ',' && depth == 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Salvages a tail pair lost to truncation whose VALUE is an array or object that runs past
     * the cut: its own closed elements are recovered by the nested array/object recoverers and
     * stored under the pair's key. Scalar values and pairs cut before their value stay dropped.
     */
    private boolean recoverTruncatedTailPair(String json, int keyStart, ObjectNode recovered) {
        // The key must be a closed double-quoted string followed by ':' and a '[' or '{' value.
        // Anything else stays dropped.
        int keyEnd = findEndOfString(json, keyStart);
        if (keyEnd < 0) {
            return false;
        }
        int valueStart = skipWhitespace(json, keyEnd + 1);
        if (valueStart >= json.length() || json.charAt(valueStart) != ':') {
            return false;
        }
        valueStart = skipWhitespace(json, valueStart + 1);
        if (valueStart >= json.length()) {
            return false;
        }
        char valueOpener = json.charAt(valueStart);
        if (valueOpener != '[' && valueOpener != '{') {
            return false;
        }

        // The value is taken from its opener to the end of the input and handed to the nested
        // recoverer, which may recurse again for deeper truncated tails.
        String truncatedValue = json.substring(valueStart);
        Optional<PartialRecovery> value = valueOpener == '['
                ? recoverPartialArrayQuietly(truncatedValue)
                : recoverPartialObjectQuietly(truncatedValue);
        if (value.isEmpty()) {
            return false;
        }
        JsonNode valueNode = parseElement(value.get().json());
        if (valueNode == null) {
            return false;
        }
        String key = json.substring(keyStart + 1, keyEnd);
        recovered.set(key, valueNode);
        log.info("Partial object recovery: salvaged {} element(s) from the truncated '{}' value",
                value.get().recovered(), key);
        return true;
    }

    /**
     * An exception in the nested recovery becomes empty, so only the tail pair is dropped rather
     * than the whole object recovery failing.
     */
    private Optional<PartialRecovery> recoverPartialArrayQuietly(String json) {
        try {
            return recoverPartialArray(json);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    private Optional<PartialRecovery> recoverPartialObjectQuietly(String json) {
        try {
            return recoverPartialObject(json);
        } catch (Exception e) {
            return Optional.empty();
        }
    }

    /** Parses a salvaged element strictly, falling back to the lenient reader (control chars/quotes). */
    private JsonNode parseElement(String candidate) {
        try {
            // Strict parsing is tried first so that valid elements are taken as they are. The
            // lenient reader is only a fallback, and null means both parsers failed.
            return objectMapper.readTree(candidate);
        } catch (Exception strictFailure) {
            try {
                return LENIENT_MAPPER.readTree(candidate);
            } catch (Exception lenientFailure) {
                return null;
            }
        }
    }

    /**
     * Scans one complete {@code "key": value} pair starting at {@code start} and returns the index
     * just past its value, or empty if the pair is truncated/unterminated.
     */
    private Optional<Integer> findCompletePairEnd(String json, int start) {
        int i = start;
        int length = json.length();
        // Keys must be double-quoted. An unquoted or single-quoted key makes the pair count as
        // incomplete, so it is skipped to the next comma.
        if (i >= length || json.charAt(i) != '"') {
            return Optional.empty();
        }
        i = findEndOfString(json, i);
        if (i < 0) {
            return Optional.empty();
        }
        i++; // past the key's closing quote
        i = skipWhitespace(json, i);
        if (i >= length || json.charAt(i) != ':') {
            return Optional.empty();
        }
        i++;
        i = skipWhitespace(json, i);
        if (i >= length) {
            return Optional.empty();
        }
        int valueEnd = findEndOfValue(json, i);
        if (valueEnd < 0) {
            return Optional.empty();
        }
        return Optional.of(valueEnd);
    }

    /** Returns the index of a double-quoted string's closing quote, or -1 if unterminated. */
    private int findEndOfString(String json, int start) {
        if (start >= json.length() || json.charAt(start) != '"') {
            return -1;
        }
        boolean escaped = false;
        for (int i = start + 1; i < json.length(); i++) {
            char c = json.charAt(i);
            if (escaped) {
                escaped = false;
            } else if (c == '\\') {
                escaped = true;
            } else if (c == '"') {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns the index just past the JSON value that starts at {@code start} (string, object,
     * array, or primitive), or -1 if that value is not fully closed.
     */
    private int findEndOfValue(String json, int start) {
        if (start >= json.length()) {
            return -1;
        }
        char c = json.charAt(start);
        if (c == '"') {
            int end = findEndOfString(json, start);
            return end >= 0 ? end + 1 : -1;
        }
        if (c == '{' || c == '[') {
            // Scanning starts on the opener itself, so depth becomes 1 at once and returns at its
            // matching closer. Only that bracket type is counted.
            return findMatchingClose(json, start, c, c == '{' ? '}' : ']');
        }
        // Primitive: number / true / false / null — ends at a delimiter or whitespace; -1 at EOF.
        return findEndOfPrimitive(json, start);
    }

    /** Returns the index just past the matching close bracket, or -1 if the container never closes. */
    private int findMatchingClose(String json, int start, char open, char close) {
        int depth = 0;
        boolean inString = false;
        boolean escaped = false;
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            if (inString) {
                if (escaped) {
                    escaped = false;
                } else if (c == '\\') {
                    escaped = true;
                } else if (c == '"') {
                    inString = false;
                }
                continue;
            }
            if (c == '"') {
                inString = true;
            } else if (c == open) {
                depth++;
            } else if (c == close) {
                depth--;
                if (depth == 0) {
                    return i + 1;
                }
            }
        }
        return -1;
    }

    private int findEndOfPrimitive(String json, int start) {
        for (int i = start; i < json.length(); i++) {
            char c = json.charAt(i);
            // A primitive is not validated here; text like tru followed by a comma still ends
            // here, and the parser decides later.
            if (c == ',' || c == '}' || c == ']' || Character.isWhitespace(c)) {
                return i;
            }
        }
        // Returning -1 at end of input treats a number that runs to the cut as incomplete. In
        // {"n": 12 the digits may be the start of a longer number, so the pair is not kept.
        return -1;
    }

    private int skipWhitespace(String json, int start) {
        int i = start;
        while (i < json.length() && Character.isWhitespace(json.charAt(i))) {
            i++;
        }
        return i;
    }

    /**
     * Checks if a JSON string is valid.
     *
     * @param json the JSON string to validate
     * @return true if valid, false otherwise
     */
    private boolean isValidJson(String json) {
        // A null or blank string is never valid. Only syntax is checked here; the root type is not
        // compared with expectedType.
        if (json == null || json.trim().isEmpty()) {
            return false;
        }
        try {
            objectMapper.readTree(json);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** True when the JSON parses strictly and its root is the expected container type. */
    private boolean hasExpectedRootType(String json, JsonType expectedType) {
        try {
            JsonNode tree = objectMapper.readTree(json);
            return expectedType == JsonType.ARRAY ? tree.isArray() : tree.isObject();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Removes markdown code block wrappers from LLM responses.
     *
     * @param response the raw LLM response that may contain markdown code blocks
     * @return the cleaned response with markdown wrappers removed
     */
    public static String stripMarkdownCodeBlock(String response) {
        // Null and empty input are returned as they are.
        if (response == null || response.isEmpty()) {
            return response;
        }

        // The ```json prefix is removed before the bare ``` prefix. In the other order, the word
        // "json" would be left at the front.
        String cleaned = response.trim();

        // Remove ```json prefix
        cleaned = cleaned.replaceFirst("^```json\\s*", "");
        // Remove ``` prefix
        cleaned = cleaned.replaceFirst("^```\\s*", "");
        // Remove ``` suffix
        cleaned = cleaned.replaceFirst("```\\s*$", "");

        return cleaned.trim();
    }

    /**
     * Extracts JSON content using balanced bracket matching. This correctly handles cases where the
     * response contains extra text after the JSON (similar to Python's raw_decode).
     *
     * @param response the response that may contain prefix/suffix text
     * @param openChar the opening bracket character
     * @param closeChar the closing bracket character
     * @return the extracted JSON portion
     */
    static String extractJson(String response, char openChar, char closeChar) {
        // If the expected opener is missing, the input is returned unchanged. If the opener never
        // closes, everything from it to the end is returned, so truncated text still reaches later
        // layers. Example: "Here: [1,2] ok" gives "[1,2]".
        int startIndex = response.indexOf(openChar);
        if (startIndex < 0) {
            return response;
        }

        int depth = 0;
        boolean inString = false;
        boolean escaped = false;

        for (int i = startIndex; i < response.length(); i++) {
            char c = response.charAt(i);

            if (inString) {
                if (escaped) {
                    escaped = false;
                    continue;
                }
                if (c == '\\') {
                    escaped = true;
                    continue;
                }
                if (c == '"') {
                    inString = false;
                }
                continue;
            }

            if (c == '"') {
                inString = true;
            } else if (c == openChar) {
                depth++;
            } else if (c == closeChar) {
                depth--;
                if (depth == 0) {
                    return response.substring(startIndex, i + 1);
                }
            }
        }

        // If balanced match not found, return from start to end
        return response.substring(startIndex);
    }

    /** Open-bracket stack at the end of a scan (innermost last) plus the unterminated-string flag. */
    private record StructureScan(java.util.List<Character> openStack, boolean endsInsideString) {
    }

    /** Result of a partial recovery: the reserialized JSON plus how many elements survived. */
    private record PartialRecovery(String json, int recovered, int dropped) {
    }

    /**
     * Which layer of the JSON recovery stack produced a {@link RepairResult}.
     *
     * <p>{@link #RECOVERED_PARTIAL} means Layer 3 salvaged only the complete elements and may have
     * dropped incomplete ones, so callers can tell such a result apart from a full repair.
     */
    public enum JsonRepairOutcome {
        /** The input was already valid JSON; no repair ran. */
        VALID_NO_REPAIR,
        /** Layer 1 (programmatic) repaired it. */
        REPAIRED_PROGRAMMATIC,
        /** Layer 2 (LLM) repaired it. */
        REPAIRED_LLM,
        /** Layer 3 (partial recovery) salvaged complete elements from a malformed response. */
        RECOVERED_PARTIAL,
        /** All repair layers failed. */
        UNRECOVERABLE
    }

    /**
     * The result of repairing (or validating) JSON: the JSON string plus the {@link JsonRepairOutcome}
     * that produced it. For {@code UNRECOVERABLE} the JSON is the unrepaired input.
     */
    @Data
    @AllArgsConstructor
    public static class RepairResult {
        private final String json;
        private final JsonRepairOutcome outcome;
        /** Human-readable detail for logging (e.g. "… (dropped N)" or "all layers failed for op"). */
        private final String details;
    }
}
