/*
 * Immutable AND node of the search AST whose constructor rejects a null operand; accept dispatches
 * to the visitor's visitAnd.
 */
package com.calvitra.keywordsearch.ast;

/** AST node for an AND between two expressions. */
public record AndNode(SearchExpression left, SearchExpression right) implements SearchExpression {
    public AndNode {
        if (left == null || right == null) {
            throw new IllegalArgumentException("AndNode operands cannot be null");
        }
    }

    @Override
    public <T> T accept(SearchExpressionVisitor<T> visitor) {
        return visitor.visitAnd(this);
    }
}
