/*
 * Null-tolerant static helpers for reading single fields from Jackson JSON trees and converting
 * them into Java and jOOQ values. A missing node, an absent field or a JSON null gives null rather
 * than an exception, and the text reader also turns blank strings into null. The timestamp reader
 * builds on the text reader. The award helper returns a new array instead of editing its input,
 * and no state is shared between calls.
 */
package com.calvitra.nextgen.util;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.calvitra.utils.CommonUtils;

import java.math.BigDecimal;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.List;

import org.jooq.JSONB;

public class JsonUtils {

    private JsonUtils() {
    }

    public static String text(JsonNode node, String field) {
        if (node == null || node.isMissingNode() || node.get(field) == null || node.get(field).isNull()) {
            return null;
        }
        // asText gives the text form of scalar nodes, so a numeric 5 reads as "5"; object and
        // array nodes give an empty string, which is returned as null.
        String value = node.get(field).asText();
        return value == null || value.isBlank() ? null : value;
    }

    public static Boolean bool(JsonNode node, String field) {
        if (node == null || node.isMissingNode() || node.get(field) == null || node.get(field).isNull()) {
            return null;
        }
        // Non-boolean nodes are coerced by Jackson: the text "true" gives true, and an object
        // gives false.
        return node.get(field).asBoolean();
    }

    /**
     * Parses an ISO-8601 timestamp from a JSON field, falling back to the given formatters and
     * timezone when the value is not a canonical offset-datetime string.
     */
    public static OffsetDateTime offsetDateTime(JsonNode node, String field,
                                                List<DateTimeFormatter> formatters, ZoneId timezone) {
        String value = text(node, field);
        try {
            // A value without an offset fails this strict parse and is retried with the caller's
            // formatters, read in the given timezone.
            return value == null ? null : OffsetDateTime.parse(value);
        } catch (DateTimeParseException e) {
            return CommonUtils.getOffsetDateTime(value, formatters, timezone, false);
        }
    }

    public static BigDecimal decimal(JsonNode node, String field) {
        if (node == null || node.isMissingNode() || node.get(field) == null || node.get(field).isNull()) {
            return null;
        }
        // Jackson returns zero for a non-numeric node such as text, not null.
        return node.get(field).decimalValue();
    }

    public static JSONB jsonb(JsonNode node) {
        if (node == null || node.isMissingNode() || node.isNull()) {
            return null;
        }
        // toString serializes the node as compact JSON text.
        return JSONB.valueOf(node.toString());
    }

    public static JsonNode normalizeAwardDates(JsonNode awards) {
        if (awards == null || awards.isMissingNode() || awards.isNull() || !awards.isArray()) {
            // Anything that is not an array, including a single object, is returned as is.
            return awards;
        }
        ArrayNode normalized = JsonNodeFactory.instance.arrayNode();
        for (JsonNode award : awards) {
            if (award.isObject()) {
                // The deep copy keeps the caller's tree unchanged.
                ObjectNode copy = (ObjectNode) award.deepCopy();
                JsonNode dateNode = copy.get("date");
                if (dateNode != null && dateNode.isTextual()) {
                    String dateStr = dateNode.asText();
                    int tIndex = dateStr.indexOf('T');
                    // Requiring an index above zero leaves values that lack a 'T' or start with
                    // one untouched; a value such as "dayTtime" becomes "day".
                    if (tIndex > 0) {
                        copy.put("date", dateStr.substring(0, tIndex));
                    }
                }
                normalized.add(copy);
            } else {
                normalized.add(award);
            }
        }
        return normalized;
    }

    public static String joinTextValues(List<String> values) {
        if (values == null || values.isEmpty()) {
            // An empty list gives null, not an empty string.
            return null;
        }
        return String.join("; ", values);
    }
}
