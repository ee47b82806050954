package com.calvitra.keywordsearch;

import com.calvitra.keywordsearch.ast.SearchExpression;
import com.calvitra.keywordsearch.parser.KeywordSearchParser;

/**
 * Façade (entry‑point) for keyword‑search parsing and translation.
 *
 * <p>This utility class hides the internal parsing / AST / generation pipeline behind three
 * convenience methods:</p>
 *
 * <ul>
 *   <li>{@link #toTsQuery(String)} – translate a raw user search string to a PostgreSQL
 *       <code>to_tsquery()</code> fragment.</li>
 *   <li>{@link #parse(String)} – expose the intermediate
 *       {@link com.calvitra.keywordsearch.ast.SearchExpression} AST.</li>
 *   <li>{@link #validate(String)} – returns <code>true</code> if parse succeeds and
 *       <code>false</code> for null/blank input; parse errors are thrown.</li>
 * </ul>
 *
 * <p>Implementation details (AST node classes, parser, generator, tokenizer) live in sibling
 * sub‑packages.</p>
 *
 */
public final class KeywordSearch {

    private KeywordSearch() { }

    /**
     * Translate the provided free text search into a PostgreSQL <code>to_tsquery()</code> expression.
     *
     * @param query raw user input (may be <code>null</code> or blank)
     * @return translated expression, or <code>null</code> if input is <code>null</code>/blank
     * @throws com.calvitra.keywordsearch.exception.KeywordSearchParseException if syntax is invalid
     */
    public static String toTsQuery(String query) {
        if (query == null || query.isBlank()) {
            return null;
        }

        SearchExpression expression = KeywordSearchParser.parse(query);
        return KeywordSearchTsQueryGenerator.generate(expression);
    }

    /**
     * Parse without generating the query string.
     *
     * @param query raw user input
     * @return AST root or <code>null</code> if blank/null
     * @throws com.calvitra.keywordsearch.exception.KeywordSearchParseException if invalid
     */
    public static SearchExpression parse(String query) {
        return KeywordSearchParser.parse(query);
    }

    /**
     * Validate a query string by attempting to parse it.
     *
     * @param query raw user input
     * @return <code>true</code> if the query parses; <code>false</code> if it is <code>null</code>/blank
     * @throws com.calvitra.keywordsearch.exception.KeywordSearchParseException if invalid
     */
    public static boolean validate(String query) {
        if (query == null || query.isBlank()){
            return false;
        }
        KeywordSearchParser.parse(query);
        return true;
    }
}
