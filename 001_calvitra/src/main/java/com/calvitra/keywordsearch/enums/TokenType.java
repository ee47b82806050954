package com.calvitra.keywordsearch.enums;

public enum TokenType {
    TERM,     // words or quoted phrases
    AND,      // +
    OR,       // |
    NOT,      // -
    LPAREN,   // (
    RPAREN,   // )
    EOF       // end of input
}
