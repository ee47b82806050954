package com.calvitra.comment.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.acronym.AcronymTableRow;
import com.calvitra.acronym.dto.AcronymReport;

import java.io.UncheckedIOException;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Parses an acronym report's opaque {@code acronym_results} JSON into typed
 * {@link AcronymTableRow} rows.
 */
@Component
@RequiredArgsConstructor
@Slf4j
public class AcronymResultsParser {

    private final ObjectMapper objectMapper;

    /**
     * @param resultsJson the raw blob, or blank for an empty acronym table
     * @return the parsed rows, never {@code null}
     * @throws UncheckedIOException when a non-blank blob cannot be deserialised
     *     into acronym rows
     */
    public List<AcronymTableRow> parseAcronyms(String resultsJson) {
        // A null or blank blob is treated as an empty acronym table rather than an error, so
        // callers always get a list back.
        if (resultsJson == null || resultsJson.isBlank()) {
            return List.of();
        }
        try {
            AcronymReport parsed = objectMapper.readValue(resultsJson, AcronymReport.class);
            // A blob that parses but has no acronyms field also yields an empty list, keeping the
            // never-null contract.
            return parsed.getAcronyms() == null ? List.of() : parsed.getAcronyms();
        } catch (JsonProcessingException e) {
            log.error("Could not deserialise acronym_results", e);
            // The checked Jackson exception is wrapped so callers need no throws clause; the cause
            // is kept for the log and the caller.
            throw new java.io.UncheckedIOException(e);
        }
    }
}
