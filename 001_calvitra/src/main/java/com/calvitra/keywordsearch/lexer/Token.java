package com.calvitra.keywordsearch.lexer;

import com.calvitra.keywordsearch.enums.TokenType;

/**
 * A token of a keyword search expression: its type, its text and where it starts in the input.
 */
public record Token(TokenType type, String value, int position) {
}
