package com.calvitra.keywordsearch.ast;

/**
 * AST leaf node representing a literal search term (single word or a quoted phrase
 * retained as a whole term). Multi‑word unquoted input is modeled as an implicit AND chain of
 * individual TermNode objects (see KeywordSearchParser) rather than a phrase here.
 */
public record TermNode(String value) implements SearchExpression {
    public TermNode {
        if (value == null || value.isBlank()) {
            throw new IllegalArgumentException("Term value cannot be null or blank");
        }
    }

    @Override
    public <T> T accept(SearchExpressionVisitor<T> visitor) {
        return visitor.visitTerm(this);
    }
}
