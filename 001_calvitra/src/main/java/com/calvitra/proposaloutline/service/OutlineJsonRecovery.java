package com.calvitra.proposaloutline.service;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.technicalalignment.service.JsonRepairService;
import com.calvitra.visi.service.VisiLlmResponseHelper;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

/**
 * Recovers an LLM outline phase response that the strict parser rejected into the Jackson
 * object the caller actually needs.
 *
 * Recovery repairs syntax only; it does not add content the model did not return. A
 * fully-failed recovery returns an empty result so the caller can decide how to handle
 * the absence.
 */
@Slf4j
@Component
@RequiredArgsConstructor
public class OutlineJsonRecovery {

    private final VisiLlmResponseHelper llmResponseHelper;
    private final JsonRepairService jsonRepairService;
    private final ObjectMapper objectMapper;

    /**
     * Parse {@code raw} into {@code type}, recovering from malformed output where possible.
     *
     * @return the deserialized value, or {@code null} when even recovery produced no usable JSON
     */
    public <T> T parse(String raw, Class<T> type, String operationName) {
        // A null result here hides the lossy flag; use parseDetailed when partial recovery
        // matters.
        return parseDetailed(raw, type, operationName).value();
    }

    /**
     * Same as {@link #parse} but reports whether the result was lossy (repair recovered the
     * input only partially).
     */
    public <T> Parsed<T> parseDetailed(String raw, Class<T> type, String operationName) {
        // A non-null strict parse skips repair entirely and is never reported as lossy.
        T direct = llmResponseHelper.parseJson(raw, type);
        if (direct != null) {
            return new Parsed<>(direct, false);
        }
        return recover(raw, type, operationName);
    }

    /**
     * Outcome of a recovered parse.
     *
     * @param value the deserialized payload, or {@code null} when nothing usable was produced
     * @param lossy {@code true} when recovery was only partial; the payload is usable but incomplete
     */
    public record Parsed<T>(T value, boolean lossy) {
        public boolean isUsable() {
            return value != null;
        }
    }

    private <T> Parsed<T> recover(String raw, Class<T> type, String operationName) {
        String candidate = candidateJson(raw);
        // Blank input, or input with no '{', returns empty without calling the repair service.
        if (candidate == null) {
            return new Parsed<>(null, false);
        }
        try {
            // Both the trimmed candidate and the untouched raw text are passed. Failures thrown
            // here are caught below.
            JsonRepairService.RepairResult result = jsonRepairService.repairOrThrow(
                    candidate, raw, operationName, JsonRepairService.JsonType.OBJECT);
            if (result == null || result.getJson() == null) {
                return new Parsed<>(null, false);
            }
            // The repaired JSON can still fail to map onto the type; that also lands in the catch
            // and yields an empty result.
            T recovered = objectMapper.readValue(result.getJson(), type);
            boolean lossy = result.getOutcome() == JsonRepairService.JsonRepairOutcome.RECOVERED_PARTIAL;
            if (lossy) {
                log.warn("Recovered {} response only partially ({} chars) — some content the model returned was dropped: {}",
                        operationName, raw.length(), result.getDetails());
            } else {
                log.info("Recovered unparseable {} response via JSON repair ({} chars)", operationName, raw.length());
            }
            return new Parsed<>(recovered, lossy);
        } catch (Exception e) {
            log.warn("JSON recovery failed for {} into {}: {}", operationName, type.getSimpleName(), e.getMessage());
            return new Parsed<>(null, false);
        }
    }

    /**
     * Recovery should work on the JSON payload alone: strip any markdown fence and cut any
     * text before the first opening brace before handing it to {@link JsonRepairService}.
     */
    private String candidateJson(String raw) {
        if (StringUtils.isBlank(raw)) {
            return null;
        }
        String cleaned = JsonRepairService.stripMarkdownCodeBlock(raw.trim());
        // Example: 'Here it is: {"a":1}' becomes '{"a":1}'. Text after the JSON is not cut. For
        // '[{"a":1}]' the leading '[' is dropped, leaving '{"a":1}]'.
        int start = cleaned.indexOf('{');
        return start < 0 ? null : cleaned.substring(start);
    }
}
