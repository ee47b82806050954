/*
 * Unchecked parse error that carries the input offset where parsing failed and appends it to the
 * message, e.g. "Empty quoted phrase at position 4".
 */
package com.calvitra.keywordsearch.exception;

import lombok.Getter;

@Getter
public class KeywordSearchParseException extends RuntimeException {
    private final int position;

    public KeywordSearchParseException(String message, int position) {
        super(formatMessage(message, position));
        this.position = position;
    }

    private static String formatMessage(String message, int position) {
        return String.format("%s at position %d", message, position);
    }
}
