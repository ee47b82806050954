/*
 * Splits a raw search string into tokens, each tagged with its start offset, by moving one shared
 * cursor from left to right. Operator characters, bare words and double-quoted phrases become
 * tokens, and whitespace and other characters are dropped. A successful scan ends with an EOF
 * token; the cursor is never reset.
 */
package com.calvitra.keywordsearch.lexer;

import com.calvitra.keywordsearch.enums.TokenType;
import com.calvitra.keywordsearch.exception.KeywordSearchParseException;

import java.util.ArrayList;
import java.util.List;

public class Tokenizer {
    private final String input;
    private int pos;
    private final int length;

    public Tokenizer(String input) {
        // Null input is treated as empty, so tokenize yields just the EOF token.
        this.input = input != null ? input : "";
        this.pos = 0;
        this.length = this.input.length();
    }

    public List<Token> tokenize() {
        List<Token> tokens = new ArrayList<>();

        while (pos < length) {
            skipWhitespace();
            // Trailing whitespace can use up the rest of the input.
            if (pos >= length) break;

            char c = input.charAt(pos);
            int tokenStart = pos;

            Token token = switch (c) {
                case '(' -> singleCharToken(TokenType.LPAREN, c, tokenStart);
                case ')' -> singleCharToken(TokenType.RPAREN, c, tokenStart);
                case '+' -> singleCharToken(TokenType.AND, c, tokenStart);
                // A '-' reaches here only at the start of a token, because readWord keeps a hyphen
                // inside a word; "-foo" gives NOT then "foo", while "a-b" is one term.
                case '-' -> singleCharToken(TokenType.NOT, c, tokenStart);
                case '|' -> singleCharToken(TokenType.OR, c, tokenStart);
                case '"' -> readQuotedPhrase();
                // Any other character, such as '*' or ',', is skipped without producing a token.
                default  -> isWordChar(c) ? readWord() : skipUnknownChar();
            };

            if (token != null) {
                tokens.add(token);
            }
        }

        // EOF sits at the input length, so parser errors at end of input report that offset.
        tokens.add(new Token(TokenType.EOF, "", pos));
        return tokens;
    }

    private Token singleCharToken(TokenType type, char c, int pos) {
        this.pos++;
        return new Token(type, String.valueOf(c), pos);
    }

    private Token skipUnknownChar() {
        pos++;
        return null;
    }

    private void skipWhitespace() {
        while (pos < length && Character.isWhitespace(input.charAt(pos))) {
            pos++;
        }
    }

    private boolean isWordChar(char c) {
        // A '-' inside a word stays part of it; a leading '-' is tokenized as NOT.
        return Character.isLetterOrDigit(c) || c == '_' || c == '-';
    }

    private Token readWord() {
        int start = pos;
        StringBuilder sb = new StringBuilder();

        while (pos < length) {
            char c = input.charAt(pos);
            if (!isWordChar(c)){
                break;
            }
            sb.append(c);
            pos++;
        }

        return new Token(TokenType.TERM, sb.toString(), start);
    }

    private Token readQuotedPhrase() {
        int start = pos;
        pos++; // Skip opening quote
        StringBuilder sb = new StringBuilder();

        while (pos < length) {
            char c = input.charAt(pos);
            if (c == '"') {
                pos++; // Skip closing quote
                // Only whitespace just inside the quotes is trimmed; the inner text is kept as it
                // is, operator characters included.
                String phrase = sb.toString().trim();
                if (phrase.isEmpty()) {
                    throw new KeywordSearchParseException("Empty quoted phrase", start);
                }
                return new Token(TokenType.TERM, phrase, start);
            }
            sb.append(c);
            pos++;
        }
        // Reached when the input ends before a closing quote; the reported position is that of the
        // opening quote.
        throw new KeywordSearchParseException("Unclosed quote starting", start);
    }
}
