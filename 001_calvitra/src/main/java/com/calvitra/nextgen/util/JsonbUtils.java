/*
 * Converts jOOQ JSONB values to and from Jackson types: a JSON string array to and from
 * List<String>, and raw JSONB to a JsonNode tree. All three methods share one static ObjectMapper,
 * and they log parse or write failures instead of throwing them.
 */
package com.calvitra.nextgen.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import lombok.extern.slf4j.Slf4j;

import org.jooq.JSONB;
import org.springframework.stereotype.Component;

/**
 * Utility class for JSONB conversions
 *
 */
@Component
@Slf4j
public class JsonbUtils {

    private JsonbUtils() { }

    private static final ObjectMapper objectMapper = new ObjectMapper();

    public static List<String> fromJsonbToList(JSONB jsonb) {
        if (jsonb == null) {
            return List.of();
        }
        try {
            // The diamond TypeReference infers List<String> from the return type. A null JSONB or
            // bad JSON gives an empty immutable list.
            return objectMapper.readValue(jsonb.data(), new TypeReference<>() {
            });
        } catch (JsonProcessingException e) {
            log.error("Failed to deserialize JSONB to List<String>", e);
            return List.of();
        }
    }

    public static JSONB fromListToJsonb(List<String> enabledFields) {
        if (enabledFields == null) {
            // Null input and a write failure both yield the empty array literal, so callers never
            // receive a null JSONB.
            return JSONB.valueOf("[]");
        }
        try {
            String json = objectMapper.writeValueAsString(enabledFields);
            return JSONB.valueOf(json);
        } catch (JsonProcessingException e) {
            log.error("Failed to serialize enabled fields to JSONB", e);
            return JSONB.valueOf("[]");
        }
    }

    public static JsonNode toJsonNode(JSONB jsonb) {
        if (jsonb == null) {
            // Unlike the list reader, null input and a parse failure both return null, so callers
            // must null-check.
            return null;
        }
        try {
            return objectMapper.readTree(jsonb.data());
        } catch (JsonProcessingException e) {
            log.error("Failed to parse JSONB to JsonNode", e);
            return null;
        }
    }
}
