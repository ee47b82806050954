package com.calvitra.proposaloutline.service;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.jooq.JSONB;
import org.springframework.stereotype.Component;

/**
 * Shared reader/writer for the JSONB {@code categories} column of requirements,
 * so every writer keeps the column format and blanking rules identical.
 *
 * <p>The column holds the JSON-serialized {@code List<String>} verbatim (no wrapper),
 * and a null/empty list stores SQL {@code NULL} (uncategorized). An unreadable
 * payload reads back as "uncategorized" rather than throwing.</p>
 */
@Component
@RequiredArgsConstructor
@Slf4j
public class RequirementCategoryCodec {

    /**
     * The TypeReference keeps the generic type so Jackson returns List<String>, not a raw list.
     */
    private static final TypeReference<List<String>> STRING_LIST = new TypeReference<>() {};

    private final ObjectMapper objectMapper;

    /**
     * JSON-serialize {@code categories} for the JSONB column, or {@code null} when
     * the list is null/empty/all-blank (so the row stores SQL NULL — "no
     * categories"). Blank entries are dropped; the rest are trimmed and deduped.
     */
    public JSONB toJsonb(List<String> categories) {
        if (categories == null || categories.isEmpty()) {
            return null;
        }
        // Blanks are filtered before trimming, and de-duplication runs after trimming. For
        // example, ["a", " a ", ""] becomes ["a"].
        List<String> cleaned = categories.stream()
                .filter(StringUtils::isNotBlank)
                .map(String::trim)
                .distinct()
                .toList();
        // A list of only blank entries is stored as SQL NULL, the same as an empty list.
        if (cleaned.isEmpty()) {
            return null;
        }
        try {
            return JSONB.valueOf(objectMapper.writeValueAsString(cleaned));
        } catch (JsonProcessingException e) {
            // Fail loudly rather than silently dropping categories.
            throw new IllegalArgumentException("Unserializable requirement categories", e);
        }
    }

    /**
     * Parse a JSONB payload back into a list of category labels. Returns an
     * empty list when the payload is null/blank/unreadable, so an unreadable
     * payload reads as "uncategorized" rather than failing the caller.
     */
    public List<String> fromJsonb(JSONB categories) {
        if (categories == null || StringUtils.isBlank(categories.data())) {
            return List.of();
        }
        try {
            // A JSON literal null parses to null and reads as uncategorized.
            List<String> parsed = objectMapper.readValue(categories.data(), STRING_LIST);
            if (parsed == null) {
                return List.of();
            }
            // Reading trims and drops blanks but does not de-duplicate.
            return parsed.stream().filter(StringUtils::isNotBlank)
                    .map(String::trim).toList();
        } catch (Exception e) {
            log.warn("Unreadable requirement categories JSONB, treating as none: {}", e.getMessage());
            return List.of();
        }
    }

    /**
     * Single-category convenience. Blank → {@code null}.
     */
    public JSONB single(String category) {
        // Blank becomes null. Otherwise the value goes through toJsonb and is stored trimmed.
        return StringUtils.isBlank(category) ? null : toJsonb(List.of(category));
    }
}
