package com.calvitra.comment.parser;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.calvitra.terms.ComparedParagraphInfo;

import java.io.UncheckedIOException;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

/**
 * Parses one row of the amendment report's opaque {@code compare_results} JSON
 * array into a typed {@link ComparedParagraphInfo}.
 */
@Component
@RequiredArgsConstructor
@Slf4j
public class CompareResultsParser {

    private final ObjectMapper objectMapper;

    /**
     * @param rowJson one element of {@code compare_results}
     * @return the typed comparison
     * @throws UncheckedIOException when the row cannot be deserialised into a comparison
     */
    public ComparedParagraphInfo parseRow(String rowJson) {
        try {
            // Unlike parseAcronyms there is no blank short-circuit here, so every row must be a
            // JSON object that maps to a comparison.
            return objectMapper.readValue(rowJson, ComparedParagraphInfo.class);
        } catch (JsonProcessingException e) {
            log.error("Could not deserialise a compare_results row", e);
            // Wrapping as unchecked lets callers parse rows inside stream lambdas, which cannot
            // throw checked exceptions.
            throw new UncheckedIOException(e);
        }
    }
}
