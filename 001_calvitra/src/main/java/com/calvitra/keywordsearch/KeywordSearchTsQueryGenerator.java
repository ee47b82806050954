/*
 * Builds a PostgreSQL tsquery string from a keyword-search AST by visiting each node. Leaves
 * become prefix-matched words or phrase chains, and AND, OR and NOT nodes wrap their children's
 * output in parentheses joined by &, | and !. A null tree yields null.
 */
package com.calvitra.keywordsearch;

import com.calvitra.keywordsearch.ast.AndNode;
import com.calvitra.keywordsearch.ast.NotNode;
import com.calvitra.keywordsearch.ast.OrNode;
import com.calvitra.keywordsearch.ast.SearchExpression;
import com.calvitra.keywordsearch.ast.SearchExpressionVisitor;
import com.calvitra.keywordsearch.ast.TermNode;

import java.util.Arrays;
import java.util.stream.Collectors;

public class KeywordSearchTsQueryGenerator implements SearchExpressionVisitor<String> {

    private static final String EMPTY_TSQUERY = "''";
    private static final String PREFIX_OPERATOR = ":*";
    private static final String PHRASE_OPERATOR = " <-> ";
    private static final String LEFT_PARENTHESIS = "(";
    private static final String RIGHT_PARENTHESIS = ")";
    private static final String AND_OPERATOR = " & ";
    private static final String OR_OPERATOR = " | ";
    private static final String NOT_OPERATOR = "!";

    public static String generate(SearchExpression expression) {
        if (expression == null) {
            return null;
        }
        KeywordSearchTsQueryGenerator generator = new KeywordSearchTsQueryGenerator();
        return expression.accept(generator);
    }

    @Override
    public String visitTerm(TermNode node) {
        String normalized = normalizeTerm(node.value());
        // A term made only of operator characters, such as "(*)", normalizes to empty and yields
        // the empty quoted literal.
        if (normalized.isEmpty()) return EMPTY_TSQUERY;

        // Splitting on a single space is enough because normalizeTerm has already collapsed
        // whitespace. For example, "data center" gives "data:* <-> center:*", while "cloud" gives
        // "cloud:*".
        String[] words = normalized.split(" ");
        String tsQuery = words.length > 1 ? buildPhraseQuery(words) : buildSingleWordQuery(words[0]);
        // Escape apostrophes within the final fragment for SQL literal safety.
        return tsQuery.replace("'", "''"); // double any apostrophes
    }

    private String normalizeTerm(String raw) {
        if (raw == null) return "";
        // Replaces the characters tsquery treats as operators with spaces, then collapses
        // whitespace runs so the later split makes no empty words.
        return raw.trim()
                  .replaceAll("[!&|():*<>]", " ")
                  .replaceAll("\\s+", " ")
                  .trim();
    }

    private String buildPhraseQuery(String[] words) {
        return Arrays.stream(words)
            .map(word -> word + PREFIX_OPERATOR)
            .collect(Collectors.joining(PHRASE_OPERATOR));
    }

    private String buildSingleWordQuery(String word) {
        return word + PREFIX_OPERATOR;
    }

    @Override
    public String visitAnd(AndNode node) {
        String left = node.left().accept(this);
        String right = node.right().accept(this);
        // Each binary result is parenthesized, so nesting keeps the AST's grouping whatever
        // tsquery's own precedence is; for example, AND(a, OR(b, c)) gives "(a:* & (b:* | c:*))".
        return LEFT_PARENTHESIS + left + AND_OPERATOR + right + RIGHT_PARENTHESIS;
    }

    @Override
    public String visitOr(OrNode node) {
        String left = node.left().accept(this);
        String right = node.right().accept(this);
        return LEFT_PARENTHESIS + left + OR_OPERATOR + right + RIGHT_PARENTHESIS;
    }

    @Override
    public String visitNot(NotNode node) {
        String operand = node.operand().accept(this);
        // Negating term a gives "!(a:*)"; the parentheses let the operand be any compound
        // expression.
        return NOT_OPERATOR + LEFT_PARENTHESIS + operand + RIGHT_PARENTHESIS;
    }
}
