/*
 * Immutable OR node of the search AST; construction fails on a null operand, and accept routes to
 * the visitor's visitOr.
 */
package com.calvitra.keywordsearch.ast;

/** AST node for an OR between two expressions. */
public record OrNode(SearchExpression left, SearchExpression right) implements SearchExpression {
    public OrNode {
        if (left == null || right == null) {
            throw new IllegalArgumentException("OrNode operands cannot be null");
        }
    }

    @Override
    public <T> T accept(SearchExpressionVisitor<T> visitor) {
        return visitor.visitOr(this);
    }
}
