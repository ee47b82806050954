package com.calvitra.keywordsearch.parser;

import com.calvitra.keywordsearch.ast.AndNode;
import com.calvitra.keywordsearch.ast.NotNode;
import com.calvitra.keywordsearch.ast.OrNode;
import com.calvitra.keywordsearch.ast.SearchExpression;
import com.calvitra.keywordsearch.ast.TermNode;
import com.calvitra.keywordsearch.enums.TokenType;
import com.calvitra.keywordsearch.exception.KeywordSearchParseException;
import com.calvitra.keywordsearch.lexer.Token;
import com.calvitra.keywordsearch.lexer.Tokenizer;

import java.util.List;

/**
 * Recursive-descent parser that converts tokenized free‑text search input into an Abstract Syntax
 * Tree (AST) composed of classes implementing {@link com.calvitra.keywordsearch.ast.SearchExpression}.
 *
 * <p>Supported syntax:</p>
 * <ul>
 *   <li><b>Terms</b>: words of letters, digits, <code>_</code> and <code>-</code></li>
 *   <li><b>AND</b>: <code>+term</code> or implicit via whitespace (space is treated as AND)</li>
 *   <li><b>OR</b>: <code>|</code> (lower precedence than AND)</li>
 *   <li><b>NOT</b>: <code>-term</code> (applies directly to subsequent primary expression or parenthesized group)</li>
 *   <li><b>Phrases</b>: "double quotes"</li>
 *   <li><b>Grouping</b>: parentheses <code>( expr )</code></li>
 * </ul>
 *
 * <p>Precedence (lowest→highest): OR &lt; AND (explicit or implicit) &lt; prefix NOT &lt; primary/parentheses.</p>
 *
 * <p>Implicit AND: The token stream omits whitespace tokens. Adjacency of non‑operator
 * tokens (TERM, NOT, LPAREN) is treated as an implicit AND.</p>
 *
 * <p>Failure handling: any malformed structure (e.g. unclosed parenthesis, dangling operator) raises
 * {@link com.calvitra.keywordsearch.exception.KeywordSearchParseException} capturing a best‑effort position from the current token.</p>
 */
public class KeywordSearchParser {
    private final List<Token> tokens;
    private int pos;

    public KeywordSearchParser(List<Token> tokens) {
        this.tokens = tokens;
        this.pos = 0;
    }

    public static SearchExpression parse(String input) {
        if (input == null || input.isBlank()) {
            return null;
        }

        Tokenizer tokenizer = new Tokenizer(input);
        List<Token> tokens = tokenizer.tokenize();

        if (tokens.size() == 1 && tokens.get(0).type() == TokenType.EOF) {
            return null;
        }

        KeywordSearchParser parser = new KeywordSearchParser(tokens);
        return parser.parseExpression();
    }

    private SearchExpression parseExpression() {
        SearchExpression expr = parseOrExpr();
        if (current().type() != TokenType.EOF) {
            throw new KeywordSearchParseException(
                "Unexpected token '" + current().value() + "'",
                current().position());
        }
        return expr;
    }

    private SearchExpression parseOrExpr() {
        SearchExpression left = parseAndExpr();
        while (current().type() == TokenType.OR) {
            advance();
            SearchExpression right = parseAndExpr();
            left = new OrNode(left, right);
        }
        return left;
    }

    private SearchExpression parseAndExpr() {
        SearchExpression left = parseNotExpr();
        while (isAndContext()) {
            consumeExplicitAndIfPresent();
            SearchExpression right = parseNotExpr();
            left = new AndNode(left, right);
        }
        return left;
    }

    /** Determine if next token context warrants an AND (explicit '+' or implicit adjacency). */
    private boolean isAndContext() {
        TokenType type = current().type();
        return type == TokenType.AND || isImplicitAndContext(type);
    }

    private void consumeExplicitAndIfPresent() {
        if (current().type() == TokenType.AND) {
            advance();
        }
    }

    private boolean isImplicitAndContext(TokenType type) {
        return type == TokenType.TERM
            || type == TokenType.NOT
            || type == TokenType.LPAREN;
    }

    private SearchExpression parseNotExpr() {
        if (current().type() == TokenType.NOT) {
            advance(); // consume NOT token
            SearchExpression operand = parsePrimary();
            return new NotNode(operand);
        }
        return parsePrimary();
    }

    private SearchExpression parsePrimary() {
        Token token = current();

        return switch (token.type()) {
            case TERM -> parseTerm(token);
            case LPAREN -> parseParenthesizedExpression();
            case EOF -> throw new KeywordSearchParseException(
                "Unexpected end of expression", token.position());
            default -> throw new KeywordSearchParseException(
                "Unexpected token '" + token.value() + "'", token.position());
        };
    }

    private SearchExpression parseTerm(Token token) {
        advance();
        return new TermNode(token.value());
    }

    private SearchExpression parseParenthesizedExpression() {
        advance(); // consume LPAREN
        SearchExpression expr = parseOrExpr();
        expect(TokenType.RPAREN, "Expected closing parenthesis");
        return expr;
    }

    private void expect(TokenType expected, String message) {
        Token token = current();
        if (token.type() != expected) {
            throw new KeywordSearchParseException(message, token.position());
        }
        advance();
    }

    private Token current() {
        return tokens.get(pos);
    }

    private void advance() {
        if (pos < tokens.size() - 1){
            pos++;
        }
    }
}
