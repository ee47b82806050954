package com.calvitra.keywordsearch.ast;

/**
 * Root (sealed) interface for the keyword search expression AST. Every node in the parsed
 * representation implements this interface and is closed via the permits clause.
 *
 * Permitted implementations (exactly): TermNode, AndNode, OrNode, NotNode.
 *
 * The single abstract <T> T accept(SearchExpressionVisitor<T>) method enables Visitor based
 * traversals (e.g. tsquery generation).
 */
public sealed interface SearchExpression permits TermNode, AndNode, OrNode, NotNode {
    <T> T accept(SearchExpressionVisitor<T> visitor);
}
